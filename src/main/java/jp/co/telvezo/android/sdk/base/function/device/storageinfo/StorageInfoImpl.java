package jp.co.telvezo.android.sdk.base.function.device.storageinfo;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * <H3>ストレージ情報取得実装クラス<H3>
 *
 * <br>
 * 【説明】 <br>
 * ストレージ情報取得実装クラス<br>
 * <br>
 * 【用語・略語】 <br>
 * なし<br>
 * 【結合度】 <br>
 * <br>
 * 【排他情報】 <br>
 * なし<br>
 */
/* default */class StorageInfoImpl implements StorageInfoBase {

    /**
     * The nine fields below hold byte counts, not block counts. They are filled once in the
     * constructor, and the getters only return them.
     */
    private static final String LOG_TAG = StorageInfoImpl.class.getName();

    // ストレージ情報を保持する　内部ストレージ（メモリ全体）
    private long mInternalMemTotalBlocks;
    private long mInternalMemAvailBlocks;
    private long mInternalMemUsageBlocks;

    // ストレージ情報を保持する　物理内部ストレージ
    private long mInternalTotalBlocks;
    private long mInternalAvailBlocks;
    private long mInternalUsageBlocks;

    // ストレージ情報を保持する　外部ストレージ
    private long mExternalTotalBlocks;
    private long mExternalAvailBlocks;
    private long mExternalUsageBlocks;

    /**
     *
     * <H4>コンストラクタ</H4>
     *
     * 【説明】 <br>
     * コンストラクタ
     * <br>
     * 【内部仕様】 <br>
     * なし<br>
     * <br>
     * 【用語・略語】<br>
     * なし<br>
     */
    public StorageInfoImpl() {
        // Every size is captured here, at construction. Later changes on disk are not seen by the
        // getters.
        SdkLog.i(LOG_TAG, "ENTER StorageInfoImpl");
        // 内部ストレージ（メモリ全体）のパラメータを取得する
        String internalMemPath = Environment.getDataDirectory().getPath();
        // The data directory is always queried. Its total, avail and usage come back in that fixed
        // list order.
        List<Long> internalMemArray = getStorageInfo(internalMemPath);
        mInternalMemTotalBlocks = internalMemArray.get(0);
        mInternalMemAvailBlocks = internalMemArray.get(1);
        mInternalMemUsageBlocks = internalMemArray.get(2);

        // 物理内部ストレージと外部ストレージが同じ場所の場合は取得しない
        String internalStoragePath = null;
        // If resolving the internal path throws UnsupportedOperationException, it is treated like
        // having no path, and the three internal fields become 0.
        try {
            internalStoragePath = getInternalStoragePath();
        } catch (UnsupportedOperationException e) {
            // ignore
        }

        // Internal figures are read only when a path was obtained and it differs from the external
        // path, so the same volume is not reported twice.
        if (internalStoragePath != null && !internalStoragePath.equals(getExternalStoragePath())) {
            // 物理内部ストレージのパラメータを取得する
            List<Long> internalArray = getStorageInfo(internalStoragePath);
            mInternalTotalBlocks = internalArray.get(0);
            mInternalAvailBlocks = internalArray.get(1);
            mInternalUsageBlocks = internalArray.get(2);
        } else {
            // Here zero means "not measured", not an empty volume.
            mInternalTotalBlocks = 0;
            mInternalAvailBlocks = 0;
            mInternalUsageBlocks = 0;
        }
        // 外部ストレージの　状態を取得
        String status = Environment.getExternalStorageState();

        // External sizes are read only for MEDIA_MOUNTED. For any other state the three external
        // fields are never assigned and keep Java's default of 0.
        SdkLog.d(LOG_TAG, "status = " + status);

        // 外部ストレージが抜かれている場合には、状態=Environment.MEDIA_MOUNTED以外になる
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String path = getExternalStoragePath();
            // The path is also checked on disk, so StatFs is never given a path that does not
            // exist.
            if (path != null && new File(path).exists()) {
                // 外部ストレージのパラメータを取得する
                List<Long> externalArray = getStorageInfo(path);
                mExternalTotalBlocks = externalArray.get(0);
                mExternalAvailBlocks = externalArray.get(1);
                mExternalUsageBlocks = externalArray.get(2);
            } else {
                // 外部ストレージなし
                mExternalTotalBlocks = 0;
                mExternalAvailBlocks = 0;
                mExternalUsageBlocks = 0;
            }
        }
    }

    /**
     *
     * <H4>内部ストレージ（メモリ全体）のtotal容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 内部ストレージ（メモリ全体）のtotal容量
     */
    @Override
    public long getInternalMemoryTotal() {
        SdkLog.i(LOG_TAG, "ENTER getInternalMemoryTotal");
        return mInternalMemTotalBlocks;
    }

    /**
     *
     * <H4>内部ストレージ（メモリ全体）のusage容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 内部ストレージ（メモリ全体）のusage容量
     */
    @Override
    public long getInternalMemoryUsage() {
        SdkLog.i(LOG_TAG, "ENTER getInternalMemoryUsage");
        return mInternalMemUsageBlocks;
    }

    /**
     *
     * <H4>内部ストレージ（メモリ全体）のavail容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 内部ストレージ（メモリ全体）のavail容量
     */
    @Override
    public long getInternalMemoryAvail() {
        SdkLog.i(LOG_TAG, "ENTER getInternalMemoryAvail");
        return mInternalMemAvailBlocks;
    }

    /**
     *
     * <H4>物理内部ストレージのtotal容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 物理内部ストレージのtotal容量
     */
    @Override
    public long getInternalTotal() {
        SdkLog.i(LOG_TAG, "ENTER getInternalTotal");
        return mInternalTotalBlocks;
    }

    /**
     *
     * <H4>物理内部ストレージのusage容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 物理内部ストレージのusage容量
     */
    @Override
    public long getInternalUsage() {
        SdkLog.i(LOG_TAG, "ENTER getInternalUsage");
        return mInternalUsageBlocks;
    }

    /**
     *
     * <H4>物理内部ストレージのavail容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 物理内部ストレージのavail容量
     */
    @Override
    public long getInternalAvail() {
        SdkLog.i(LOG_TAG, "ENTER getInternalAvail");
        return mInternalAvailBlocks;
    }

    /**
     *
     * <H4>外部ストレージのtotal容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 外部ストレージのtotal容量
     */
    @Override
    public long getExternalTotal() {
        SdkLog.i(LOG_TAG, "ENTER getExternalTotal");
        return mExternalTotalBlocks;
    }

    /**
     *
     * <H4>外部ストレージのusage容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 外部ストレージのusage容量
     */
    @Override
    public long getExternalUsage() {
        SdkLog.i(LOG_TAG, "ENTER getExternalUsage");
        return mExternalUsageBlocks;
    }

    /**
     *
     * <H4>外部ストレージのavail容量を、Fileオブジェクトを使わずに取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * <br>
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return long .. 外部ストレージのavail容量
     */
    @Override
    public long getExternalAvail() {
        SdkLog.i(LOG_TAG, "ENTER getExternalAvail");
        return mExternalAvailBlocks;
    }

    /**
     *
     * <H4>ストレージ情報を取得する</H4>
     *
     * 【説明】 <br>
     * ストレージ情報を取得する
     * <br>
     * 【内部仕様】 <br>
     * StatFsを使用して、ストレージ情報の取得を行う
     * <br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @param container ストレージパス <br>
     * 
     * @return ストレージ情報
     *            <br>
     *           <p>　info.get(0) : total <br>
     *          　</p> <p>　info.get(1) : avail <br>
     *             </p><p>  info.get(2) : usage <br>
     *             </p>
     */
    private List<Long> getStorageInfo(String container) {
        // 空のコンテナオブジェクト生成
        List<Long> info = new ArrayList<Long>();

        // 指定したストレージ情報取得
        final StatFs fs = new StatFs(container);
        // These StatFs getters return int. The values are widened to long before multiplying, so
        // the products below are computed in long.
        final long blockCount = fs.getBlockCount(); // トータルブロック数
        final long blockSize = fs.getBlockSize(); // １ブロック当たりのサイズ(※バイト表記)
        final long availBlocks = fs.getAvailableBlocks(); // 空きブロック数

        // Example: 1,000,000 blocks of 4,096 bytes give a total of 4,096,000,000 bytes, which is
        // already past the int range.
        info.add(blockCount * blockSize); // total
        info.add(availBlocks * blockSize); // avail
        // Usage is total minus avail, so it also counts blocks held back from apps. Example:
        // 250,000 avail blocks give avail 1,024,000,000 and usage 3,072,000,000 bytes.
        info.add(blockCount * blockSize - (availBlocks * blockSize)); // usage

        return info;
    }

    /**
     *
     * <H4>物理内部ストレージパスを取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * 常に空文字を返す<br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return String .. 物理内部ストレージパス
     */
    private String getInternalStoragePath() {
        return "";
    }

    /**
     *
     * <H4>外部ストレージパスを取得する</H4>
     *
     * 【説明】 <br>
     * <br>
     * 【内部仕様】 <br>
     * 常に空文字を返す<br>
     * 【用語・略語】 <br>
     * なし<br>
     *
     * @return String .. 外部ストレージパス
     */
    private String getExternalStoragePath() {
        return "";
    }
}
