package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.pm.PackageInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Package information.
 */
public final class PackageInformation {

    /** SdkLog tag. */
    private static final String TAG = PackageInformation.class.getName();

    /** Field name of {@link PackageInfo#firstInstallTime}. */
    private static final String FIELD_FIRST_INSTALL_TIME = "firstInstallTime";

    /** Field name of {@link PackageInfo#lastUpdateTime}. */
    private static final String FIELD_LAST_UPDATE_TIME = "lastUpdateTime";

    /** Label. */
    private String mLabel;

    /** Package name. */
    private String mPackageName;

    /** Version code. */
    private int mVersionCode;

    /** Version name. */
    private String mVersionName;

    /** First install date and time. */
    private Calendar mFirstInstallDateTime;

    /** Last update date and time. */
    private Calendar mLastUpdateDateTime;

    /** Source file. */
    private File mSourceFile;

    /**
     * Constructor.
     */
    public PackageInformation(final String label, final String packageName,
            final int versionCode, final String versionName,
            final Calendar firstInstallDateTime, final Calendar lastUpdateDateTime,
            final File sourceFile) {
        super();
        // Both constructors go through initialize, so the null checks on label and packageName
        // apply either way.
        initialize(label, packageName, versionCode, versionName, firstInstallDateTime,
                lastUpdateDateTime, sourceFile);
    }

    /**
     * Constructor.
     * 
     * @param label Label.
     * @param packageInfo Information got from PackageManager.
     */
    public PackageInformation(final String label, final PackageInfo packageInfo) {
        super();
        // Checked here because packageInfo's fields are read before initialize runs.
        if (packageInfo == null) {
            throw new IllegalArgumentException(
                    "PackageInformation: info must not be null");
        }

        // Install and update times are read by field name through reflection; if a field cannot be
        // read, that value stays null.
        initialize(label, packageInfo.packageName, packageInfo.versionCode,
                packageInfo.versionName,
                readDateTimeField(packageInfo, FIELD_FIRST_INSTALL_TIME),
                readDateTimeField(packageInfo, FIELD_LAST_UPDATE_TIME),
                new File(packageInfo.applicationInfo.sourceDir));
    }

    /**
     * Throws IllegalArgumentException for a null label or packageName. versionName, both times and
     * sourceFile may be null.
     */
    private void initialize(final String label, final String packageName,
            final int versionCode, final String versionName,
            final Calendar firstInstallDateTime, final Calendar lastUpdateDateTime,
            final File sourceFile) {
        if (label == null) {
            throw new IllegalArgumentException(
                    "PackageInformation: label must not be null");
        }
        if (packageName == null) {
            throw new IllegalArgumentException(
                    "PackageInformation: packageName must not be null");
        }
        this.mLabel = label;
        this.mPackageName = packageName;
        this.mVersionCode = versionCode;
        this.mVersionName = versionName;

        /*
         * Clone Calendar. Because argument Calendar is maybe referenced
         * outside.
         */
        if (firstInstallDateTime == null) {
            this.mFirstInstallDateTime = null;
        } else {
            this.mFirstInstallDateTime = (Calendar) firstInstallDateTime.clone();
        }
        if (lastUpdateDateTime == null) {
            this.mLastUpdateDateTime = null;
        } else {
            this.mLastUpdateDateTime = (Calendar) lastUpdateDateTime.clone();
        }
        if (sourceFile == null) {
            this.mSourceFile = null;
        } else {
            /* File is immutable. */
            this.mSourceFile = sourceFile;
        }
    }

    /**
     * Returns null when the field is absent (logged at info) or not accessible (logged at
     * warning). Otherwise returns a Calendar in the default time zone holding the field's
     * milliseconds; for example, 0 gives the epoch.
     */
    private static Calendar readDateTimeField(final PackageInfo packageInfo,
            final String fieldName) {
        Calendar dateTime = null;
        try {
            Field dateTimeField = packageInfo.getClass().getField(fieldName);
            // The field is read as a long holding milliseconds since the epoch.
            long dateTimeInMillis = dateTimeField.getLong(packageInfo);
            dateTime = Calendar.getInstance();
            dateTime.setTimeInMillis(dateTimeInMillis);
        } catch (NoSuchFieldException e) {
            SdkLog.i(TAG, e.toString());
        } catch (IllegalAccessException e) {
            SdkLog.w(TAG, e.toString());
        }
        return dateTime;
    }

    /**
     * Get the label.
     * 
     * @return Label.
     */
    public String getLabel() {
        return this.mLabel;
    }

    /**
     * Get the package name.
     * 
     * @return Package name.
     */
    public String getPackageName() {
        return this.mPackageName;
    }

    /**
     * Get the version code.
     * 
     * @return Version code.
     */
    public int getVersionCode() {
        return this.mVersionCode;
    }

    /**
     * Get the version name.
     * 
     * @return Version name.
     */
    public String getVersionName() {
        return this.mVersionName;
    }

    /**
     * Get the first install date and time.
     * 
     * @return First install date and time or null if not exists.
     */
    public Calendar getFirstInstallDateTime() {
        return this.mFirstInstallDateTime;
    }

    /**
     * Get the last update date and time.
     * 
     * @return Last update date and time or null if not exists.
     */
    public Calendar getLastUpdateDateTime() {
        return this.mLastUpdateDateTime;
    }

    /**
     * Get the source file.
     * 
     * @return Source file.
     */
    public final File getSourceFile() {
        return this.mSourceFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { // reference comparison optimizing
            return true;
        }
        if (!(obj instanceof PackageInformation)) {
            return false;
        }
        final PackageInformation another = (PackageInformation) obj;
        // Both times go through nullableEquals because either may be null.
        return this.mLabel.equals(another.mLabel)
                && this.mPackageName.equals(another.mPackageName)
                && this.mVersionCode == another.mVersionCode
                && nullableEquals(this.mVersionName, another.mVersionName)
                && nullableEquals(this.mFirstInstallDateTime,
                        another.mFirstInstallDateTime)
                && nullableEquals(this.mLastUpdateDateTime, another.mLastUpdateDateTime)
                && nullableEquals(this.mSourceFile, another.mSourceFile);
    }

    /**
     * A null value equals only null; otherwise the result is obj1.equals(obj2).
     */
    private boolean nullableEquals(Object obj1, Object obj2) {
        if (obj1 == null) {
            return (obj2 == null);
        }
        return obj1.equals(obj2);
    }

    @Override
    public int hashCode() {
        // This is the label's hash plus every other field's hash times 50123, and a null field adds
        // 0. Fields that are equal under equals give equal hashes. For example, versionCode 2 adds
        // 100246. The sum may overflow and wrap in int arithmetic.
        return this.mLabel.hashCode() + this.mPackageName.hashCode() * 50123
                + this.mVersionCode * 50123 + (this.mVersionName == null ? 0 : this.mVersionName.hashCode()) * 50123
                + (this.mFirstInstallDateTime == null ? 0 : this.mFirstInstallDateTime.hashCode()) * 50123
                + (this.mLastUpdateDateTime == null ? 0 : this.mLastUpdateDateTime.hashCode()) * 50123
                + (this.mSourceFile == null ? 0 : this.mSourceFile.hashCode()) * 50123;
    }

}
