/*
 * Validates the attributes of one root tag and then checks rules that link them. checkTag reads
 * each attribute through the shared validator in a fixed order, copying the text, the parsed
 * integer and the pass flag into this object's fields. aggregation then tests cross-field rules on
 * those stored values, and initialization clears them so a later document starts from nulls, zeros
 * and false.
 */
package brivaza.v0;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

public class C168 extends DataObjectRoot {
    /**
     * Passed to the base constructor as the number of tags this object tracks; the root is the
     * only one, at index ID_INT_C168.
     */
    static final public int TAG_COUNT=1;
    // codul obiectului 'root' - denumirea in forma canonica a tagului; 
    static final public int ID_INT_C168=0;
    
    Set<String> _listaPerechiUnicitate=new TreeSet<String>();
    
    long _id;
    String _dataInregistrare;
    String _numarInregistrare;
    /**
     * Each attribute keeps its raw text, a _f integer filled from the validator's parsed value
     * where one is read, and an _ok flag telling whether its check passed.
     */
    String _an;
    long _an_f;
    boolean _an_ok;
    String _luna;
    long _luna_f;
    boolean _luna_ok;
    
    String _den_L;
    boolean _den_L_ok;
    
    String _cui;
    boolean _cui_ok;
    String _judet_L;
    long _judet_L_f;
    boolean _judet_L_ok;
    String _sector_L;
    long _sector_L_f;
    boolean _sector_L_ok;
    String _localit_L;
    boolean _localit_L_ok;
    String _adresa_L;
    boolean _adresa_L_ok;
    String _codp_L;
    boolean _codp_L_ok;
    String _tel_L;
    long _tel_L_f;
    boolean _tel_L_ok;
    String _email_L;
    boolean _email_L_ok;
    String _ufisc_L;
    boolean _ufisc_L_ok;

    public C168(ValidatorImpl validator,DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
    }
    
    public void checkTag(int index) {
        startValidation(index);
        // The validator returns the text but leaves the parsed integer and pass flag in shared
        // fields, so each pair is copied before the next call overwrites them.
        _an=_validator.nextAttributeInInterval(2019l,2100l,"an",0,1,1);
        _an_f=_validator._integerValue;
        _an_ok=_validator._attributeOK;
        // Interval 12 to 12 accepts only month 12.
        _luna=_validator.nextAttributeInInterval(12l,12l,"luna",0,1,1);
        _luna_f=_validator._integerValue;
        _luna_ok=_validator._attributeOK;
        // With the extract-values flag at 1, only an and luna are read and the method leaves
        // before endValidation.
        if(_validator._extractValuesFlag==1) return;
        
        _den_L=_validator.nextAttribute("den_L",200,4,1);
        _den_L_ok=_validator._attributeOK;
        _cui=_validator.nextAttributeAsCif("cui",1);
        _cui_ok=_validator._attributeOK;
        _judet_L=_validator.nextAttributeInList(_params._listaCodJud,"judet_L",0,1,1);
        _judet_L_f=_validator._integerValue;
        _judet_L_ok=_validator._attributeOK;
        _sector_L=_validator.nextAttributeInInterval(1l,6l,"sector_L",0,1,0);
        _sector_L_f=_validator._integerValue;
        _sector_L_ok=_validator._attributeOK;
        _localit_L=_validator.nextAttribute("localit_L",50,4,1);
        _localit_L_ok=_validator._attributeOK;
        _adresa_L=_validator.nextAttribute("adresa_L",200,4,1);
        _adresa_L_ok=_validator._attributeOK;
        _codp_L=_validator.nextAttribute("codp_L",6,4,0);
        _codp_L_ok=_validator._attributeOK;
        _tel_L=_validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_10, "tel_L",0,1,0);
        _tel_L_f=_validator._integerValue;
        _tel_L_ok=_validator._attributeOK;
        _email_L=_validator.nextAttribute("email_L",200,4,0);
        _email_L_ok=_validator._attributeOK;
        // ufisc_L must be one of the listed values; aggregation also compares its first two
        // characters with judet_L.
        _ufisc_L=_validator.nextAttributeInList(_params._ufisc,"ufisc_L",256,4,0);
        _ufisc_L_ok=_validator._attributeOK;
        endValidation(index);
    }
    
    public void aggregation(int index) {
        // A cui that starts with 9 and is 13 characters long counts as a NIF. R14a.1 and R14a.2
        // together require ufisc_L exactly when cui is a NIF. An absent cui (null) takes
        // neither rule.
        if(_cui!=null && _cui.startsWith("9") && _cui.length()==13 && _ufisc_L==null)
            _validator.addError(1,"R14a.1","", _validator.fillParams(" campul 'Organ fiscal competent' trebuie completat daca cui-ul este un NIF", new Object[0]));
        // Example: a cui of 8 digits together with a filled ufisc_L fails here, while the same
        // ufisc_L with a 13-character cui starting with 9 passes.
        if(_cui!=null && (!_cui.startsWith("9") || _cui.length()!=13) && _ufisc_L!=null)
            _validator.addError(1,"R14a.2","", _validator.fillParams(" campul 'Organ fiscal competent' nu trebuie completat daca cui-ul nu este un NIF", new Object[0]));
        // Compares text, not numbers: ufisc_L 1203 passes only when judet_L is the string 12.
        if(_ufisc_L!=null && !_ufisc_L.substring(0, 2).equals(_judet_L))
            _validator.addError(1,"R14a.3","", _validator.fillParams("Primele doua cifre din campul ' Organ fiscal competent '(@0@) trebuie sa fie egale cu judet_L (@1@)", new Object[]{_ufisc_L.substring(0, 2),_judet_L}));

    }
    
    /**
     * Resets the attribute fields and the pair set, so rules in aggregation that test for null see
     * only the current document's values.
     */
    public void initialization() {
        _listaPerechiUnicitate.clear();
        
        _an=null;
        _an_f=0l;
        _an_ok=false;

        _luna=null;
        _luna_f=0l;
        _luna_ok=false;

        _den_L=null;
        _den_L_ok=false;

        _cui=null;
        _cui_ok=false;

        _judet_L=null;
        _judet_L_f=0l;
        _judet_L_ok=false;

        _sector_L=null;
        _sector_L_f=0l;
        _sector_L_ok=false;

        _localit_L=null;
        _localit_L_ok=false;

        _adresa_L=null;
        _adresa_L_ok=false;

        _codp_L=null;
        _codp_L_ok=false;

        _tel_L=null;
        _tel_L_f=0l;
        _tel_L_ok=false;

        _email_L=null;
        _email_L_ok=false;

        _ufisc_L=null;
        _ufisc_L_ok=false;
       
    }

}
