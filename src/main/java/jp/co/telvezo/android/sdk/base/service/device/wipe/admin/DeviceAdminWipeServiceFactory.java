package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.browser.ContentProviderSavableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * デバイスワイプを行うサービスのファクトリ。
 */
public class DeviceAdminWipeServiceFactory {

    private static final String TAG = ContentProviderSavableMediaFactory.class.getName();

    private Context mContext;

    /**
     * コンストラクタ。
     * @param context Context.
     */
    public DeviceAdminWipeServiceFactory(Context context) {
        mContext = context;
    }

    /**
     * 実装クラスのインスタンス生成。
     *
     * @return Wipe処理 Serviceインスタンス。
     */
    public DeviceAdminWipeService create() {
        SdkLog.i(TAG, "ENTER create");

        // The null Context is checked here, not in the constructor, so a null Context fails only
        // when create is called.
        if (mContext == null) {
            SdkLog.w(TAG, "Context is null.");
            throw new IllegalArgumentException("Context is null.");
        }

        int version = Build.VERSION.SDK_INT;
        String model = Build.MODEL;

        if (isTargetRemoveFiles(version, model)) {
            return new DeviceAdminWipeServiceRemoveFilesImpl(mContext);
        }

        if (isTargetJellyBean(version, model)) {
            return new DeviceAdminWipeServiceJbImpl(mContext);
        }

        return new DeviceAdminWipeServiceImpl(mContext);
    }

    /**
     * ファイル削除の対象か判断する。
     *
     * @return ファイル削除の対象の場合はtrue。
     */
    private final boolean isTargetRemoveFiles(int version, String model) {
        boolean ret = false;

        // 以下のいずれかのモデルの場合にファイル削除の対象とする。
        if (model.equals("SC-04E") || model.equals("SCH-I959") || model.equals("GT-I9505")
                || model.equals("TR-Q10D") || model.equals("KYY22") || model.equals("SOL24")
                || model.equals("FZ-X1") || model.equals("MediaPad T1 8.0")
                || model.equals("LaVieTab PC-TE510S1")) {
            ret = true;
        }

        return ret;
    }

    /**
     * JellyBean(API LEVEL 17, 4.2, JellyBean MR1)以上か、
     * またはAPI LEVEL 16の特定機種かを判定する。
     *
     * @param version Build.VERSION.SDK_INT
     * @param model Build.MODEL
     */
    private final boolean isTargetJellyBean(int version, String model) {
        boolean ret = false;

        // Androidのバージョンをチェック。
        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ret = true;
        } else if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            // 以下の機種のみを対象とする。
            switch (model) {
                case "SO-02E":
                    ret = true;
                    break;
                case "SO-03E":
                    ret = true;
                    break;
                case "SO-04E":
                    ret = true;
                    break;
                case "SOL21":
                    ret = true;
                    break;
                case "SOL22":
                    ret = true;
                    break;
            }
        }
        return ret;
    }
}
