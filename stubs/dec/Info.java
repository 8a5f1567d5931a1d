// Stand-in for the framework of the host program that loads this plug-in (package dec): the
// summary of a declaration that the validator hands back to the host.
package dec;

import java.util.LinkedHashMap;
import java.util.Map;

public class Info {
    //----- campurile rezumatului -----
    public String _an;
    public String _luna;
    public String _numeDeclar;
    public String _prenumeDeclar;
    public String _functieDeclar;
    public String _cif;
    public String _denumire;
    public String _adresa;
    public String _telefon;
    public String _fax;
    public String _mail;
    public String _sumaControl;

    //----- valori suplimentare, in ordinea in care au fost puse -----
    public final Map<String, String> _values = new LinkedHashMap<>();

    //----- pune o valoare suplimentara -----
    public void setValue(String key, String value) {
        _values.put(key, value);
    }
}
