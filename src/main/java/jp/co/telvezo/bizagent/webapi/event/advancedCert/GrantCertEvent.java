/*
 * Holds a package name and a certificate string as a small value object that converts to and from
 * a string-keyed map under package_name and certificate. The setting events in this package nest
 * it as the value of each of their outcome keys.
 */
package jp.co.telvezo.bizagent.webapi.event.advancedCert;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class GrantCertEvent implements IDataMapper {
    public static final String MAP_KEY_PACKAGE_NAME = "package_name";
    public static final String MAP_KEY_CERTIFICATE = "certificate";

    private String packageName;
    private String certificate;

    public GrantCertEvent() {}

    public GrantCertEvent(String packageName, String certificate) {
        this.packageName = packageName;
        this.certificate = certificate;
    }

    //region IDataMapper Override
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Both fields are always reassigned with null as the default, so reading a map that lacks
        // a key clears that field instead of keeping its old value.
        packageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
        certificate = DataMapUtil.getString(dataMap, MAP_KEY_CERTIFICATE, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is built on each call; with packageName "pkg.a" and certificate "c1", it is
        // written as package_name=pkg.a and certificate=c1.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, this.packageName);
        DataMapUtil.putString(map, MAP_KEY_CERTIFICATE, this.certificate);
        return map;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String package_name) {
        this.packageName = package_name;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
