package jp.co.telvezo.bizagent.mam.api;

/**
 * MAMポリシーの現在の有効状態。
 */
public enum ActivationState {
    /**
     * 未認可。
     */
    NOT_AUTHORIZED,
    
    /**
     * 未適用。
     */
    NOT_ACTIVE,
    
    /**
     * 有効。
     */
    ACTIVE,
    
    /**
     * 期限切れ。
     */
    EXPIRED,
    
    /**
     * 不明。
     */
    UNKNOWN,
}
