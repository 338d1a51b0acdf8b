package jp.co.telvezo.bizagent.entity;

/**
 * entity class for package access black list
 * <p/>
 * 
 */
public class PackageAccessBlackListEntity {

    /** package name */
    private String packageName = null;

    /** display name of the package */
    private String displayName = null;

    /** Create an entity from one row of the black list */
    public PackageAccessBlackListEntity(String packageName, String displayName) {
        this.packageName = packageName;
        this.displayName = displayName;
    }

    /** Get value of package name */
    public String getPackageName() {
        return packageName;
    }

    /** Get value of display name of the package */
    public String getDisplayName() {
        return displayName;
    }
}
