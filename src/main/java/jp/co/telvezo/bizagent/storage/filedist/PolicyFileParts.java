package jp.co.telvezo.bizagent.storage.filedist;

import java.io.File;

import jp.co.telvezo.bizagent.file.FileParts;
import jp.co.telvezo.optimallib.android.os.FileUtils;

/**
 * ファイル配信機能の分割ファイルを扱うクラスです。
 */
public class PolicyFileParts extends FileParts {
    private final File mCacheDir;

    /**
     * 分割ファイルの作成先ディレクトリ {@code cacheDir} と、予定ファイルサイズ
     * {@code fileSizeByte} と、分割数 {@code blockSize} からインスタンスを構築する。
     * 
     * @param cacheDir 一時キャッシュファイルを配置する場所
     * @param fileSizeByte ファイルのサイズ
     * @param blockSize 分割数
     */
    public PolicyFileParts(File cacheDir, long fileSizeByte, int blockSize) {
        super(fileSizeByte, blockSize);
        mCacheDir = cacheDir;
        setPartIndex(mCacheDir);
    }

    public File getCacheDir() {
        return mCacheDir;
    }

    /**
     * Points every entry back at its numbered file in the cache directory.
     */
    public synchronized void reloadIndex() {
        setPartIndex(mCacheDir);
    }

    /**
     * 一時キャッシュパス {@code cacheDir}から、分割ファイルパスの配列を生成して設定する。
     * 
     * @param cacheDir キャッシュディレクトリ
     */
    private synchronized void setPartIndex(File cacheDir) {
        // Part i is the file named i in cacheDir; for example, three entries give 0, 1 and 2.
        for (int i = 0; i < mFiles.length; ++i) {
            mFiles[i] = new File(cacheDir, Integer.toString(i));
        }
    }

    /**
     * パケットのキャッシュディレクトリを削除します。
     */
    public void deleteCacheDir() {
        // Removes the directory together with any remaining parts. MergingFileTask calls this only
        // when it was not cancelled.
        FileUtils.delete(mCacheDir);
    }
}
