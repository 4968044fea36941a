package dec;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Parametrii de configurare, recititi la fiecare cerere din fisierul numit de proprietatea de
 * sistem dec.params (implicit dec.properties din directorul curent).
 */
public class Params
{
    public static String getProperty (String key)
    {
        Properties p = new Properties ();
        // The property is read on each call, so a dec.params set at any time applies to the next
        // lookup.
        try (InputStream in = new FileInputStream (System.getProperty ("dec.params", "dec.properties")))
        {
            p.load (in);
        } catch (Exception e) {
            // An unreadable file is logged, and every key then reads as null.
            LogTrace.log ("parametri indisponibili: " + e, 2);
        }
        return p.getProperty (key);
    } // getProperty

    public static String getPath (String key)
    {
        String cale = getProperty (key);
        return (cale == null) ? null : cale.trim ();
    } // getPath

    public static String establishPath (String folder, long id, String ext)
    {
        // Plain concatenation, so folder needs its trailing separator. Example: "zip/" + 1234 +
        // ".zip" gives "zip/1234.zip".
        return folder + id + ext;
    } // establishPath
} // class
