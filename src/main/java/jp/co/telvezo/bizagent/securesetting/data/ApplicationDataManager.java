/*
 * Collects application records into an all-apps list and a downloaded-only list, and hands out
 * filtered, sorted copies of them. Records come in through setApplicationData, and
 * getApplicationData picks one list by data type, drops apps whose package name is in the
 * protection list, sorts the copy by label or size, then moves disabled apps to the end. cleanUp
 * empties all three lists, including the list object given to setProtectionApps.
 */
package jp.co.telvezo.bizagent.securesetting.data;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * ApplicationData の管理クラス.
 * 
 */
public final class ApplicationDataManager {

    /**
     * Compares labels with a Collator for the default locale taken when the class loads, so order
     * follows that locale's collation rules, not raw character codes.
     */
    private static final Comparator<ApplicationData> NAME_COMPARAROR = new Comparator<ApplicationData>() {
        private final Collator sCollator = Collator.getInstance(Locale.getDefault());

        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(ApplicationData object1, ApplicationData object2) {
            return sCollator.compare(object1.getLabelName(), object2.getLabelName());
        }
    };

    /**
     * Ascending by size: sizes 300, 100, 200 become 100, 200, 300. The longs are compared directly
     * rather than subtracted, since a difference cast to int could overflow.
     */
    private static final Comparator<ApplicationData> SIZE_COMPARAROR = new Comparator<ApplicationData>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(ApplicationData object1, ApplicationData object2) {
            if (object1.getAppSize() > object2.getAppSize()) {
                return 1;
            } else if (object1.getAppSize() < object2.getAppSize()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Enabled (false) sorts before disabled (true). Equal flags give 0, and Collections.sort is
     * stable, so the name or size order survives within each group.
     */
    private static final Comparator<ApplicationData> DISABLED_COMPARAROR = new Comparator<ApplicationData>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(ApplicationData object1, ApplicationData object2) {
            if (object1.isDisabled() == object2.isDisabled()) {
                return 0;
            } else {
                if (object1.isDisabled()) {
                    return 1;
                } else if (object2.isDisabled()) {
                    return -1;
                }

                return 0;
            }
        }
    };

    /** 名前でソート. */
    public static final int SORT_TYPE_NAME = 0x01;
    /** サイズでソート. */
    public static final int SORT_TYPE_SIZE = 0x02;

    /** 全アプリ. */
    public static final int DATA_TYPE_ALL = 0x01;
    /** ダウンロード済みアプリ. */
    public static final int DATA_TYPE_DOWNLOAD = 0x02;

    /**
     * Both lists hold the same record objects; a downloaded record sits in both.
     */
    private ArrayList<ApplicationData> mAllList;
    private ArrayList<ApplicationData> mDownloadList;

    /** 一覧から除外する保護対象のアプリ */
    private List<String> mProtectionApps;

    /**
     * コンストラクタ.
     */
    public ApplicationDataManager() {
        mAllList = new ArrayList<>();
        mDownloadList = new ArrayList<>();
        mProtectionApps = new ArrayList<>();
    }

    /**
     * 保護対象のアプリを設定する.
     * 
     * @param apps アプリリスト
     */
    public void setProtectionApps(final List<String> apps) {
        // A null list is ignored and the previous protection list is kept.
        if (null != apps) {
            mProtectionApps = apps;
        }
    }

    /**
     * ApplicationDataをセットする.
     * @param applicationData ApplicationData
     */
    public void setApplicationData(final ApplicationData applicationData) {
        if (null != applicationData) {
            mAllList.add(applicationData);

            // A record with the download flag also goes to mDownloadList, so it is counted under
            // both data types.
            if (applicationData.isDownload()) {
                mDownloadList.add(applicationData);
            }
        }
    }

    /**
     * リスト形式でApplicationDataをセットする.
     * @param applicationData ApplicationData
     */
    public void setApplicationData(final List<ApplicationData> applicationData) {
        if (null != applicationData) {
            for (ApplicationData data : applicationData) {
                setApplicationData(data);
            }
        }
    }

    /**
     * ApplicationDataを取得する.
     * 
     * @param dataType データタイプ
     * @param sortType ソート順
     * @return ApplicationDataのリスト
     */
    public List<ApplicationData> getApplicationData(final int dataType, final int sortType) {
        List<ApplicationData> result;

        // Any dataType other than DATA_TYPE_DOWNLOAD, including unknown values, selects the full
        // list.
        if (dataType != DATA_TYPE_DOWNLOAD) {
            result = excludeProtectionApps(mAllList);
        } else {
            result = excludeProtectionApps(mDownloadList);
        }

        // Likewise, any sortType other than SORT_TYPE_SIZE sorts by name.
        if (sortType != SORT_TYPE_SIZE) {
            Collections.sort(result, NAME_COMPARAROR);
        } else {
            Collections.sort(result, SIZE_COMPARAROR);
        }

        // 最後に使用停止中のアプリを末尾へ並べる
        Collections.sort(result, DISABLED_COMPARAROR);

        return result;
    }

    /**
     * データを破棄する.
     */
    public void cleanUp() {
        // データのクリア
        mAllList.clear();
        mDownloadList.clear();
        mProtectionApps.clear();
    }

    /**
     * 保護対象外のアプリケーションを取得する.
     * 
     * @param list アプリケーション情報リスト
     * @return 保護対象外のアプリケーション
     */
    private ArrayList<ApplicationData> excludeProtectionApps(final ArrayList<ApplicationData> list) {
        // Sorting works on this fresh list, so the stored lists keep their insertion order.
        ArrayList<ApplicationData> result = new ArrayList<ApplicationData>();

        for (ApplicationData data: list) {
            // The package name must match exactly, and each record costs a linear scan of the
            // protection list.
            if (!mProtectionApps.contains(data.getPackageName())) {
                result.add(data);
            }
        }

        return result;
    }

}
