package jp.co.telvezo.bizagent;

/**
 * 端末管理アプリケーションごとの設定を行う
 */
public class AgentConfig {
    /** Debug用フラグ */
    public static final boolean DEBUG = false;
}
