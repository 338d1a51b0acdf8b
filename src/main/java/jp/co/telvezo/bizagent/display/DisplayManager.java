/*
 * Keeps the registered display commands, picks the one with the highest priority as current,
 * starts its screen and tells a listener whether a display should start, change or stop.
 * Registration goes through DisplayCommandFactory; unregistration can move a command into a closed
 * list whose stopDisplay calls run on the next display or stopAll. State is guarded by the
 * instance monitor and by sCommandLock, which is static and so shared by every DisplayManager, and
 * listener callbacks run while both are held.
 */
package jp.co.telvezo.bizagent.display;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * コマンドの登録/画面の表示を制御するクラス。
 * <pre>
 * コマンドの登録は、registerCommandメソッドを使用する。
 * 実行中の画面の制御、コマンドの監視を行い、その結果をOnChangeListenerで通知する。
 * </pre>
 */
public class DisplayManager {

	/**
	 * 画面表示の変化リスナー。
	 * コマンドの処理状況をコントローラーに通知する。
	 */
	public static interface OnChangeListener {
		/**
		 * 新規に画面を表示することを通知する。
		 */
		public void onRequiredStartDisplay();
		/**
		 * 現在表示分とは別の画面に切り替えることを通知する。
		 */
		public void onRequiredChangeDisplay();
		/**
		 * 表示する画面が存在しないことを通知する。
		 */
		public void onRequiredStopDisplay();
	}
	/**
	 * Called without a null check on every start, change or stop notice, so the constructor needs
	 * a non-null listener.
	 */
	private OnChangeListener mListener;
	
	/** 呼び出し基となるコンテキスト */
	private Context mContext;
	/** 現在表示測のコマンド。*/
	private IDisplayCommand mCurrentCommand;
	/** 登録済みのコマンド、または画面が開いているコマンドのリスト。*/
	private CopyOnWriteArrayList<IDisplayCommand> mReservedCommandList;
	/** 閉じたコマンドのリスト。停止処理のため保持しておく。*/
	private CopyOnWriteArrayList<IDisplayCommand> mClosedCommandList;
	/** コマンド解析用のFactory */
	private DisplayCommandFactory mFactory;
	/** 非同期処理対策用*/
	private static final Object[] sCommandLock = new Object[0];
	
	/**
	 * コンストラクタ。
	 * @param context 基となるコンテキスト。
	 * @param listener 表示状況の変化を通知するリスナー。
	 */
	public DisplayManager(Context context, OnChangeListener listener) {
		mContext = context;
		mListener = listener;
		mReservedCommandList = new CopyOnWriteArrayList<IDisplayCommand>();
		mClosedCommandList = new CopyOnWriteArrayList<IDisplayCommand>();
		mFactory = new DisplayCommandFactory();
	}
	
	/**
	 * 画面表示のコマンドを登録する。
	 * @param commandName 登録するコマンド名。
	 * @param intent コマンドを受け取ったIntent。
	 */
	public synchronized void registerCommand(String commandName, Intent intent) {
		if (commandName == null) {
			return;
		}
		synchronized (sCommandLock) {
			// A name already in the list creates nothing new; at most it reloads the current
			// screen.
			for (IDisplayCommand command : mReservedCommandList) {
				if (commandName.equals(command.getCommandName())) {
					// 既に同じコマンドが登録されている場合
					// 表示中かつ再受信時の再描画対象の場合のみ実行する。
					checkReloadCommand(command, intent);
					return;
				}
			}
			// コマンド生成
			IDisplayCommand command = mFactory.create(mContext, commandName, intent);
			if (command != null) {
				mReservedCommandList.add(command);
				notifyCommandChanged();
			}
		}
	}

	/**
	 * 登録されているコマンドのリストを更新する。
	 * @param commandNames 更新するコマンドのリスト。
	 * @param commandIntent コマンド追加時に与えるIntent。
	 */
	public synchronized void registerCommand(String[] commandNames, Intent commandIntent) {
		if (commandNames == null) {
			return;
		}
		// Names are registered one at a time, so each new one triggers its own
		// notifyCommandChanged and listener call.
		for (String command : commandNames) {
			registerCommand(command, commandIntent);
		}
	}
	
	/**
	 * 画面表示のコマンドの登録を解除する。
	 * @param commandName 解除するコマンド名。
	 */
	public synchronized void unregisterCommand(String commandName, boolean isClosed) {
		if (commandName == null) {
			return;
		}

		synchronized (sCommandLock) {
			// Builds a fresh list without the matching commands and swaps it in, instead of
			// removing in place.
			CopyOnWriteArrayList<IDisplayCommand> reservedList =
					new CopyOnWriteArrayList<IDisplayCommand>();
			boolean hasChanged = false;
			for (IDisplayCommand command : mReservedCommandList) {
				if (commandName.equals(command.getCommandName())) {
					// A command whose screen is not already closed is kept so stopCanceledCommands
					// can call its stopDisplay later; already closed ones are simply dropped.
					if (isClosed == false) {
						mClosedCommandList.add(command);
					}
					hasChanged = true;
				} else {
					reservedList.add(command);
				}
			}
			if (hasChanged == true) {
				mReservedCommandList = reservedList;
				notifyCommandChanged();
			}
		}
	}
	
	/**
	 * 登録されているコマンドのリストを取得する。
	 * @return コマンド名のリスト。
	 */
	public synchronized String[] getRegisteredCommandNames() {
		synchronized (sCommandLock) {
			if (mReservedCommandList == null || mReservedCommandList.isEmpty()) {
				return null;
			}
			String[] registeredCommand = new String[mReservedCommandList.size()];
			for (int i = 0; i < registeredCommand.length; i++) {
				registeredCommand[i] = mReservedCommandList.get(i).getCommandName();
			}
			return registeredCommand;
		}
	}

	/**
	 * コマンドの状態が変わった場合は通知を行う。
	 */
	private synchronized void notifyCommandChanged() {
		synchronized (sCommandLock) {
			IDisplayCommand command = getNextCommand();
			boolean changed = false;
			// changed is true only when one command was current and a different one now wins;
			// going from none to one counts as a start, not a change.
			if (mCurrentCommand != null && command != null
					&& !(TextUtils.equals(mCurrentCommand.getCommandName(), command.getCommandName()))) {
				changed = true;
			}
			mCurrentCommand = command;
			if (mCurrentCommand != null) {
				if (changed == true) {
					// A change calls display with true, so the new screen starts only if that
					// command's isForced allows it.
					display(true);
					mListener.onRequiredChangeDisplay();
				} else {
					display(false);
					mListener.onRequiredStartDisplay();
				}
			} else {
				mListener.onRequiredStopDisplay();
			}
		}
	}
	
	/**
	 * Starts the current screen when the device is unlocked or the command may show over the
	 * keyguard, and, on a forced call, only if the command is forced; closed commands are stopped
	 * in every case.
	 */
	public synchronized void display(boolean isForced) {
		synchronized (sCommandLock) {
			if (mCurrentCommand != null
					&& (!AgentUtil.isScreenLocked(mContext)
							|| mCurrentCommand.isShowOverKeyGuard())
					&& (isForced == false
							|| mCurrentCommand.isForced())) {
				mCurrentCommand.startDisplay();
			}
			stopCanceledCommands();
		}
	}

	// 登録済みのコマンドを再受信した場合にCallする。
	private synchronized void checkReloadCommand(IDisplayCommand newCommand, Intent intent) {
		synchronized (sCommandLock) {
			// Reload happens only if the re-received command is the one on screen and asks for it,
			// as DownloadCertCommand does: it gets the new intent and starts again.
			if (mCurrentCommand != null
					&& (TextUtils.equals(mCurrentCommand.getCommandName(), newCommand.getCommandName())
					&& newCommand.needActiveReload())) {
				mCurrentCommand.setCommandIntent(intent);
				// 強制的にリロードする。
				display(false);
				mListener.onRequiredStartDisplay();
			}
		}
	}
	
	private synchronized IDisplayCommand getNextCommand() {
		synchronized (sCommandLock) {
			IDisplayCommand bestCommand = null;
			for (IDisplayCommand command : mReservedCommandList) {
				// 優先度が同じ場合は先に登録されたコマンドが優先される。
				if (bestCommand == null || bestCommand.getPriority() < command.getPriority()) {
					bestCommand = command;
				}
			}
			return bestCommand;
		}
	}
	
	private synchronized void stopCanceledCommands() {
		synchronized (sCommandLock) {
			for (IDisplayCommand command : mClosedCommandList) {
				command.stopDisplay();
			}
			// Cleared after stopping so each closed command is stopped once.
			mClosedCommandList.clear();
		}
	}

	public synchronized void stopAll() {
		synchronized (sCommandLock) {
			// Every registered command is treated as closed but not yet stopped so its stopDisplay
			// runs; the listener is not notified.
			mClosedCommandList.addAll(mReservedCommandList);
			mReservedCommandList.clear();
			stopCanceledCommands();
			mCurrentCommand = null;
		}
	}
	
}
