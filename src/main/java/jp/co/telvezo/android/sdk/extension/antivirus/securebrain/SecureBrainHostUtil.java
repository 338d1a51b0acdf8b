/*
 * Converts a SecureBrain ApkInfo threat record into the SDK's AntivirusThreat by copying its
 * fields one to one.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain;

import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusThreat;
import jp.co.securebrain.Antivirus.ipc.ApkInfo;

/**
 * セキュアブレインAPI呼び出しユーティリティ.
 */
public class SecureBrainHostUtil {

    /**
     * セキュアブレインの脅威情報をSDK標準の脅威情報へ変換を行う.
     *
     * @param secureBrainThreatInfo セキュアブレインの脅威情報
     * @return SDK標準の形式の脅威情報
     */
    public static AntivirusThreat toAntivirusThreat(
            final ApkInfo secureBrainThreatInfo) {

        // A null argument fails with NullPointerException at the first getter; getName feeds
        // setPackageName, the one field whose name changes in the copy.
        AntivirusThreat threat = new AntivirusThreat();

        threat.setLabel(secureBrainThreatInfo.getLabel());
        threat.setPackageName(secureBrainThreatInfo.getName());
        threat.setVersionName(secureBrainThreatInfo.getVersionName());
        threat.setVersionCode(secureBrainThreatInfo.getVersionCode());
        threat.setRegisteredDate(secureBrainThreatInfo.getRegisteredDate());
        threat.setThreatName(secureBrainThreatInfo.getThreatName());
        threat.setInstalled(secureBrainThreatInfo.isInstalled());

        return threat;
    }
}
