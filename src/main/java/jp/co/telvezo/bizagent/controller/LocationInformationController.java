/*
 * Applies server-delivered location settings and reports location state and logs back.
 * applyLocationInformationSetting stores the wanted network, GPS and update strategy in
 * preferences. updateLocationActionSetting later reads those preferences, drives the providers
 * through LocationFacade when a system signature is present, and records the outcome with
 * createLocationInformationLog. The two log readers turn stored rows into event sequences and then
 * mark the rows read with STATE_UPLOAD. Location-permission checks gate status reads, provider
 * changes and service starts, while stopping sends a STOP_REQ extra to LocationDataService through
 * startService.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.facade.sdk.location.LocationFacade;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.service.LocationDataService;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.LocationInformationSetting;
import jp.co.telvezo.bizagent.webapi.LocationInformationStatus;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.LocationInformationEvent;
import jp.co.telvezo.bizagent.webapi.setting.LocationInformationEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.LocationInformationEventSequence;

/**
 * The preferences location_network_setting, location_gps_setting, update_location_information and
 * update_location_infromation_interval are the shared state: applyLocationInformationSetting
 * writes them and updateLocationActionSetting and updateLocationSetting read them, so nothing is
 * enforced until an apply has stored values.
 */
public class LocationInformationController {
	/**
	 * These codes are stored in log columns and compared on later reads, so their numeric values
	 * must stay fixed. The provider and update-strategy preferences use AgentUtil's
	 * LOCATION_SETTING_* and UPDATE_LOCATION_INFORMATION_* codes instead.
	 */
	private static final int LOCATION_FAILURE = 0;
	private static final int LOCATION_SUCCESS = 1;
	private static final int LOCATION_SKIP = 2;
	private static final int LOCATION_SYSTEM_UNSIGNED = 3;
	private static final int LOCATION_SYSTEM_SIGNED = 4;
	/**
	 * Marks a provider that updateLocationActionSetting did not touch;
	 * createLocationInformationLog handles it like any value that is neither success nor failure.
	 */
	private static final int LOCATION_UNKNOWN = -1;	

	private Context mContext;
	/**
	 * Created once in the constructor and used for every provider read and change.
	 */
	private LocationFacade mLocationFacade = null;
	
	/**
	 * Both log URIs are resolved once from the context at construction and reused by every query,
	 * insert and state update.
	 */
	private final Uri SETTING_LOG_URI;
	private final Uri LOCATION_INFORMATION_LOG_URI;	
	
	/**
	 * コンストラクタ.
	 * 
	 * @param context コンテキスト
	 */
	public LocationInformationController(Context context) {
		mContext = context;
		mLocationFacade = new LocationFacade(mContext);	
		
		SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(mContext);		
		LOCATION_INFORMATION_LOG_URI = AgentLogProvider.LOCATION_INFORMATION_LOG_URI(context);
	}
	
	/**
	 * 位置情報設定を適用し結果を返します.
	 * 
	 * @return LocationInformationResult 結果
	 */	
	public LocationInformationResult applyLocationInformationSetting(LocationInformationSetting setting) {
		// A null setting returns this object as constructed: result true and all three change
		// flags false.
		LocationInformationResult result = new LocationInformationResult();
		
		if (setting != null) {
			// ネットワークの設定
			int preNetworkSetting = AgentUtil.LOCATION_SETTING_UNKNOWN;
			int nowNetworkSetting = AgentUtil.LOCATION_SETTING_UNKNOWN;
			LocationInformationSetting.WirelessNetworkSetting networkSetting = setting.getWirelessNetworkSetting();
			if (networkSetting != null) {
				// Disable is checked before enable, so disable wins if both are set. If neither is
				// set, or the block is null, the stored value is LOCATION_SETTING_UNKNOWN, which
				// updateLocationActionSetting treats as "not configured".
				if (networkSetting.getDisable()) {
					nowNetworkSetting = AgentUtil.LOCATION_SETTING_DISABLE;
				} else if (networkSetting.getEnable()) {
					nowNetworkSetting = AgentUtil.LOCATION_SETTING_ENABLE;
				}
			}
			// The stored value is read before it is overwritten so the change can be detected.
			// Example: stored ENABLE and a null network block gives UNKNOWN, which differs, so the
			// wireless flag is set and UNKNOWN is stored, making updateLocationActionSetting leave
			// the network provider alone.
			preNetworkSetting = AgentUtil.readPreferencesInt(mContext, "location_network_setting", AgentUtil.LOCATION_SETTING_UNKNOWN);
			if (nowNetworkSetting != preNetworkSetting) {
				result.setWirelessNetwork(true);
			}
			// Written even when unchanged; setResult only records failures, so one failed write
			// among the several below leaves getResult false.
			result.setResult(AgentUtil.writePreferencesInt(mContext, "location_network_setting", nowNetworkSetting));
			
			// GPSの設定
			int preGpsSetting = AgentUtil.LOCATION_SETTING_UNKNOWN;
			int nowGpsSetting = AgentUtil.LOCATION_SETTING_UNKNOWN;
			LocationInformationSetting.GpsSetting gpsSetting = setting.getGpsSetting();
			if (gpsSetting != null) {
				if (gpsSetting.getDisable()) {
					nowGpsSetting = AgentUtil.LOCATION_SETTING_DISABLE;
				} else if (gpsSetting.getEnable()) {
					nowGpsSetting = AgentUtil.LOCATION_SETTING_ENABLE;
				}
			}
			// Same read-compare-write pattern as the network preference above.
			preGpsSetting = AgentUtil.readPreferencesInt(mContext, "location_gps_setting", AgentUtil.LOCATION_SETTING_UNKNOWN);
			if (nowGpsSetting != preGpsSetting) {
				result.setGps(true);
			}
			result.setResult(AgentUtil.writePreferencesInt(mContext, "location_gps_setting", nowGpsSetting));
	
			// 位置情報の設定（0：無効、1：単発、2：定期）
			int nowUpdateLocationStrategy = AgentUtil.UPDATE_LOCATION_INFORMATION_STARTUP_UPDATING;
			long nowUpdateLocation_Interval = 0;
			LocationInformationSetting.UpdateLocationInformation updateLocationInformation = setting.getUpdateLocationInformation();
			if (updateLocationInformation != null) {
				if (updateLocationInformation.getDisabled()) {
					nowUpdateLocationStrategy = AgentUtil.UPDATE_LOCATION_INFORMATION_NOT_UPDATE;			 
				} else if (updateLocationInformation.getOnetime()) {
					nowUpdateLocationStrategy = AgentUtil.UPDATE_LOCATION_INFORMATION_STARTUP_UPDATING;
				} else if (updateLocationInformation.getPeriodic() != null) {
					nowUpdateLocationStrategy = AgentUtil.UPDATE_LOCATION_INFORMATION_UPDATE;
					// Example: periodic with interval 600 while the stored interval is 0 sets the
					// update flag and writes 600; a later one-time setting gives 0, which differs
					// again and writes 0.
					nowUpdateLocation_Interval = updateLocationInformation.getPeriodic().getInterval();
				} else {
					nowUpdateLocationStrategy = AgentUtil.UPDATE_LOCATION_INFORMATION_STARTUP_UPDATING;
				}
			}
			// The stored default is UPDATE_LOCATION_INFORMATION_UNKNOWN, which the strategy never
			// is, so the first apply always reports a change.
			if (nowUpdateLocationStrategy != AgentUtil.readPreferencesInt(mContext, "update_location_information", AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN)) {
				result.setUpdateLocationInformation(true);
			}
			// Unlike the other preferences, the interval is written only when it differs; a
			// difference in either strategy or interval alone sets the update flag.
			if (nowUpdateLocation_Interval != AgentUtil.readPreferencesLong(mContext, "update_location_infromation_interval", 0) ) {
				result.setUpdateLocationInformation(true);
				result.setResult(AgentUtil.writePreferencesLong(mContext, "update_location_infromation_interval", nowUpdateLocation_Interval));
			}
			result.setResult(AgentUtil.writePreferencesInt(mContext, "update_location_information", nowUpdateLocationStrategy));
		}
		
		return result;
	}
		
	/**
	 * 位置情報設定ログを取得します.
	 * 
	 * @return EventSequence 状態ログ
	 */
	public EventSequence getLocationInformationSettingLog() {
		// The sequence's getMaxSize and getKey bound and select the rows the query returns.
		LocationInformationEventSequence locationInformationEventSequence = new LocationInformationEventSequence();
		
		// 位置情報設定ログ取得
		Cursor cursor = AgentLogProvider. getSettingLog(mContext, SETTING_LOG_URI, null, locationInformationEventSequence.getMaxSize(), locationInformationEventSequence.getKey());
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				// Ids are gathered during the loop so their state is updated in one call
				// afterwards.
				List<String> ids = new ArrayList<String>(cursor.getCount());
				
				// 各カラムのインデックスを取得
				int idIndex = cursor.getColumnIndex("_id");
				int dateIndex = cursor.getColumnIndex("date");
				int applyIndex = cursor.getColumnIndex("apply");
				do {
					// 各カラムを取得
					String id = cursor.getString(idIndex);
					Date eventDate = new Date(cursor.getLong(dateIndex));
					int apply = cursor.getInt(applyIndex);

					LocationInformationEventProperty locationInformationEvent = new LocationInformationEventProperty();
					locationInformationEvent.setDate(eventDate);

					// 位置情報設定テーブル保存状態をチェック
					if (apply == 2) {
						locationInformationEvent.setSaveSetting(true);
					} else {
						// 未送信もしくは保存失敗の場合
						locationInformationEvent.setCannotSaveSetting(true);
					}

					ids.add(id);
					locationInformationEventSequence.addEventProperty(locationInformationEvent);
				} while (cursor.moveToNext());

				// 位置情報設定ログのステータスを次へ進める
				if (!ids.isEmpty()) {
					// Runs only after the whole cursor has been walked and only when at least one
					// row was read, marking each of those rows STATE_UPLOAD.
					AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI, ids, AgentLogColumns.State.STATE_UPLOAD);
				}
			}
			cursor.close();
		}		
		
		return locationInformationEventSequence;
	}
	
	/**
	 * 位置情報設定状態を返します.
	 * 
	 * @return LocationInformationStatus 状態
	 */
	public LocationInformationStatus getLocationInfoStatus() {

		// 位置情報が取得可能な場合のみ格納する
		if(!AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_ANY)) {
			    
			// With no location permission of any kind, the status is returned with no network, GPS
			// or fine-location block.
			return new LocationInformationStatus();
		}
		
		LocationInformationStatus locationInformationStatus = new LocationInformationStatus();
		
		// ネットワークの状態
		Boolean isWirelessNetworkEnabled = getWirelessNetworkStatus();
		// A null from the facade leaves this block null; true sets only enabled and false only
		// disabled.
		LocationInformationStatus.WirelessNetworkStatus wirelessNetworkStatus = null;
		if (isWirelessNetworkEnabled != null) {
			wirelessNetworkStatus = new LocationInformationStatus.WirelessNetworkStatus();
			if (isWirelessNetworkEnabled) {
				wirelessNetworkStatus.setEnabled(true);
			} else {
				wirelessNetworkStatus.setDisabled(true);
			}			
		}
		locationInformationStatus.setWirelessNetworkStatus(wirelessNetworkStatus);

		// GPSの状態
		Boolean isGpsEnabled = getGpsStatus();
		// Same null, enabled or disabled mapping as the network block.
		LocationInformationStatus.GpsStatus gpsStatus = null;
		if (isGpsEnabled != null) { 
			gpsStatus = new LocationInformationStatus.GpsStatus();
			if (isGpsEnabled) {
				gpsStatus.setEnabled(true);
			} else {
				gpsStatus.setDisabled(true);
			}
		}		
		locationInformationStatus.setGpsStatus(gpsStatus);
		
		// Sリリース以外は状態保存しない
		if (BuildInfomation.isSupportedSApi()) {
			// 高精度位置情報の状態
			LocationDataController locationDataController = new LocationDataController(mContext);

			// 位置情報の確認問い合わせ
			int confirmState = locationDataController.getFineLocationConfirmState();
			LocationInformationStatus.FineLocationStatus fineLocationStatus = null;
			// NONE leaves fine-location status unset, ON means enabled, and any other value means
			// disabled.
			if (confirmState != AgentUtil.GET_FINE_LOCATION_NONE) {
				fineLocationStatus = new LocationInformationStatus.FineLocationStatus();
				if (confirmState == AgentUtil.GET_FINE_LOCATION_ON) {
				    fineLocationStatus.setEnabled(true);
			    } else {
			    	fineLocationStatus.setDisabled(true);
			    }
			}
			locationInformationStatus.setFineLocationStatus(fineLocationStatus);
		}
		
		return locationInformationStatus;
	}
	
	/**
	 * 位置情報取得サービス開始する
	 */
	public void startLocationService() {
		// 測位同意を取得していない場合にはサービスは起動しない
		if(!AgentUtil.hasLocationMeasureConsent(mContext)) {
			return;
		}
		
		// 位置情報を取得しない設定の場合にはサービスは起動しない
		if(!AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_ANY)) {
			      
			return;
		}
		
		// 未定時位置取得ポーリング中にだけ起動する
		if(!AgentUtil.readPreferencesBoolean(mContext, "polling", false)) {
			return;
		}
		// Reached only after measuring consent, some location permission and a true polling
		// preference, checked in that order; a missing polling preference counts as false.
		Intent intent = new Intent(mContext, LocationDataService.class);
		mContext.startService(intent);		
	}
	
	/**
	 * 位置情報取得サービス開始する
	 * 
	 * @param extra 開始時のExtraパラメータ
	 */
	public void startLocationService(String extra) {
		// 測位同意を取得していない場合にはサービスは起動しない
		if(!AgentUtil.hasLocationMeasureConsent(mContext)) {
			return;
		}
		
		// 位置情報を取得しない設定の場合にはサービスは起動しない
		if(!AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_ANY)) {
			      
			return;
		}
		
		// 未定時位置取得ポーリング中にだけ起動する
		if(!AgentUtil.readPreferencesBoolean(mContext, "polling", false)) {
			return;
		}
		Intent intent = new Intent(mContext, LocationDataService.class);
		// The caller's string becomes the key of a boolean extra set to true; the gates above
		// match the no-argument overload.
		intent.putExtra(extra, true);
		mContext.startService(intent);		
	}	
	
	/**
	 * 位置情報取得サービスを停止する
	 */
	public void stopLocationService() {
		Intent intent = new Intent(mContext, LocationDataService.class);
		// Stopping is sent as a start command carrying STOP_REQ instead of stopService, and is not
		// gated by consent, permission or polling.
		intent.putExtra("STOP_REQ", true);
		mContext.startService(intent);	
	}
	
	/**
	 * 位置情報ログ作成.
	 */
	public void createLocationInformationLog(LocationReason locationReason) {
		ContentValues values = new ContentValues();
		// The timestamp is taken once, before branching, so both kinds of row carry the time of
		// this call.
		values.put("date", Long.valueOf(System.currentTimeMillis()));
			
		// Only this branch records per-provider outcomes; the other branch stores both reasons as
		// Reason.UNKNOWN and always inserts a row.
		if (locationReason.getSystemSignatureReason() == LOCATION_SYSTEM_SIGNED) {
			values.put("system_signature_reason", LOCATION_SYSTEM_UNSIGNED);					

			// 位置情報プロバイダ ネットワーク状態取得
			int networkReason = locationReason.getNetworkReason();
			boolean isNetworkFlag = false;
			// Only SUCCESS and FAILURE are kept as they are and count toward inserting; SKIP,
			// LOCATION_UNKNOWN and any other value are stored as SKIP.
			switch (networkReason) {
				case LOCATION_SUCCESS:
					values.put("network_reason", LOCATION_SUCCESS);
					isNetworkFlag = true;
					break;
				case LOCATION_FAILURE:
					values.put("network_reason", LOCATION_FAILURE);
					isNetworkFlag = true;
					break;
				default:
					values.put("network_reason", LOCATION_SKIP);
					break;
			}

			// 位置情報プロバイダ GPS状態取得
			int gpsReason = locationReason.getGpsReason();
			boolean isGpsFlag = false;
			switch (gpsReason) {
				case LOCATION_SUCCESS:
					values.put("gps_reason", LOCATION_SUCCESS);
					isGpsFlag = true;
					break;
				case LOCATION_FAILURE:
					values.put("gps_reason", LOCATION_FAILURE);
					isGpsFlag = true;
					break;
				default:
					values.put("gps_reason", LOCATION_SKIP);
					break;
			}
			// Example: network SKIP and GPS LOCATION_UNKNOWN both become SKIP with no flag set, so
			// no row is written; network FAILURE with GPS unknown writes a row with 0 and 2.
			if (isNetworkFlag || isGpsFlag) {
				AgentLogProvider.insertAgentLog(mContext, LOCATION_INFORMATION_LOG_URI, values);
			}		
		} else {
			// システム署名状態取得
			values.put("system_signature_reason", LOCATION_SYSTEM_SIGNED);					
			
			// 位置情報プロバイダ各状態
			values.put("network_reason", AgentLogColumns.LocationInformation.Reason.UNKNOWN);					
			values.put("gps_reason", AgentLogColumns.LocationInformation.Reason.UNKNOWN);					
			AgentLogProvider.insertAgentLog(mContext, LOCATION_INFORMATION_LOG_URI, values);
		}
	} 
	
	/**
	 * 位置情報設定適用ログを取得します.
	 * 
	 * @return LocationInformationEventSequence 位置情報設定適用ログ
	 */
	public LocationInformationEventSequence getLocationInformationActionLog() {
		LocationInformationEventSequence locationInformationEventSequence = new LocationInformationEventSequence();
		
		// 位置情報設定適用ログ取得
		Cursor cursor = AgentLogProvider.getAgentLog(mContext, LOCATION_INFORMATION_LOG_URI, null, locationInformationEventSequence.getSize());
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				List<String> ids = new ArrayList<String>(cursor.getCount());
				
				// 各カラムのインデックスを取得
				int idIndex = cursor.getColumnIndex("_id");
				int dateIndex = cursor.getColumnIndex("date");
				int networkIndex = cursor.getColumnIndex("network_reason");
				int gpsIndex = cursor.getColumnIndex("gps_reason");
				int signatureIndex = cursor.getColumnIndex("system_signature_reason");
				do {
					// 各カラムを取得
					String id = cursor.getString(idIndex);
					Date eventDate = new Date(cursor.getLong(dateIndex));
					int networkReason =  cursor.getInt(networkIndex);
					int gpsReason =  cursor.getInt(gpsIndex);
					int signature =  cursor.getInt(signatureIndex);
					
					LocationInformationEventProperty locationInformationEvent = new LocationInformationEventProperty();

					// Reason values other than 0, 1 and 2 set no flag for that provider, leaving
					// its part of the apply block empty.
					if (signature == LOCATION_SYSTEM_UNSIGNED) {
						LocationInformationEvent.ApplyLocationInformationSetting applyLocationInformationSetting = new LocationInformationEvent.ApplyLocationInformationSetting();
						// 無線LANインターフェイスの状態を格納
						if (networkReason == LOCATION_SUCCESS) {
							applyLocationInformationSetting.setApplyWirelessNetwork(true);
						} else if (networkReason == LOCATION_FAILURE) {
							applyLocationInformationSetting.setCannotApplyWirelessNetwork(true);
						} else if (networkReason == LOCATION_SKIP) {
							applyLocationInformationSetting.setSkipWirelessNetwork(true);
						}
						
						// GPS状態を取得
						if (gpsReason == LOCATION_SUCCESS) {
							applyLocationInformationSetting.setApplyGps(true);
						} else if (gpsReason == LOCATION_FAILURE) {
							applyLocationInformationSetting.setCannotApplyGps(true);
						} else if (gpsReason == LOCATION_SKIP) {
							applyLocationInformationSetting.setSkipGps(true);
						}
						locationInformationEvent.setApplyLocationInformationSetting(applyLocationInformationSetting);
					} else {
						// Any signature value other than LOCATION_SYSTEM_UNSIGNED is reported as
						// unsupported and both reason columns are ignored.
						locationInformationEvent.setUnsupportedLocationInformationSetting(true);
					}
					locationInformationEvent.setDate(eventDate);
					locationInformationEventSequence.addEventProperty(locationInformationEvent);
					
					ids.add(id);
				} while (cursor.moveToNext());		
		
				// 位置情報設定適用ログのステータスを次へ進める
				if (!ids.isEmpty()) {
					// Same marking as the setting log: every row read here moves to STATE_UPLOAD
					// after the loop.
					AgentLogProvider.updateAgentLogState(mContext, LOCATION_INFORMATION_LOG_URI, ids, AgentLogColumns.State.STATE_UPLOAD);
				}
			}
			cursor.close();
		}
		
		return locationInformationEventSequence;
	}	
	
	/**
	 * 位置情報設定更新（有効化）.
	 * 
	 */
	public void updateLocationSetting() {
		// 位置情報の権限がない場合は何もしない
		if(!AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_ANY)) {
			      
			return;
		}
		
		// 各種機能設定実行
		updateLocationActionSetting();
		
		// 位置情報更新設定がある場合はサービス開始
		if (AgentUtil.readPreferencesInt(mContext, "update_location_information", AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN) != AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN) {
			startLocationService();	
		}		
	}
	
	/**
	 * 位置情報設定更新（有効化）.
	 * 
	 * @param extra 開始時のExtraパラメータ
	 */
	public void updateLocationSetting(String extra) {
		// 位置情報の権限がない場合は何もしない
		if(!AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_ANY)) {
			      
			return;
		}
		
		// 各種機能設定実行
		updateLocationActionSetting();
		
		// 位置情報更新設定がある場合はサービス開始
		if (AgentUtil.readPreferencesInt(mContext, "update_location_information", AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN) != AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN) {
			// Same flow as the no-argument overload, with extra passed through to the service
			// intent.
			startLocationService(extra);	
		}		
	}	
	
	/**
	 * 位置情報設定実行（有効化）.
	 * 
	 */
	public void updateLocationActionSetting() {
		// 位置情報の権限がない場合は何もしない
		if(!AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_ANY)) {
			      
			return;
		}
		
		// ログ格納値（位置情報プロバイダ・ネットワーク）
		int networkSetting = AgentUtil.readPreferencesInt(mContext, "location_network_setting", AgentUtil.LOCATION_SETTING_UNKNOWN);
		
		// ログ格納値（位置情報プロバイダ・GPS）
		int gpsSetting = AgentUtil.readPreferencesInt(mContext, "location_gps_setting", AgentUtil.LOCATION_SETTING_UNKNOWN);

		// 位置情報プロバイダの状態設定後
		if (networkSetting != AgentUtil.LOCATION_SETTING_UNKNOWN || gpsSetting != AgentUtil.LOCATION_SETTING_UNKNOWN) {
			LocationReason reason = new LocationReason();
			
			// システム署名チェック
			if (AgentUtil.checkSystemSignature(mContext)) {
				// With a system signature each configured provider is applied and its 0, 1 or 2
				// outcome recorded; an unconfigured one keeps LOCATION_UNKNOWN in the reason.
				reason.setSystemSignatureReason(LOCATION_SYSTEM_SIGNED);	
				if (networkSetting != AgentUtil.LOCATION_SETTING_UNKNOWN) {
					reason.setNetworkReason(setWirelessNetworkLocationSetting(networkSetting));
				} 
				if (gpsSetting != AgentUtil.LOCATION_SETTING_UNKNOWN) {
					reason.setGpsReason(setGpsLocationSetting(gpsSetting));
				}
				createLocationInformationLog(reason);
        	} else {  
				// Without a system signature no provider is touched; only a log row is written.
				reason.setSystemSignatureReason(LOCATION_SYSTEM_UNSIGNED);	
				createLocationInformationLog(reason);
        	}
		}
	}	
	
	/**
	 * ネットワーク関連の設定状態を返します.
	 * 
	 * @return 0：失敗、1：成功(実行した)、2：成功(変更する必要なかった)
	 */
	private int setWirelessNetworkLocationSetting(int networkSetting) {
		// Starting at FAILURE means a null facade, a null current state or an
		// UnsupportedOperationException all return FAILURE.
		int result = LOCATION_FAILURE;
		if (mLocationFacade != null) {
			try {
				Boolean isNetworkEnabled = mLocationFacade.isNetworkLocationEnabled();
				if (isNetworkEnabled != null) {
					Boolean setSuccess = null;
					// A change is attempted only when the current state differs from the target;
					// if it already matches, or the setting is neither ENABLE nor DISABLE,
					// setSuccess stays null and SKIP is returned. Example: DISABLE while enabled
					// calls setNetworkLocationDisable, where true gives SUCCESS (1) and false
					// gives FAILURE (0).
					if (networkSetting == AgentUtil.LOCATION_SETTING_ENABLE) {
						if (!isNetworkEnabled) {
							setSuccess = mLocationFacade.setNetworkLocationEnable();
						}
					} else if (networkSetting == AgentUtil.LOCATION_SETTING_DISABLE) {
						if (isNetworkEnabled) {
							setSuccess = mLocationFacade.setNetworkLocationDisable();
						}
					}
					
					// 設定を実行した場合
					if (setSuccess != null) {
						result = setSuccess ? LOCATION_SUCCESS : LOCATION_FAILURE;
					} else {
						result = LOCATION_SKIP;
					}
				}
			} catch(UnsupportedOperationException e){
				e.printStackTrace();
			}
		}
		return result;
	} 
	
	/**
	 * GPS関連の設定状態を返します.
	 * 
	 * @return 0：失敗、1：成功(実行した)、2：成功(変更する必要なかった)
	 */
	private int setGpsLocationSetting(int gpsSetting) {
		// Same decision rules as the network method, applied to GPS through isGpsEnabled,
		// setGpsEnable and setGpsDisable.
		int result = LOCATION_FAILURE;
		if (mLocationFacade != null) {
			try {
				Boolean isGpsEnabled = mLocationFacade.isGpsEnabled();
				if (isGpsEnabled != null) {
					Boolean setSuccess = null;
					if (gpsSetting == AgentUtil.LOCATION_SETTING_ENABLE) {
						if (!isGpsEnabled) {
							setSuccess = mLocationFacade.setGpsEnable();
						}
					} else if (gpsSetting == AgentUtil.LOCATION_SETTING_DISABLE) {
						if (isGpsEnabled) {
							setSuccess = mLocationFacade.setGpsDisable();
						}
					}
					
					// 設定を実行した場合
					if (setSuccess != null) {
						result = setSuccess ? LOCATION_SUCCESS : LOCATION_FAILURE;
					} else {
						result = LOCATION_SKIP;
					}
				}
			} catch(UnsupportedOperationException e){
				e.printStackTrace();
			}
		}
		return result;
	}	
	
	/**
	 * 無線LANインターフェイスの状態を取得を返します.
	 * 
	 * @return True=有効、False=無効
	 */	
	private Boolean getWirelessNetworkStatus() {
		// False is returned only when the facade is null; otherwise the facade's value passes
		// through, including null, which getLocationInfoStatus turns into a missing network block.
		Boolean result = false;
		if (mLocationFacade != null) {
			result = mLocationFacade.isNetworkLocationEnabled();	
		}
		return result;
	}

	/**
	 * GPS 状態を返します.
	 * 
	 * @return True=有効、False=無効
	 */
	private Boolean getGpsStatus() {
		// Same defaulting and null pass-through as the network status.
		Boolean result = false;
		if (mLocationFacade != null) {
			result = mLocationFacade.isGpsEnabled();	
		}
		return result;
	}

	/**
	 * Carries one apply attempt into createLocationInformationLog; its defaults are unsigned and
	 * LOCATION_UNKNOWN for both providers until updateLocationActionSetting sets them.
	 */
	private class LocationReason {
		int systemSignatureReason = LOCATION_SYSTEM_UNSIGNED;
		int networkReason = LOCATION_UNKNOWN;
		int gpsReason = LOCATION_UNKNOWN;
		
		public void setSystemSignatureReason(int systemSignatureReason) {
			this.systemSignatureReason = systemSignatureReason;
		}
		public void setNetworkReason(int networkReason) {
			this.networkReason = networkReason;
		}
		public void setGpsReason(int gpsReason) {
			this.gpsReason = gpsReason;
		}	
		public int getSystemSignatureReason() {
			return systemSignatureReason;
		}	
		public int getNetworkReason() {
			return networkReason;
		}
		public int getGpsReason() {
			return gpsReason;
		}
	}
	
	/**
	 * 位置情報設定結果クラス.
	 */
	public static class LocationInformationResult {

		/**
		 * Starts true and is only ever lowered through setResult, so it reports whether every
		 * preference write succeeded.
		 */
		private boolean setting = true;

		/**
		 * The three change flags compare new values with those stored before this apply;
		 * applyLocationInformationSetting only ever sets them to true.
		 */
		private boolean updateLocationInformation = false;
		
		private boolean wirelessNetwork = false;
		
		private boolean gps = false;

		/**
		 * True is ignored. Example: writes returning true, false, true leave getResult false.
		 */
		public void setResult(boolean setting) {
			if (!setting) {
				this.setting = setting;
			}
		}
		public boolean getResult() {
			return setting;
		}

		public void setUpdateLocationInformation(boolean updateLocationInformation) {
			this.updateLocationInformation = updateLocationInformation;
		}
		public boolean getUpdateLocationInformation() {
			return updateLocationInformation;
		}

		public void setWirelessNetwork(boolean wirelessNetwork) {
			this.wirelessNetwork = wirelessNetwork;
		}
		public boolean getWirelessNetwork() {
			return wirelessNetwork;
		}

		public void setGps(boolean gps) {
			this.gps = gps;
		}
		public boolean getGps() {
			return gps;
		}
	}
}
