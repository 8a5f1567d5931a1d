// Stand-in for the framework of the host program that loads this plug-in (package dec): the base
// of a plug-in's entry class. It picks the version from the date-version table and runs it.
package dec;

import java.sql.Connection;
import java.util.List;

public class ValidatorRoot {
    //----- declaratia -----
    private String   _name;             // numele declaratiei
    private String[] _dateVersionTable; // "perioada versiune N ..." pe rand
    private String   _version;          // versiunea folosita la ultima validare



    //----- inregistreaza declaratia si tabela de versiuni -----
    public void initialize(String name, String[] dateVersionTable) {
        _name = name;
        _dateVersionTable = dateVersionTable;
    }

    public String getName() {
        return _name;
    }

    public String getVersion() {
        return _version;
    }



    //----- valideaza fisierul; cu o conexiune, il si incarca -----
    public List<DECError> validate(String xmlFile, Connection connection, Info info)
            throws ReflectiveOperationException {
        // extragerea perioadei, cu cea mai noua versiune; erorile ei nu se pastreaza
        String[] versiune = versiune(null);
        DECValidatorRoot validator = creeaza(versiune);
        validator._extractValuesFlag = 1;
        validator.parse(xmlFile, info);
        String perioada = null;
        try {
            perioada = String.format("%04d-%02d", Integer.parseInt(info._an), Integer.parseInt(info._luna));
        } catch (NumberFormatException ex) {
            // perioada necitita: versiune(null) da cea mai noua versiune
        }
        versiune = versiune(perioada);
        if (versiune == null)
            return List.of(new DECError(4, "", "nu exista versiune",
                    "nu exista versiune a declaratiei " + _name + " pentru perioada " + perioada));
        _version = versiune[1];

        // validarea completa
        validator = creeaza(versiune);
        if (connection != null) {
            String message = validator.getDbAccess().connectDB(connection);
            if (message == null)
                validator._writeDB = true;
            else
                validator.addError(4, "", "eroare conectare la baza de date", message);
        }
        List<DECError> errors = validator.parse(xmlFile, info);
        if (validator._writeDB)
            validator.endDeclaratie(errors.size());
        return errors;
    }

    //----- randul cu cea mai noua perioada care nu trece de cea data (null: oricare) -----
    private String[] versiune(String perioada) {
        String[] ales = null;
        for (String rand : _dateVersionTable) {
            String[] campuri = rand.trim().split("\\s+");
            if ((perioada == null || campuri[0].compareTo(perioada) <= 0)
                    && (ales == null || campuri[0].compareTo(ales[0]) > 0))
                ales = campuri;
        }
        return ales;
    }

    //----- validatorul versiunii: <pachetul clasei>.v<N>.ValidatorImpl -----
    private DECValidatorRoot creeaza(String[] versiune) throws ReflectiveOperationException {
        String clasa = getClass().getPackageName() + ".v" + versiune[2] + ".ValidatorImpl";
        return (DECValidatorRoot) Class.forName(clasa).getDeclaredConstructor().newInstance();
    }
}
