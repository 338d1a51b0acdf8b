/*
 * Sets the display-cutout layout mode field on a given set of window layout parameters.
 */
package jp.co.telvezo.bizagent.activity;

import android.view.WindowManager;

public final class WindowLayoutHelper {
  private WindowLayoutHelper() {}

  public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams object, int adjustedMode) {
    object.layoutInDisplayCutoutMode = adjustedMode;
  }
}
