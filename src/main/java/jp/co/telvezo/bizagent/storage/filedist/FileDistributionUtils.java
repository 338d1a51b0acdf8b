/*
 * Static helpers for file distribution. They build download URLs, resolve where FILE and ZIP
 * policies save on external storage, decide whether a policy still needs delivery, check storage
 * permission and free space, and start OptimalAgentService with marker intents. A destination path
 * is built as base directory plus save path plus the file name taken from the URL. The path is
 * collapsed by trimPathString and accepted only if its canonical form stays under the public or
 * Download base. needDistribute and the save tasks both use needDistributeFile and
 * needDistributeApk, so the pre-check and the real save apply the same overwrite and version
 * rules. The class holds only constants, and every method is static.
 */
package jp.co.telvezo.bizagent.storage.filedist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ApkContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.FileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ZipFileContentEntity;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.android.os.FileUtils;

/**
 * ファイル配信機能に必要な、ユーティリティクラスです。
 */
public class FileDistributionUtils {
    // 以下、Intentに設定されたポリシー情報を取得するためのキーです。
    public static final String EXTRA_IDENTIFIER = "identifier";
    /**
     * sendInstallationCompleted writes identifier and uuid under literal keys that equal
     * EXTRA_IDENTIFIER and EXTRA_UUID, so changing a constant here means changing that literal
     * too.
     */
    public static final String EXTRA_UUID = "uuid";
    // 以下、インストール完了通知の送信処理を判定するための識別子です。
    public static final String EXTRA_INSTALLATION_FINISHED = "INSTALLATION_FINISHED";
    // 以下、インストール確認終了処理を判定するための識別子です。
    public static final String EXTRA_CONFIRM_INSTALL_FINISH = "CONFIRM_INSTALL_FINISH";

    /**
     * Agentのファイル配信用の一時キャッシュパスを返します。
     * 
     * @param context コンテキスト
     * @return Agentのファイル配信用の一時キャッシュパス
     */
    public static final String getFileCacheDir(Context context) {
        // The cache root for merged distribution files is the app's internal files directory plus
        // /filedist. MergingFileTask renames finished files into this directory.
        return context.getFilesDir().getAbsolutePath() + "/filedist";
    }

    /**
     * 指定したファイル名のキャッシュファイルパスを返します。
     * 
     * @param context コンテキスト
     * @param fileName 一時キャッシュファイルに設定するファイル名
     * @return キャッシュファイルパス
     */
    public static final String getFileCacheDir(Context context, String fileName) {
        // Like the one-argument overload, this resolves under the filedist directory.
        return new File(getFileCacheDir(context), fileName).getAbsolutePath();
    }

    /**
     * ダウンロード用URLを作成します。
     * 
     * @param urlHost ダウンロード先のベースURL
     * @param contentId ファイル配信の識別ID
     * @return ダウンロード用URL
     */
    public static final String createUrl(String urlHost, int contentId) {
        if (urlHost == null) {
            return null;
        }
        if (urlHost.endsWith("/")) {
            return urlHost + contentId;
        } else {
            return urlHost + "/" + contentId;
        }
    }

    /**
     * 配信ポリシーに基づき、配信の必要有無を返します。
     * 
     * @param context コンテキスト
     * @param distributionPolicy 配信ポリシー
     * @return 配信の必要有無: true 配信が必要、false 配信が不要
     */
    public static final boolean needDistribute(Context context, DistributionPolicyEntity distributionPolicy) {
        // Defaults to true, so delivery goes ahead when the mode is unknown or when getNewFile or
        // getZipExtractDir cannot resolve a destination and returns null.
        boolean result = true;
        AbstractFileContentEntity tempFileContent = distributionPolicy.getFileContent();

        // 上書きしない場合に、すでに保存先が存在する場合は、配信処理しません。
        if (AbstractFileContentEntity.ExecModeEntity.FILE.equals(tempFileContent.getExecMode())) {
            FileContentEntity fileContent = (FileContentEntity) tempFileContent;
            File distDir = getNewFile(distributionPolicy.getFileUrl(), fileContent.getSavePath(),
                    fileContent.getInternalStorageEnabled());
            if (distDir != null) {
                result = needDistributeFile(distDir, fileContent);
            }
        } else if (AbstractFileContentEntity.ExecModeEntity.ZIP.equals(tempFileContent.getExecMode())) {
            FileContentEntity fileContent = (ZipFileContentEntity) tempFileContent;
            File distDir = getZipExtractDir(distributionPolicy.getFileUrl(), fileContent.getSavePath(),
                    fileContent.getInternalStorageEnabled());
            if (distDir != null) {
                result = needDistributeFile(distDir, fileContent);
            }
        } else if (AbstractFileContentEntity.ExecModeEntity.APK.equals(tempFileContent.getExecMode())) {
            // APK mode ignores the file system and decides from the installed package's
            // versionCode.
            ApkContentEntity fileContent = (ApkContentEntity) tempFileContent;
            result = needDistributeApk(context.getPackageManager(), fileContent);
        }
        return result;
    }

    /**
     * file, zipボリュームの上書き設定による配信可否を返します。
     * 上書きしない場合に、すでに保存先が存在する場合は、配信処理しません。
     * 
     * @param distDir 配信先のファイルまたはディレクトリ
     * @param fileContent file,zipボリュームの配信先情報Entity
     * @return 配信の必要有無: true 配信が必要、false 配信が不要
     */
    public static final boolean needDistributeFile(File distDir, FileContentEntity fileContent) {
        boolean shouldOverwrite = fileContent.isOverwriteSave();
        // Works for a file or a directory. Delivery is needed when overwrite is set or nothing
        // exists at the path; an existing path with overwrite off returns false.
        if (shouldOverwrite || !distDir.exists()) {
            return true;
        } else {
            return false; // 配信対象じゃないです。
        }

    }

    /**
     * apkボリュームの、配信の必要有無を返します。
     * 
     * @param packageManager パッケージ管理クラス
     * @param fileContent apkボリューム用の配信設定Entity
     * @return 配信の必要有無: true 配信が必要、false 配信が不要
     */
    public static final boolean needDistributeApk(PackageManager packageManager, ApkContentEntity fileContent) {
        boolean needDistribute = true;

        // Returns true when there is no condition or when the package is not installed; a
        // condition with a null package name returns false.
        ApkContentEntity.InstallConditionEntity condition = fileContent.getInstallCondition();
        if (condition == null) {
            // インストール条件がない場合は、常に配信対象です。
            return true;
        }
        // バージョンの更新がある場合だけ、配信対象です。
        String packageName = condition.getPackageName();
        if (packageName != null) {
            int value = 0;
            try {
                PackageInfo packageInfo;
                packageInfo = packageManager.getPackageInfo(packageName, 0);
                // versionCodeの取得
                value = packageInfo.versionCode;
                int install_versionCode = condition.getVersionCode();
                // Only a higher required versionCode triggers delivery: installed 5 with required
                // 6 gives true, while required 5 or 4 gives false.
                if (install_versionCode > value) {
                    needDistribute = true;
                } else {
                    needDistribute = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // パッケージが存在しない場合は、常に配信対象です。
                return true;
            }
        } else {
            needDistribute = false;
        }
        return needDistribute;
    }

    /**
     * 配信ファイル保存先のディレクトリのパスを返します。
     * パブリック設定の場合は外部ストレージ直下に、それ以外の場合は外部ストレージ直下のDownloadディレクトリ下に作成されます。
     * 
     * @param savePath 保存先パス
     * @param hasPublicDir パブリック設定: true パブリック、false プライベート
     * @return 作成する保存先ディレクトリオブジェクト {@link File}
     */
    public static final File createAbsolutePathOfSaveDirectory(String savePath, boolean hasPublicDir) {
        File dirPath;
        // Callers pass getInternalStorageEnabled() as hasPublicDir, so true selects the external
        // storage root and false the Download directory. savePath is appended as given.
        if (hasPublicDir) {
            // パブリックに保存する場合
            dirPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + savePath);
        } else {
            // プライベートに保存する場合
            dirPath = new File(getDownloadDirectory().getAbsoluteFile() + "/" + savePath);
        }
        return dirPath;
    }

    /**
     * 格納先の保存実体オブジェクトを入手します。
     * 保存先パスが直下ディレクトリになっているため、ファイル名を追記したファイルオブジェクトを作成します。
     * 
     * @param fileUrl ファイルのURL
     * @param configSavePath ファイル配信設定の保存先パス設定
     * @param hasPublicDir ファイル配信設定のパブリック保存設定
     * @return 保存先のファイルオブジェクト {@link File}
     */
    public static final File getNewFile(String fileUrl, String configSavePath, boolean hasPublicDir) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(configSavePath)) {
            return null;
        }
        // ファイル名を取得
        String fileName = getFileNameFromUrl(fileUrl);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File saveDirPath;
        saveDirPath = createAbsolutePathOfSaveDirectory(configSavePath, hasPublicDir);
        // fileName starts with a slash, so the join produces a double slash that trimPathString
        // collapses. For example, Download + /docs + //a.pdf becomes .../Download/docs/a.pdf.
        File newFile = new File(trimPathString(saveDirPath + "/" + fileName));
        // After canonicalisation the file must lie strictly under the public root or the Download
        // directory. A save path or decoded name that climbs out of it gives null, which callers
        // treat as an unresolved destination.
        if (!isInsideDirectory(getSaveBaseDirectory(hasPublicDir), newFile)) {
            return null;
        }
        return newFile;
    }

    /**
     * ZIPの解凍先ディレクトリオブジェクトを入手します。
     * 保存先パスに、拡張子を除いたファイル名を追記したディレクトリオブジェクトを作成します。
     * 
     * @param fileUrl ファイルのURL
     * @param configSavePath ファイル配信設定の保存先パス設定
     * @param hasPublicDir ファイル配信設定のパブリック保存設定
     * @return 解凍先のディレクトリオブジェクト {@link File}
     */
    public static final File getZipExtractDir(String fileUrl, String configSavePath, boolean hasPublicDir) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(configSavePath)) {
            return null;
        }
        String fileName = getFileNameFromUrl(fileUrl);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File saveDirPath;
        saveDirPath = createAbsolutePathOfSaveDirectory(configSavePath, hasPublicDir);
        // trimExtension drops the extension, so an archive named pack.zip maps to a directory
        // named pack.
        String noZipName = FileUtils.trimExtension(fileName);
        File extractDir = new File(trimPathString(saveDirPath + "/" + noZipName));
        if (!isInsideDirectory(getSaveBaseDirectory(hasPublicDir), extractDir)) {
            return null;
        }
        return extractDir;
    }

    /**
     * 保存先の基準となるディレクトリを返します。
     * 
     * @param hasPublicDir パブリック設定: true パブリック、false プライベート
     * @return 基準ディレクトリ
     */
    private static File getSaveBaseDirectory(boolean hasPublicDir) {
        if (hasPublicDir) {
            return Environment.getExternalStorageDirectory();
        }
        return getDownloadDirectory();
    }

    /**
     * 対象が基準ディレクトリ配下にあるか否かを返します。
     * 
     * @param baseDir 基準ディレクトリ
     * @param target 対象のファイルまたはディレクトリ
     * @return 配下にある場合: true
     */
    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator stops sibling names from matching. With base
            // /sdcard/Download, /sdcard/Download2/x is rejected, and so is the base itself.
            // Canonical paths resolve .. and symbolic links first, and an IOException counts as
            // outside.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 設定から、ファイル配信の保存先ディレクトリパスを返します。
     * 
     * @param policyEntity 配信ポリシーEntity {@link DistributionPolicyEntity}
     * @return 保存先ディレクトリパス
     */
    public static final String getSaveFolderPath(DistributionPolicyEntity policyEntity) {
        if (policyEntity == null) {
            return null;
        }
        String saveFolderPath = null;
        AbstractFileContentEntity tempFileContent = policyEntity.getFileContent();
        // Only FILE and ZIP modes have a save folder; APK, any other mode and an empty save path
        // return null. The result is the directory alone, without the file name.
        if (AbstractFileContentEntity.ExecModeEntity.FILE.equals(tempFileContent.getExecMode())
                || AbstractFileContentEntity.ExecModeEntity.ZIP.equals(tempFileContent.getExecMode())) {
            FileContentEntity fileContent = (FileContentEntity) policyEntity.getFileContent();
            String savePath = fileContent.getSavePath();
            String fullPathDir;
            if (!TextUtils.isEmpty(savePath)) {
                fullPathDir = createAbsolutePathOfSaveDirectory(savePath, fileContent.getInternalStorageEnabled())
                        .toString();
                saveFolderPath = fullPathDir;
            }
        }
        return saveFolderPath;
    }

    /**
     * URLから、ファイル名を返します。
     * 
     * @param policyEntity 配信ポリシーEntity {@link DistributionPolicyEntity}
     * @return ファイル名
     */
    public static final String getSaveFileName(DistributionPolicyEntity policyEntity) {
        if (policyEntity == null) {
            return null;
        }
        String url = policyEntity.getFileUrl();
        if (!TextUtils.isEmpty(url)) {
            // trimDelimiter removes every slash: the leading one from getFileNameFromUrl and any
            // produced by decoding %2F. For example, /a.zip becomes a.zip.
            return trimDelimiter(getFileNameFromUrl(url));
        }
        return null;
    }

    /**
     * 外部ストレージ直下のダウンロードディレクトリを{@link File}で返します。
     * 
     * @return ダウンロードディレクトリを{@link File}で返します。
     */
    @SuppressLint("NewApi")
    public static final File getDownloadDirectory() {
        // Uses the platform's public Downloads directory when
        // AndroidApiVersions.isSupportedFroyoApi() is true; otherwise it builds <external
        // storage>/Download by hand.
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");
        }
    }

    /**
     * URLから、先頭に「/」を含むファイル名を抽出します。
     * 
     * @param fileUrl ファイルのURL
     * @return ファイル名
     */
    public static final String getFileNameFromUrl(String fileUrl) {
        String fileName = null;
        // The substring starts at the last slash, so the result keeps that slash:
        // .../files/report%20v1.pdf gives /report v1.pdf. A URL with no slash gives null, and
        // URLDecoder also turns + into a space. UTF-8 is a charset every Java platform must
        // support, so the catch is not reached.
        int pos = fileUrl.lastIndexOf('/');
        // URLエンコードされたファイル名をUTF-8でデコードします。
        if (pos >= 0) {
            try {
                fileName = URLDecoder.decode(fileUrl.substring(pos), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // 変換できないです。
                e.printStackTrace();
            }
        }
        return fileName;
    }

    /**
     * インストール完了通知をIntentを使って通知します。<br>
     * サービスの待ち受けで消費されます。
     * 
     * @param context コンテキスト
     * @param policyEntity 配信ポリシーEntity
     */
    public static void sendInstallationCompleted(Context context, DistributionPolicyEntity policyEntity) {
        if (context == null || policyEntity == null) {
            return;
        }
        Intent intent = new Intent(context, OptimalAgentService.class);

        // The key and the value are the same string, so the presence of this extra is what marks
        // the intent as an installation-finished request. Identifier and uuid tie the intent to
        // the policy.
        intent.putExtra("INSTALLATION_FINISHED", EXTRA_INSTALLATION_FINISHED);

        intent.putExtra("identifier", policyEntity.getIdentifier());
        intent.putExtra("uuid", policyEntity.getUuid());
        context.startService(intent);
    }

    /**
     * インストール確認Activityの終了通知をIntentを使って送信します。<br>
     * サービスの待ち受けで消費されます。
     * 
     * @param context コンテキスト
     */
    public static void sendFinishConfirmInstall(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, OptimalAgentService.class);

        // Carries no policy data; this marker extra is the only one set.
        intent.putExtra("CONFIRM_INSTALL_FINISH", EXTRA_CONFIRM_INSTALL_FINISH);

        context.startService(intent);
    }

    /**
     * 「./」「../」「//」を「/」に置き換えます。
     * 
     * @param path 置き換え対象のパス文字列
     * @return 置き換え後文字列
     */
    private static final String trimPathString(String path) {
        // Makes a single pass in which each ./, ../ or // match is replaced once; for example,
        // docs//a.pdf becomes docs/a.pdf. The result is not scanned again, and the later
        // canonical-path check is what rejects paths outside the base.
        return path.replaceAll("(\\./)|(\\.\\./)|(//)", "/");
    }

    /**
     * デリミタを取り除きます。
     * 
     * @param fileName デリミタを取り除くファイル名文字列
     * @return 取り除き後文字列
     */
    private static final String trimDelimiter(String fileName) {
        if (fileName == null) {
            return null;
        }
        return fileName.replace("/", "");
    }

    /**
     * 外部ストレージとプライベート領域のいずれか、あるいは両者の空き容量がファイルサイズに達していないか否かを
     * 返します。
     * 
     * @param context コンテキスト
     * @param fileSize ファイルサイズ（単位：byte）
     * @param preservedSize プライベート領域の空き容量に加算するサイズ
     * @return fileSize以上の空き容量がある場合: false 空き容量が足りない場合: true
     */
    public static final boolean isOutOfDiskSpace(Context context, long fileSize, long preservedSize) {
        // True when either side lacks room: external storage has less free space than fileSize, or
        // internal free space plus preservedSize is below fileSize. For example, fileSize 100 MB
        // with 60 MB internal free and preservedSize 50 MB gives 110 MB, which is enough on that
        // side.
        return (isNotEnoughFreeSpaceInSdcard(fileSize) || isNotEnoughFreeSpaceInTemp(context, fileSize, preservedSize));
    }

    /**
     * 外部ストレージの空き容量がfileSizeに足りないか否かを返します。
     * 
     * @param fileSize ファイルサイズ（単位：byte）
     * @return 容量が足りない場合: true 容量が足りている場合: false
     */
    private static final boolean isNotEnoughFreeSpaceInSdcard(long fileSize) {
        return (fileSize > getFreeSpace(Environment.getExternalStorageDirectory()));
    }

    /**
     * 指定した保存容量分の空き容量が、プライベート領域にあるか否かを返します。
     * 
     * @param context コンテキスト
     * @param fileSize ファイルサイズ（単位：byte）
     * @param freeSpace プライベート領域の空き容量に加算するサイズ
     * @return 容量が足りない場合: true 容量が足りている場合: false
     */
    private static final boolean isNotEnoughFreeSpaceInTemp(Context context, long fileSize, long freeSpace) {
        // freeSpace is added to the usable space, which lets the caller count extra bytes as
        // available.
        long space = freeSpace + getFreeSpace(context.getFilesDir());
        return (fileSize > space);
    }

    /**
     * 指定したディレクトリが属するボリュームの、利用可能な空き容量を返します ({@link File#getUsableSpace()})。
     * 
     * @param directory ボリューム内に存在する任意のディレクトリ
     * @return ボリュームの空き容量 (単位 [byte])
     */
    @SuppressLint("UsableSpace")
    public static final long getFreeSpace(File directory) {
        long freeSpace;
        // File.getUsableSpace returns 0 when the path does not name an existing location, which is
        // why CachedFileTask passes the nearest existing ancestor.
        freeSpace = directory.getUsableSpace();
        return freeSpace;
    }

    /**
     * ストレージ権限により、処理を継続しても問題ないか否かを返します。
     * 
     * @param context コンテキスト
     * @param fileContent ファイル内容Entity
     * @return ストレージ権限により処理継続可否 : true 処理継続する  false 処理継続しない
     */
    public static boolean hasStoragePermission(Context context, FileContentEntity fileContent) {
        if (context != null && fileContent != null) {

            AgentPermissionController permissionController = new AgentPermissionController(context);

            // From the R API level onward no runtime check is made and the method returns true;
            // below that level AgentPermissionController.checkStoragePermission decides. A null
            // context or content gives false.
            if (BuildInfomation.isSupportedRApi()) {
                // Android 11以降
                return true;
            } else {
                // Android 10以前
                return permissionController.checkStoragePermission();
            }
        } else {
            return false;
        }
    }

    /**
     * ストレージ権限により、処理を継続しても問題ないか否かを返します。
     * file, zip以外の実行モードの場合は処理継続しません。
     * 
     * @param context コンテキスト
     * @param policyEntity 配信ポリシー設定Entity
     * @return ストレージ権限により処理継続可否 : true 処理継続する  false 処理継続しない
     */
    public static boolean hasStoragePermission(Context context, DistributionPolicyEntity policyEntity) {
        if (context != null && policyEntity != null) {
            AbstractFileContentEntity tempFileContent = policyEntity.getFileContent();

            // Only FILE and ZIP content is checked; APK and any other mode return false.
            if (AbstractFileContentEntity.ExecModeEntity.FILE.equals(tempFileContent.getExecMode())
                    || AbstractFileContentEntity.ExecModeEntity.ZIP.equals(tempFileContent.getExecMode())) {
                return hasStoragePermission(context, (FileContentEntity) policyEntity.getFileContent());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
