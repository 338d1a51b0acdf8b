/*
 * Builds and shows an AlertDialog that explains why the app needs one permission or setting, and
 * on confirmation opens the matching system screen. The constructor stores the context and a
 * Permissions.PERMISSION_ID_* value. makeDialog picks the title and message for that ID, choosing
 * among text variants with BuildInfomation.isSupportedQApi() and isSupportedTiramisuApi(), then
 * shows and returns the dialog. The positive button runs startPermissionIntent, which maps the
 * same ID to one AgentPermissionController call; the negative button only closes the dialog. The
 * class extends Dialog, but the window the user sees is a separate AlertDialog built in
 * makeDialog.
 */
package jp.co.telvezo.bizagent.activity.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * 権限設定ダイアログ
 */
class PermissionDialog extends Dialog {

    /**
     * Context used for every string lookup and as the AlertDialog builder's context.
     */
    private final Context mContext;
    /**
     * Selects both the text in makeDialog and the target screen in startPermissionIntent, so an ID
     * must be handled in both switches; an unhandled ID gives an empty dialog whose Yes button
     * does nothing.
     */
    private final int permissionId;
    /**
     * Positive-button handler that ignores its dialog and button arguments and always delegates to
     * startPermissionIntent; AlertDialog closes the dialog itself after the click.
     */
    private DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startPermissionIntent();
        }
    };
    /**
     * Created once per dialog and used only when the user confirms, to launch the settings screen.
     */
    private final AgentPermissionController mAgentPermissionController;

    /**
     * コンストラクタ
     *
     * @param context      コンテキスト
     * @param permissionId 権限ID
     */
    public PermissionDialog(Context context, int permissionId) {
        // Initialises the Dialog base, although only the AlertDialog built in makeDialog is ever
        // shown.
        super(context);
        this.mContext = context;
        this.permissionId = permissionId;
        // Created eagerly so the click handler can call it without a null check.
        mAgentPermissionController = new AgentPermissionController(context);
    }

    /**
     * Builds a new AlertDialog on each call, shows it immediately and returns it already showing;
     * the title is permissionType and the body is message.
     */
    public Dialog makeDialog() {
        // Both stay null for an ID not listed below, which yields a dialog with no title or
        // message but with both buttons.
        String permissionType = null;
        String message = null;
        // The app name fills the first placeholder of almost every message template below.
        final String appName = mContext.getString(R.string.app_name);

        switch (permissionId) {
            case Permissions.PERMISSION_ID_TELEPHONE:
                permissionType = mContext.getString(R.string.permission_name_telephone);
                // Step text for the older template, filled with the "permit" label.
                String procedure = mContext.getString(R.string.permission_dialog_message_procedure2,
                        mContext.getString(R.string.permission_dialog_message_permit));
                // When isSupportedQApi() is false, the generic "required" template with the step
                // text is used; otherwise the android10plus template with a permission-specific
                // description.
                if(!BuildInfomation.isSupportedQApi()) {
                    message = mContext.getString(R.string.permission_dialog_message_required, appName, permissionType, procedure);
                } else {
                    String description = mContext.getString(R.string.permission_dlg_msg_phone_required,
                            mContext.getString(R.string.permission_dialog_message_permit),
                            permissionType);
                    message = mContext.getString(R.string.permission_dialog_message_required_android10plus,
                            appName, permissionType, description);
                }
                break;
            // Location uses the "optional" templates instead of the "required" ones used for the
            // telephone case.
            case Permissions.PERMISSION_ID_LOCATION:
                permissionType = mContext.getString(R.string.permission_name_location);
                procedure = mContext.getString(R.string.permission_dialog_message_procedure2,
                        mContext.getString(R.string.permission_dialog_message_permit));
                if(!BuildInfomation.isSupportedQApi()) {
                    message = mContext.getString(R.string.permission_dialog_message_optional, appName, permissionType, procedure);
                } else {
                    String description;
                    // Adds a further split within the newer branch: without Tiramisu support the
                    // description takes the permit label and type name; with it, the android13plus
                    // text takes the dialog location label.
                    if (!BuildInfomation.isSupportedTiramisuApi()) {
                        description = mContext.getString(R.string.permission_dlg_msg_location_optional,
                                mContext.getString(R.string.permission_dialog_message_permit),
                                permissionType);
                    } else {
                        description = mContext.getString(R.string.permission_dlg_msg_location_optional_android13plus,
                                mContext.getString(R.string.permission_name_dialog_location));
                    }
                    message = mContext.getString(R.string.permission_dialog_message_optional_android10plus,
                            appName, permissionType, description);
                }
                break;
            // Same structure as location but with no Tiramisu split.
            case Permissions.PERMISSION_ID_CONTACT:
                permissionType = mContext.getString(R.string.permission_name_contact);
                procedure = mContext.getString(R.string.permission_dialog_message_procedure2,
                        mContext.getString(R.string.permission_dialog_message_permit));
                if(!BuildInfomation.isSupportedQApi()) {
                    message = mContext.getString(R.string.permission_dialog_message_optional, appName, permissionType, procedure);
                } else {
                    String description = mContext.getString(R.string.permission_dlg_msg_contact_optional,
                            mContext.getString(R.string.permission_dialog_message_permit),
                            permissionType);
                    message = mContext.getString(R.string.permission_dialog_message_optional_android10plus,
                            appName, permissionType, description);
                }
                break;
            case Permissions.PERMISSION_ID_USAGE:
                permissionType = mContext.getString(R.string.permission_name_usage);
                // Unlike the other step texts, this one is filled with the app name rather than
                // the permit label.
                procedure = mContext.getString(R.string.permission_dialog_message_procedure2, appName);
                if(!BuildInfomation.isSupportedQApi()) {
                    message = mContext.getString(R.string.permission_dialog_message_required, appName, permissionType, procedure);
                } else {
                    // Description takes the app name and the "this" label instead of the permit
                    // label.
                    String description = mContext.getString(R.string.permission_dlg_msg_usage_required, appName, mContext.getString(R.string.permission_name_this));
                    message = mContext.getString(R.string.permission_dialog_message_required_android10plus,
                            appName, permissionType, description);
                }
                break;
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                permissionType = mContext.getString(R.string.permission_name_system_window);
                // System window and write setting use the step template that takes no arguments.
                procedure = mContext.getString(R.string.permission_dialog_message_procedure);
                if(!BuildInfomation.isSupportedQApi()) {
                    message = mContext.getString(R.string.permission_dialog_message_required, appName, permissionType, procedure);
                } else {
                    // Description template with no arguments.
                    String description = mContext.getString(R.string.permission_dlg_msg_system_window_required);
                    message = mContext.getString(R.string.permission_dialog_message_required_android10plus,
                            appName, permissionType, description);
                }
                break;
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                permissionType = mContext.getString(R.string.permission_name_write_setting);
                // Same pattern as the system window case, with its own strings.
                procedure = mContext.getString(R.string.permission_dialog_message_procedure);
                if(!BuildInfomation.isSupportedQApi()) {
                    message = mContext.getString(R.string.permission_dialog_message_required, appName, permissionType, procedure);
                } else {
                    String description = mContext.getString(R.string.permission_dlg_msg_write_setting_required);
                    message = mContext.getString(R.string.permission_dialog_message_required_android10plus,
                            appName, permissionType, description);
                }
                break;
            // Battery uses the setting_dialog_* templates, and the message names battery
            // optimisation while the title still shows the ignore-battery name.
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                permissionType = mContext.getString(R.string.permission_name_ignore_battery);
                procedure = mContext.getString(R.string.setting_dialog_message_procedure);
                if(!BuildInfomation.isSupportedQApi()) {
                    // Older platforms get the "required disable" template with battery
                    // optimisation as its second argument.
                    message = mContext.getString(R.string.setting_dialog_message_required_disable, appName,
                            mContext.getString(R.string.permission_name_battery_optimization),
                            procedure);
                } else {
                    // Newer platforms build a description from the permit label and the battery
                    // optimisation name.
                    String description = mContext.getString(R.string.permission_dlg_msg_battery_required,
                            mContext.getString(R.string.permission_dialog_message_permit),
                            mContext.getString(R.string.permission_name_battery_optimization));
                    message = mContext.getString(R.string.setting_dialog_message_required_disable_android10plus,
                            appName,
                            mContext.getString(R.string.permission_name_battery_optimization),
                            description);
                }
                break;
            case Permissions.PERMISSION_ID_STORAGE:
                permissionType = mContext.getString(R.string.permission_name_storage);
                procedure = mContext.getString(R.string.permission_dialog_message_procedure2,
                        mContext.getString(R.string.permission_dialog_message_permit));
                if(!BuildInfomation.isSupportedQApi()) {
                    message = mContext.getString(R.string.permission_dialog_message_optional, appName, permissionType, procedure);
                } else {
                    String description = mContext.getString(R.string.permission_dlg_msg_storage_optional,
                            mContext.getString(R.string.permission_dialog_message_permit),
                            permissionType);
                    message = mContext.getString(R.string.permission_dialog_message_optional_android10plus,
                            appName, permissionType, description);
                }
                break;
            // Bluetooth checks only isSupportedTiramisuApi(); both branches use the android10plus
            // optional template and differ only in the description.
            case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
                permissionType = mContext.getString(R.string.permission_name_bluetooth);
                procedure = mContext.getString(R.string.permission_dialog_message_procedure2,
                        mContext.getString(R.string.permission_dialog_message_permit));
                // Without Tiramisu support the description takes the permit label and the type
                // name; with it, the android13plus text takes the dialog Bluetooth label.
                if(!BuildInfomation.isSupportedTiramisuApi()) {
                    String description = mContext.getString(R.string.permission_dlg_msg_bluetooth_optional,
                            mContext.getString(R.string.permission_dialog_message_permit),
                            permissionType);
                    message = mContext.getString(R.string.permission_dialog_message_optional_android10plus,
                            appName, permissionType, description);
                } else {
                    String description = mContext.getString(R.string.permission_dlg_msg_bluetooth_optional_android13plus,
                            mContext.getString(R.string.permission_name_dialog_bluetooth));
                    message = mContext.getString(R.string.permission_dialog_message_optional_android10plus,
                            appName, permissionType, description);
                }
                break;
            // Notification has no version check, so every device gets the same description.
            case Permissions.PERMISSION_ID_NOTIFICATION:
                permissionType = mContext.getString(R.string.permission_name_notification);
                procedure = mContext.getString(R.string.permission_dialog_message_procedure2,
                        mContext.getString(R.string.permission_dialog_message_permit));
                // Declared directly in the switch block rather than inside braces, so its scope
                // runs to the end of the switch; the next case therefore has to use a different
                // name.
                String description = mContext.getString(R.string.permission_dlg_msg_notification_optional,
                        mContext.getString(R.string.permission_name_dialog_notification),
                        appName);
                message = mContext.getString(R.string.permission_dialog_message_optional_android10plus,
                        appName, permissionType, description);
                break;
            case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                permissionType = mContext.getString(R.string.permission_name_call_redirection);
                procedure = mContext.getString(R.string.permission_dialog_message_procedure2,
                        mContext.getString(R.string.permission_dialog_message_permit));
                // Named description2 because description is still in scope from the notification
                // case, and redeclaring it would not compile.
                String description2 = mContext.getString(R.string.permission_dlg_msg_call_redirection_optional,
                        mContext.getString(R.string.permission_name_dialog_call_redirection),
                        appName);
                // Uses a template dedicated to call redirection rather than the shared optional
                // template.
                message = mContext.getString(R.string.permission_dialog_message_optional_call_redirection_android10plus,
                        appName, permissionType, description2);
                break;
        }

        // The No button has a null listener, so it only dismisses the dialog and triggers no
        // settings screen.
        Dialog dialog =
                new AlertDialog.Builder(mContext)
                        .setTitle(permissionType)
                        .setMessage(message)
                        .setPositiveButton(R.string.permission_dialog_button_yes, permissionDialogListener)
                        .setNegativeButton(R.string.permission_dialog_button_no, null)
                        .create();
        // Taps outside the dialog no longer dismiss it; the back key can still cancel it, because
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Maps the ID to a single controller call; an ID not listed here does nothing.
     */
    private void startPermissionIntent() {
        switch (permissionId) {
            case Permissions.PERMISSION_ID_USAGE:
                mAgentPermissionController.startUsageSetting();
                break;
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                mAgentPermissionController.startSystemWindowSetting();
                break;
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                mAgentPermissionController.startWriteSetting();
                break;
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                mAgentPermissionController.startIgnoreBattery(true);
                break;
            case Permissions.PERMISSION_ID_TELEPHONE:
            case Permissions.PERMISSION_ID_LOCATION:
            case Permissions.PERMISSION_ID_CONTACT:
            case Permissions.PERMISSION_ID_STORAGE:
            case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
            case Permissions.PERMISSION_ID_NOTIFICATION:
                // Runtime permissions share one entry point, with the ID passed through so the
                // controller can pick the group screen.
                mAgentPermissionController.startPermissionGroupSetting(permissionId);
                break;
            case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                // Call redirection goes to the default-apps settings rather than a permission
                // group screen.
                mAgentPermissionController.startManageDefaultAppsSettings();
                break;
        }
    }
}
