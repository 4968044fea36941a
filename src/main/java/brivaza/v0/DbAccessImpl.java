/*
 * Wraps the database side of a C168 declaration by using JDBC callable statements to call stored
 * procedures. connectDB prepares the calls on the primary connection. connectDB2 separately
 * obtains a secondary connection through reflection and prepares the copies used by the Con2
 * methods. The insert methods bind the header or contract fields as strings, execute the call and
 * pass the statement to the inherited establishResults. insertC168 must run before insertC168Con2
 * because it fills the id, date and registration number that the secondary call sends.
 * endDeclaratie commits or rolls back the secondary connection and then runs the closing procedure
 * on the primary one.
 */
package brivaza.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;

// component of connection to the data base
public class DbAccessImpl extends DECDbAccessRoot
{
    // insert error
    private CallableStatement cstmtErrors;

    // end declaratie
    private CallableStatement cstmtEndDeclaratie;

    // insert header message C168
    private CallableStatement cstmtC168;

    // insert contract
    private CallableStatement cstmtContract;

    // validari finale
	private CallableStatement cstmtValidariFinale;
	private CallableStatement cstmtValidariFinaleCon2;	

	// componente pentru con2
	private Connection _connection2;	
	/**
	 * These statements stay null until connectDB2 succeeds, so the Con2 methods need a prior
	 * successful connectDB2.
	 */
	private CallableStatement cstmtC168Con2;
	private CallableStatement cstmtContractCon2;
	private CallableStatement cstmtDelCon2;

    @Override
    public String connectDB(Connection conn)
    {
        String errMsg = null;
        try
        {
            // The superclass call comes first because the prepareCall lines below use the
            // inherited _connection. Any exception here or in the prepares replaces the returned
            // message with the exception text.
            errMsg = super.connectDB(conn);

            //table error
            cstmtErrors = _connection.prepareCall(
            		"{? = call dec_serv.insert_error_auto(?, ?)}");
            
            // end declaratie
            cstmtEndDeclaratie = _connection.prepareCall(
          		"{? = call c168_loader.end_declaratie(?, ?)}");            	

            // C168 header
            cstmtC168 = _connection.prepareCall(
        			"{? = call c168_loader.insert_C168(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            // contract
            cstmtContract = _connection.prepareCall(
                    		"{? = call c168_loader.insert_contract(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
            
    		// final validations
    		cstmtValidariFinale = _connection.prepareCall(
    				"{? = call c168_loader.validari_finale(?)}");       
            
        } catch(Throwable e) {
            errMsg = e.toString();
        }
        return errMsg;
    }

    // Connection2
    public void connectDB2(long decId, long bDelPrev) 
	  {
		  // The connection is made only once. Later calls only optionally delete the declaration's
		  // previous data and return, so the prepared statements are reused.
		  String detaliu = "conectare la BD secundara";
		  
		  // Daca exista deja conexiunea
		  if (_connection2 != null) {
			  // se sterg datele anterioare, daca trebuie
			  if (bDelPrev != 0) {
				  delCon2(decId);
			  }
			  return;
		  }
		  // Daca se va face conexiunea
		  try {
			 Class c = Class.forName("validator.DECConnection");
			 // getConnection is invoked as a static method (null target) on a class loaded by
			 // name, so no compile-time dependency on that class exists here.
			 Object conn2 = c.getMethod("getConnection", new Class[] {String.class}).invoke(null, new Object[] {"conD163"});
			 if (conn2 != null) {
				_connection2 = (Connection)conn2;
		        cstmtC168Con2 = _connection2.prepareCall(
            			"{? = call c168_loader.insert_C168(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
		        cstmtContractCon2 = _connection2.prepareCall(
		                		"{? = call c168_loader.insert_contract(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
		        cstmtDelCon2 = _connection2.prepareCall(
                				"{? = call c168_loader.delete_all(?, ?)}");

		        cstmtValidariFinaleCon2 = _connection2.prepareCall(
        				"{? = call c168_loader.validari_finale(?)}");
				        
		  		// se sterg datele anterioare, daca trebuie
				if (bDelPrev != 0) {
					delCon2(decId);
				}
				
			 } else {
				 String errMsg = (String)c.getMethod("getEroareConectare", new Class[] {}).invoke(null, new Object[] {});
				 // A blank or one-character message is replaced by a default. For example, " x "
				 // trims to "x", of length 1, and is replaced.
				 if (errMsg == null || errMsg.trim().length() <= 1) {
					 errMsg = "eroare conexiune secundara";
				 }
				 establishResults(errMsg, 4, detaliu);
			 }
		  } catch(Throwable e) {
				establishResults(e.toString(), 4, detaliu);
		  }
	  }

    // end declaratie
    public String endDeclaratie(int code)
    {
        String retError;
        int retCode = 0;
        String rez;
        
        // con2: rollback for negative codes, commit otherwise
    	try {
    		// A negative code rolls back the secondary work; zero or positive commits it. Nothing
    		// happens when connectDB2 never connected.
    		if (_connection2 != null) {
    			if (code < 0) {
    				_connection2.rollback();
    			} else {
    				_connection2.commit();
    			}
    		}
        } catch(Throwable e) {
        	rez = "connection2: " + e.toString();
        	retCode = 4;
        	// A failure on the secondary connection turns the code into -3 before the primary
        	// closing call, so the primary side is also told the declaration failed.
        	code = -3;
        	// terminare agent
        	try {
        		Class.forName("validator.DECConnection").getMethod("terminareAgentLaFinalDeclaratie", new Class[0]).invoke(null, new Object[0]);
        	} catch(Throwable ee) {}
        	rez = "eroare endDeclaratie: " + rez;
        	LogTrace.log(rez, 2);
        	insertErrorAuto("TErrEndDec2", rez);
        }

        try
        {
        	// endDeclaratie
            cstmtEndDeclaratie.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmtEndDeclaratie.registerOutParameter(2, java.sql.Types.INTEGER);
            cstmtEndDeclaratie.setInt(3, code);
            
            cstmtEndDeclaratie.execute();
        	try {
	            retError = cstmtEndDeclaratie.getString(1);
	            // This replaces the retCode of 4 set in the secondary catch, so the block below
	            // depends only on the primary call's outcome.
	            retCode = cstmtEndDeclaratie.getInt(2);
        	} catch(Throwable e) {
        		retCode = 4;
        		code = -3;
        		retError = e.toString();
        	}
        } catch(Throwable e) {
        	retCode = 4;
        	code = -3;
        	retError = e.toString();
        }
        
        // inserare eroare
        if (retCode > 1) {
        	// terminare agent
        	try {
        		Class.forName("validator.DECConnection").getMethod("terminareAgentLaFinalDeclaratie", new Class[0]).invoke(null, new Object[0]);
        	} catch(Throwable ee) {}
        	retError = "eroare endDeclaratie: " + retError;
        	LogTrace.log(retError, 2);
        	insertErrorAuto("TErrEndDec", retError);
        }

        return retError;
    }

    // inserts an automatic error record
    public String insertErrorAuto(String errorType,
                                     String errorContent)
    {
        String retError;

        // Never throws. It returns either the procedure's out text or the exception text, so
        // callers can log it without handling exceptions.
        try
        {
        	cstmtErrors.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmtErrors.setString(2, errorType);
            cstmtErrors.setString(3, errorContent);

            cstmtErrors.execute();
            retError = cstmtErrors.getString(1);
        } catch(Throwable e) {
            retError = e.toString();
        }

        return retError;
    }

    public String insertC168(C168 c168)
    {
		String detaliu = "C168";
		
        try
        {
        	// header
    		// setari parametri
            cstmtC168.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmtC168.registerOutParameter(2, java.sql.Types.INTEGER);
            // Parameters 15 to 17 are outputs from which the generated id, registration date and
            // registration number are read after execution.
            cstmtC168.registerOutParameter(15, java.sql.Types.BIGINT);
            cstmtC168.registerOutParameter(16, java.sql.Types.VARCHAR);
            cstmtC168.registerOutParameter(17, java.sql.Types.VARCHAR);
            
            cstmtC168.setString(3, c168._an);
            cstmtC168.setString(4, c168._luna);
            cstmtC168.setString(5, c168._den_L);
            cstmtC168.setString(6, c168._cui);
            cstmtC168.setString(7, c168._judet_L);
            cstmtC168.setString(8, c168._sector_L);
            cstmtC168.setString(9, c168._localit_L);
            cstmtC168.setString(10, c168._adresa_L);
            cstmtC168.setString(11, c168._codp_L);
            cstmtC168.setString(12, c168._tel_L);
            cstmtC168.setString(13, c168._email_L);
            cstmtC168.setString(14, c168._ufisc_L);

            // executie
        	cstmtC168.execute();

        	// citire id, data si numar inregistrare
        	c168._id = cstmtC168.getLong(15);
        	// Stored on the C168 object so that insertC168Con2 can send the same identifiers to
        	// the secondary database.
        	c168._dataInregistrare = cstmtC168.getString(16);
        	c168._numarInregistrare = cstmtC168.getString(17);
        	
        	return establishResults(cstmtC168, detaliu);
        } catch(Throwable e) {
        	return establishResults(e.toString(), 4, detaliu);
        }
    }
    
    public String insertC168Con2(C168 c168)
    {
		String detaliu = "C168 con2";
		
        try
        {
        	// header
    		// setari parametri
            cstmtC168Con2.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmtC168Con2.registerOutParameter(2, java.sql.Types.INTEGER);
            
            cstmtC168Con2.setString(3, c168._an);
            cstmtC168Con2.setString(4, c168._luna);
            cstmtC168Con2.setString(5, c168._den_L);
            cstmtC168Con2.setString(6, c168._cui);
            cstmtC168Con2.setString(7, c168._judet_L);
            cstmtC168Con2.setString(8, c168._sector_L);
            cstmtC168Con2.setString(9, c168._localit_L);
            cstmtC168Con2.setString(10, c168._adresa_L);
            cstmtC168Con2.setString(11, c168._codp_L);
            cstmtC168Con2.setString(12, c168._tel_L);
            cstmtC168Con2.setString(13, c168._email_L);
            cstmtC168Con2.setString(14, c168._ufisc_L);
            // On the secondary call, 15 to 17 are inputs, which copies the primary database's
            // identifiers instead of generating new ones.
            cstmtC168Con2.setLong(15, c168._id);
            cstmtC168Con2.setString(16, c168._dataInregistrare);
            cstmtC168Con2.setString(17, c168._numarInregistrare);

        	// executie
        	cstmtC168Con2.execute();
        	return establishResults(cstmtC168Con2, detaliu);
        } catch(Throwable e) {
        	return establishResults(e.toString(), 4, detaliu);
        }
    }    
    
    public String insertContractCon2(Contract contract)
    {
		String detaliu = "contract con2";
		
        try
        {
    		// setari parametri
            cstmtContractCon2.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmtContractCon2.registerOutParameter(2, java.sql.Types.INTEGER);
            
            // Binds the twenty raw contract strings to parameters 3 to 22 in the order checkTag
            // reads them; absent attributes are passed as null strings.
            cstmtContractCon2.setString(3, contract._ID_contract);
            cstmtContractCon2.setString(4, contract._bifa_modif);
            cstmtContractCon2.setString(5, contract._bifa_incet);
            cstmtContractCon2.setString(6, contract._nr_cerere);
            cstmtContractCon2.setString(7, contract._nr_C);
            cstmtContractCon2.setString(8, contract._data_C);
            cstmtContractCon2.setString(9, contract._per1_C);
            cstmtContractCon2.setString(10, contract._per2_C);
            cstmtContractCon2.setString(11, contract._judet_C);
            cstmtContractCon2.setString(12, contract._sector_C);
            cstmtContractCon2.setString(13, contract._localit_C);
            cstmtContractCon2.setString(14, contract._adresa_C);
            cstmtContractCon2.setString(15, contract._codp_C);
            cstmtContractCon2.setString(16, contract._nr_M);
            cstmtContractCon2.setString(17, contract._data_M);
            cstmtContractCon2.setString(18, contract._per1_M);
            cstmtContractCon2.setString(19, contract._per2_M);
            cstmtContractCon2.setString(20, contract._nr_S);
            cstmtContractCon2.setString(21, contract._data_S);
            cstmtContractCon2.setString(22, contract._motiv_S);
            
        	// executie
            cstmtContractCon2.execute();
            return establishResults(cstmtContractCon2, detaliu);
        } catch(Throwable e) {
        	return establishResults(e.toString(), 4, detaliu);
        }
    }

    public String delCon2(long decId)
    {
	    String detaliu = "del_Con2";
	    
	    try
	    {
	    	// Deletes the secondary data for decId; connectDB2 calls this when bDelPrev is
	    	// nonzero.
	    	cstmtDelCon2.registerOutParameter(1, java.sql.Types.VARCHAR);
	    	cstmtDelCon2.registerOutParameter(2, java.sql.Types.INTEGER);
	    	cstmtDelCon2.setLong(3, decId);
	    		        
	    	cstmtDelCon2.execute();
	    	return establishResults(cstmtDelCon2, detaliu);
	    } catch(Throwable e) {
	    	return establishResults(e.toString(), 4, detaliu);
	    }
    }

    public String validariFinale()
    {
		String detaliu = "validariFinale";
    	
		try
		{
			// parametri
	        cstmtValidariFinale.registerOutParameter(1, java.sql.Types.VARCHAR);
	        // Only the two outputs are bound; the procedure takes no input, and parameter 2 is its
	        // own out argument.
	        cstmtValidariFinale.registerOutParameter(2, java.sql.Types.INTEGER);
	
	        // executie
	        cstmtValidariFinale.execute();
	        return establishResults(cstmtValidariFinale, detaliu);
		} catch(Throwable e) {
			return establishResults(e.toString(), 4, detaliu);
		}
	}

    public String validariFinaleCon2()
    {
		// Uses the same detail label as validariFinale, so results from the two connections show
		// the same detail text.
		String detaliu = "validariFinale";
    	
		try
		{
			// parametri
			cstmtValidariFinaleCon2.registerOutParameter(1, java.sql.Types.VARCHAR);
			cstmtValidariFinaleCon2.registerOutParameter(2, java.sql.Types.INTEGER);
	
	        // executie
			cstmtValidariFinaleCon2.execute();
	        return establishResults(cstmtValidariFinaleCon2, detaliu);
		} catch(Throwable e) {
			return establishResults(e.toString(), 4, detaliu);
		}
	}
}
