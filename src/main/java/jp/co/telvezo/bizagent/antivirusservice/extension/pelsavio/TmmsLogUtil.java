package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusProxySetting;

/**
 * トレンドマイクロ機能向けのログ出力についての共通処理クラス。<br>
 * <br>
 */
public class TmmsLogUtil {

    /**
     * フィーチャーステータスコードのログを出力します。<br>
     *
     * @param info      対象フィーチャ
     * @param status    ステータス文字列
     * @param error     target error object
     */
    public static void logFeatureStatus(TmmsFeatureInfo info, String status, TmmsError error) {
        // Both info and error are dereferenced, so neither may be null. The output has the form
        // "<featureId> <status> <error string>".
        StringBuffer buf = new StringBuffer();
        buf.append(info.getFeatureId() + " ")
                .append(status + " ")
                .append(TmmsUtil.toTmmsErrorString(error.mErrorCode));
        SdkLog.d("TMMS_FEATURE_STATUS", buf.toString());
    }

    /**
     * 引数なし・返り値なしのメソッドを表す文字列を作成します。<br>
     * 例）("TmmsNotify()")<br>
     * <br>
     *
     * @param name target method name
     * @return String     method signature string
     */
    public static String makeSignature(String name) {
        StringBuffer buf = new StringBuffer();
        buf.append(name)
                .append("()");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドの返り値を表す文字列を作成します。<br>
     * 例）("0=TmmsCheckFeature()")<br>
     * <br>
     *
     * @param arg     target method name
     * @param retCode target return code
     * @return String     method signature string
     */
    public static String makeSignature(String arg, int retCode) {
        StringBuffer buf = new StringBuffer();
        // Example: ("TmmsCheckFeature", 0) gives "0=TmmsCheckFeature()".
        buf.append(retCode + "=")
                .append(arg)
                .append("()");
        return buf.toString();
    }

    /**
     * int型の引数をとる返り値なしのメソッドを表す文字列を作成します。<br>
     * 例）("TmmsSetValue(0)")<br>
     * <br>
     *
     * @param name    target name
     * @param retCode target argument
     * @return String     String for log
     */
    public static String makeSignature(String name, Void val, int retCode) {
        // The Void parameter exists only to select this overload and is never read. Callers pass
        // null. Here retCode is the argument: ("TmmsSetValue", null, 0) gives "TmmsSetValue(0)".
        StringBuffer buf = new StringBuffer();
        buf.append(name).append("(").append(retCode).append(")");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのバイト配列の返り値を表す文字列を作成します。<br>
     * その際、バイト配列は"[]"で括ります。<br>
     * 例）("[b0]=TmmsCheckFeature()")(in case of byte(11) and byte(0).)<br>
     * <br>
     *
     * @param arg     target method name
     * @param retCode target return value
     * @return String String for Log
     */
    public static String makeSignature(String arg, byte[] retCode) {
        // Example: {0x0b, 0x00} gives "[b0]=TmmsCheckFeature()".
        StringBuffer buf = new StringBuffer();
        buf.append("[")
                .append(makeByteString(retCode))
                .append("]")
                .append("=")
                .append(arg + "()");
        return buf.toString();
    }

    private static String makeByteString(byte[] array) {
        StringBuffer buf = new StringBuffer();
        // A null array gives an empty string, producing "[]=name()".
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // Bytes are written with no padding or separator, and toHexString sign-extends.
                // Example: -1 becomes "ffffffff", and {0x01,0x23} and {0x12,0x03} both print
                // "123".
                buf.append(Integer.toHexString(array[i]));
            }
        }
        return buf.toString();
    }

    /**
     * boolean型の引数をとる返り値なしのメソッドを表す文字列を作成します。<br>
     * 例）("TmmsSetEnabled(true)")<br>
     * <br>
     *
     * @param name    target name
     * @param retCode target argument
     * @return String String for Log
     */
    public static String makeSignature(String name, Void val, boolean retCode) {
        StringBuffer buf = new StringBuffer();
        // Example: ("TmmsSetEnabled", null, true) gives "TmmsSetEnabled(true)".
        buf.append(name).append("(").append(retCode).append(")");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのboolean型の返り値を表す文字列を作成します。<br>
     * 例）("true=TmmsCheckFeature()")<br>
     * <br>
     *
     * @param arg     target method name
     * @param retCode target return code
     * @return String String for Log
     */
    public static String makeSignature(String arg, boolean retCode) {
        StringBuffer buf = new StringBuffer();
        // Example: ("TmmsCheckFeature", true) gives "true=TmmsCheckFeature()".
        buf.append(retCode + "=")
                .append(arg)
                .append("()");
        return buf.toString();
    }

    /**
     * String型の引数をとる返り値なしのメソッドを表す文字列を作成します。<br>
     * 例）("TmmsSend(\"detublog\")")<br>
     * <br>
     *
     * @param name    target name
     * @param retCode target argument
     * @return String String for Log
     */
    public static String makeSignature(String name, Void val, String retCode) {
        StringBuffer buf = new StringBuffer();
        // A null argument is printed as the text null inside the quotes: TmmsSend("null").
        buf.append(name)
                .append("(\"")
                .append(retCode)
                .append("\")");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのString型の返り値を表す文字列を作成します。<br>
     * 例）("\"detublog\"=TmmsGetName()")<br>
     * <br>
     *
     * @param name    target name
     * @param retCode target return value
     * @return String String for Log
     */
    public static String makeSignature(String name, String retCode) {
        StringBuffer buf = new StringBuffer();
        // A null value also appears quoted, as "null"=name().
        buf.append("\"" + retCode + "\"=")
                .append(name)
                .append("()");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのTmmsUpdateLog型の返り値を表す文字列を作成します。<br>
     * <br>
     *
     * @param name    target name
     * @param logInfo TmmsUpdateLog
     * @return String String for Log
     */
    public static String makeSignature(String name, TmmsUpdateLog logInfo) {
        StringBuffer buf = new StringBuffer();
        // toSignature() is called only on a non-null value. The null branch appends the literal
        // text "null".
        if (logInfo != null) {
            buf.append(logInfo.toSignature());
        } else {
            buf.append(logInfo);
        }
        buf.append("=").append(name).append("()");
        return buf.toString();
    }


    /**
     * AntivirusProxySetting型の引数をとる返り値なしのメソッドを表す文字列を作成します。<br>
     * <br>
     *
     * @param name target name
     * @param arg  target AntivirusProxySetting
     * @return String String for Log
     */
    public static String makeSignature(String name, Void val, AntivirusProxySetting arg) {
        StringBuffer buf = new StringBuffer();
        buf.append(name)
                .append("(");
        // This follows the same null rule, giving "name(null)" for a null setting.
        if (arg != null) {
            buf.append(arg.toSignature());
        } else {
            buf.append(arg);
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのAntivirusProxySetting型の返り値を表す文字列を作成します。<br>
     * <br>
     *
     * @param name      target name
     * @param proxyInfo target AntivirusProxySetting
     * @return String String for Log
     */
    public static String makeSignature(String name, AntivirusProxySetting proxyInfo) {
        StringBuffer buf = new StringBuffer();
        if (proxyInfo != null) {
            buf.append(proxyInfo.toSignature());
        } else {
            buf.append(proxyInfo);
        }
        buf.append("=")
                .append(name)
                .append("()");
        return buf.toString();
    }

    /**
     * TmmsScanOption型の引数をとる返り値なしのメソッドを表す文字列を作成します。<br>
     * <br>
     *
     * @param name target name
     * @param arg  target TmmsScanOption
     * @return String String for Log
     */
    public static String makeSignature(String name, Void val, TmmsScanOption arg) {
        // This uses the option's toString(), not toSignature(). A null option prints as "null".
        StringBuffer buf = new StringBuffer();
        buf.append(name)
                .append("(")
                .append(arg)
                .append(")");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのTmmsScanOption型の返り値を表す文字列を作成します。<br>
     * <br>
     *
     * @param name      target name
     * @param scanInfo  target TmmsScanOption
     * @return String String for Log
     */
    public static String makeSignature(String name, TmmsScanOption scanInfo) {
        StringBuffer buf = new StringBuffer();
        // Same as above: the value is printed via toString(), so null appears as "null=name()".
        buf.append(scanInfo)
                .append("=")
                .append(name)
                .append("()");
        return buf.toString();
    }

    /**
     * TmmsScheduleScanSetting型の引数をとる返り値なしのメソッドを表す文字列を作成します。<br>
     * <br>
     *
     * @param name target name
     * @param arg  target TmmsScheduleScanSetting
     * @return String String for Log
     */
    public static String makeSignature(String name, Void val, TmmsScheduleScanSetting arg) {
        StringBuffer buf = new StringBuffer();
        buf.append(name)
                .append("(");
        if (arg != null) {
            buf.append(arg.toSignature());
        } else {
            buf.append(arg);
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのTmmsScheduleScanSetting型の返り値を表す文字列を作成します。<br>
     * <br>
     *
     * @param name target name
     * @param scanSetting  target TmmsScheduleScanSetting
     * @return String String for Log
     */
    public static String makeSignature(String name, TmmsScheduleScanSetting scanSetting) {
        StringBuffer buf = new StringBuffer();
        if (scanSetting != null) {
            buf.append(scanSetting.toSignature());
        } else {
            buf.append(scanSetting);
        }
        buf.append("=")
                .append(name)
                .append("()");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのTmmsScheduleUpdateSetting型の返り値を表す文字列を作成します。<br>
     * <br>
     *
     * @param name       target name
     * @param updateInfo target TmmsScheduleUpdateSetting
     * @return String String for Log
     */
    public static String makeSignature(String name, TmmsScheduleUpdateSetting updateInfo) {
        StringBuffer buf = new StringBuffer();
        // Printed via toString(). A null value gives "null=name()".
        buf.append(updateInfo)
                .append("=")
                .append(name)
                .append("()");
        return buf.toString();
    }

    /**
     * TmmsScheduleUpdateSetting型の引数をとる返り値なしのメソッドを表す文字列を作成します。<br>
     * <br>
     *
     * @param name   target name
     * @param arg    target TmmsScheduleUpdateSetting
     * @return String String for Log
     */
    public static String makeSignature(String name, Void val, TmmsScheduleUpdateSetting arg) {
        // Printed via toString(). A null argument gives "name(null)".
        StringBuffer buf = new StringBuffer();
        buf.append(name)
                .append("(")
                .append(arg)
                .append(")");
        return buf.toString();
    }

    /**
     * 引数なしのメソッドのTmmsSignatureInfo型の返り値を表す文字列を作成します。<br>
     * <br>
     *
     * @param name target name
     * @param arg  target TmmsSignatureInfo
     * @return String String for Log
     */
    public static String makeSignature(String name, TmmsSignatureInfo arg) {

        StringBuffer buf = new StringBuffer();
        // toSignature() is used only when the value is non-null. Otherwise the literal text "null"
        // is appended.
        if (arg != null) {
        	buf.append(arg.toSignature());
        } else {
        	buf.append(arg);
        }

        buf.append("=")
           .append(name)
           .append("()");

        return buf.toString();
    }

    /**
     * String型の引数をとるメソッドのboolean型の返り値を表す文字列を作成します。<br>
     * 例）("true=TmmsCheck(\"TmmsTest\")")
     * <br>
     *
     * @param name      target name
     * @param retCode   target return code
     * @param arg       target argument
     * @return String String for Log
     */
    public static String makeSignature(String name, boolean retCode, String arg) {
        StringBuffer buf = new StringBuffer();
        // Example: ("TmmsCheck", true, "TmmsTest") gives true=TmmsCheck("TmmsTest").
        buf.append(retCode + "=")
                .append(name)
                .append("(\"")
                .append(arg)
                .append("\")");
        return buf.toString();
    }
}
