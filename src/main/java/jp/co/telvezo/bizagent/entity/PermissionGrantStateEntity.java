package jp.co.telvezo.bizagent.entity;

/**
 * The entity class for Permission setting of application information collection
 * 
 */
public class PermissionGrantStateEntity {

    /** _ID of the DB set field name is "_id" * */
    private long id;

    /** Application package name */
    private String packageName;

    /** permission name */
    private String permission;

    /** Authorization state (=PermissionGrantState) */
    private int grantState;

    /** Apply status (= ApplyState) | */
    private int applyState;

    /**
     * constructor Initialize without ID
     * 
     * @param packageName Application package name
     * @param permission permission name
     * @param grantState Authorized state
     * @param applyState Apply state
     */
    public PermissionGrantStateEntity(String packageName, String permission, int grantState,
            int applyState) {
        // Without an ID, id keeps the long default of 0 until setId is called.
        this.packageName = packageName;
        this.permission = permission;
        this.grantState = grantState;
        this.applyState = applyState;
    }

    /**
     * constructor Initialize with ID
     * 
     * @param id db ID
     * @param packageName Application package name
     * @param permission permission name
     * @param grantState Authorized state
     * @param applyState Apply state
     */
    public PermissionGrantStateEntity(long id, String packageName, String permission,
            int grantState, int applyState) {
        // id holds the database _id value of an existing row.
        this.id = id;
        this.packageName = packageName;
        this.permission = permission;
        this.grantState = grantState;
        this.applyState = applyState;
    }

    /**
     * Set ID (_ID field of DB)
     * 
     * @param id db ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Get ID (_ID field of DB)
     * 
     * @return db ID
     */
    public long getId() {
        return this.id;
    }

    /**
     * Application package Get name
     * 
     * @return Application package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Application package Set name
     * 
     * @param packageName Application package name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * permission name Get
     * 
     * @return permission name
     */
    public String getPermission() {
        return permission;
    }

    /**
     * permission name Set
     * 
     * @param permission permission name
     */
    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * permission grant state Get
     * 
     * @return permission grant state
     */
    public int getGrantState() {
        // This is a plain int. No range or value check is done in this class.
        return grantState;
    }

    /**
     * permission grant state Set
     * 
     * @param grantState permission grant state
     */
    public void setGrantState(int grantState) {
        // Any int is stored as given, with no check against the allowed grant states.
        this.grantState = grantState;
    }

    /**
     * Apply state Get
     * 
     * @return applyState
     */
    public int getApplyState() {
        return applyState;
    }

    /**
     * Apply state Set
     * 
     * @param applyState
     */
    public void setApplyState(int applyState) {
        // Any int is stored as given, with no check against the allowed apply states.
        this.applyState = applyState;
    }
}
