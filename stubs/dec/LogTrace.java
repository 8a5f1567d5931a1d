// Stand-in for the framework of the host program that loads this plug-in (package dec): the
// host's trace, written to standard error.
package dec;

public class LogTrace {
    //----- scrie un mesaj cu nivelul lui -----
    public static void log(String message, int level) {
        System.err.println("[" + level + "] " + message);
    }
}
