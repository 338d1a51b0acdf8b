/*
 * Reports agent status to the server in two ways. Periodic pushes run execute, which collects an
 * AgentStatus, tags it with the sync type and queues it with putProperty. The
 * device-admin-disabled callback instead builds a status marked as admin-disabled on a background
 * executor and sends it through Executive.asynchronousUpload. The enabled callback does nothing.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.AgentStatusController;
import jp.co.telvezo.bizagent.observer.DeviceAdminStateObserver;
import jp.co.telvezo.bizagent.util.ExecutorServiceUtils;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentStatus;

/**
 * Agentのステータス情報を扱う処理。
 * 
 */
public class AgentStatusExecutive extends Executive implements
		DeviceAdminStateObserver {

	/**
	 * 端末管理者状態変更Broadcast用Intentアクション
	 */
	public static final String INTENT_ACTION_DEVICE_ADMIN_STATUS_CHANGED = "jp.co.telvezo.bizagent.DEVICE_ADMIN_STATUS_CHANGED";

	/**
	 * false for periodic runs: periodicExecute resets it before pushing, so a true set through
	 * setAgentSyncType lasts only until the next periodic run.
	 */
	private boolean isManualSync;

	public AgentStatusExecutive(Context context) {
		super(context);
		isManualSync = false;
	}

	@Override
	public void periodicExecute() {
		setAgentSyncType(false);
		super.periodicPush();
	}

	@Override
	public void initialize() {

	}

	@Override
	public void execute() {
		AgentStatusController agentStatusController = new AgentStatusController(
				getContext());
		AgentStatus agentStatus = agentStatusController.getAgentStatus();
		if (agentStatus != null) {
			// 同期種別を設定
			agentStatus.setAgentSyncType(isManualSync);
			putProperty(agentStatus);
		}
	}

	@Override
	public void onDeviceAdminEnabled() {

	}

	@Override
	public void onDeviceAdminDisabled() {
		// Passes false because only the disable event is handled; the work runs off the calling
		// thread.
		asynchronousExecute(false);
	}

	@Override
	public String getKey() {
		return "{465F8ECD-51C3-4C9A-BD0D-698E3385E0F4}";
	}

	/**
	 * 非同期処理
	 *
	 * @param isDeviceAdminEnabled
	 *            端末管理の変更状態(Enabled/Disabled)
	 */
	private void asynchronousExecute(final boolean isDeviceAdminEnabled) {
		ExecutorServiceUtils.execute(new Runnable() {
			@Override
			public void run() {
				AgentStatusController agentStatusController = new AgentStatusController(
						getContext());
				AgentStatus agentStatus = agentStatusController
						.getAgentStatus();
				if (agentStatus != null) {
					// 端末管理状態変更を設定したAgentStatusを送信
					agentStatus.setDeviceAdminState(isDeviceAdminEnabled);
					AgentProperty agentProperty = createAgentProperty(agentStatus);
					// Sent with asynchronousUpload rather than queued with putProperty as execute
					// does.
					Executive.asynchronousUpload(getContext(), agentProperty);
				}
			}
		});
	}

	/**
	 * The property carries the same key that getKey returns, the current wall-clock milliseconds
	 * as its time, a fixed sequence of 0, and the status's data map as its value.
	 */
	private AgentProperty createAgentProperty(AgentStatus agentStatus) {
		AgentProperty agentProperty = new AgentProperty();
		agentProperty.setKey(getKey());
		agentProperty.setKey("{465F8ECD-51C3-4C9A-BD0D-698E3385E0F4}");
		agentProperty.setDateTime(System.currentTimeMillis());
		agentProperty.setSequence(0);
		agentProperty.setValue(agentStatus.toDataMap());
		return agentProperty;
	}

	public void setAgentSyncType(boolean isManualSync) {
		this.isManualSync = isManualSync;
	}

}
