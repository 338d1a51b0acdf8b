package jp.co.telvezo.optimallib.common.io.zip;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * ZIPアーカイブのエントリーに関するユーティリティクラス。
 */
public class ZipEntries {

    /**
     * 妥当とみなすエントリー数の下限。パッケージアーカイブには少なくとも AndroidManifest.xml が含まれる。
     */
    private static final int MINIMUM_NUMBER_OF_ENTRIES = 1;

    private ZipEntries() {
    }

    /**
     * 指定のファイルをZIPとして開くことができ、エントリー数が一定数以上であるかを返す。
     * 
     * @param path アーカイブのパス
     * @return ZIPとして開けてエントリー数が下限以上の場合は true
     */
    public static final boolean hasValidNumberOfEntries(String path) {
        ZipFile zipFile = null;
        try {
            // A missing file or one that is not a ZIP archive throws here and counts as invalid.
            zipFile = new ZipFile(path);
            return zipFile.size() >= MINIMUM_NUMBER_OF_ENTRIES;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
