package jp.co.telvezo.bizagent.api;

/**
 * AgentとのBroadcastIntentの値を定義します。  
 *
 */
public class BizBroadcastIntentConsts {

	/**
	 * Agentへsyncを要求するブロードキャストインテントのアクション名
	 */
	public static final String BROADCAST_INTENT_SYNC_AGENT = "jp.co.telvezo.bizagent.action.SYNC_AGENT";
}
