/*
 * Shows settings as a list: those under the parent id passed in the arguments, or all of them from
 * OptimalSecureSettingController when no id is given. Tapping a row hands its SettingData to
 * startSettings. The adapter is looked up through the view's list_view each time, so the helpers
 * do nothing while no view exists. On a settings change, old items are cleaned and cleared before
 * the fresh ones are added. Items are also cleaned when the view is destroyed. The menu item
 * empties the back stack and swaps in SimpleSettingFragment.
 */
package jp.co.telvezo.bizagent.securesetting.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.OptimalSecureSettingController;
import jp.co.telvezo.bizagent.securesetting.activity.adapter.ListSettingAdapter;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;

/**
 * カテゴリごとに設定を操作するための画面<br/>
 * リスト表示に対応。
 *
 * @see ListSettingAdapter
 */
public class ListSettingFragment extends SettingFragment {
    public static final String PARAM_PARENT_ID = "param_parent_id";
    private static final String TAG = ListSettingFragment.class.getSimpleName();
    private String mParentId;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast assumes every row of the adapter holds a SettingData.
            SettingData item = (SettingData) ((ListView) parent).getItemAtPosition(position);
            startSettings(item);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        super.setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.secure_setting_menu_change_display_mode) {
            FragmentManager fragmentManager = this.getFragmentManager();

            // BackStackに溜まったFragmentを全てクリアする
            final int entryCount = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < entryCount; i++) {
                fragmentManager.popBackStack();
            }

            // BackStackを全部クリアしたので、一番前のFragmentに差し替える
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            SimpleSettingFragment fragment = new SimpleSettingFragment();
            // No addToBackStack, so Back does not return to this list.
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }

        // The parent's result is returned for every item, including the one handled above.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected final View actOnCreateView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Read on every view creation, before getSettings below uses it to choose the list.
            mParentId = args.getString(PARAM_PARENT_ID);
        }
        Context context = getContext();

        // Viewの生成
        View rootView = inflater.inflate(R.layout.fragment_list_settings, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(new ListSettingAdapter(context, R.layout.list_item_normal, getSettings()));
        listView.setOnItemClickListener(mItemClickListener);

        return rootView;
    }

    @Override
    protected final void actOnResume() {
        // Each resume tells the list its data is no longer valid.
        invalidateAdapter();
    }

    @Override
    protected final void actOnDestroyView() {
        cleanUp();
    }

    @Override
    protected final void actOnChangeSettingData() {
        final ListSettingAdapter adapter;

        // Old items are cleaned and removed first, so the adapter holds only the fresh settings;
        // with no view there is no adapter and nothing changes.
        cleanUp();

        adapter = getMyAdapter();
        if (adapter != null) {
            List<SettingData> settings = getSettings();
            for (SettingData data : settings) {
                adapter.add(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void cleanUp() {
        ListSettingAdapter adapter = getMyAdapter();
        if (adapter != null) {
            // All items are cleaned first and the adapter is cleared only afterwards, so every
            // index stays valid during the loop.
            int count = adapter.getCount();
            SettingData data;
            for (int i = 0; i < count; i++) {
                data = adapter.getItem(i);
                data.cleanUp();
            }
            adapter.clear();
        }
    }

    /**
     * アダプターを無効化します。
     */
    private void invalidateAdapter() {
        BaseAdapter adapter = getMyAdapter();
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * このフラグメントのアダプターを返却します。
     *
     * @return アダプター
     */
    private ListSettingAdapter getMyAdapter() {
        // Null before the view is created and after it is destroyed, so callers get a null
        // adapter.
        View rootView = this.getView();
        if (rootView != null) {
            ListView listView = (ListView) rootView.findViewById(R.id.list_view);
            return (ListSettingAdapter) listView.getAdapter();
        } else {
            return null;
        }
    }

    /**
     * このフラグメントに設定する設定リストを取得します。
     *
     * @return 設定アイテムリスト
     */
    private List<SettingData> getSettings() {
        OptimalSecureSettingController controller = new OptimalSecureSettingController(getContext());
        // A null or empty parent id selects every setting, a non-empty one only that parent's
        // settings.
        if (TextUtils.isEmpty(mParentId)) {
            return controller.getSettings();
        } else {
            return controller.getSettings(mParentId);
        }
    }
}
