/*
 * Validates edited copies of the sample declaration without a database and checks the errors the
 * rules report. validate applies text substitutions to the sample, writes the result to a
 * temporary file and runs Validator on it with no connection. assertError passes when one error
 * has the given code and the given text in its short text or details.
 */
package cydato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dec.DECError;
import dec.Info;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidatorTest {
    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    //----- valideaza exemplul, cu inlocuirile date (text vechi, text nou, ...) -----
    private List<DECError> validate(Info info, String... replace) throws Exception {
        // The sample is read relative to the working directory, so tests must run from the project
        // root.
        String xml = Files.readString(Path.of("examples/s1070.xml"));
        // The arguments are taken as (old, new) pairs; an odd count throws at replace[i + 1].
        for (int i = 0; i < replace.length; i += 2) {
            // A substitution that matches nothing fails here instead of silently validating the
            // unchanged sample.
            assertTrue(replace[i], xml.contains(replace[i]));
            xml = xml.replace(replace[i], replace[i + 1]);
        }
        File file = _dir.newFile();
        Files.writeString(file.toPath(), xml);
        // A null connection leaves _writeDB false, so nothing is loaded.
        return new Validator().validate(file.getPath(), null, info);
    }

    //----- exemplul cu inlocuirile date da o eroare cu codul dat, care contine textul dat -----
    private void assertError(String code, String text, String... replace) throws Exception {
        List<DECError> errors = validate(new Info(), replace);
        for (DECError error : errors)
            if (error._code.equals(code) && (error._text + error._details).contains(text))
                return;
        throw new AssertionError(code + " " + text + " lipseste din " + errors);
    }

    @Test
    public void sampleValidates() throws Exception {
        Info info = new Info();
        // "[]" is an empty list's toString, so the sample must produce no errors at all.
        assertEquals("[]", validate(info).toString());
        assertEquals("2020", info._an);
        assertEquals("12", info._luna);
        assertEquals("12345674", info._cif);
        assertEquals("EXEMPLU SRL", info._denumire);
        assertEquals("0", info._sumaControl);
        // _values is a LinkedHashMap, so this string also fixes the order in which the values are
        // set.
        assertEquals("{cif_audi=30787518, nr_audi=123, den_audi=AUDIT EXEMPLU SRL, nri=12345, tip_bilant=BL, "
                + "data_I=01.01.2020, data_S=31.12.2020}", info._values.toString());
    }

    @Test
    public void rulesGiveTheirErrors() throws Exception {
        // Code "" marks the base class's own attribute checks; here luna fails the interval check,
        // whose message holds "luna (13)".
        assertError("", "luna (13)", "luna=\"12\"", "luna=\"13\"");
        assertError("R4", "data_S", "data_S=\"31.12.2020\"", "data_S=\"31.12.2021\"");
        // Check digit for 12345674: weights 3,2,1,7,5,3,2 on 1234567 give 95, and 950 % 11 = 4,
        // which matches the last digit 4, so a last digit of 5 is rejected.
        assertError("", "cui (12345675)", "cui=\"12345674\"", "cui=\"12345675\"");
        assertError("", "caen_AEF (6205)", "caen_AEF=\"6202\"", "caen_AEF=\"6205\"");
        assertError("R23a", "necompletat", "cif_intocmit=\"14189202\"", "");
        assertError("R23a", "nu trebuie", "calit_intocmit=\"21\"", "calit_intocmit=\"11\"");
        assertError("R11", "total plata (5)", "totalPlata_A=\"0\"", "totalPlata_A=\"5\"");
        // The inserted attribute is unknown to the element, and finalizeAttribCheck reports it.
        assertError("", "atributul extra", "luna=", "extra=\"1\" luna=");
        // citeste treats an empty value as missing, so the required check fires.
        assertError("", "nume_admin al elementului", "nume_admin=\"POPESCU ION\"", "nume_admin=\"\"");
        // calit_intocmit lipsa: doar eroarea lui, iar validarea merge pana la R11
        List<DECError> errors = validate(new Info(), "calit_intocmit=\"21\"", "", "totalPlata_A=\"0\"", "totalPlata_A=\"5\"");
        // The error list is the failure message.
        assertEquals(errors.toString(), 2, errors.size());
        assertTrue(errors.get(0)._details.contains("calit_intocmit al elementului"));
        assertEquals("R11", errors.get(1)._code);
    }

    @Test
    public void documentErrors() throws Exception {
        // Period 2019-12 has no row at or before it in the version table, so ValidatorRoot returns
        // only its "no version" error.
        List<DECError> errors = validate(new Info(), "an=\"2020\"", "an=\"2019\"");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0)._details, errors.get(0)._details.contains("perioada 2019-12"));

        // Replacing every "/>" leaves elements unclosed; the SAX parse error becomes one error
        // whose details start with its line number.
        errors = validate(new Info(), "/>", ">");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0)._details, errors.get(0)._details.startsWith("linia 10"));
    }
}
