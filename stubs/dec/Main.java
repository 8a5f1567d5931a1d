// Stand-in for the host program that loads this plug-in (package dec): it loads the settings,
// opens the database connection they name, validates one declaration through cydato.Validator
// and prints the result.
package dec;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

public class Main {
    //----- Main FISIER.xml [FISIER.properties] -----
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("utilizare: FISIER.xml [FISIER.properties]");
            System.exit(2);
        }
        if (args.length > 1)
            Params.load(args[1]);
        String url = Params.getProperty("db.url");

        ValidatorRoot validator = new cydato.Validator();
        Info info = new Info();
        List<DECError> errors;
        try (Connection connection = url == null ? null
                : DriverManager.getConnection(url, Params.getProperty("db.user"), Params.getProperty("db.password"))) {
            errors = validator.validate(args[0], connection, info);
        }

        System.out.println("declaratia " + validator.getName() + ", versiunea " + validator.getVersion());
        for (DECError error : errors)
            System.out.println(error);
        System.out.println("rezumat:");
        for (Field field : Info.class.getFields())
            if (field.getType() == String.class)
                System.out.println("  " + field.getName().substring(1) + " = " + field.get(info));
        info._values.forEach((key, value) -> System.out.println("  " + key + " = " + value));
        System.out.println(errors.isEmpty() ? "fara erori" : errors.size() + " erori");
        System.exit(errors.isEmpty() ? 0 : 1);
    }
}
