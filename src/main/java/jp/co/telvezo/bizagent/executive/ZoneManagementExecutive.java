/*
 * Base for executives whose setting can differ per policy. Each subclass's maps are stored in
 * SettingsTable by its key and a policy GUID, and "default_guid" holds the server-sent default.
 * execute either seeds that default from a property already recorded as applied, or hands off to
 * doExecute. onPolicyChanged stores the new GUID and gives doChange that policy's map, which is
 * never null. Both methods are synchronized on the instance, so a policy switch and an execute
 * never run at the same time on one executive.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.setting.zone.SettingsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.SettingsTable;
import jp.co.telvezo.bizagent.observer.zone.PolicyObserver;
import jp.co.telvezo.bizagent.provider.AgentPropertyProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * ゾーン管理処理
 *
 * <H2>ゾーン管理とは?</H2>
 * エージェントでは各適用(設定)機能ごとに設定(アプリケーションプロパティから得られる多数の設定)を
 * デフォルト設定を含めて、複数個保持しています。
 * この複数の設定を保持するものをSettings, 複数ある各設定項目をSettingと呼び、デフォルト設定を
 * 含めるとSettingのGUID個数は常に1以上です。
 * 一方で1つの設定機能はすべて何れかのSettingをある時点では利用します。この利用するSettingを
 * これ以降、適用設定と呼ぶことにします。
 * この適用設定をどのタイミングでどのように切り替えるのかの制御を行うのが本機能の役割です。
 *
 * <H2>本クラスの実装方針</H2>
 * 各サブクラスの設定はSettingsTableにKeyとPolicyGuidで保存され、
 * その都度現在の適用設定を取得します。
 *
 */
public abstract class ZoneManagementExecutive extends Executive implements PolicyObserver {

    /**
     * ポリシーGUID
     */
    private String mPolicyGuid = null;
    
    /**
     * デフォルト設定が設定済みか
     */
    private boolean mHasDefaultSetting = false;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param policyGuid ポリシーGUID
     */
    ZoneManagementExecutive(Context context,
                                   String policyGuid) {
        super(context);
        mPolicyGuid = policyGuid;
    }

    /**
     * ポリシーGUIDを返す.
     * @return ポリシーGUID
     */
    public String getPolicyGuid() {
        return this.mPolicyGuid;
    }

    /**
     * ポリシーGUIDを設定.
     * @param policyGuid ポリシーGUID
     */
    public void setPolicyGuid(String policyGuid){
        this.mPolicyGuid = policyGuid;
    }


    public boolean isDefault(){
        // Compares against the literal the subclasses pass to the constructor; a null GUID yields
        // false.
        return "default_guid".equals(mPolicyGuid);
    }

    /**
     * 現在の適用設定を取得する。
     * @return デフォルト設定もしくは現在のポリシー設定
     */
    protected Map<String, Object> getCurrentPolicyValue() {
        return  getPolicySetting(mPolicyGuid);
    }

    @Override
    public final synchronized void execute() {
        // Seeding is tried only while no default is known; once one exists, every call goes to
        // doExecute.
        if (!hasDefaultSetting()){
            // 該当項目の値を保持しているかどうかはデフォルト設定の有無によって
            // 判断する
            AgentProperty property = this.getProperty();
            if ((property != null)
                    && AgentPropertyProvider.isAppliedSettings(getContext(), getKey(), property.getHash())){
                mHasDefaultSetting = saveDefaultSetting(property.getValue());
                if (isDefault()){
                    // ポリシー未設定状態からの遷移(初回適用)をdoChange()を通して実行
                    onPolicyChanged("default_guid");
                }
                // Returns without calling doExecute, so the subclass's apply-result recording does
                // not run on a seeding call.
                return;
            }
        }
        doExecute();
    }

    @Override
    public final synchronized void onPolicyChanged(String policyGuid) {
        mPolicyGuid = policyGuid;
                Map<String, Object> settings = getPolicySetting(mPolicyGuid);
                if (settings == null){
                    // 未設定時はgetPolicySettingがnullを返すため、
                    // EmptyMapへの差し替えを行う。
                    settings = Collections.emptyMap();
                }
                doChange(settings);
    }
    
    /**
     * プロパティ取得時の適用処理.
     */
    protected abstract void doExecute();

    /**
     * 適用設定切替時の処理.
     * @param settings 適用設定
     */
    protected abstract void doChange(Map<String, Object> settings);
    
    protected boolean saveDefaultSetting(Map<String, Object> settings) {
        SettingsEntity.SettingEntity param = new SettingsEntity.SettingEntity("default_guid");
        param.setKey(getKey());
        param.setValue(settings);
        // Always writes under default_guid whatever the current policy, and returns the write
        // outcome, which subclasses turn into apply result 2 or 1.
        return SettingsTable.set(getContext(), param);
    }

    /**
     * 指定ポリシーの適用設定を取得.
     * @param policyGuid ポリシーGUID
     * @return 適用設定。未登録の場合はnull
     */
    protected Map<String, Object> getPolicySetting(final String policyGuid) {
        SettingsEntity.SettingEntity setting = SettingsTable.get(getContext(), policyGuid, getKey());
        // There are three outcomes: null when no row exists, an empty map when the row's value is
        // null, and otherwise the stored map.
        return (setting != null)
                ? (setting.getValue() != null
                    ? setting.getValue()
                    : Collections.<String, Object>emptyMap())
                : null;
    }
    
    protected boolean hasDefaultSetting() {
        if (!mHasDefaultSetting){
            // Only a found default is cached; a missing one is looked up again on the next call.
            mHasDefaultSetting = (getPolicySetting("default_guid") != null);
        }
        return mHasDefaultSetting;
    }
}
