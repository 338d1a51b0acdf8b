/*
 * Extends AffinityToActivity, adding only an AFFINITY constant set to the Settings package name.
 */
package jp.co.telvezo.bizagent.securesetting.activity;

public class AffinityToSettingsActivity extends AffinityToActivity {

    public static final String AFFINITY = "com.android.settings";
}
