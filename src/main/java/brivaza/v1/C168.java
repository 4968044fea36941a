package brivaza.v1;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

/**
 * @genDecVal generat
 * obiectivizare formular C168
 * @javapp.genId ID_INT_C168
 */
public class C168 extends DataObjectRoot
{
    /**
     * numar taguri in clasa - include si nivelul formular (root)
     */
    public static final int TAG_COUNT = 1;
    public static final int ID_INT_C168 = 0;
    /**
     * lista perechi unice
     */
    Set<String> _listaPerechiUnicitate;

    long   _id;

    String _dataInregistrare;

    String _numarInregistrare;


    /**
     * constructor
     */
    public C168 (ValidatorImpl parent,
                 DataObjectRoot topParent)
    {
        super (parent, topParent, TAG_COUNT);
        // Kept for the whole life of the object. initialization() empties it for each new
        // document.
        _listaPerechiUnicitate = new TreeSet<String> ();
    } // constructor




    /**
     * @genDecVal generat
     * @javapp.genId ID_an
     * @javapp.genDecl
     */
    String _an;

    long   _an_f;

    boolean _an_ok;


    /**
     * @genDecVal generat
     * @javapp.genId ID_luna
     * @javapp.genDecl
     */
    String _luna;

    long   _luna_f;

    boolean _luna_ok;


    /**
     * @anof Nume declarant
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_nume_decl
     * @javapp.genDecl nume_decl
     */
    String _nume_decl;

    boolean _nume_decl_ok;


    /**
     * @anof Prenume declarant
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_pren_decl
     * @javapp.genDecl pren_decl
     */
    String _pren_decl;

    boolean _pren_decl_ok;


    /**
     * @anof Functia declarant
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_func_decl
     * @javapp.genDecl func_decl
     */
    String _func_decl;

    boolean _func_decl_ok;


    /**
     * @anof Prezenta declaratie rectificativa
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_d_rec
     * @javapp.genDecl d_rec
     */
    String _d_rec;

    long   _d_rec_f;

    boolean _d_rec_ok;


    /**
     * @anof Denumirea contribuabilului
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_den_L
     * @javapp.genDecl den_L
     */
    String _den_L;

    boolean _den_L_ok;


    /**
     * @anof CIF
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_cif
     * @javapp.genDecl cif
     */
    String _cif;

    boolean _cif_ok;


    /**
     * @anof Reprezentant Legal
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_RS_L
     * @javapp.genDecl RS_L
     */
    String _RS_L;

    long   _RS_L_f;

    boolean _RS_L_ok;


    /**
     * @anof Cod judet
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_judet_L
     * @javapp.genLista A _listaCodJud
     * @javapp.genDecl _judet_L
     */
    String _judet_L;

    long   _judet_L_f;

    boolean _judet_L_ok;


    /**
     * @anof Cod localitate
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_cod_localit_L
     * @javapp.genDecl cod_localit_L
     */
    String _cod_localit_L;

    long   _cod_localit_L_f;

    boolean _cod_localit_L_ok;


    /**
     * @anof Cod strada
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_cod_strada_L
     * @javapp.genDecl cod_strada_L
     */
    String _cod_strada_L;

    long   _cod_strada_L_f;

    boolean _cod_strada_L_ok;


    /**
     * @anof Denumire localitate
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_localit_L
     * @javapp.genDecl localit_L
     */
    String _localit_L;

    boolean _localit_L_ok;


    /**
     * @anof Strada
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_strada_L
     * @javapp.genDecl strada_L
     */
    String _strada_L;

    boolean _strada_L_ok;


    /**
     * @anof Numar
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_nr_L
     * @javapp.genDecl nr_L
     */
    String _nr_L;

    boolean _nr_L_ok;


    /**
     * @anof Tara
     * @anel optional
     * @genDecVal generat
     * @javapp.genId ID_tara_L
     * @javapp.genLista A _listaTari
     * @javapp.genDecl tara_L
     */
    String _tara_L;

    boolean _tara_L_ok;


    /**
     * @anof Adresa completa
     * @anel optional
     * @genDecVal generat
     * @javapp.genId ID_adresa_L
     * @javapp.genDecl adresa_L
     */
    String _adresa_L;

    boolean _adresa_L_ok;


    /**
     * @anof Codul postal
     * @anel optional
     * @genDecVal generat
     * @javapp.genId ID_codp_L
     * @javapp.genDecl codp_L
     */
    String _codp_L;

    boolean _codp_L_ok;


    /**
     * @anof Telefon contact
     * @anel optional
     * @genDecVal generat
     * @javapp.genId ID_tel_L
     * @javapp.genDecl tel_L
     */
    String _tel_L;

    long   _tel_L_f;

    boolean _tel_L_ok;


    /**
     * @anof Email contact
     * @anel optional
     * @genDecVal generat
     * @javapp.genId ID_email_L
     * @javapp.genDecl email_L
     */
    String _email_L;

    boolean _email_L_ok;


    /**
     * @anof Organ Fiscal Competent
     * @anel 
     * @genDecVal generat
     * @javapp.genId ID_ufisc_L
     * @javapp.genLista C _ufisc
     * @javapp.genDecl ufisc_L
     */
    String _ufisc_L;

    boolean _ufisc_L_ok;





    /**
     * @genDecVal generat
     * eventuale actiuni la inceputul validarilor atributelor
     */
    public void checkTag (int tagIndex)
    {
        // The tag's previously stored attribute list is loaded first. The reads below depend on
        // it.
        startValidation (tagIndex);

        // Reads happen in a fixed order. After each read, _integerValue and _attributeOK are
        // copied at once, because the next read overwrites them.
        _an = _validator.nextAttributeInInterval (2023L, 2100L, "an", 0, 1, 1);
        _an_f = _validator._integerValue;
        _an_ok = _validator._attributeOK;

        // Both bounds are 12, so the range holds a single month value.
        _luna = _validator.nextAttributeInInterval (12L, 12L, "luna", 0, 1, 1);
        _luna_f = _validator._integerValue;
        _luna_ok = _validator._attributeOK;

        // in mod extractie se iese imediat dupa an, luna
        if (_validator._extractValuesFlag == 1)
        {
            return;
        }

        _nume_decl = _validator.nextAttribute ("nume_decl", 75, 4, 1);
        _nume_decl_ok = _validator._attributeOK;

        _pren_decl = _validator.nextAttribute ("pren_decl", 75, 4, 1);
        _pren_decl_ok = _validator._attributeOK;

        _func_decl = _validator.nextAttribute ("func_decl", 50, 4, 1);
        _func_decl_ok = _validator._attributeOK;

        _d_rec = _validator.nextAttributeInInterval (0L, 1L, "d_rec", 0, 1, 1);
        _d_rec_f = _validator._integerValue;
        _d_rec_ok = _validator._attributeOK;

        _den_L = _validator.nextAttribute ("den_L", 200, 4, 1);
        _den_L_ok = _validator._attributeOK;

        _cif = _validator.nextAttributeAsCif ("cif", 1);
        _cif_ok = _validator._attributeOK;

        _RS_L = _validator.nextAttributeInInterval (1L, 2L, "RS_L", 0, 1, 1);
        _RS_L_f = _validator._integerValue;
        _RS_L_ok = _validator._attributeOK;

        _judet_L = _validator.nextAttributeInList (_params._listaCodJud, "judet_L", 0, 1, 0);
        _judet_L_f = _validator._integerValue;
        _judet_L_ok = _validator._attributeOK;

        _cod_localit_L = _validator.nextAttributeInInterval (DECConst.LONG_0, DECConst.LONG_6, "cod_localit_L", 0, 1, 0);
        _cod_localit_L_f = _validator._integerValue;
        _cod_localit_L_ok = _validator._attributeOK;

        _cod_strada_L = _validator.nextAttributeInInterval (DECConst.LONG_0, DECConst.LONG_5, "cod_strada_L", 0, 1, 0);
        _cod_strada_L_f = _validator._integerValue;
        _cod_strada_L_ok = _validator._attributeOK;

        _localit_L = _validator.nextAttribute ("localit_L", 100, 4, 1);
        _localit_L_ok = _validator._attributeOK;

        _strada_L = _validator.nextAttribute ("strada_L", 100, 4, 1);
        _strada_L_ok = _validator._attributeOK;

        _nr_L = _validator.nextAttribute ("nr_L", 10, 4, 1);
        _nr_L_ok = _validator._attributeOK;

        _tara_L = _validator.nextAttributeInList (_params._listaTari, "tara_L", 2, 4, 0);
        _tara_L_ok = _validator._attributeOK;

        _adresa_L = _validator.nextAttribute ("adresa_L", 200, 4, 0);
        _adresa_L_ok = _validator._attributeOK;

        _codp_L = _validator.nextAttribute ("codp_L", 6, 4, 0);
        _codp_L_ok = _validator._attributeOK;

        _tel_L = _validator.nextAttributeInInterval (DECConst.LONG_0, DECConst.LONG_10, "tel_L", 0, 1, 0);
        _tel_L_f = _validator._integerValue;
        _tel_L_ok = _validator._attributeOK;

        _email_L = _validator.nextAttribute ("email_L", 200, 4, 0);
        _email_L_ok = _validator._attributeOK;

        _ufisc_L = _validator.nextAttributeInList (_params._ufisc, "ufisc_L", 6, 4, 0);
        _ufisc_L_ok = _validator._attributeOK;

        // Saves the updated attribute list under this tag index. TAG_COUNT is 1, so only index 0
        // exists.
        endValidation (tagIndex);
    } // checkTag


    /**
     * @genDecVal generat
     * validarea globala la nivelul ansamblu de atribute
     */
    public void aggregation (int tagIndex)
    {
        // _RS_L_f stays 0 when RS_L is missing, so neither RS_L rule fires then.
        if (_RS_L_f == 1 &&
            _judet_L == null)
        {
            _validator.addError (1, "R8a",  "",
                                 _validator.fillParams ("RS_L (@0@) este 1, atunci judet_L (@1@) trebuie sa fie completat",
                                        new Object [] {_RS_L, _judet_L}));
        }

        if (_RS_L_f == 2 &&
            _tara_L == null)
        {
            _validator.addError (1, "R8e",  "",
                                 _validator.fillParams ("RS_L (@0@) este 2, atunci tara_L (@1@) trebuie sa fie completat",
                                        new Object [] {_RS_L, _tara_L}));
        }

        // Daca CUI-ul este NIF atunci completarea Organ fiscal competent este obligatorie.
        if (_cif != null && (_cif.startsWith("9") && _cif.length() == 13) && _ufisc_L == null) {
            // A CIF is treated as a NIF when it starts with "9" and is 13 characters long. Only
            // then is the tax office field required.
            _validator.addError(1, "R9.1", "", _validator.fillParams(" campul 'Organ fiscal competent' trebuie completat daca cui-ul este un NIF", new Object[0]));
        }

        // Daca CUI-ul nu este NIF atunci campul Organ fiscal competent trebuie sa nu fie completat.
        if (_cif != null && !(_cif.startsWith("9") && _cif.length() == 13) && _ufisc_L != null) {
            // The reverse rule: for any other CIF the tax office field must stay empty.
            _validator.addError(1, "R9.2", "", _validator.fillParams(" campul 'Organ fiscal competent' nu trebuie completat daca cui-ul nu este un NIF", new Object[0]));
        }

        // Primele doua cifre din codul organului fiscal trebuie sa corespunda cu judetul completat la adresa contribuabilului
        if (_ufisc_L != null && !_ufisc_L.substring(0, 2).equals(_judet_L)) {
            // Compares the first two characters as text with the county code as entered. For
            // example, "120456" has to go with judet_L "12".
            _validator.addError(1, "R9.3", "", _validator.fillParams("Primele doua cifre din campul ' Organ fiscal competent '(@0@) trebuie sa fie egale cu judet_L (@1@)", new Object[]{_ufisc_L.substring(0, 2), _judet_L}));
        }
    } // aggregation


    /**
     * @genDecVal javapp
     * @javapp.gen
     * initializare date continute
     */
    public void initialization ()
    {
        // Runs at each root start tag so nothing carries over between documents that reuse this
        // object.
        _listaPerechiUnicitate.clear ();
        _an = null;

        _an_f = 0;

        _an_ok = false;

        _luna = null;

        _luna_f = 0;

        _luna_ok = false;

        _nume_decl = null;

        _nume_decl_ok = false;

        _pren_decl = null;

        _pren_decl_ok = false;

        _func_decl = null;

        _func_decl_ok = false;

        _d_rec = null;

        _d_rec_f = 0;

        _d_rec_ok = false;

        _den_L = null;

        _den_L_ok = false;

        _cif = null;

        _cif_ok = false;

        _RS_L = null;

        _RS_L_f = 0;

        _RS_L_ok = false;

        _judet_L = null;

        _judet_L_f = 0;

        _judet_L_ok = false;

        _cod_localit_L = null;

        _cod_localit_L_f = 0;

        _cod_localit_L_ok = false;

        _cod_strada_L = null;

        _cod_strada_L_f = 0;

        _cod_strada_L_ok = false;

        _localit_L = null;

        _localit_L_ok = false;

        _strada_L = null;

        _strada_L_ok = false;

        _nr_L = null;

        _nr_L_ok = false;

        _tara_L = null;

        _tara_L_ok = false;

        _adresa_L = null;

        _adresa_L_ok = false;

        _codp_L = null;

        _codp_L_ok = false;

        _tel_L = null;

        _tel_L_f = 0;

        _tel_L_ok = false;

        _email_L = null;

        _email_L_ok = false;

        _ufisc_L = null;

        _ufisc_L_ok = false;
    } // initialization

} // class
