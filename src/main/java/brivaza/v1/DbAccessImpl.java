/*
 * Sends a declaration's data to database stored procedures over a primary connection and, when
 * requested, over a secondary one. connectDB prepares the primary statements and connectDB2
 * obtains the secondary connection at runtime from validator.DECConnection and prepares its
 * statements. The insert and validation methods bind object fields, execute a procedure and hand
 * the executed statement to the inherited establishResults to build the returned text. insertC168
 * must run before insertC168Con2, because the primary call writes the id, registration date and
 * number back into the C168 object, and the secondary call then sends them on. endDeclaratie
 * closes the work: it commits or rolls back the secondary connection, then calls end_declaratie on
 * the primary one.
 */
package brivaza.v1;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;

/**
 *Conexiunea cu baza de date
 */
public class DbAccessImpl extends DECDbAccessRoot{

  /**
   * Prepared in connectDB together with the other primary statements. Until connectDB succeeds
   * these fields are null, so any method using them fails in its catch block and returns an error
   * text instead.
   */
  private CallableStatement cstmtErrors;
  private CallableStatement cstmtEndDeclaratie;

  private CallableStatement cstmtC168;
  private CallableStatement cstmtContract;
  private CallableStatement cstmtValidariFinale;


  /**
   * Prepared only in connectDB2, after _connection2 has been obtained.
   */
  private CallableStatement cstmtValidariFinaleCon2;

  /**
   * Once non-null, connectDB2 returns early and does not reconnect or prepare its statements
   * again. Nothing in this class closes it or sets it back to null.
   */
  private Connection _connection2;
  private CallableStatement cstmtC168Con2;
  private CallableStatement cstmtContractCon2;
  private CallableStatement cstmtDelCon2;


  public DbAccessImpl() {
  } //constructor

  /*
  * Conectare
  * return  rezultatul conectarii sau mesajul de eroare
  */
  public String connectDB( Connection connection){
        Connection con=null;
        try{
          String roles=super.connectDB(connection);
          // Statements are prepared on the inherited _connection, not directly on the parameter.
          con=_connection;
          // The leading "?" is the function result, so parameter index 1 is the returned text. The
          // procedure's own arguments start at index 2, and the methods below register index 2 as
          // an INTEGER out value.
          cstmtErrors=con.prepareCall("{? = call dec_serv.insert_error_auto(?, ?)}");
          cstmtEndDeclaratie=con.prepareCall("{? = call c168_loader_v1.end_declaratie(?, ?)}");

                    // 25 argument placeholders plus the result give indexes 1 to 26. insertC168
                    // registers 1, 2 and 24 to 26 as outputs and binds 3 to 23 as inputs.
                    cstmtC168=con.prepareCall("{? = call c168_loader_v1.insert_c168(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
	                  cstmtContract=con.prepareCall("{? = call c168_loader_v1.insert_contract(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

                    cstmtValidariFinale=con.prepareCall("{? = call c168_loader_v1.validari_finale(?)}");

          return roles;

        }catch(Throwable exc){
          // Any failure, including one in the superclass, comes back as exception text in place of
          // the roles string. Statements prepared before the failure stay assigned.
          return exc.toString();
        }

  }//connectDB

  // alt param - 0   - nu sterge con2
  //             !=0 - sterge con2
  public void connectDB2(long declaratie_id,long alt){

        // Secondary connection already open: with alt nonzero the declaration's data on it is
        // deleted, and with alt zero nothing happens.
        if (_connection2!=null){
          // deja a fost creata
          if (alt!=0) {
            delCon2(declaratie_id);
          }
          return;
        }
        try{
          // The class is found by name at runtime, and a null receiver is passed to invoke because
          // getConnection is called as a static method.
          Class clsDECConn=Class.forName("validator.DECConnection");
          Method getConnection=clsDECConn.getMethod("getConnection", new Class [] { String.class });
          _connection2=(Connection) getConnection.invoke(null, new Object[] {"conD163"});
          if (_connection2==null){
            Method getEroareConectare=clsDECConn.getMethod("getEroareConectare", new Class [] {});
            String eroare=(String) getEroareConectare.invoke(null, new Object[] {});
            // A null message, or one of at most one character after trimming, is replaced by a
            // fixed text.
            if ((eroare==null) || (eroare.trim().length()<=1) ) eroare="eroare conexiune secundara";
            // Reported at level 4. _connection2 stays null, so a later call tries to connect
            // again.
            this.establishResults(eroare,4, "conectare la BD secundara");
            return;
          }
        }catch(Throwable exc){
          this.establishResults(exc.toString(),4, "conectare la BD secundara");
          return;
        }

        // This part runs only on the first call that gets a connection, because later calls return
        // at the top.
        try{
          cstmtC168Con2=_connection2.prepareCall("{? = call c168_loader_v1.insert_c168(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)}");
          cstmtContractCon2=_connection2.prepareCall("{? = call c168_loader_v1.insert_contract(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)}");
          cstmtDelCon2=_connection2.prepareCall("{? = call c168_loader.delete_all(?, ?)}");
          cstmtValidariFinaleCon2=_connection2.prepareCall("{? = call c168_loader_v1.validari_finale(?)}");
	        // The deletion runs only after the statements are prepared, because delCon2 uses
	        // cstmtDelCon2.
	        if (alt!=0) delCon2(declaratie_id);
        }catch(Throwable exc){
          this.establishResults(exc.toString(),4, "conectare la BD secundara");
        }
  } //connectDB2




  /*
  * Apelare finalizari declaratie - sau numai rollback la con2
  *  valoare negativa --> rollback la con2, altfel -commit
  */
  public String endDeclaratie(int alt){
      String roles=null;
      int nivelErrEndDec=4;

      if (_connection2!=null){
        try{
          // A negative alt rolls the secondary connection back. Zero or a positive value commits
          // it.
          if (alt<0) _connection2.rollback();
          else _connection2.commit();
        }catch(Throwable t){
          // alt becomes -3, and that value is later passed to end_declaratie at index 3,
          // overriding the caller's value.
          alt=-3;
          nivelErrEndDec=4;
          roles="connection2: " + t.toString();
          // de terminat agentul la conexiunea de validare
          try{
            Class clsDECConn=Class.forName("validator.DECConnection");
            Method terminareAgent=clsDECConn.getMethod("terminareAgentLaFinalDeclaratie", new Class [] {});
            // Reflective call. Any failure in it is swallowed so the remaining steps still run.
            terminareAgent.invoke(null, new Object [] {});
          }catch(Throwable throwable){}
          roles="eroare endDeclaratie: " + roles;
          LogTrace.log(roles,2);
          // The error is logged and stored under its own tag. roles is then overwritten by the
          // end_declaratie result if that call's outputs are read successfully.
          this.insertErrorAuto("TErrEndDec2", roles);
        }//catch commit-rollback conexiunea 2
      }//daca exita conexiunea 2

      try{
         // Index 1 is the text result, index 2 the severity level, and index 3 the input alt.
         cstmtEndDeclaratie.registerOutParameter(1,java.sql.Types.VARCHAR);
         cstmtEndDeclaratie.registerOutParameter(2,java.sql.Types.INTEGER);
         cstmtEndDeclaratie.setInt(3,alt);

         cstmtEndDeclaratie.execute();
         // Reading the outputs is wrapped on its own. Either an execute failure or a read failure
         // ends with alt -3 and level 4.
         try{
             roles=cstmtEndDeclaratie.getString(1);
             nivelErrEndDec=cstmtEndDeclaratie.getInt(2);
         }catch(Throwable exc1){
             alt=-3;
             nivelErrEndDec=4;
             roles=exc1.toString();
         }
      }catch(Throwable t){
         alt=-3;
         nivelErrEndDec=4;
         roles=t.toString();
      }
      // Levels above 1 count as errors. For example, level 2 terminates the agent, adds the
      // "eroare endDeclaratie: " prefix, logs the text and records it as TErrEndDec. Levels 0 and
      // 1 return the procedure's text unchanged.
      if (nivelErrEndDec>1) {
        // de terminat agentul la conexiunea de validare
        try{
          Class clsDECConn=Class.forName("validator.DECConnection");
          Method terminareAgent=clsDECConn.getMethod("terminareAgentLaFinalDeclaratie", new Class [] {});
          terminareAgent.invoke(null, new Object [] {});
        }catch(Throwable throwable){}
        roles="eroare endDeclaratie: " + roles;
        LogTrace.log(roles,2);
        // The result of recording the error is not checked.
        this.insertErrorAuto("TErrEndDec", roles);
      }
      return roles;
  }//endDeclaratie

  /*
  * insert error
  *  !! return null: ok
  *         otherwise: insuccess
  */
  public String insertErrorAuto(String mesaj1,String mesaj2){
        try{
                 // Index 1 carries the procedure's text result, and the header comment treats null
                 // as success.
                 cstmtErrors.registerOutParameter(1,java.sql.Types.VARCHAR);
		 cstmtErrors.setString(2,mesaj1);
                 cstmtErrors.setString(3,mesaj2);

		 cstmtErrors.execute();
                 return cstmtErrors.getString(1);
    }catch(Throwable exc){
        // Exception text is returned as the failure message, so the caller sees non-null.
        return exc.toString();
    }

  }//insertErrorAuto




	/*
  * manipulare tabela C168 - do the insert
  * NO commit!!
  */
  public String insertC168(C168 c168) {
    final String nume_metoda="C168 con1";
    try{
           // Indexes 1 and 2 form the result and level pair used by establishResults, the same as
           // in the other procedure calls here.
           cstmtC168.registerOutParameter(1,java.sql.Types.VARCHAR);
           cstmtC168.registerOutParameter(2,java.sql.Types.INTEGER);
		 	 	 // Indexes 24 to 26 are outputs here: the generated id, registration date and
		 	 	 // registration number.
		 	 	 cstmtC168.registerOutParameter(24, java.sql.Types.BIGINT);
		 	 	 cstmtC168.registerOutParameter(25, java.sql.Types.VARCHAR);
		 	 	 cstmtC168.registerOutParameter(26, java.sql.Types.VARCHAR);

		 		 cstmtC168.setString(3, c168._an);
		 		 cstmtC168.setString(4, c168._luna);
		 		 cstmtC168.setString(5, c168._nume_decl);
		 		 cstmtC168.setString(6, c168._pren_decl);
		 		 cstmtC168.setString(7, c168._func_decl);
		 		 cstmtC168.setString(8, c168._d_rec);
		 		 cstmtC168.setString(9, c168._den_L);
		 		 cstmtC168.setString(10, c168._cif);
		 		 cstmtC168.setString(11, c168._RS_L);
		 		 cstmtC168.setString(12, c168._judet_L);
		 		 cstmtC168.setString(13, c168._cod_localit_L);
		 		 cstmtC168.setString(14, c168._cod_strada_L);
		 		 cstmtC168.setString(15, c168._localit_L);
		 		 cstmtC168.setString(16, c168._strada_L);
		 		 cstmtC168.setString(17, c168._nr_L);
		 		 cstmtC168.setString(18, c168._tara_L);
		 		 cstmtC168.setString(19, c168._adresa_L);
		 		 cstmtC168.setString(20, c168._codp_L);
		 		 cstmtC168.setString(21, c168._tel_L);
		 		 cstmtC168.setString(22, c168._email_L);
		 		 cstmtC168.setString(23, c168._ufisc_L);
		 		 cstmtC168.execute();

           // These values are read only after execute and are stored on the C168 object for
           // insertC168Con2.
           c168._id=cstmtC168.getLong(24);
           c168._dataInregistrare=cstmtC168.getString(25);
           c168._numarInregistrare=cstmtC168.getString(26);

           return this.establishResults(cstmtC168,nume_metoda);
    }catch(Throwable exc){
        // Any failure, including a null statement or an error while binding, is reported at level
        // 4 under this method's label.
        return this.establishResults(exc.toString(),4, nume_metoda);
    }
  } //insertC168

  public String insertC168Con2(C168 c168) {
    final String nume_metoda="C168 con2...";
    try{
           // Same argument layout as insertC168, except that indexes 24 to 26 are inputs here.
           cstmtC168Con2.registerOutParameter(1,java.sql.Types.VARCHAR);
           cstmtC168Con2.registerOutParameter(2,java.sql.Types.INTEGER);
		 		 cstmtC168Con2.setString(3, c168._an);
		 		 cstmtC168Con2.setString(4, c168._luna);
		 		 cstmtC168Con2.setString(5, c168._nume_decl);
		 		 cstmtC168Con2.setString(6, c168._pren_decl);
		 		 cstmtC168Con2.setString(7, c168._func_decl);
		 		 cstmtC168Con2.setString(8, c168._d_rec);
		 		 cstmtC168Con2.setString(9, c168._den_L);
		 		 cstmtC168Con2.setString(10, c168._cif);
		 		 cstmtC168Con2.setString(11, c168._RS_L);
		 		 cstmtC168Con2.setString(12, c168._judet_L);
		 		 cstmtC168Con2.setString(13, c168._cod_localit_L);
		 		 cstmtC168Con2.setString(14, c168._cod_strada_L);
		 		 cstmtC168Con2.setString(15, c168._localit_L);
		 		 cstmtC168Con2.setString(16, c168._strada_L);
		 		 cstmtC168Con2.setString(17, c168._nr_L);
		 		 cstmtC168Con2.setString(18, c168._tara_L);
		 		 cstmtC168Con2.setString(19, c168._adresa_L);
		 		 cstmtC168Con2.setString(20, c168._codp_L);
		 		 cstmtC168Con2.setString(21, c168._tel_L);
		 		 cstmtC168Con2.setString(22, c168._email_L);
		 		 cstmtC168Con2.setString(23, c168._ufisc_L);
         // These carry the values that insertC168 stored on the object, so the secondary row gets
         // the primary id, date and number.
         cstmtC168Con2.setLong(24, c168._id);
		 		 cstmtC168Con2.setString(25, c168._dataInregistrare);
		 		 cstmtC168Con2.setString(26, c168._numarInregistrare);

		 		 cstmtC168Con2.execute();
           return this.establishResults(cstmtC168Con2,nume_metoda);
    }catch(Throwable exc){
        return this.establishResults(exc.toString(),4, nume_metoda);
    }
  } //insertC168Con2


  /*
  * insert in tabela CONTRACT
  */
  public String insertContractCon2(Contract contract){
      final String nume_metoda="contract";
      try{
        // Positions 3 to 48 take 46 string fields, filling the 47 argument placeholders after the
        // result. The order must match the procedure's parameter list.
        cstmtContractCon2.registerOutParameter(1,java.sql.Types.VARCHAR);
        cstmtContractCon2.registerOutParameter(2,java.sql.Types.INTEGER);

        cstmtContractCon2.setString(3,contract._den_Ch);
        cstmtContractCon2.setString(4,contract._cif_Ch);
        cstmtContractCon2.setString(5,contract._RS_Ch);
        cstmtContractCon2.setString(6,contract._judet_Ch);
        cstmtContractCon2.setString(7,contract._cod_localit_Ch);
        cstmtContractCon2.setString(8,contract._cod_strada_Ch);
        cstmtContractCon2.setString(9,contract._localit_Ch);
        cstmtContractCon2.setString(10,contract._strada_Ch);
        cstmtContractCon2.setString(11,contract._nr_Ch);
        cstmtContractCon2.setString(12,contract._tara_Ch);
        cstmtContractCon2.setString(13,contract._adresa_Ch);
        cstmtContractCon2.setString(14,contract._codp_Ch);
        cstmtContractCon2.setString(15,contract._tel_Ch);
        cstmtContractCon2.setString(16,contract._email_Ch);
        cstmtContractCon2.setString(17,contract._fractie_n1);
        cstmtContractCon2.setString(18,contract._fractie_n2);
        cstmtContractCon2.setString(19,contract._proc_n3);

		    // From this index the contract's own data follows the lessor fields bound above.
		    cstmtContractCon2.setString(20,contract._ID_contract);
    		cstmtContractCon2.setString(21,contract._bifa_modif);
    		cstmtContractCon2.setString(22,contract._bifa_incet);
    		cstmtContractCon2.setString(23,contract._nr_cerere);
    		cstmtContractCon2.setString(24,contract._nr_I);
    		cstmtContractCon2.setString(25,contract._data_I);
    		cstmtContractCon2.setString(26,contract._per1_C);
    		cstmtContractCon2.setString(27,contract._per2_C);
    		cstmtContractCon2.setString(28,contract._bifa_bun);
    		cstmtContractCon2.setString(29,contract._judet_C);
    		cstmtContractCon2.setString(30,contract._cod_localit_C);
    		cstmtContractCon2.setString(31,contract._cod_strada_C);
    		cstmtContractCon2.setString(32,contract._localit_C);
    		cstmtContractCon2.setString(33,contract._strada_C);
    		cstmtContractCon2.setString(34,contract._nr_C);
    		cstmtContractCon2.setString(35,contract._adresa_C);
    		cstmtContractCon2.setString(36,contract._codp_C);
    		cstmtContractCon2.setString(37,contract._chirie1);
    		cstmtContractCon2.setString(38,contract._moneda1);
    		cstmtContractCon2.setString(39,contract._mobil);
    		cstmtContractCon2.setString(40,contract._nr_M);
    		cstmtContractCon2.setString(41,contract._data_M);
    		cstmtContractCon2.setString(42,contract._per1_M);
    		cstmtContractCon2.setString(43,contract._per2_M);
    		cstmtContractCon2.setString(44,contract._chirie2);
    		cstmtContractCon2.setString(45,contract._moneda2);
    		cstmtContractCon2.setString(46,contract._nr_S);
    		cstmtContractCon2.setString(47,contract._data_S);
    		cstmtContractCon2.setString(48,contract._motiv_S);
		 		cstmtContractCon2.execute();
        return this.establishResults(cstmtContractCon2,nume_metoda);
       }catch(Throwable exc){
         // Reported at level 4 under the "contract" label, as in the other insert methods.
         return this.establishResults(exc.toString(),4, nume_metoda);
      }
  } //insertContractCon2

  /**
   * Calls delete_all on the secondary connection for declaration decId. connectDB2 calls it when
   * alt is nonzero.
   */
  public String delCon2(long decId) {
    final String nume_metoda="del_Con2";
    try{
         cstmtDelCon2.registerOutParameter(1,java.sql.Types.VARCHAR);
         cstmtDelCon2.registerOutParameter(2,java.sql.Types.INTEGER);
		     // Index 3 is the declaration id. delete_all is called from the c168_loader package,
		     // not c168_loader_v1.
		     cstmtDelCon2.setLong(3, decId);
		     cstmtDelCon2.execute();
         return this.establishResults(cstmtDelCon2,nume_metoda);
     }catch(Throwable exc){
         return this.establishResults(exc.toString(),4, nume_metoda);
     }
  } //delCon2



   //apel validari finale pe con1
  public String validariFinale() {
    final String nume_metoda="validariFinale";
    try{
        // The procedure gets no input here: only the result and level outputs are registered.
        cstmtValidariFinale.registerOutParameter(1,java.sql.Types.VARCHAR);
        cstmtValidariFinale.registerOutParameter(2,java.sql.Types.INTEGER);
        cstmtValidariFinale.execute();

        return this.establishResults(cstmtValidariFinale,nume_metoda);
    }catch(Throwable exc){
       return this.establishResults(exc.toString(),4, nume_metoda);
    }
  }//validariFinale


   //apel validari finale pe con2
  public String validariFinaleCon2() {
    // The label is the same as in validariFinale, so texts from establishResults do not show which
    // connection was used.
    final String nume_metoda="validariFinale";
    try{
        cstmtValidariFinaleCon2.registerOutParameter(1,java.sql.Types.VARCHAR);
        cstmtValidariFinaleCon2.registerOutParameter(2,java.sql.Types.INTEGER);
        cstmtValidariFinaleCon2.execute();
        return this.establishResults(cstmtValidariFinaleCon2,nume_metoda);
     }catch(Throwable exc){
       return this.establishResults(exc.toString(),4, nume_metoda);
     }
  }//validariFinaleCon2


} // class
