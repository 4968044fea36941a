/*
 * Drives Validator end to end: the command-line entry point, the choice of accepted layout by
 * period year, the Info values left after validation or extraction, reuse across documents, and
 * structural XML errors. Input documents come from Declaratii, either as text passed to coduri or
 * as a file written by fisier.
 */
package brivaza;

import static brivaza.Declaratii.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dec.Info;

class ValidatorTest
{
    @Test
    void liniaDeComanda () throws Exception
    {
        // The header and three contracts are set up to raise exactly four codes: R8a, R29, R33 and
        // RUnicitate.
        Path f = fisier (v1 ("judet_L=", "chirie1=0", "bifa_modif=1 data_M=01.03.2023 per1_M=01.03.2023 chirie2=5 moneda2=EUR nr_I=11", "nr_I=11"));
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream ();
        // System.out is swapped for a buffer to capture main's report. It is restored in finally
        // so that later tests print normally even if main throws.
        System.setOut (new PrintStream (text, true));
        try {
            Validator.main (new String[] {f.toString ()});
        } finally {
            System.setOut (out);
        }
        // main writes one line per error to the input path plus ".txt".
        List<String> erori = Files.readAllLines (Path.of (f + ".txt"));
        // stdout starts with the result count (4 here), then the declaration name and version.
        assertTrue (text.toString ().startsWith ("rezultat:4\ndeclaratie: c168, versiune: J2.0.2\n"), text.toString ());
        // Contracts that leave chirie1 unchanged keep the generator's 1000, so values are listed
        // per contract in document order.
        assertTrue (text.toString ().contains ("chirie1=[0, 1000, 1000]"));
        assertEquals (4, erori.size ());
        // Each code must appear exactly once. The leading ", " and trailing space stop "R33 " from
        // also matching "R33.1".
        for (String cod : new String[] {"R29 ", "R33 ", "RUnicitate ", "R8a "}) {
            assertEquals (1, erori.stream ().filter (e -> e.contains (", " + cod)).count (), cod);
        }
    }

    @Test
    void versiuneaDupaPerioada () throws Exception
    {
        // Year 2011 accepts only v0, with v1 giving ENamespace. v1 passes for 2012, year 2023
        // rejects v0, and 2010 gives EVersiune.
        Validator v = new Validator ();
        assertEquals (List.of (), coduri (v, 2011, v0 ("", "")));
        assertEquals (List.of ("ENamespace"), coduri (v, 2011, v1 ("", "")));
        assertEquals (List.of (), coduri (v, 2012, v1 ("", "")));
        assertEquals (List.of ("ENamespace"), coduri (v, 2023, v0 ("", "")));
        assertEquals (List.of ("EVersiune"), coduri (v, 2010, v1 ("", "")));
    }

    @Test
    void infoDupaValidare () throws Exception
    {
        Validator v = new Validator ();
        // The returned codes are ignored; only the state that getInfo exposes is checked.
        coduri (v, 2023, v1 ("tel_L=0721", "", "nr_I=11 chirie1=7"));
        Info info = v.getInfo ();
        assertEquals ("L 2023 12 12 Pop Ion administrator 0 14399840 0721 0", String.join (" ", info._tipPerioada, info._an,
                      info._luna, info._perioada, info._numeDeclar, info._prenumeDeclar, info._functieDeclar, info._rec, info._cif, info._telefon, info._sumaControl));
        assertEquals ("Firma", info.getValue ("den_L"));
        // getValue on a contract attribute returns one String per contract, in order. An attribute
        // no contract sets, such as moneda2, gives empty strings.
        assertArrayEquals (new String[] {"1000", "7"}, (String[]) info.getValue ("chirie1"));
        assertArrayEquals (new String[] {"", ""}, (String[]) info.getValue ("moneda2"));

        // Validating a v0 document with the same Validator replaces the earlier Info values.
        coduri (v, 2011, v0 ("", "", "nr_C=11 localit_C=Turda"));
        info = v.getInfo ();
        assertEquals ("Firma 14399840 Lunga", String.join (" ", info._numeDeclar, info._cif, info._adresa));
        assertArrayEquals (new String[] {"Cluj", "Turda"}, (String[]) info.getValue ("localit_C"));
    }

    @Test
    void extragereaPerioadei () throws Exception
    {
        Path f = fisier (v1 ("cif=1 necunoscut=1", "chirie1=x"));
        // The period fields come from the arguments even for this file, which has an unknown
        // attribute and a bad chirie1. The declarant name and den_L stay null.
        Info info = new Validator ().extractValues (f.toString (), 2023, 12, "L");
        assertEquals ("L 2023 12 12", String.join (" ", info._tipPerioada, info._an, info._luna, info._perioada));
        assertNull (info._numeDeclar);
        assertNull (info.getValue ("den_L"));
    }

    @Test
    void documenteSuccesive () throws Exception
    {
        Validator v = new Validator ();
        // The two unchanged contracts give RUnicitate on top of EAtributNecunoscut for x.
        assertEquals (List.of ("EAtributNecunoscut", "RUnicitate"), coduri (v, 2023, v1 ("tel_L=0721 x=1", "", "")));
        assertEquals (List.of (), coduri (v, 2023, v1 ("", "")));
        Info info = v.getInfo ();
        // The next, clean document leaves no codes and resets _telefon. den_Ch holds only this
        // document's single contract.
        assertEquals ("", info._telefon);
        assertEquals (1, ((String[]) info.getValue ("den_Ch")).length);
    }

    @Test
    void structura (@TempDir Path dir) throws Exception
    {
        Validator v = new Validator ();
        String contract = atribute (CONTRACT1, "");
        String antet = atribute (ANTET1, "");
        // Each assertion breaks the structure in one way: a misspelled tag, no contract, contract
        // as root, or a nested contract.
        assertEquals (List.of ("ETagNecunoscut"), coduri (v, 2023, xml (NS1, antet, contract).replace ("<contract", "<contrct")));
        assertEquals (List.of ("ESecventa"), coduri (v, 2023, xml (NS1, antet)));
        assertEquals (List.of ("ESecventa"), coduri (v, 2023, "<contract xmlns=\"" + NS1 + "\"/>"));
        assertEquals (List.of ("ESecventa"), coduri (v, 2023, "<c168 xmlns=\"" + NS1 + "\"" + antet + "><contract" + contract
                                                              + "><contract" + contract + "/></contract></c168>"));
        String[] o_suta_unu = new String [101];
        for (int i = 0; i < 101; i++) {
            o_suta_unu [i] = "nr_I=" + i;
        }
        // 101 contracts exceed the allowed count and give EAparitii.
        assertEquals (List.of ("EAparitii"), coduri (v, 2023, v1 ("", o_suta_unu)));
        assertEquals (List.of ("EXml"), coduri (v, 2023, v1 ("", "").replace ("</c168>", "")));
        Path lipsa = dir.resolve ("lipsa.xml");
        // A missing input file makes parseDocument return 1 and write an EFisier line to the
        // report.
        assertEquals (1, v.parseDocument (lipsa.toString (), lipsa + ".txt", 2023, 12, "L"));
        assertTrue (Files.readString (Path.of (lipsa + ".txt")).contains (", EFisier "));
        // The xsi namespace and schemaLocation on the root are accepted without any code.
        assertEquals (List.of (), coduri (v, 2023, v1 ("", "").replace ("<c168 ",
                      "<c168 xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"c168.xsd\" ")));
    }
}
