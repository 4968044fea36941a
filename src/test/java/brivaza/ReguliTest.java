/*
 * Checks the rule and attribute codes that Validator reports for generated declarations in both
 * the older (v0) and newer (v1) layouts. Each case is fed through Declaratii, and the codes
 * returned by coduri are compared, in order, with the expected text. The file also covers the
 * duplicate-contract check and the ValidatorImpl identifier checks on their own.
 */
package brivaza;

import static brivaza.Declaratii.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import brivaza.v1.ValidatorImpl;

/**
 * Fiecare caz: schimbarile antetului, ale contractului si codurile asteptate, in ordine.
 */
class ReguliTest
{
    /**
     * A 13-digit identifier used as the header cif (v1) or cui (v0). Rows that use it expect only
     * R9.x or R14a.x, never ECif, so it passes the attribute check.
     */
    static final String NIF = "9000123456785";

    /**
     * Each row holds header changes, contract changes and the expected codes joined by single
     * spaces. An empty expected string means no codes, because String.join of an empty list gives
     * "".
     */
    private static void verifica (boolean v1, String[][] cazuri) throws Exception
    {
        // One Validator serves every row, so each row also depends on nothing carrying over from
        // the document before it.
        Validator v = new Validator ();
        for (String[] caz : cazuri) {
            // v1 rows are checked with period year 2023 and v0 rows with 2011, the years that
            // versiuneaDupaPerioada shows each layout is accepted under.
            String xml = v1 ? Declaratii.v1 (caz [0], caz [1]) : Declaratii.v0 (caz [0], caz [1]);
            // The assertion message joins the whole row with " | ", so a failure names the exact
            // case.
            assertEquals (caz [2], String.join (" ", coduri (v, v1 ? 2023 : 2011, xml)), String.join (" | ", caz));
        }
    }

    @Test
    void reguliV1 () throws Exception
    {
        // Multi-code rows keep the validator's report order. For example "R37.1 R35" is not
        // sorted, so a change in check order breaks these rows.
        verifica (true, new String[][] {
            {"judet_L=", "", "R8a"},
            {"RS_L=2 judet_L=", "", "R8e"},
            {"cif=" + NIF, "", "R9.1"},
            {"ufisc_L=124002", "", "R9.2"},
            {"cif=" + NIF + " ufisc_L=013001", "", "R9.3"},
            {"", "fractie_n1=1 fractie_n2=2 proc_n3=3", "R183"},
            {"", "cif_Ch=18547291", "R_14_cui"},
            {"", "cif_Ch=1800101221145", "R_14_nif"},
            {"", "cif_Ch=12345678901", "R_BT_14_lung"},
            {"", "cif_Ch=x RS_Ch=2 judet_Ch=", "R15e"},
            {"", "judet_Ch=", "R15e"},
            {"", "fractie_n1=3 fractie_n2=2", "R15j"},
            {"", "proc_n3=101", "R15l"},
            {"", "per2_C=31.01.2023", "R26"},
            {"", "bifa_bun=2 judet_C=12 mobil=canapea", "R26a.1"},
            {"", "bifa_bun=2", "R26a.2"},
            {"", "chirie1=0", "R29"},
            {"", "bifa_modif=1 chirie2=5 moneda2=EUR", "R33 R34 R36"},
            {"", "nr_M=1 data_M=01.03.2023 per1_M=01.03.2023 per2_M=01.04.2023", "R33.1 R34.1 R36.1 R37"},
            {"", "bifa_modif=1 nr_M=1 data_M=01.03.2023 per1_M=01.03.2023 per2_M=28.02.2023", "R37.1 R35"},
            {"", "chirie2=5", "R37b"},
            {"", "bifa_incet=1", "R39 R40 R41"},
            {"", "nr_S=1 data_S=01.05.2023 motiv_S=vanzare", "R39.1 R40.1 R41.1"},
        });
    }

    @Test
    void reguliV0 () throws Exception
    {
        // The v0 layout uses cui instead of cif and reports its header checks as R14a.x. Some v0
        // rows need nr_cerere with bifa_modif, and bifa_incet adds R21 ahead of R39–R41.
        verifica (false, new String[][] {
            {"cui=" + NIF, "", "R14a.1"},
            {"ufisc_L=124002", "", "R14a.2"},
            {"cui=" + NIF + " ufisc_L=013001", "", "R14a.3"},
            {"cui= ufisc_L=124002", "", "EObligatoriu"},
            {"", "bifa_incet=1", "R21 R39 R40 R41"},
            {"", "nr_cerere=5", "R21.1"},
            {"", "per2_C=31.01.2023", "R26"},
            {"", "bifa_modif=1 nr_cerere=5", "R33 R34 R36"},
            {"", "nr_M=1 data_M=01.03.2023 per1_M=01.03.2023", "R33.1 R34.1 R36.1"},
            {"", "per2_M=01.04.2023", "R37"},
            {"", "bifa_modif=1 nr_cerere=5 nr_M=1 data_M=01.03.2023 per1_M=01.03.2023 per2_M=28.02.2023", "R37.1"},
            {"", "nr_S=1 data_S=01.05.2023 motiv_S=vanzare", "R39.1 R40.1 R41.1"},
        });
    }

    @Test
    void unicitateaPerechii () throws Exception
    {
        Validator v = new Validator ();
        // Three v1 contracts, one with nr_I=11, give two RUnicitate codes. Two contracts that
        // differ in data_I or in cif_Ch give none.
        assertEquals (List.of ("RUnicitate", "RUnicitate"), coduri (v, 2023, Declaratii.v1 ("", "", "nr_I=11", "", "")));
        assertEquals (List.of (), coduri (v, 2023, Declaratii.v1 ("", "", "data_I=02.02.2023", "cif_Ch=14399840")));
        // In v0 the check uses the _C fields: nr_C=11 with one other contract gives one
        // RUnicitate, while changing data_C instead gives none.
        assertEquals (List.of ("RUnicitate"), coduri (v, 2011, Declaratii.v0 ("", "", "nr_C=11", "")));
        assertEquals (List.of (), coduri (v, 2011, Declaratii.v0 ("", "", "data_C=02.02.2023")));
    }

    @Test
    void atribute () throws Exception
    {
        // Attribute-level codes, one per row. The last two rows prove that a valid 13-digit cif
        // and the tara_L/email_L pair pass with no codes.
        verifica (true, new String[][] {
            {"nume_decl=", "", "EObligatoriu"},
            {"nr_L=12345678901", "", "ELungime"},
            {"d_rec=x", "", "ETip"},
            {"", "data_I=31.02.2023", "ETip"},
            {"", "per1_C=1.02.2023", "ETip"},
            {"RS_L=3", "", "EInterval"},
            {"judet_L=47", "", "ELista"},
            {"", "moneda1=XYZ", "ELista"},
            {"cif=14399841", "", "ECif"},
            {"cif=", "", "EObligatoriu"},
            {"cif=1800101221144", "", ""},
            {"tara_L=RO email_L=a@b.ro", "", ""},
        });
    }

    @Test
    void cifSiNif ()
    {
        // checkCUI and checkNIF return 0 for a valid value. Non-zero cases include a single digit,
        // 11 digits, an "RO" prefix, a changed last digit and a 12-digit NIF.
        ValidatorImpl v = new ValidatorImpl ();
        assertEquals (0, v.checkCUI ("14399840"));
        assertEquals (0, v.checkCUI ("230"));
        assertNotEquals (0, v.checkCUI ("14399841"));
        assertNotEquals (0, v.checkCUI ("1"));
        assertNotEquals (0, v.checkCUI ("12345678901"));
        assertNotEquals (0, v.checkCUI ("RO14399840"));
        assertEquals (0, v.checkNIF ("1800101221144"));
        assertEquals (0, v.checkNIF ("9000000000041"));
        assertNotEquals (0, v.checkNIF ("1800101221145"));
        assertNotEquals (0, v.checkNIF ("180010122114"));
    }
}
