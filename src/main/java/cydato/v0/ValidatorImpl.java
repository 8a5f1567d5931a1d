/*
 * Validates a declaration document with a single root element and, when that element closes,
 * stores the identification data and publishes the generated PDF and ZIP files. The base class
 * drives the callbacks: initializareDocument prepares the Identificare object, validareStartTag
 * and validareEndTag run as the root element opens and closes, and finalizareDocument copies the
 * collected fields into an Info record. The Identificare instance is the shared state that every
 * callback reads. The DbAccessImpl returned by getDbAccess supplies the record id and the
 * registration data used to name the destination files. Problems are reported through addError,
 * and both tag callbacks return 0 in every path.
 */
package cydato.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;
import dec.Params;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ValidatorImpl extends DECValidatorRoot 
{
static final String DEC_NAMESPACE             = "mfp:anaf:dgti:s1070:declaratie:v1";

	//--- tags ids: section relative
	static final int ID_DECLARATIE					= 0;	//---	Declaratie

	/**
	 * Only one tag is registered, so ID_DECLARATIE is the only index the switch statements below
	 * act on.
	 */
	private static DECTag[] _taguri =
		{
		new DECTag( "Bilant1070",   ID_DECLARATIE, 				  1, 1, true )
		};

	//--- [Tag start tag end parrent] tree
	private static long[] _tabelPrecedenta =
		{
		start(ID_DECLARATIE                   ), 
		endStart(ID_DECLARATIE, ID_DECLARATIE )
		};

	/**
	 * Assigned only in getDbAccess, yet validareEndTag and endDeclaratie dereference it, so
	 * getDbAccess must have run before those callbacks.
	 */
	DbAccessImpl                 _dbObj                = null;
	/**
	 * Null until the first initializareDocument call, and later callbacks read it without a null
	 * check.
	 */
	private Identificare				 _identificare       = null;

	public ValidatorImpl()
	{
	// Registers the tag table, precedence table and namespace with the base class before
	// parameters are attached.
	init(_taguri, _tabelPrecedenta , DEC_NAMESPACE );
	setParams( new ParametersImpl() );
	}//ValidatorImpl
	
	@Override
	public void initializareDocument()
	{
	// The first document creates an Identificare bound to this validator, and later documents
	// reuse it and only refresh its parameters.
	if( _identificare == null )
		_identificare = new Identificare( this, null );
	else
		_identificare.setParams();
	}//initializareDocument

	@Override
	public void finalizareDocument( Info info )
	{
	// Every value passes through adjustString; some land in dedicated Info fields and others are
	// stored by key through setValue.
	info._an            = adjustString( _identificare.an );
	info._luna          = adjustString( _identificare.luna );
	info._numeDeclar    = adjustString( _identificare.nume_intocmit );
	info._prenumeDeclar = adjustString( _identificare.nume_admin );
	info._functieDeclar = adjustString( _identificare.calit_intocmit);
//Pt salvare info in contribuabil
	info.setValue( "cif_audi", adjustString( _identificare.cif_audi ));
	info.setValue( "nr_audi", adjustString( _identificare.nr_audi ));
	info.setValue( "den_audi", adjustString( _identificare.den_audi ));
	info._cif           = adjustString( _identificare.cui );
	info._denumire      = adjustString( _identificare.den );
	info._adresa        = adjustString( _identificare.adresa );
	info._telefon       = adjustString( _identificare.telefon );
	info._fax           = adjustString( _identificare.caen_AFSP );
	info._mail          = adjustString( _identificare.caen_AEF  );
	info.setValue( "nri", adjustString( _identificare.nri_intocmit ));
	info.setValue( "tip_bilant", adjustString( _identificare.tipBIL ));
	info.setValue( "data_I", adjustString( _identificare.data_I ));
	info.setValue( "data_S", adjustString( _identificare.data_S ));
	
	
	info._sumaControl   = adjustString( _identificare.totalPlata_A );
	
	}//finalizareDocument
	
	@Override
	protected DECDbAccessRoot getDbAccess()
	{
	_dbObj = new DbAccessImpl();
	return _dbObj;
	}//getDbAccess
	
	@Override
	/**
	* TAG START, START-END, cu multipli pe nivel
	*/
	public  int validareStartTag(int index) 
	{
	switch(index)
		{
		case ID_DECLARATIE: {
					  // The identification state is reset before the tag is checked, so values
					  // from a previous document do not leak in. A flag value of 1 is then
					  // advanced to 2, and other values are left unchanged.
					  _identificare.initialization();
						_identificare.checkTag(ID_DECLARATIE);
						if( _extractValuesFlag == 1 )
							_extractValuesFlag = 2;
						break;
						}
		default: {
					  break;
						}
		}//case
	
	return 0;
	}//validareStartTag

	/**
	* TAG END, START-END, cu multipli pe nivel
	*/
	@Override
	public  int validareEndTag(int index) 
	{
  // The id starts at -1 and the registration strings start empty; they are overwritten only when
  // _writeDB is set.
  long     id                   = -1;
	String   data_inregistrare    = "";
	String   numar_inregistrare   = "";
	String   pathSou              = null;
	String   pathDest             = null;
	String   pathSouPdf           = null;
	String   pathDestPdf          = null;
	switch(index)
		{
		case ID_DECLARATIE: {
						// Aggregation always runs, but the inserts and final validation happen
						// only when _writeDB is true.
						_identificare.aggregation(ID_DECLARATIE);
						if( _writeDB )
							{
							_dbObj.insertIdentificare( _identificare );
							}
						if( _writeDB )
							_dbObj.insert_A2020_KO(_identificare);	
						
						
						
							
					 
					  // Without _writeDB the case ends here, so no id is read and no files are
					  // copied.
					  if( _writeDB )
							{
							_dbObj.validariFinale();
								}
							else
							{
							break;
							}
			
					  id                  = _dbObj.getId();
					  data_inregistrare   = _dbObj.getData_inregistrare();
						numar_inregistrare  = _dbObj.getNumar_inregistrare();
						/***pdf****/
						Calendar cal  = Calendar.getInstance();
						// The source PDF is named by record id, e.g. id 4521 gives
						// <sursaaixPath>/4521.pdf.
						pathSouPdf    = Params.getProperty("sursaaixPath");
						// The year of data_I_f selects the destination property; 2020 and 2021
						// share the 2020 property, and any other year leaves pathDestPdf null,
						// which is reported below.
						cal.setTime( _identificare.data_I_f );
						
							if( cal.get(Calendar.YEAR) == 2013 )
							pathDestPdf = Params.getProperty("bilantpdfPath_2013");
							if( cal.get(Calendar.YEAR) == 2014 )
							pathDestPdf = Params.getProperty("bilantpdfPath_2014");
							if( cal.get(Calendar.YEAR) == 2015 )
							pathDestPdf = Params.getProperty("bilantpdfPath_2015");
							if( cal.get(Calendar.YEAR) == 2016 )
							pathDestPdf = Params.getProperty("bilantpdfPath_2016");
							if( cal.get(Calendar.YEAR) == 2017 )
							pathDestPdf = Params.getProperty("bilantpdfPath_2017");
							if( cal.get(Calendar.YEAR) == 2018 )
							pathDestPdf = Params.getProperty("bilantpdfPath_2018");
							if( cal.get(Calendar.YEAR) == 2019 )
							pathDestPdf = Params.getProperty("bilantpdfPath_2019");
							if( cal.get(Calendar.YEAR) == 2020 || cal.get(Calendar.YEAR) == 2021)
							pathDestPdf = Params.getProperty("bilantpdfPath_2020");
						
						pathSouPdf  = pathSouPdf + "/" + Long.toString(id) + ".pdf";
						
						String denumire = "s1070";
						// For example, cui "12345678", an "2020" and luna "12" give
						// <dest>/S1070/78/1070_202012_12345678_<data>_<numar>.pdf. The last two
						// characters of the cui pick a subfolder, so a cui shorter than two
						// characters makes substring throw.
						String denumireBilant = denumire.substring(1);
						if( pathDestPdf != null )
						pathDestPdf = pathDestPdf + "/" + denumire.toUpperCase()  +
						  "/" + adjustString(_identificare.cui).substring(adjustString(_identificare.cui).length()- 2) + "/" + denumireBilant + "_" +
						  adjustString(_identificare.an) + adjustString(_identificare.luna) + "_" + adjustString(_identificare.cui) + "_" + 
						  data_inregistrare + "_" + numar_inregistrare + ".pdf";
						
				
						 // The source must exist on disk and the destination must be resolved
						 // before anything is copied.
						 if (pathSouPdf == null || new File(pathSouPdf).exists() == false || pathDestPdf == null)
						    {
							addError( 3, "", "", fillParams( "cale sursa PDF (@0@) sau cale destinatie PDF (@1@) necompletate sau incorecte", new Object[]{pathSouPdf, pathDestPdf}), 3 );								     
					      break;
					      }
						// copyFile returns null on success, otherwise the exception text, which
						// goes into the error message.
						String rez = copyFile(pathSouPdf, pathDestPdf);
						 if (rez != null)
							    {
								addError( 3, "", "", fillParams( "eroare copiere sursa PDF (@0@) la destinatie PDF (@1@): @2@", new Object[]{pathSouPdf, pathDestPdf, rez}), 3 );								
							    break; 
							    }
						/**zip****/
					 	pathSou       = Params.getProperty("sursaZipPath");
						 
					 	if( cal.get(Calendar.YEAR) == 2013 )
						pathDest = Params.getProperty("bilantPath_2013");
						if( cal.get(Calendar.YEAR) == 2014 )
							pathDest = Params.getProperty("bilantPath_2014");
						if( cal.get(Calendar.YEAR) == 2015 )
							pathDest = Params.getProperty("bilantPath_2015");
						if( cal.get(Calendar.YEAR) == 2016 )
							pathDest = Params.getProperty("bilantPath_2016");
						if( cal.get(Calendar.YEAR) == 2017 )
							pathDest = Params.getProperty("bilantPath_2017");
						if( cal.get(Calendar.YEAR) == 2018 )
							pathDest = Params.getProperty("bilantPath_2018");
						if( cal.get(Calendar.YEAR) == 2019 )
							pathDest = Params.getProperty("bilantPath_2019");
						if( cal.get(Calendar.YEAR) == 2020 || cal.get(Calendar.YEAR) == 2021)
							pathDest = Params.getProperty("bilantPath_2020");
							
						
						// The ZIP source is grouped by the id's last two digits, zero-padded: id
						// 4507 gives idi 7, then "07", then <sursaZipPath>/07/4507.zip.
						long idi= (id % 100);
						String idd = Long.toString(idi);
						idd = idd.length() == 1 ? "0"+idd : idd;		
						pathSou = pathSou + "/" + idd + "/" + Long.toString(id) + ".zip";
						if( pathDest != null )
						pathDest = pathDest + "/" + denumire.toUpperCase()  +
					  "/" + adjustString(_identificare.cui).substring(adjustString(_identificare.cui).length()- 2) + "/" + denumireBilant + "_" +
					  adjustString(_identificare.an) + adjustString(_identificare.luna) + "_" + adjustString(_identificare.cui) + "_" + 
					  data_inregistrare + "_" + numar_inregistrare + ".zip";
					
			
						// The PDF has already been copied at this point, so any ZIP failure
						// deletes the destination PDF to avoid leaving it without its ZIP.
						if (pathSou == null || new File(pathSou).exists() == false || pathDest == null)
					    {
						addError( 3, "", "", fillParams( "cale sursa ZIP (@0@) sau cale destinatie ZIP (@1@) necompletate sau incorecte", new Object[]{pathSou, pathDest}), 3 );								     
					    File f = new File(pathDestPdf);
					    f.delete();
					    break;
					    }
						  rez = copyFile(pathSou, pathDest);
						 if (rez != null)
							    {
								addError( 3, "", "", fillParams( "eroare copiere sursa ZIP (@0@) la destinatie ZIP (@1@): @2@", new Object[]{pathSou, pathDest, rez}), 3 );								
							    File f = new File(pathDestPdf);
							    f.delete();
							    break; 
							    }
						// Deleting the source after a successful copy makes the pair act as a
						// move. If the delete fails, an error is reported and the destination PDF
						// is removed.
						File f = new File(pathSou);
						boolean success = f.delete();
					    if (!success)
					    {
					    	addError( 3, "", "", fillParams( "eroare redenumire sursa ZIP (@0@) la destinatie ZIP (@1@): @2@", new Object[]{pathSou, pathDest, rez}), 3 );								
					    	File fPdf = new File(pathDestPdf);
					    	fPdf.delete();
						    
					    }
					    
					    break;
						 
						}
		default: {
						 break;
						}
		}//swicth
	return 0;
	}//validareEndTag
	
	/**
	 * Appends the platform separator unless the path already ends with a forward or back slash,
	 * e.g. "a/b" becomes "a/b" plus File.separator.
	 */
	private static String padPath(String path)
	{
		return (path.endsWith("/") || path.endsWith("\\")) ? path : path + File.separator;
	}
	public String copyFile(String in, String out)
	  { 
		String rezultat = null;
		// Both streams are closed by try-with-resources even when copying fails. A failure partway
		// can leave a partial output file.
		try( FileInputStream  pdf_contribuabil = new FileInputStream( in);
		     FileOutputStream pdf_copiat       = new FileOutputStream(out) )
		{
		// Copies in 1024-byte chunks, writing only the i bytes each read returned.
		byte[] buf = new byte[1024]; 
		int i      = 0; 
			 	 
		while((i = pdf_contribuabil.read(buf))!=-1)
			   { 
			   pdf_copiat.write(buf, 0, i); 
			   } 
		}
		catch(Throwable ex)
		{
		// Any Throwable, including failure to open either file, is turned into a string instead of
		// being thrown to the tag callback.
		rezultat = ex.toString();
		}
		return rezultat;
	  }//copyFile

	@Override
	public void endDeclaratie( int val )
	{
	// Passes the end-of-declaration value straight to the database object, which must already
	// exist.
	_dbObj.endDeclaratie( val );
	}

}//ValidatorImpl
