/*
 * Renders the activity's shared row list as two kinds of views, header rows and permission rows
 * with a button. A row counts as a header when its id equals one of the two group codes; that test
 * drives the view type, clickability and binding. Because getItemViewType reports the type, the
 * ListView only hands a recycled view to a row of the same kind, so the holder fields of the other
 * kind are never needed. A button click checks the live grant through the adapter's own
 * AgentPermissionController and, when it is missing, shows a PermissionDialog; when it is present,
 * it opens the matching system settings screen.
 */
package jp.co.telvezo.bizagent.activity.permission;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;

/**
 * Shows two row kinds: category headers (whose ids are the group codes PERMISSION_REQUIRED and
 * PERMISSION_OPTIONAL) and permission rows with a settings button. Each kind uses its own layout.
 */
class PermissionAdapter extends ArrayAdapter<AgentPermissionData> {

    private static final int ITEM_TYPE_CATEGORY = 0;
    private static final int ITEM_TYPE_PERMISSION = 1;
    /**
     * Must equal the number of distinct values getItemType can return; getItemViewType results
     * must stay in 0..ITEM_TYPE_SIZE-1 or recycling breaks.
     */
    private static final int ITEM_TYPE_SIZE = 2;

    private Context mContext;
    /**
     * A separate instance built on the application context, used only for click-time checks and
     * for launching settings.
     */
    private AgentPermissionController mAgentPermissionController;
    private LayoutInflater mLayoutInflater;

    private static class ItemViewHolder {
        TextView labelText;
        TextView permissionText;
        TextView featureText;
        Button settingButton;
    }

    public PermissionAdapter(Context context, int resource, List<AgentPermissionData> objects) {
        super(context, resource, objects);

        mContext = context;
        mAgentPermissionController = new AgentPermissionController(context.getApplicationContext());
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are identified by their ids equalling the group codes, the same test
        // getItemType uses.
        return (getItem(position).getPermissionId() != Permissions.PERMISSION_REQUIRED)
                && (getItem(position).getPermissionId() != Permissions.PERMISSION_OPTIONAL);
    }

    static int getItemType(AgentPermissionData data) {
        if ((data.getPermissionId() == Permissions.PERMISSION_REQUIRED) ||
                (data.getPermissionId() == Permissions.PERMISSION_OPTIONAL)
        ) {
            return ITEM_TYPE_CATEGORY;
        } else {
            return ITEM_TYPE_PERMISSION;
        }
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getItem(position));
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AgentPermissionData data = getItem(position);
        final int permissionId = data.getPermissionId();

        ItemViewHolder holder;
        int viewType = getItemType(data);

        // A recycled view always comes from the same view type, so its stored holder has the
        // fields this row's binding needs; the other type's fields stay null.
        if (view == null) {
            holder = new ItemViewHolder();

            switch (viewType) {
                case ITEM_TYPE_CATEGORY:
                    view = mLayoutInflater.inflate(R.layout.textview_permission_label, parent, false);
                    holder.labelText = (TextView) view.findViewById(R.id.list_label);
                    break;
                case ITEM_TYPE_PERMISSION:
                    view = mLayoutInflater.inflate(R.layout.textview_permission, parent, false);
                    holder.permissionText = (TextView) view.findViewById(R.id.permission);
                    holder.featureText = (TextView) view.findViewById(R.id.features);
                    holder.settingButton = (Button) view.findViewById(R.id.button);
                    break;
                default:
                    view = null;
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        // Branches on the id, which agrees with the viewType chosen above: the two group ids use
        // only labelText, and every other id uses the permission row fields.
        switch (permissionId) {
            case Permissions.PERMISSION_REQUIRED:
                holder.labelText.setText(mContext.getString(R.string.permission_label_required));
                holder.labelText.setTextColor(Color.RED);
                break;
            case Permissions.PERMISSION_OPTIONAL:
                holder.labelText.setText(mContext.getString(R.string.permission_label_optional));
                holder.labelText.setTextColor(Color.BLACK);
                break;
            default:
                holder.permissionText.setText(data.getPermissionName());
                holder.featureText.setText(data.getFeatureText());
                holder.settingButton.setText(data.getButtonText());
                holder.settingButton.setEnabled(data.isButtonEnabled());
                // A fresh listener replaces the previous one on each bind, so a recycled view acts
                // for the row most recently bound to it, through the captured permissionId.
                holder.settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentPermissionSetting(permissionId);
                    }
                });
        }

        return view;
    }

    /**
     * Each case reads the grant state at click time, not the row's cached text. If the grant is
     * missing it shows a PermissionDialog for that id; otherwise it opens the corresponding
     * settings screen, mostly the permission group screen. Unknown ids, including the header
     * codes, do nothing.
     */
    private void intentPermissionSetting(int permissionId) {
        switch (permissionId) {
            case Permissions.PERMISSION_ID_TELEPHONE:
                if (!mAgentPermissionController.checkTelephonePermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_TELEPHONE).makeDialog();
                } else {
                    mAgentPermissionController.startPermissionGroupSetting(Permissions.PERMISSION_ID_TELEPHONE);
                }
                break;
            case Permissions.PERMISSION_ID_USAGE:
                if (!mAgentPermissionController.checkUsagePermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_USAGE).makeDialog();
                } else {
                    mAgentPermissionController.startUsageSetting();
                }
                break;

            case Permissions.PERMISSION_ID_LOCATION:
                if (!mAgentPermissionController.checkLocationPermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_LOCATION).makeDialog();
                } else {
                    mAgentPermissionController.startPermissionGroupSetting(Permissions.PERMISSION_ID_LOCATION);
                }
                break;
            case Permissions.PERMISSION_ID_CONTACT:
                if (!mAgentPermissionController.checkContactPermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_CONTACT).makeDialog();
                } else {
                    mAgentPermissionController.startPermissionGroupSetting(Permissions.PERMISSION_ID_CONTACT);
                }
                break;
            case Permissions.PERMISSION_ID_SYSTEM_WINDOW:
                if (!mAgentPermissionController.checkSystemWindowPermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_SYSTEM_WINDOW).makeDialog();
                } else {
                    mAgentPermissionController.startSystemWindowSetting();
                }
                break;
            case Permissions.PERMISSION_ID_WRITE_SETTING:
                if (!mAgentPermissionController.checkWriteSettingPermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_WRITE_SETTING).makeDialog();
                } else {
                    mAgentPermissionController.startWriteSetting();
                }
                break;
            case Permissions.PERMISSION_ID_IGNORE_BATTERY:
                if (!mAgentPermissionController.checkIgnoreBatteryPermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_IGNORE_BATTERY).makeDialog();
                } else {
                    mAgentPermissionController.startIgnoreBattery(false);
                }
                break;
            case Permissions.PERMISSION_ID_STORAGE:
                if (!mAgentPermissionController.checkStoragePermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_STORAGE).makeDialog();
                } else {
                    mAgentPermissionController.startPermissionGroupSetting(Permissions.PERMISSION_ID_STORAGE);
                }
                break;
            case Permissions.PERMISSION_ID_BLUETOOTH_CONNECT:
                if (!mAgentPermissionController.checkBluetoothPermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_BLUETOOTH_CONNECT).makeDialog();
                } else {
                    mAgentPermissionController.startPermissionGroupSetting(Permissions.PERMISSION_ID_BLUETOOTH_CONNECT);
                }
                break;
            case Permissions.PERMISSION_ID_NOTIFICATION:
                if (!mAgentPermissionController.checkNotificationPermission()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_NOTIFICATION).makeDialog();
                } else {
                    mAgentPermissionController.startPermissionGroupSetting(Permissions.PERMISSION_ID_NOTIFICATION);
                }
                break;
            case Permissions.PERMISSION_ID_CALL_REDIRECTION:
                if (!mAgentPermissionController.checkCallRedirectionRole()) {
                    new PermissionDialog(mContext, Permissions.PERMISSION_ID_CALL_REDIRECTION).makeDialog();
                } else {
                    // Call redirection is checked as a role, so when it is held this opens the
                    // default apps settings rather than a permission group screen.
                    mAgentPermissionController.startManageDefaultAppsSettings();
                }
                break;
            default:
                break;
        }
    }
}
