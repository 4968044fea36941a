/*
 * Validates a declaration document with one c168 root element and up to MAX_OCC_CONTRACT contract
 * elements, driven by start and end tag callbacks inherited from DECValidatorRoot. The constructor
 * registers the tag table, the precedence table and the namespace, and initializareDocument
 * prepares one C168 and a fixed pool of Contract objects that are reused across documents. Each
 * start tag initializes and checks the matching object, and each end tag aggregates it; when
 * database writing is on, the objects are also inserted through DbAccessImpl. When c168 ends, a
 * successful final validation returns a registration number that names the ZIP and PDF files sent
 * over SSH, and finalizareDocument copies header and per-contract values into an Info.
 */
package brivaza.v1;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;
import dec.Params;

import java.io.File;

public class ValidatorImpl extends DECValidatorRoot {
	
	final static String DEC_NAMESPACE = "mfp:anaf:dgti:c168:declaratie:v2";

	// indexul intrarilor in taguri
	final static int ID_C168 = 0;
	/**
	 * These ids are the switch keys in validareStartTag and validareEndTag, and they match the id
	 * argument of the DECTag entries below.
	 */
	final static int ID_CONTRACT = 1;

	/**
	 * The contract entry's fourth argument is MAX_OCC_CONTRACT, the same bound that sizes the
	 * _contract pool in initializareDocument.
	 */
	private static DECTag[] _taguri = {
		new DECTag("c168", ID_C168, 1, 1, true),
		new DECTag("contract", ID_CONTRACT, 1, ValidatorImpl.MAX_OCC_CONTRACT, false),
	};


	// precedence rules between the tags
	private static long[] _tabelPrecedenta = {
		start(ID_C168),
		startStart(ID_CONTRACT, ID_C168),
		startEnd(ID_CONTRACT, ID_CONTRACT),
		endEnd(ID_C168, ID_CONTRACT),
		endStart(ID_CONTRACT, ID_CONTRACT),
	};


	/**
	 * This is a compile-time constant, so _taguri can use its value of 100 even though it is
	 * declared after the table.
	 */
	final static int MAX_OCC_CONTRACT = 100;

	/**
	 * Only getDbAccess assigns this field. Its being non-null also makes finalizareDocument return
	 * at once.
	 */
	private DbAccessImpl _dbObj = null;


	C168 _c168 = null;
	Contract[] _contract = null;
	/**
	 * Counts the contracts whose end tag has been processed. It is also the index of the pool slot
	 * that the current contract element uses.
	 */
	int _cntContract;

	public ValidatorImpl() {
		init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
	}

	/**
	 * On the first call this allocates the C168 and all MAX_OCC_CONTRACT Contract objects, each
	 * with _c168 as its second argument. Later calls only reset them through setParams, so the
	 * pool is allocated once per validator instance.
	 */
	public void initializareDocument(){
		if(_c168 == null){
			_c168 = new C168(this, null);
			_contract = new Contract[MAX_OCC_CONTRACT];
			for (int i = 0; i < MAX_OCC_CONTRACT; i++) {
				_contract[i] = new Contract(this, _c168);
			}
		} else {
			_c168.setParams();
			for (int i = 0; i < MAX_OCC_CONTRACT; i++) {
				_contract[i].setParams();
			}
		}
	}

	/**
	 * Filling the Info is skipped entirely when a database access object was created.
	 */
	public void finalizareDocument(Info info){
		if (_dbObj !=null)
			return;


		info._tipPerioada="L" ;
		info._an=adjustString(_c168._an);
		info._luna=adjustString(_c168._luna);
		info._perioada=adjustString(_c168._luna);

		// A non-zero extraction flag stops after the period fields. validareStartTag changes this
		// flag from 1 to 2 at the c168 start tag.
		if(_extractValuesFlag != 0) return;


		info._numeDeclar=adjustString(_c168._nume_decl);
		info._prenumeDeclar=adjustString(_c168._pren_decl);
		info._functieDeclar=adjustString(_c168._func_decl);
		info._rec=adjustString(_c168._d_rec);
		info._cif=adjustString(_c168._cif);
		info._adresa=adjustString(_c168._adresa_L);
		info._telefon=adjustString(_c168._tel_L);
		info._mail=adjustString(_c168._email_L);
		info._sumaControl=adjustString("0");

		info.setValue("den_L",adjustString(_c168._den_L));
		info.setValue("RS_L",adjustString(_c168._RS_L));
		info.setValue("judet_L",adjustString(_c168._judet_L));
		info.setValue("cod_localit_L",adjustString(_c168._cod_localit_L));
		info.setValue("cod_strada_L",adjustString(_c168._cod_strada_L));
		info.setValue("localit_L",adjustString(_c168._localit_L));
		info.setValue("strada_L",adjustString(_c168._strada_L));
		info.setValue("nr_L",adjustString(_c168._nr_L));
		info.setValue("tara_L",adjustString(_c168._tara_L));
		info.setValue("codp_L",adjustString(_c168._codp_L));
		info.setValue("ufisc_L",adjustString(_c168._ufisc_L));
		// Every per-contract array has exactly _cntContract entries. If the document has no
		// contract elements, empty arrays are stored.
		String[] denCh = new String[_cntContract];
		String[] cifCh = new String[_cntContract];
		String[] rsCh = new String[_cntContract];
		String[] judetCh = new String[_cntContract];
		String[] codLocalitCh = new String[_cntContract];
		String[] codStradaCh = new String[_cntContract];
		String[] localitCh = new String[_cntContract];
		String[] stradaCh = new String[_cntContract];
		String[] nrCh = new String[_cntContract];
		String[] taraCh = new String[_cntContract];
		String[] adresaCh = new String[_cntContract];
		String[] codpCh = new String[_cntContract];
		String[] telCh = new String[_cntContract];
		String[] emailCh = new String[_cntContract];
		String[] fractieN1 = new String[_cntContract];
		String[] fractieN2 = new String[_cntContract];
		String[] procN3 = new String[_cntContract];
		String[] idContract = new String[_cntContract];
		String[] bifaModif = new String[_cntContract];
		String[] bifaIncet = new String[_cntContract];
		String[] nrCerere = new String[_cntContract];
		String[] nrI = new String[_cntContract];
		String[] dataI = new String[_cntContract];
		String[] per1C = new String[_cntContract];
		String[] per2C = new String[_cntContract];
		String[] bifaBun = new String[_cntContract];
		String[] judetC = new String[_cntContract];
		String[] codLocalitC = new String[_cntContract];
		String[] codStradaC = new String[_cntContract];
		String[] localitC = new String[_cntContract];
		String[] stradaC = new String[_cntContract];
		String[] nrC = new String[_cntContract];
		String[] adresaC = new String[_cntContract];
		String[] codpC = new String[_cntContract];
		String[] chirie1 = new String[_cntContract];
		String[] moneda1 = new String[_cntContract];
		String[] mobil = new String[_cntContract];
		String[] nrM = new String[_cntContract];
		String[] dataM = new String[_cntContract];
		String[] per1M = new String[_cntContract];
		String[] per2M = new String[_cntContract];
		String[] chirie2 = new String[_cntContract];
		String[] moneda2 = new String[_cntContract];
		String[] nrS = new String[_cntContract];
		String[] dataS = new String[_cntContract];
		String[] motivS = new String[_cntContract];

		// Only the first _cntContract slots hold data from this document; the remaining slots keep
		// whatever setParams left in them.
		for(int i=0; i<_cntContract; i++){
			denCh[i] = adjustString(_contract[i]._den_Ch);
			cifCh[i] = adjustString(_contract[i]._cif_Ch);
			rsCh[i] = adjustString(_contract[i]._RS_Ch);
			judetCh[i] = adjustString(_contract[i]._judet_Ch);
			codLocalitCh[i] = adjustString(_contract[i]._cod_localit_Ch);
			codStradaCh[i] = adjustString(_contract[i]._cod_strada_Ch);
			localitCh[i] = adjustString(_contract[i]._localit_Ch);
			stradaCh[i] = adjustString(_contract[i]._strada_Ch);
			nrCh[i] = adjustString(_contract[i]._nr_Ch);
			taraCh[i] = adjustString(_contract[i]._tara_Ch);
			adresaCh[i] = adjustString(_contract[i]._adresa_Ch);
			codpCh[i] = adjustString(_contract[i]._codp_Ch);
			telCh[i] = adjustString(_contract[i]._tel_Ch);
			emailCh[i] = adjustString(_contract[i]._email_Ch);
			fractieN1[i] = adjustString(_contract[i]._fractie_n1);
			fractieN2[i] = adjustString(_contract[i]._fractie_n2);
			procN3[i] = adjustString(_contract[i]._proc_n3);
			idContract[i] = adjustString(_contract[i]._ID_contract);
			bifaModif[i] = adjustString(_contract[i]._bifa_modif);
			bifaIncet[i] = adjustString(_contract[i]._bifa_incet);
			nrCerere[i] = adjustString(_contract[i]._nr_cerere);
			nrI[i] = adjustString(_contract[i]._nr_I);
			dataI[i] = adjustString(_contract[i]._data_I);
			per1C[i] = adjustString(_contract[i]._per1_C);
			per2C[i] = adjustString(_contract[i]._per2_C);
			bifaBun[i] = adjustString(_contract[i]._bifa_bun);
			judetC[i] = adjustString(_contract[i]._judet_C);
			codLocalitC[i] = adjustString(_contract[i]._cod_localit_C);
			codStradaC[i] = adjustString(_contract[i]._cod_strada_C);
			localitC[i] = adjustString(_contract[i]._localit_C);
			stradaC[i] = adjustString(_contract[i]._strada_C);
			nrC[i] = adjustString(_contract[i]._nr_C);
			adresaC[i] = adjustString(_contract[i]._adresa_C);
			codpC[i] = adjustString(_contract[i]._codp_C);
			chirie1[i] = adjustString(_contract[i]._chirie1);
			moneda1[i] = adjustString(_contract[i]._moneda1);
			mobil[i] = adjustString(_contract[i]._mobil);
			nrM[i] = adjustString(_contract[i]._nr_M);
			dataM[i] = adjustString(_contract[i]._data_M);
			per1M[i] = adjustString(_contract[i]._per1_M);
			per2M[i] = adjustString(_contract[i]._per2_M);
			chirie2[i] = adjustString(_contract[i]._chirie2);
			moneda2[i] = adjustString(_contract[i]._moneda2);
			nrS[i] = adjustString(_contract[i]._nr_S);
			dataS[i] = adjustString(_contract[i]._data_S);
			motivS[i] = adjustString(_contract[i]._motiv_S);
		}

		info.setValue("den_Ch",denCh);
		info.setValue("cif_Ch",cifCh);
		info.setValue("RS_Ch",rsCh);
		info.setValue("judet_Ch",judetCh);
		info.setValue("cod_localit_Ch",codLocalitCh);
		info.setValue("cod_strada_Ch",codStradaCh);
		info.setValue("localit_Ch",localitCh);
		info.setValue("strada_Ch",stradaCh);
		info.setValue("nr_Ch",nrCh);
		info.setValue("tara_Ch",taraCh);
		info.setValue("adresa_Ch",adresaCh);
		info.setValue("codp_Ch",codpCh);
		info.setValue("tel_Ch",telCh);
		info.setValue("email_Ch",emailCh);
		info.setValue("fractie_n1",fractieN1);
		info.setValue("fractie_n2",fractieN2);
		info.setValue("proc_n3",procN3);
		info.setValue("ID_contract",idContract);
		info.setValue("bifa_modif",bifaModif);
		info.setValue("bifa_incet",bifaIncet);
		info.setValue("nr_cerere",nrCerere);
		info.setValue("nr_I",nrI);
		info.setValue("data_I",dataI);
		info.setValue("per1_C",per1C);
		info.setValue("per2_C",per2C);
		info.setValue("bifa_bun",bifaBun);
		info.setValue("judet_C",judetC);
		info.setValue("cod_localit_C",codLocalitC);
		info.setValue("cod_strada_C",codStradaC);
		info.setValue("localit_C",localitC);
		info.setValue("strada_C",stradaC);
		info.setValue("nr_C",nrC);
		info.setValue("adresa_C",adresaC);
		info.setValue("codp_C",codpC);
		info.setValue("chirie1",chirie1);
		info.setValue("moneda1",moneda1);
		info.setValue("mobil",mobil);
		info.setValue("nr_M",nrM);
		info.setValue("data_M",dataM);
		info.setValue("per1_M",per1M);
		info.setValue("per2_M",per2M);
		info.setValue("chirie2",chirie2);
		info.setValue("moneda2",moneda2);
		info.setValue("nr_S",nrS);
		info.setValue("data_S",dataS);
		info.setValue("motiv_S",motivS);
	}

	//override this function to read values from database
	protected DECDbAccessRoot getDbAccess(){
		// The same instance is later used for the connection, the inserts and the final validation
		// in the tag handlers.
		_dbObj = new DbAccessImpl();
		return _dbObj;
	}

	public int validareStartTag(int tagId){
		switch(tagId){
				case ID_C168:

					// The connection is opened before the inserts below, which depend on it.
					if(_writeDB) _dbObj.connectDB2(_info._decId,_option);

					// The count is reset at the root start tag so contract slots are filled from
					// index 0 for each document.
					_cntContract = 0;

					_c168.initialization();

					_c168.checkTag(C168.ID_INT_C168);

					if(_writeDB)_dbObj.insertC168(_c168);
					if(_writeDB) _dbObj.insertC168Con2(_c168);
					if(_extractValuesFlag==1) _extractValuesFlag = 2;

		  		break;

				case ID_CONTRACT:

					// The slot is chosen by _cntContract, and the matching end tag advances it. A
					// start tag therefore reuses the slot until its contract is closed.
					_contract[_cntContract].initialization();

					_contract[_cntContract].checkTag(Contract.ID_INT_CONTRACT);

		  		break;

			default:
				break;
		}
		return 0; //processing ok, no error
	}

	public int validareEndTag(int tagId){
		String numarInregistrare=null;
		long ndecl=0;
		Object rezultat=null;

		switch(tagId){
			case ID_C168:
				_c168.aggregation(C168.ID_INT_C168);

				// Final validation and file transfer run only when writing to the database and no
				// errors have been recorded so far.
				if(_writeDB &&(getErrors() == 0)){

					if(_writeDB) numarInregistrare = _dbObj.validariFinale();

					if(_writeDB&&(numarInregistrare!=null)){

	/*
		Send the ZIP and the PDF to the server over SSH
	*/
	ndecl = _info._decId;

	// The directory gets a two-digit suffix from ndecl%100. For example, 12345 gives "45" and 1203
	// gives "03".
	String sursaZipPath = Params.establishPath(
		padPath(padPath(Params.getProperty("sursaZipPath")) + (ndecl%100<10?"0":"") + Long.toString(ndecl%100)), ndecl, ".zip");
	String caleSsh = Params.getPath("caleSshC168");
	// A missing or blank parameter records an error and breaks out of the switch, which also skips
	// validariFinaleCon2.
	if((caleSsh!=null)&&((caleSsh=caleSsh.trim()).equals("")==false)){
		caleSsh = padPath(caleSsh);
	}else{
		addError(1,"RTransfer","",
		"Eroare lipsa parametru caleSshC168 in fisierul de configurare",3);
		break;
	}
	// The remote name ends with the registration number returned by validariFinale, so the
	// transfer only runs when it is not null; ".zip" and ".pdf" are appended below.
	caleSsh += numarInregistrare;

	// The ZIP is sent only if the file exists. The PDF transfer below runs without that check.
	if(new File(sursaZipPath).isFile()) try{
		// The transfer method is looked up by name at run time. A non-null return value is treated
		// as an error message, and an exception is recorded as an error; both break out before
		// validariFinaleCon2.
		rezultat = Class.forName("validator.TransferSSH").getMethod("putGivenSSH",
			new Class[]{String.class,String.class,String.class}).invoke(null,
			new Object[]{"sshConC168", sursaZipPath, caleSsh + ".zip"});
	if(rezultat!=null){
		addError(1, "RTransfer","",(String)rezultat,3);
		break;
	}
	}catch(Throwable z){addError(1, "RTransfer","","eroare apel metoda putGivenSSH: " + z.toString(),3);break;}

	// The same variable is reused for the PDF path, which is built from a different configured
	// directory with no two-digit suffix.
	sursaZipPath = Params.establishPath(
		padPath(Params.getProperty("sursaaixPath")), ndecl, ".pdf" );

	try{
		rezultat = Class.forName("validator.TransferSSH").getMethod("putGivenSSH",
			new Class[]{String.class,String.class,String.class}).invoke(null,
			new Object[]{"sshConC168", sursaZipPath, caleSsh + ".pdf"});
	if(rezultat!=null){
		addError(1, "RTransfer","",(String)rezultat,3);
		break;
	}
	}catch(Throwable z){addError(1, "RTransfer","","eroare apel metoda putGivenSSH: " + z.toString(),3);break;}
					}

					// This is reached after both transfers succeed, or when validariFinale
					// returned null and no transfer was attempted.
					if(_writeDB) _dbObj.validariFinaleCon2();

				}

		  		break;

				case ID_CONTRACT:
					// The contract is aggregated before it is inserted. The count is incremented
					// last, so the insert still sees the current slot.
					_contract[_cntContract].aggregation(Contract.ID_INT_CONTRACT);

					if(_writeDB)_dbObj.insertContractCon2(_contract[_cntContract]);

					_cntContract++;

		  		break;

			default:
				break;
		}
		return 0; //processing ok, no error
	}

	/**
	 * Forwards the completion code to the database access object created in getDbAccess.
	 */
	protected void endDeclaratie(int code){
		_dbObj.endDeclaratie(code);
	}


	/**
	 * Appends the platform separator unless the path already ends in "/" or "\". For example,
	 * "out/zip" becomes "out/zip" plus the separator, while null is returned unchanged.
	 */
	private static String padPath(String s){
    if(s != null && !s.endsWith("/") && !s.endsWith("\\")) s += File.separator;
    return s;
  }

}
