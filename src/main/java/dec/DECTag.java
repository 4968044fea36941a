package dec;

/**
 * Descrierea unui tag din arborele documentului: nume, cod, numar minim si maxim de aparitii si
 * daca este radacina documentului.
 */
public class DECTag
{
    String  _nume;
    /**
     * Must run from 0 to the tag count minus 1 and stay below 100000, since it indexes occurrence
     * counters and precedence codes.
     */
    int     _id;
    int     _minOcc;
    int     _maxOcc;
    boolean _radacina;

    public DECTag (String name, int id, int minOcc, int maxOcc, boolean root)
    {
        _nume = name;
        _id = id;
        _minOcc = minOcc;
        _maxOcc = maxOcc;
        _radacina = root;
    } // constructor
} // class
