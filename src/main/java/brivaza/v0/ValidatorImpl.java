/*
 * Validates a c168 declaration document whose root tag holds 1 to MAX_OCC_CONTRACT contract tags,
 * and optionally writes it to the database and transfers its files. The constructor registers the
 * tag table, parent/child pairs and namespace with the base class. initializareDocument builds or
 * refreshes a pool of one C168 and MAX_OCC_CONTRACT Contract objects. validareStartTag and
 * validareEndTag receive a tag index and read, aggregate and store the matching object.
 * _cntContract is the state they share: it is reset when c168 opens, selects the pool slot for the
 * open contract and grows when a contract closes. finalizareDocument then copies the collected
 * values into Info.
 */
package brivaza.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;
import dec.Params;

import java.io.File;
import java.lang.reflect.Method;

public class ValidatorImpl extends DECValidatorRoot
{

    /**
     * Used both as the contract tag's maximum occurrence and as the pool size.
     * _contract[_cntContract] is indexed directly, so both uses must change together.
     */
    static final int MAX_OCC_CONTRACT = 100;

    /**
     * namespace (e.g. mfp:anaf:dgti:ut1601:declaratie:v3)
     */
    static final String DEC_NAMESPACE = "mfp:anaf:dgti:c168:declaratie:v1";


    /**
     * @genDecVal generat
     * definirea nivelelor arbore document
     */
    private static DECTag[] _taguri = {
        new DECTag ("c168", ValidatorImpl.ID_C168, 1, 1, true),
        new DECTag ("contract", ValidatorImpl.ID_CONTRACT, 1, MAX_OCC_CONTRACT, false)
    };

    /**
     * @genDecVal generat
     * lista perechi de elemente in document: parinte, fiu
     * relatiile de aici determina automat secventele posibile
     */
    private static long[] _tabelPrecedenta = {
        start(ValidatorImpl.ID_C168),                                       // se deschide c168
        startStart(ValidatorImpl.ID_CONTRACT, ValidatorImpl.ID_C168),       // c168 -> contract
        startEnd(ValidatorImpl.ID_CONTRACT, ValidatorImpl.ID_CONTRACT),     // se deschide contract se poate inchide  => contract
        endEnd(ValidatorImpl.ID_C168, ValidatorImpl.ID_CONTRACT),           // se poate inchide si c168
        endStart(ValidatorImpl.ID_CONTRACT, ValidatorImpl.ID_CONTRACT)      // dupa inchidere contract se poate deschide altul
    };


    /**
     * @genDecVal generat
     */
    static final int ID_C168     = 0;

    /**
     * Both IDs are compile-time constants, so _taguri and _tabelPrecedenta see their values even
     * though they are declared above them. Each ID must equal its tag's index in _taguri.
     */
    static final int ID_CONTRACT = 1;


    /**
     * access in baza de date
     * @javapp.genInitNULL
     */
    private DbAccessImpl _dbObj = null;


    /**
     * @genDecVal generat
     * @javapp.genDeclar C168
     */
    C168 _c168 = null;


    /**
     * @genDecVal generat
     * @javapp.genDeclar Contract
     */
    Contract[] _contract = null;


    /**
     * @arb lista antet --> C168
     * @arb-s lista contract --> Contract
     * @javapp.genContCount _cntContract
     */
    int          _cntContract;



    /**
     * constructor
     */
    public ValidatorImpl ()
    {
        // Registers this document's tree with the base validator before any tag is processed.
        init (_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    } // ValidatorImpl


    /**
     * @genDecVal generat
     * initializarea tuturor obiectelor din arbore
     * inclusiv pregatire in caz de reutilizare, adica sarcinile fostului constructor
     */
    public void initializareDocument ()
    {
        // The first call allocates the pool. Later calls reuse it, so a validator can process
        // several documents without reallocating.
        if (_c168 == null)
        {
            _c168 = new C168 (this, null);
            // Every contract slot is created up front with _c168 as its parent. Slots are later
            // filled in document order by _cntContract.
            _contract = new Contract [MAX_OCC_CONTRACT];
            for (int i=0; i < MAX_OCC_CONTRACT; i++)
            {
                _contract [i] = new Contract (this, _c168);
            }
        }
        else    // reaplicari obiect in cazul de reinitializare
        {
            // On reuse the objects are kept and only their parameters are reloaded from the
            // validator.
            _c168.setParams ();
            for (int i=0; i < MAX_OCC_CONTRACT; i++)
            {
                _contract [i].setParams ();
            }
        }
    } // initializareDocument


    /**
     * @genDecVal generat
     * traferul valorilor din obiectele obiectivizate in vectorul de valori
     * @param info informatii generale despre declaratie
     */
    public void finalizareDocument (Info info)
    {
        // Once getDbAccess has created a database object, Info is left untouched.
        if (_dbObj != null)
        {
            return;
        }
        // The period type is fixed to "L", and the month fills both _luna and _perioada.
        info._tipPerioada  =  "L";
        info._an           =  adjustString (_c168._an);
        info._luna         =  adjustString (_c168._luna);
        info._perioada     =  adjustString (_c168._luna);
        // validareStartTag turns an extract flag of 1 into 2, so in extraction mode only the year
        // and month are copied.
        if (_extractValuesFlag != 0)
        {
            return;
        }
        // date identificare
        info._numeDeclar   =  adjustString (_c168._den_L);
        info._cif          =  adjustString (_c168._cui);
        info._adresa       =  adjustString (_c168._adresa_L);
        info._telefon      =  adjustString (_c168._tel_L);
        info._mail         =  adjustString (_c168._email_L);
        // The control sum is always the literal "0".
        info._sumaControl  =  adjustString ("0");

        info.setValue ("judet_L",         adjustString (_c168._judet_L));
        info.setValue ("sector_L",        adjustString (_c168._sector_L));
        info.setValue ("localit_L",       adjustString (_c168._localit_L));
        info.setValue ("codp_L",          adjustString (_c168._codp_L));
        info.setValue ("ufisc_L",         adjustString (_c168._ufisc_L));




        // detalii contracte
        String [] ID_contract = new String[_cntContract];
        // Every array is sized to _cntContract, the number of closed contracts, so unused pool
        // slots are skipped. A document with no contracts yields empty arrays.
        String [] bifa_modif = new String[_cntContract];
        String [] bifa_incet = new String[_cntContract];
        String [] nr_cerere = new String[_cntContract];
        String [] nr_C = new String[_cntContract];
        String [] data_C = new String[_cntContract];
        String [] per1_C = new String[_cntContract];
        String [] per2_C = new String[_cntContract];
        String [] judet_C = new String[_cntContract];
        String [] sector_C = new String[_cntContract];
        String [] localit_C = new String[_cntContract];
        String [] adresa_C = new String[_cntContract];
        String [] codp_C = new String[_cntContract];
        String [] nr_M = new String[_cntContract];
        String [] data_M = new String[_cntContract];
        String [] per1_M = new String[_cntContract];
        String [] per2_M = new String[_cntContract];
        String [] nr_S = new String[_cntContract];
        String [] data_S = new String[_cntContract];
        String [] motiv_S = new String[_cntContract];

        // Index idx is the idx-th contract in document order, because validareEndTag increments
        // the counter only after each contract closes.
        for (int idx = 0; idx < _cntContract; idx++)
        {
            ID_contract[idx] = adjustString (_contract [idx]._ID_contract);
            bifa_modif[idx] = adjustString (_contract [idx]._bifa_modif);
            bifa_incet[idx] = adjustString (_contract [idx]._bifa_incet);
            nr_cerere[idx] = adjustString (_contract [idx]._nr_cerere);
            nr_C[idx] = adjustString (_contract [idx]._nr_C);
            data_C[idx] = adjustString (_contract [idx]._data_C);
            per1_C[idx] = adjustString (_contract [idx]._per1_C);
            per2_C[idx] = adjustString (_contract [idx]._per2_C);
            judet_C[idx] = adjustString (_contract [idx]._judet_C);
            sector_C[idx] = adjustString (_contract [idx]._sector_C);
            localit_C[idx] = adjustString (_contract [idx]._localit_C);
            adresa_C[idx] = adjustString (_contract [idx]._adresa_C);
            codp_C[idx] = adjustString (_contract [idx]._codp_C);
            nr_M[idx] = adjustString (_contract [idx]._nr_M);
            data_M[idx] = adjustString (_contract [idx]._data_M);
            per1_M[idx] = adjustString (_contract [idx]._per1_M);
            per2_M[idx] = adjustString (_contract [idx]._per2_M);
            nr_S[idx] = adjustString (_contract [idx]._nr_S);
            data_S[idx] = adjustString (_contract [idx]._data_S);
            motiv_S[idx] = adjustString (_contract [idx]._motiv_S);
        }
        // Each field is stored as a parallel array under its tag name, so entry i of every array
        // belongs to the same contract.
        info.setValue ("ID_contract", ID_contract);
        info.setValue ("bifa_modif", bifa_modif);
        info.setValue ("bifa_incet", bifa_incet);
        info.setValue ("nr_cerere", nr_cerere);
        info.setValue ("nr_C", nr_C);
        info.setValue ("data_C", data_C);
        info.setValue ("per1_C", per1_C);
        info.setValue ("per2_C", per2_C);
        info.setValue ("judet_C", judet_C);
        info.setValue ("sector_C",sector_C);
        info.setValue ("localit_C",localit_C);
        info.setValue ("adresa_C",adresa_C);
        info.setValue ("codp_C",codp_C);
        info.setValue ("nr_M", nr_M);
        info.setValue ("data_M",data_M);
        info.setValue ("per1_M",per1_M);
        info.setValue ("per2_M",per2_M);
        info.setValue ("nr_S",nr_S);
        info.setValue ("data_S",data_S);
        info.setValue ("motiv_S",motiv_S);
    } // finalizareDocument

    /**
     * Creates a new database object on every call and keeps it in _dbObj. Its presence also makes
     * finalizareDocument return early.
     */
    protected DECDbAccessRoot getDbAccess()
    {
        _dbObj = new DbAccessImpl ();
        return _dbObj;
    } // getDbAccess


    /**
     * @genDecVal generat
     * @param tagIndex
     * pentru tagul deschis se executa obiectivizarea si validarile
     */
    public int validareStartTag (int tagIndex)
    {
        switch (tagIndex)
        {
            case ID_C168:
                if (_writeDB)
                {
                    // The connection uses the declaration id and options and is opened before
                    // either insert.
                    _dbObj.connectDB2 (_info._decId, _option);
                }
                // Resets the counter so contracts fill the pool from slot 0.
                _cntContract  = 0;
                // Clears the previous document's values before checkTag reads the root attributes.
                _c168.initialization ();
                _c168.checkTag (C168.ID_INT_C168);
                if (_writeDB)
                {
                    _dbObj.insertC168 (_c168);
                }
                if (_writeDB)
                {
                    _dbObj.insertC168Con2 (_c168);
                }
                // Marks that the root tag has been reached in extraction mode.
                if (_extractValuesFlag == 1)
                {
                    _extractValuesFlag = 2;
                }
                break;
            case ID_CONTRACT:
                // The counter is not advanced until the end tag, so the start and end of one
                // contract use the same slot.
                _contract [_cntContract].initialization ();
                _contract [_cntContract].checkTag (Contract.ID_INT_CONTRACT);
                break;
            default:
                break;
        } // case
        // The result is always 0; problems are reported through addError.
        return 0;
    } // validareStartTag


    /**
     * @genDecVal generat
     * @param tagIndex
     * pentru tagul inchis se aplica validarea coerentei
     */
    public int validareEndTag (int tagIndex)
    {
        // Stays null unless validariFinale runs. Null means no file transfer takes place.
        String  numarInregistrare = null;
        long    decIdRec;

        switch (tagIndex) {
        case ID_C168:
            _c168.aggregation (C168.ID_INT_C168);
            // The final database steps and transfers run only when no errors have been recorded.
            if (_writeDB && (getErrors () == 0))
            {
                if (_writeDB)
                {
                    numarInregistrare = _dbObj.validariFinale ();
                }
                // transfer prin SSH al fisierelor pentru declaratia inregistrata
                if (_writeDB && numarInregistrare != null)
                {
                    decIdRec = _info._decId;
                    // The zip folder is the last two digits of decId, padded to two characters.
                    // For example, decId 12307 gives 7, then "07", so the path is the padded
                    // sursaZipPath plus "07" plus a separator, which establishPath combines with
                    // decId and ".zip".
                    String caleFisier =  Params.establishPath
                                    (
                                        padPath
                                        (
                                            padPath (Params.getProperty ("sursaZipPath"))
                                            + ((decIdRec % 100 < 10) ? "0" : "") + Long.toString (decIdRec % 100)
                                        ),
                                        decIdRec, ".zip"
                                    );
                    // validator.TransferSSH se incarca prin reflectie
                    Class<?>        c = null;
                    Method          metoda = null;
                    String          r = null;     // rezultat metoda invocata
                    // Without caleSshC168 an RTransfer error is added, and break leaves the
                    // switch, skipping validariFinaleCon2.
                    String caleSsh = Params.getPath("caleSshC168");
                    if (caleSsh == null || caleSsh.trim().equals("")) {
                        addError(1, "RTransfer", "", "Eroare lipsa parametru caleSshC168 in fisierul de configurare", 3);
                        break;
                    }
                    caleSsh = caleSsh.trim();
                    // The remote base is the padded SSH directory plus the registration number;
                    // ".zip" or ".pdf" is appended later.
                    caleSsh = padPath(caleSsh) + numarInregistrare;
                    File fis = new File(caleFisier);
                    // zip-ul poate sa nu existe
                    if (fis.isFile()) {
                        // The transfer is sent only if the zip file exists. The class is looked up
                        // by name at run time, so any failure, such as a missing class or a method
                        // exception, becomes an RTransfer error.
                        try {
                            c = Class.forName("validator.TransferSSH"); // incarca obiectul corespunzator
                            metoda = c.getMethod("putGivenSSH", String.class, String.class, String.class);
                            // putGivenSSH is invoked as a static method. A non-null string it
                            // returns is treated as an error message.
                            r = (String) metoda.invoke(null, "sshConD163", caleFisier, caleSsh + ".zip");
                        } catch (Throwable e) {
                            addError(1, "RTransfer", "", "eroare apel metoda putGivenSSH: " + e.toString(), 3);
                            break;
                        }
                        if (r != null) {
                            addError(1, "RTransfer", "", r, 3);
                            break;
                        }
                    }
                    // transferul fisierului pdf
                    caleFisier = Params.establishPath(padPath(Params.getProperty("sursaaixPath")), decIdRec, ".pdf");
                    // Unlike the zip, the pdf transfer is attempted without checking that the file
                    // exists.
                    try {
                        c = Class.forName("validator.TransferSSH"); // incarca obiectul corespunzator
                        metoda = c.getMethod("putGivenSSH", String.class, String.class, String.class);
                        r = (String) metoda.invoke(null, "sshConD163", caleFisier, caleSsh + ".pdf");
                    } catch (Throwable e) {
                        addError(1, "RTransfer", "", "eroare apel metoda putGivenSSH: " + e.toString(), 3);
                        break;
                    }
                    if (r != null) {
                        addError(1, "RTransfer", "", r, 3);
                        break;
                    }
                }  // daca_inregistrare
                // Reached when both transfers succeed or when no registration number was returned.
                if (_writeDB)
                {
                    _dbObj.validariFinaleCon2 ();
                }
            }
            break; // C168
        case ID_CONTRACT:
            // Aggregates, stores and only then advances, so the next contract opens in a fresh
            // slot.
            _contract [_cntContract].aggregation (Contract.ID_INT_CONTRACT);
            if (_writeDB)
            {
                _dbObj.insertContractCon2 (_contract [_cntContract]);
            }
            _cntContract++;
            break; // Contract
        default:
            break;
        } // case
        return 0;
    } // validareEndTag


    protected void endDeclaratie (int code)
    {
        // Requires getDbAccess to have run first so that _dbObj is set.
        _dbObj.endDeclaratie (code);
    } // endDeclaratie
    
    /**
     * Returns null unchanged. Otherwise it appends File.separator unless the path already ends in
     * a slash or backslash, so on Unix "/data/zip" becomes "/data/zip/".
     */
    private static String padPath(String path) {
        if (path == null) {
            return path;
        }
        if (!(path.endsWith("/") || path.endsWith("\\"))) {
            path = path + File.separator;
        }
        return path;
    } // padPath


} // class
