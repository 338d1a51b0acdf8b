/*
 * Declares camera-lock operations: apply a setting, save the lock flag, and read back the saved
 * setting.
 */
package jp.co.telvezo.bizagent.controller;

import jp.co.telvezo.bizagent.webapi.CameraSetting;

/**
 * カメラ設定を適用させるためのコントローラのインターフェース
 */
public interface ICameraSettingController {

	boolean applyCameraSetting(CameraSetting cameraSetting);

	boolean writeCameraLock(boolean value);

	CameraSetting getCameraSetting();

}
