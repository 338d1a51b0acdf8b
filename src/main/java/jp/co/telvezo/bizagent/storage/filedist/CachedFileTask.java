/*
 * Delivers a cache file to its final place according to the policy's exec mode: FILE copies it to
 * a single file, ZIP unzips it into a directory named after the file, and APK is reported as an
 * error, since APKs are not handled here. The destination comes from FileDistributionUtils. Each
 * save then checks, in this order, the overwrite rule, the storage permission and the free space,
 * and reports one outcome to the listener: skipped, error or success. execute is synchronized, so
 * saves through one instance run one at a time, and it does nothing while AgentStateUtils reports
 * that polling is off. checkApkPolicy is a separate static check on the installed version of a
 * package.
 */
package jp.co.telvezo.bizagent.storage.filedist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import jp.co.telvezo.bizagent.entity.event.filedist.ErrorReasonEntity;
import jp.co.telvezo.bizagent.entity.event.filedist.SkipReasonEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ApkContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.FileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ZipFileContentEntity;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.optimallib.android.os.FileUtils;
import jp.co.telvezo.optimallib.common.zip.ZipUtils;

/**
 * キャッシュファイルを保存するタスククラスです。
 */
public class CachedFileTask {

    private Context mContext;
    /**
     * Receives the outcome of every save as onSkipped, onError or onSuccess, each with the policy
     * entity.
     */
    private FileDistributionScheduler.PolicyEventListener mListener;

    public CachedFileTask(Context context, FileDistributionScheduler.PolicyEventListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * キャッシュファイルの実行処理を呼び出します。
     * 呼び出し時点のポーリング処理状態を確認し、ポーリング中でない場合は実行しません。
     * 
     * @param policyEntity 配信ポリシーEntity {@link DistributionPolicyEntity}
     * @param cachedFile パケット結合したキャッシュファイル
     */
    public synchronized void execute(DistributionPolicyEntity policyEntity, File cachedFile) {
        // ポーリング中でない場合は処理しない。
        if (!AgentStateUtils.getPollingState(mContext)) {
            return;
        }

        // If the exec mode is none of FILE, ZIP or APK, execute returns without calling the
        // listener.
        AbstractFileContentEntity fileContent = policyEntity.getFileContent();
        // キャッシュファイルを各実行モードに応じて処理します。
        if (AbstractFileContentEntity.ExecModeEntity.FILE.equals(fileContent.getExecMode())) {
            saveFile(policyEntity, cachedFile);
        } else if (AbstractFileContentEntity.ExecModeEntity.ZIP.equals(fileContent.getExecMode())) {
            saveZip(policyEntity, cachedFile);
        } else if (AbstractFileContentEntity.ExecModeEntity.APK.equals(fileContent.getExecMode())) {
            // このクラスではapkの処理はしません。
            mListener.onError(policyEntity, ErrorReasonEntity.UNKNOWN);
        }
    }

    /**
     * apk実行モードの実行可否を返します。
     * 
     * @param packageManager パッケージ管理クラス
     * @param fileContent apkタイプのファイル内容Entity
     * @return apk実行可否: true 可能、false 不可能
     */
    public static final boolean checkApkPolicy(PackageManager packageManager, ApkContentEntity fileContent) {
        // The result matches needDistributeApk in FileDistributionUtils. It is true when there is
        // no condition, when the package is not installed, or when the required versionCode is
        // above the installed one. A condition with no package name gives false.
        boolean executable = true;

        ApkContentEntity.InstallConditionEntity condition = fileContent.getInstallCondition();
        if (condition == null) {
            // インストール条件がない場合は、常に実行可能です。
            return true;
        }

        String packageName = condition.getPackageName();
        if (packageName != null) {
            int value = 0;
            try {
                // パッケージマネージャの呼び出し
                PackageInfo packageInfo;
                packageInfo = packageManager.getPackageInfo(packageName, 0);
                // versionCodeの取得
                value = packageInfo.versionCode;
                int install_versionCode = condition.getVersionCode();
                // The required version must be strictly greater: installed versionCode 5 with
                // condition 6 gives true, while condition 5 gives false.
                if (install_versionCode > value) {
                    executable = true;
                } else {
                    executable = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // パッケージが存在しない場合は、常に実行可能です。
                return true;
            }
        } else {
            executable = false;
        }
        return executable;
    }

    /**
     * キャッシュファイルを保存先にコピーして保存します。
     * 
     * @param policyEntity 配信ポリシーEntity {@link DistributionPolicyEntity}
     * @param cachedFile パケット結合したキャッシュファイル
     */
    private void saveFile(DistributionPolicyEntity policyEntity, File cachedFile) {
        // FILE mode is assumed to carry a FileContentEntity; the cast throws ClassCastException
        // otherwise.
        FileContentEntity fileContent = (FileContentEntity) policyEntity.getFileContent();

        // getNewFile returns null for an empty URL or save path, a URL with no file name, or a
        // path that resolves outside the save base. That null ends in FAILED_SAVING below.
        File destFile = FileDistributionUtils.getNewFile(policyEntity.getFileUrl(), fileContent.getSavePath(),
                fileContent.getInternalStorageEnabled());
        boolean shouldOverwrite = fileContent.isOverwriteSave();
        // Free space is measured on the nearest existing directory of the resolved save path.
        File mountPoint = getExistingAncestor(destFile);

        // Because the checks run in a fixed order, an existing file with overwrite off is reported
        // as skipped even when the storage permission is missing.
        if (cachedFile != null && destFile != null) {
            // 配信先設定確認
            if (!FileDistributionUtils.needDistributeFile(destFile, fileContent)) {
                // 上書きしない場合に、すでにファイルが存在する場合は、配信処理しません。
                mListener.onSkipped(policyEntity, SkipReasonEntity.FILE_UPDATE);
                return;
            }

            boolean hasStoragePermission = FileDistributionUtils.hasStoragePermission(mContext, fileContent);
            if (!hasStoragePermission) {
                // ファイルの保存先に応じたストレージ権限が付与されていない場合
                mListener.onError(policyEntity, ErrorReasonEntity.PERMISSION_DENIED);
                return;
            }

            // 空き容量の確認
            if (cachedFile.length() > FileDistributionUtils.getFreeSpace(mountPoint)) {
                mListener.onError(policyEntity, ErrorReasonEntity.OUT_OF_DISK_SPACE);
                return;
            }
            // ファイルコピーで保存します。
            if (FileUtils.copyFile(cachedFile, destFile, shouldOverwrite)) {
                mListener.onSuccess(policyEntity);
            } else {
                mListener.onError(policyEntity, ErrorReasonEntity.FAILED_SAVING);
            }
        } else {
            mListener.onError(policyEntity, ErrorReasonEntity.FAILED_SAVING);
        }
    }

    /**
     * Walks up from the destination to the first path that exists, because File.getUsableSpace
     * returns 0 for a path that does not exist yet. For example, /sdcard/Download/docs/a.pdf with
     * no docs folder yields /sdcard/Download. A null file gives null.
     */
    private static File getExistingAncestor(File file) {
        File dir = file;
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    /**
     * キャッシュファイルをZIP解凍して、保存先に保存します。
     * 
     * @param policyEntity 配信ポリシーEntity {@link DistributionPolicyEntity}
     * @param cachedFile パケット結合したキャッシュファイル
     */
    private void saveZip(DistributionPolicyEntity policyEntity, File cachedFile) {
        // ZipFileContentEntity is held as a FileContentEntity, which requires it to extend that
        // type; the overwrite, save path and storage flag are read through it.
        FileContentEntity fileContent = (ZipFileContentEntity) policyEntity.getFileContent();

        // The target is a directory: the save path plus the URL's file name without its extension.
        // For example, save path docs and .../pack.zip give <base>/docs/pack.
        File destFile = FileDistributionUtils.getZipExtractDir(policyEntity.getFileUrl(), fileContent.getSavePath(),
                fileContent.getInternalStorageEnabled());
        boolean shouldOverwrite = fileContent.isOverwriteSave();
        File mountPoint = getExistingAncestor(destFile);

        // The checks run in the same order as in saveFile, but needDistributeFile tests whether
        // the extraction directory exists, and the space check uses the archive's size rather than
        // the extracted size.
        if (cachedFile != null && destFile != null) {
            // 配信先設定確認
            if (!FileDistributionUtils.needDistributeFile(destFile, fileContent)) {
                // 上書きしない場合に、すでにディレクトリが存在する場合は、配信処理しません。
                mListener.onSkipped(policyEntity, SkipReasonEntity.FILE_UPDATE);
                return;
            }

            boolean hasStoragePermission = FileDistributionUtils.hasStoragePermission(mContext, fileContent);
            if (!hasStoragePermission) {
                // ファイルの保存先に応じたストレージ権限が付与されていない場合
                mListener.onError(policyEntity, ErrorReasonEntity.PERMISSION_DENIED);
                return;
            }

            // 空き容量の確認
            if (cachedFile.length() > FileDistributionUtils.getFreeSpace(mountPoint)) {
                mListener.onError(policyEntity, ErrorReasonEntity.OUT_OF_DISK_SPACE);
                return;
            }
            // ZIP解凍して保存します。
            if (ZipUtils.unzip(cachedFile, destFile, shouldOverwrite)) {
                mListener.onSuccess(policyEntity);
            } else {
                mListener.onError(policyEntity, ErrorReasonEntity.FAILED_UNZIPPING);
            }
        } else {
            mListener.onError(policyEntity, ErrorReasonEntity.FAILED_UNZIPPING);
        }
    }
}
