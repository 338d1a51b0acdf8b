/*
 * Wraps PackageManager, ActivityManager, UsageStatsManager and PackageInstaller lookups as static
 * helpers that mostly return null or an empty set instead of throwing when a package, activity or
 * service cannot be resolved. Foreground detection runs from getRunningPackages to
 * getRunningComponentName. When the Lollipop check passes, that method reads the newest resume
 * event from usage statistics; otherwise it asks for the top running task. When neither yields a
 * component, the package list of the first foreground process is used. The usage-event query keeps
 * static state in prevElapsedTime so that later calls scan only a short overlapping window. Other
 * helpers list launcher, home and password-setting activities and request an uninstall.
 */
package jp.co.telvezo.bizagent.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageEvents.Event;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * パッケージに関するユーティリティクラス
 */
public class PackageUtils {
	/**
	 * Log tag for the messages written when resolver lookups or activityInfo reads throw.
	 */
	private static final String TAG = PackageUtils.class.getSimpleName();

	/**
	 * Name of the static String field on Context that is read by reflection to get the usage stats
	 * service name.
	 */
	private static final String USAGE_STATS_SERVICE_FIELD_NAME = "USAGE_STATS_SERVICE";

	/**
	 * パッケージからアプリケーションアイコンを取得する.
	 *
	 * @param context Context
	 * @param packageName パッケージ名
	 * @return BitmapDrawable アプリケーションアイコン.取得できなかった場合、null.
	 */
	public static final BitmapDrawable getIcon(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			Drawable icon = packageManager.getApplicationIcon(packageName);
			// Only bitmap icons are returned, so any other Drawable subclass yields null, the same
			// as an unknown package.
			return (icon instanceof BitmapDrawable) ? (BitmapDrawable) icon : null;
		}
		catch (NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * パッケージからアプリケーション名を取得する.
	 *
	 * @param context Context
	 * @param packageName パッケージ名
	 * @return String アプリケーション名.取得できなかった場合、null.
	 */
	public static final CharSequence getApplicationName(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// The label is taken from the package's applicationInfo through getApplicationLabel,
			// and an unknown package falls to the catch and returns null.
			ApplicationInfo applicationInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
					.applicationInfo;
			return packageManager.getApplicationLabel(applicationInfo);
		}
		catch (NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * パッケージ名からランチャーのアクティビティを取得する
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static ActivityInfo getLauncherActivity(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// The first query uses ACTION_MAIN with CATEGORY_INFO, limited to the package, so an info
		// activity is preferred over the launcher activity when the package declares both.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_INFO);
		intent.setPackage(packageName);

		ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
		if (resolveActivity == null) {
			// INFO must be removed before LAUNCHER is added, because an activity must carry every
			// category on the intent to match.
			intent.removeCategory(Intent.CATEGORY_INFO);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveActivity = packageManager.resolveActivity(intent, 0);
		}

		// Null only when neither the INFO query nor the LAUNCHER query resolved.
		if (resolveActivity == null) {
			return null;
		}
		return resolveActivity.activityInfo;
	}

	/**
	 * 実行中のコンポーネント名を取得する.
	 *
	 * @param context
	 * @return 実行中のコンポーネント名
	 */
	public static ComponentName getRunningComponentName(Context context) {
		// If the usage-event path finds nothing, control falls through to return null and does not
		// try the task API.
		if (AndroidApiVersions.isSupportedLollipopApi()) {
			ComponentName name = getLastForegroundComponentName(context);
			if (name != null) {
				return name;
			}
		} else {
			// 従来の方法(非推奨API)
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) asks for at most one task, the most recent, whose topActivity is
			// the visible component.
			final RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
			if ((runningTaskInfo != null) && (runningTaskInfo.topActivity != null)) {
				return runningTaskInfo.topActivity;
			}
		}
		return null;
	}

	/**
	 * 各種情報が取得できない場合のフォールバックでパッケージ名だけを取得する.
	 *
	 * @param context
	 * @return 実行中と思われるパッケージ名
	 */
	public static String[] getRunningPackages(Context context) {
		// Returns a one-element array when a component is known; otherwise the array from the
		// foreground process, which may be null.
		ComponentName name = getRunningComponentName(context);
		if (name != null) {
			return new String[]{name.getPackageName()};
		} else {
			// 過去の実装
			return getTopProcessPackages(context);
		}
	}

	// TODO リフレクションを使わないようにする
	private static long prevElapsedTime = -1;
	/**
	 * Each later query starts 5000 ms before the previous query time, so events that arrive near
	 * the window boundary are not lost.
	 */
	private static final long EVENT_QUERY_OVERLAP_INTERVAL = 5 * 1000L;

	/**
	 * 直前まで表示されていたアプリ名を取得する コンポーネント単位で抽出
	 * @param context Context
	 */
	private static synchronized ComponentName getLastForegroundComponentName(Context context) {
		if (!AndroidApiVersions.isSupportedLollipopApi()) {
			return null;
		} else {
			// サービス名の定数値はリフレクションでフィールドから取り出す
			// The service name is read from the Context field named by
			// USAGE_STATS_SERVICE_FIELD_NAME and then passed to getSystemService.
			String usageStatsServiceName = FieldAccesor.getStaticField(Context.class, USAGE_STATS_SERVICE_FIELD_NAME, String.class);
			UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(usageStatsServiceName);

			// A null manager ends with null, which lets getRunningPackages fall back to process
			// importance.
			if (usageStatsManager == null) {
				return null;
			} else {
				// queryEvents takes wall-clock times, while elapsedRealtime measures intervals.
				// currentTime - currentElapsedTime is therefore the boot time expressed in
				// wall-clock time.
				long currentTime = System.currentTimeMillis();
				long currentElapsedTime = SystemClock.elapsedRealtime();

				// 初回は起動時から、以降は前回取得時から少し重ねた範囲を検索する
				long beginTime = (prevElapsedTime < 0) ? currentTime - currentElapsedTime :
						currentTime - (currentElapsedTime - prevElapsedTime) - EVENT_QUERY_OVERLAP_INTERVAL;
				// Example: on the first call beginTime is the boot time. Later, with
				// prevElapsedTime 40000 and currentElapsedTime 100000, beginTime is currentTime -
				// 60000 - 5000, which is 65 s back.
				UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, currentTime);
				// The window advances before any event is read, so a query that finds nothing
				// still moves the next start forward.
				prevElapsedTime = currentElapsedTime;
				List<Event> moveToForegroundEvents = new ArrayList<>();
				while (usageEvents.hasNextEvent()) {
					// A new Event is needed on each pass, because getNextEvent fills the object it
					// is given and every matching object is kept in the list.
					Event event = new Event();
					usageEvents.getNextEvent(event);
					if (event.getEventType() == getEventTypeForMoveToForeground()) {
                        moveToForegroundEvents.add(event);
                    }
				}
				// No resume event in the window means no component can be reported.
				if(moveToForegroundEvents.isEmpty()){
					return null;
				}
				// 新しい順に並べる
				Collections.sort(moveToForegroundEvents, new Comparator<UsageEvents.Event>() {
					@Override
					public int compare(UsageEvents.Event lhs, UsageEvents.Event rhs) {
						// Comparing rhs before lhs sorts by descending timestamp, so index 0 is
						// the newest event.
						return Long.compare(rhs.getTimeStamp(), lhs.getTimeStamp());
					}
				});

				// Takes the newest event that has both a package and a class name and skips any
				// event missing either; if every event lacks one, the method reaches the final
				// return null.
				for(int i=0; i<moveToForegroundEvents.size(); i++){
					Event event = moveToForegroundEvents.get(i);
					String packageName = event.getPackageName();
					String className = event.getClassName();
					if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                        return new ComponentName(packageName, className);
                    }
				}
			}
		}
		return null;
	}

	/**
	 * Chooses the event type constant by the Q release check; the event loop compares every event
	 * against it.
	 */
	private static int getEventTypeForMoveToForeground(){
		// Q 以降は ACTIVITY_RESUMED、それ以前は MOVE_TO_FOREGROUND (値は同じ)
		if(BuildInfomation.isSupportedQApi()) {
			return Event.ACTIVITY_RESUMED;
		} else {
			return Event.MOVE_TO_FOREGROUND;
		}
	}

	// TODO ランチャーのパッケージとして正しい？
	private static String[] getTopProcessPackages(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		// Returns pkgList of the first process, in list order, whose importance is
		// IMPORTANCE_FOREGROUND, or null when none is foreground.
		for (int i = 0; i < runningAppProcesses.size(); i++) {
			RunningAppProcessInfo info = runningAppProcesses.get(i);
			if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return info.pkgList;
			}
		}
		return null;
	}

	/**
	 * パッケージ情報を取得する (apkファイルの場合)
	 *
	 * @param context
	 * @param path apkファイルの絶対パス
	 * @return パッケージ情報
	 */
	public static PackageInfo getPackageInfoForApk(Context context, String path) {
		// A null context returns null before PackageManager is touched.
		if (context == null)
			return null;

		PackageManager pm = context.getPackageManager();
		// Flags 0 asks for only the basic fields parsed from the archive at path; the result is
		// null when the file cannot be parsed.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
		return packageInfo;
	}

	/**
	 * パッケージ情報を取得する
	 *
	 * @param context
	 * @return パッケージ情報
	 */
	public static PackageInfo getPackageInfo(Context context) {
		if (context == null)
			return null;

		// Delegates to the two-argument overload with the caller's own package name.
		return getPackageInfo(context, context.getPackageName());
	}

	/**
	 * パッケージ情報を取得する
	 *
	 * @param context
	 * @param packageName パッケージ名
	 * @return パッケージ情報
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		if (context == null)
			return null;

		PackageInfo packageInfo = null;
		PackageManager pm = context.getPackageManager();
		try {
			// NameNotFoundException leaves packageInfo null, and that null is returned.
			packageInfo = pm.getPackageInfo(packageName, 0);
		}
		catch (NameNotFoundException e) {
			// 見つからない場合は null を返す
		}
		return packageInfo;
	}

	/**
	 * アプリケーション一覧情報を取得する.
	 *
	 * @param context Context
	 * @return ResolveInfo アプリケーション一覧情報
	 */
	public static List<ResolveInfo> getAllLauncherIntentResolversSorted(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

		// Sorts the queried list in place by display label, so the returned list is the sorted
		// query result itself.
		Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));

		return list;
	}

	/**
	 * 複数のホームアプリが存在する場合は、すべてのパッケージ名を取得する。
	 * @param context
	 * @return
	 */
	public static Set<String> getHomeAppPackageNames(Context context) {
		// The HashSet removes duplicates when one package has several home activities. The result
		// is empty, never null, when nothing resolves.
		Set<String> packageNames = new HashSet<>();
		List<ResolveInfo> resolvers = getAllHomeAppResolveInfo(context);
		if (resolvers != null && !resolvers.isEmpty()) {
			for (ResolveInfo resolver : resolvers) {
				String packageName = null;
				// A failure reading activityInfo is logged and that entry is skipped, so the rest
				// of the loop continues.
				try {
					packageName = resolver.activityInfo.packageName;
				}
				catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
				}
				if (packageName != null)
					packageNames.add(packageName);
			}
		}
		return packageNames;
	}

	/**
	 * パスワードの変更画面を持つアプリを取得する。
	 * <p>パスワードの変更画面を持つアプリはインストールされているアプリから動的に検索する。
	 *
	 * @param context Context
	 * @return パッケージ名
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static String getPasswordSettingAppPackageName(Context context) {
		// Returns null when the Froyo check fails, before any query runs.
		if (!AndroidApiVersions.isSupportedFroyoApi())
			return null;

		// まずはデフォルトの検索
		String packageName = getDefaultPasswordSettingAppPackageName(context);
		if (packageName != null)
			return packageName;
		// デフォルトで取得できなかった場合には、インストールされているアプリから検索する。
		List<ResolveInfo> resolvers = getAllPasswordSettingAppResolveInfo(context);
		// Falls back to the first activity in query order when default resolution failed. A null
		// or empty list gives null, and a failed read leaves packageName null.
		if (resolvers != null && !resolvers.isEmpty()) {
			try {
				packageName = resolvers.get(0).activityInfo.packageName;
			}
			catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
		else
			packageName = null;
		return packageName;
	}

	/**
	 * デフォルトのパスワードの変更画面を持つアプリを取得する。
	 *
	 * @param context Context
	 * @return デフォルトのパッケージ名
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private static String getDefaultPasswordSettingAppPackageName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
		try {
			// MATCH_DEFAULT_ONLY limits resolution to activities that declare the default
			// category. Any exception, including one from a missing resolve result, is logged and
			// turns into null.
			ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return resolveInfo.activityInfo.packageName;
		}
		catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return null;
		}
	}

	/**
	 * ホーム画面を持つアプリの一覧情報を取得する.
	 *
	 * @param context Context
	 * @return ResolveInfo ホーム画面を持つアプリの一覧情報
	 */
	private static List<ResolveInfo> getAllHomeAppResolveInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		try {
			// Query failures are logged and null is returned, which getHomeAppPackageNames treats
			// as no home apps.
			List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
			return list;
		}
		catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		return null;
	}

	/**
	 * パスワードの変更画面を持つアプリの一覧情報を取得する.
	 *
	 * @param context Context
	 * @return ResolveInfo パスワードの変更画面を持つアプリの一覧情報
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private static List<ResolveInfo> getAllPasswordSettingAppResolveInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
		try {
			List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
			return list;
		}
		catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		return null;
	}

	/**
	 * パッケージアンインストール
	 *
	 * @param context
	 * @param packageName
	 */
	public static void packageUninstall(Context context, String packageName) {
		// Does nothing when the package is not installed.
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		if (packageInfo == null)
			return;

		PackageManager packageManager = context.getPackageManager();
		PackageInstaller packageInstaller = packageManager.getPackageInstaller();
		// A full-install session naming the package is created and then abandoned at once. Its id
		// becomes the PendingIntent request code, and it stays 0 if createSession throws.
		PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
				PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		sessionParams.setAppPackageName(packageName);

		int sessionId = 0;
		try {
			sessionId = packageInstaller.createSession(sessionParams);
			packageInstaller.abandonSession(sessionId);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// From S on, a PendingIntent needs an explicit mutability flag, so FLAG_IMMUTABLE is
		// passed; older releases pass 0.
		if (BuildInfomation.isSupportedSApi()) {
			packageInstaller.uninstall(
					packageName,
					PendingIntent.getBroadcast(context, sessionId, new Intent(Intent.ACTION_MAIN),
							PendingIntent.FLAG_IMMUTABLE).getIntentSender());
		} else {
			packageInstaller.uninstall(
					packageName,
					PendingIntent.getBroadcast(context, sessionId, new Intent(Intent.ACTION_MAIN), 0)
							.getIntentSender());
		}
	}
}
