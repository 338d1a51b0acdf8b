/*
 * Turns the IBinder into an IBizAgentGuestInterface proxy with Stub.asInterface and forwards each
 * call to it, passing the BizAgentIfError argument through unchanged. Every method first checks
 * that the proxy exists. If it is missing, or if the remote call throws, the method prints the
 * stack trace and falls back to 0, null, false or nothing. Exceptions therefore never reach the
 * caller, and a fallback value looks the same whether no proxy was bound or the call failed.
 */
package jp.co.telvezo.bizagent.api;

import android.content.Context;
import android.os.IBinder;

import java.util.List;
import java.util.Map;

public class GuestApiServiceIf {
    /**
     * Stays null when the constructor got a null binder or when asInterface threw; every method
     * below then skips the remote call and returns its fallback.
     */
    private IBizAgentGuestInterface mGuestServiceIf = null;

    public GuestApiServiceIf(Context context, IBinder iBinder) {

        if (iBinder != null) {
            try {
                // IBinder から 連携アプリのAPI制御用interface を取得する
                mGuestServiceIf = IBizAgentGuestInterface.Stub.asInterface(iBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0 serves both as the no-proxy value and as the failure value.
     */
    public int getApiVersion(BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                // 連携アプリと連携可能なAPIバージョンを返す
                return mGuestServiceIf.getApiVersion(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Null when there is no proxy or the remote call throws; otherwise whatever the guest
     * returned, which may itself be null.
     */
    public byte[] getChallengeText(BizAgentIfError error) {
        byte[] result = null;
        if (mGuestServiceIf != null) {
            try {
                result = mGuestServiceIf.getChallengeText(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Null here is what the caller sees when there is no proxy or the call fails.
     */
    public String authenticate(byte[] authKey, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                // 連携アプリの認証処理を公開します
                return mGuestServiceIf.authenticate(authKey, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * False covers three cases alike: cookie rejected, no proxy, or the remote call threw.
     */
    public boolean verifyAuthCookie(String authCookie, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                // 連携アプリの認証Cookieを検証します
                return mGuestServiceIf.verifyAuthCookie(authCookie, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean getActivationInfo(String authKey, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                // 連携アプリのライセンス情報を公開します
                return mGuestServiceIf.getActivationInfo(authKey, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Failures are only printed, so the caller gets nothing back; any error detail can only come
     * through the error argument.
     */
    public void setActivationInfo(String authKey, boolean isActivation, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                // 連携アプリのライセンス情報を設定します
                mGuestServiceIf.setActivationInfo(authKey, isActivation, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ProxySetting getProxySetting(String authKey, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                // 連携アプリのProxy設定情報を公開します
                return mGuestServiceIf.getProxySetting(authKey, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setProxySetting(String authKey, ProxySetting proxySetting, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                // 連携アプリのProxy設定情報を設定します
                mGuestServiceIf.setProxySetting(authKey, proxySetting, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null on no proxy or failure; otherwise the guest's list is passed back as returned.
     */
    public List<String> getSettingGuids(String authKey, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                return mGuestServiceIf.getSettingGuids(authKey, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setAdminSetting(String authKey, String guid, Map<String, Object> setting, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                mGuestServiceIf.setAdminSetting(authKey, guid, setting, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean syncSetting(String authKey, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                // 連携アプリの管理者用設定を同期します
                return mGuestServiceIf.syncSetting(authKey, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Null on no proxy or failure, so callers must null-check before handing the map to
     * restoreContent.
     */
    public Map<String, Object> backupContent(String authKey, String guid, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                return mGuestServiceIf.backupContent(authKey, guid, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void restoreContent(String authKey, String guid, Map<String, Object> restoreContent, BizAgentIfError error) {
        if (mGuestServiceIf != null) {
            try {
                mGuestServiceIf.restoreContent(authKey, guid, restoreContent, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
