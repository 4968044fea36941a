/*
 * Stand-in for the host's validator.TransferSSH, which sends a file to the archive host over SSH.
 * Here this machine stands for the host: the file is copied to remoteFile, its folders made.
 */
package validator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class TransferSSH
{
    /**
     * null on success, otherwise the error text.
     */
    public static String putGivenSSH (String conName, String localFile, String remoteFile)
    {
        try
        {
            Path destinatie = Path.of (remoteFile).toAbsolutePath ();
            Files.createDirectories (destinatie.getParent ());
            Files.copy (Path.of (localFile), destinatie, StandardCopyOption.REPLACE_EXISTING);
            return null;
        } catch (Exception e) {
            return "eroare transfer " + conName + ": " + e;
        }
    } // putGivenSSH
} // class
