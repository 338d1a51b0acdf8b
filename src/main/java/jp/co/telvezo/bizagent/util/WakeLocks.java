/*
 * Keeps a static list of PowerManager wake locks keyed by level-and-flags plus tag, so a lock
 * acquired by startWakeLock can later be found and released by stopWakeLock with the same pair.
 * All three methods synchronize on the class, so the list is used by one thread at a time.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * CPUユーティリティー<br>
 */
public class WakeLocks {

    private static final String TAG = "WakeLocks";

    /**
     * Entries are added on acquire and removed on stop; a pair may appear more than once, and
     * lookups use the first match.
     */
    private static ArrayList<WakeLockData> mWakeLocks = new ArrayList<WakeLockData>();

    private static class WakeLockData {
        /**
         * WakeLock Object
         */
        private final PowerManager.WakeLock mWakeLock;
        /**
         * WakeLock Level and Flags
         */
        private final int mLevelAndFlags;

        /**
         * WakeLock Tag
         */
        private final String mTag;

        /**
         * Constructor<br>
         *
         * @param wakeLock      WakeLock
         * @param levelAndFlags WakeLock Level and Flags
         * @param tag           WakeLock Tag
         */
        private WakeLockData(PowerManager.WakeLock wakeLock, int levelAndFlags, String tag) {
            mWakeLock = wakeLock;
            mLevelAndFlags = levelAndFlags;
            mTag = tag;
        }
    }

    /**
     * Cpuをスリープ状態にさせないWakeLockを掛ける<br>
     *
     * @param context
     * @param levelAndFlags
     * @param tag
     * @return 実行結果(成功:true / 失敗:false)
     */
    public static synchronized boolean startWakeLock(Context context, int levelAndFlags,
            String tag) {
        Log.d(TAG, "startWakeLock() : " + tag);
        if (!TextUtils.isEmpty(tag)) {
            WakeLockData data = getWakeLock(levelAndFlags, tag);
            // A new lock is acquired only when no entry matches or the matching lock is no longer
            // held; acquire() has no timeout, so the lock stays until stopWakeLock.
            if (data == null || !data.mWakeLock.isHeld()) {
                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(levelAndFlags, tag);
                wakeLock.acquire();
                mWakeLocks.add(new WakeLockData(wakeLock, levelAndFlags, tag));
            }
            // True for any non-empty tag, even when an existing held lock was reused.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cpuにスリープ状態にさせないWakeLockを解除する<br>
     *
     * @param levelAndFlags
     * @param tag
     */
    public static synchronized void stopWakeLock(int levelAndFlags, String tag) {
        Log.d(TAG, "stopWakeLock() : " + tag);
        if (!TextUtils.isEmpty(tag)) {
            WakeLockData data = getWakeLock(levelAndFlags, tag);
            // Releases only if still held, then drops the entry either way; an unknown pair is
            // ignored.
            if (data != null && data.mWakeLock != null) {
                if (data.mWakeLock.isHeld()) {
                    data.mWakeLock.release();
                }
                mWakeLocks.remove(data);
            }
        }
    }

    /**
     * レベル・フラグとタグが一致するWakeLockDataを探す<br>
     *
     * @return WakeLockData WakeLockData
     */
    private static synchronized WakeLockData getWakeLock(int levelAndFlags, String tag) {
        for (WakeLockData data : mWakeLocks) {
            if (data.mLevelAndFlags == levelAndFlags && TextUtils.equals(data.mTag, tag)) {
                return data;
            }
        }
        return null;
    }
}
