/*
 * Fetches the content-distribution server setting log as an EventSequence from
 * FileDistributionController each time execute runs, and stores it with putLogProperty. Periodic
 * runs use periodicPush, and initialize is empty.
 */
package jp.co.telvezo.bizagent.executive.event.filedist.external;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.filedist.FileDistributionController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * コンテンツ配信サーバー設定イベントのエグゼキュータ
 */
public class FileDistributionServerSettingEventExecutive extends Executive {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public FileDistributionServerSettingEventExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {

        // ログを取得してセットする
        EventSequence sequence = FileDistributionController.getFileDistributionServerSettingLog(getContext());
        putLogProperty(sequence);
    }

    /**
     * Getter メソッド プロパティ認証用キーの取得を行います。
     *
     * @return プロパティ認証キー
     */
    @Override
    public String getKey() {
        // A constant key returned as is; it is separate from the key of the other
        // file-distribution setting executive.
        return "{99B6EAC7-2A34-4B44-8598-25933AF00731}";
    }
}
