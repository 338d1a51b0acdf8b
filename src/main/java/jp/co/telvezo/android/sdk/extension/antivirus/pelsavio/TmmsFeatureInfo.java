/*
 * Holds a feature's ID and name. The constructor rejects a null for either with
 * IllegalArgumentException, so neither getter returns null. With no setters, the values set at
 * construction last for the object's life.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

/**
 * TmmsFeatureInfoモデル.
 */
public class TmmsFeatureInfo {
    /**
     * FeatureID.
     */
    private String mFeatureId;
    /**
     * Feature名.
     */
    private String mFeatureName;

    /**
     * コンストラクタ.
     * @param featureId FeatureID
     * @param featureName Feature名
     */
    public TmmsFeatureInfo(String featureId, String featureName) {
        if (featureId == null) {
            throw new IllegalArgumentException("featureId is null");
        }
        if (featureName == null) {
            throw new IllegalArgumentException("featureName is null");
        }
        mFeatureId = featureId;
        mFeatureName = featureName;
    }

    /**
     * FeatureID取得.
     * @return FeatureID
     */
    public String getFeatureId() {
        return mFeatureId;
    }

    /**
     * Feature名取得.
     * @return Feature名
     */
    public String getFeatureName() {
        return mFeatureName;
    }
}
