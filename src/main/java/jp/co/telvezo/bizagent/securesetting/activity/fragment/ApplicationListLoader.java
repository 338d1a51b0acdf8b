/*
 * Builds, on a loader background thread, an ApplicationDataManager that holds one ApplicationData
 * per installed application that has a package name and a non-empty label, carrying its label,
 * size, disabled state and whether it counts as downloaded. Sizes come from StorageStatsManager
 * when BuildInfomation reports Oreo support. Otherwise PackageStatsTask calls getPackageSizeInfo
 * by reflection on a single worker thread and waits up to ten seconds per package. The loader
 * caches the last delivered manager and redelivers it on start. It reloads when content changed or
 * nothing is cached, and calls cleanUp on cancelled results, on results delivered after reset, and
 * on the cache at reset.
 */
package jp.co.telvezo.bizagent.securesetting.activity.fragment;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.telvezo.bizagent.securesetting.data.ApplicationData;
import jp.co.telvezo.bizagent.securesetting.data.ApplicationDataManager;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingProviderUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.MethodInvoker;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public final class ApplicationListLoader
        extends AsyncTaskLoader<ApplicationDataManager> {

	private static final String TAG = ApplicationListLoader.class.getSimpleName();

    // Members
    private PackageManager mPackageManager;
	private ApplicationDataManager mApplicationDataManager;
    /**
     * Assigned only when Oreo is supported; the single read in loadInBackground sits behind the
     * same check, so it is never read while null.
     */
    private StorageStatsManager storageStatsManager;

    // Constructor
    public ApplicationListLoader(Context context) {
		super(context);
		mPackageManager = context.getPackageManager();
		// Oreo以降はStorageStatsManagerでアプリのサイズを取得する
		if(BuildInfomation.isSupportedOreoApi()){
		    storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        }
	}

	@Override
	public ApplicationDataManager loadInBackground() {
        // A new manager is built on every load and returned even when no application qualified, in
        // which case neither its data nor its protection list is set.
        ApplicationDataManager applicationDataManager = new ApplicationDataManager();
        ArrayList<ApplicationData> appList = new ArrayList<ApplicationData>();

        if (mPackageManager != null) {
            List<ApplicationInfo> packages = mPackageManager.getInstalledApplications(0);
            if (packages != null && !packages.isEmpty()) {
                // One task serves the whole load, so every pre-Oreo size query shares one worker
                // thread, and the finally block shuts it down even if the loop throws.
                PackageStatsTask task = new PackageStatsTask(mPackageManager);
                try {
                for (ApplicationInfo packageInfo : packages) {
                    // Once the loader is stopped, the partial list is dropped, so the caller gets
                    // an empty manager rather than a half-filled one.
                    if (!super.isStarted()) {
                        appList.clear();
                        break;
                    }
                    // データの取得
                    if (packageInfo == null || TextUtils.isEmpty(packageInfo.packageName)
                            || TextUtils.isEmpty(packageInfo.loadLabel(mPackageManager))) {
                        continue;
                    }
                    String packageName = packageInfo.packageName;
                    String appName = packageInfo.loadLabel(mPackageManager).toString();
                    boolean isDownloadApps = isDownloadApps(packageInfo);
                    boolean isDisabledApps = isDisabledApps(packageName);
                    // Stays 0 when a size query fails, times out or yields null, so the
                    // application is still listed, with size 0.
                    long appSize = 0L;
                    // Oreo以降はStorageStatsManager、それ以前はReflectionでgetPackageSizeInfoを使用する
                    if (BuildInfomation.isSupportedOreoApi()) {
                        try {
                        	UUID uuid = packageInfo.storageUuid;
                        	if(uuid != null){
								// Stats are queried on the volume the application is stored on,
								// for the current process's user; a null storageUuid skips the
								// query and leaves the size at 0.
								StorageStats storageStats = storageStatsManager.queryStatsForPackage(uuid, packageName, Process.myUserHandle());
								if (storageStats != null) {
									appSize = getAppSizeOverOreo(storageStats);
								}
							}
                        } catch (PackageManager.NameNotFoundException ne) {
                            ne.printStackTrace();
                        } catch (IOException ie){
                            ie.printStackTrace();
						}
                    } else {
                        // Blocks this loop for up to TASK_TIMEOUT for each package.
                        PackageStats packageStats = task.getPackageSizeInfo(packageName);
                        if (packageStats != null) {
                            if (AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
                                appSize = getAppSizeOverHoneyComb(packageStats);
                            } else if (AndroidApiVersions.isSupportedHoneycombApi()) {
                                appSize = getAppSizeOverHoneyComb(packageStats);
                            } else {
                                appSize = getAppSize(packageStats);
                            }
                        }
                    }
                    appList.add(new ApplicationData(packageName, appName, appSize, isDisabledApps, isDownloadApps));
                }
                } finally {
                    task.shutdown();
                }
            }
        }

        // The protection list is loaded only when at least one application was collected.
        if (!appList.isEmpty()) {
            applicationDataManager.setApplicationData(appList);
            applicationDataManager.setProtectionApps(SecureSettingProviderUtil.loadBlindAppList
                    (super.getContext()));
        }
        return applicationDataManager;
    }


	@Override
	public void deliverResult(ApplicationDataManager data) {
		// After reset the result is cleaned up, but it is still cached, and it is passed on only
		// while the loader is started.
		if (super.isReset()) {
			if (data != null) {
				data.cleanUp();
			}
		}
		mApplicationDataManager = data;
		if (super.isStarted()) {
			super.deliverResult(data);
		}
    }

    @Override
	protected void onStartLoading() {
    	// A cached result is handed over at once; a fresh load follows only if a content change
    	// was flagged or nothing is cached yet.
    	if (this.mApplicationDataManager != null) {
    		deliverResult(this.mApplicationDataManager);
    	}
    	if (super.takeContentChanged() || this.mApplicationDataManager == null) {
            forceLoad();
    	}
    }

    @Override
	protected void onStopLoading() {
    	super.cancelLoad();
    }

    @Override
	public void onCanceled(ApplicationDataManager data) {
    	super.onCanceled(data);
		if (data != null) {
			data.cleanUp();
		}
    }

    @Override
	protected void onReset() {
    	// Cancels any running load, then cleans and drops the cache so that the next start forces
    	// a reload.
    	super.onReset();
    	onStopLoading();
		if (mApplicationDataManager != null) {
			mApplicationDataManager.cleanUp();
			mApplicationDataManager = null;
		}
    }


	// Methods
	private long getAppSize(PackageStats packageStats) {
		// Sum of code and data sizes, for example codeSize 4000 and dataSize 1000 give 5000.
		return (long) ((double) ((long) ((double) 0 + packageStats.codeSize)) + packageStats.dataSize);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private long getAppSizeOverHoneyComb(PackageStats packageStats) {
		// Adds external data, media and OBB sizes to getAppSize, for example 5000 + 200 + 300 + 0
		// gives 5500.
		return (long) ((double) ((long) ((double) ((long) ((double) (getAppSize(packageStats)) + packageStats.externalDataSize)) + packageStats.externalMediaSize)) + packageStats.externalObbSize);
	}

    private long getAppSizeOverOreo(StorageStats storageStats) {
        // Application bytes plus data bytes, for example 4000 + 1500 gives 5500.
        return storageStats.getAppBytes() + storageStats.getDataBytes();
    }

	/**
	 * アプリの種類（ダウンロードアプリ or プリインアプリ）を取得します。
	 *
	 * @param packageInfo アプリの情報(ApplicationInfo)
	 * @return true:ダウンロードアプリ, false:その他アプリ
	 */
	private boolean isDownloadApps(ApplicationInfo packageInfo) {
		// FLAG_SYSTEM : 値が[1]の場合、"システム上にデフォルトで存在しているアプリ"を意味する
		// FLAG_UPDATED_SYSTEM_APP : 値が[128]の場合、"アップデートされたシステムアプリ"を意味する
		return 	ApplicationInfo.FLAG_SYSTEM !=  (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM ) ||
				ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
	}

    /**
     * 当該アプリが無効化されている場合はtrue
     * @param packageName パッケージ名
     * @return true:無効化されている, false:それ以外
     */
	private boolean isDisabledApps(String packageName) {
        // Only the explicit DISABLED state returns true; default, enabled and user-disabled states
        // return false.
        return PackageManager.COMPONENT_ENABLED_STATE_DISABLED == mPackageManager
                .getApplicationEnabledSetting(packageName);
    }

	/**
	 * パッケージのサイズを取得する機能を非同期的に実行するクラスです。
	 */
	public static final class PackageStatsTask {
		private static final String METHOD_NAME = "getPackageSizeInfo";

		/**
		 * Parameter types of the hidden getPackageSizeInfo(String, IPackageStatsObserver)
		 * signature, looked up by reflection.
		 */
		private static final Class<?>[] ARGMENTS = {String.class,
				IPackageStatsObserver.class};

		private static final long TASK_TIMEOUT = 10000L;

		private PackageManager mPackageManager;

		private Method mGetPackageSizeInfoMethod;

		private ExecutorService executor;

		public PackageStatsTask(PackageManager packageManager) {
			mPackageManager = packageManager;

			if (mPackageManager != null) {
				// If this lookup yields null, getPackageSizeInfo returns null for every package,
				// so all pre-Oreo sizes stay 0.
				mGetPackageSizeInfoMethod = MethodInvoker.getInstanceMethod(
						mPackageManager, METHOD_NAME, ARGMENTS);
			}

			// A single thread runs the queries one at a time, in the order they are submitted.
			executor = Executors.newSingleThreadExecutor();
		}

		public PackageStats getPackageSizeInfo(String packageName) {
			if (mPackageManager == null || mGetPackageSizeInfoMethod == null
					|| TextUtils.isEmpty(packageName)) {
				return null;
			}
			PackageStats packageStats = null;

			Callable<PackageStats> task = new GetPackageSizeInfoCallable(
					mPackageManager, packageName, mGetPackageSizeInfoMethod);
			FutureTask<PackageStats> futureTask = new FutureTask<PackageStats>(
					task);
			executor.execute(futureTask);
			try {
				// An interrupt, a failure inside the callable or the ten-second timeout each leave
				// null after the stack trace is printed.
				packageStats = futureTask.get(TASK_TIMEOUT,
						TimeUnit.MILLISECONDS);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			} catch (ExecutionException ee) {
				ee.printStackTrace();
			} catch (TimeoutException te) {
				te.printStackTrace();
			}
			return packageStats;
		}

		public void shutdown() {
			// With both references cleared, later getPackageSizeInfo calls return null early and
			// never reach the shut-down executor.
			mGetPackageSizeInfoMethod = null;
			mPackageManager = null;
			if (executor != null) {
				executor.shutdown();
			}
		}

		public static final class GetPackageSizeInfoCallable implements
				Callable<PackageStats> {
			private final PackageManager mPackageManager;
			private final String mPackageName;
			private final Method mGetMethod;

			/**
			 * Volatile because the binder callback thread clears it while the worker thread polls
			 * it.
			 */
			private volatile boolean isRunning = false;

			private PackageStats mPackageStats;

			/**
			 * Stores whatever stats arrive and ends the wait; the succeeded flag is not checked.
			 */
			private IPackageStatsObserver observer = new IPackageStatsObserver.Stub() {

				@Override
				public void onGetStatsCompleted(PackageStats packageStats,
						boolean succeeded) throws RemoteException {
					// Written before the volatile isRunning write, so the worker sees this value
					// once its poll reads false.
					GetPackageSizeInfoCallable.this.mPackageStats = packageStats;
					GetPackageSizeInfoCallable.this.isRunning = false;
				}
			};

			public GetPackageSizeInfoCallable(PackageManager packageManager,
					String packageName, Method getMethod) {
				mPackageManager = packageManager;
				mPackageName = packageName;
				mGetMethod = getMethod;

				mPackageStats = null;
			}

			@Override
			public PackageStats call() {
				if (mPackageManager == null || mGetMethod == null
						|| TextUtils.isEmpty(mPackageName)) {
					return null;
				}
				// Set before the invoke so that a callback arriving before the loop starts still
				// ends the wait.
				isRunning = true;
				try {
					mGetMethod.invoke(mPackageManager, mPackageName, observer);
					// コールバックが呼ばれるまで待機する
					while (isRunning) {
						// Polls every millisecond; if the callback never comes, only an interrupt
						// ends this loop.
						Thread.sleep(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mPackageStats;
			}
		}
	}
}
