/*
 * Converts between file names and MIME types with the platform MimeTypeMap singleton, returning
 * null when the input is empty or has no extension to look up.
 */
package jp.co.telvezo.optimallib.android.webkit;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import jp.co.telvezo.optimallib.common.io.FileNameUtils;

/**
 * MimeTypeに関するユーティリティクラスです。
 * 
 */
public class MimeTypeUtils {

  public static final String getMimeType(String filename) {
    String extension = FileNameUtils.getExtension(filename);
    if (!TextUtils.isEmpty(extension)) {
      MimeTypeMap map = MimeTypeMap.getSingleton();
      // Lowercasing with a fixed English locale keeps the lookup independent of the device locale,
      // so "PNG" is looked up as "png".
      extension = extension.toLowerCase(Locale.ENGLISH);
      return map.getMimeTypeFromExtension(extension);
    } else {
      return null;
    }
  }

  public static final String getExtensionFromMimeType(String mimeType) {
    if (!TextUtils.isEmpty(mimeType)) {
      MimeTypeMap map = MimeTypeMap.getSingleton();
      // The MIME type is passed as given, with no case change.
      return map.getExtensionFromMimeType(mimeType);
    } else {
      return null;
    }
  }
}
