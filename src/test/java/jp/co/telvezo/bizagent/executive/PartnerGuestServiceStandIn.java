/*
 * Stand-in for a partner ("guest") app's service that the agent binds and drives over
 * IBizAgentGuestInterface (test only). It authenticates the agent with the partner side of the
 * agent's own auth kit (GuestAuthManager: a challenge the agent signs with its key), then takes
 * the admin settings the agent pushes with the cookie it issued, and applies them on syncSetting.
 */
package jp.co.telvezo.bizagent.executive;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.api.BizAgentIfError;
import jp.co.telvezo.bizagent.api.IBizAgentGuestInterface;
import jp.co.telvezo.bizagent.api.ProxySetting;
import jp.co.telvezo.bizagent.api.auth.GuestAuthManager;

public class PartnerGuestServiceStandIn extends Service {

    /** The public half of the key the server hands the agent for this partner. */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8bAjfZ0Vn18XXJEgy1jnae/MKn55IF5iFe3w5FIAGo3lLJTEi"
            + "jB8EBF2j0jvHQL/ckS7TrEiMsb23/jExEiQHrt887/DUBRJ26cQHK5s7GYVKB2gPofwIaslGI36zcIvwpHWUkxkfF4PrBeX3ct4K1g4G"
            + "eDM+yN4YiFY8Q83BVQIDAQAB";
    /** The admin settings the partner supports. */
    static final List<String> SETTING_GUIDS = Arrays.asList("{269C1664-1DC4-4534-B175-E513F402DAFE}");

    /** Settings pushed since the last sync, and those applied by it, by GUID. */
    final Map<String, Map<String, Object>> pending = new HashMap<String, Map<String, Object>>();
    final Map<String, Map<String, Object>> applied = new HashMap<String, Map<String, Object>>();
    boolean activated;
    private ProxySetting proxySetting;
    private GuestAuthManager auth;

    private final IBizAgentGuestInterface.Stub stub = new IBizAgentGuestInterface.Stub() {
        @Override
        public int getApiVersion(BizAgentIfError error) {
            return 1;
        }

        @Override
        public byte[] getChallengeText(BizAgentIfError error) {
            return auth.generateChallenge();
        }

        @Override
        public String authenticate(byte[] authKey, BizAgentIfError error) {
            String cookie = auth.authenticate(authKey);
            if (cookie == null) {
                error.errorCode = BizAgentIfError.ERROR_BAD_AUTH;
            }
            return cookie;
        }

        @Override
        public boolean verifyAuthCookie(String authCookie, BizAgentIfError error) {
            return auth.verifyAuthCookie(authCookie);
        }

        @Override
        public boolean getActivationInfo(String authKey, BizAgentIfError error) {
            return verified(authKey, error) && activated;
        }

        @Override
        public void setActivationInfo(String authKey, boolean isActivation, BizAgentIfError error) {
            if (verified(authKey, error)) {
                activated = isActivation;
            }
        }

        @Override
        public ProxySetting getProxySetting(String authKey, BizAgentIfError error) {
            return verified(authKey, error) ? proxySetting : null;
        }

        @Override
        public void setProxySetting(String authKey, ProxySetting setting, BizAgentIfError error) {
            if (verified(authKey, error)) {
                proxySetting = setting;
            }
        }

        @Override
        public List<String> getSettingGuids(String authKey, BizAgentIfError error) {
            return verified(authKey, error) ? SETTING_GUIDS : null;
        }

        @Override
        public void setAdminSetting(String authKey, String guid, Map<String, Object> setting, BizAgentIfError error) {
            if (verified(authKey, error) && SETTING_GUIDS.contains(guid)) {
                pending.put(guid, setting);
            }
        }

        @Override
        public boolean syncSetting(String authKey, BizAgentIfError error) {
            if (!verified(authKey, error)) {
                return false;
            }
            applied.putAll(pending);
            pending.clear();
            return true;
        }

        @Override
        public Map<String, Object> backupContent(String authKey, String guid, BizAgentIfError error) {
            return verified(authKey, error) ? applied.get(guid) : null;
        }

        @Override
        public void restoreContent(String authKey, String guid, Map<String, Object> restoreContent, BizAgentIfError error) {
            if (verified(authKey, error)) {
                applied.put(guid, restoreContent);
            }
        }

        private boolean verified(String cookie, BizAgentIfError error) {
            if (!auth.verifyAuthCookie(cookie)) {
                error.errorCode = BizAgentIfError.ERROR_BAD_AUTH;
                return false;
            }
            return true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        auth = new GuestAuthManager(this, Base64.decode(PUBLIC_KEY, Base64.DEFAULT));
    }

    /**
     * The binder as the agent's process sees it: no local interface, so every call is parceled
     * through transact as between two apps.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
    }
}
