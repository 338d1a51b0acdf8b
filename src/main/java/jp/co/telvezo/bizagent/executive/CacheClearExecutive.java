/*
 * Stores cache-clear commands received from the server and runs them. Each execute saves a new
 * setting only when a property value is present. It then always deletes executed commands and runs
 * the cache-clear command, so pending commands still run on cycles with no new setting.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.CacheClearController;
import jp.co.telvezo.bizagent.webapi.CacheClearSetting;

/**
 * 各種キャッシュ削除を実行するExecutive クラス
 */
public class CacheClearExecutive extends Executive {

    private CacheClearController controller;

    public CacheClearExecutive(Context context) {
        super(context);
        controller = new CacheClearController(context);
    }

    @Override
    public void initialize() {}

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        Map<String, Object> cacheClearProperty = getPropertyValuePossibleNull();
        if (cacheClearProperty != null) {
            CacheClearSetting cacheClearSetting = new CacheClearSetting(cacheClearProperty);
            controller.saveSetting(cacheClearSetting);
        }
        controller.deleteExecutedCommands();
        controller.executeCacheClearCommand();
    }

    @Override
    public String getKey() {
        return "{BD834AD4-8802-4C89-8F8F-8288D6A1D5CA}";
    }

}
