// Stand-in for the framework of the host program that loads this plug-in (package dec): the base
// of a version's validator. It parses the declaration with the JDK's SAX parser, checks the tags
// against the version's table and gives the version's code its attributes, one at a time.
package dec;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DECValidatorRoot {
    //----- valorile ultimului atribut citit -----
    public long    _integerValue;      // valoarea intreaga, 0 daca lipseste sau e incorecta
    public Date    _dateValue;         // data, null daca lipseste sau e incorecta
    public int     _extractValuesFlag; // 1: doar extragerea perioadei, 2: perioada extrasa
    public boolean _writeDB;           // declaratia se scrie in baza de date

    //----- descrierea versiunii -----
    private DECTag[] _taguri;
    private long[]   _tabelPrecedenta;
    private String   _namespace;
    private Object   _params;

    //----- starea parcurgerii -----
    private final List<DECError> _errors = new ArrayList<>();
    private Attributes  _atribute;  // atributele tagului curent
    private String      _tag;       // numele tagului curent
    private Set<String> _atribList; // atributele cunoscute ale tagului curent
    private boolean     _atribNoi;  // lista a fost invatata in aceasta trecere
    private int         _ultim;     // ultimul eveniment: 0 inceputul, id+1 start, -(id+1) sfarsit
    private int         _ignorat;   // adancimea in interiorul unui tag respins

    //----- oprirea parcurgerii dupa extragerea perioadei -----
    private static class Oprire extends SAXException {
    }



    //----- descrierea versiunii -----
    public void init(DECTag[] taguri, long[] tabelPrecedenta, String namespace) {
        _taguri = taguri;
        _tabelPrecedenta = tabelPrecedenta;
        _namespace = namespace;
    }

    //----- documentul poate incepe cu tagul dat -----
    public static long start(int tag) {
        return tranzitie(0, tag + 1);
    }

    //----- sfarsitul tagului tagEnd poate urma startului tagului tagStart -----
    public static long endStart(int tagEnd, int tagStart) {
        return tranzitie(tagStart + 1, -(tagEnd + 1));
    }

    private static long tranzitie(int ultim, int curent) {
        return ((long) ultim << 32) | (curent & 0xffffffffL);
    }

    //----- parametrii versiunii -----
    public void setParams(Object params) {
        _params = params;
    }

    public Object getParams() {
        return _params;
    }



    //----- punctele in care intervine versiunea -----
    public void initializareDocument() {
    }

    public void finalizareDocument(Info info) {
    }

    public int validareStartTag(int index) {
        return 0;
    }

    public int validareEndTag(int index) {
        return 0;
    }

    protected DECDbAccessRoot getDbAccess() {
        return null;
    }

    public void endDeclaratie(int val) {
    }



    //----- parcurge fisierul; intoarce erorile gasite -----
    public List<DECError> parse(String xmlFile, Info info) {
        try {
            initializareDocument();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new File(xmlFile), new Handler());
        } catch (Oprire ex) {
            // perioada a fost extrasa
        } catch (SAXParseException ex) {
            addError(4, "", "fisier XML incorect",
                    fillParams("linia @0@: @1@", new Object[]{ex.getLineNumber(), ex.getMessage()}));
        } catch (Exception ex) {
            addError(4, "", "eroare de procesare", ex.toString());
        }
        try {
            finalizareDocument(info);
        } catch (Exception ex) {
            addError(4, "", "eroare de procesare", ex.toString());
        }
        return _errors;
    }

    private class Handler extends DefaultHandler {
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if (_ignorat > 0) {
                _ignorat++;
                return;
            }
            DECTag tag = cautaTag(localName);
            if (tag == null)
                addError(1, "", "element necunoscut",
                        fillParams("elementul @0@ nu face parte din declaratie", new Object[]{qName}));
            else if (_ultim == 0 && !_namespace.equals(uri))
                addError(1, "", "namespace incorect", fillParams(
                        "elementul @0@ trebuie sa fie in namespace-ul @1@, nu in '@2@'",
                        new Object[]{qName, _namespace, uri}));
            else if (!permis(tranzitie(_ultim, tag._id + 1)))
                addError(1, "", "element nepermis",
                        fillParams("elementul @0@ nu poate aparea in acest loc", new Object[]{qName}));
            else {
                _ultim = tag._id + 1;
                _tag = qName;
                _atribute = attributes;
                validareStartTag(tag._id);
                if (_extractValuesFlag == 2)
                    throw new Oprire();
                return;
            }
            _ignorat = 1;
        }

        public void endElement(String uri, String localName, String qName) {
            if (_ignorat > 0) {
                _ignorat--;
                return;
            }
            DECTag tag = cautaTag(localName);
            boolean ok = permis(tranzitie(_ultim, -(tag._id + 1)));
            _ultim = -(tag._id + 1);
            if (ok)
                validareEndTag(tag._id);
            else
                addError(1, "", "element nepermis",
                        fillParams("sfarsitul elementului @0@ nu poate aparea in acest loc", new Object[]{qName}));
        }
    }

    private DECTag cautaTag(String name) {
        for (DECTag tag : _taguri)
            if (tag._name.equals(name))
                return tag;
        return null;
    }

    private boolean permis(long tranzitie) {
        for (long t : _tabelPrecedenta)
            if (t == tranzitie)
                return true;
        return false;
    }



    //----- lista atributelor cunoscute ale tagului curent; null: se invata acum -----
    @SuppressWarnings("unchecked")
    public void initializeAtribList(Object list) {
        _atribNoi = list == null;
        _atribList = _atribNoi ? new HashSet<>() : (Set<String>) list;
    }

    //----- raporteaza atributele necunoscute; intoarce lista daca a fost invatata acum -----
    public Object finalizeAttribCheck() {
        for (int i = 0; i < _atribute.getLength(); i++)
            if (_atribute.getURI(i).isEmpty() && !_atribList.contains(_atribute.getLocalName(i)))
                addError(1, "", "atribut necunoscut", fillParams("elementul @0@ nu are atributul @1@",
                        new Object[]{_tag, _atribute.getLocalName(i)}));
        return _atribNoi ? _atribList : null;
    }

    //----- citeste un atribut; null daca lipseste sau e gol -----
    private String citeste(String name, int maxLen, int required) {
        _integerValue = 0;
        _dateValue = null;
        _atribList.add(name);
        String value = _atribute.getValue("", name);
        if (value == null || value.isEmpty()) {
            if (required == 1)
                addError(1, "", "atribut obligatoriu necompletat",
                        fillParams("atributul @0@ al elementului @1@ este obligatoriu", new Object[]{name, _tag}));
            return null;
        }
        if (maxLen > 0 && value.length() > maxLen)
            addError(1, "", "valoare prea lunga", fillParams("atributul @0@ (@1@) are mai mult de @2@ caractere",
                    new Object[]{name, value, maxLen}));
        return value;
    }

    //----- text (tip 4) sau data zz.ll.aaaa (tip 3) -----
    public String nextAttribute(String name, int maxLen, int type, int required) {
        String value = citeste(name, maxLen, required);
        if (value != null && type == 3) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            format.setLenient(false);
            if (value.matches("\\d{2}\\.\\d{2}\\.\\d{4}"))
                _dateValue = format.parse(value, new ParsePosition(0));
            if (_dateValue == null)
                addError(1, "", "data incorecta", fillParams("atributul @0@ (@1@) trebuie sa fie o data zz.ll.aaaa",
                        new Object[]{name, value}));
        }
        return value;
    }

    //----- numar intreg in intervalul [min, max] -----
    public String nextAttributeInInterval(long min, long max, String name, int maxLen, int type, int required) {
        String value = citeste(name, maxLen, required);
        if (value == null)
            return null;
        try {
            _integerValue = Long.parseLong(value);
        } catch (NumberFormatException ex) {
            addError(1, "", "valoare nenumerica", fillParams("atributul @0@ (@1@) trebuie sa fie un numar intreg",
                    new Object[]{name, value}));
            return value;
        }
        if (_integerValue < min || _integerValue > max)
            addError(1, "", "valoare in afara intervalului", fillParams(
                    "atributul @0@ (@1@) trebuie sa fie in intervalul [@2@, @3@]", new Object[]{name, value, min, max}));
        return value;
    }

    //----- valoare din lista data -----
    public String nextAttributeInList(String[] list, String name, int maxLen, int type, int required) {
        String value = citeste(name, maxLen, required);
        if (value != null && !Arrays.asList(list).contains(value))
            addError(1, "", "valoare nepermisa", fillParams("atributul @0@ (@1@) nu este in lista valorilor permise",
                    new Object[]{name, value}));
        return value;
    }

    //----- cod unic de inregistrare (CUI) -----
    public String nextAttributeAsCui(String name, int required) {
        return codFiscal(name, required, false);
    }

    //----- CUI sau CNP -----
    public String nextAttributeAsCif(String name, int required) {
        return codFiscal(name, required, true);
    }

    private String codFiscal(String name, int required, boolean cnp) {
        String value = citeste(name, 0, required);
        if (value == null)
            return null;
        if (esteCui(value) || (cnp && esteCnp(value)))
            _integerValue = Long.parseLong(value);
        else
            addError(1, "", "cod fiscal incorect", fillParams(cnp
                    ? "atributul @0@ (@1@) nu este un CUI sau un CNP valid"
                    : "atributul @0@ (@1@) nu este un CUI valid", new Object[]{name, value}));
        return value;
    }

    //----- 2-10 cifre, ultima de control dupa cheia 753217532 -----
    private static boolean esteCui(String value) {
        if (!value.matches("\\d{2,10}"))
            return false;
        int control = suma(value.substring(0, value.length() - 1), "753217532") * 10 % 11;
        return (control == 10 ? 0 : control) == value.charAt(value.length() - 1) - '0';
    }

    //----- 13 cifre, ultima de control dupa cheia 279146358279 -----
    private static boolean esteCnp(String value) {
        if (!value.matches("\\d{13}"))
            return false;
        int control = suma(value.substring(0, 12), "279146358279") % 11;
        return (control == 10 ? 1 : control) == value.charAt(12) - '0';
    }

    //----- suma cifrelor inmultite cu cheia, aliniate la dreapta -----
    private static int suma(String cifre, String cheie) {
        int suma = 0;
        int k = cheie.length() - cifre.length();
        for (int i = 0; i < cifre.length(); i++)
            suma += (cifre.charAt(i) - '0') * (cheie.charAt(k + i) - '0');
        return suma;
    }



    //----- erori -----
    public void addError(int level, String code, String text, String details) {
        _errors.add(new DECError(level, code, text, details));
    }

    public void addError(int level, String code, String text, String details, int type) {
        addError(level, code, text, details);
    }

    //----- pune valorile in locul lui @i@ -----
    public String fillParams(String text, Object[] values) {
        for (int i = 0; i < values.length; i++)
            text = text.replace("@" + i + "@", String.valueOf(values[i]));
        return text;
    }

    //----- textul fara spatii la capete; "" pentru null -----
    public String adjustString(String value) {
        return value == null ? "" : value.trim();
    }
}
