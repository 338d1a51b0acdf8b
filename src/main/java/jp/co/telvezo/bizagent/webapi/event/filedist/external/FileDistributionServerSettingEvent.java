package jp.co.telvezo.bizagent.webapi.event.filedist.external;

import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

/**
 * 配信サーバ接続設定イベント
 */
public class FileDistributionServerSettingEvent extends SettingEvent {

	/**
	 * Event Info にセットするGUID
	 */
	public static final String GUID = "{99B6EAC7-2A34-4B44-8598-25933AF00731}";

}
