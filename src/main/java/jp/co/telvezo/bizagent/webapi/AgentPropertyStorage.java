/*
 * Keeps process-wide static caches shared by every instance. These are properties queued for
 * upload, agent log entries queued for upload, and the latest downloaded property for each key.
 * download asks the API for a fixed list of keys, attaching known hashes. parseResult then merges
 * the answer into the result cache, but only when the whole response parses and the settings entry
 * is present. upload and agentLogUpload send one queue through the same path and clear it as their
 * results allow. Connection settings and credentials come from one shared AgentSetting.
 */
package jp.co.telvezo.bizagent.webapi;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.provider.AgentPropertyProvider;

public class AgentPropertyStorage {

	/**
	 * Numeric codes in the same order as the DownloadResult constants, NONE = 0 through
	 * FAILURE_PARSE = 4.
	 */
	public static final int DOWNLOAD_RESULT_NONE = 0;
	public static final int DOWNLOAD_RESULT_SUCCESS = 1;
	public static final int DOWNLOAD_RESULT_FAILURE_REQUEST = 2;
	public static final int DOWNLOAD_RESULT_FAILURE_CONNECT = 3;
	public static final int DOWNLOAD_RESULT_FAILURE_PARSE = 4;

	public enum DownloadResult{
		NONE,				// 未処理
		SUCCESS,			// 成功
		FAILURE_REQUEST,	// 失敗:リクエストで失敗
		FAILURE_CONNECT,	// 失敗:接続で失敗
		FAILURE_PARSE		// 失敗:成功したが、レスポンス解析エラー
	}

	public enum UploadResult{
		NONE,				// 未処理
		SUCCESS,			// 成功
		FAILURE_REQUEST,	// 失敗:リクエストで失敗
		FAILURE_CONNECT		// 失敗:接続で失敗
	}

	/**
	 * Shared by all instances. Only the first constructor call sets it, and every setter below
	 * changes it for all instances.
	 */
	private static AgentSetting agentSettingCommon;
	/**
	 * Built lazily on the first download and fixed for the rest of the process.
	 */
	private static List<String> settingPropertyKeys;

	private static List<AgentProperty> putCache = new ArrayList<AgentProperty>();	// setterでの登録キャッシュ(送信用)
	private static List<AgentProperty> logCache = new ArrayList<AgentProperty>();	// エージェントログのキャッシュ(送信用)
	private static Map<String , AgentProperty> resultCache = new HashMap<String , AgentProperty>();	// 取得結果のキャッシュ
	/**
	 * Incremented on each putProperty, so properties stamped in the same millisecond still have a
	 * distinct order. It starts at 0 in each process and is not reset by clearAllCache.
	 */
	private static int sequence = 0;


	public AgentPropertyStorage(){
		this(new AgentSetting());
	}

	public AgentPropertyStorage(AgentSetting agentSetting){
		// Later AgentSetting arguments are ignored once a shared setting exists.
		if(AgentPropertyStorage.agentSettingCommon == null){
			AgentPropertyStorage.agentSettingCommon = agentSetting;
		}
	}

	/**
	 * Clears queued uploads and downloaded results; the sequence counter and shared settings stay
	 * as they are.
	 */
	public static void clearAllCache(){
		putCache.clear();
		resultCache.clear();
		logCache.clear();
	}

	// 通信処理
	public DownloadResult download(Context context, AttachedPropertyApi api){
		// Stays NONE only until one of the three branches below assigns a result.
		DownloadResult result = DownloadResult.NONE;

		List<AgentProperty> listAgentProperty = new ArrayList<AgentProperty>();
		List<String> keys = getSettingPropertyKeys(context);
		for (String key : keys) {
			AgentProperty agentProperty = new AgentProperty();
			agentProperty.setKey(key);
			// A key already downloaded carries the hash from its cached result. Three listed keys
			// without a cached result take their hash from AgentPropertyProvider. All other keys
			// go out with a null hash.
			AgentProperty current = resultCache.get(key);
			if(current != null){
				agentProperty.setHash(current.getHash());
			}else if(TextUtils.equals("{E88DCE64-CF8C-487C-816B-CF04CD7826B5}", key)
					|| TextUtils.equals("{738C8AB2-A9C9-4B1C-8ED0-4C54CAEC2488}", key)
					|| TextUtils.equals("{642B4000-D0D8-4F50-AD5D-08358B505377}", key)){
				String hash = AgentPropertyProvider.getHash(context, key);
				agentProperty.setHash(hash);
			}
			listAgentProperty.add(agentProperty);
		}

		if(!listAgentProperty.isEmpty()){
			AgentProperty[] array = listAgentProperty.toArray(new AgentProperty[listAgentProperty.size()]);

			// A null response is treated as a connection failure. A non-null response that fails
			// parsing gives FAILURE_PARSE.
			Object response = api.getAgentProperties(getAgentCredential(), array);
			if(response != null){
				result = parseResult(response)? DownloadResult.SUCCESS : DownloadResult.FAILURE_PARSE;
			}else{
				result = DownloadResult.FAILURE_CONNECT;
			}
		}else{
			// Reached only when the key list is empty, in which case no request is made.
			result = DownloadResult.FAILURE_REQUEST;
		}
		return result;
	}

	// 通信処理
	public UploadResult upload(AttachedPropertyApi api){
		// putCache is cleared only after a successful send, so failed properties are sent again
		// next time with their original timestamps and sequences.
		return uploadProperties(api, putCache);
	}

	// 通信処理
	public UploadResult agentLogUpload(AttachedPropertyApi api){
		// logCache is cleared after every attempted send, whether it succeeded or not.
		return uploadProperties(api, logCache);
	}

	// 1度でも問い合わせが成功し、結果がレスポンスで返された場合は、true
	public boolean isExistGetResult(String key){
		// Stays true for a key after any successful parse that included it, until clearAllCache.
		return resultCache.containsKey(key);
	}

	public AgentProperty getProperty(String key){
		return resultCache.get(key);
	}

	/**
	 * Only queues the property with the current time and the next sequence number; nothing is sent
	 * until upload.
	 */
	public void putProperty(String key, Map<String, Object> value) {
		AgentProperty property = new AgentProperty();
		property.setKey(key);
		property.setDateTime(System.currentTimeMillis());
		property.setSequence(sequence++);
		property.setValue(value);
		putCache.add(property);
	}

	/**
	 * Same as the two-argument form, but also sets the hash, where an empty string is stored as
	 * null.
	 */
	public void putProperty(String key, Map<String, Object> value, String hash) {
		AgentProperty property = new AgentProperty();
		property.setKey(key);
		property.setDateTime(System.currentTimeMillis());
		property.setSequence(sequence++);
		property.setValue(value);
		property.setHash(hash);
		putCache.add(property);
	}

	public void putLogProperties(List<AgentProperty> list){
		// A null or empty list is ignored.
		if(list != null && !list.isEmpty()){
			logCache.addAll(list);
		}
	}

	public void putLogProperty(AgentProperty property){
		if(property != null){
			logCache.add(property);
		}
	}

	public void setUrlCommon(String value) {
		// Changes the shared settings, so every instance and the next request use the new value.
		agentSettingCommon.setRpcUrl(value);
	}

	public void setCompanyGuid(String value) {
		agentSettingCommon.setCompanyGuid(value);
	}

	public void setAgentGuid(String value) {
		agentSettingCommon.setAgentGuid(value);
	}

	public void setPollingIntervalCommon(int value) {
		agentSettingCommon.setPollingInterval(value);
	}

	public int getPollingIntervalCommon() {
		return agentSettingCommon.getPollingInterval();
	}

	public AgentCredential getAgentCredential(){
		// Built fresh on each call, so it reflects the current company and agent GUIDs.
		return new AgentCredential(agentSettingCommon.getCompanyGuid(), agentSettingCommon.getAgentGuid());
	}

	private UploadResult uploadProperties(AttachedPropertyApi api, List<AgentProperty> cache){
		UploadResult result = UploadResult.NONE;
		// An empty queue returns FAILURE_REQUEST without calling the API.
		if(!cache.isEmpty()){
			AgentProperty[] array = cache.toArray(new AgentProperty[cache.size()]);
			// Any non-null reply from putAgentProperty counts as success.
			result = api.putAgentProperty(getAgentCredential(), array) != null? UploadResult.SUCCESS : UploadResult.FAILURE_CONNECT;
			// キャッシュ削除. Unsent properties stay for the next upload; unsent log entries are
			// read again from the log tables, whose upload state the caller resets.
			if(result == UploadResult.SUCCESS || cache == logCache){
				cache.clear();
			}
		}else{
			result = UploadResult.FAILURE_REQUEST;
		}
		return result;
	}

	private boolean parseResult(Object object){
		// 解析に失敗した時点で解析を中断する
		Map<String , AgentProperty> results = new HashMap<String , AgentProperty>();
		// Results are gathered in a local map first, so a partly failed parse leaves resultCache
		// unchanged.
		boolean isSuccess = false;
		// A response that is not an Object[] keeps isSuccess false.
		if(object instanceof Object[]){
			Object[] array = (Object[])object;
			// An empty array is the answer when nothing changed; the cached settings entry decides.
			isSuccess = true;
			if(array.length > 0){
				for (Object obj : array) {
					// Stops at the first bad element. Example: in an array of three maps where the
					// second has no "key" entry, parsing stops there and nothing is cached.
					isSuccess &= parseAgentProperty(obj, results);
					if(!isSuccess){
						break;
					}
				}
			}
		}
		// 端末設定がない場合、全て失敗とする
		isSuccess &= containtsAgentSetting(results);
		if(isSuccess){
			// Overwrites entries per key; keys absent from this response keep their older cached
			// values.
			resultCache.putAll(results);
		}
		return isSuccess;
	}

	@SuppressWarnings("unchecked")
	private boolean parseAgentProperty(Object object, Map<String , AgentProperty> results){
		boolean result = false;
		// An element counts only if it is a Map containing a "key" entry.
		if(object instanceof Map<?, ?>){
			Map<String , Object> mapObject = (Map<String , Object>)object;
			if(mapObject.containsKey(AgentProperty.MAP_KEY_KEY)){
				AgentProperty property = new AgentProperty(mapObject);
				// If one response repeats a key, the later element replaces the earlier one.
				results.put(property.getKey(), property);
				result = true;
			}
		}
		return result;
	}

	private boolean containtsAgentSetting(Map<String , AgentProperty> results){
		// 取得結果を優先し、なければ既存のキャッシュを参照する
		boolean result = false;
		// If the response contains the settings key with a null or empty value, the result is
		// false even when the cache holds a good value, because there is no fallback in that case.
		if(results.containsKey(AgentSetting.GUID)){
			Map<String , Object> map = results.get(AgentSetting.GUID).getValue();
			if(map != null && !map.isEmpty()){
				result = true;
			}
		}else if(resultCache.containsKey(AgentSetting.GUID)){
			Map<String , Object> map = resultCache.get(AgentSetting.GUID).getValue();
			if(map != null && !map.isEmpty()){
				result = true;
			}
		}
		return result;
	}

	private List<String> getSettingPropertyKeys(Context context){
		// The list is built once per process. The EMM choice below is therefore fixed by the
		// configuration read on the first call.
		if(settingPropertyKeys == null){
			List<String> dest = new ArrayList<String> ();
			// オプティムエージェント設定
			dest.add("{B4FE41CB-5CD1-4B7A-9D0E-B18F00FC316B}");	// [ B4FE41CB-5CD1-4B7A-9D0E-B18F00FC316B ] エージェントの実行設定
			// Ｅｍｍ
			dest.add("{A9A1EC68-ABD3-4973-89AD-E14C61A0A7A0}");	// [ A9A1EC68-ABD3-4973-89AD-E14C61A0A7A0 ] Emm設定
			// 位置情報
			dest.add("{9005678D-4109-4E65-B4E2-9266573D0061}");	// [ 9005678D-4109-4E65-B4E2-9266573D0061 ] 位置情報 設定
			dest.add("{0B7CB3D0-3D4F-4CB1-AD2F-B76DA5F4C0B4}");	// [ 0B7CB3D0-3D4F-4CB1-AD2F-B76DA5F4C0B4 ] 位置情報設定（あらかじめ測位項目）
			// エラー通報
			dest.add("{9E05C245-0DF7-4078-A761-C838384EC15B}");	// [ 9E05C245-0DF7-4078-A761-C838384EC15B ] エラー通報 設定
			// コンピュータ一般
			dest.add("{BCD4E4A1-0C6F-48E0-B40F-D49BCFF0B354}");	// [ BCD4E4A1-0C6F-48E0-B40F-D49BCFF0B354 ] 端末
			dest.add("{269C1664-1DC4-4534-B175-E513F402DAFE}");	// [ 269C1664-1DC4-4534-B175-E513F402DAFE ] オペレーティングシステム
			dest.add("{0154264D-E4D1-4A68-A760-DF5ABD24B0CD}");	// [ 0154264D-E4D1-4A68-A760-DF5ABD24B0CD ] CPU
			dest.add("{D014BAFC-8DA3-448E-9B84-8AF942FA5E24}");	// [ D014BAFC-8DA3-448E-9B84-8AF942FA5E24 ] メモリ
			dest.add("{658ABD2C-2E96-4099-AFD0-1225504EA65E}");	// [ 658ABD2C-2E96-4099-AFD0-1225504EA65E ] BIOS
			// ネットワーク
			dest.add("{BE342363-D6BC-4735-8EEE-D180D48E53F2}");	// [ BE342363-D6BC-4735-8EEE-D180D48E53F2 ] ネットワーク ( IP Address V4 )
			dest.add("{D88E0EA7-C8DF-4B1A-916B-72984B09B502}");	// [ D88E0EA7-C8DF-4B1A-916B-72984B09B502 ] ネットワーク ( ＰＣ／サーバの名前 )
			dest.add("{85B5074F-BAAE-4BFE-974D-4B66C29B4A56}");	// [ 85B5074F-BAAE-4BFE-974D-4B66C29B4A56 ] ネットワーク ( MAC アドレス )
			dest.add("{C43F70C1-E547-4000-AFD1-E7C8E0A429E6}");	// [ C43F70C1-E547-4000-AFD1-E7C8E0A429E6 ] ネットワーク ( ＩＰアドレス(v6) )
			// 画面情報
			dest.add("{05C480F8-9A9F-4C3C-9B2A-A5C48F9CF65C}");	// [ 05C480F8-9A9F-4C3C-9B2A-A5C48F9CF65C ] ビデオカード
			dest.add("{E88DCE64-CF8C-487C-816B-CF04CD7826B5}");	// [ E88DCE64-CF8C-487C-816B-CF04CD7826B5 ] ディスプレイ
			// 携帯情報
			dest.add("{FE0172BF-DAF5-415E-9B6E-ECD46A8C3B28}");	// [ FE0172BF-DAF5-415E-9B6E-ECD46A8C3B28 ] ＬＬＷＡＮのＩＤ（IMEI）
			dest.add("{85CD7751-6DB2-4246-95B6-F45F4D6FAA96}");	// [ 85CD7751-6DB2-4246-95B6-F45F4D6FAA96 ] ＵＳＩＭカード電話番号情報
			dest.add("{FB8D1628-A6D4-4231-9674-C46DF9325F88}");	// [ FB8D1628-A6D4-4231-9674-C46DF9325F88 ] ＵＳＩＭカード識別ＩＤ情報
			// アプリケーション
			dest.add("{524D898C-AB92-414F-84EB-7AD0A3B35976}");	// [ 524D898C-AB92-414F-84EB-7AD0A3B35976 ] スタートアッププログラム情報
			dest.add("{363DAD01-320F-4DC8-B5F1-93DB5A57036B}");	// [ 363DAD01-320F-4DC8-B5F1-93DB5A57036B ] インストールアプリケーション情報(ＷＩＮ系)
			dest.add("{ADF4AB35-0D8B-42E4-874C-8F0668DDA228}");	// [ ADF4AB35-0D8B-42E4-874C-8F0668DDA228 ] サービス情報
			dest.add("{5A7BCC04-21F4-40ED-B4B8-6CF15BC0BC5F}");	// [ 5A7BCC04-21F4-40ED-B4B8-6CF15BC0BC5F ] セキュリティ対策ソフト動作状況
			// ＳＭＴＰ
			dest.add("{60192F8B-9580-424B-BFCF-35D821CB9432}");	// [ 60192F8B-9580-424B-BFCF-35D821CB9432 ] SMTP 送信先アドレス
			dest.add("{2A28AD25-6B12-47F4-B095-B9C06874ADB3}");	// [ 2A28AD25-6B12-47F4-B095-B9C06874ADB3 ] SMTP 送信元アドレス
			dest.add("{B0C7272B-9F84-4346-9D7B-D8D0F2A38D3D}");	// [ B0C7272B-9F84-4346-9D7B-D8D0F2A38D3D ] SMTP SMTPサーバ
			dest.add("{C4D90D43-7658-4953-B055-DFE244FD9CD5}");	// [ C4D90D43-7658-4953-B055-DFE244FD9CD5 ] SMTP 送信者名
			dest.add("{A75E6A42-489A-464C-A5C3-65FD111CC026}");	// [ A75E6A42-489A-464C-A5C3-65FD111CC026 ] SMTP SMTPポート
			// 漏えい対策
			dest.add("{5C7AA282-87AE-4D53-B59E-6A62ACD613EB}");	// [ 5C7AA282-87AE-4D53-B59E-6A62ACD613EB ] 漏えい対策設定
			dest.add("{92FCF851-9B0D-487B-9B02-031AB8B99516}");	// [ 92FCF851-9B0D-487B-9B02-031AB8B99516 ] 漏えい対策設定 2.0
			// 画面アルバム
			dest.add("{23ED2F00-D83A-4F42-B5FF-69F80F65263A}");	// [ 23ED2F00-D83A-4F42-B5FF-69F80F65263A ] 画面アルバム設定
			// プロファイル
			dest.add("{551EF0E2-7B9A-4439-A2CF-F06C2DB56374}");	// [ 551EF0E2-7B9A-4439-A2CF-F06C2DB56374 ] プロファイル(ＷＩＮ系)
			dest.add("{3F10013A-B7FB-4E45-95BC-0ABA1CF9926D}");	// [ 3F10013A-B7FB-4E45-95BC-0ABA1CF9926D ] プロファイルリスト(ＷＩＮ系)
			// リモート操作
			dest.add("{C3C2721A-09B3-49A7-BA2C-F2E989BA98DE}");	// [ C3C2721A-09B3-49A7-BA2C-F2E989BA98DE ] リモート操作設定
			// 強制シャットダウン
			dest.add("{70B5AE93-D96C-4046-9738-757851CB791F}");	// [ 70B5AE93-D96C-4046-9738-757851CB791F ] 強制シャットダウン設定
			// The order of entries in this list is the order of the entries in the download
			// request.
			dest.add("{738C8AB2-A9C9-4B1C-8ED0-4C54CAEC2488}");
			dest.add("{642B4000-D0D8-4F50-AD5D-08358B505377}");
			dest.add("{D1A78616-2614-4C64-AD19-7E96B0415BA5}");
			dest.add("{76910B1B-4FD6-3B82-5AE8-48A454ACA11F}");
			dest.add("{71FFCD0F-303A-4880-8A87-C0CD1DAC392C}");
			dest.add("{085D8D5B-7339-438A-B4FF-A4E2172E0AF8}");
			dest.add("{5C9B452C-DC8D-47C0-85C9-AC6FF77132CF}");
			dest.add("{C9F6B387-0C1C-4B8C-B478-19131208B41B}");
			dest.add("{D2FA2744-6105-4278-8C61-95950704D611}");
			dest.add("{CEC0F5A5-6E28-42A2-B367-96ADC5537DCC}");
			dest.add("{CAD37DFA-F7CC-46C1-AB3F-CD29375AB7CF}");
			dest.add("{BB6F7CA1-EC9B-46C6-A171-0B19B008E5D9}");
			dest.add("{F8878641-5140-4593-9EF2-3224CC8E6BDE}");
			dest.add("{BD834AD4-8802-4C89-8F8F-8288D6A1D5CA}");
			dest.add("{F45A9B9A-B465-4497-AB74-E40BB5B6913D}");
			dest.add("{C9EA2E3B-75B9-4B75-B26C-49B1874394B0}");
			dest.add("{BDAEAE7B-5F76-45BB-84C1-93035B65E3DA}");
			dest.add("{A8BFF566-BA08-4108-911A-DB0CBD90143E}");
			dest.add("{0AC1F9D5-9E28-4CC1-914C-F4E0A466C391}");

			// Exactly one of these two keys ends the list, depending on whether the configuration
			// marks an EMM app.
			if(CustomConfigurations.getConfigulations(context).isEmmApp()){
				dest.add("{4A2A900D-D997-4A49-B5D2-67F797A2E547}");
			}else{
				dest.add("{CC171192-248E-4C07-BDB4-4783F1FC2A7C}");
			}

			// Made unmodifiable because the one static list is handed out to every caller.
			settingPropertyKeys = Collections.unmodifiableList(dest);
		}
		return settingPropertyKeys;
	}

}
