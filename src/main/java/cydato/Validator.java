/*
 * Names the s1070 declaration and passes that name, with its one-row version table, to the base
 * validator's initialize when constructed.
 */
package cydato;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot {
     //----- numele declaratiei -----
    public static final String DECLARATION_name = "s1070";

    //----- tabela de versiuni -----
    private static final String[] _dateVersionTable = {
        "2020-01 J1.0.0 0 0 2021-02-15",
    };

    //----- constructor -----
    public Validator() {
        initialize(DECLARATION_name, _dateVersionTable);
    }

}
