/*
 * Extracts a ZIP archive into a freshly recreated directory and picks one of two extraction paths
 * by Android API level. unzip checks its arguments, resets the target directory, then calls
 * extractAndroid14Plus on API 34 and above, which streams entries through ZipInputStream. Below
 * that level it calls extract, which reads entries through the Apache ZipFile. Both paths ask
 * ZipFile for the archive encoding and retry with Shift_JIS when it reports none. Both reject
 * entries whose path escapes the target, treat a non-empty file with no entries as not a ZIP, and
 * turn errors into false.
 */
package jp.co.telvezo.optimallib.common.zip;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import jp.co.telvezo.optimallib.android.os.FileUtils;
import jp.co.telvezo.optimallib.common.io.IOStreamHelper;

import org.apache.tools.zip.ZipFile;

public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * ZIP形式で圧縮された文字コードありのテキストに対応しているエンコーディング.
     */
    private static final String ENCODE_UTF8 = "UTF-8";

    /**
     * Fallback when ZipFile reports no encoding; in extract it is also the per-entry choice when
     * the raw name bytes pass isShiftJIS.
     */
    private static final String ENCODE_SJIS = "Shift_JIS";

    /**
     * Returns false without touching destDir when srcFile is null or missing, destDir is null, or
     * destDir exists while overwrite is false. Because the checks short-circuit, initialDir runs
     * only after all of them pass, and a false from FileUtils.createDir stops the unzip.
     */
    public static boolean unzip(File srcFile, File destDir, boolean overwrite) {
        if (srcFile == null
                || !srcFile.exists()
                || destDir == null
                || (!overwrite && destDir.exists())
                || !initialDir(destDir)) {
            // not to unzip
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE /* 34 */) {
            return extractAndroid14Plus(srcFile, destDir);
        } else {
            return extract(srcFile, destDir);
        }
    }

    private static boolean initialDir(File dir) {
        FileUtils.delete(dir);
        return FileUtils.createDir(dir);
    }

    /**
     * Compares canonical paths, so '..' segments are resolved before the check, and entry names
     * like '../x' are caught here. The separator is appended so a sibling sharing a prefix fails:
     * with base /data/out, /data/out/a passes but /data/outside/a does not.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private static boolean extractAndroid14Plus(File srcFile, File destDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(srcFile);
            String encoding = zipFile.getEncoding();
            // The first instance is closed before reopening with Shift_JIS, so only one handle
            // stays open, and the encoding is then read from the reopened instance.
            if (encoding == null) {
                zipFile.close();
                zipFile = new ZipFile(srcFile, ENCODE_SJIS);
                encoding = zipFile.getEncoding();
            }

            try (final FileInputStream fis = new FileInputStream(srcFile);
                 final BufferedInputStream bis = new BufferedInputStream(fis)) {
                // The archive is read a second time here, and ZipFile serves only to detect the
                // encoding. Charset.forName throws IllegalCharsetNameException or
                // UnsupportedCharsetException for a bad or unavailable name, and the catches below
                // turn these into false.
                try (final ZipInputStream zis = new ZipInputStream(bis, Charset.forName(encoding))) {
                    int countZipEntry = 0;

                    ZipEntry zipEntry;
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        final String filePath = destDir + "/" + zipEntry.getName();
                        final File destFile = new File(filePath);
                        if (!isInsideDir(destDir, destFile)) {
                            throw new ZipException("Android14Plus: entry is outside of the target dir: " + zipEntry.getName());
                        }

                        if (zipEntry.isDirectory()) {
                            FileUtils.createDir(destFile);
                        } else {
                            final File dirAboveDestFile = destFile.getParentFile();
                            if (dirAboveDestFile != null
                                    && !dirAboveDestFile.exists()) {
                                FileUtils.createDir(dirAboveDestFile);
                            }

                            try (final FileOutputStream fos = new FileOutputStream(filePath);
                                 final BufferedOutputStream bos = new BufferedOutputStream(fos)
                            ) {
                                final byte[] buf = new byte[1024];
                                int len;
                                // read returns -1 at the end of the current entry, not of the
                                // archive, so each loop copies exactly one entry.
                                while ((len = zis.read(buf)) != -1) {
                                    bos.write(buf, 0, len);
                                }
                            }
                        }

                        // incremental
                        countZipEntry++;
                    }

                    // Throws parse error if not ZIP archive
                    if (srcFile.length() > 0 && countZipEntry == 0) {
                        // A zero-length file yields no entries and still returns true; a non-empty
                        // file with none counts as a failure.
                        throw new ZipException("Android14Plus: archive is not a ZIP archive");
                    }

                    return true;
                }
            }
        } catch (IllegalCharsetNameException e) {
            Log.e(TAG, "Android14Plus: Specified character set is invalid.", e);
        } catch (UnsupportedCharsetException e) {
            Log.e(TAG, "Android14Plus: Specified character set is not available in the current JVM.", e);
        } catch (SecurityException e) {
            Log.e(TAG, "Android14Plus: Access to file or directory is denied.", e);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Android14Plus: File does not exist or cannot be opened.", e);
        } catch (ZipException e) {
            Log.e(TAG, "Android14Plus: ZIP file error has occurred.", e);
        } catch (IOException e) {
            Log.e(TAG, "Android14Plus: I/O error has occurred.", e);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Android14Plus: I/O error has occurred.", e);
            }
        }
        return false;
    }

    private static boolean extract(File zipFile, File latest) {
        ZipFile zip = null;
        // Starts true and is ANDed with each entry's outcome. A failing entry makes the result
        // false, but later entries are still extracted.
        boolean isSucceeded = true;
        try {
            zip = new ZipFile(zipFile);
            String charset = zip.getEncoding();
            if (charset == null) {
                zip.close();
                zip = new ZipFile(zipFile, ENCODE_SJIS);
                charset = zip.getEncoding();
            }

            // An empty or unsupported name is cleared so that each entry's charset is chosen from
            // its own raw name bytes.
            if (TextUtils.isEmpty(charset) || !Charset.isSupported(charset)) {
                charset = null;
            }

            int countZipEntry = 0;
            Enumeration<?> e = zip.getEntries();
            while (e.hasMoreElements()) {
                org.apache.tools.zip.ZipEntry entry = (org.apache.tools.zip.ZipEntry) e.nextElement();
                // Uses the archive-wide charset when present. Otherwise it takes Shift_JIS if the
                // platform supports it and the raw name passes isShiftJIS, else UTF-8. Raw bytes
                // 0x41 0x82 0xA0 pass and decode as Shift_JIS, while 0x41 0xC3 fails at 0xC3 and
                // fall back to UTF-8.
                String c = !TextUtils.isEmpty(charset) ? charset :
                        Charset.isSupported(ENCODE_SJIS) && isShiftJIS(entry.getRawName()) ?
                                ENCODE_SJIS : ENCODE_UTF8;
                String name = new String(entry.getRawName(), c);
                File file = new File(latest, name);
                if (!isInsideDir(latest, file)) {
                    throw new ZipException("entry is outside of the target dir: " + name);
                }
                if (entry.isDirectory()) {
                    isSucceeded &= FileUtils.createDir(file);
                } else {
                    // Counts as written only if createFile succeeds and the value returned by
                    // IOStreamHelper.executeAndClose equals the entry's declared size. The &&
                    // skips opening and copying when creation fails.
                    isSucceeded &= FileUtils.createFile(file)
                            && entry.getSize() == IOStreamHelper.executeAndClose(zip.getInputStream(entry), new FileOutputStream(file));
                }

                countZipEntry++;
            }

            // Throws parse error if not ZIP archive
            if (zipFile.length() > 0 && countZipEntry == 0) {
                throw new ZipException("archive is not a ZIP archive");
            }
        } catch (ZipException e) {
            e.printStackTrace();
            isSucceeded = false;
        } catch (IllegalCharsetNameException e) {
            e.printStackTrace();
            isSucceeded = false;
        } catch (NoSuchElementException e) {
            e.printStackTrace();
            isSucceeded = false;
        } catch (IOException e) {
            e.printStackTrace();
            isSucceeded = false;
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSucceeded;
    }

    /**
     * 引数に指定されたバイト配列がShift_JISコードかどうかを判定するメソッド.
     * <p>
     * note 文字コードがShift_JISの場合、かならず如何のバイトコードに分かれる
     * 1バイト目：0x20から0x7Eまで
     * 2バイト目：0x00から0xFFまで
     * 2バイトで一文字という概念
     * 文字コード：0x8140 から0x9FFC
     * 0xA0から0xDFまで
     * 0xE040から0xFFFCまで
     * </p>
     *
     * @param arrByte 文字コードのバイト配列
     * @return true:引数に指定された文字コードがShift_JIS false:Shift_JISでない
     */
    private static boolean isShiftJIS(byte[] arrByte) {
        // An empty array returns true. Bytes 0x20–0x7E pass alone. A lead byte 0x81–0x9F or
        // 0xE0–0xFC needs a trail byte 0x40–0x7E or 0x80–0xFC. Any other byte, including 0xA0–0xDF
        // and anything below 0x20, ends the scan with false.
        boolean isShiftJIS = true;
        for (int i = 0; i < arrByte.length; i++) {
            int charCode = arrByte[i] & 0xFF;
            if ((0x20 <= charCode && charCode <= 0x7E)) {
                continue;
            } else if ((0x81 <= charCode && charCode <= 0x9F) || (0xE0 <= charCode && charCode <= 0xFC)) {
                // a lead byte without a trailing byte is not Shift_JIS
                if (i + 1 >= arrByte.length) {
                    isShiftJIS = false;
                    break;
                }
                // The pre-increment consumes the trail byte, so the loop's own increment moves on
                // to the next character. For example, {0x82} fails the length check above, while
                // {0x82, 0x40} passes.
                charCode = arrByte[++i] & 0xFF;
                if ((0x40 <= charCode && charCode <= 0x7E) || (0x80 <= charCode && charCode <= 0xFC)) {
                    continue;
                } else {
                    isShiftJIS = false;
                    break;
                }
            } else {
                isShiftJIS = false;
                break;
            }
        }
        return isShiftJIS;
    }
}
