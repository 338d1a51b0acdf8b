package jp.co.telvezo.bizagent.entity;

import jp.co.telvezo.bizagent.webapi.WebFilteringSetting;

/**
 * entity class for web filtering
 * <p/>
 * 
 */
public class WebFilteringEntity {

    /** url prefix */
    private String url = null;

    /** Web filtering setting enumeration type */
    private WebFilteringSetting.WebFilteringTypes type = null;

    /** Set the value of url prefix */
    public void setUrl(String url) {
        this.url = url;
    }

    /** Get value of url prefix */
    public String getUrl() {
        return url;
    }

    /** Set the value of web filtering setting enumeration type */
    public void setType(WebFilteringSetting.WebFilteringTypes type) {
        this.type = type;
    }

    /** Get value of web filtering setting enumeration type */
    public WebFilteringSetting.WebFilteringTypes getType() {
        return type;
    }
}
