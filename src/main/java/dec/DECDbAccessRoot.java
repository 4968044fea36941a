package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Radacina accesului la baza de date: pastreaza conexiunea si transforma rezultatul unei proceduri
 * (mesaj, nivel) in eroare a validatorului.
 */
public class DECDbAccessRoot
{
    protected Connection _connection;

    // validatorul care primeste erorile; il seteaza DECValidatorRoot
    DECValidatorRoot _validator;

    /**
     * Null means connected; validareDocument reports any other result as a level 4 EConectare
     * error and stops.
     */
    public String connectDB (Connection connection)
    {
        _connection = connection;
        return null;
    } // connectDB

    /**
     * Mesajul este parametrul de iesire 1, nivelul parametrul 2.
     */
    protected String establishResults (CallableStatement cs, String detail) throws SQLException
    {
        // The caller must have registered output parameters 1 and 2.
        return establishResults (cs.getString (1), cs.getInt (2), detail);
    } // establishResults

    /**
     * Nivel > 0: eroare de acel nivel cu codul detail si rezultat null; altfel intoarce mesajul.
     */
    protected String establishResults (String message, int level, String detail)
    {
        // Level 0 or below passes the message through. A positive level needs _validator, which
        // validareDocument sets before connectDB.
        if (level > 0)
        {
            _validator.addError (level, detail, "", message);
            return null;
        }
        return message;
    } // establishResults
} // class
