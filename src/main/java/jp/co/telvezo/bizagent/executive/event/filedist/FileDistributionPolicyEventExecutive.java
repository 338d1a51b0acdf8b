/*
 * Fetches the content-distribution policy log from FileDistributionController as an AgentProperty
 * array when execute runs, and hands it to the base class's putLogProperty. Periodic runs go
 * through the base class's periodicPush, the same route as the other event executives. initialize
 * has no work.
 */
package jp.co.telvezo.bizagent.executive.event.filedist;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.filedist.FileDistributionController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.event.filedist.FileDistributionPolicyEvent;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * コンテンツ配信ポリシーログエグゼキュータ
 */
public class FileDistributionPolicyEventExecutive extends Executive {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public FileDistributionPolicyEventExecutive(Context context) {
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
        AgentProperty[] sequence = FileDistributionController.getFileDistributionPolicyLog(getContext());
        putLogProperty(sequence);
    }

    /**
     * Getter メソッド プロパティ認証用キーの取得を行います。
     *
     * @return プロパティ認証キー
     */
    @Override
    public String getKey() {
        // Unlike the other event executives, which return fixed braced strings, this key comes
        // from the simple name of FileDistributionPolicyEvent, so renaming that class changes the
        // key.
        return FileDistributionPolicyEvent.class.getSimpleName();
    }
}
