/*
 * Immutable record of a browser's package and activity class, plus a settings activity class name
 * chosen once in the constructor from the package and the device model.
 */
package jp.co.telvezo.bizagent.util;

import android.os.Build;

public class BrowserData {
	private String mBrowserPackage;
	private String mBrowserClass;

	private String mBrowserSettingPackage = null;
	
	public BrowserData(String main, String filter){
		this.mBrowserPackage = main;
		this.mBrowserClass = filter;
		this.mBrowserSettingPackage = dispachBrowserSettingPackage();
	}
	
	public String getBrowserSettingPackageName() {
		return this.mBrowserSettingPackage;
	}
	
	public String getBrowserPackageName() {
		return this.mBrowserPackage;
	}
	
	public String getBrowserClassName() {
		return this.mBrowserClass;
	}
	
	private String dispachBrowserSettingPackage() {
		String packageName = "com.android.browser.BrowserPreferencesPage"; //デフォルト
		// Chrome is tested first, so it wins even on an F-12D; any other package falls back to the
		// default class, and a null package throws NullPointerException here.
		if(this.mBrowserPackage.equals("com.android.chrome")){
			packageName = "com.google.android.apps.chrome.preferences.PreferenceHeaders";
		}
		else if("F-12D".equals(Build.MODEL)) {
			packageName = "com.fujitsu.mobile_phone.fbrowser.BrowserPreferencesPageKlaus";
		}
		return packageName;
	}
}
