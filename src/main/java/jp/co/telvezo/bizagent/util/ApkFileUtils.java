/*
 * Reads a raw Android resource either as a byte array or as text with a newline after every line.
 * Both methods open the resource through the context's Resources, print and swallow IOExceptions,
 * and close the streams they opened in finally blocks, so a read failure shows up only as a null
 * or partial result.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ApkFileUtils {
    // resourcesのrawからバイナリファイルを読み出す
    public static byte[] readRawBinary(Context context, int resId) {
        // A null context or a non-positive id is rejected before any lookup; an unknown positive
        // id instead makes openRawResource throw Resources.NotFoundException, which neither catch
        // clause handles, so it propagates to the caller.
        if (context == null || resId <= 0) {
            throw new IllegalArgumentException();
        }

        // ret is assigned only after the whole stream has been read, so an IOException partway
        // through returns null rather than a partial array.
        byte[] ret = null;

        InputStream inStream = null;
        BufferedInputStream inBuffer = null;

        try {
            inStream = context.getResources().openRawResource(resId);
            inBuffer = new BufferedInputStream(inStream);
            // The stream is read to its end and the bytes collected into the array.
            ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
            // Data is copied in 8192-byte chunks until read returns -1; a 20000-byte resource
            // takes three reads of 8192, 8192 and 3616 bytes.
            byte[] chunk = new byte[8192];
            int count;
            while ((count = inBuffer.read(chunk)) != -1) {
                outBuffer.write(chunk, 0, count);
            }
            ret = outBuffer.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inBuffer != null) {
                try {
                    inBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }
  
    // resourcesのrawからテキストファイル(utf8)を読み出す
    public static String readTextFromRawResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = context.getResources().openRawResource(resourceId);
            // No charset is given, so the platform default is used, which on Android is UTF-8.
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String nextLine;

            // readLine drops line terminators and '\n' is appended after each line, so CRLF input
            // comes back as LF, a final newline is always added, and an empty resource gives an
            // empty string; an IOException keeps whatever was read so far.
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return body.toString();
    }
}
