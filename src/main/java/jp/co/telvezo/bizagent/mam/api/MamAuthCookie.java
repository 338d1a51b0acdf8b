/*
 * Holds an auth cookie text plus a countdown of remaining validity, and converts it to and from
 * provider rows through a fetcher and a pusher. Validity is kept as a base timestamp and a
 * remaining duration. countDown subtracts the time elapsed since the base and moves the base to
 * now, so repeated calls never charge the same interval twice. getState, isEnabled and isExpired
 * all derive from whether the text is non-empty and the remaining time is positive.
 */
package jp.co.telvezo.bizagent.mam.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Date;

import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;
import jp.co.telvezo.optimallib.android.database.SimplePusher;

class MamAuthCookie {
    private static final long TIMEOUT = 0;
    private String mAppPackageName;
    private final String mAgentPackageName;
    private final Date mBaseDate;
    /**
     * Never negative: the constructors and updateExpiration clamp values at or below zero to 0,
     * and countDown stops at 0.
     */
    private long mRemainingTime;
    private final String mText;

    public enum State {
        NO_CACHED,
        CACHED_ACTIVE,
        CACHED_NOT_ACTIVE,
        EXPIRED
    }

    public MamAuthCookie(String text) {
        // With base time 0 and remaining time 0, a cookie built from text alone is already
        // expired, so getState reports EXPIRED when the text is non-empty.
        this((String) null, (String) null, text, 0L, 0L);
    }

    public MamAuthCookie(String text, long baseTime, long remainingTime) {
        this((String) null, (String) null, text, baseTime, remainingTime);
    }

    public MamAuthCookie(String agentPackageName, String text, long baseTime, long remainingTime) {
        this((String) null, agentPackageName, text, baseTime, remainingTime);
    }

    public MamAuthCookie(String appPackageName, String agentPackageName, String text, long baseTime, long remainingTime) {
        this.mAppPackageName = appPackageName;
        this.mAgentPackageName = agentPackageName;
        this.mText = text;
        this.mBaseDate = new Date(baseTime);
        this.mRemainingTime = remainingTime <= 0 ? 0L : remainingTime;
    }

    /**
     * Reads one row by column name, using the same column set that
     * MamCursorResults.makeCursor_authCookie writes.
     */
    public static final SimpleFetcher<MamAuthCookie> getFetcher() {
        return new SimpleFetcher<MamAuthCookie>() {
            @Override
            public MamAuthCookie getResult(Cursor cursor) {
                String appPackageName = CursorHelper.getString(cursor, MamProviderColumns.AuthCookie.APP_PACKAGE_NAME);
                String agentPackageName = CursorHelper.getString(cursor, MamProviderColumns.AuthCookie.AGENT_PACKAGE_NAME);
                String text = CursorHelper.getString(cursor, MamProviderColumns.AuthCookie.AUTH_COOKIE);
                long baseTime = CursorHelper.getLong(cursor, MamProviderColumns.AuthCookie.BASE_TIME);
                long remainingTime = CursorHelper.getLong(cursor, MamProviderColumns.AuthCookie.REMAINING_TIME);
                return new MamAuthCookie(appPackageName, agentPackageName, text, baseTime, remainingTime);
            }
        };
    }

    /**
     * Writes all five columns as the mirror of getFetcher; the app package name may be null for
     * cookies built without it.
     */
    public static final SimplePusher<MamAuthCookie> getPusher() {
        return new SimplePusher<MamAuthCookie>() {
            @Override
            public ContentValues createValues(MamAuthCookie item) {
                ContentValues values = new ContentValues();
                values.put(MamProviderColumns.AuthCookie.APP_PACKAGE_NAME, item.getAppPackageName());
                values.put(MamProviderColumns.AuthCookie.AGENT_PACKAGE_NAME, item.getAgentPackageName());
                values.put(MamProviderColumns.AuthCookie.AUTH_COOKIE, item.getText());
                values.put(MamProviderColumns.AuthCookie.BASE_TIME, Long.valueOf(item.getBaseTime()));
                values.put(MamProviderColumns.AuthCookie.REMAINING_TIME, Long.valueOf(item.getRemainingTime()));
                return values;
            }
        };
    }

    public String getAppPackageName() {
        return this.mAppPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.mAppPackageName = appPackageName;
    }

    public String getAgentPackageName() {
        return this.mAgentPackageName;
    }

    public final String getText() {
        return this.mText;
    }

    public final long getBaseTime() {
        return this.mBaseDate.getTime();
    }

    public final long getRemainingTime() {
        return this.mRemainingTime;
    }

    public final State getState() {
        // Null or empty text gives NO_CACHED before expiry is checked; CACHED_NOT_ACTIVE is never
        // returned here and comes only from MamAuthCookieResolver.
        return TextUtils.isEmpty(this.mText) ? State.NO_CACHED : isExpired() ? State.EXPIRED : State.CACHED_ACTIVE;
    }

    public final boolean isEnabled() {
        // True exactly when getState would return CACHED_ACTIVE.
        return (TextUtils.isEmpty(this.mText) || isExpired()) ? false : true;
    }

    public final boolean isExpired() {
        return this.mRemainingTime <= 0;
    }

    public final void countDown() {
        // Example: base 1000, now 1500 and remaining 800 give a lapse of 500, leaving 300; a later
        // call with a lapse of 400 clamps the remaining time to 0.
        long now = System.currentTimeMillis();
        long lapse = now - this.mBaseDate.getTime();
        this.mBaseDate.setTime(now);
        // A clock that went backwards leaves the remaining time unchanged
        if (lapse > 0) {
            if (this.mRemainingTime > lapse) {
                this.mRemainingTime -= lapse;
            } else {
                this.mRemainingTime = 0L;
            }
        }
    }

    /**
     * Replaces the base and remaining time outright instead of counting down, with the same clamp
     * to 0 as the constructor.
     */
    public final void updateExpiration(long baseTime, long remainingTime) {
        this.mBaseDate.setTime(baseTime);
        this.mRemainingTime = remainingTime <= 0 ? 0L : remainingTime;
    }
}
