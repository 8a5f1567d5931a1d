/*
 * Abstract holder for the string lists that list-valued attribute checks match values against.
 */
package cydato;

public abstract class Parameters {
    public String []_tipBil;
    public String []_judete1;
    public String []_judete2;
    public String []_caenList;
    public String []_caenList2;
    public String []_formeProp;
    public String []_calit;
}
