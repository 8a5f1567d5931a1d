// Stand-in for the framework of the host program that loads this plug-in (package dec): one tag
// that a declaration may hold. The stand-in reads only its name and id; the occurrence limits
// and the root flag are not checked.
package dec;

public class DECTag {
    //----- descrierea tagului -----
    final String _name; // numele local al tagului
    final int    _id;   // identificatorul tagului

    //----- constructor -----
    public DECTag(String name, int id, int minOccur, int maxOccur, boolean root) {
        _name = name;
        _id = id;
    }
}
