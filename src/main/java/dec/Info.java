package dec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Informatiile generale ale unei declaratii, completate de finalizareDocument, si valorile pe
 * nume (un text sau cate un text pentru fiecare aparitie a unui tag).
 */
public class Info
{
    public String _tipPerioada;
    public String _an;
    public String _luna;
    public String _perioada;
    public String _numeDeclar;
    public String _prenumeDeclar;
    public String _functieDeclar;
    public String _rec;
    public String _cif;
    public String _adresa;
    public String _telefon;
    public String _mail;
    public String _sumaControl;
    /**
     * Set only when the document is written to the database.
     */
    public long   _decId;
    public int    _indexOfPair;

    // valorile pe nume, in ordinea completarii
    Map<String, Object> _valori = new LinkedHashMap<String, Object> ();

    /**
     * Putting a name again replaces its value but keeps its first position in the order.
     */
    public void setValue (String name, String value)
    {
        _valori.put (name, value);
    } // setValue

    public void setValue (String name, String[] values)
    {
        _valori.put (name, values);
    } // setValue

    /**
     * Intoarce un String, un String[] sau null pentru un nume necompletat.
     */
    public Object getValue (String name)
    {
        return _valori.get (name);
    } // getValue
} // class
