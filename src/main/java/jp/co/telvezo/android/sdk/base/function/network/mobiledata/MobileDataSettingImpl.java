/*
 * Reads and writes the mobile data switch in Settings.Secure. The constructor resolves the
 * setting's key at run time by reflectively reading the MOBILE_DATA field of Settings$Secure. It
 * stores that value in mMobileDataValue, which every later call uses as the key. isEnabled reads
 * the integer value and treats only 1 as enabled. enable and disable write 1 or 0, turning a false
 * return into OperationException and a SecurityException into SystemUnsignedException.
 */
package jp.co.telvezo.android.sdk.base.function.network.mobiledata;

import android.content.ContentResolver;
import android.provider.Settings;

import java.lang.reflect.Field;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class MobileDataSettingImpl implements MobileDataSetting {

    private static final int ON = 1;
    private static final int OFF = 0;
    /**
     * Set by the constructor from the reflected field's value; all reads and writes use it as the
     * settings key.
     */
    private String mMobileDataValue = null;

    private ContentResolver mContentResolver;

    private static final String LOG_TAG = MobileDataSettingImpl.class.getName();

    public MobileDataSettingImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
        Class<?> clazz;
        Field field;
        final ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        try {
            clazz = classLoader.loadClass("android.provider.Settings$Secure");
            field = clazz.getField("MOBILE_DATA");
            // The field's value, not its name, is stored; each of the three reflection failures is
            // logged and rethrown as OperationException, so construction fails instead of leaving
            // the key unset.
            mMobileDataValue = (String) field.get(classLoader);
        } catch (ClassNotFoundException e) {
            SdkLog.e(LOG_TAG, "got ClassNotFoundException");
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(LOG_TAG, "got NoSuchFieldException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        }

    }

    /**
     * モバイル通信の設定の有効・無効のチェックを行う
     * 
     * @return 設定が有効 → true / 設定が無効 → false
     */
    @Override
    public boolean isEnabled() {
        return getState();
    }

    /**
     * モバイル通信設定を有効にする
     */
    @Override
    public void enable() throws SystemUnsignedException {
        try {
            // A false return from putInt means the value was not stored and is reported as
            // OperationException.
            if(!Settings.Secure.putInt(mContentResolver, mMobileDataValue, ON)) {
                SdkLog.e(LOG_TAG, "enable failed.");
                throw new OperationException("enable failed.");
            }
        } catch (SecurityException e) {
            // 特権アプリじゃない場合
            SdkLog.e(LOG_TAG, "SystemUnsignedException");
            throw new SystemUnsignedException(e);
        }
    }

    /**
     * モバイル通信設定を無効にする
     */
    @Override
    public void disable() throws SystemUnsignedException {
        try {
            if(!Settings.Secure.putInt(mContentResolver, mMobileDataValue, OFF)) {
                SdkLog.e(LOG_TAG, "disable failed.");
                throw new OperationException("disable failed.");
            }
        } catch (SecurityException e) {
            // 特権アプリじゃない場合
            SdkLog.e(LOG_TAG, "SystemUnsignedException");
            throw new SystemUnsignedException(e);
        }
    }

    /**
     * モバイル通信状態を取得する
     * 
     * @return boolean
     */
    private boolean getState() {
        int state;
        try {
            // getInt without a default throws SettingNotFoundException when the key has no stored
            // value, and that is rethrown as OperationException.
            state = Settings.Secure.getInt(mContentResolver, mMobileDataValue);
        } catch (Settings.SettingNotFoundException e) {
            SdkLog.e(LOG_TAG, "isEnabled failed.");
            throw new OperationException("isEnabled failed.");
        }

        // Only exactly 1 counts as on; a stored value of 2 or -1, for example, reads as disabled.
        if (state == ON) {
            return true;
        } else {
            return false;
        }
    }
}
