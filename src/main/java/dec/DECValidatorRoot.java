/*
 * Validates one XML document against a tag table and a precedence table given to init, reading it
 * with a namespace-aware SAX parser. validareDocument resets the per-document state and, when a
 * connection is given, hands it to the version's database object. It then parses with an inner
 * handler that checks each element's name, namespace, position and occurrence count before calling
 * the version's start and end hooks. Those hooks read attributes through the next... methods,
 * which store their results in the public value fields and add formatted lines to the shared error
 * list. A structural error adds one line and ends the parse through a private exception that
 * validareDocument swallows.
 */
package dec;

import java.io.File;
import java.sql.Connection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Radacina validatorului unei versiuni: citeste documentul (SAX), verifica structura dupa
 * tabelele date la init, valideaza atributele tagului curent si strange erorile.
 */
public abstract class DECValidatorRoot
{
    /**
     * _info is replaced at the start of every validareDocument call, and _writeDB is true exactly
     * when a connection was passed.
     */
    public Info    _info;
    public boolean _writeDB;
    public long    _option;
    /**
     * ValidatorRoot sets this to 1 during extractValues; a value of 2 seen after a start tag ends
     * reading.
     */
    public int     _extractValuesFlag;
    /**
     * Results of the most recent next... call: _integerValue is parsed only for type 1, _dateValue
     * only for type 3, and _attributeOK is false when the value was missing or rejected.
     */
    public long    _integerValue;
    public Date    _dateValue;
    public boolean _attributeOK;

    // evenimentele din tabela de precedenta
    private static final int EV_INCEPUT = 0;
    private static final int EV_START   = 1;
    private static final int EV_END     = 2;

    /**
     * Each tag's _id indexes the occurrence counts, which have one slot per tag, so the ids must
     * run from 0 to the tag count minus 1.
     */
    private DECTag[] _taguri;
    private long[]   _tabelPrecedenta;
    private String   _namespace;

    // parametrii versiunii; ii seteaza ValidatorRoot
    Object _parametri;

    // erorile documentului curent, cate una pe linie
    List<String> _erori = new ArrayList<String> ();

    // atributele tagului curent si numele celor cerute de next...
    private Attributes  _atribute;
    private Set<String> _atributeCunoscute;

    // true dupa ce s-a deschis radacina documentului curent
    private boolean _radacinaCitita;

    // oprirea citirii (eroare de structura sau extragere terminata)
    private static class Oprire extends SAXException
    {
    }

    /**
     * Must run before validareDocument, because the handler sizes its counters from _taguri when
     * it is created.
     */
    protected void init (DECTag[] tags, long[] precedence, String namespace)
    {
        _taguri = tags;
        _tabelPrecedenta = precedence;
        _namespace = namespace;
    } // init

    // codul perechii: evenimentul ev2 pe tagul t2 poate urma evenimentului ev1 pe tagul t1
    private static long cod (int ev1, int t1, int ev2, int t2)
    {
        // Packs the four values into decimal fields, so tag ids must stay below 100000 and events
        // below 10 for the codes to be unique. Example: cod(1, 3, 2, 3) = (100003 * 10 + 2) *
        // 100000 + 3 = 100003200003.
        return ((ev1 * 100000L + t1) * 10 + ev2) * 100000L + t2;
    } // cod

    /**
     * Allows tag t as the document's first element, since the handler starts from EV_INCEPUT with
     * tag 0.
     */
    public static long start (int t)
    {
        return cod (EV_INCEPUT, 0, EV_START, t);
    }

    /**
     * Tag t may open right after tag p opens, as p's first child; the following tag comes first in
     * the arguments, while cod takes the previous one first.
     */
    public static long startStart (int t, int p)
    {
        return cod (EV_START, p, EV_START, t);
    }

    /**
     * Tag t may close right after tag p opens; with t equal to p this allows an empty element.
     */
    public static long startEnd (int t, int p)
    {
        return cod (EV_START, p, EV_END, t);
    }

    /**
     * Tag t may open right after tag p closes, as a following sibling.
     */
    public static long endStart (int t, int p)
    {
        return cod (EV_END, p, EV_START, t);
    }

    /**
     * Tag t may close right after tag p closes, as a parent closing after its last child p.
     */
    public static long endEnd (int t, int p)
    {
        return cod (EV_END, p, EV_END, t);
    }

    public abstract void initializareDocument ();

    /**
     * Called only when the first element passed the structure checks, even if reading stopped
     * later.
     */
    public abstract void finalizareDocument (Info info);

    /**
     * Called after the structure checks of each start tag, while that tag's attributes are
     * current; the returned value is ignored here.
     */
    public abstract int validareStartTag (int tagIndex);

    public abstract int validareEndTag (int tagIndex);

    /**
     * Must return an object whenever a connection is given, because validareDocument sets its
     * validator and connects it.
     */
    protected DECDbAccessRoot getDbAccess ()
    {
        return null;
    }

    /**
     * Called only when writing to the database: 0 when the document has no errors, -1 otherwise.
     */
    protected void endDeclaratie (int code)
    {
    }

    public Object getParams ()
    {
        return _parametri;
    }

    /**
     * Valideaza un document; cu o conexiune il si incarca in baza de date. Intoarce numarul de
     * erori.
     */
    int validareDocument (String fileName, Connection connection, long decId, long option)
    {
        _info = new Info ();
        _erori.clear ();
        _radacinaCitita = false;
        _writeDB = (connection != null);
        if (_writeDB)
        {
            _info._decId = decId;
            _option = option;
            DECDbAccessRoot db = getDbAccess ();
            db._validator = this;
            String eroare = db.connectDB (connection);
            // On a connection failure the method returns early, so neither initializareDocument,
            // the parse nor endDeclaratie runs.
            if (eroare != null)
            {
                addError (4, "EConectare", "", eroare);
                return getErrors ();
            }
        }
        initializareDocument ();
        try
        {
            SAXParserFactory fabrica = SAXParserFactory.newInstance ();
            // Namespace awareness fills localName and uri in the handler and the attribute URIs
            // used by finalizeAttribCheck.
            fabrica.setNamespaceAware (true);
            fabrica.newSAXParser ().parse (new File (fileName), new Citire ());
        } catch (Oprire e) {
            // eroarea, daca exista, este deja adaugata
        } catch (SAXParseException e) {
            // Oprire and SAXParseException both extend SAXException, so their catch clauses must
            // stay ahead of the general Exception one; a malformed document reports its line
            // number.
            addError (4, "EXml", "linia " + e.getLineNumber (), e.getMessage ());
        } catch (Exception e) {
            // Any other failure, such as a missing file or a parser setup error, becomes a level 4
            // EFisier error.
            addError (4, "EFisier", fileName, e.toString ());
        }
        // A document whose first element was rejected or never reached does not get
        // finalizareDocument.
        if (_radacinaCitita)
        {
            finalizareDocument (_info);
        }
        if (_writeDB)
        {
            endDeclaratie ((getErrors () == 0) ? 0 : -1);
        }
        return getErrors ();
    } // validareDocument

    /**
     * Evenimentele SAX: tag cunoscut, namespace, secventa si numar de aparitii, apoi validarile
     * versiunii. Exceptiile validarilor devin erori.
     */
    private class Citire extends DefaultHandler
    {
        /**
         * A new handler is built for every document, so the sequence state and counts start over,
         * from EV_INCEPUT with tag 0 as start expects.
         */
        int   _evPrec = EV_INCEPUT;
        int   _tagPrec = 0;
        int[] _aparitii = new int [_taguri.length];

        public void startElement (String uri, String localName, String qName, Attributes atts) throws SAXException
        {
            DECTag tag = tag (localName);
            // Only root tags are checked against the namespace. The order namespace, then
            // sequence, then count decides which single error is reported when several apply.
            if (tag._radacina && !_namespace.equals (uri))
            {
                oprire ("ENamespace", localName, fillParams ("namespace gresit (@0@), se astepta @1@", uri, _namespace));
            }
            secventa (EV_START, tag);
            // The count is raised before the comparison, so with _maxOcc 1 the second occurrence
            // stops reading.
            if (++_aparitii [tag._id] > tag._maxOcc)
            {
                oprire ("EAparitii", localName, fillParams ("tagul apare de mai mult de @0@ ori", tag._maxOcc));
            }
            // SAX attributes are valid only during this callback, so the next... methods work only
            // from within validareStartTag.
            _atribute = atts;
            // Set before the hook runs, so a document stopped by a hook exception still gets
            // finalizareDocument.
            _radacinaCitita = true;
            try
            {
                validareStartTag (tag._id);
            } catch (RuntimeException e) {
                oprire ("EExceptie", localName, e.toString ());
            }
            // A flag of 2 ends reading after this start tag with no error, and endDocument's
            // minimum checks are skipped.
            if (_extractValuesFlag == 2)
            {
                throw new Oprire ();
            }
        } // startElement

        public void endElement (String uri, String localName, String qName) throws SAXException
        {
            DECTag tag = tag (localName);
            secventa (EV_END, tag);
            try
            {
                validareEndTag (tag._id);
            } catch (RuntimeException e) {
                oprire ("EExceptie", localName, e.toString ());
            }
        } // endElement

        public void endDocument ()
        {
            // Reached only when the whole document was read; a missing minimum adds an error but
            // reading is already over.
            for (DECTag tag : _taguri)
            {
                if (_aparitii [tag._id] < tag._minOcc)
                {
                    addError (1, "EAparitii", tag._nume, fillParams ("tagul trebuie sa apara de cel putin @0@ ori", tag._minOcc));
                }
            }
        } // endDocument

        private DECTag tag (String localName) throws SAXException
        {
            for (DECTag tag : _taguri)
            {
                if (tag._nume.equals (localName))
                {
                    return tag;
                }
            }
            // oprire always throws, so this return is never reached.
            oprire ("ETagNecunoscut", localName, "tag necunoscut");
            return null;
        } // tag

        private void secventa (int ev, DECTag tag) throws SAXException
        {
            long c = cod (_evPrec, _tagPrec, ev, tag._id);
            // After tag p opened, opening tag t is accepted only if startStart(t, p) is in the
            // table; the array is scanned linearly for every event.
            if (Arrays.stream (_tabelPrecedenta).noneMatch (p -> p == c))
            {
                oprire ("ESecventa", tag._nume, "tagul nu este permis in aceasta pozitie");
            }
            _evPrec = ev;
            _tagPrec = tag._id;
        } // secventa

        private void oprire (String code, String path, String message) throws SAXException
        {
            // Structural errors are level 1, and the thrown Oprire is caught by validareDocument
            // without adding a second line.
            addError (1, code, path, message);
            throw new Oprire ();
        } // oprire
    } // Citire

    public void addError (int level, String code, String path, String message)
    {
        // Produces lines like "nivel 1, ELista judet_L: ..."; when the code has no spaces it is
        // the third space-separated word, which the tests read.
        _erori.add (fillParams ("nivel @0@, @1@ @2@: @3@", level, code, adjustString (path), message));
    } // addError

    /**
     * type: felul erorii, dat de apelant; nu schimba textul erorii.
     */
    public void addError (int level, String code, String path, String message, int type)
    {
        // The type is accepted but not stored.
        addError (level, code, path, message);
    } // addError

    public int getErrors ()
    {
        return _erori.size ();
    }

    public String fillParams (String text, Object... v)
    {
        for (int i = 0; i < v.length; i++)
        {
            text = text.replace ("@" + i + "@", String.valueOf (v [i]));
        }
        return text;
    } // fillParams

    protected String adjustString (String s)
    {
        return (s == null) ? "" : s;
    }

    public void initializeAtribList (Object list)
    {
        // A null list starts an empty set. A list that is given is cast to a set of strings and
        // grown in place.
        _atributeCunoscute = (list == null) ? new HashSet<String> () : (Set<String>) list;
    } // initializeAtribList

    /**
     * Raporteaza atributele tagului curent (fara namespace) pe care nu le-a cerut niciun next...
     * si intoarce lista numelor cunoscute.
     */
    public Object finalizeAttribCheck ()
    {
        // Attributes in a namespace are skipped; only names with an empty URI are compared with
        // those requested since initializeAtribList.
        for (int i = 0; i < _atribute.getLength (); i++)
        {
            if (_atribute.getURI (i).isEmpty () && !_atributeCunoscute.contains (_atribute.getLocalName (i)))
            {
                addError (1, "EAtributNecunoscut", _atribute.getLocalName (i), "atribut necunoscut");
            }
        }
        // Passing the returned set back to initializeAtribList keeps these names known.
        return _atributeCunoscute;
    } // finalizeAttribCheck

    /**
     * Tip 4 text, 3 data dd.MM.yyyy, 1 intreg. Intoarce valoarea bruta, null daca lipseste.
     */
    public String nextAttribute (String name, int maxLength, int type, int mandatory)
    {
        // Recorded before any check, so a present but invalid attribute is not also reported as
        // unknown.
        _atributeCunoscute.add (name);
        // The previous call's results are cleared, so later checks never see a stale value.
        _integerValue = 0;
        _dateValue = null;
        _attributeOK = false;
        String valoare = _atribute.getValue ("", name);
        if (valoare == null)
        {
            if (mandatory == 1)
            {
                addError (1, "EObligatoriu", name, "atribut obligatoriu lipsa");
            }
            // A missing optional attribute returns null with no error and _attributeOK false.
            return null;
        }
        // A maxLength of 0 or less disables this check; a value that is too long is returned raw
        // without type parsing.
        if (maxLength > 0 && valoare.length () > maxLength)
        {
            addError (1, "ELungime", name, fillParams ("lungimea depaseste @0@ caractere", maxLength));
            return valoare;
        }
        if (type == 1)
        {
            try
            {
                _integerValue = Long.parseLong (valoare);
            } catch (NumberFormatException e) {
                addError (1, "ETip", name, fillParams ("(@0@) nu este un numar intreg", valoare));
                return valoare;
            }
        }
        else if (type == 3)
        {
            SimpleDateFormat format = new SimpleDateFormat ("dd.MM.yyyy");
            format.setLenient (false);
            ParsePosition poz = new ParsePosition (0);
            // The pattern requires exactly 2, 2 and 4 digits, and strict parsing rejects dates
            // such as 31.02.2023; parse with a position returns null instead of throwing.
            _dateValue = valoare.matches ("\\d\\d\\.\\d\\d\\.\\d{4}") ? format.parse (valoare, poz) : null;
            if (_dateValue == null)
            {
                addError (1, "ETip", name, fillParams ("(@0@) nu este o data dd.MM.yyyy", valoare));
                return valoare;
            }
        }
        // Types other than 1 and 3 are checked only for presence and length.
        _attributeOK = true;
        return valoare;
    } // nextAttribute

    public String nextAttributeInInterval (long min, long max, String name, int maxLength, int type, int mandatory)
    {
        String valoare = nextAttribute (name, maxLength, type, mandatory);
        // Skipped when the attribute is missing or already rejected; for types other than 1 the
        // compared value is 0.
        if (_attributeOK && (_integerValue < min || _integerValue > max))
        {
            // Example: with min 1 and max 12, the value 13 adds EInterval and clears the results.
            respins ("EInterval", name, fillParams ("(@0@) nu este intre @1@ si @2@", valoare, min, max));
        }
        return valoare;
    } // nextAttributeInInterval

    public String nextAttributeInList (Long[] list, String name, int maxLength, int type, int mandatory)
    {
        String valoare = nextAttribute (name, maxLength, type, mandatory);
        // The key is the parsed number boxed as Long; it stays 0 for a non-integer type.
        verificaLista (list, _integerValue, name, valoare);
        return valoare;
    } // nextAttributeInList

    public String nextAttributeInList (String[] list, String name, int maxLength, int type, int mandatory)
    {
        String valoare = nextAttribute (name, maxLength, type, mandatory);
        // The raw text is the key here, so matching is exact and case-sensitive.
        verificaLista (list, valoare, name, valoare);
        return valoare;
    } // nextAttributeInList

    // listele sunt sortate de Parameters
    private void verificaLista (Object[] list, Object cheie, String name, String valoare)
    {
        if (_attributeOK && Arrays.binarySearch (list, cheie) < 0)
        {
            respins ("ELista", name, fillParams ("(@0@) nu este in lista valorilor permise", valoare));
        }
    } // verificaLista

    /**
     * Un CUI valid sau un NIF valid de 13 cifre.
     */
    public String nextAttributeAsCif (String name, int mandatory)
    {
        // Type 4 with length 0 checks only presence before the two digit checks.
        String valoare = nextAttribute (name, 0, 4, mandatory);
        // The value is accepted when either check returns 0.
        if (_attributeOK && checkCUI (valoare) != 0 && checkNIF (valoare) != 0)
        {
            respins ("ECif", name, fillParams ("(@0@) nu este un CUI sau NIF valid", valoare));
        }
        return valoare;
    } // nextAttributeAsCif

    // atribut prezent dar respins de o verificare
    private void respins (String code, String name, String message)
    {
        addError (1, code, name, message);
        // Clearing the values lets callers rely on _attributeOK alone after a rejection.
        _attributeOK = false;
        _integerValue = 0;
        _dateValue = null;
    } // respins

    /**
     * 0 pentru 2-10 cifre a caror ultima cifra este cifra de control (cheia 753217532).
     */
    public int checkCUI (String cui)
    {
        // Null, fewer than 2 or more than 10 digits, or any non-digit gives 1.
        if (cui == null || !cui.matches ("\\d{2,10}"))
        {
            return 1;
        }
        String cheie = "753217532";
        int suma = 0;
        int n = cui.length () - 1;
        for (int i = 0; i < n; i++)
        {
            // The key is aligned at its right end: the digit before the control digit is
            // multiplied by the key's last digit, and so on leftwards. Example: for "19", 1 * 2 =
            // 2, and 2 * 10 % 11 % 10 = 9 matches the last digit, so the result is 0.
            suma += (cui.charAt (n - 1 - i) - '0') * (cheie.charAt (8 - i) - '0');
        }
        // A remainder of 10 becomes control 0 through the final % 10.
        int control = suma * 10 % 11 % 10;
        return (control == cui.charAt (n) - '0') ? 0 : 1;
    } // checkCUI

    /**
     * 0 pentru 13 cifre cu cifra de control a codului numeric personal (cheia 279146358279).
     */
    public int checkNIF (String nif)
    {
        if (nif == null || !nif.matches ("\\d{13}"))
        {
            return 1;
        }
        String cheie = "279146358279";
        int suma = 0;
        // The first 12 digits pair with the key position by position, and the 13th is the control
        // digit.
        for (int i = 0; i < 12; i++)
        {
            suma += (nif.charAt (i) - '0') * (cheie.charAt (i) - '0');
        }
        // A remainder of 10 becomes 1; e.g. a sum of 21 gives 21 % 11 = 10, so the 13th digit must
        // be 1.
        int control = (suma % 11 == 10) ? 1 : suma % 11;
        return (control == nif.charAt (12) - '0') ? 0 : 1;
    } // checkNIF
} // class
