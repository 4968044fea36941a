import brivaza.Validator;

/**
 * Valideaza o declaratie C168 pentru anul si luna date: java Exemplu.java fisier an luna
 */
public class Exemplu
{
    public static void main (String[] args)
    {
        Validator v = new Validator ();
        int rezultat = v.parseDocument (args [0], args [0] + ".txt", Integer.parseInt (args [1]), Integer.parseInt (args [2]), "L");
        System.out.println ("rezultat:" + rezultat);
        v.getInfo ();
    }
}
