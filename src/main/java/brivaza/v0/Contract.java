/*
 * Holds one contract record of a C168 declaration and validates it in two passes. checkTag pulls
 * the contract's attributes from the shared validator in a fixed order and keeps three things for
 * each: the raw text, the parsed number or date where there is one, and the validator's OK flag.
 * aggregation then applies cross-field rules to those stored values and reports each broken rule
 * through the validator. It also registers the (nr_C, data_C) pair in a set owned by the parent
 * C168, so it must run after checkTag and with a C168 parent. initialization resets every
 * attribute so the instance can hold the next record.
 */
package brivaza.v0;

import dec.DECConst;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class Contract extends DataObjectRoot {
    // constante
    public static final int TAG_COUNT = 1;
    public static final int ID_INT_CONTRACT = 0;

    Set<String> _obligUnica = new TreeSet<String>();


    // model constructor
    public Contract(ValidatorImpl validator, DataObjectRoot parent)
    {
        // TAG_COUNT sizes the inherited attribute-descriptor cache to one slot, so startValidation
        // and endValidation can only index it with tag 0; any other tag passed to checkTag is out
        // of bounds.
        super(validator, parent, TAG_COUNT);
    }
    // tag
    String _ID_contract;
    /**
     * Each attribute is kept as a group of fields: the raw string, then for numeric or date
     * attributes a parsed value with the _f suffix, then an _ok flag copied from the validator
     * right after reading it.
     */
    long _ID_contract_f;
    boolean _ID_contract_ok;
    String _bifa_modif;
    long _bifa_modif_f;
    boolean _bifa_modif_ok;
    String _bifa_incet;
    long _bifa_incet_f;
    boolean _bifa_incet_ok;
    String _nr_cerere;
    boolean _nr_cerere_ok;
    String _nr_C;
    boolean _nr_C_ok;
    String _data_C;
    Date _data_C_f;
    boolean _data_C_ok;
    String _per1_C;
    Date _per1_C_f;
    boolean _per1_C_ok;
    String _per2_C;
    Date _per2_C_f;
    boolean _per2_C_ok;
    String _judet_C;
    long _judet_C_f;
    boolean _judet_C_ok;
    String _sector_C;
    long _sector_C_f;
    boolean _sector_C_ok;
    String _localit_C;
    boolean _localit_C_ok;
    String _adresa_C;
    boolean _adresa_C_ok;
    String _codp_C;
    boolean _codp_C_ok;
    String _nr_M;
    boolean _nr_M_ok;
    String _data_M;
    Date _data_M_f;
    boolean _data_M_ok;
    String _per1_M;
    Date _per1_M_f;
    boolean _per1_M_ok;
    String _per2_M;
    Date _per2_M_f;
    boolean _per2_M_ok;
    String _nr_S;
    boolean _nr_S_ok;
    String _data_S;
    Date _data_S_f;
    boolean _data_S_ok;
    String _motiv_S;
    boolean _motiv_S_ok;

    /**
     * Reads the attributes in the order below, between startValidation and endValidation. The
     * parsed value and the OK flag are fields on the validator that are shared across calls, so
     * each one is copied immediately after the call that produced it, before the next attribute is
     * read.
     */
    public void checkTag(int tag)
    {
        // Loads the attribute list cached for this tag into the validator; endValidation stores
        // the list returned by finalizeAttribCheck in its place, but only when that list is not
        // null.
        startValidation(tag);
        // The bounds for ID_contract come from DECConst constants; the parsed long lands in
        // _integerValue and the result of the check in _attributeOK.
        _ID_contract = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_4,
                                                          "ID_contract", 0, 1, 1);
        _ID_contract_f = _validator._integerValue;
        _ID_contract_ok = _validator._attributeOK;
        _bifa_modif = _validator.nextAttributeInInterval(0L, 1L,
                                                         "bifa_modif", 0, 1, 1);
        _bifa_modif_f = _validator._integerValue;
        _bifa_modif_ok = _validator._attributeOK;
        _bifa_incet = _validator.nextAttributeInInterval(0L, 1L,
                                                         "bifa_incet", 0, 1, 1);
        _bifa_incet_f = _validator._integerValue;
        _bifa_incet_ok = _validator._attributeOK;
        // Text attributes keep only the raw string and the OK flag. The rules in aggregation treat
        // a null string as an absent field.
        _nr_cerere = _validator.nextAttribute( "nr_cerere", 20, 4, 0);
        _nr_cerere_ok = _validator._attributeOK;
        _nr_C = _validator.nextAttribute( "nr_C", 20, 4, 1);
        _nr_C_ok = _validator._attributeOK;
        // Date attributes also copy _dateValue. The date rules in aggregation use these parsed
        // dates, not the raw text.
        _data_C = _validator.nextAttribute( "data_C", 0, 3, 1);
        _data_C_f = _validator._dateValue;
        _data_C_ok = _validator._attributeOK;
        _per1_C = _validator.nextAttribute( "per1_C", 0, 3, 1);
        _per1_C_f = _validator._dateValue;
        _per1_C_ok = _validator._attributeOK;
        _per2_C = _validator.nextAttribute( "per2_C", 0, 3, 0);
        _per2_C_f = _validator._dateValue;
        _per2_C_ok = _validator._attributeOK;
        // The allowed county codes come from _params, which the inherited constructor loaded
        // through setParams before checkTag could run.
        _judet_C = _validator.nextAttributeInList( _params._listaCodJud, "judet_C", 0, 1, 1);
        _judet_C_f = _validator._integerValue;
        _judet_C_ok = _validator._attributeOK;
        // Restricted to the interval 1..6, so a value such as 7 would be outside the interval.
        _sector_C = _validator.nextAttributeInInterval( 1L, 6L,
                                                          "sector_C", 0, 1, 0);
        _sector_C_f = _validator._integerValue;
        _sector_C_ok = _validator._attributeOK;
        _localit_C = _validator.nextAttribute( "localit_C", 50, 4, 1);
        _localit_C_ok = _validator._attributeOK;
        _adresa_C = _validator.nextAttribute( "adresa_C", 200, 4, 1);
        _adresa_C_ok = _validator._attributeOK;
        _codp_C = _validator.nextAttribute( "codp_C", 6, 4, 0);
        _codp_C_ok = _validator._attributeOK;
        _nr_M = _validator.nextAttribute( "nr_M", 20, 4, 0);
        _nr_M_ok = _validator._attributeOK;
        _data_M = _validator.nextAttribute( "data_M", 0, 3, 0);
        _data_M_f = _validator._dateValue;
        _data_M_ok = _validator._attributeOK;
        _per1_M = _validator.nextAttribute( "per1_M", 0, 3, 0);
        _per1_M_f = _validator._dateValue;
        _per1_M_ok = _validator._attributeOK;
        _per2_M = _validator.nextAttribute( "per2_M", 0, 3, 0);
        _per2_M_f = _validator._dateValue;
        _per2_M_ok = _validator._attributeOK;
        _nr_S = _validator.nextAttribute( "nr_S", 20, 4, 0);
        _nr_S_ok = _validator._attributeOK;
        _data_S = _validator.nextAttribute( "data_S", 0, 3, 0);
        _data_S_f = _validator._dateValue;
        _data_S_ok = _validator._attributeOK;
        _motiv_S = _validator.nextAttribute( "motiv_S", 200, 4, 0);
        _motiv_S_ok = _validator._attributeOK;

        endValidation(tag);
    }

    /**
     * Runs each rule below in turn with no early exit, so a single contract can collect several
     * errors. Each error is added at level 1 under its rule code. The flag rules compare the
     * parsed values of bifa_modif and bifa_incet with 0 or 1. The presence rules test whether the
     * raw strings are null.
     */
    public void aggregation(int tag)
    {
        // The cast needs the parent to be a C168, because the uniqueness rule at the end uses its
        // pair set.
        C168 c168 = (C168) _parent;

        // R21
        if (_bifa_modif_f == 1
            || _bifa_incet_f == 1)
        {
            // Example: with bifa_modif 1, bifa_incet 0 and no nr_cerere, R21 is raised here. R21.1
            // below is not checked, because it applies only when both flags are 0.
            if (_nr_cerere == null) {
                
                _validator.addError(1,
                    "R21",
                    "",
                    _validator.fillParams(" Daca unul din campurile " +
                        "bifa_modif sau " +
                        "bifa_incet " +
                        "este completat, atunci si " +
                        "nr_cerere trebuie completat", 
                    	new Object[] {}));
            }
        }
        
        // R21.1
        if (_bifa_modif_f == 0
            && _bifa_incet_f == 0)
            {
            // The inverse of R21: nr_cerere is allowed only when at least one of the two flags is
            // 1.
            if (_nr_cerere != null) {
                _validator.addError(1,
                    "R21.1",
                    "",
                    _validator.fillParams(" Daca campurile " +
                        "bifa_modif " +
                        "si bifa_incet " +
                        "nu sunt completate, atunci nr_cerere nu trebuie completat", 
                        		new Object[] {}));
            }
        }
        
        // R26
        if (_per2_C_f != null
            && _per1_C_f != null)
            {
            // Compares milliseconds and runs only when both dates were parsed. Example: per1_C
            // later than per2_C gives a smaller value for per2_C, so R26 fires. Equal dates pass.
            if ((_per2_C_f.getTime() < _per1_C_f.getTime())) {
                _validator.addError(1,
                    "R26",
                    "",
                    _validator.fillParams(" Daca per2_C este completat, atunci" +
                        " per2_C" +
                        " >=" +
                        " per1_C", 
                        new Object[] {}));
            }
        }
        
        // R33
        if (_bifa_modif_f == 1) {
            // R33 to R36.1 come in pairs on bifa_modif. With flag 1 the field must be present;
            // with flag 0 it must be absent.
            if (_nr_M == null) {
                _validator.addError(1,
                    "R33",
                    "",
                    _validator.fillParams(" Daca bifa_modif este completat, atunci " +
                        "nr_M " +
                        "trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R33.1
        if (_bifa_modif_f == 0) {
            if (_nr_M != null) {
                _validator.addError(1,
                    "R33.1",
                    "",
                    _validator.fillParams(" Daca bifa_modif nu este completat, atunci " +
                        "nr_M " +
                        "nu trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R34
        if (_bifa_modif_f == 1) {
            if (_data_M == null) {
                _validator.addError(1,
                    "R34",
                    "",
                    _validator.fillParams(" Daca bifa_modif este completat, atunci " +
                        "data_M " +
                        "trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R34.1
        if (_bifa_modif_f == 0) {
            if (_data_M != null) {
                _validator.addError(1,
                    "R34.1",
                    "",
                    _validator.fillParams(" Daca bifa_modif nu este completat, atunci " +
                        "data_M " +
                        "nu trebuie completat", 
                        new Object[] {}));
            }
        }

        // R36
        if (_bifa_modif_f == 1) {
            if (_per1_M == null) {
                _validator.addError(1,
                    "R36",
                    "",
                    _validator.fillParams(" Daca bifa_modif este completat, atunci " +
                        "per1_M " +
                        "trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R36.1
        if (_bifa_modif_f == 0) {
            if (_per1_M != null) {
                _validator.addError(1,
                    "R36.1",
                    "",
                    _validator.fillParams(" Daca bifa_modif nu este completat, atunci " +
                        "per1_M " +
                        "nu trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R37
        if (_bifa_modif_f == 0) {
            // R37 has only the "must be absent" direction for per2_M. When bifa_modif is 1, per2_M
            // is not required.
            if (_per2_M != null) {
                _validator.addError(1,
                    "R37",
                    "",
                    _validator.fillParams(" Daca bifa_modif nu este completat, atunci " +
                        "per2_M " +
                        "nu trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R37.1
        if (_per2_M_f != null
            && _per1_M_f != null)
            {
            // As with R26, this is skipped unless both period dates for M were parsed, and equal
            // dates are accepted.
            if ((_per2_M_f.getTime() < _per1_M_f.getTime())) {
                _validator.addError(1,
                    "R37.1",
                    "",
                    _validator.fillParams("Daca per2_M este completat, atunci" +
                        " per2_M" +
                        " >=" +
                        " per1_M", 
                        new Object[] {}));
            }
        }

        // R39
        if (_bifa_incet_f == 1) {
            if (_nr_S == null) {
                _validator.addError(1,
                    "R39",
                    "",
                    _validator.fillParams(" Daca bifa_incet este completat, atunci " +
                        "nr_S " +
                        "trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R39.1
        if (_bifa_incet_f == 0) {
            if (_nr_S != null) {
                _validator.addError(1,
                    "R39.1",
                    "",
                    _validator.fillParams(" Daca bifa_incet nu este completat, atunci " +
                        "nr_S " +
                        "nu trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R40
        if (_bifa_incet_f == 1) {
            if (_data_S == null) {
                _validator.addError(1,
                    "R40",
                    "",
                    _validator.fillParams(" Daca bifa_incet este completat, atunci " +
                        "data_S " +
                        "trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R40.1
        if (_bifa_incet_f == 0) {
            if (_data_S != null) {
                _validator.addError(1,
                    "R40.1",
                    "",
                    _validator.fillParams(" Daca bifa_incet nu este completat, atunci " +
                        "data_S " +
                        "nu trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R41
        if (_bifa_incet_f == 1) {
            if (_motiv_S == null) {
                _validator.addError(1,
                    "R41",
                    "",
                    _validator.fillParams(" Daca bifa_incet este completat, atunci " +
                        "motiv_S " +
                        "trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // R41.1
        if (_bifa_incet_f == 0) {
            if (_motiv_S != null) {
                _validator.addError(1,
                    "R41.1",
                    "",
                    _validator.fillParams(" Daca bifa_incet nu este completat, atunci " +
                        "motiv_S " +
                        "nu trebuie completat", 
                        new Object[] {}));
            }
        }
        
        // RUnicitate nr_C + data_C
        if(_nr_C != null && _data_C != null) {
            // The key joins the raw texts, so the pair is compared as written and not as a parsed
            // date. The set belongs to the parent, so the first contract with a given pair adds it
            // and each later contract with the same pair in the same C168 gets a RUnicitate error.
            // Example: two contracts with nr_C "12" and the same data_C text produce the key "12|"
            // followed by that text; the second one is rejected.
            String tuplu = _nr_C + "|" + _data_C;
            if (c168._listaPerechiUnicitate.contains(tuplu)) {            
                _validator.addError(1,
                		"RUnicitate",
                        "ERR – nu puteti avea mai multe aparitii pentru perechea (nr_C + data_C)",
                        _validator.fillParams("perechea (nr_C (@0@), data_C (@1@)) nu este unica",
                            new Object[] {_nr_C, _data_C}));
            } else {
            	// A duplicate is not added again, so the set holds each pair once.
            	c168._listaPerechiUnicitate.add(tuplu);
            }
        }
    }

    // initializations
    public void initialization()
    {
        // Returns every raw string to null, every parsed value to 0 or null and every flag to
        // false, so nothing from the previous record leaks into the next checkTag or aggregation.
        _ID_contract = null;
        _ID_contract_f = 0;
        _ID_contract_ok = false;
        _bifa_modif = null;
        _bifa_modif_f = 0;
        _bifa_modif_ok = false;
        _bifa_incet = null;
        _bifa_incet_f = 0;
        _bifa_incet_ok = false;
        _nr_cerere = null;
        _nr_cerere_ok = false;
        _nr_C = null;
        _nr_C_ok = false;
        _data_C = null;
        _data_C_f = null;
        _data_C_ok = false;
        _per1_C = null;
        _per1_C_f = null;
        _per1_C_ok = false;
        _per2_C = null;
        _per2_C_f = null;
        _per2_C_ok = false;
        _judet_C = null;
        _judet_C_f = 0;
        _judet_C_ok = false;
        _sector_C = null;
        _sector_C_f = 0;
        _sector_C_ok = false;
        _localit_C = null;
        _localit_C_ok = false;
        _adresa_C = null;
        _adresa_C_ok = false;
        _codp_C = null;
        _codp_C_ok = false;
        _nr_M = null;
        _nr_M_ok = false;
        _data_M = null;
        _data_M_f = null;
        _data_M_ok = false;
        _per1_M = null;
        _per1_M_f = null;
        _per1_M_ok = false;
        _per2_M = null;
        _per2_M_f = null;
        _per2_M_ok = false;
        _nr_S = null;
        _nr_S_ok = false;
        _data_S = null;
        _data_S_f = null;
        _data_S_ok = false;
        _motiv_S = null;
        _motiv_S_ok = false;
    }    
}
