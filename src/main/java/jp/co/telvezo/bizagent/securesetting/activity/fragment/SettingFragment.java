/*
 * Base for settings screens that makes the lifecycle callbacks final and hands subclasses four
 * hooks: view creation, resume, view teardown and setting-data change. onCreateView registers a
 * local receiver after the subclass builds its view, and onDestroyView unregisters it before the
 * subclass tears down. A setting-details broadcast is posted to the main thread as
 * actOnChangeSettingData. startSettings turns a SettingData into one of three launches: an in-app
 * ListSettingFragment, a direct activity start, or an explicit intent to another package's
 * activity, which can be wrapped in a hook intent.
 */
package jp.co.telvezo.bizagent.securesetting.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.securesetting.activity.AffinityToActivity;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;
import jp.co.telvezo.bizagent.securesetting.model.Affinity;
import jp.co.telvezo.bizagent.securesetting.model.Flag;
import jp.co.telvezo.bizagent.securesetting.model.Flags;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public abstract class SettingFragment extends Fragment {
	private static final String TAG = "SettingFragment";

	/**
	 * Setting起動用Extra・非表示指定用
	 */
	public static final String EXTRA_HIDE_DRAWER = ":settings:hide_drawer";

	private Context mContext;
	private Handler mHandler;

	@Override
	public final void onAttach (Activity activity) {
		super.onAttach(activity);
		// The application context is stored and returned by getContext in place of the activity,
		// and it becomes null after onDetach.
		mContext = activity.getApplicationContext();
		// Used to post setting-change handling onto the main looper.
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = actOnCreateView(inflater, container, savedInstanceState);
		registerReceiver();
		return view;
	}

	@Override
	public final void onResume () {
		actOnResume();
		super.onResume();
	}

	@Override
	public final void onDestroyView () {
		unregisterReceiver();
		actOnDestroyView();
		super.onDestroyView();
	}

	@Override
	public final void onDetach () {
		super.onDetach();
		// Cleared, so getContext returns null once detached.
		mContext = null;
		mHandler = null;
	}

	@Override
	public final Context getContext () {
		return mContext;
	}

	protected final void startSettings (SettingData data) {
		// Restricted settings are never launched, whatever their target.
		if (data == null || data.isRestricted()) {
			return;
		}

		String packageName = data.getPackageName();
		String className = data.getActivityName();
		String fragmentName = data.getFragmentName();

		// Package and activity are both required; the fragment name is optional.
		if (TextUtils.isEmpty(packageName)
			|| TextUtils.isEmpty(className)) {
			return;
		}

		// Own-package entries stay in the app: a ListSettingFragment name replaces the container
		// with a list for this setting's identifier, on the back stack; any other own activity
		// starts with no flags, hook or extras.
		if ( OptimalAgentApplication.PACKAGE_NAME().equals(packageName) ) {
			if ( ListSettingFragment.class.getName().equals(fragmentName) ) {
				Fragment fragment = new ListSettingFragment();
				Bundle arg = new Bundle();
				arg.putString("param_parent_id", data.getIdentifier());
				fragment.setArguments( arg );

				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.container, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(data.getPackageName(), className));
				startActivity(intent);
			}
			return;
		}

		Intent intent = new Intent();

		//Tiramisu 以降はアクションを設定しない
		if (!BuildInfomation.isSupportedTiramisuApi()) {
			intent.setAction(Settings.ACTION_SETTINGS);
		}

		intent.setComponent(new ComponentName(data.getPackageName(), className));
		// EXTRA_NO_HEADERS asks a PreferenceActivity screen to hide its header list, and
		// EXTRA_SHOW_FRAGMENT opens the named fragment directly.
		intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
		if (!TextUtils.isEmpty(fragmentName)) {
			intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragmentName);
		}

		Flags rawFlags = data.getFlags();
		if (rawFlags != null) {
			// Each flag value is ORed into the intent's flags.
			for (Flag rawFlag : rawFlags.getFlags()) {
				intent.addFlags(rawFlag.getValue());
			}
		}

		Affinity affinity = data.getAffinity();
		if (affinity != null) {
			// From here on, intent is the wrapper, so the hide-drawer extra below goes on the
			// wrapper and not on the inner target.
			intent = createHookIntent(affinity, intent);
		}

		try {
			//Nougat以降のみで有効のキー。
			if (BuildInfomation.isSupportedNougatApi()) {
				intent.putExtra(EXTRA_HIDE_DRAWER, true);
			}

			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Intent createHookIntent (Affinity affinity, Intent target) {
		Intent result = new Intent();
		// The target travels as the EXTRA_INTENT extra; NEW_TASK with CLEAR_TASK starts the hook
		// component in a fresh task, and the affinity's own flags are added after the fixed ones.
		result.setComponent(affinity.getHookComponentName());
		result.putExtra(AffinityToActivity.EXTRA_INTENT, target);
		result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		Flags affinityFlags = affinity.getFlags();
		if (affinityFlags != null) {
			for (Flag affinityFlag : affinityFlags.getFlags()) {
				result.addFlags(affinityFlag.getValue());
			}
		}

		return result;
	}

	protected final void onChangeSettingsData () {
		actOnChangeSettingData();
	}

	/**
	 * The returned view becomes the fragment's view; the receiver is registered just after it.
	 */
	protected abstract View actOnCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void actOnResume ();

	protected abstract void actOnDestroyView ();

	protected abstract void actOnChangeSettingData ();

	private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive (Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}

			if ("update_setting_details".equals(intent.getAction())) {
				mHandler.post(new Runnable() {

					@Override
					public void run () {
						onChangeSettingsData();
					}
				});
			}
		}
	};


	/**
	 * Uses mContext from onAttach, which the fragment lifecycle runs before onCreateView.
	 */
	private void registerReceiver () {
		LocalBroadcastManager localBroadcastManager
			= LocalBroadcastManager.getInstance(mContext);
		if (localBroadcastManager != null) {
			IntentFilter localFilter = new IntentFilter();
			localFilter.addAction("update_setting_details");
			localBroadcastManager.registerReceiver(mLocalReceiver, localFilter);
		}
	}

	private void unregisterReceiver () {
		LocalBroadcastManager localBroadcastManager
			= LocalBroadcastManager.getInstance(mContext);
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(mLocalReceiver);
		}
	}



}
