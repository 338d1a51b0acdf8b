package jp.co.telvezo.bizagent.activity;

/**
 * Wi-Fi一覧の1行分(SSIDとセキュリティ種別)
 */
public class WifiSetting {

	/** SSID */
	private String ssid;

	/** セキュリティ種別 */
	private String security;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}
}
