/*
 * Helpers for small files: readText reads a whole file into a string through one buffer sized from
 * the file length, writeText overwrites a file with encoded text, and deleteDir removes a folder
 * tree depth first. The overloads that take a charset name resolve it with Charset.forName, which
 * throws for an unknown or unsupported name.
 */
package dl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** Whole-file text reads and writes, and recursive folder removal. */
public class FileTextReader {

    public static String readText(File file, Charset charset) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length seen at open; a file that grows meanwhile is
            // read only up to that size.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so the loop repeats until the buffer is full
            // or the stream ends; off counts the bytes read, so a 10-byte buffer filled by reads
            // of 6 and 4 ends with off 10, and a file that shrank decodes only the bytes it had.
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off, charset);
        }
    }

    public static String readText(File file, String charsetName) throws IOException {
        return readText(file, Charset.forName(charsetName));
    }

    /** Replaces the file's content with the text. */
    public static void writeText(File file, String text, String charsetName) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(Charset.forName(charsetName)));
        }
    }

    /** Deletes the folder and everything under it; returns whether it is gone. */
    public static boolean deleteDir(File dir) {
        // listFiles gives null when dir is not a directory or cannot be listed; then only the
        // final delete runs, which also removes a plain file.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Children are emptied first because File.delete fails on a non-empty folder;
                    // failed child deletes are ignored and show only as the final delete returning
                    // false.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
