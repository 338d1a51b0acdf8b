package jp.co.telvezo.bizagent.activity.cert;

/**
 * 証明書ダウンロードの失敗理由です。
 */
public enum DownloadCertFailedReason {

    /** 証明書が見つからないことを示します。 */
    CERT_NOT_FOUND,

    /** ネットワークにつながっていないことを示します。 */
    NETWORK_DISCONNECTED;
}
