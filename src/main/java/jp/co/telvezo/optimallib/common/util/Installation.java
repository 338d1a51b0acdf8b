/*
 * Provides an identifier that stays the same for each app install: a random UUID is written to a
 * file in the app's files directory the first time, then read back. The value is cached in a
 * static field after it is read. The method is synchronized, so concurrent first calls within one
 * process do not each create a file.
 */
package jp.co.telvezo.optimallib.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public synchronized static String id(Context context) {
        // A null context returns the cached value, which stays null until a call with a context
        // has succeeded. If the read fails, sID stays null and the file is tried again on the next
        // call.
        if (context != null && sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            if (!installation.exists()) {
                writeInstallationFile(installation);
            }
            sID = readInstallationFile(installation);
        }
        return sID;
    }

    private static String readInstallationFile(File installation) {
        RandomAccessFile f = null;
        String id = null;
        try {
            f = new RandomAccessFile(installation, "r");
            // The whole file is taken as the id. The cast of its length to int assumes a small
            // file, which holds for the 36-character UUID written below.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            id = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    private static void writeInstallationFile(File installation) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(installation);
            // The UUID's text form is ASCII hex digits and dashes. It is written with the default
            // charset, which readInstallationFile also uses, so the text reads back unchanged.
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
