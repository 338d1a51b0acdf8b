/*
 * Defines the integer IDs for each permission or setting the app asks about, and classifies each
 * ID as required, optional or unknown. getPermissionGroup is a fixed switch except for the
 * battery-optimisation ID, whose class depends on CustomConfigurations loaded from the context.
 */
package jp.co.telvezo.bizagent.activity.permission;

import android.content.Context;

import jp.co.telvezo.bizagent.main.CustomConfigurations;

public class Permissions {
    private Permissions() {
    }

    /**
     * Returns PERMISSION_REQUIRED, PERMISSION_OPTIONAL or PERMISSION_UNKNOWN; any ID outside 0–10
     * returns UNKNOWN (-999).
     */
    public static int getPermissionGroup(Context context, int permissionId) {
        int permissionGroup = Permissions.PERMISSION_UNKNOWN;
        switch (permissionId) {
            case Permissions.PERMISSION_ID_TELEPHONE:
            case Permissions.PERMISSION_ID_USAGE:
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                permissionGroup = Permissions.PERMISSION_REQUIRED;
                break;
            case Permissions.PERMISSION_ID_LOCATION:
            case Permissions.PERMISSION_ID_CONTACT:
            case Permissions.PERMISSION_ID_STORAGE:
            case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
            case Permissions.PERMISSION_ID_NOTIFICATION:
            case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                permissionGroup = Permissions.PERMISSION_OPTIONAL;
                break;
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                // Battery counts as required only when isRequiredGooglePlay() is false; when it is
                // true, the result stays UNKNOWN (-999) rather than OPTIONAL.
                CustomConfigurations.Parameters customConfigurations = CustomConfigurations.getConfigulations(context);
                if (!customConfigurations.isRequiredGooglePlay()) {
                    permissionGroup = Permissions.PERMISSION_REQUIRED;
                }
                break;
        }
        return permissionGroup;
    }

    /**
     * Negative values, so these group results can never clash with the permission IDs 0–10.
     */
    public static final int PERMISSION_UNKNOWN = -999;
    public static final int PERMISSION_REQUIRED = -1;
    public static final int PERMISSION_OPTIONAL = -2;
    public static final String CHECK_KEY = "key.check_code";

    /**
     * IDs run from 0 to 10 without gaps; a new ID must be added here, in getPermissionGroup and in
     * both switches of PermissionDialog, or it gets UNKNOWN and an empty dialog.
     */
    public static final int PERMISSION_ID_TELEPHONE = 0;
    public static final int PERMISSION_ID_LOCATION = 1;
    public static final int PERMISSION_ID_CONTACT = 2;
    public static final int PERMISSION_ID_USAGE = 3;
    public static final int PERMISSION_ID_SYSTEM_WINDOW = 4;
    public static final int PERMISSION_ID_WRITE_SETTING = 5;
    public static final int PERMISSION_ID_IGNORE_BATTERY = 6;
    public static final int PERMISSION_ID_STORAGE = 7;
    public static final int PERMISSION_ID_BLUETOOTH_CONNECT = 8;
    public static final int PERMISSION_ID_NOTIFICATION = 9;
    public static final int PERMISSION_ID_CALL_REDIRECTION = 10;
}
