/*
 * Watches the directory where the device saves screen captures, deletes each image written there
 * and tells a registered handler about it. onServiceStart asks ScreenCaptureSetting for the
 * device's capture info and starts a DirectoryMonitor, a FileObserver, on that info's saved
 * directory path. onServiceStop stops the monitor and drops queued notifications. The monitor's
 * onEvent deletes the file and posts a message carrying the deleted File, and onServiceMessage
 * later hands that File to the ScreenCaptureRestrictionHandler. A set of deleted files lets a
 * capture recreated under the same name be deleted once more without a second notification.
 */
package jp.co.telvezo.android.sdk.base.service.device.capture;

import android.os.FileObserver;
import android.os.Message;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import jp.co.telvezo.android.sdk.base.function.device.capture.ScreenCaptureSetting;
import jp.co.telvezo.android.sdk.base.function.device.capture.ScreenCaptureSetting.ScreenCaptureDeviceInfo;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

/**
 * This class is service for restricting a screen capture.
 */
public class ScreenCaptureRestrictionService extends Service {
  /** このクラス用のログタグ */
  private static final String TAG = ScreenCaptureRestrictionService.class.getName();

  // イベント定義
  /** 画面キャプチャが禁止されたを通知するイベント */
  private static final int SCREEN_CAPTURE_RESTRICTION_EVENT = 1;

  /** キャプチャ禁止フォルダを監視するクラス */
  private DirectoryMonitor mDirectoryMonitor;

  /** スクリーンキャプチャの禁止動作を行うコールバック */
  private ScreenCaptureRestrictionHandler mRestrictionHandler;


  /**
   * スクリーンキャプチャの禁止動作を行うコールバック。
   */
  public interface ScreenCaptureRestrictionHandler {
    /**
     * スクリーンキャプチャが禁止されたことを通知する
     * @param file 画像ファイル
     */
    public void onRestricted(File file);
  }

  /**
   * スクリーンキャプチャの禁止動作を行うコールバックを設定する。
   * 
   * @param handler コールバック
   */
  public void setScreenCaptureRestrictionHandler(ScreenCaptureRestrictionHandler handler) {
    SdkLog.i(TAG, "ENTER setScreenCaptureRestrictionHandler");
    // The handler is read when a restriction message is processed, not when the file is deleted,
    // so a handler set between the deletion and the message handling still receives it; with null,
    // deletions still happen but are only logged.
    mRestrictionHandler = handler;
  }

  /**
   * コンストラクタ。
   */
  public ScreenCaptureRestrictionService() {
    super("jp.co.telvezo.android.sdk.base.service.device.screencapture");
  }

  /**
   * 画面キャプチャ禁止方式に応じた画面キャプチャ監視を開始する。<br>
   * 画面キャプチャフォルダの設定では、画面キャプチャがそのフォルダに保存されることを
   * 報告するクラスを作成して、監視を開始する。
   * 
   * @return true=監視が開始された。
   */
  private boolean doStartMonitor() {
    boolean result = false;

    try {
      // 設定端末のキャプチャ禁止方式を調べる。
      ScreenCaptureDeviceInfo info = ScreenCaptureSetting.getScreenCaptureDeviceInfo();
      // A null info means there is no capture directory to watch, so no monitor is created and the
      // method returns false.
      if (info != null) {
        // キャプチャ禁止フォルダの監視を開始する。
        mDirectoryMonitor = new DirectoryMonitor(info);
        // The new observer receives only CLOSE_WRITE and CREATE events for the saved directory
        // path.
        mDirectoryMonitor.startWatching();
        SdkLog.i(TAG, "start monitoring to " + info.getSavedDirectoryPath());
        result = true;
      } else {
        SdkLog.i(TAG, "info is null.");
      }

    } catch (UnavailableException e) {
      // Both exception types are logged and swallowed, so onServiceStart reports a failed start by
      // returning false instead of throwing.
      SdkLog.w(TAG, e.getClass().getCanonicalName() + ":" + e.getMessage());
    } catch (UnsupportedOperationException e) {
      SdkLog.w(TAG, e.getClass().getCanonicalName() + ":" + e.getMessage());
    }

    return result;
  }

  /**
   * Requires mDirectoryMonitor to have been created by a successful doStartMonitor. Once the
   * observer stops, onEvent posts no more restriction messages.
   */
  private void doStopMonitor() {
    // 画面キャプチャフォルダ監視を停止する。
    mDirectoryMonitor.stopWatching();
  }

  /*
   * (非 Javadoc)
   * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceStart()
   */
  @Override
  protected boolean onServiceStart() {
    SdkLog.i(TAG, "onServiceStart");
    boolean ret = doStartMonitor();

    if (ret) {
      SdkLog.i(TAG, "doStartMonitor done.");
    } else {
      SdkLog.i(TAG, "doStartMonitor failed.");
    }

    return ret;
  }

  /**
   * スクリーンキャプチャ禁止キューに積まれているイベントを削除する。
   */
  private void doCancelRestrictionEvent() {
    // Called after the monitor stops, so notifications the observer already queued are dropped and
    // the handler is not called after the service has stopped.
    if (hasMessages(SCREEN_CAPTURE_RESTRICTION_EVENT)) {
      removeMessages(SCREEN_CAPTURE_RESTRICTION_EVENT);
      SdkLog.i(TAG, "pending messages found. cancelled.");
    } else {
      SdkLog.i(TAG, "no pending messages. ignored.");
    }
  }

  /*
   * (非 Javadoc)
   * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceStop()
   */
  @Override
  protected boolean onServiceStop() {
    SdkLog.i(TAG, "onServiceStop");
    doStopMonitor();
    doCancelRestrictionEvent();
    return true;
  }

  /**
   * 画像ファイル削除イベントをMessageHandleを使って発行する。
   * 
   * @param file 削除した画像ファイル
   */
  private void startNotifyRestrictionEvent(final File file) {
    // Only the File travels in the message; the what code routes it to doNotifyRestrictionEvent
    // through onServiceMessage.
    Message message = Message.obtain();
    message.what = SCREEN_CAPTURE_RESTRICTION_EVENT;
    message.obj = file;
    postMessage(message);
  }

  /**
   * スクリーンキャプチャの禁止動作を行うコールバッククラスにて、 スクリーンキャプチャが禁止された旨のイベントを報告する。
   * 
   * @param file 削除した画像ファイル
   */
  private void doNotifyRestrictionEvent(final File file) {
    if (mRestrictionHandler != null) {
      mRestrictionHandler.onRestricted(file);
    } else {
      SdkLog.w(TAG, "mRestrictionHandler is null. ignored.");
    }
  }

  /*
   * (非 Javadoc)
   * @see jp.co.telvezo.android.sdk.base.service.Service#onServiceMessage(android.os.Message)
   */
  @Override
  protected void onServiceMessage(Message msg) {
    switch (msg.what) {
    case SCREEN_CAPTURE_RESTRICTION_EVENT:
      doNotifyRestrictionEvent((File) msg.obj);
      break;
    default:
      SdkLog.w(TAG, "unknown event:" + msg.what);
    }
  }

  /**
   * キャプチャ禁止フォルダ監視を行うクラス
   */
  private final class DirectoryMonitor extends FileObserver {
    /** 端末のキャプチャ禁止方式 */
    private ScreenCaptureDeviceInfo mDeviceInfo;

    /** 画像を作成し、削除されたファイルを保持する */
    private Set<File> mDeletedFiles;

    public DirectoryMonitor(ScreenCaptureDeviceInfo info) {
      // FileObserver passes onEvent a path relative to the watched directory, which is why
      // createAbsolutePath has to rebuild the full path.
      super(info.getSavedDirectoryPath(), FileObserver.CLOSE_WRITE | FileObserver.CREATE);
      mDeviceInfo = info;
      mDeletedFiles = new HashSet<File>();
    }

    /**
     * 拡張子から画像ファイルかどうか調べる。
     * 
     * @param fileName ファイル名
     * @return ファイル名から画像ファイルならtrue
     */
    private boolean isImageFile(String fileName) {
      // True when the format string occurs anywhere in the name, not only at its end: with a
      // format of "png", both "a.png" and "a.png.tmp" match.
      return fileName.lastIndexOf(mDeviceInfo.getImageFormat()) != -1;
    }

    /**
     * 相対パスの画像ファイルから絶対パスの画像ファイルを生成する。
     * 
     * @param fileName 画像ファイル
     * @return 絶対パスの画像ファイル
     */
    private File createAbsolutePath(String fileName) {
      File filePath = new File(fileName);
      // getAbsolutePath first resolves the name against the process working directory, and the
      // result is appended to the saved directory path; with a working directory of "/", "a.png"
      // becomes the directory path followed by "/a.png".
      File absPath = new File(mDeviceInfo.getSavedDirectoryPath() + filePath.getAbsolutePath());
      return absPath;
    }

    /**
     * 画像ファイルを削除し、その画像ファイルを取り出す。<br>
     * 画像ファイルを削除できなければnull、画像ファイル以外のファイルがあればnullを返す。
     * 
     * @param fileName ファイル名
     * @return 画像ファイル（nullの場合あり）
     */
    public File doDeleteCapturedFile(String fileName) {
      if (isImageFile(fileName)) {
        // 画像ファイルを削除する。
        File absPath = createAbsolutePath(fileName);
        SdkLog.i(TAG, "delete the capture file:" + absPath.getAbsolutePath());
        // Returns the File only when the delete succeeded, so null covers both non-image names and
        // failed deletions.
        if (absPath.delete()) {
          // 削除した画像ファイルを取り出す。
          return absPath;
        } else {
          // 削除できなければnullを返す。
          SdkLog.i(TAG, "failed to delete capture file:" + fileName);
          return null;
        }
      } else {
        SdkLog.i(TAG, fileName + " is not image file.");
        return null;
      }
    }

    @Override
    public void onEvent(int event, String fileName) {
      SdkLog.i(TAG, "event=" + event + " path=" + fileName);
      // CREATE is tested first, so an event carrying both bits takes this branch. A creation only
      // matters for a path already deleted once; the entry is removed after one re-deletion, and
      // no notification is sent for it.
      if ((event & FileObserver.CREATE) != 0) {
        // 削除済みの画像ファイルが再作成されたので再度削除する。
        File absPath = createAbsolutePath(fileName);
        if (mDeletedFiles.contains(absPath)) {
          doDeleteCapturedFile(fileName);
          mDeletedFiles.remove(absPath);
        }
      } else if ((event & FileObserver.CLOSE_WRITE) != 0) {
        // フォルダに画像ファイルが１つでも書き込まれれば削除して通知する。
        File file = doDeleteCapturedFile(fileName);
        // A completed image write leads to deletion, one queued notification and a record of the
        // path, so a later CREATE of the same name is deleted again.
        if (file != null) {
          startNotifyRestrictionEvent(file);
          mDeletedFiles.add(file);
        }
      }
    }
  }
}
