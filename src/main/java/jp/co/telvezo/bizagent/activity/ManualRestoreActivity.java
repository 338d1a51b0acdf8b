/*
 * Lets the user enter a restore code in three text fields and asks the bound agent service to
 * restore content with it. onStart binds the service through agentConnection, and onResume
 * inflates the layout and fits the fields with character and length filters. onRestore checks that
 * the code has 3, 3 and 4 characters, checks the contacts permission and hands the joined code to
 * a ManualRestoreTask. The task reports back through restoreTaskListener, which closes the
 * progress dialog and builds a result dialog. That dialog is shown at once if the window has
 * focus, or later from onWindowFocusChanged, and confirming a successful result finishes the
 * activity.
 */
package jp.co.telvezo.bizagent.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.backup.SmartBackupResult;
import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.main.IOptimalAgentService;
import jp.co.telvezo.bizagent.main.OptimalAgentService;

/**
 * マニュアルリストアのアクティビティ
 */
public class ManualRestoreActivity extends AppCompatActivity {

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; only
	 * its equality matters.
	 */
	private static final int REQUEST_CODE_PERMISSION_WRITE_CONTACTS_FOR_RESTORE = 0;

	/** OptimalAgentへのBind済フラグ */
	private boolean isBound = false;
	/** Agentのバインダー */
	private IOptimalAgentService agentService;

	/**
	 * Non-null while a restore task runs. startRestore uses it to refuse a second task, and
	 * finishRestore and onDestroy cancel and clear it.
	 */
	private ProgressDialog progressDialog = null;

	/** リストア結果ダイアログ */
	private Dialog restoreResultDialog = null;
	/** リストア成功 */
	private boolean restoreSuccess;

	/** リストアコード（1つ目）*/
	private EditText codePartEdit1 = null;
	/** リストアコード（2つ目）*/
	private EditText codePartEdit2 = null;
	/** リストアコード（3つ目）*/
	private EditText codePartEdit3 = null;

	/**
	 * Created in onCreate from the application context and released in onDestroy;
	 * verifyRestoreCode uses it to show the length error.
	 */
	private ToastWrapper mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mToast = new ToastWrapper(getApplicationContext());
	}

	@Override
	protected void onStart() {

		super.onStart();
		// 起動時にバインドする
		if (!isBound) {
			// isBound becomes true once bindService succeeds and false on destroy.
			bindAgentService();
		}
	}

	/**
	 * OptimalAgentバインド
	 */
	private void bindAgentService() {

		// OptimalAgentへBind
		final Intent bindIntent = AgentIntents.getBinder(this, OptimalAgentService.class);
		// bindService returns whether the bind request was accepted; onServiceConnected later sets
		// the flag again and fills agentService.
		isBound = this.bindService(bindIntent, agentConnection, Service.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The layout is set again on every resume, so the code fields are new views each time and
		// makeRestoreCodeEdit below must reattach their filters.
		setContentView(R.layout.restore);

		// With decor fitting turned off, content draws under the system bars, so the listener pads
		// the decor view by the bar insets on each side.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInsets) -> {
			v.setPadding(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
					windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
					windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
					windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
			// The insets are returned unconsumed so child views still receive them.
			return windowInsets;
		});

		final Toolbar toolbar = findViewById(R.id.restore_toolbar);
		setSupportActionBar(toolbar);

		// リストアコード入力エリア初期化
		makeRestoreCodeEdit();
	}

	@Override
	protected void onDestroy() {

		// リストア処理中ダイアログ削除
		if (progressDialog != null) {
			// Cancelling dismisses the dialog before the activity's window goes away.
			progressDialog.cancel();
			progressDialog = null;
		}

		// リストア結果ダイアログクリックリスナ削除
		if (restoreFinishClickListener != null) {
			restoreFinishClickListener = null;
		}

		// リストアコード入力エリア削除
		if (codePartEdit1 != null) {
			codePartEdit1 = null;
		}
		if (codePartEdit2 != null) {
			codePartEdit2 = null;
		}
		if (codePartEdit3 != null) {
			codePartEdit3 = null;
		}

		if (mToast != null) {
			mToast.cleanUp();
			mToast = null;
		}

		// OptimalAgentサービス解除
		if (isBound) {
			// Unbind only when bound, since unbinding a connection that is not registered throws
			// IllegalArgumentException.
			this.unbindService(agentConnection);
			agentConnection = null;
			isBound = false;
		}

		super.onDestroy();
	}

	/**
	 * リストアボタン押下時の処理
	 *
	 * @param view
	 */
	public void onRestore(View view) {

		// Cleared before each attempt, so the OK listener finishes the activity only after a
		// success in this attempt.
		restoreSuccess = false;

		// リストアコード妥当性チェック
		if (!verifyRestoreCode()) {
			return;
		}

		// 権限チェック
		final AgentPermissionController controller = new AgentPermissionController(this);
		// With the permission held the restore starts now; otherwise it starts from
		// onRequestPermissionsResult once the user answers the prompt.
		if (controller.checkContactPermission()) {
			startRestore(getRestoreCode());
		} else {
			requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
					REQUEST_CODE_PERMISSION_WRITE_CONTACTS_FOR_RESTORE);
		}
	}

	/**
	 * リストアコード妥当性チェック
	 *
	 * return 妥当：true 妥当でない：false
	 */
	private boolean verifyRestoreCode() {

		// The fields are looked up again from the current layout and stored back into the members.
		codePartEdit1 =  findViewById(R.id.RestoreCodePartEdit1);
		codePartEdit2 =  findViewById(R.id.RestoreCodePartEdit2);
		codePartEdit3 =  findViewById(R.id.RestoreCodePartEdit3);

		final String codePart1 = codePartEdit1.getText().toString();
		final String codePart2 = codePartEdit2.getText().toString();
		final String codePart3 = codePartEdit3.getText().toString();

		// それぞれの入力文字数が正しいかチェック
		if (checkTextLength(codePart1, 3) &&
				checkTextLength(codePart2, 3) &&
				checkTextLength(codePart3, 4)) {
			// Only exact lengths of 3, 3 and 4 pass. A field with 2 characters or an empty field
			// fails, and the length filters stop any field from going over its limit.
			return true;
		}

		// エラー
		final String errMessage = getString(R.string.restore_error_restore_code_length_message);
		ToastWrapper.DialogParam dialogParam = new ToastWrapper.DialogParam(this, errMessage, getString(R.string.restore_error_title));
		// Shows the length error and returns false, so onRestore stops without starting a restore.
		mToast.showShortLengthToast(errMessage, null, dialogParam);
		return false;
	}

	/**
	 * リストアコード取得
	 *
	 * return 連結した文字列
	 */
	private String getRestoreCode() {

		codePartEdit1 =  findViewById(R.id.RestoreCodePartEdit1);
		codePartEdit2 =  findViewById(R.id.RestoreCodePartEdit2);
		codePartEdit3 =  findViewById(R.id.RestoreCodePartEdit3);

		final String codePart1 = codePartEdit1.getText().toString();
		final String codePart2 = codePartEdit2.getText().toString();
		final String codePart3 = codePartEdit3.getText().toString();

		// Joins the parts with no separator; for example abc, 123 and de45 give abc123de45, which
		// becomes the task's parameter.
		return codePart1 + codePart2 + codePart3;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {

		if (requestCode == REQUEST_CODE_PERMISSION_WRITE_CONTACTS_FOR_RESTORE) {
			// The restore starts whatever the answer was. The toast below is shown in addition
			// when the grant was denied, or when grantResults is empty because the request was
			// interrupted.
			startRestore(getRestoreCode());

			if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				new ToastWrapper(getApplicationContext())
						.showLongLengthToast(getString(R.string.permission_toast_msg_restore_contacts));
			}
		}
	}

	/**
	 * リストア処理中メッセージダイアログ作成
	 *
	 * @return リストア処理中メッセージ
	 */
	private ProgressDialog makeRestoreProgressDialog() {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.restore_considening_message));
		// Not cancelable, so the back key cannot dismiss it while the task runs; only
		// finishRestore or onDestroy remove it.
		dialog.setCancelable(false);

		return dialog;

	}

	/** リストアコードをEditTextで作成する */
	private void makeRestoreCodeEdit() {

		// These lengths match the ones verifyRestoreCode checks, so a field that is full has
		// exactly the valid length.
		codePartEdit1 = makeRestoreCodePartEdit(R.id.RestoreCodePartEdit1, 3);
		codePartEdit2 = makeRestoreCodePartEdit(R.id.RestoreCodePartEdit2, 3);
		codePartEdit3 = makeRestoreCodePartEdit(R.id.RestoreCodePartEdit3, 4);

		// 入力監視Watcherを設定
		codePartEdit1.addTextChangedListener(new EditTextFilledWatcher(3, codePartEdit2));
		// Each watcher is given its own field's length and the field that follows; the third field
		// has no follower and gets no watcher.
		codePartEdit2.addTextChangedListener(new EditTextFilledWatcher(3, codePartEdit3));
	}

	/**
	 * リストアコード入力エリアを作成する
	 *
	 * @param id 入力エリアのID
	 * @param length 入力可能な文字数
	 */
	private EditText makeRestoreCodePartEdit(int id, int length) {

		EditText codePartEdit =  findViewById(id);
		// The character filter runs first, and the length filter then trims what is left to the
		// field's limit.
		codePartEdit.setFilters(new InputFilter[] { new RestoreCodeFilter(), new InputFilter.LengthFilter(length) });

		return codePartEdit;
	}

	/**
	 * テキスト長さチェック
	 *
	 * @param text
	 * @param length
	 * @return
	 */
	private boolean checkTextLength(String text, int length){

		if (text == null) {
			return false;
		}

		// Null or any length other than the expected one fails; for example, "ab" checked against
		// 3 returns false.
		if (text.length() != length) {
			return false;
		}

		return true;
	}

	/**
	 * OptimalAgentServiceのコネクション
	 */
	private ServiceConnection agentConnection = new ServiceConnection() {

		/**
		 * AgentService切断時の処理
		 * @param name 対象クラス
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {

			// A task started after this receives a null binder. Its call then throws
			// NullPointerException, which the task catches and reports as a null result, and that
			// result is shown as the general error.
			agentService = null;
		}

		/**
		 * AgentService接続時の処理
		 * @param name 対象クラス
		 * @param serviceRaw バインダ
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder serviceRaw) {

			// Converts the raw binder into the AIDL interface: the local object for a service in
			// the same process, otherwise a proxy.
			agentService = IOptimalAgentService.Stub.asInterface(serviceRaw);
			isBound = true;
		}

	};

	/**
	 * リストア処理を開始
	 *
	 * @param restoreCode リストアコード
	 */
	private void startRestore(String restoreCode) {

		// リストア処理多重起動防止
		if (progressDialog != null) {
			// A second tap while a restore is running is ignored because the progress dialog is
			// still set.
			return;
		}

		progressDialog = makeRestoreProgressDialog();
		progressDialog.show();

		// The task receives the application context, the binder as it stands now, and the listener
		// that calls finishRestore.
		final ManualRestoreTask task = new ManualRestoreTask(getApplicationContext(), agentService, restoreTaskListener);
		// execute runs doInBackground off the main thread and delivers the result to the listener
		// on the main thread.
		task.execute(restoreCode);
	}

	/** リストアタスクのリスナ */
	private ManualRestoreTask.ManualRestoreTaskListener restoreTaskListener = new ManualRestoreTask.ManualRestoreTaskListener() {

		@Override
		public void onResult(SmartBackupResult result) {

			finishRestore(result);
		}

	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Shows a result dialog that finishRestore held back because the window lacked focus, then
		// clears the field so the dialog is shown only once.
		if (hasFocus && restoreResultDialog != null) {
			restoreResultDialog.show();
			restoreResultDialog = null;
		}

	}

	/**
	 * リストア処理終了
	 */
	private void finishRestore(SmartBackupResult result) {

		// リストア処理中ダイアログ削除
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}

		// 結果がない場合はエラー扱い
		int resultCode = (result != null) ? result.getResult() : 1;

		// A null result maps to 1 and falls to the default error dialog; 2 gives the success
		// dialog and 3 gives the no-content message.
		switch (resultCode) {
			// 成功
			case 2 :
				restoreResultDialog = makeRestoreResultDialog(getString(R.string.restore_success_title),
								getString(R.string.restore_success_message));
				// Read by restoreFinishClickListener, so that confirming the dialog finishes the
				// activity.
				restoreSuccess = true;
				break;

			// リストア対象なし
			case 3 :
				restoreResultDialog =  makeRestoreResultDialog(getString(R.string.restore_error_title),
								getString(R.string.restore_error_no_content_message));
				break;

			default:
				restoreResultDialog =  makeRestoreResultDialog(getString(R.string.restore_error_title),
								getString(R.string.restore_error_message));
				break;
		}

		// Without focus, the dialog stays in restoreResultDialog until onWindowFocusChanged
		// reports focus.
		if (hasWindowFocus()) {
			restoreResultDialog.show();
			restoreResultDialog = null;
		}

	}

	/** リストア結果ダイアログクリックリスナ */
	private DialogInterface.OnClickListener restoreFinishClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.cancel();

			// リストア成功の場合はアクティビティを終了する
			if (restoreSuccess) {
				// Any other result leaves the activity open, so the user can edit the code and try
				// again.
				finish();
			}
		}

	};

	/**
	 * リストア結果ダイアログ作成
	 *
	 * @param title タイトル
	 * @param message メッセージ
	 * @return リストア結果ダイアログ
	 */
	private Dialog makeRestoreResultDialog(String title, String message) {

		Dialog restoreResultDialog = new AlertDialog.Builder(this)
							.setTitle(title)
							.setMessage(message)
							.setPositiveButton(R.string.ok, restoreFinishClickListener)
							.create();
		// Touching outside does not dismiss it, so the user goes through the OK button and its
		// listener.
		restoreResultDialog.setCanceledOnTouchOutside(false);

		return restoreResultDialog;
	}

	/** リストアコード入力可能文字のフィルター */
	private class RestoreCodeFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Accepts an inserted chunk only if every character is a lowercase ASCII letter or
			// digit; otherwise the whole chunk is dropped, so "ab1" passes and "aB1" inserts
			// nothing. A deletion has an empty source, which also returns an empty replacement, so
			// deleting still works.
			if (source.toString().matches("^[a-z0-9]+$")) {
				return source;
			} else {
				return "";
			}
		}
	}

	/** EditTextの入力監視Watcher（処理なし） */
	private class EditTextFilledWatcher implements TextWatcher {
		private int length;
		private View nextView;

		public EditTextFilledWatcher(int length, View nextView) {
			this.length = length;
			this.nextView = nextView;
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	}
}
