/*
 * Keeps one random UUID per installation in a file under the app's files directory: the first call
 * creates and writes the id, and later calls read it back. getInstallationId is synchronized on
 * the class, so two threads cannot both find the file missing and write different ids.
 * readFileText and writeFileText do the file I/O with the platform default charset.
 */
package pro.xworld.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    public static synchronized String getInstallationId(Context context) {
        File installation = new File(context.getFilesDir(), "INSTALLATION_UUID");
        try {
            if (!installation.exists()) {
                String fileText = UUID.randomUUID().toString();
                writeFileText(installation, fileText);
                return fileText;
            }
            return readFileText(installation);
        } catch (Exception e) {
            // Any I/O failure becomes an unchecked exception, so callers never receive a fallback
            // id.
            throw new RuntimeException(e);
        }
    }

    public static String readFileText(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        // Sizes the array from the file length and reads the whole file at once.
        byte[] bytes = new byte[(int) raf.length()];
        raf.readFully(bytes);
        raf.close();
        return new String(bytes);
    }

    public static void writeFileText(File file, String data) throws IOException {
        // Replaces any existing content of the file.
        FileOutputStream out = new FileOutputStream(file);
        out.write(data.getBytes());
        out.close();
    }
}
