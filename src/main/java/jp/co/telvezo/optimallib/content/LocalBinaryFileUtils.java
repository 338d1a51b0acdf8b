/*
 * Writes and reads whole byte arrays in the app's private internal storage through Context file
 * streams. Both methods throw IllegalArgumentException for a null Context or file name. I/O
 * failures are printed rather than thrown: a failed write removes the file, and a failed or
 * missing read returns null.
 */
package jp.co.telvezo.optimallib.content;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalBinaryFileUtils {
    public static void writePrivateData(Context context, String fileName, byte[] data) {
        if (context != null && fileName != null ) {
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;

            try {
                // MODE_PRIVATE replaces any existing content, so null data leaves an empty file.
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                bos = new BufferedOutputStream(fos);
                if (data != null){
                    bos.write(data);
                }
                bos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the file after a write error keeps a partly written file from being
                // read later. A FileNotFoundException on open deletes nothing.
                context.deleteFile(fileName);
            } finally {
                // Closing the buffered stream flushes it and also closes fos. The separate close
                // on fos covers the case where bos was never created.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /*
     * 内部ストレージにあるファイルを読み込む
     * @param context コンテキスト
     * @param fileName ファイル名
     * @return 読み込んだデータを返す。ファイルが存在しなかったらnullを返す
     */
    public static byte[] readPrivateData(Context context, String fileName) {
        if(context != null && fileName != null ) {
            byte[] data = null;
            FileInputStream fis = null;
            BufferedInputStream bis = null;

            try {
                fis = context.openFileInput(fileName);
                bis = new BufferedInputStream(fis);

                // The buffer is sized from available() and filled by a single read call. An empty
                // file gives a zero-length array, not null.
                data = new byte[bis.available()];
                bis.read(data);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Discards a buffer that may be only partly filled.
                data = null;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return data;
        }else {
            throw new IllegalArgumentException();
        }
    }
}
