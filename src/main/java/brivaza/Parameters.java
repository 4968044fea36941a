/*
 * Holds the shared lookup lists that attribute checks test values against.
 */
package brivaza;

public abstract class Parameters {
    public static final String DECLARATION_name = "c168";
    public Long[] _listaCodJud;
    public String[] _ufisc;
    public String[] _listaTari;
    public String[] _moneda1;
    public int _indexOfPair;
}
