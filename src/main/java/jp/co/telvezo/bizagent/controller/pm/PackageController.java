/*
 * Reads the installed packages from the package manager, sorts them by package name and turns them
 * into a PackageStatus with labels, versions, install times and storage sizes. Sizes come from
 * StorageStatsManager when BuildInfomation reports Oreo API support. Otherwise they come from a
 * reflective getPackageSizeInfo call that PackageStatsTask runs on one worker thread and waits on
 * for at most ten seconds. Install whitelist rows of kind 0 live behind the restrict provider URI.
 * applyInstallFilteringSetting rewrites those rows and the valid_inst_white_list_flg preference,
 * and checkInstalledApplication reads them back to open the uninstall screen for the first package
 * outside the list.
 */
package jp.co.telvezo.bizagent.controller.pm;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.ModelSpecificAppWhiteList;
import jp.co.telvezo.bizagent.webapi.InstallFilteringSetting;
import jp.co.telvezo.bizagent.webapi.PackageStatus;
import jp.co.telvezo.bizagent.webapi.PackageStatusContent;
import jp.co.telvezo.bizagent.webapi.RequiredApplicationSetting;

/**
 * パッケージ関連
 */
@SuppressLint("NewApi")
public class PackageController {
    /**
     * Used for system services, preference access, starting activities and string resources.
     */
    final protected Context mContext;
    /**
     * Resolved once from the context; every whitelist delete, insert and query in this class
     * targets this URI.
     */
    private final Uri INSTALL_RESTRICTS_URI;
    private ContentResolver mContentResolver;
    private PackageManager mPackageManager;

    private final static String TAG = "PackageController";
    public final static String AGENT_PACKAGE_NAME = "jp.co.telvezo.bizagent";
    private final static String TMMS_PACKAGE_NAME = "com.pelsavio.tmmssuite.oemoptim";
    private final static String BROWSER_PACKAGE_NAME = "jp.co.telvezo.browser";
    private final static String GADGET_PACKAGE_NAME = "jp.co.telvezo.bizgadget";

    /**
     * The context must be non-null, because its resolver, its package manager and the restrict URI
     * are all fetched from it here.
     */
    public PackageController(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
        mPackageManager = context.getPackageManager();
        INSTALL_RESTRICTS_URI = RestrictProvider.INSTALL_RESTRICTS_URI(context);
    }

    /**
     * インストール済みパッケージの情報から PackageStatusを生成します.
     *
     * @return 生成したPackageStatus
     */
    public PackageStatus getPackageStatus() {
        PackageStatus status = new PackageStatus();

        // With no package manager, the returned PackageStatus is empty.
        if (mPackageManager != null) {
            // One task, and so one worker thread, is shared by the whole loop and shut down after
            // it; only the pre-Oreo branch uses it.
            PackageStatsTask infoTask = new PackageStatsTask(mPackageManager);
            for (PackageInfo packageInfo : getAllInstalledPackages()) {
                String packageName = packageInfo.packageName;
                // Every content entry is keyed by package name, so unnamed packages are left out.
                if (packageName == null) {
                    continue;
                }
                PackageStatusContent content = new PackageStatusContent();
                content.setPackageName(packageName);

                // If the package disappears between listing and lookup, or the storage query
                // fails, the error is printed. The entry is still added with its name and version
                // fields, but without a label or sizes.
                try {
                    ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName,
                            0);
                    CharSequence label = mPackageManager.getApplicationLabel(applicationInfo);
                    if (label != null) {
                        content.setLabel(label.toString());
                    }

                    content.setSourceDir(applicationInfo.sourceDir);

                    if (BuildInfomation.isSupportedOreoApi()) {
                        StorageStatsManager manager = (StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
                        // Without a storage volume UUID the size fields stay unset.
                        if (applicationInfo.storageUuid != null) {
                            StorageStats stats = manager.queryStatsForPackage(
                                    applicationInfo.storageUuid,
                                    packageName,
                                    Process.myUserHandle());
                            if (stats != null) {
                                // Byte counts are widened to double, so 1048576 bytes is stored as
                                // 1048576.0.
                                content.setCacheSize((double) stats.getCacheBytes());
                                content.setCodeSize((double) stats.getAppBytes());
                                content.setDataSize((double) stats.getDataBytes());
                            }
                        }
                    } else {
                        // This call blocks for up to TASK_TIMEOUT per package; on a null result
                        // (timeout or failure) the sizes stay unset.
                        PackageStats stats = infoTask.getPackageSizeInfo(packageName);
                        if (stats != null) {
                            content.setCacheSize((double) stats.cacheSize);
                            content.setCodeSize((double) stats.codeSize);
                            content.setDataSize((double) stats.dataSize);
                        }
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // These fields come from the already listed PackageInfo, so they are filled even
                // when the lookup above failed.
                content.setVersionCode(packageInfo.versionCode);
                content.setVersionName(packageInfo.versionName);
                content.setFirstInstallTime(packageInfo.firstInstallTime);
                content.setLastUpdateTime(packageInfo.lastUpdateTime);
                status.addPackageInfo(content);
            }

            // Releases the worker thread; the task must not be used after this.
            infoTask.shutdown();
        }
        return status;
    }

    /**
     * InstallFilteringSettingの内容を適用します.
     *
     * @param setting セッティング
     */
    public void applyInstallFilteringSetting(InstallFilteringSetting setting) {
        // インストール制限ホワイトリスト設定を消去
        mContentResolver.delete(INSTALL_RESTRICTS_URI, "kind = '0'", null);
        // The delete above runs before this check, so every call clears the old kind-0 rows; the
        // setting itself must be non-null.
        InstallFilteringSetting.WhiteList whiteList = setting.getWhiteList();
        if (whiteList != null) {
            // The flag is written through an intent; restrictCheck later reads the same preference
            // key to decide whether checking is active.
            AgentUtil.sendWriteSharedPreferencesIntent(mContext,
                    Collections.singletonMap("valid_inst_white_list_flg", true));
            List<InstallFilteringSetting.InstallPattern> patterns = whiteList.getPermittedPatterns();
            // With a whitelist but null patterns, the flag is true and no rows exist, so
            // restrictCheck treats every package outside ModelSpecificAppWhiteList as restricted.
            if (patterns != null) {
                for (InstallFilteringSetting.InstallPattern ip : patterns) {
                    ContentValues cV = new ContentValues();
                    // Kind 0 marks whitelist rows, the same value the delete above and the query
                    // in restrictCheck filter on.
                    cV.put("kind", Integer.valueOf(0));
                    cV.put("name", ip.getPackageName());
                    mContentResolver.insert(INSTALL_RESTRICTS_URI, cV);
                }
            }
        } else {
            AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.singletonMap("valid_inst_white_list_flg", false));
        }
    }

    private boolean isSupportedApplicationUpdate(Context context) {
        // Returns true unless the custom configuration reports the EMM app.
        return !CustomConfigurations.getConfigulations(context).isEmmApp();
    }

    /**
     * インストール済みパッケージのリストを取得し、ホワイトリスト外のアプリがあればアンインストール画面を表示する
     */
    public void checkInstalledApplication() {
        // Packages arrive sorted by name, so the alphabetically first restricted package gets the
        // prompt.
        for (PackageInfo mPackageInfo : getAllInstalledPackages()) {
            String packageName = mPackageInfo.packageName;
            if (packageName == null) continue;
            // restrictCheck re-reads the preference and the whitelist table for every package.
            if (restrictCheck(packageName)) {
                final Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.fromParts(
                        "package", packageName, null));
                // The context may not be an Activity, and Android requires a new task to start an
                // activity from such a context.
                uninstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(uninstall);
                // Only one uninstall screen is opened per call; the remaining packages are checked
                // on the next call.
                break;
            }
        }
    }

    /**
     * 引数のパッケージ名の表示名を取得
     *
     * @param packageName
     * @return
     */
    public String getApplicationLabel(String packageName) {
        // Returns an empty string, not null, when the package is unknown or has no label.
        StringBuffer applicationLabel = new StringBuffer();
        try {
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
            CharSequence label = mPackageManager.getApplicationLabel(applicationInfo);
            if (label != null) {
                applicationLabel.append(label);
            }
        } catch (NameNotFoundException e) {
        }
        return applicationLabel.toString();
    }

    /**
     * パッケージバージョン名を取得する
     *
     * @param packageName
     * @return 失敗した場合NULLが返る。
     */
    public String getPackageVersionName(String packageName) {
        // Returns null when the lookup fails or when the package has no version name.
        PackageInfo pi = getPackageInfo(packageName);
        if (pi != null) {
            return pi.versionName;
        }
        return null;
    }

    /**
     * Uses the context's package manager rather than the cached one. A null context, a null or
     * empty name, or an unknown package all give null; flags 0 request no extra details.
     */
    public PackageInfo getPackageInfo(String packageName) {
        if (mContext != null && TextUtils.isEmpty(packageName) == false) {
            PackageManager pm = mContext.getPackageManager();
            try {
                return pm.getPackageInfo(packageName, 0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns an immutable empty list when there is no package manager; otherwise the returned
     * list is sorted in place by package name.
     */
    private List<PackageInfo> getAllInstalledPackages() {
        List<PackageInfo> mInstalledPackageList = Collections.emptyList();
        if (mPackageManager != null) {
            mInstalledPackageList = mPackageManager
                    .getInstalledPackages(0);
            Collections.sort(mInstalledPackageList, new PackageInfoComparator());
        }
        return mInstalledPackageList;
    }

    /**
     * アプリ黒リストチェック
     *
     * @param packageName
     * @return パッケージがホワイトリストに含まれていない場合、trueが返る。
     */
    private boolean restrictCheck(String packageName) {
        // アプリ黒リストチェック無効時は処理しない
        if (!AgentUtil.readPreferencesBoolean(mContext, "valid_inst_white_list_flg", false)) {
            // When checking is off, no package counts as restricted.
            return false;
        }

        // The whitelist table is queried fresh on each call, so changes made by
        // applyInstallFilteringSetting are picked up right away.
        Cursor cursor = mContentResolver.query(INSTALL_RESTRICTS_URI, null, "kind='0'", null, null);
        List<String> whiteList = new ArrayList<String>();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String pkg = cursor.getString(cursor.getColumnIndex("name"));
                whiteList.add(pkg);
            }
            cursor.close();
        }

        // True only if the package is in neither list. For example, with the flag on, a table
        // holding only a.b and the package c.d absent from the model list, the result is true.
        return !whiteList.contains(packageName) && !ModelSpecificAppWhiteList.containtsAll(packageName);
    }

    private Intent getShowAndroidMarketIntent(String packageName) {
        // The package name is appended directly to a string resource, and the result is parsed as
        // the URI to view.
        Uri packageUri = Uri.parse(mContext.getString(R.string.app_install_address) + packageName);
        return new Intent(Intent.ACTION_VIEW, packageUri);
    }

    /**
     * Orders PackageInfo objects by the natural String ordering of packageName, so "com.a" comes
     * before "com.b".
     */
    class PackageInfoComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            String name0 = ((PackageInfo) arg0).packageName;
            String name1 = ((PackageInfo) arg1).packageName;
            return name0.compareTo(name1);
        }
    }

    /**
     * パッケージの情報を取得する共通部品
     */
    public class PackageStatsTask {
        // タスク実行時間上限[ミリ秒]
        private final static long TASK_TIMEOUT = 10 * 1000;

        /**
         * コンストラクタ
         */
        public PackageStatsTask(PackageManager packageManager) {
            // A single thread runs size requests one at a time, in the order they are submitted.
            executor = Executors.newSingleThreadExecutor();
            // With a null package manager the reflected method stays null, so every size request
            // returns null.
            if (packageManager != null) {
                this.packageManager = packageManager;
                // パッケージの情報を取得するAPIを「非同期->同期的呼び出し」にする準備
                try {
                    // Looked up by name with a (String, IPackageStatsObserver) signature; if the
                    // lookup fails, the field stays null and the callable returns null.
                    methodGetPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * パッケージの領域を取得
         *
         * @param packageName
         * @return パッケージの領域。取得途中でエラーが発生した場合はnullとする。
         */
        public PackageStats getPackageSizeInfo(String packageName) {
            PackageStats mPackageStats = null;
            // A null or empty name returns null without submitting any work.
            if (packageName != null && packageName.length() > 0) {
                FutureTask<PackageStats> futureTask = new FutureTask<PackageStats>(
                        new GetPackageSizeInfoCallable(packageName));
                executor.execute(futureTask);

                try {
                    // The caller blocks here; interruption, an exception in the callable, or a
                    // timeout all lead to a null result.
                    mPackageStats = futureTask.get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    // Interrupting the worker ends its polling sleep, which frees the single
                    // thread for the next package.
                    futureTask.cancel(true);
                }
            }
            return mPackageStats;
        }

        /**
         * オブジェクトのリソースを破棄
         */
        public void shutdown() {
            methodGetPackageSizeInfo = null;
            packageManager = null;
            if (executor != null) {
                // After this, the executor rejects new work, so getPackageSizeInfo throws
                // RejectedExecutionException if it is called again.
                executor.shutdown();
            }
        }

        /**
         * PackageManagerのgetPackageSizeInfoメソッドを呼び出して計算した
         * PackageStatsを返すCallable
         */
        public class GetPackageSizeInfoCallable implements Callable<PackageStats> {
            /**
             * Written by the observer callback and returned by call.
             */
            private PackageStats packageStats = null;
            private String packageName = null;
            /**
             * Volatile, so the polling loop sees the callback's write from another thread.
             */
            private volatile boolean running = false;
            private IPackageStatsObserver observer = new IPackageStatsObserver.Stub() {
                // Stores the stats whether or not succeeded is true, then releases the polling
                // loop.
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    packageStats = pStats;
                    running = false;
                }
            };

            public GetPackageSizeInfoCallable(String packageName) {
                this.packageName = packageName;
            }

            @Override
            public PackageStats call() {
                // Without the reflected method there is nothing to call, so null is returned at
                // once.
                if (methodGetPackageSizeInfo == null) {
                    return null;
                }

                // Set before the invoke, so a callback that arrives during the invoke is not
                // overwritten back to true.
                running = true;
                try {
                    // パッケージの領域を取得
                    methodGetPackageSizeInfo.invoke(packageManager, packageName, observer);
                    // Polls every 1 ms. If no callback arrives, the loop runs until cancel(true)
                    // interrupts it.
                    while (running) {
                        Thread.sleep(1);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Null when the callback never arrived or delivered null stats.
                return packageStats;
            }

        }

        // スレッド実行Object
        private ExecutorService executor;
        // パッケージマネージャ
        private PackageManager packageManager;
        // パッケージの情報を取得するAPIのリフレクション
        private Method methodGetPackageSizeInfo;
    }

    /**
     * アプリ配布の通知を行う
     *
     * @param application
     */
    protected void notificationUpdate(RequiredApplicationSetting.Application application) {
        // Passes the application's package name, display name and APK URL to the distribution
        // notification.
        AgentNotifications.notifyAppDistribution(mContext, application.getPackageName(),
                application.getDisplayName(), application.getApkUrl());
    }
}
