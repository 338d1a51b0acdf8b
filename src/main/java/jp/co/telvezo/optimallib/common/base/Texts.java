/*
 * String helpers that replace null or empty text, drop empty strings through
 * CollectionsFunctions.filter, and shorten text to a display width. createShortText measures width
 * with isHalfwidth. It counts the listed halfwidth ranges as 1 and every other code point as 2,
 * and appends "..." when the text is too wide.
 */
package jp.co.telvezo.optimallib.common.base;

import java.util.Collection;
import java.util.List;

import jp.co.telvezo.optimallib.common.collect.CollectionsFunctions;

/**
 * {@link String}を操作する場合のユーティリティクラス。
 * 
 */
public class Texts {

  private static final String SHORT_SUFFIX = "...";

  private Texts() {
  }

  public static final String convertIfEmpty(String text, String alternative) {
    if ((text == null) || "".equals(text)) {
      return alternative;
    } else {
      return text;
    }
  }

  public static final List<String> filterNotEmpties(Collection<String> texts) {
    return CollectionsFunctions.filter(texts, new Predicate<String>() {
      @Override
      public boolean apply(String str) {
        // Null and zero-length strings are removed; a null collection yields an empty list because
        // filter returns early.
        return ((str != null) && (str.length() > 0));
      }
    });
  }

  /**
   * 半角1文字、全角文字のサイズを2として切り詰めたテキストを作成する。
   * 
   * @param source
   * @param length
   * @return 切り詰めたテキスト
   */
  public static final String createShortText(String source, int length) {
    // length must exceed the three-character suffix, leaving room for at least one unit of text; 3
    // or less throws.
    if (length <= SHORT_SUFFIX.length()) {
      throw new IllegalArgumentException();
    }

    final int limit = length - SHORT_SUFFIX.length();
    int fromIndex = 0;
    int toIndex = 0;
    // Stepping by code point measures a surrogate pair once. fromIndex sums the width of the whole
    // string, while toIndex advances in chars only while that running width stays within limit.
    for (int i = 0; i < source.length(); i += Character.charCount(source.codePointAt(i))) {
      fromIndex += isHalfwidth(source, i) ? 1 : 2;
      if (fromIndex <= limit) {
        toIndex += Character.charCount(source.codePointAt(i));
      }
    }
    // For "abcdef" with length 5, limit is 2 and the total width of 6 exceeds 5, so toIndex is 2
    // and the result is "ab...". With length 6 the width fits and the whole text is returned.
    if (fromIndex <= length) {
      return new String(source);
    } else {
      return source.substring(0, toIndex) + SHORT_SUFFIX;
    }
  }

  public static final boolean isHalfwidth(String source, int i) {
    int codepoint = source.codePointAt(i);
    // Code points 0–127 and the listed 0xff61–0xffee subranges count as width 1; everything else,
    // including code points in the gaps between those subranges, counts as 2.
    return ((isInRange(codepoint, 0, 127)) || (isInRange(codepoint, 0xff61, 0xff64)) ||
        (isInRange(codepoint, 0xff65, 0xff9f)) || (isInRange(codepoint, 0xffa0, 0xffdc)) || (isInRange(codepoint,
        0xffe8, 0xffee)));
  }

  private static final boolean isInRange(int codepoint, int lo, int hi) {
    return ((lo <= codepoint) && (codepoint <= hi));
  }
}
