package jp.co.telvezo.bizagent.entity;

/**
 * entity class for Wi-Fi filtering
 * <p/>
 * 
 */
public class WifiFilteringEntity {

    /** ssid */
    private String ssid = null;

    /** kind of filter */
    private int kind = 0;

    /** Set the value of ssid */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /** Get value of ssid */
    public String getSsid() {
        return ssid;
    }

    /** Set the value of kind of filter */
    public void setKind(int kind) {
        this.kind = kind;
    }
}
