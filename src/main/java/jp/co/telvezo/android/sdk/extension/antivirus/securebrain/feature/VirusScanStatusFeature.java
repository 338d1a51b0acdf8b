/*
 * Fetches the latest scan result list from the antivirus service and turns its infected entries
 * into an AntivirusThreatList for getThreatList. execute asks for the list, then
 * createAntivirusThreatList keeps the scan date, skips clean apps and converts each infected
 * ApkInfo. It also makes one more remote call per threat to attach a description in the device's
 * default language. Any RemoteException, from the list fetch or a description lookup, becomes
 * FatalException and leaves the previous threat list in place.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain.feature;

import android.os.RemoteException;

import java.util.Locale;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusThreat;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusThreatList;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainHostUtil;
import jp.co.securebrain.Antivirus.ipc.ApkInfo;
import jp.co.securebrain.Antivirus.ipc.IAntivirus;
import jp.co.securebrain.Antivirus.ipc.ScanResultList;

/**
 * Collects the threats found by the SecureBrain antivirus engine's virus scan.
 *
 */
public class VirusScanStatusFeature extends SecureBrainFeature {

    private static final String TAG = VirusScanStatusFeature.class.getName();

    private AntivirusThreatList mThreatList;

    public AntivirusThreatList getThreatList() {
        return mThreatList;
    }

    /**
     * Returns null when the service gave no list, and a list holding only the scan date when
     * nothing is infected; e.g. three entries of which one is infected yield a single threat.
     */
    private AntivirusThreatList createAntivirusThreatList(IAntivirus service, ScanResultList list) throws RemoteException {
        if (list != null) {
            AntivirusThreatList threatsResult = new AntivirusThreatList();

            threatsResult.setScanDate(list.getDate());

            for(ApkInfo info : list.getList()) {
                if (!info.isInfected()) {
                    continue;
                }

                AntivirusThreat threat = SecureBrainHostUtil.toAntivirusThreat(info);

                Locale locale = Locale.getDefault();
                // Locale.getLanguage gives a language code such as "en"; a null description leaves
                // that threat without one, but it is still added.
                String result = service.getThreatDescription(info.getThreatName(), locale.getLanguage());
                if (result != null) {
                    threat.setThreatDescription(result);
                } else {
                    SdkLog.i(TAG, "threatDescription is null. ignored.");
                }

                threatsResult.addThreat(threat);
            }

            return threatsResult;
        } else {
            SdkLog.i(TAG, "ScanResultList is null.");
            return null;
        }
    }

	@Override
	public void execute() throws FatalException, AuthException {
	    SdkLog.i(TAG, "Enter execute");
	    IAntivirus service = getServiceConnection().getInstance();
	    AntivirusThreatList antivirusThreatList;
	    try {
            ScanResultList scanResultList = service.getScanResultList(true);
            antivirusThreatList = createAntivirusThreatList(service, scanResultList);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }
	    // Assigned only after the whole list is built, so a failure midway keeps the previous
	    // result; a null list from the service replaces the previous result with null.
	    mThreatList = antivirusThreatList;
	}

}
