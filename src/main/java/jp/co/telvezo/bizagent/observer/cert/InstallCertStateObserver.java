/*
 * Callback receiving a certificate install outcome and the alias involved.
 */
package jp.co.telvezo.bizagent.observer.cert;

import jp.co.telvezo.optimallib.common.observer.Observer;

public interface InstallCertStateObserver extends Observer {
    void onCertInstalled(boolean result, String alias);
}
