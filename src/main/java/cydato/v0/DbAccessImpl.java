/*
 * Calls the s1070 loading functions in the duk_loader_s1070 database package through callable
 * statements. connectDB must run first, because it prepares the statements the other methods use.
 * insertIdentificare and insert_A2020_KO pass an Identificare's strings as inputs. validariFinale
 * reads back the county, registration date, number and id that the getters expose. endDeclaratie
 * sends an error code and returns the message that comes back.
 */
package cydato.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot {
    /**
     * Prepared in connectDB and null until then, like the other statements set there.
     */
    private CallableStatement cstmtIdentificare;

    private CallableStatement cstmtA2020;

    private CallableStatement cstmtEndDeclaratie;

    private CallableStatement cstmtSb;

    private CallableStatement cstmtValidariFinale ;



    //--------- results to export ----------
    private String  data_inregistrare;
    /**
     * Together with data_inregistrare above and the two fields below, this is set only by
     * validariFinale.
     */
    private String  numar_inregistrare;
    private String  judet;
    private long  id;

    //------- metode de acces la inregistrare si nr inregistrare ---------
    public String  getData_inregistrare() {
      return  data_inregistrare;
    }
    public String  getNumar_inregistrare() {
       return  numar_inregistrare;
    }

    public long getId() {
      return id;
    }

    public String  getJudet () {
       return  judet ;
    }


    //--------------------------
    public String connectDB(Connection connection) {
        String ret = null;
        try {
            // The prepareCall lines below use _connection, so the base connectDB runs first; its
            // result is returned unchanged if every prepare succeeds.
            ret =super.connectDB(connection);
                      cstmtEndDeclaratie = _connection.prepareCall("{? = call duk_loader_s1070.end_declaratie(?, ?)}");
            cstmtIdentificare = _connection.prepareCall("{? = call duk_loader_s1070.insert_identificare_2020( ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?)}");

            cstmtA2020 = _connection.prepareCall("{? = call duk_loader_s1070.insert_A2020_KO(?,?,?, ?,?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?)}");

            cstmtValidariFinale= _connection.prepareCall("{? = call duk_loader_s1070.validari_finale(?,?,?,?,?)}");
            return ret;
        } catch (Throwable ex) {
            // A failure while preparing returns the exception message instead; statements prepared
            // before it stay set.
            return ex.getMessage();
        }
    }

    //-------
    public String insertIdentificare(Identificare obj) {
        String type = "identificare1";

        try {
            // Index 1 is the function's return value and index 2 its first argument, an out
            // integer, so input index k feeds argument k-1; indexes 3 to 20 fill all 19 arguments.
            cstmtIdentificare.registerOutParameter(1, Types.VARCHAR);
            cstmtIdentificare.registerOutParameter(2, Types.INTEGER);
            cstmtIdentificare.setString(3, obj.an);
            cstmtIdentificare.setString(4, obj.codTT);
            cstmtIdentificare.setString(5, obj.caen_AFSP);
            cstmtIdentificare.setString(6, obj.caen_AEF);
            cstmtIdentificare.setString(7, obj.bifa_aprob);

            cstmtIdentificare.setString(8, obj.cui);
            cstmtIdentificare.setString(9, obj.den);
            cstmtIdentificare.setString(10, obj.adresa);
            cstmtIdentificare.setString(11, obj.telefon);
            cstmtIdentificare.setString(12, obj.nri_intocmit);
            cstmtIdentificare.setString(13, obj.tipBIL);
            cstmtIdentificare.setString(14, obj.nume_admin);
            cstmtIdentificare.setString(15, obj.nume_intocmit);
            cstmtIdentificare.setString(16, obj.calit_intocmit);

            cstmtIdentificare.setString(17, obj.den_audi);
            cstmtIdentificare.setString(18, obj.nr_audi);
            cstmtIdentificare.setString(19, obj.cif_audi);
            cstmtIdentificare.setString(20, obj.cif_intocmit);

            cstmtIdentificare.execute();

            // The same type label tags the result whether it comes from the executed statement or,
            // in the catch, from an exception message passed at level 4.
            return establishResults(cstmtIdentificare, type);
        } catch (Throwable ex) {
            return establishResults(ex.getMessage(), 4, type);
        }
    }

    //-------

    public String insert_A2020_KO(Identificare obj)  {
        String type = "A2020";

        try {

            // Same layout as insertIdentificare, with inputs at indexes 3 to 27, adding luna, the
            // two dates, the staff counts, durata and tip_entitate.
            cstmtA2020.registerOutParameter(1, Types.VARCHAR);
            cstmtA2020.registerOutParameter(2, Types.INTEGER);

            cstmtA2020.setString(3, obj.an);
            cstmtA2020.setString(4, obj.luna);
            cstmtA2020.setString(5, obj.data_I);
            cstmtA2020.setString(6, obj.data_S);
            cstmtA2020.setString(7, obj.caen_AFSP);
            cstmtA2020.setString(8, obj.codTT);
            cstmtA2020.setString(9, obj.caen_AEF);
            cstmtA2020.setString(10, obj.efectiv_AEF);
            cstmtA2020.setString(11, obj.efectiv_AFSP);
            cstmtA2020.setString(12, obj.durata);

            cstmtA2020.setString(13, obj.cui);
            cstmtA2020.setString(14, obj.den);
            cstmtA2020.setString(15, obj.bifa_aprob);
            cstmtA2020.setString(16, obj.calit_intocmit);
            cstmtA2020.setString(17, obj.adresa);
            cstmtA2020.setString(18, obj.telefon);
            cstmtA2020.setString(19, obj.tip_entitate);
            cstmtA2020.setString(20, obj.nri_intocmit);
            cstmtA2020.setString(21, obj.tipBIL);

            cstmtA2020.setString(22, obj.nume_admin);
            cstmtA2020.setString(23, obj.nume_intocmit);

            cstmtA2020.setString(24, obj.den_audi);
            cstmtA2020.setString(25, obj.nr_audi);
            cstmtA2020.setString(26, obj.cif_audi);
            cstmtA2020.setString(27, obj.cif_intocmit);

            cstmtA2020.execute();

            return establishResults(cstmtA2020, type);
        } catch (Throwable ex) {
            return establishResults(ex.getMessage(), 4, type);
        }
    }

    /**
     * Sends err as the only input and returns the function's message. A level from parameter 2
     * above 1, or any exception (set to level 4), is logged at level 2.
     */
    public String endDeclaratie(int err) {
        String str = null;
        int typeErr = 0;

        try {
            cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
            cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
            cstmtEndDeclaratie.setInt(3, err);
            cstmtEndDeclaratie.execute();
            // A separate try covers reading the outputs, so a read failure is reported with its
            // own message after the call has run.
            try {
                str = cstmtEndDeclaratie.getString(1);
                typeErr = cstmtEndDeclaratie.getInt(2);
            } catch (Throwable ex) {
                typeErr = 4;
                str = ex.getMessage();
            }

        } catch (Throwable ex) {
            typeErr = 4;
            str = ex.getMessage();

        }
        if (typeErr > 1) {
            LogTrace.log("eroare endDeclaratie: " + str, 2);
        }
        return str;
    }

    /**
     * All six parameters are outputs. The county, date, number and id are stored for the getters
     * before the error message is checked, so they are set even when the function reports an
     * error.
     */
    public String validariFinale (){
        String type = "validariFinale";
        String err=null;
        int level=0;

        try {
            cstmtValidariFinale .registerOutParameter(1, Types.VARCHAR);
            cstmtValidariFinale .registerOutParameter(2, Types.INTEGER);
            cstmtValidariFinale .registerOutParameter(3, Types.VARCHAR);
            cstmtValidariFinale .registerOutParameter(4, Types.VARCHAR);
            cstmtValidariFinale .registerOutParameter(5, Types.VARCHAR);
            cstmtValidariFinale .registerOutParameter(6, Types.INTEGER);


            cstmtValidariFinale .execute();

            err=cstmtValidariFinale .getString(1);
            level=cstmtValidariFinale .getInt(2);

            judet=  cstmtValidariFinale .getString(3);
            data_inregistrare= cstmtValidariFinale .getString(4);
            numar_inregistrare=cstmtValidariFinale .getString(5);
            id= cstmtValidariFinale .getInt(6);
            // A null message means no error, and the method falls through to return null.
            if(err!=null) {
            return establishResults(err,level,type);
            }
                 
        } catch(Throwable ex) {
            // An exception skips the field updates from that point on, so the getters may still
            // hold values from an earlier call.
            return establishResults(ex.getMessage(),4,type);
        }
                       
                       return null;
        }
    

}
