/*
 * Builds test declarations for the two document versions from base attribute strings with per-test
 * overrides, writes them to temporary files, runs the validator and returns the error codes found
 * in the error file. v0 and v1 pass their namespace, header and contract to declaratie, which
 * applies one change string per contract through atribute and assembles the document with xml.
 * coduri writes the file, calls parseDocument for December with period type L, and checks the
 * returned count against the written lines.
 */
package brivaza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Declaratii de test: un antet si un contract valide pentru fiecare versiune, modificate prin
 * "nume=valoare" (valoare goala: atributul lipseste).
 */
final class Declaratii
{
    static final String NS0 = "mfp:anaf:dgti:c168:declaratie:v1";
    static final String NS1 = "mfp:anaf:dgti:c168:declaratie:v2";
    static final String ANTET0 = "an=2023 luna=12 den_L=Firma cui=14399840 judet_L=12 localit_L=Cluj adresa_L=Lunga";
    static final String CONTRACT0 = "ID_contract=1 bifa_modif=0 bifa_incet=0 nr_C=10 data_C=01.02.2023 per1_C=01.02.2023 judet_C=12 localit_C=Cluj adresa_C=Scurta";
    static final String ANTET1 = "an=2023 luna=12 nume_decl=Pop pren_decl=Ion func_decl=administrator d_rec=0 den_L=Firma cif=14399840 RS_L=1 judet_L=12 localit_L=Cluj strada_L=Lunga nr_L=1";
    static final String CONTRACT1 = "den_Ch=Chirias cif_Ch=18547290 RS_Ch=1 judet_Ch=12 localit_Ch=Cluj strada_Ch=Scurta nr_Ch=2 ID_contract=1 bifa_modif=0 bifa_incet=0 nr_I=10 data_I=01.02.2023 per1_C=01.02.2023 chirie1=1000 moneda1=RON";

    // atributele XML din "nume=valoare ...", cu schimbarile aplicate
    static String atribute (String baza, String schimbari)
    {
        // Copied into an ArrayList because List.of is immutable and removeIf needs to change it.
        List<String> perechi = new ArrayList<String> (List.of (baza.split (" ")));
        // An empty change string splits into one empty item, which is skipped.
        for (String s : schimbari.split (" ")) {
            if (s.isEmpty ()) {
                continue;
            }
            // Matching on the name together with its '=' means a change to nr_C replaces nr_C=10
            // but leaves nr_Ch alone; the new pair goes to the end.
            perechi.removeIf (p -> p.startsWith (s.substring (0, s.indexOf ('=') + 1)));
            perechi.add (s);
        }
        StringBuilder xml = new StringBuilder ();
        for (String p : perechi) {
            // A pair with an empty value, such as cif=, is dropped, leaving the attribute out; the
            // others become name="value", e.g. an=2023 gives an="2023".
            if (!p.endsWith ("=")) {
                xml.append (' ').append (p.replaceFirst ("=(.*)", "=\"$1\""));
            }
        }
        return xml.toString ();
    }

    static String xml (String ns, String antet, String... contracte)
    {
        // The root declares the namespace as default, so every element belongs to it.
        StringBuilder xml = new StringBuilder ("<c168 xmlns=\"" + ns + "\"" + antet + ">");
        for (String c : contracte) {
            xml.append ("<contract").append (c).append ("/>");
        }
        return xml.append ("</c168>").toString ();
    }

    static String v1 (String schimbariAntet, String... schimbariContracte)
    {
        return declaratie (NS1, ANTET1, CONTRACT1, schimbariAntet, schimbariContracte);
    }

    static String v0 (String schimbariAntet, String... schimbariContracte)
    {
        return declaratie (NS0, ANTET0, CONTRACT0, schimbariAntet, schimbariContracte);
    }

    // antetul si cate un contract pentru fiecare sir de schimbari
    private static String declaratie (String ns, String antet, String contract, String schimbariAntet, String[] schimbariContracte)
    {
        String[] c = new String [schimbariContracte.length];
        for (int i = 0; i < c.length; i++) {
            // One contract per change string, so v1("", "") yields one unchanged contract and
            // v1("") yields none.
            c [i] = atribute (contract, schimbariContracte [i]);
        }
        return xml (ns, atribute (antet, schimbariAntet), c);
    }

    static Path fisier (String continut) throws Exception
    {
        // The error file is the document path plus .txt; both files are deleted when the JVM
        // exits.
        Path f = Files.createTempFile ("c168", ".xml");
        Files.writeString (f, continut);
        f.toFile ().deleteOnExit ();
        Path.of (f + ".txt").toFile ().deleteOnExit ();
        return f;
    }

    // codurile erorilor, in ordine; numarul intors trebuie sa fie numarul liniilor
    static List<String> coduri (Validator v, int an, String continut) throws Exception
    {
        return coduri (v, an, continut, null, 0, 0);
    }

    // cu o conexiune, validarea incarca si declaratia in baza de date
    static List<String> coduri (Validator v, int an, String continut, Connection c, long decId, long optiune) throws Exception
    {
        Path f = fisier (continut);
        int n = (c == null) ? v.parseDocument (f.toString (), f + ".txt", an, 12, "L")
                            : v.parseDocument (f.toString (), f + ".txt", an, 12, "L", c, decId, optiune);
        List<String> coduri = new ArrayList<String> ();
        for (String linie : Files.readAllLines (Path.of (f + ".txt"))) {
            // Lines read "nivel N, CODE path: message", so the third word is the code.
            coduri.add (linie.split (" ") [2]);
        }
        assertEquals (n, coduri.size (), coduri.toString ());
        return coduri;
    }
}
