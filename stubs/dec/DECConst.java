// Stand-in for the framework of the host program that loads this plug-in (package dec): the
// limits that the declarations' rules use.
package dec;

public class DECConst {
    //----- limite numerice -----
    public static final long LONG_8    = 99999999L;
    public static final long LONG_15   = 999999999999999L;
    public static final long M_LONG_15 = -999999999999999L;
}
