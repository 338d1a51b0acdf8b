/*
 * Collects environment-migration switching events as an EventSequence and passes them to
 * putLogProperty. Unlike the static controller calls in the other event executives, the log comes
 * from a SwitchingEventController instance that belongs to this executive. Periodic runs use
 * periodicPush.
 */
package jp.co.telvezo.bizagent.executive.event.migration;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.SwitchingEventController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * 環境移行設定イベントのエグゼキュータ
 */
public class SwitchingEventExecutive extends Executive {

    private final SwitchingEventController controller;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public SwitchingEventExecutive(Context context) {
        super(context);
        // Created after super(context) so that getContext() is usable. The same controller
        // instance serves every later execute call.
        this.controller = new SwitchingEventController(getContext());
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
        EventSequence sequence = this.controller.getSwitchingEventLog();
        putLogProperty(sequence);
    }

    /**
     * Getter メソッド プロパティ認証用キーの取得を行います。
     *
     * @return プロパティ認証キー
     */
    @Override
    public String getKey() {
        return "{7A9B6A3A-3DA8-43B7-8EA2-EBC3E10F8D82}";
    }
}
