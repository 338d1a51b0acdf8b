/*
 * Static factories that build Android intents for viewing, launching, certificate installation,
 * password and setup screens, and launcher shortcuts. Apart from one case, they only build intents
 * and leave starting or broadcasting them to the caller. That case is createShortcutIntent on the
 * Oreo branch, which requests the pin itself through ShortcutManager and then returns null.
 * Several factories return null instead of throwing when input is missing or a lookup fails, so
 * callers must check the result. createLauncherShortcutIntent collects the activity, icon and
 * label through PackageUtils and passes them to createShortcutIntent.
 */
package jp.co.telvezo.bizagent.app;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.security.KeyChain;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.provider.AgentFileProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.PackageUtils;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.android.os.FileUtils;

/**
 * intent生成を管理するクラス
 */
public class Intents {

    /**
     * 引数のuriに対して、VIEWインテントを返す
     */
    public static final Intent getIntentCategoryView(String uri) {
        Intent intent;
        // TextUtils.isEmpty treats null and "" alike, so both produce a VIEW intent with no data.
        if (!TextUtils.isEmpty(uri)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }
        return intent;
    }

    /**
     * android.intent.action.MAIN 
     * android.intent.category.HOME
     * 指定されたパッケージのインテントを返す
     */
    public static final Intent getIntentCategoryHome(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Restricts resolution to this package; a null name leaves the intent open to any package.
        intent.setPackage(packageName);
        return intent;
    }

    /** 
     * android.intent.action.MAIN 
     * android.intent.category.LAUNCHER
     * 指定されたパッケージのインテントを返す
     */
    public static final Intent getIntentCategoryLauncher(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return intent;
    }

    /**
     * MimeType付きViewIntentを返す
     */
    public static final Intent getIntentMimeTypeView(Context context, File file) {
        // Stays null when the file is null.
        Intent intent = null;
        if (file != null) {
            String extension = FileUtils.getExtension(file.getName());
            String type = null;
            if (!TextUtils.isEmpty(extension)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            if (!BuildInfomation.isSupportedNougatApi()) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), TextUtils.isEmpty(type) ? "*/*" : type);
            } else {
                intent = AgentFileProvider.createFileViewIntent(context, file.getAbsolutePath(), type);
            }
        }
        return intent;
    }

    /**
     * インストールされたアプリケーションを起動する。
     * @param context
     * @param packageName 起動したいアプリケーションのAydroidMainifest.xmlのpackage属性
     * @return 起動できなかった場合は、null
     */
    public static Intent startApplication(Context context, String packageName) {

        // Despite its name, this method only builds the intent and does not start anything.
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);

        try {
            // Flags 0 resolves the best LAUNCHER activity within the package. The resolved
            // activity's class name is then set, which makes the returned intent explicit.
            ResolveInfo ri = packageManager.resolveActivity(intent, 0);
            if (ri != null) {
                intent.setClassName(packageName, ri.activityInfo.name);
                return intent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no launcher activity resolves or resolution throws; the exception is only
        // printed.
        return null;
    }

    @SuppressLint("NewApi")
    public static final Intent getCaCertInstallIntent(byte[] certBytes, String certname) {
        Intent installIntent = null;
        // Returns null when the API check fails or no bytes are given. EXTRA_CERTIFICATE carries
        // an X.509 certificate, and the name is an optional suggestion for the install dialog.
        if (AndroidApiVersions.isSupportedIceCreamSandwichApi() && certBytes != null) {
            installIntent = KeyChain.createInstallIntent();
            installIntent.putExtra(KeyChain.EXTRA_CERTIFICATE, certBytes);
            if (certname != null) {
                installIntent.putExtra(KeyChain.EXTRA_NAME, certname);
            }
        }
        return installIntent;
    }

    @SuppressLint("NewApi")
    public static final Intent getClientCertInstallIntent(byte[] clientCertBytes, String certname) {
        Intent installIntent = null;
        // Same as the CA variant, except the bytes go under EXTRA_PKCS12 as a PKCS#12 keystore.
        if (AndroidApiVersions.isSupportedIceCreamSandwichApi() && clientCertBytes != null) {
            installIntent = KeyChain.createInstallIntent();
            installIntent.putExtra(KeyChain.EXTRA_PKCS12, clientCertBytes);
            if (certname != null) {
                installIntent.putExtra(KeyChain.EXTRA_NAME, certname);
            }
        }
        return installIntent;
    }

    /**
     * 指定したパッケージ用のランチャーショートカット作成用インテントを作成する
     *
     * @param context コンテキスト
     * @param packageName パッケージ名
     * @return インテント
     */
    public static final Intent createLauncherShortcutIntent(Context context, String packageName) {
        // Each lookup that fails (no launcher activity, no icon, no label) returns null before
        // anything is built.
        ActivityInfo mainInfo = PackageUtils.getLauncherActivity(context, packageName);
        if (mainInfo == null || TextUtils.isEmpty(mainInfo.name)) {
            return null;
        }

        // アイコンを取得
        BitmapDrawable appIcon = PackageUtils.getIcon(context, packageName);
        if (appIcon == null) {
            return null;
        }

        // アプリケーション名を取得
        CharSequence appName = PackageUtils.getApplicationName(context, packageName);
        if (appName == null) {
            return null;
        }

        // On the Oreo branch this also returns null after the pin request, so null here does not
        // by itself mean failure.
        return createShortcutIntent(
                context,
                packageName,
                mainInfo.name,
                appIcon.getBitmap(),
                appName.toString());
    }

    /**
     * 指定したアプリ用のランチャーショートカットを操作用インテントを作成する
     * (Oreo以降はショートカットの固定を要求し、nullを返す)
     *
     * @param context コンテキスト
     * @param packageName パッケージ名
     * @param className クラス名
     * @param iconBitmap ランチャーショートカットのアイコン
     * @param nameStr ランチャーショートカットの名前
     * @return インテント
     */
    @SuppressWarnings("deprecation")
    private static final Intent createShortcutIntent(Context context, String packageName, String className, Bitmap iconBitmap, String nameStr) {
        // Both names are needed for setClassName; an empty one yields null with no shortcut
        // requested.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return null;
        }

        Intent shortCutIntent = new Intent();
        shortCutIntent.setAction(Intent.ACTION_MAIN);
        shortCutIntent.setClassName(packageName, className);
        // NEW_TASK lets the launcher start the target from outside any task of this app.
        shortCutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (BuildInfomation.isSupportedOreoApi()) {

            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // The app label doubles as the shortcut id, so two apps with the same label share one
            // id.
            ShortcutInfo pinShortcutInfo =
                    ShortcutBuilderHelper.newBuilder(context, nameStr)
                            .setShortLabel(nameStr)
                            .setIcon(Icon.createWithBitmap(iconBitmap))
                            .setIntent(shortCutIntent)
                            .build();

            // A null callback means no result is delivered when the user accepts or declines the
            // pin.
            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
            shortCutIntent = null;

        } else {
            // The legacy path wraps the launch intent in an INSTALL_SHORTCUT broadcast intent with
            // icon and name extras; "duplicate" set to false asks launchers not to add a second
            // copy.
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, nameStr);
            intent.putExtra("duplicate", false);

            shortCutIntent = intent;
        }

        return shortCutIntent;
    }

    /**
     * ロック画面の再設定ダイアログを表示する
     *
     * @return インテント
     */
    public static Intent createNewPasswordSettingIntent() {
        Intent intent = new Intent();
        intent.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        // NEW_TASK permits starting it from a non-Activity context, and SINGLE_TOP reuses the
        // screen if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    /**
     * ポリシー表示のインテントを作成する
     */
    public static Intent createShowPrivacyPolicyIntent(Context context) {
        Intent intent = new Intent();
        // Explicit intent to OperateActivity whose only payload is this boolean extra, so the
        // literal key must stay identical wherever it is read.
        intent.setClass(context, OperateActivity.class);
        intent.putExtra("start_policy_policy_intent_key", true);
        return intent;
    }


    /**
     * セットアップウィザードの開始インテントを生成する
     *
     * @param context コンテキスト
     * @param targetClass セットアップウィザードの実体
     * @return インテント
     */
    public static Intent createAgentSetupWizardIntent(Context context, Class targetClass) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        // The class is taken from the caller, so any activity class can be launched this way. The
        // flags match the password-setting intent.
        intent.setClass(context, targetClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

}
