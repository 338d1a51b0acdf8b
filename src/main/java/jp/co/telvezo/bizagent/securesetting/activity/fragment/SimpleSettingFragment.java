/*
 * Shows at most six unrestricted simple settings in a grid whose shape follows orientation: 2
 * columns by 3 rows in portrait, 3 by 2 otherwise. The grid and adapter are built on the first
 * resume after the view is created. They are reshaped on resume and on configuration changes only
 * when the column count changes. They are emptied, with each item's cleanUp, on view teardown, and
 * are also emptied and refilled from the controller when setting data changes. Tapping a cell
 * hands its SettingData to startSettings, and the menu item switches to ListSettingFragment.
 */
package jp.co.telvezo.bizagent.securesetting.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.OptimalSecureSettingController;
import jp.co.telvezo.bizagent.securesetting.activity.adapter.SimpleSettingAdapter;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;

public class SimpleSettingFragment extends SettingFragment {
	private static final String TAG = "SimpleSettingFragment";

	/**
	 * Six fills the grid exactly in either shape: 2 x 3 or 3 x 2.
	 */
	public static final int SIMPLE_MENU_SIZE = 6;

	private int mRowsCount;
	/**
	 * Also records the last layout applied, with 0 meaning none yet, so checkOrientation can tell
	 * whether anything changed.
	 */
	private int mColumnsCount;

	private GridView mGridView;
	private SimpleSettingAdapter mAdapter;

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
			SettingData data = (SettingData) ((GridView) parent).getItemAtPosition(position);
			startSettings(data);
		}
	};

	@Override
	public final void onCreate (Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// True only when the shape changes: rotating from portrait to landscape finds 2 columns,
		// sets 2 rows and 3 columns, and the grid is resized.
		if (checkOrientation(newConfig.orientation)) {

			mGridView.setNumColumns(mColumnsCount);
			mAdapter.setRowCount(mRowsCount);
			invalidateAdapter();

		}
	}

	@Override
	public final void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_simple, menu);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.secure_setting_menu_change_display_mode) {
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// Not added to the back stack, so Back does not return to the grid.
			transaction.replace(R.id.container, new ListSettingFragment());
			transaction.commit();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final View actOnCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_simple_settings, container, false);
	}

	@Override
	protected final void actOnResume () {
		// On the first resume mColumnsCount is 0, so the check passes for either orientation and
		// the grid is built; later resumes in the same orientation do nothing.
		if (checkOrientation(getResources().getConfiguration().orientation)) {
			if (mGridView == null) {
				mGridView = (GridView) getView().findViewById(R.id.item_grid);
				mAdapter = new SimpleSettingAdapter(getContext(), R.layout.grid_item_simple, getSettings(), mRowsCount);
				mGridView.setAdapter(mAdapter);
				mGridView.setOnItemClickListener(mItemClickListener);
			} else {
				mAdapter.setRowCount(mRowsCount);
			}
			mGridView.setNumColumns(mColumnsCount);
			invalidateAdapter();
		}
	}

	@Override
	protected final void actOnDestroyView () {
		cleanUp();
		mGridView = null;
		mAdapter = null;
		// Reset to 0 so the next view's first resume sees a change; otherwise the check would
		// fail, and the grid would never be looked up again.
		mColumnsCount = 0;
	}

	@Override
	protected final void actOnChangeSettingData () {
		cleanUp();
		// Before the first resume there is no adapter, so nothing is refilled and the settings are
		// not read.
		if (mAdapter != null) {
			for (SettingData data : getSettings()) {
				mAdapter.add(data);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private boolean checkOrientation (int orientation) {
		//縦横でカラム数を変更
		//縦
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mColumnsCount != 2) {
				mRowsCount = 3;
				mColumnsCount = 2;
				return true;
			}
		} else {
			if (mColumnsCount != 3) {
				mRowsCount = 2;
				mColumnsCount = 3;
				return true;
			}
		}
		return false;
	}

	private void cleanUp () {
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				SettingData data = mAdapter.getItem(i);
				// Each item's cleanUp runs before the adapter drops it.
				data.cleanUp();
			}
			mAdapter.clear();
		}

	}

	private void invalidateAdapter () {
		if (mAdapter != null) {
			// Invalidating rather than notifying a change makes the grid rebuild its cells for the
			// new row count.
			mAdapter.notifyDataSetInvalidated();
		}
	}

	private List<SettingData> getSettings () {
		List<SettingData> rets = new ArrayList<>();

		OptimalSecureSettingController controller = new OptimalSecureSettingController(getContext());
		List<SettingData> settings = controller.getSimpleSettings();

		for (SettingData setting : settings) {
			// 使用制限がかかっている設定はスキップします
			if (setting.isRestricted()) {
				continue;
			}
			rets.add(setting);

			// Stops at the cap: with eight settings, one of them restricted, the first six
			// unrestricted ones are kept.
			if (rets.size() == SIMPLE_MENU_SIZE) {
				break;
			}
		}

		return rets;
	}
}
