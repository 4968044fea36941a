import brivaza.Validator;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Valideaza o declaratie C168 pentru anul si luna date:
 *     java Exemplu.java fisier an luna [jdbcUrl decId optiune]
 * cu un URL JDBC o si incarca in baza de date (parametrii din dec.properties).
 */
public class Exemplu
{
    public static void main (String[] args) throws Exception
    {
        // Errors go to the input path plus ".txt". With more than three arguments, the fourth to
        // sixth (JDBC URL, decId, option) are all required.
        Validator v = new Validator ();
        int an = Integer.parseInt (args [1]);
        int luna = Integer.parseInt (args [2]);
        int rezultat;
        if (args.length > 3)
        {
            try (Connection c = DriverManager.getConnection (args [3]))
            {
                rezultat = v.parseDocument (args [0], args [0] + ".txt", an, luna, "L", c, Long.parseLong (args [4]), Long.parseLong (args [5]));
            }
        }
        else
        {
            rezultat = v.parseDocument (args [0], args [0] + ".txt", an, luna, "L");
        }
        System.out.println ("rezultat:" + rezultat);
        v.getInfo ();
    }
}
