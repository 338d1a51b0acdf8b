/*
 * Supplies a fixed package-name list; each call builds a new one-element array.
 */
package jp.co.telvezo.bizagent.util;

public class AppManagerShortcutList {
	private AppManagerShortcutList() {
		// no-op
	}
	
	public static String[] getPackageNames() {
		String[] list = new String[] {
				"jp.co.telvezo.bizgadget",
		};
		return list;
	}
}
