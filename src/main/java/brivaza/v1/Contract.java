/*
 * Validates one rental-contract element. checkTag reads its attributes from the shared validator
 * and stores three things for each: the raw string, an optional parsed long or Date, and the
 * validator's OK flag. aggregation then applies cross-field rules to those stored values and
 * reports each failure through _validator.addError, so it must run after checkTag has filled the
 * fields. initialization sets every attribute field back to null, 0 or false. The parent object,
 * cast to C168, holds a set that catches repeated (cif_Ch, nr_I, data_I) keys across the Contract
 * objects that share it.
 */
package brivaza.v1;

import dec.DECConst;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * Validare tag contract de inchiriere
 */

public class Contract extends DataObjectRoot
{
  public static final int TAG_COUNT = 1; // Nr.tag-uri posibile
  public static final int ID_INT_CONTRACT = 0; // tag

  Set<String> _obligUnica = new TreeSet<String>();
 
 /**
  * Each attribute uses a raw string field and a boolean _ok field, and some also have a _f field
  * holding the parsed value. The _ok field is a copy of _validator._attributeOK taken right after
  * that attribute's read. aggregation treats a null string as "not filled in".
  */
 String _den_Ch;
 boolean _den_Ch_ok;                             

 String _cif_Ch;
 boolean _cif_Ch_ok;                             

 String _RS_Ch;
 /**
  * A long _f field holds _validator._integerValue as it stood right after the matching read.
  * aggregation compares these numbers, not the strings.
  */
 long _RS_Ch_f;
 boolean _RS_Ch_ok;                             

 String _judet_Ch;
 long _judet_Ch_f;
 boolean _judet_Ch_ok;                           

 String _cod_localit_Ch;
 long _cod_localit_Ch_f;
 boolean _cod_localit_Ch_ok;                           

 String _cod_strada_Ch;
 long _cod_strada_Ch_f;
 boolean _cod_strada_Ch_ok;                            

 String _localit_Ch;
 boolean _localit_Ch_ok;                           

 String _strada_Ch;
 boolean _strada_Ch_ok;                            

 String _nr_Ch;
 boolean _nr_Ch_ok;                            

 String _tara_Ch;
 boolean _tara_Ch_ok;                              

 String _adresa_Ch;
 boolean _adresa_Ch_ok;                            

 String _codp_Ch;
 boolean _codp_Ch_ok;                             

 String _tel_Ch;
 long _tel_Ch_f;
 boolean _tel_Ch_ok;                              

 String _email_Ch;
 boolean _email_Ch_ok;                             

 String _fractie_n1;
 long _fractie_n1_f;
 boolean _fractie_n1_ok;                          

 String _fractie_n2;
 long _fractie_n2_f;
 boolean _fractie_n2_ok;                           

 String _proc_n3;
 long _proc_n3_f;
 boolean _proc_n3_ok;                             

 String _ID_contract;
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

 String _nr_I;
 boolean _nr_I_ok;               

 String _data_I;
 /**
  * A Date _f field holds _validator._dateValue from the matching read. R26 and R37.1 skip the
  * comparison when either date is null.
  */
 Date _data_I_f;
 boolean _data_I_ok;                           

 String _per1_C;
 Date _per1_C_f;
 boolean _per1_C_ok;                    

 String _per2_C;
 Date _per2_C_f;
 boolean _per2_C_ok;                   

 String _bifa_bun;
 long _bifa_bun_f;
 boolean _bifa_bun_ok;    

 String _judet_C;
 long _judet_C_f;
 boolean _judet_C_ok;                    

 String _cod_localit_C;
 long _cod_localit_C_f;
 boolean _cod_localit_C_ok;                            

 String _cod_strada_C;
 long _cod_strada_C_f;
 boolean _cod_strada_C_ok;                             

 String _localit_C;
 boolean _localit_C_ok;                          

 String _strada_C;
 boolean _strada_C_ok;                         

 String _nr_C;
 boolean _nr_C_ok;                           

 String _adresa_C;
 boolean _adresa_C_ok;                           

 String _codp_C;
 boolean _codp_C_ok;                         

 String _chirie1; 
 long _chirie1_f;
 boolean _chirie1_ok;                         

 String _moneda1;
 boolean _moneda1_ok;                         

 String _mobil;
 boolean _mobil_ok;                         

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

 String _chirie2;
 long _chirie2_f;
 boolean _chirie2_ok;                         

 String _moneda2;
 boolean _moneda2_ok;                       

 String _nr_S;
 boolean _nr_S_ok;                      

 String _data_S;
 Date _data_S_f;
 boolean _data_S_ok;                           

 String _motiv_S;
 boolean _motiv_S_ok;                      


  /////////////////////////////////////////////////////////////////////////////////////////////////////
  public Contract(ValidatorImpl validator, DataObjectRoot parent)
  {
    // Passes TAG_COUNT (1) to the base class, which matches the single tag index ID_INT_CONTRACT
    // (0).
    super(validator, parent, TAG_COUNT);
  }

  /////////////////////////////////////////////////////////////////////////////////////////////////////
  public void checkTag(int tagNo)
  {
    // startValidation and endValidation bracket the reads. Each read is followed at once by copies
    // of _integerValue, _dateValue and _attributeOK, because those validator fields describe the
    // most recent read and a later call may replace them.
    startValidation(tagNo);

	_den_Ch = _validator.nextAttribute("den_Ch", 200, 4, 1);
	_den_Ch_ok = _validator._attributeOK;
		
	_cif_Ch = _validator.nextAttribute("cif_Ch", 20, 4, 1);
	_cif_Ch_ok = _validator._attributeOK;
		
	// RS_Ch selects the branch in aggregation. A value of 1 turns on the CUI/NIF check on cif_Ch
	// and requires judet_Ch. A value of 2 requires tara_Ch.
	_RS_Ch = _validator.nextAttributeInInterval(1, 2, "RS_Ch", 0, 1, 1);
	_RS_Ch_f = _validator._integerValue;
	_RS_Ch_ok = _validator._attributeOK;
		
	// judet_Ch is checked against _params._listaCodJud. Its numeric copy is stored here, but
	// aggregation only tests the string for null.
	_judet_Ch = _validator.nextAttributeInList(_params._listaCodJud, "judet_Ch", 0, 1, 0);
	_judet_Ch_f = _validator._integerValue;
	_judet_Ch_ok = _validator._attributeOK;

	_cod_localit_Ch = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_6, "cod_localit_Ch", 0, 1, 0);
	_cod_localit_Ch_f = _validator._integerValue;
	_cod_localit_Ch_ok = _validator._attributeOK;
		
	_cod_strada_Ch = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_5, "cod_strada_Ch", 0, 1, 0);
	_cod_strada_Ch_f = _validator._integerValue;
	_cod_strada_Ch_ok = _validator._attributeOK;

	_localit_Ch = _validator.nextAttribute("localit_Ch", 100, 4, 1);
	_localit_Ch_ok = _validator._attributeOK;
		
	_strada_Ch = _validator.nextAttribute("strada_Ch", 100, 4, 1);
	_strada_Ch_ok = _validator._attributeOK;
		
	_nr_Ch = _validator.nextAttribute("nr_Ch", 10, 4, 1);
	_nr_Ch_ok = _validator._attributeOK;
		
	// tara_Ch is checked against _params._listaTari, and no numeric copy is kept. R15e only needs
	// to know whether it is null.
	_tara_Ch = _validator.nextAttributeInList(_params._listaTari, "tara_Ch", 2, 4, 0);
	_tara_Ch_ok = _validator._attributeOK;
		
	_adresa_Ch = _validator.nextAttribute("adresa_Ch", 200, 4, 0);
	_adresa_Ch_ok = _validator._attributeOK;
		
	_codp_Ch = _validator.nextAttribute("codp_Ch", 6, 4, 0);
	_codp_Ch_ok = _validator._attributeOK;

	_tel_Ch = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_10, "tel_Ch", 0, 1, 0);
	_tel_Ch_f = _validator._integerValue;
	_tel_Ch_ok = _validator._attributeOK;		
	
	_email_Ch = _validator.nextAttribute("email_Ch", 200, 4, 0);
	_email_Ch_ok = _validator._attributeOK;	
	
	// The numeric copies of fractie_n1, fractie_n2 and proc_n3 feed R15j (n1 <= n2) and R15l
	// (proc_n3 <= 100). R183 tests only their strings.
	_fractie_n1 = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_3, "fractie_n1", 0, 1, 0);
	_fractie_n1_f = _validator._integerValue;
	_fractie_n1_ok = _validator._attributeOK;
	
	_fractie_n2 = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_3, "fractie_n2", 0, 1, 0);
	_fractie_n2_f = _validator._integerValue;
	_fractie_n2_ok = _validator._attributeOK;

	_proc_n3 = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_3, "proc_n3", 0, 1, 0);
	_proc_n3_f = _validator._integerValue;
	_proc_n3_ok = _validator._attributeOK;
	
	_ID_contract = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_4,"ID_contract", 0, 1, 1);
	_ID_contract_f = _validator._integerValue;
	_ID_contract_ok = _validator._attributeOK;
	
	// The numeric copy of bifa_modif drives the R33–R37 group: 1 requires the modification fields
	// and 0 forbids most of them.
	_bifa_modif = _validator.nextAttributeInInterval(0, 1, "bifa_modif", 0, 1, 1);
	_bifa_modif_f = _validator._integerValue;	
	_bifa_modif_ok = _validator._attributeOK;

	// The numeric copy of bifa_incet drives R39–R41: 1 requires nr_S, data_S and motiv_S, and 0
	// forbids them.
	_bifa_incet = _validator.nextAttributeInInterval(0, 1, "bifa_incet", 0, 1, 1);
	_bifa_incet_f = _validator._integerValue;	
	_bifa_incet_ok = _validator._attributeOK;
	
	_nr_cerere = _validator.nextAttribute("nr_cerere", 20, 4, 0);
	_nr_cerere_ok = _validator._attributeOK;
	
	_nr_I = _validator.nextAttribute("nr_I", 20, 4, 1);
	_nr_I_ok = _validator._attributeOK;
	
	// The parsed date is kept because aggregation compares per1/per2 pairs by getTime(), not by
	// their text.
	_data_I = _validator.nextAttribute("data_I", 0, 3, 1);
	_data_I_f = _validator._dateValue;	
	_data_I_ok = _validator._attributeOK;

	_per1_C = _validator.nextAttribute("per1_C", 0, 3, 1);
	_per1_C_f = _validator._dateValue;
	_per1_C_ok = _validator._attributeOK;

	_per2_C = _validator.nextAttribute("per2_C", 0, 3, 0);
	_per2_C_f = _validator._dateValue;
	_per2_C_ok = _validator._attributeOK;
	
	// The numeric copy of bifa_bun feeds R26a.1 (any value other than 1 forbids the C address
	// fields) and R26a.2 (2 requires mobil).
	_bifa_bun = _validator.nextAttributeInInterval(1, 2, "bifa_bun", 0, 1, 0);
	_bifa_bun_f = _validator._integerValue;	
	_bifa_bun_ok = _validator._attributeOK;

	_judet_C = _validator.nextAttributeInList(_params._listaCodJud, "judet_C", 0, 1,0);
	_judet_C_f = _validator._integerValue;
	_judet_C_ok = _validator._attributeOK;
	
	_cod_localit_C = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_5,"cod_localit_C", 0, 1, 0);
	_cod_localit_C_f = _validator._integerValue;	
	_cod_localit_C_ok = _validator._attributeOK;

	_cod_strada_C = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_6,"cod_strada_C", 0, 1, 0);
	_cod_strada_C_f = _validator._integerValue;	
	_cod_strada_C_ok = _validator._attributeOK;
	
	_localit_C = _validator.nextAttribute("localit_C", 100, 4, 0);
	_localit_C_ok = _validator._attributeOK;
	
	_strada_C = _validator.nextAttribute("strada_C", 100, 4, 0);
	_strada_C_ok = _validator._attributeOK;
	
	_nr_C = _validator.nextAttribute("nr_C", 10, 4, 0);
	_nr_C_ok = _validator._attributeOK;
	
	_adresa_C = _validator.nextAttribute("adresa_C", 200, 4, 0);
	_adresa_C_ok = _validator._attributeOK;
	
	_codp_C = _validator.nextAttribute("codp_C", 6, 4, 0);
	_codp_C_ok = _validator._attributeOK;	

	// The numeric copy of chirie1 is read by R29 with no null test on the string.
	_chirie1 = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15,"chirie1", 0, 1, 1);
	_chirie1_f = _validator._integerValue;
	_chirie1_ok = _validator._attributeOK;
		
	// moneda1 and moneda2 are both checked against the same list, _params._moneda1.
	_moneda1 = _validator.nextAttributeInList(_params._moneda1, "moneda1", 3, 4, 1);
	_moneda1_ok = _validator._attributeOK;
	
	_mobil = _validator.nextAttribute("mobil", 200, 4, 0);
	_mobil_ok = _validator._attributeOK;
	
	_nr_M = _validator.nextAttribute("nr_M", 20, 4, 0);
	_nr_M_ok = _validator._attributeOK;

	_data_M = _validator.nextAttribute("data_M", 0, 3, 0);
	_data_M_f = _validator._dateValue;
	_data_M_ok = _validator._attributeOK;
	
	_per1_M = _validator.nextAttribute("per1_M", 0, 3, 0);
	_per1_M_f = _validator._dateValue;
	_per1_M_ok = _validator._attributeOK;

	_per2_M = _validator.nextAttribute("per2_M", 0, 3, 0);
	_per2_M_f = _validator._dateValue;
	_per2_M_ok = _validator._attributeOK;
	
	_chirie2 = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15,"chirie2", 0, 1, 0);
	_chirie2_f = _validator._integerValue;
	_chirie2_ok = _validator._attributeOK;
		
	_moneda2 = _validator.nextAttributeInList(_params._moneda1, "moneda2", 3, 4, 0);
	_moneda2_ok = _validator._attributeOK;
		
	_nr_S = _validator.nextAttribute("nr_S", 20, 4, 0);
	_nr_S_ok = _validator._attributeOK;
	
	_data_S = _validator.nextAttribute("data_S", 0, 3, 0);
	_data_S_f = _validator._dateValue;
	_data_S_ok = _validator._attributeOK;

	_motiv_S = _validator.nextAttribute("motiv_S", 200, 4, 0);
	_motiv_S_ok = _validator._attributeOK;
	
    // Closes the validation opened by startValidation for the same tagNo.
    endValidation(tagNo);
  }

  /////////////////////////////////////////////////////////////////////////////////////////////////////
  public void aggregation(int tagNo)
  {
	  // An empty path is passed to each addError call in this method except the uniqueness error.
	  String ePath = "";
	  // The cast requires the parent to be a C168. Any other parent type throws ClassCastException
	  // here, before any rule runs.
	  C168 c168 = (C168)_parent;
		  
	  // R183 - fractie_n1 - fractie_n2 - proc_n3 se exclud reciproc
	  if (_fractie_n1 != null && _fractie_n2 != null &&_proc_n3 != null){
			  // Raised only when all three values are present. Any two of them together pass this
			  // rule.
			  _validator.addError(1, "R183", ePath,_validator.fillParams("fractie_n1, fractie_n2 si proc_n3 se exclud reciproc"));		  
	  }
	  
	  // 14. validare cif_Ch
	  if (_RS_Ch_f == 1 && _cif_Ch != null){
		  // The length of cif_Ch chooses the check. Up to 10 characters goes to checkCUI, exactly
		  // 13 goes to checkNIF, and any other length is reported as R_BT_14_lung. For example, an
		  // 11-character value never reaches either checker.
		  if (_cif_Ch.length() <= 10 ){
			  // A nonzero return from checkCUI is treated as failure. Zero passes silently.
			  if (_validator.checkCUI(_cif_Ch) != 0){
				  _validator.addError(1, "R_14_cui",ePath, _validator.fillParams("Cui ch / validare CUI (@0@) ",_cif_Ch));  		  
			  }
		  }
		  else {
			  if (_cif_Ch.length() == 13){
				  // A nonzero return from checkNIF is treated as failure, the same convention as
				  // checkCUI.
				  if (_validator.checkNIF(_cif_Ch) != 0){
					  _validator.addError(1, "R_14_nif",ePath, _validator.fillParams("cif_Ch incorect (@0@) /validare NIF ",_cif_Ch));  		
				  }
			  }
			  else
				  _validator.addError(1,"R_BT_14_lung",ePath,_validator.fillParams("cif_Ch incorect  (@0@) ", _cif_Ch));	  		   
		  }
	  }
	  
	  // R15e - judet_Ch - daca RS_Ch = 1 atunci judet_Ch trebuie sa fie completat
	  if (_RS_Ch_f == 1 && _judet_Ch == null){
		  // Tests only the string of judet_Ch, so a value that failed the list check but is
		  // non-null still satisfies this rule.
		  _validator.addError(1,"R15e",ePath, _validator.fillParams("RS_Ch (@0@) este 1, atunci judet_Ch (@1@) trebuie sa fie completat",_RS_Ch,_judet_Ch));		  
	  }
	  	  
	  // R15e tara_Ch - daca RS_Ch = 2 atunci tara_Ch trebuie sa fie completat
	  if (_RS_Ch_f == 2 && _tara_Ch == null){
		  // Same pattern as the judet rule above, applied to foreign holders (RS_Ch 2) and the
		  // country attribute.
		  _validator.addError(1,"R15e",ePath, _validator.fillParams("RS_Ch (@0@) este 2, atunci tara_Ch (@1@) trebuie sa fie completat",_RS_Ch,_tara_Ch));		  
	  }

  // R15j fractie_n1 - fractie_n2 - daca fractie_n1 != null si fractie_n2 != null atunci fractie_n1 <= fractie_n2
  if (_fractie_n1 != null && _fractie_n2 != null && _fractie_n1_f > _fractie_n2_f){
	  // Example: fractie_n1 3 and fractie_n2 2 give 3 > 2, which is reported. Equal values such as
	  // 2 and 2 pass.
	  _validator.addError(1,"R15j",ePath, _validator.fillParams("fractie_n1 (@0@) < fractie_n2 (@1@)", _fractie_n1,_fractie_n2));  	
  }
  
  // R15l proc_n3 <= 100
  if (_proc_n3 != null && _proc_n3_f > 100)
	  _validator.addError(1,"R15l",ePath,_validator.fillParams("proc_n3 (@0@) <=100", _proc_n3));  
  
  // R26  per2_C >= per1_C
  if (_per2_C_f != null && _per1_C_f != null && _per2_C_f.getTime() < _per1_C_f.getTime()){  		
	  // The comparison is in milliseconds, so identical dates pass. Example: per1_C on the 10th
	  // and per2_C on the 9th is reported. Rule R26 does not run unless both Date copies are
	  // non-null.
	  _validator.addError(1,"R26",ePath,_validator.fillParams("Daca per2_C (@0@) este completat, atunci per2_C (@0@) >= per1_C (@1@)", _per2_C,_per1_C));
  }

  // R26a.1 bifa_bun=1 daca (judet_C si localit_C si nr_C si adresa_C si codp_C) nu se completeaza)
  if (_bifa_bun != null &&_bifa_bun_f != 1 && (_judet_C != null || _localit_C != null || _nr_C != null || _adresa_C != null || _codp_C != null)){  		
	  // Fires when bifa_bun is present and not 1 while at least one of judet_C, localit_C, nr_C,
	  // adresa_C or codp_C is filled. Example: bifa_bun 2 with only codp_C given is reported.
	  _validator.addError(1,"R26a.1",ePath,_validator.fillParams("bifa_bun=1 (@0@) daca (judet_C (@1@) si localit_C (@2@) si nr_C (@3@) si adresa_C (@4@) si codp_C (@5@)) nu se completeaza)", _bifa_bun,_judet_C,_localit_C,_nr_C,_adresa_C,_codp_C));
  }
  
  // R26a.2 bifa_bun=2 daca mobil nu se completeaza
  if (_bifa_bun != null &&_bifa_bun_f == 2 && _mobil == null){  		
	  // Example: bifa_bun 2 with mobil null is reported. bifa_bun 1 never triggers this rule.
	  _validator.addError(1,"R26a.2",ePath,_validator.fillParams(" bifa_bun=2 (@0@) daca mobil (@1@) nu se completeaza)",_bifa_bun,_mobil));  	
  }
  
  // R29 chirie1 > 0
  if (_chirie1_f <= 0){  		
	  // Example: chirie1 "0" yields a numeric copy of 0 and is reported. Any positive value
	  // passes.
	  _validator.addError(1,"R29",ePath,_validator.fillParams("chirie1 (@0@) >0",_chirie1));  	
  }
 
  // R33 bifa_modif=1 => nr_M este completat
  if (_bifa_modif_f == 1 && _nr_M == null){  		
	  // R33 and R33.1 together tie nr_M to the flag. It must be present when bifa_modif is 1 and
	  // absent when bifa_modif is 0.
	  _validator.addError(1,"R33",ePath,_validator.fillParams("Daca bifa_modif=1 (@0@) , atunci nr_M (@1@) trebuie completat",_bifa_modif,_nr_M));  	
  }

  // R33.1 bifa_modif=0 => nr_M nu este completat
  if (_bifa_modif_f == 0 && _nr_M != null){  		
	  _validator.addError(1,"R33.1",ePath,_validator.fillParams("Daca bifa_modif (@0@) nu este completat, atunci nr_M (@1@) trebuie completat",_bifa_modif,_nr_M));  	
  }
  
  // R34 bifa_modif=1 => data_M este completat
  if (_bifa_modif_f == 1 && _data_M == null ){  		
	  // data_M follows the same required-when-1, forbidden-when-0 pairing as nr_M.
	  _validator.addError(1,"R34",ePath,_validator.fillParams("Daca bifa_modif=1 (@0@), atunci data_M (@1@) trebuie completat", _bifa_modif,_data_M)); 
  }

  // R34.1 bifa_modif=0 => data_M nu este completat
  if (_bifa_modif_f == 0 && _data_M != null){  		
	  _validator.addError(1,"R34.1",ePath,_validator.fillParams("Daca bifa_modif (@0@) nu este completat, atunci data_M (@1@) trebuie completat",_bifa_modif,_data_M));  	
  }
 
  // R36 bifa_modif=1=> per1_M este completat
  if (_bifa_modif_f == 1 && _per1_M == null){  		
	  // per1_M follows the same pairing as nr_M and data_M.
	  _validator.addError(1,"R36",ePath,_validator.fillParams("Daca bifa_modif=1 (@0@) , atunci per1_M (@1@) trebuie completat",_bifa_modif,_per1_M));  	
  }
 
  // R36.1 bifa_modif=0=> per1_M nu se completeaza
  if (_bifa_modif_f == 0 &&  _per1_M != null){  		
	  _validator.addError(1,"R36.1",ePath,_validator.fillParams("Daca bifa_modif (@0@) nu este completat, atunci per1_M (@1@) nu trebuie completat",_bifa_modif,_per1_M));  	
  }
 
  // R37 bifa_modif=0=> per2_M nu se completeaza
  if (_bifa_modif_f == 0 &&  _per2_M != null){  		
	  // per2_M is only forbidden when bifa_modif is 0. It is not required when bifa_modif is 1.
	  _validator.addError(1,"R37",ePath,_validator.fillParams("Daca bifa_modif (@0@) nu este completat, atunci per2_M (@1@) nu trebuie completat",_bifa_modif,_per2_M));  	
  }
 
  // R37.1 per2_M >= per1_M
  if (_per2_M_f != null && _per1_M_f != null &&  _per2_M_f.getTime() < _per1_M_f.getTime()){  		
	  // Example: per1_M on the 5th and per2_M on the 4th is reported. Both Date copies must be
	  // non-null for the check to run.
	  _validator.addError(1,"R37.1",ePath,_validator.fillParams("Daca per2_M (@0@) este completat, atunci per2_M > (@0@) = per1_M (@1@)",_per2_M,_per1_M));  	
  }

  // R35 bifa_modif=1 => chirie2 > 0
  if (_bifa_modif != null && _bifa_modif_f == 1 && _chirie2_f <= 0){  		
	  // Needs the bifa_modif string to be present. A chirie2 whose numeric copy is 0 or negative
	  // is then reported.
	  _validator.addError(1,"R35",ePath,_validator.fillParams("Daca bifa_modif (@0@) =1  atunci chirie2 (@1@) >0",_bifa_modif,_chirie2));  	
  }
  
  // R37b moneda2 - daca chirie2 > 0 atunci moneda2 #null
  if (_chirie2 != null && _chirie2_f > 0 && _moneda2 == null ){  		
	  // Example: chirie2 "500" with moneda2 null is reported. A chirie2 of 0 does not require a
	  // currency.
	  _validator.addError(1,"R37b",ePath,_validator.fillParams("moneda2 (@0@) #null daca chirie2 (@1@) >0",_moneda2,_chirie2));  	
  }
  
  // R39 bifa_incet=1 => nr_S este completat
  if (_bifa_incet_f == 1 && _nr_S == null){  		
	  // R39 and R39.1 tie nr_S to bifa_incet: it is required for 1 and forbidden for 0.
	  _validator.addError(1,"R39",ePath,_validator.fillParams("Daca bifa_incet (@0@) este completat, atunci nr_S (@1@) trebuie completat",_bifa_incet,_nr_S));  	
  }

  // R39.1 bifa_incet=0 => nu exista nr_S
  if (_bifa_incet_f == 0 && _nr_S != null){  		
	  _validator.addError(1,"R39.1",ePath,_validator.fillParams("Daca bifa_incet (@0@) nu este completat, atunci nr_S (@1@) nu trebuie completat",_bifa_incet,_nr_S));  	
  }
 
  // R40 bifa_incet=1 => data_S este completat
  if (_bifa_incet_f == 1 && _data_S == null){  		
	  // data_S uses the same required-when-1, forbidden-when-0 pairing as nr_S.
	  _validator.addError(1,"R40",ePath,_validator.fillParams("Daca bifa_incet (@0@) este completat, atunci data_S (@1@) trebuie completat",_bifa_incet,_data_S));  	
  }
 
  // R40.1 bifa_incet=0 => nu exista data_S
  if (_bifa_incet_f == 0 && _data_S != null){  		
	  _validator.addError(1,"R40.1",ePath,_validator.fillParams("Daca bifa_incet (@0@) nu este completat, atunci data_S (@1@) nu trebuie completat",_bifa_incet,_data_S));  	
  }

  // R41 bifa_incet=1 => motiv_S este completat
  if (_bifa_incet_f == 1 && _motiv_S == null){  		
	  // motiv_S completes the bifa_incet group with the same pairing.
	  _validator.addError(1,"R41",ePath,_validator.fillParams("Daca bifa_incet (@0@) este completat, atunci motiv_S (@1@) trebuie completat",_bifa_incet,_motiv_S));  	
  }
 
  // R41.1 bifa_incet=0 => nu exista motiv_S
  if (_bifa_incet_f == 0 && _motiv_S != null){  		
	  _validator.addError(1,"R41.1",ePath,_validator.fillParams(" Daca bifa_incet (@0@) nu este completat, atunci motiv_S (@1@) nu trebuie completat",_bifa_incet,_motiv_S));  	
  }

  
  // unicitatea perechii (cif_Ch, nr_I, data_I)
  if (_cif_Ch != null && _nr_I != null && _data_I != null){
	  // The key joins the raw strings with "|". Example: cif_Ch "123", nr_I "7" and a data_I
	  // string d give "123|7|" followed by d. Two elements differing only in date spelling
	  // therefore produce different keys.
	  String s = _cif_Ch + "|" + _nr_I + "|" + _data_I;
	  // The set lives on the C168 parent, so it spans every Contract with that parent. The first
	  // occurrence is stored and each later match is reported.
	  if (c168._listaPerechiUnicitate.contains(s)){
		  _validator.addError(1, "RUnicitate", "ERR \u2013 nu puteti avea mai multe aparitii pentru perechea (cif_Ch + nr_C + data_C)", 
				  _validator.fillParams("perechea (cif_Ch (@0@) nr_C (@1@), data_C (@2@)) nu este unica",_cif_Ch, _nr_I, _data_I));
	  }
	  else
		  c168._listaPerechiUnicitate.add(s);
  }
}    

  /////////////////////////////////////////////////////////////////////////////////////////////////////
  public void initialization()
  {    
    // Sets every attribute field back to its empty state so that no value from an earlier element
    // survives into the next checkTag and aggregation.
    _den_Ch = null;
    _den_Ch_ok = false;
  
    _cif_Ch = null;
    _cif_Ch_ok = false;
    _RS_Ch = null;
    // Resetting the long copies to 0 matters because rules such as bifa_modif_f == 0 and chirie1_f
    // <= 0 read only the numeric copy.
    _RS_Ch_f = 0;
    _RS_Ch_ok = false;
    
    _judet_Ch = null;
    _judet_Ch_f = 0;
    _judet_Ch_ok = false;
    
    _cod_localit_Ch = null;
    _cod_localit_Ch_f = 0;
    _cod_localit_Ch_ok = false;

    _cod_strada_Ch = null;
    _cod_strada_Ch_f = 0;
    _cod_strada_Ch_ok = false;
    
    _localit_Ch = null;
    _localit_Ch_ok = false;
    
    _strada_Ch = null;
    _strada_Ch_ok = false;
    
    _nr_Ch = null;
    _nr_Ch_ok = false;
    
    _tara_Ch = null;
    _tara_Ch_ok = false;
  
    _adresa_Ch = null;
    _adresa_Ch_ok = false;
    
    _codp_Ch = null;
    _codp_Ch_ok = false;
    
    _tel_Ch = null;
    _tel_Ch_f = 0;
    _tel_Ch_ok = false;
  
    _email_Ch = null;
    _email_Ch_ok = false;
     
    _fractie_n1 = null;
    _fractie_n1_f = 0;
    _fractie_n1_ok  = false;
           
    _fractie_n2 = null;
    _fractie_n2_f = 0;
    _fractie_n2_ok = false;
  
    _proc_n3 = null;
    _proc_n3_f = 0;
    _proc_n3_ok = false;
  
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
    
    _nr_I = null;
    _nr_I_ok = false;
    
    _data_I = null;
    // Null Date copies make R26 and R37.1 skip their comparisons until new dates are read.
    _data_I_f = null;
    _data_I_ok = false;
    
    _per1_C = null;
    _per1_C_f = null;
    _per1_C_ok = false;
  
    _per2_C = null;
    _per2_C_f = null;
    _per2_C_ok = false;
   
    _bifa_bun = null;
    _bifa_bun_f = 0;
    _bifa_bun_ok = false;

    _judet_C = null;
    _judet_C_f = 0;
    _judet_C_ok = false;
	
    _cod_localit_C = null;
    _cod_localit_C_f = 0;
    _cod_localit_C_ok = false;
	
    _cod_strada_C = null;
    _cod_strada_C_f = 0;
    _cod_strada_C_ok = false;
	
    _localit_C = null;
    _localit_C_ok = false;
	
    _strada_C = null;
    _strada_C_ok = false;
	
    _nr_C = null;
    _nr_C_ok = false;
 
    _adresa_C = null;
    _adresa_C_ok = false;
	
    _codp_C = null;
    _codp_C_ok = false;

    _chirie1 = null;
    _chirie1_f = 0;
    _chirie1_ok = false;
  
    _moneda1 = null;
    _moneda1_ok = false;
   
    _mobil = null;
    _mobil_ok = false;
    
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
  
    _chirie2 = null;
    _chirie2_f = 0;
    _chirie2_ok = false;
  
    _moneda2 = null;
    _moneda2_ok = false;
    
    _nr_S = null;
    _nr_S_ok = false;
  
    _data_S = null;
    _data_S_f = null;
    _data_S_ok = false;
  
    _motiv_S = null;
    _motiv_S_ok = false;    
  }
  
  /////////////////////////////////////////////////////////////////////////////////////////////////
  public double round(double x,int y)
  {
    // Builds n = 10^y by repeated multiplication. A y of 0 or less leaves n at 1, which rounds to
    // a whole number. Above y = 18 the long multiplication overflows.
    long n = 1;
    for (; y>0; y--)
      n*=10;

    // Scales, rounds half up with Math.round, then scales back. Example: round(1.237, 2) gives n =
    // 100, 123.7 rounds to 124, and the result is 1.24.
    return (double)Math.round(x * n) / n;
  }

}
