/*
 * Deletes file trees depth first and reads whole files into byte arrays, logging read failures
 * through Logger instead of throwing.
 */
package camera.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    public static boolean deleteRecursive(String pathStr) {
        File fileOrDirectory = new File(pathStr);
        if (fileOrDirectory.exists()) {
            // listFiles gives null for a plain file or an unreadable directory; the loop then runs
            // over an empty array, and only the final delete acts.
            File[] files = fileOrDirectory.listFiles();
            for (File childFile : files != null ? files : new File[0]) {
                if (childFile.isDirectory()) {
                    deleteRecursive(childFile.getPath());
                } else {
                    childFile.delete();
                }
            }
        }
        boolean result = fileOrDirectory.delete();
        return result;
    }

    public static byte[] readFile(File file) {
        // The array is sized from file.length() cast to int, and it is returned even when reading
        // throws, in which case it keeps its zero bytes.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(bytes, 0, bytes.length);
        } catch (IOException e) {
            Logger.logErrorException(e);
        }
        return bytes;
    }

    public static byte[] readFile(String fullPath) {
        return readFile(new File(fullPath));
    }

}
