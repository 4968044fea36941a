package dec;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Punctul de intrare al unei declaratii: alege versiunea dupa perioada, din tabela de versiuni,
 * si valideaza documentul cu ValidatorImpl-ul acelei versiuni.
 */
public class ValidatorRoot
{
    private String   _numeDeclaratie;
    private String[] _tabelVersiuni;

    // cate un validator pentru fiecare versiune, refolosit de la un document la altul
    private Map<String, DECValidatorRoot> _validatori = new HashMap<String, DECValidatorRoot> ();

    // validatorul si versiunea ultimului document
    private DECValidatorRoot _ultimValidator;
    private String           _ultimaVersiune;

    /**
     * Un rand din tabela: "yyyy-MM versiune vIndexInput vYear vPdf".
     */
    protected void initialize (String name, String[] dateVersionTable)
    {
        _numeDeclaratie = name;
        _tabelVersiuni = dateVersionTable;
    } // initialize

    /**
     * Ultimul rand a carui luna de aparitie nu este dupa perioada; null daca nu exista.
     */
    private String[] versiune (int year, int month)
    {
        // Zero padding makes string order match calendar order: "2023-12" sorts after "2023-09"
        // and before "2024-01".
        String perioada = String.format ("%04d-%02d", year, month);
        String[] ales = null;
        // The last matching row wins, so rows must be in ascending order of month.
        for (String rand : _tabelVersiuni)
        {
            // Fields: [0] month, [1] version name, [2] vIndexInput, [3] vYear.
            String[] campuri = rand.trim ().split ("\\s+");
            if (campuri [0].compareTo (perioada) <= 0)
            {
                ales = campuri;
            }
        }
        return ales;
    } // versiune

    /**
     * Validatorul versiunii pentru perioada, creat la prima folosire din
     * <pachet>.v<vIndexInput>.ValidatorImpl si <pachet>.parameters.Parameters_v<vYear>.
     */
    private DECValidatorRoot validator (int year, int month) throws ReflectiveOperationException
    {
        String[] rand = versiune (year, month);
        if (rand == null)
        {
            return null;
        }
        // Cached by version name, so rows with the same name share one instance and its
        // parameters.
        DECValidatorRoot v = _validatori.get (rand [1]);
        if (v == null)
        {
            // getClass() is the runtime subclass, so implementations are looked up in the
            // subclass's package, not in dec.
            String pachet = getClass ().getPackageName ();
            v = (DECValidatorRoot) Class.forName (pachet + ".v" + rand [2] + ".ValidatorImpl").getDeclaredConstructor ().newInstance ();
            // Set after construction, so the ValidatorImpl constructor cannot see its parameters.
            v._parametri = Class.forName (pachet + ".parameters.Parameters_v" + rand [3]).getDeclaredConstructor ().newInstance ();
            _validatori.put (rand [1], v);
        }
        // Also set by extractValues, so getInfo reports whichever document was read last.
        _ultimValidator = v;
        _ultimaVersiune = rand [1];
        return v;
    } // validator

    public int parseDocument (String fileName, String errFileName, int year, int month, String periodType)
    {
        // With no connection the document is validated only; nothing is written to the database.
        return parseDocument (fileName, errFileName, year, month, periodType, null, 0, 0);
    } // parseDocument

    /**
     * Valideaza documentul (si il incarca in baza de date cand connection nu este null), scrie
     * erorile in errFileName, cate una pe linie, si intoarce numarul lor.
     */
    public int parseDocument (String fileName, String errFileName, int year, int month, String periodType,
                              Connection connection, long decId, long option)
    {
        List<String> erori;
        try
        {
            DECValidatorRoot v = validator (year, month);
            if (v == null)
            {
                // Same line shape as addError, so the code is still the third word.
                erori = Collections.singletonList ("nivel 4, EVersiune " + year + "-" + month + ": nu exista versiune pentru perioada");
            }
            else
            {
                v.validareDocument (fileName, connection, decId, option);
                // This is the validator's own list, valid only until that version validates its
                // next document.
                erori = v._erori;
            }
        } catch (ReflectiveOperationException e) {
            erori = Collections.singletonList ("nivel 4, EVersiune: " + e);
        }
        try
        {
            // Written even when there are no errors, leaving an empty file. A write failure is
            // only logged, and the count is still returned.
            Files.write (Paths.get (errFileName), erori, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogTrace.log ("fisierul de erori nu poate fi scris: " + e, 2);
        }
        return erori.size ();
    } // parseDocument

    /**
     * Citeste doar perioada documentului (an, luna); null daca perioada nu are versiune.
     */
    public Info extractValues (String fileName, int year, int month, String periodType)
    {
        try
        {
            DECValidatorRoot v = validator (year, month);
            if (v == null)
            {
                return null;
            }
            // Set only for this read. validareDocument catches every exception, so the reset below
            // always runs.
            v._extractValuesFlag = 1;
            v.validareDocument (fileName, null, 0, 0);
            v._extractValuesFlag = 0;
            return v._info;
        } catch (ReflectiveOperationException e) {
            LogTrace.log (e.toString (), 2);
            return null;
        }
    } // extractValues

    /**
     * Info-ul ultimului document, afisat si la iesirea standard.
     */
    public Info getInfo ()
    {
        if (_ultimValidator == null)
        {
            return null;
        }
        Info info = _ultimValidator._info;
        System.out.println ("declaratie: " + _numeDeclaratie + ", versiune: " + _ultimaVersiune);
        try
        {
            // getFields lists only public fields, in no guaranteed order; the package-private
            // _valori is printed below.
            for (Field camp : Info.class.getFields ())
            {
                System.out.println (camp.getName () + "=" + camp.get (info));
            }
        } catch (IllegalAccessException e) {
            LogTrace.log (e.toString (), 2);
        }
        for (Map.Entry<String, Object> valoare : info._valori.entrySet ())
        {
            Object v = valoare.getValue ();
            System.out.println (valoare.getKey () + "=" + ((v instanceof String[]) ? Arrays.toString ((String[]) v) : v));
        }
        return info;
    } // getInfo
} // class
