/*
 * Looks up resource ids by name at runtime, always in the package of the Context given at
 * construction, for the id, string and layout types; Resources.getIdentifier returns 0 when no
 * such resource exists.
 */
package jp.co.telvezo.optimallib.android.content.res;

import android.content.Context;
import android.content.res.Resources;

public class DynamicResourceLoader {

	private final String mPackageName;
	private final Resources mResources;

	public DynamicResourceLoader(Context context) {
		mResources = context.getResources();
		mPackageName = context.getPackageName();
	}

	public final int getIdentifier(String idName) {
		return mResources.getIdentifier(idName, "id", mPackageName);
	}

	public final int getStringIdentifier(String idName) {
		return mResources.getIdentifier(idName, "string", mPackageName);
	}

	public final int getLayoutIdentifier(String idName) {
		return mResources.getIdentifier(idName, "layout", mPackageName);
	}
}
