package dec;

/**
 * Jurnal: fiecare mesaj devine o linie la iesirea de erori.
 */
public class LogTrace
{
    public static void log (String text, int level)
    {
        // Standard error keeps log lines out of what getInfo prints to standard output.
        System.err.println ("[" + level + "] " + text);
    } // log
} // class
