/*
 * Array adapter that renders each ApplicationData as a row of the installed-app list. getView
 * resolves the item's package through PackageManager to get a label and icon. When that lookup
 * fails, it falls back to the raw package name with no icon. It then formats the stored size as a
 * human-readable file size and shows a disabled marker when the item reports itself disabled.
 */
package jp.co.telvezo.bizagent.securesetting.activity.adapter;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.securesetting.data.ApplicationData;

/**
 * インストールされているアプリケーション一覧のアダプタ
 */
public final class ApplicationListAdapter extends ArrayAdapter<ApplicationData> {

    private PackageManager mPackageManager;
    private LayoutInflater mLayoutInflater;

    /**
     * インストールされているアプリケーション一覧アダプタ
     *
     * @param context コンテキスト
     * @param resource リソースID
     * @param objects オブジェクトのリスト
     */
    public ApplicationListAdapter(Context context, int resource, List<ApplicationData> objects) {
        super(context, resource, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPackageManager = context.getPackageManager();
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ApplicationData app = getItem(position);
        if (convertView == null) {
            // Inflating without a parent means the layout_ attributes on the row's root are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.list_item_apps, null);
        }

        String pack = app.getPackageName();
        PackageItemInfo info = null;
        try {
            info = mPackageManager.getApplicationInfo(pack, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; info stays null and the fallback branch below is
            // used.
            e.printStackTrace();
        }

        TextView textView = convertView.findViewById(R.id.item_text);
        ImageView imageView = convertView.findViewById(R.id.item_image);
        if (info != null) {
            textView.setText(info.loadLabel(mPackageManager));
            imageView.setImageDrawable(info.loadIcon(mPackageManager));
        } else {
            textView.setText(pack);
            // Clearing the drawable keeps a recycled row from still showing the previous app's
            // icon.
            imageView.setImageDrawable(null);
        }

        long appSize = app.getAppSize();
        TextView appSizeTextView = convertView.findViewById(R.id.ApplicationSize);
        // formatFileSize picks the unit from the byte count, so for example 1,500,000 bytes shows
        // as about 1.5 MB.
        appSizeTextView.setText(Formatter.formatFileSize(this.getContext(), appSize));

        View isDisable = (TextView) convertView.findViewById(R.id.isdisable);
        if (app.isDisabled()) {
            isDisable.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space reserved, so rows keep the same
            // layout whether disabled or not.
            isDisable.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
