/*
 * Helpers around PackageManager and ActivityManager: testing whether a package exposes an
 * activity, building and launching an APK installer intent, guessing which packages are calling a
 * ContentProvider, and checking that an installed package's APK opens as a ZIP with enough
 * entries. The private helpers getPackageNames and getApkCodePath catch their failures and return
 * null instead of throwing.
 */
package jp.co.telvezo.optimallib.android.content.pm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.common.base.Predicates;
import jp.co.telvezo.optimallib.common.collect.CollectionsFunctions;
import jp.co.telvezo.optimallib.common.collect.Lists;
import jp.co.telvezo.optimallib.common.io.zip.ZipEntries;

/**
 * {@link PackageManager} を使う便利な機能を提供します。
 */
public class PackageUtils {

	private PackageUtils() {}
	
	/**
	 * APKファイルを識別する Mimetype
	 */
	private static final String MIME_TIPE_PACKAGE_ARCHIVE = "application/vnd.android.package-archive";
	
	public static boolean isPackageInstalled(Context context,String packageName) {
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent();
		intent.setPackage(packageName);
		// An intent carrying only a package is resolved, so true means the package has at least
		// one activity matching that bare intent; an installed package with none gives false.
		ResolveInfo resolve = pm.resolveActivity(intent, 0);
		return resolve != null;
	}
	
	public static final Intent createInstallerIntent(String fullyQuallifiedPathString) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The path becomes a file URI and is paired with the APK MIME type so that ACTION_VIEW is
		// handled by the system package installer.
		Uri uri = Uri.fromFile(new File(fullyQuallifiedPathString));
		intent.setDataAndType(uri, PackageUtils.MIME_TIPE_PACKAGE_ARCHIVE);
		return intent;
	}

	public static void showPackageInstaller(Activity activity,File installerApkFile,int requestCode) {
		// Null arguments end the call silently without launching anything; the installer's outcome
		// comes back to the activity's onActivityResult under requestCode.
		if (activity == null || installerApkFile == null) {
			return;
		}
		Intent intent = createInstallerIntent(installerApkFile.getAbsolutePath());
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 渡された {@link ContentProvider} を実行しようとしている可能性が高い Package の名前リストを取得します。
	 * 
	 * <p>
	 * Android OS バージョンが KitKat以降の場合、{@link ContentProvider#getCallingPackage()} の処理となるため、正確な呼び出し元が取得されます。
	 * しかし、バージョンが KitKat より前のバージョンの場合、{@link ActivityManager#getRunningAppProcesses()} を使い、推測して呼び出し元のリストを取得します。
	 * 正確ではありません。
	 * 
	 * @param contentProvider 対象の ContentProvider.
	 * @return Empty の List が返される場合と、一つ以上の要素をもつ List が返される場合があります。
	 */
	@SuppressLint("NewApi")
	public static final List<String> getEstimatedCallingPackage(ContentProvider contentProvider) {
		List<String> packageNames = Lists.newArrayList();
		if (contentProvider != null) {
			if (AndroidApiVersions.isSupportedKitKatApi()) {
				String callingPackage = contentProvider.getCallingPackage();
				if (!TextUtils.isEmpty(callingPackage)) {
					packageNames.add(callingPackage);
				}
			} else {
				// Before KitKat getCallingPackage is unavailable, so the binder caller's pid is
				// matched against running processes and every package sharing that process is
				// returned, with empty names dropped.
				packageNames = CollectionsFunctions.filter(getPackageNames(contentProvider.getContext(), Binder.getCallingPid()), Predicates.notEmpty());
			}
		}
		return packageNames;
	}
	
	/**
	 * 渡された Context を使って取得可能なパッケージアーカイブ（.apk ファイル）の妥当性を確認します。
	 * 妥当性の確認方法として、アーカイブをZIPとして展開可能であることと、ZIP展開後のエントリー数が一定数以上であることです。
	 */
	@SuppressLint("NewApi")
	public static final boolean verifyPackageArchive(Context context, String packageName) {
		boolean valid = true;
		if (context == null || TextUtils.isEmpty(packageName)) {
			valid = false;
		}
		// Below Froyo the archive check is skipped, so any non-null context with a non-empty name
		// is reported valid.
		if (valid && AndroidApiVersions.isSupportedFroyoApi()) {
			String apkCodePath = getApkCodePath(context, packageName);
			if (TextUtils.isEmpty(apkCodePath) || !ZipEntries.hasValidNumberOfEntries(apkCodePath)) {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * 渡されたプロセスIdを持つアプリケーションパッケージ名リストを返します。
	 * 
	 * @param processId プロセスId
	 * @return Package 名のリスト。該当する Package が無い場合は、null が返されます。
	 */
	private static final String[] getPackageNames(Context context, int processId) {
		try {
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
			// If getRunningAppProcesses returns null the loop throws, and the catch turns that
			// into a null result, the same as when no process has the pid.
			for (ActivityManager.RunningAppProcessInfo appProcInfo:processInfos) {
				if (appProcInfo != null && appProcInfo.pid == processId) {
					return appProcInfo.pkgList;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	private static final String getApkCodePath(Context context, String packageName) {
		try {
			// An unknown package raises NameNotFoundException, which is ignored quietly, while
			// other failures are printed; both yield null, which verifyPackageArchive treats as
			// invalid.
			return context.createPackageContext(packageName, 0).getPackageCodePath();
		} catch (PackageManager.NameNotFoundException e) {
			// DO NOTHING.
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
