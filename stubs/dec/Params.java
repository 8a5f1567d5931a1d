// Stand-in for the framework of the host program that loads this plug-in (package dec): the
// settings from the properties file that the host was given.
package dec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Params {
    //----- setarile gazdei -----
    private static final Properties _properties = new Properties();

    //----- incarca fisierul de setari -----
    public static void load(String file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            _properties.clear();
            _properties.load(in);
        }
    }

    //----- valoarea unei setari, null daca lipseste -----
    public static String getProperty(String name) {
        return _properties.getProperty(name);
    }
}
