/*
 * Supplies the MAM hooks of MamAgentAbstractProvider for a calling package. verify passes only
 * while the polling state is on and MamApplicationTable holds a row for the package and signature.
 * getActivationState checks AppClientTable by signature alone. getAuthKey goes through the nested
 * MamInnerExecutive, which hashes the package's signature and searches the managed SDK application
 * list for an entry matching both package and certificate. Auth cookies are read from and written
 * to MamAuthCookieTable, and each read also carries the stored last successful connect time.
 */
package jp.co.telvezo.bizagent.provider.mam;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.setting.mam.AppClientTable;
import jp.co.telvezo.bizagent.entity.setting.mam.MamApplicationTable;
import jp.co.telvezo.bizagent.entity.setting.mam.MamAuthCookieEntity;
import jp.co.telvezo.bizagent.entity.setting.mam.MamAuthCookieTable;
import jp.co.telvezo.bizagent.executive.InnerExecutive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.mam.api.MamAgentAbstractProvider;
import jp.co.telvezo.bizagent.mam.api.MamAppVerifications;
import jp.co.telvezo.bizagent.mam.api.MamAuthCookieWrapper;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.webapi.mam.MamSdkSetting;

public class MamAgentProvider extends MamAgentAbstractProvider {

    /**
     * Handed unchanged to MamAuthCookieWrapper as its third argument, next to the stored cookie
     * and the last success connect time.
     */
    private static final long REMAINING_TIME = 604800000L;

    @Override
    protected boolean verify(Context context, String packageName, String signature) {
        // The && short-circuits, so the application table is not queried while polling is off.
        return AgentStateUtils.getPollingState(context)
                && MamApplicationTable.get(context, packageName, signature) != null;
    }

    @Override
    protected byte[] getAuthKey(Context context, String packageName) {
        // A new executive is built for each call and the context argument is not passed on; the
        // executive relies on its own getContext.
        return new MamInnerExecutive().getAuthKey(packageName);
    }

    @Override
    protected MamAuthCookieWrapper getAuthCookie(Context context, String packageName) {
        // A missing last_success_connect_time preference reads as 0.
        return new MamAuthCookieWrapper(MamAuthCookieTable.get(context, packageName),
                AgentUtil.readPreferencesLong(context, "last_success_connect_time", 0L),
                REMAINING_TIME);
    }

    @Override
    protected boolean setAuthCookie(Context context, String packageName, String authCookie) {
        return MamAuthCookieTable.set(context,
                new MamAuthCookieEntity(packageName, authCookie));
    }

    @Override
    protected boolean getActivationState(Context context, String packageName, String signature) {
        // Neither packageName nor the polling state is consulted; any AppClientTable row for the
        // signature counts as activated.
        return AppClientTable.get(context, signature) != null;
    }

    private static class MamInnerExecutive extends InnerExecutive {

        public MamInnerExecutive() {
            super("{76910B1B-4FD6-3B82-5AE8-48A454ACA11F}");
        }

        /**
         * Returns null when the package name is empty, its signature can't be read, no managed
         * value exists, or no SDK entry matches; otherwise the first entry whose package name and
         * certificate hash both equal the caller's supplies the key.
         */
        protected byte[] getAuthKey(String packageName) {
            if (TextUtils.isEmpty(packageName)) return null;
            final String signature = getSignature(getContext(), packageName);
            if (TextUtils.isEmpty(signature)) return null;
            final Map<String, Object> managed = getValue();
            if (managed == null) return null;
            final MamSdkSetting mamSdkSetting = new MamSdkSetting(managed);
            final List<MamSdkSetting.SdkApplication> sdkApplications = mamSdkSetting.getSdkApplications();
            // Null entries are skipped; for example, an entry with the right package but a
            // different hash is passed over and the search continues.
            for (MamSdkSetting.SdkApplication sdkApplication : sdkApplications) {
                if (sdkApplication == null) continue;
                if (!TextUtils.equals(packageName, sdkApplication.getPackageName())) continue;
                if (TextUtils.equals(signature, sdkApplication.getApkCertMd5())) {
                    return sdkApplication.getAuthenticationKey();
                }
            }
            return null;
        }

        /**
         * A SecurityException from the hash lookup is printed and becomes a null result, which
         * getAuthKey treats like an empty signature.
         */
        private static final String getSignature(Context context, String packageName) {
            String signature = null;
            try {
                signature = MamAppVerifications.getSignatureHash(context, packageName);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            return signature;
        }

    }

}
