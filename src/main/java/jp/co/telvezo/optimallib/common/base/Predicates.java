package jp.co.telvezo.optimallib.common.base;

/**
 * {@link Predicate}を作成するユーティリティクラス。
 * 
 */
public class Predicates {

  private Predicates() {
  }

  /**
   * 空でない文字列のみを通すフィルタを返す。
   * 
   * @return {@code null}と空文字列の場合にfalseを返すフィルタ
   */
  public static final Predicate<String> notEmpty() {
    return new Predicate<String>() {
      @Override
      public boolean apply(String str) {
        // The same test as Texts.filterNotEmpties.
        return ((str != null) && (str.length() > 0));
      }
    };
  }
}
