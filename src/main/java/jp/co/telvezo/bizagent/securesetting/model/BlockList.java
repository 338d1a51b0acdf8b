/*
 * Holds one parsed block list: a version string, the components to block and the URL-encoded build
 * numbers it targets. A list with no build numbers serves any device. A list with build numbers
 * applies only when the device's Build.DISPLAY, encoded the same way, matches one of them.
 */
package jp.co.telvezo.bizagent.securesetting.model;

import android.content.ComponentName;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BlockList {

    private String mVersion;

    private List<ComponentName> mBlockList = new ArrayList<>();

    private List<String> mBuildNumberList = new ArrayList<>();

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void addBlockComponent(ComponentName component) {
        this.mBlockList.add(component);
    }

    public List<ComponentName> getBlockList() {
        return mBlockList;
    }

    public boolean isEmpty() {
        return mBlockList.isEmpty();
    }

    @Override
    public String toString() {
        return String.format("version: %s, buildNumber: %s, blockList: %s",
                mVersion, mBuildNumberList, mBlockList.toString());
    }

    public boolean hasBuildNumber() {
        return !mBuildNumberList.isEmpty();
    }

    public void addBuildNumber(String buildNumber) {
        if (TextUtils.isEmpty(buildNumber)) {
            return;
        }

        try {
            // Stored URL-encoded so that containsCurrentBuildNumber can compare with plain string
            // equality against the device value encoded the same way; a null or empty number is
            // skipped above and never makes the list device-specific.
            String encodeBuild = URLEncoder.encode(buildNumber, "utf-8");
            mBuildNumberList.add(encodeBuild);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public boolean containsCurrentBuildNumber() {
        String encodeBuild;
        try {
            // Encoding Build.DISPLAY exactly as addBuildNumber does keeps both sides alike, e.g. a
            // space in the build string becomes '+' on each side.
            encodeBuild = URLEncoder.encode(Build.DISPLAY, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            return false;
        }

        boolean isFound = false;

        for (String buildNumber : mBuildNumberList) {
            if (encodeBuild.equals(buildNumber)) {
                isFound = true;

                break;
            }
        }

        return isFound;

    }

}
