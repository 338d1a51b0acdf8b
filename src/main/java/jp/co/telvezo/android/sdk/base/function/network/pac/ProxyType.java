/*
 * Kinds of connection that a PAC result entry can specify.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

public enum ProxyType {
  /**
   * 直接接続を表す
   */
  DIRECT,
  /**
   * HTTPプロキシを使った接続を表す
   */
  HTTP_PROXY,
  /**
   * SOCKS プロキシを使った接続を表す
   */
  SOCKS_PROXY;
}
