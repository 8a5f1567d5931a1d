// Stand-in for the framework of the host program that loads this plug-in (package dec): the base
// of a declaration's database access.
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class DECDbAccessRoot {
    //----- conexiunea primita de la gazda -----
    protected Connection _connection;

    //----- pastreaza conexiunea; null la succes, altfel mesajul -----
    public String connectDB(Connection connection) {
        _connection = connection;
        try {
            return connection.isClosed() ? "conexiunea la baza de date este inchisa" : null;
        } catch (Throwable ex) {
            return ex.getMessage();
        }
    }

    //----- rezultatul unui apel: parametrul 1 mesajul, 2 nivelul -----
    protected String establishResults(CallableStatement cstmt, String type) throws SQLException {
        return establishResults(cstmt.getString(1), cstmt.getInt(2), type);
    }

    //----- null la nivel 0 fara mesaj, altfel mesajul, scris in jurnal -----
    protected String establishResults(String message, int level, String type) {
        if (level == 0 && message == null)
            return null;
        LogTrace.log(type + ": " + message, level);
        return message;
    }
}
