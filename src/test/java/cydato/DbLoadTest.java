/*
 * Loads the sample declaration into a local PostgreSQL database and checks the stored rows and the
 * moved files. Before each test, setUp re-runs the loader's schema script, writes a properties
 * file that points the source and destination folders into a temporary folder, loads it through
 * Params and creates those folders. Validator.validate then gets a live connection, and row reads
 * the results back as one string per row.
 */
package cydato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dec.DECError;
import dec.Info;
import dec.Params;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Needs the PostgreSQL on localhost (database test, user postgres, trusted).
public class DbLoadTest {
    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so source and
     * destination files never carry over between tests.
     */
    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    /**
     * Each call opens a new connection, and every caller closes it through try-with-resources.
     */
    private static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://localhost:5432/test", "postgres", "");
    }

    private File file(String name) {
        return new File(_dir.getRoot(), name);
    }

    //----- schema incarcata din nou, arhiva cu folderele de destinatie facute -----
    @Before
    public void setUp() throws Exception {
        try (Connection connection = connect()) {
            // The ids asserted later (1, then 2) and the zero count rely on this script running
            // before every test.
            connection.createStatement().execute(Files.readString(new File("src/main/sql/duk_loader_s1070.sql").toPath()));
        }
        String root = _dir.getRoot().getPath();
        File properties = file("s1070.properties");
        // Params.load clears earlier settings, so only these four keys are visible; the _2020
        // suffix matches the sample's year.
        Files.writeString(properties.toPath(), "sursaaixPath=" + root + "/pdf\nsursaZipPath=" + root + "/zip\n"
                + "bilantpdfPath_2020=" + root + "/bilant_pdf\nbilantPath_2020=" + root + "/bilant\n");
        Params.load(properties.getPath());
        for (String folder : new String[]{"pdf", "zip/01", "zip/02", "bilant_pdf/S1070/74", "bilant/S1070/74"})
            file(folder).mkdirs();
    }

    private static List<DECError> load(Connection connection) throws Exception {
        // Passing a connection makes ValidatorRoot call connectDB, and database writing is enabled
        // only if that succeeds; the filled Info is discarded.
        return new Validator().validate("examples/s1070.xml", connection, new Info());
    }

    //----- primul rand al cererii, coloanele despartite prin | -----
    private static String row(String sql) throws SQLException {
        try (Connection connection = connect(); ResultSet rs = connection.createStatement().executeQuery(sql)) {
            // With no row the assertion fails, and the SQL text is the failure message.
            assertTrue(sql, rs.next());
            StringBuilder row = new StringBuilder(rs.getString(1));
            // JDBC columns are 1-based, so this appends columns 2 through the last; a SQL NULL in
            // them appends as "null".
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
                row.append('|').append(rs.getString(i));
            return row.toString();
        }
    }

    @Test
    public void storesRegistersAndFiles() throws Exception {
        // The contents "pdf" and "zip" let the copies be recognised at the destination.
        Files.writeString(file("pdf/1.pdf").toPath(), "pdf");
        Files.writeString(file("zip/01/1.zip").toPath(), "zip");
        try (Connection connection = connect()) {
            assertEquals("[]", load(connection).toString());
        }
        // The registration date is the day of the run, in the same dd.MM.yyyy form the table
        // returns.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertEquals("12345674|EXEMPLU SRL|14189202|12|" + today + "|1|valida",
                row("select cui, den, cif_intocmit, judet, data_inregistrare, numar_inregistrare, stare"
                        + " from duk_loader_s1070.identificare where id = 1"));
        assertEquals("2020|12|01.01.2020|31.12.2020|1|6202|0264123456",
                row("select an, luna, data_i, data_s, tip_entitate, caen_aef, telefon from duk_loader_s1070.a2020 where id = 1"));
        // The destination name joins the form number, period 202012, the cui, the registration
        // date and registration number 1.
        String name = "S1070/74/1070_202012_12345674_" + today + "_1";
        assertEquals("pdf", Files.readString(file("bilant_pdf/" + name + ".pdf").toPath()));
        assertEquals("zip", Files.readString(file("bilant/" + name + ".zip").toPath()));
        // The ZIP source must be gone after the load; the PDF source is not checked.
        assertFalse(file("zip/01/1.zip").exists());
    }

    @Test
    public void filingErrorsRejectTheDeclaration() throws Exception {
        // No source files exist, so the load gives one level-3 error about the PDF source path,
        // yet the declaration is still stored as respinsa.
        try (Connection connection = connect()) {
            List<DECError> errors = load(connection);
            assertEquals(1, errors.size());
            assertEquals(3, errors.get(0)._level);
            assertTrue(errors.get(0)._details, errors.get(0)._details.startsWith("cale sursa PDF"));
        }
        assertEquals("respinsa", row("select stare from duk_loader_s1070.identificare where id = 1"));

        // With the PDF now present for the second declaration, the reported error moves on to the
        // ZIP source path.
        Files.writeString(file("pdf/2.pdf").toPath(), "pdf");
        try (Connection connection = connect()) {
            List<DECError> errors = load(connection);
            assertEquals(1, errors.size());
            assertTrue(errors.get(0)._details, errors.get(0)._details.startsWith("cale sursa ZIP"));
        }
        assertEquals("respinsa", row("select stare from duk_loader_s1070.identificare where id = 2"));
        // Neither rejected declaration may leave a PDF in the destination folder.
        assertEquals(0, file("bilant_pdf/S1070/74").list().length);
    }

    @Test
    public void failedConnectionWritesNothing() throws Exception {
        // connectDB reports the closed connection, so the validator adds a level-4 error and never
        // sets _writeDB, and endDeclaratie is skipped; the count is read over a fresh connection.
        Connection connection = connect();
        connection.close();
        List<DECError> errors = load(connection);
        assertEquals(1, errors.size());
        assertEquals(4, errors.get(0)._level);
        assertEquals("0", row("select count(*) from duk_loader_s1070.identificare"));
    }
}
