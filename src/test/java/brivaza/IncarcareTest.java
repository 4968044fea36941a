/*
 * Integration tests that load declarations into PostgreSQL through the validator and then check
 * both databases and the archived files. Before all tests, both databases are dropped, recreated
 * and filled from one SQL script. A temporary properties file then gives the loader its zip, pdf
 * and archive folders and the secondary database URL, and dec.params points to it. Each load
 * writes the requested pdf and zip for its decId, validates with a primary connection, and returns
 * the error codes. The tests then query either schema in either database.
 */
package brivaza;

import static brivaza.Declaratii.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Incarcarea in baza de date pe serverul PostgreSQL dat de C168_PG (implicit localhost:5432) si
 * C168_PG_USER (implicit postgres): baza primara si cea secundara (conD163) se refac la fiecare
 * rulare din stubs/db/c168.sql.
 */
class IncarcareTest
{
    /**
     * Shared by every test in the class, so pdf, zip and archive files from one test stay visible
     * to the others.
     */
    @TempDir
    static Path _dir;

    static String url (String baza)
    {
        return "jdbc:postgresql://" + System.getenv ().getOrDefault ("C168_PG", "localhost:5432") + "/" + baza
               + "?user=" + System.getenv ().getOrDefault ("C168_PG_USER", "postgres");
    }

    @BeforeAll
    static void baze () throws Exception
    {
        String script = Files.readString (Path.of ("stubs/db/c168.sql"));
        try (Connection c = DriverManager.getConnection (url ("postgres")); Statement s = c.createStatement ()) {
            for (String baza : new String[] {"c168_primar", "c168_secundar"}) {
                // Dropping with force ends other sessions on the database, so each run starts from
                // the script's state.
                s.execute ("drop database if exists " + baza + " with (force)");
                s.execute ("create database " + baza);
                try (Connection b = DriverManager.getConnection (url (baza))) {
                    // The whole script runs as a single statement on the new database.
                    b.createStatement ().execute (script);
                }
            }
        }
        Path prop = _dir.resolve ("dec.properties");
        Files.writeString (prop, "sursaZipPath=" + _dir.resolve ("zip") + "\nsursaaixPath=" + _dir.resolve ("pdf")
                           + "\ncaleSshC168=" + _dir.resolve ("arhiva") + "\nconD163=" + url ("c168_secundar") + "\n");
        // Params rereads the file named by this property on every call, so the loader sees these
        // paths.
        System.setProperty ("dec.params", prop.toString ());
        Files.createDirectories (_dir.resolve ("pdf"));
    }

    static String valoare (String baza, String sql, Object... parametri) throws Exception
    {
        try (Connection c = DriverManager.getConnection (url (baza)); PreparedStatement ps = c.prepareStatement (sql)) {
            for (int i = 0; i < parametri.length; i++) {
                ps.setObject (i + 1, parametri [i]);
            }
            try (ResultSet r = ps.executeQuery ()) {
                // The first column of the first row as text, or null when no row matches.
                return r.next () ? r.getString (1) : null;
            }
        }
    }

    // nicio declaratie cu den_L dat nu ramane in baza primara si nici in cea secundara
    static void nimicNuRamane (String den_L) throws Exception
    {
        for (String baza : new String[] {"c168_primar", "c168_secundar"}) {
            // Rows are counted across both schemas, c168_loader used by v0 loads and
            // c168_loader_v1 used by v1 loads.
            assertEquals ("0", valoare (baza, "select count(*) from (select den_l from c168_loader.c168 union all"
                          + " select den_l from c168_loader_v1.c168) h where den_l = ?", den_L), baza);
        }
    }

    // pdf si zip pentru decId, cand se cer
    static void fisiere (long decId, boolean pdf, boolean zip) throws Exception
    {
        if (pdf) {
            Files.writeString (_dir.resolve ("pdf/" + decId + ".pdf"), "pdf " + decId);
        }
        if (zip) {
            // Zips sit in a folder named by the last two digits of decId, e.g. 1234 goes under
            // zip/34; pdfs sit directly under pdf.
            Path d = Files.createDirectories (_dir.resolve ("zip/" + String.format ("%02d", decId % 100)));
            Files.writeString (d.resolve (decId + ".zip"), "zip " + decId);
        }
    }

    // incarca declaratia, cu pdf si zip pentru decId cand se cer
    static List<String> incarca (int an, String xml, long decId, long optiune, boolean pdf, boolean zip) throws Exception
    {
        fisiere (decId, pdf, zip);
        try (Connection c = DriverManager.getConnection (url ("c168_primar"))) {
            return coduri (new Validator (), an, xml, c, decId, optiune);
        }
    }

    @Test
    void declaratieValidaIncarcata () throws Exception
    {
        // A v1 declaration with two contracts, the second with nr_I=11, is expected to load with
        // no errors and both files present.
        assertEquals (List.of (), incarca (2023, v1 ("den_L=Valida", "", "nr_I=11"), 1234, 0, true, true));
        String numar = valoare ("c168_primar", "select numar_inregistrare from c168_loader_v1.c168 where den_l = 'Valida'");
        assertNotNull (numar);
        // The secondary database must hold the same registration number with both contracts.
        assertEquals (numar + " 2", valoare ("c168_secundar", "select h.numar_inregistrare || ' ' || count(*)"
                      + " from c168_loader_v1.c168 h join c168_loader_v1.contract c on c.c168_id = h.id where h.den_l = 'Valida' group by h.numar_inregistrare"));
        // Archived files are named by the registration number and keep the contents written for
        // decId 1234.
        assertEquals ("zip 1234", Files.readString (_dir.resolve ("arhiva/" + numar + ".zip")));
        assertEquals ("pdf 1234", Files.readString (_dir.resolve ("arhiva/" + numar + ".pdf")));

        // Year 2011 selects v0 with three contracts; with only the pdf present, the load is still
        // expected to pass and no zip is archived.
        assertEquals (List.of (), incarca (2011, v0 ("den_L=Valida", "", "nr_C=11", "nr_C=12"), 1235, 0, true, false));
        numar = valoare ("c168_primar", "select numar_inregistrare from c168_loader.c168 where den_l = 'Valida'");
        assertEquals ("Valida 3", valoare ("c168_secundar", "select h.den_l || ' ' || count(*) from c168_loader.c168 h"
                      + " join c168_loader.contract c on c.c168_id = h.id where h.den_l = 'Valida' group by h.den_l"));
        assertTrue (Files.isRegularFile (_dir.resolve ("arhiva/" + numar + ".pdf")));
        assertFalse (Files.exists (_dir.resolve ("arhiva/" + numar + ".zip")));
    }

    @Test
    void cuEroriNuRamaneNimic () throws Exception
    {
        // Each declaration has one error: a v1 rent of 0, an extra v0 contract attribute, or a v1
        // load with neither pdf nor zip; none may leave rows behind.
        assertEquals (List.of ("R29"), incarca (2023, v1 ("den_L=Eronata", "chirie1=0"), 1300, 0, true, false));
        assertEquals (List.of ("R21.1"), incarca (2011, v0 ("den_L=Eronata", "nr_cerere=5"), 1301, 0, true, false));
        assertEquals (List.of ("RTransfer"), incarca (2023, v1 ("den_L=Eronata", ""), 1302, 0, false, false));
        nimicNuRamane ("Eronata");
    }

    // fara clasa validator.TransferSSH apelul transferului esueaza: la zip, apoi la pdf, in v1 si v0
    @Test
    void transferEsuatEsteEroare () throws Exception
    {
        URL clase = Validator.class.getProtectionDomain ().getCodeSource ().getLocation ();
        // Project packages are loaded child-first from the project classes, while everything else
        // goes to the parent loader; validator.TransferSSH is refused so the transfer call fails.
        try (URLClassLoader l = new URLClassLoader (new URL[] {clase}, getClass ().getClassLoader ()) {
                // clasele proiectului, incarcate din nou fara validator.TransferSSH
                @Override
                protected Class<?> loadClass (String nume, boolean rezolva) throws ClassNotFoundException
                {
                    if (!nume.matches ("(brivaza|dec|validator)\\..*")) {
                        return super.loadClass (nume, rezolva);
                    }
                    if (nume.equals ("validator.TransferSSH")) {
                        throw new ClassNotFoundException (nume);
                    }
                    // Reuses a class this loader already defined, because defining the same name
                    // twice in one loader fails.
                    Class<?> c = findLoadedClass (nume);
                    return (c != null) ? c : findClass (nume);
                }
            }; Connection c = DriverManager.getConnection (url ("c168_primar"))) {
            // Reflection is needed because the loaded Validator is a different class from the
            // test's own Validator.
            Object v = l.loadClass ("brivaza.Validator").getDeclaredConstructor ().newInstance ();
            Method parse = v.getClass ().getMethod ("parseDocument", String.class, String.class, int.class, int.class,
                                                    String.class, Connection.class, long.class, long.class);
            String[] xml = {v1 ("den_L=Netrimisa", ""), v0 ("den_L=Netrimisa", "")};
            // i = 0 and 1 load v1 (2023) and v0 (2023 - 12 = 2011) with a zip; i = 2 and 3 repeat
            // without one. Each must give exactly one transfer error.
            for (int i = 0; i < 4; i++) {
                fisiere (1534 + i, true, i < 2);
                Path f = fisier (xml [i % 2]);
                assertEquals (1, parse.invoke (v, f.toString (), f + ".txt", 2023 - 12 * (i % 2), 12, "L", c, 1534L + i, 0L));
                assertTrue (Files.readString (Path.of (f + ".txt")).contains (", RTransfer : eroare apel metoda putGivenSSH"));
            }
        }
        nimicNuRamane ("Netrimisa");
    }

    @Test
    void optiuneaGolesteSecundara () throws Exception
    {
        try (Connection c = DriverManager.getConnection (url ("c168_secundar"))) {
            // A v0 row with id -1 stands for an earlier load and shows whether the secondary
            // tables are emptied.
            c.createStatement ().execute ("insert into c168_loader.c168 (id, den_l) values (-1, 'Vechi')");
        }
        String vechi = "select count(*) from c168_loader.c168 where den_l = 'Vechi'";
        assertEquals (List.of (), incarca (2023, v1 ("", ""), 1400, 0, true, false));
        assertEquals ("1", valoare ("c168_secundar", vechi));
        // The test expects option 1 to remove the earlier row while the new declaration still
        // reaches the secondary database.
        assertEquals (List.of (), incarca (2023, v1 ("", ""), 1401, 1, true, false));
        assertEquals ("0", valoare ("c168_secundar", vechi));
        assertEquals ("1", valoare ("c168_secundar", "select count(*) from c168_loader_v1.c168 where den_l = 'Firma'"));
        assertEquals (List.of (), incarca (2011, v0 ("", ""), 1402, 1, true, false));
        // After a v0 load with option 1, the test expects the v1 table to be empty and exactly one
        // v0 row, giving "0 1".
        assertEquals ("0 1", valoare ("c168_secundar", "select (select count(*) from c168_loader_v1.c168) || ' ' || count(*) from c168_loader.c168"));
    }
}
