package jp.co.telvezo.bizagent.securesetting.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * フックアクティビティの基底クラス.<br />
 * マニフェストで宣言したタスクアフィニティのタスク上で、渡されたインテントの画面を起動して終了する.
 */
public abstract class AffinityToActivity extends Activity {

    /** 起動対象のインテントを示す Extra 情報のキー。キーに対応する値は Intent 型。 */
    public static final String EXTRA_INTENT = "jp.co.telvezo.bizagent.setting.intent.extra.INTENT";

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 自身のタスクの上に対象の画面を起動する
        Intent target = getIntent().getParcelableExtra(EXTRA_INTENT);
        if (target != null) {
            try {
                startActivity(target);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
