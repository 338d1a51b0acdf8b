/*
 * Holds the values for one permission entry: an int id, the permission name, the text describing
 * the feature it enables, the button label, and whether the button is enabled. It is a plain
 * mutable bean with a getter and a setter for each field and no validation. The fields keep Java
 * defaults (0, null, false) until they are set.
 */
package jp.co.telvezo.bizagent.activity.permission;

/**
 * 権限情報のデータクラス
 * 
 */
class AgentPermissionData {


    /** 権限 */
    private int permissionId;

    /** 権限名 */
    private String permissionName;

    /** 権限による機能説明 */
    private String featureText;

    /** ボタン文言 */
    private String buttonText;

    /** ボタンの有効無効 */
    private boolean buttonEnabled;

    /**
     * 権限
     *
     * @param permissionId
     */
    public void setPermissionId(int permissionId) {
        // The id is stored as given; nothing here checks it against a known set of permission ids.
        this.permissionId = permissionId;
    }

    public int getPermissionId() {
        return permissionId;
    }

    /**
     * 権限名
     *
     * @param permissionName
     */
    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionName() {
        return permissionName;
    }

    /**
     * 権限による機能説明
     *
     * @param featureText
     */
    public void setFeatureText(String featureText) {
        this.featureText = featureText;
    }

    public String getFeatureText() {
        return featureText;
    }

    /**
     * ボタン文言
     *
     * @param buttonText
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * ボタンの有効無効
     *
     * @param buttonEnabled
     */
    public void setButtonEnabled(boolean buttonEnabled) {
        this.buttonEnabled = buttonEnabled;
    }

    public boolean isButtonEnabled() {
        return buttonEnabled;
    }

}
