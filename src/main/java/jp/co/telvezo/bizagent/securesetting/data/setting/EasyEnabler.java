/*
 * Base for a switch that mirrors a system state: resume registers this object as a broadcast
 * receiver with the subclass's filter and as the button's listener, and pause removes both. User
 * toggles reach actOnCheckedChanged, while subclasses push system state back onto the button
 * through setSwitchChecked and setSwitchEnabled. The mButtonStateChanging flag keeps those
 * programmatic updates from being taken as user input.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

/**
 * イージー設定の基底クラス
 */
public abstract class EasyEnabler extends BroadcastReceiver implements
        CompoundButton.OnCheckedChangeListener {

        private final Context mContext;

        private final CompoundButton mButton;

        /**
         * True only while setSwitchChecked is changing the button, so onCheckedChanged ignores the
         * callback it causes.
         */
        private boolean mButtonStateChanging;

        /**
         * コンストラクタ
         */
        public EasyEnabler(Context context, CompoundButton button) {
                mContext = context;
                mButton = button;
        }

        /**
         * 有効状態にする
         */
        public final void resume() {
                ContextCompat.registerReceiver(mContext, this, getIntentFilter(),
                        ContextCompat.RECEIVER_EXPORTED);
                mButton.setOnCheckedChangeListener(this);
        }

        /**
         * 無効状態にする
         */
        public final void pause() {
                // pause must follow a matching resume; unregistering a receiver that is not
                // registered throws IllegalArgumentException.
                mContext.unregisterReceiver(this);
                mButton.setOnCheckedChangeListener(null);
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
                // Skips changes caused by setSwitchChecked, which would otherwise feed the
                // subclass its own update as a user toggle.
                if (mButtonStateChanging) {
                        return;
                }
                actOnCheckedChanged(buttonView, isChecked);
        }

        /**
         * Contextの取得
         *
         * @return Context
         */
        protected final Context getContext() {
                return mContext;
        }

        /**
         * 変更済みのイベント
         *
         * @param buttonView {@link
         * CompoundButton#setOnCheckedChangeListener(CompoundButton$OnCheckedChangeListener)}.
         * @param isChecked  {@link 
         * CompoundButton#setOnCheckedChangeListener(CompoundButton$OnCheckedChangeListener)}.
         */
        protected abstract void actOnCheckedChanged(CompoundButton buttonView,
                boolean isChecked);

        /**
         * 表示状態を設定する
         *
         * @param isChecked 新しく設定する状態
         */
        protected final void setSwitchChecked(boolean isChecked) {
                // Acts only on a real change; setChecked notifies listeners synchronously, so the
                // flag is set around it and cleared right after.
                if (isChecked != mButton.isChecked()) {
                        mButtonStateChanging = true;
                        mButton.setChecked(isChecked);
                        mButtonStateChanging = false;
                }
        }

        /**
         * スイッチを使用できるか設定する
         *
         * @param Enabled 新しく設定する状態
         */
        protected final void setSwitchEnabled(boolean Enabled) {
                mButton.setEnabled(Enabled);
        }

        /**
         * 有効になっているレシーバーフィルター
         */
        protected abstract IntentFilter getIntentFilter();

        /**
         * 機内モード
         *
         * @return 機内モードの場合true
         */
        public static boolean isAirplaneMode(Context context) {
                // Reads the airplane-mode value with 0 as the default, so a missing entry counts
                // as off and any nonzero value as on.
                return Settings.System.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
}
