/*
 * Stand-in for the host's validator.DECConnection, the agent's named database connections. Each
 * name is opened on first use (and again once closed) from the JDBC URL that dec.properties gives
 * under that name, with autocommit off.
 */
package validator;

import dec.Params;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

public class DECConnection
{
    private static Map<String, Connection> _conexiuni = new HashMap<String, Connection> ();

    private static String _eroareConectare;

    public static Connection getConnection (String name)
    {
        try
        {
            Connection c = _conexiuni.get (name);
            if (c == null || c.isClosed ())
            {
                c = DriverManager.getConnection (Params.getProperty (name));
                c.setAutoCommit (false);
                _conexiuni.put (name, c);
            }
            return c;
        } catch (Exception e) {
            _eroareConectare = e.toString ();
            return null;
        }
    } // getConnection

    public static String getEroareConectare ()
    {
        return _eroareConectare;
    }

    public static void terminareAgentLaFinalDeclaratie ()
    {
        for (Connection c : _conexiuni.values ())
        {
            try
            {
                c.close ();
            } catch (Exception e) {
                _eroareConectare = e.toString ();
            }
        }
        _conexiuni.clear ();
    } // terminareAgentLaFinalDeclaratie
} // class
