package cydato.v0;

import dec.DECConst;

import java.util.Arrays;
import java.util.Date;

/**
 * Holds the raw string of each attribute and, in the matching _f field, its parsed value as taken
 * from the validator right after that attribute is read.
 */
public class Identificare extends DataObjectRoot {

    String  luna;
    long    luna_f;
    String  an;
    long    an_f;
    String  data_I;
    Date    data_I_f;
    String  data_S;
    Date    data_S_f;
    String  cui;
    long    cui_f;
    String  den;
    String  adresa;
    String  telefon;
    String  tip_entitate;
    String  caen_AFSP;
    String  caen_AEF;
    String  efectiv_AFSP;
    String  efectiv_AEF;
    String  durata;
    long    efectiv_AFSP_f;
    long    efectiv_AEF_f;
    long    durata_f;
    String  bifa_aprob;
    long    tip_entitate_f;
    long    caen_AFSP_f;
    long    caen_AEF_f;
    long    bifa_aprob_f;
    String  tipBIL;
    String  codTT;
    long    codTT_f;
    String  codJJ;
    long    codJJ_f;
    String  nume_admin;
    String  nume_intocmit;
    String  calit_intocmit;
    long    calit_intocmit_f;
    String  nri_intocmit;
    long    nri_intocmit_f;
    String  cif_intocmit;
    String  den_audi;
    String  nr_audi;
    String  cif_audi;
    long    cif_audi_f;
    String  totalPlata_A;
    long    totalPlata_A_f;

    //----- constructor -----
    public Identificare(ValidatorImpl validator,
                    DataObjectRoot parent) {
        super(validator, parent);
    }

    //----- extragere date -----
    public void checkTag(int codTag) {
        //----- extragere campuri principala -----
        startValidation(codTag);

        // verifica atributul 'luna' din IdentificareType
	luna=_validator.nextAttributeInInterval(1, 12, "luna",
                2, 1, 1);
	// The parsed value lives in a shared validator field, so it must be copied right after each
	// read before the next read replaces it.
	luna_f = _validator._integerValue;


        // verifica atributul 'an' din IdentificareType
	an=_validator.nextAttributeInInterval(2020, 2050, "an",
                4, 1, 1);
	an_f = _validator._integerValue;
        // In extract-values mode only luna and an are read; the other fields keep their previous
        // values and endValidation is skipped.
        if (_validator._extractValuesFlag==1)
            return ;

        // verifica atributul 'data_I' din IdentificareType
	data_I= _validator.nextAttribute("data_I", 10, 3,1);
	data_I_f = _validator._dateValue;

        // verifica atributul 'data_S' din IdentificareType
	data_S= _validator.nextAttribute("data_S", 10, 3,1);
	data_S_f = _validator._dateValue;
        // Date.getYear counts from 1900, so a date in 2021 gives 121 + 1900 = 2021 to compare with
        // the reporting year.
        if(data_S_f != null && data_S_f.getYear()+1900 != an_f)
          _validator.addError(1, "R4",
                            "ERR – data_S nu se incadreaza in perioada de raportare",  
                            _validator.fillParams("anul de la data_S(@0@) = anul de raportare (@1@) daca data_S este completata",new Object[]{data_S,an} ));

        // verifica atributul 'cui' din IdentificareType
	cui=_validator.nextAttributeAsCui( "cui" , 1 );
	cui_f = _validator._integerValue;

        // verifica atributul 'den' din IdentificareType
        den = _validator.nextAttribute("den", 50, 4,0);

        // verifica atributul 'adresa' din IdentificareType
        adresa = _validator.nextAttribute("adresa", 200, 4,0);

        // verifica atributul 'telefon' din IdentificareType
        telefon = _validator.nextAttribute("telefon", 15, 4,0);

        // verifica atributul 'tip_entitate' din IdentificareType
	tip_entitate=_validator.nextAttributeInInterval(1, 7, "tip_entitate",
                0, 1, 1);
	tip_entitate_f = _validator._integerValue;

        // verifica atributul 'caen_AFSP' din IdentificareType
caen_AFSP=_validator.nextAttributeInList(_params._caenList2,"caen_AFSP", 4,4,1);


        // verifica atributul 'caen_AEF' din IdentificareType
	caen_AEF=_validator.nextAttributeInList(_params._caenList,"caen_AEF", 4,4,1);

        // verifica atributul 'efectiv_AEF' din IdentificareType
	efectiv_AEF=_validator.nextAttributeInInterval(0, DECConst.LONG_8, "efectiv_AEF",
                0, 1, 0);
	efectiv_AEF_f = _validator._integerValue;

        // verifica atributul 'efectiv_AFSP' din IdentificareType
	efectiv_AFSP=_validator.nextAttributeInInterval(0, DECConst.LONG_8, "efectiv_AFSP",
                0, 1, 1);
	efectiv_AFSP_f = _validator._integerValue;

        // verifica atributul 'durata' din IdentificareType
	durata=_validator.nextAttributeInInterval(0, 12, "durata"
                ,0, 1, 1);
	durata_f = _validator._integerValue;

        // verifica atributul 'bifa_aprob' din IdentificareType
	bifa_aprob=_validator.nextAttributeInInterval(1, 1, "bifa_aprob",
                0, 1, 1);
	bifa_aprob_f = _validator._integerValue;

        // verifica atributul 'tipBIL' din IdentificareType
        tipBIL = _validator.nextAttributeInList(_params._tipBil, "tipBIL", 2,4,1);

        // verifica atributul 'codTT' din IdentificareType
        codTT = _validator.nextAttributeInList(_params._judete1, "codTT", 2,4,1);

        // verifica atributul 'codJJ' din IdentificareType
        codJJ = _validator.nextAttributeInList(_params._judete2, "codJJ", 2,4,1);

        // verifica atributul 'nume_admin' din IdentificareType
        nume_admin = _validator.nextAttribute("nume_admin", 75, 4,1);

        // verifica atributul 'nume_intocmit' din IdentificareType
        nume_intocmit = _validator.nextAttribute("nume_intocmit", 75, 4,1);

        // verifica atributul 'calit_intocmit' din IdentificareType
	calit_intocmit=_validator.nextAttributeInList(_params._calit,"calit_intocmit", 2,4,1);
	calit_intocmit_f = Arrays.asList(_params._calit).contains(calit_intocmit) ? Long.parseLong(calit_intocmit) : 0;

        // verifica atributul 'nri_intocmit' din IdentificareType
        nri_intocmit = _validator.nextAttribute( "nri_intocmit", 15, 4,0);

        // verifica atributul 'cif_intocmit' din IdentificareType
cif_intocmit=_validator.nextAttributeAsCif( "cif_intocmit" , 0 );


        // verifica atributul 'den_audi' din IdentificareType
	den_audi = _validator.nextAttribute("den_audi", 75, 4,0);

        // verifica atributul 'nr_audi' din IdentificareType
	nr_audi = _validator.nextAttribute("nr_audi", 50, 4,0);

        // verifica atributul 'cif_audi' din IdentificareType
	cif_audi=_validator.nextAttributeAsCui( "cif_audi" , 0 );
	cif_audi_f = _validator._integerValue;


        // verifica atributul 'totalPlata_A' din IdentificareType
	totalPlata_A=_validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "totalPlata_A",
                0, 1, 1);
	totalPlata_A_f = _validator._integerValue;

          // calit_intocmit_f stays 0 when calit_intocmit is missing or not in the list, which
          // already has its error; the rules below then do not apply.
          if( calit_intocmit_f==21 && cif_intocmit==null)
            _validator.addError(1, "R23a", "cif_intocmit necompletat",  _validator.fillParams("calit_intocmit 21 sau 22 atunci cif_intocmit(@0@)trebuie sa fie <>null" ,new Object[]{cif_intocmit} ));

          if( calit_intocmit_f==22 && cif_intocmit==null)
            _validator.addError(1, "R23a", "cif_intocmit necompletat",  _validator.fillParams("calit_intocmit 21 sau 22 atunci cif_intocmit(@0@)trebuie sa fie <>null" ,new Object[]{cif_intocmit} ));

          // With calit_intocmit other than 21 and 22, cif_intocmit must stay empty; with 21 or 22
          // it is required.
          if( calit_intocmit_f!=0 && calit_intocmit_f!=21 && cif_intocmit!=null &&  calit_intocmit_f!=22 && cif_intocmit!=null )
            _validator.addError(1, "R23a", "cif_intocmit nu trebuie completat",  _validator.fillParams("calit_intocmit <> (21 si 22) atunci cif_intocmit(@0@)trebuie sa fie = null" ,new Object[]{cif_intocmit} ));


        // This stores the attribute list in slot codTag, which must be below the maxOccur given to
        // the constructor, here 1.
        endValidation( codTag);
    } // end checkTag

    //----- validare campuri agregate -----
    public void aggregation(int codTag) {
        // Run after reading; luna_f stays 0 when luna is missing, and that falls outside 1 to 12.
        if(luna_f > 12 || luna_f < 1)
          _validator.addError(1, "R2", "luna de raportare necompletata",  _validator.fillParams("luna de raportare(@0@)trebuie sa fie  in intervalul [1,12]" ,new Object[]{luna} ));
        // Any nonzero total is reported as a control-sum error, so the only value accepted is 0.
        if(totalPlata_A_f != 0)
          _validator.addError(1, "R11", "eroare suma de control",  _validator.fillParams("total plata (@0@) trebuie sa fie suma datelor privind impozitul pe profit, de la P1-P51 (@1@)" ,new Object[]{totalPlata_A} ));

    } // end aggregation

    //----- initializari -----
    public void initialization()  {
        // Clears every field so nothing read for a previous declaration carries over to the next
        // one.
        luna = null;
        luna_f = 0;
        an = null;
        an_f = 0;
        data_I = null;
        data_I_f = null;
        data_S = null;
        data_S_f = null;
        cui = null;
        cui_f = 0;
        den = null;
        adresa = null;
        telefon = null;
        bifa_aprob = null;
        bifa_aprob_f = 0;
       
        tipBIL = null;
        codTT = null;
        codTT_f = 0;
        codJJ = null;
        codJJ_f = 0;
        nume_admin = null;
       
        nume_intocmit = null;
        calit_intocmit = null;
        calit_intocmit_f = 0;
        nri_intocmit = null;
        nri_intocmit_f = 0;
        cif_intocmit = null;
        den_audi = null;
        nr_audi = null;
        cif_audi = null;
        cif_audi_f = 0;
        totalPlata_A = null;
        totalPlata_A_f = 0;
       
        tip_entitate = null;
        caen_AFSP = null;
        caen_AEF = null;
       
        tip_entitate_f = 0;
        caen_AFSP_f = 0;
        caen_AEF_f = 0;
        efectiv_AFSP = null;
        efectiv_AEF = null;
        durata = null;
        efectiv_AFSP_f = 0;
        efectiv_AEF_f = 0;
        durata_f = 0;

    }
}
