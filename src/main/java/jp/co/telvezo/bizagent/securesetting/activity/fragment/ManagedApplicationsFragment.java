/*
 * Lists applications from an ApplicationDataManager in a two-page ViewPager, one page for
 * DATA_TYPE_ALL and one for DATA_TYPE_DOWNLOAD, with the data supplied by loader 0. Each page is a
 * ViewInformation that owns its inflated list, its adapter and a flag saying whether the list or
 * the spinner should show. A local broadcast switches every tab back to the spinner and tells the
 * loader its content changed. onLoadFinished then stores the result and, on the UI thread, refills
 * each tab and reveals only the selected one. Tapping a row opens that package's details screen.
 */
package jp.co.telvezo.bizagent.securesetting.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.securesetting.activity.adapter.ApplicationListAdapter;
import jp.co.telvezo.bizagent.securesetting.data.ApplicationData;
import jp.co.telvezo.bizagent.securesetting.data.ApplicationDataManager;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public final class ManagedApplicationsFragment extends Fragment implements LoaderManager.LoaderCallbacks<ApplicationDataManager> {
	private static final String TAG = "ManagedApplicationsFragment";

	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * One ViewInformation per pager page, in page order; the adapter's count, titles and positions
	 * all index into this list, so it must be filled before the pager gets the adapter.
	 */
	private ArrayList<ViewInformation> mTabs = new ArrayList<>();

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive (Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}
			// An app-details broadcast always reloads; a setting-details broadcast reloads only
			// when its setting_state extra is "finish", so other states are ignored.
			boolean isResetApplicationList = "update_app_details".equals(intent.getAction());
			//設定一覧の更新が完了していたら、ロード処理を行う
			if ("update_setting_details".equals(intent.getAction())) {
				String state = intent.getStringExtra("setting_state");
				if ("finish".equals(state)) {
					isResetApplicationList = true;
				}
			}

			if (isResetApplicationList) {
				// Tabs go back to the spinner first, so stale lists stay hidden until
				// onLoadFinished reveals the refreshed one; onContentChanged asks loader 0,
				// created in onCreateView, to load again.
				mPagerAdapter.onStartLoad();
				getLoaderManager().getLoader(0).onContentChanged();
			}
		}
	};

	private View mRootView;
	private LayoutInflater mInflater;
	private ManagedApplicationPagerAdapter mPagerAdapter;
	private ApplicationDataManager mAppDataManager;
	private ComponentName mApplicationDetailsComponent;

	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());

		// Resolved once per attach; it is null below Nougat or when nothing handles the details
		// intent, and then row taps on Nougat or later do nothing.
		mApplicationDetailsComponent = getApplicationDetails(activity);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;

		mPagerAdapter = new ManagedApplicationPagerAdapter(getActivity());

		// Cleared because onCreateView can run again on the same instance after its view is
		// destroyed; without this the pager would get duplicate tabs.
		mTabs.clear();
		ViewInformation tab;
		tab = new ViewInformation(this, R.string.tab_title_all, ApplicationDataManager.DATA_TYPE_ALL);
		mTabs.add(tab);

		tab = new ViewInformation(this, R.string.tab_title_download, ApplicationDataManager.DATA_TYPE_DOWNLOAD);
		mTabs.add(tab);

		mRootView = mInflater.inflate(R.layout.fragment_application_list, container, false);

		ViewPager pager = (ViewPager) mRootView.findViewById(R.id.application_list_pager);
		pager.setAdapter(mPagerAdapter);
		pager.setOnPageChangeListener(mPagerAdapter);

		PagerTabStrip strip = (PagerTabStrip) mRootView.findViewById(R.id.tab_strip);
		strip.setDrawFullUnderline(true);

		IntentFilter filter = new IntentFilter();
		filter.addAction("update_app_details");
		filter.addAction("update_setting_details");
		// Paired with the unregister in onDestroyView, so reloads are only triggered while the
		// view exists.
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, filter);

		// If loader 0 already exists, LoaderManager reuses it and may deliver its previous result
		// instead of starting a fresh load.
		getLoaderManager().initLoader(0, null, this);

		return mRootView;
	}

	/**
	 * アプリ詳細を開くための ComponentName を取得する
	 */
	private ComponentName getApplicationDetails (Activity activity) {

		ComponentName name = null;

		if (activity == null) {
			return null;
		}

		//Nougat 未満の場合は null を返す
		if (!BuildInfomation.isSupportedNougatApi()) {
			return name;
		}

		Context context = activity.getApplicationContext();

		// The app's own package is used only to find which activity handles the details action;
		// the component found here is later aimed at other packages through the intent data.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));

		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		// No matching activity gives null, which makes row taps a no-op on Nougat and later.
		if (list.size() == 0) {
			return name;
		}

		ResolveInfo info = list.get(0);
		ActivityInfo actInfo = info.activityInfo;
		if (actInfo.targetActivity != null && actInfo.targetActivity.length() != 0) {
			//エイリアスの場合はターゲットの Activity を使う
			name = new ComponentName(actInfo.packageName, actInfo.targetActivity);
		} else {
			name = new ComponentName(actInfo.packageName, actInfo.name);
		}

		return name;
	}

	@Override
	public void onDestroyView () {
		mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public Loader<ApplicationDataManager> onCreateLoader (int id, Bundle args) {
		return new ApplicationListLoader(getActivity());
	}

	@Override
	public void onLoadFinished (Loader<ApplicationDataManager> loader, ApplicationDataManager result) {
		// Kept on the fragment because ViewInformation.createView and update read mAppDataManager
		// directly.
		mAppDataManager = result;

		// Posted to the UI thread because update and attach change adapters and view visibility.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run () {
				mPagerAdapter.onFinishLoad();
			}

		});
	}

	/**
	 * Nothing is released; mAppDataManager keeps the last result.
	 */
	@Override
	public void onLoaderReset (Loader<ApplicationDataManager> loader) {

	}

	/**
	 * Marks the tab at position as displayed and shows its list if its adapter exists; called when
	 * a scroll settles so the page now in view drops its spinner.
	 */
	public void updateTab (int position) {
		ViewInformation info = mTabs.get(position);
		info.attach();
	}

	/**
	 * Also acts as the pager's page-change listener, so it tracks the selected page itself;
	 * mCurrentPosition starts at 0, the first page.
	 */
	class ManagedApplicationPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		private LayoutInflater mInflater;
		private int mCurrentPosition;

		public ManagedApplicationPagerAdapter (Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void onStartLoad () {
			for (ViewInformation info : mTabs) {
				info.detach();
			}
		}

		public void onFinishLoad () {
			for (ViewInformation info : mTabs) {
				info.update();
			}

			//現在選択されているページのみ、スピナーを消す
			ViewInformation info = mTabs.get(mCurrentPosition);
			if (info != null) {
				info.attach();
			}
		}

		@Override
		public Object instantiateItem (ViewGroup container, int position) {
			ViewInformation info = mTabs.get(position);
			// createView returns the tab's cached view if it has one, so a page rebuilt after
			// destroyItem reuses the same view and adapter.
			View tabView = info.createView(mInflater, mItemClickListener);
			//ページ1が表示されたら、即時スピナーを消す
			if (position == 0) {
				// The first page appears without any scroll, so no idle scroll state would
				// otherwise attach it.
				info.attach();
			}
			container.addView(tabView);
			return tabView;
		}

		@Override
		public boolean isViewFromObject (View view, Object object) {
			// Each page object is its own view, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem (ViewGroup container, int position, Object object) {
			// Only the view is removed; the ViewInformation keeps it, and the next instantiateItem
			// adds the same view back.
			container.removeView((View) object);
		}

		@Override
		public int getCount () {
			return mTabs.size();
		}

		@Override
		public CharSequence getPageTitle (int position) {
			return getString(mTabs.get(position).mLabelId);
		}

		@Override
		public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
			// do nothing
		}

		@Override
		public void onPageSelected (int position) {
			mCurrentPosition = position;
		}

		@Override
		public void onPageScrollStateChanged (int state) {
			// Attaches only once a swipe comes to rest: swiping from page 0 to 1 calls
			// onPageSelected(1), then idle calls updateTab(1).
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				updateTab(mCurrentPosition);
			}
		}

		private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				ListView list = (ListView) parent;

				// Items are ApplicationData because the list's adapter is an
				// ApplicationListAdapter built from getApplicationData.
				ApplicationData data = (ApplicationData) list.getItemAtPosition(position);

				Intent intent = new Intent();
				intent.setData(Uri.parse("package:" + data.getPackageName()));

				//Nougat 未満の場合は、ACTION_APPLICATION_DETAILS_SETTINGS で開く
				if (BuildInfomation.isSupportedNougatApi()) {
					if (mApplicationDetailsComponent == null) {
						return;
					}
					//Tiramisu 以降は ACTION_MAIN を設定しない
					if (!BuildInfomation.isSupportedTiramisuApi()) {
						intent.setAction(Intent.ACTION_MAIN);
					}
					// The component comes from the lookup on this app's own package, while the
					// data URI set above names the tapped package.
					intent.setComponent(mApplicationDetailsComponent);
					intent.putExtra(SettingFragment.EXTRA_HIDE_DRAWER, true);
				} else {
					// Below Nougat the system resolves the implicit details action for the package
					// in the data URI.
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				}

				startActivity(intent);
			}
		};
	}

	/**
	 * タブの情報を管理するクラス.
	 */
	private final class ViewInformation {

		/**
		 * Arguments for updateTabItem: TAB_PROGRESS shows the spinner, TAB_CONTAINER shows the
		 * list.
		 */
		private static final int TAB_PROGRESS = 0;
		private static final int TAB_CONTAINER = 1;

		private final ManagedApplicationsFragment mOwner;
		private final int mLabelId;
		private final int mListType;

		private View mRootView;
		private ArrayAdapter<ApplicationData> mAdapter;
		private View mProgress;
		private View mContainer;
		/**
		 * Whether this tab should show its list instead of the spinner; attach sets it, detach
		 * clears it, and a finished load reveals only tabs that have it set.
		 */
		private boolean mDisplayed = false;

		public ViewInformation (ManagedApplicationsFragment owner, int labelId, int listType) {
			mOwner = owner;
			mLabelId = labelId;
			mListType = listType;
		}

		public synchronized View createView (LayoutInflater inflater, AdapterView.OnItemClickListener clickListener) {
			if (mRootView != null) {
				return mRootView;
			}
			// A newly built view always starts on the spinner, and attach is what reveals the
			// list.
			mDisplayed = false;

			// Inflated without a parent because instantiateItem adds it to the pager.
			mRootView = inflater.inflate(R.layout.tab_item_application_list, null);
			ListView listView = (ListView) mRootView.findViewById(R.id.list_container);
			listView.setOnItemClickListener(clickListener);

			mProgress = mRootView.findViewById(R.id.progress);
			mContainer = mRootView.findViewById(R.id.container);

			// If a load has already finished, the list is filled at once, sorted by name;
			// otherwise mAdapter stays null until update creates it.
			if (mAppDataManager != null) {
				mAdapter = new ApplicationListAdapter(mOwner.getActivity(), R.layout.list_item_apps, mAppDataManager.getApplicationData(mListType, ApplicationDataManager.SORT_TYPE_NAME));
				listView.setAdapter(mAdapter);
				if (mDisplayed) {
					updateTabItem(TAB_CONTAINER);
				} else {
					updateTabItem(TAB_PROGRESS);
				}
			} else {
				mAdapter = null;
				updateTabItem(TAB_PROGRESS);
			}

			return mRootView;
		}

		public synchronized void update () {
			// Tabs the pager has not created yet have no view and are skipped; createView reads
			// the data later.
			if (mRootView == null) {
				return;
			}

			// The first load after the view exists creates the adapter; later loads refill that
			// same adapter in place, so the ListView keeps it.
			if (mAdapter == null) {
				mAdapter = new ApplicationListAdapter(mOwner.getActivity(), R.layout.list_item_apps, mAppDataManager.getApplicationData(mListType, ApplicationDataManager.SORT_TYPE_NAME));
				ListView list = (ListView) mRootView.findViewById(R.id.list_container);
				list.setAdapter(mAdapter);
			} else {
				List<ApplicationData> items = mAppDataManager.getApplicationData(mListType, ApplicationDataManager.SORT_TYPE_NAME);
				mAdapter.clear();
				for (ApplicationData item : items) {
					mAdapter.add(item);
				}
				mAdapter.notifyDataSetChanged();
			}

			if (mDisplayed) {
				updateTabItem(TAB_CONTAINER);
			}
		}

		public synchronized void attach () {
			mDisplayed = true;
			// The flag is recorded even when nothing can be shown yet, so a later update still
			// reveals the list.
			if (mRootView == null || mAdapter == null) {
				return;
			}

			updateTabItem(TAB_CONTAINER);
		}

		public synchronized void detach () {
			mDisplayed = false;
			if (mRootView == null || mAdapter == null) {
				return;
			}

			updateTabItem(TAB_PROGRESS);
		}

		private void updateTabItem (int which) {
			if (which == TAB_PROGRESS) {
				mProgress.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the list's layout space while the spinner shows; GONE removes
				// the spinner from layout once the list is visible.
				mContainer.setVisibility(View.INVISIBLE);
			} else {
				mProgress.setVisibility(View.GONE);
				mContainer.setVisibility(View.VISIBLE);
			}
		}

	} //end of ViewInformation
}
