// Stand-in for the framework of the host program that loads this plug-in (package dec): one error
// found in a declaration.
package dec;

public class DECError {
    //----- descrierea erorii -----
    public final int    _level;   // nivelul erorii
    public final String _code;    // codul regulii
    public final String _text;    // textul scurt
    public final String _details; // detaliile

    //----- constructor -----
    public DECError(int level, String code, String text, String details) {
        _level = level;
        _code = code;
        _text = text;
        _details = details;
    }

    //----- o linie pentru afisare -----
    public String toString() {
        return _level + " " + _code + " " + _text + ": " + _details;
    }
}
