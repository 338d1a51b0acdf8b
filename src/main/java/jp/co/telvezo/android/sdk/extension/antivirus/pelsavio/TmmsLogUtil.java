/*
 * Formats log lines for calls into the antivirus feature layer. The makeSignature overloads write
 * a call as result=method(), or as method(argument) when the Void noResult parameter is passed,
 * whose only role is to select that form; string values are wrapped in double quotes.
 * logFeatureStatus writes the feature id, a status word and the error code's text to the debug log
 * under the tag TMMS_FEATURE_STATUS.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusProxySetting;

public class TmmsLogUtil {

    /**
     * Joins the parts with single spaces, and TmmsUtil.toTmmsErrorString turns the error code into
     * text, so the line reads as featureId status errorText.
     */
    public static void logFeatureStatus(TmmsFeatureInfo featureInfo, String featureStatus,
            TmmsError result) {

        String featureName = featureInfo.getFeatureId() + " " + featureStatus + " "
                + TmmsUtil.toTmmsErrorString(result.mErrorCode);

        SdkLog.d("TMMS_FEATURE_STATUS", featureName);
    }

    /**
     * Gives the bare form with nothing before or after it: makeSignature("start") returns start().
     */
    public static String makeSignature(String methodName) {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName + "()");
        return buf.toString();
    }

    /**
     * Appends Integer.toHexString of each byte with no padding or separator, and returns an empty
     * string for null; bytes are sign-extended first, so {0x0A, (byte)0xFF} becomes affffffff.
     */
    private static String makeByteString(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                buf.append(Integer.toHexString(bytes[i]));
            }
        }
        return buf.toString();
    }

    /**
     * Puts the bytes in brackets before the name, so a single byte 0x1A with name read gives
     * [1a]=read().
     */
    public static String makeSignature(String methodName, byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        buf.append("[").append(makeByteString(bytes)).append("]");
        buf.append("=").append(methodName + "()");

        return buf.toString();
    }

    /**
     * Result form: the value 5 with name getTtl gives 5=getTtl().
     */
    public static String makeSignature(String methodName, int arg0) {
        StringBuffer buf = new StringBuffer();
        buf.append(arg0 + "=" + methodName + "()");

        return buf.toString();
    }

    /**
     * Argument form: ("setTtl", null, 5) gives setTtl(5).
     */
    public static String makeSignature(String methodName, Void noResult, int arg0) {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName + "(" + arg0 + ")");

        return buf.toString();
    }

    /**
     * A null str is written as the word null inside the quotes.
     */
    public static String makeSignature(String methodName, String str) {
        StringBuffer buf = new StringBuffer();
        buf.append("\"" + str + "\"=" + methodName + "()");

        return buf.toString();
    }

    public static String makeSignature(String methodName, Void noResult, String str) {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName + "(\"" + str + "\")");

        return buf.toString();
    }

    public static String makeSignature(String methodName, boolean flag) {
        StringBuffer buf = new StringBuffer();
        buf.append(flag + "=" + methodName + "()");

        return buf.toString();
    }

    public static String makeSignature(String methodName, Void noResult, boolean flag) {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName + "(" + flag + ")");

        return buf.toString();
    }

    /**
     * Combines a boolean result with a quoted argument, for example true=check("abc").
     */
    public static String makeSignature(String methodName, boolean flag, String str) {
        StringBuffer buf = new StringBuffer();

        buf.append(flag + "=").append(methodName + "(\"" + str + "\")");
        return buf.toString();
    }

    /**
     * Uses the option's toString through concatenation, so a null option appears as null.
     */
    public static String makeSignature(String methodName, TmmsScanOption option) {
        StringBuffer buf = new StringBuffer();
        buf.append(option + "=" + methodName + "()");
        return buf.toString();
    }

    public static String makeSignature(String methodName, Void noResult, TmmsScanOption option) {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName + "(" + option + ")");
        return buf.toString();
    }

    /**
     * Uses the info's own toSignature text; a null info is appended as null through
     * append(Object).
     */
    public static String makeSignature(String methodName, TmmsSignatureInfo info) {
        StringBuffer buf = new StringBuffer();
        buf.append(info != null ? info.toSignature() : info);
        buf.append("=").append(methodName + "()");
        return buf.toString();
    }

    public static String makeSignature(String methodName, AntivirusProxySetting setting) {
        StringBuffer buf = new StringBuffer();
        buf.append(setting != null ? setting.toSignature() : setting);
        buf.append("=").append(methodName + "()");
        return buf.toString();
    }

    public static String makeSignature(String methodName, Void noResult, AntivirusProxySetting setting) {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName + "(");
        buf.append(setting != null ? setting.toSignature() : setting);
        buf.append(")");
        return buf.toString();
    }

    public static String makeSignature(String methodName, TmmsUpdateLog log) {
        StringBuffer buf = new StringBuffer();
        buf.append(log != null ? log.toSignature() : log);
        buf.append("=");
        buf.append(methodName + "()");
        return buf.toString();
    }

    public static String makeSignature(String methodName, TmmsScheduleScanSetting setting) {
        StringBuffer buf = new StringBuffer();
        buf.append(setting != null ? setting.toSignature() : setting);
        buf.append("=").append(methodName + "()");
        return buf.toString();
    }

    public static String makeSignature(String methodName, Void noResult, TmmsScheduleScanSetting setting) {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName + "(");
        buf.append(setting != null ? setting.toSignature() : setting);
        buf.append(")");
        return buf.toString();
    }

    /**
     * Unlike the other settings overloads, this one writes the setting through string
     * concatenation rather than a toSignature method.
     */
    public static String makeSignature(String methodName, TmmsScheduleUpdateSetting setting) {
        StringBuffer buf = new StringBuffer();
        buf.append(setting + "=").append(methodName + "()");
        return buf.toString();
    }

    public static String makeSignature(String methodName, Void noResult, TmmsScheduleUpdateSetting setting) {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName + "(" + setting + ")");
        return buf.toString();
    }
}
