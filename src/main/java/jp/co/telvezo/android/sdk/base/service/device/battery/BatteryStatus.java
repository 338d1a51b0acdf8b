package jp.co.telvezo.android.sdk.base.service.device.battery;

/**
 * バッテリー状態通知クラスです。<br>
 */
public class BatteryStatus {
    /**
     * インスタンス変数
     */
    final BatteryHealth mHealth; // バッテリーの状態
    final int mIconSmall; // 小タイプの充電ステータスアイコン
    /**
     * Meaningful only against mScale; 30 with scale 60 is 50 percent.
     */
    final int mLevel; // 充電レベル
    final Plugged mPlugged; // 充電方法
    final Present mPresent; // バッテリー有無
    /**
     * 0 when the broadcast lacked the extra, so check before dividing by it.
     */
    final int mScale; // 最大レベル
    final Status mStatus; // バッテリー充電ステータス
    /**
     * Null when the broadcast carries no technology extra.
     */
    final String mTechnology; // バッテリー技術
    /**
     * In tenths of a degree Celsius; 285 means 28.5 degrees.
     */
    final int mTemperature; // 温度
    /**
     * In millivolts; 4150 means 4.15 V.
     */
    final int mVoltage; // 現在の電圧

    /**
     * バッテリーの状態
     */
    public enum BatteryHealth {
        COLD,
        DEAD,
        GOOD,
        OVERHEAT,
        OVER_VOLTAGE,
        /**
         * Also covers raw health codes the receiver does not recognise.
         */
        UNKNOWN,
        UNSPECIFIED_FAILURE
    }

    /**
     * バッテリーの充電方法
     */
    public enum Plugged {
        AC,
        USB,
        /**
         * Also used when not plugged in at all, since only AC and USB are mapped.
         */
        UNKNOWN
    }

    /**
     * バッテリー有無
     */
    public enum Present {
        NOT_EXIST,
        EXIST
    }

    /**
     * バッテリー充電ステータス
     */
    public enum Status {
        CHARGING,
        DISCHARGING,
        FULL,
        NOT_CHARGING,
        UNKNOWN
    }

    /**
     * コンストラクタ。
     * 
     * @param health バッテリーの状態
     * @param iconSmall 小タイプの充電ステータスアイコン
     * @param level 充電レベル
     * @param plugged 充電方法
     * @param present バッテリー有無
     * @param scale 最大レベル
     * @param status バッテリー充電ステータス
     * @param technology バッテリー技術
     * @param temperature 温度
     * @param voltage 現在の電圧
     */
    public BatteryStatus(BatteryHealth health, int iconSmall, int level, Plugged plugged,
            Present present, int scale, Status status,
            String technology, int temperature, int voltage) {
        // インスタンス変数の初期化
        mHealth = health;
        // Values are stored unchecked and never change after construction.
        mIconSmall = iconSmall;
        mLevel = level;
        mPlugged = plugged;
        mPresent = present;
        mScale = scale;
        mStatus = status;
        mTechnology = technology;
        mTemperature = temperature;
        mVoltage = voltage;
    }

    /**
     * バッテリーの状態を取得します。
     *
     * @return バッテリーの状態
     */
    public BatteryHealth getHealth() {
        return mHealth;
    }

    /**
     * 小タイプの充電ステータスアイコンを取得します。
     *
     * @return 小タイプの充電ステータスアイコン
     */
    public int getIconSmall() {
        return mIconSmall;
    }

    /**
     * 充電レベルを取得します。
     *
     * @return 充電レベル
     */
    public int getLevel() {
        return mLevel;
    }

    /**
     * 充電方法を取得します。
     *
     * @return 充電方法
     */
    public Plugged getPlugged() {
        return mPlugged;
    }

    /**
     * バッテリー有無を取得します。
     *
     * @return バッテリー有無
     */
    public Present getPresent() {
        return mPresent;
    }

    /**
     * 最大レベルを取得します。
     *
     * @return 最大レベル
     */
    public int getScale() {
        return mScale;
    }

    /**
     * バッテリー充電ステータスを取得します。
     *
     * @return バッテリー充電ステータス
     */
    public Status getStatus() {
        return mStatus;
    }

    /**
     * バッテリー技術を取得します。
     *
     * @return バッテリー技術
     */
    public String getTechnology() {
        return mTechnology;
    }

    /**
     * 温度を取得します。
     *
     * @return 温度
     */
    public int getTemperature() {
        return mTemperature;
    }

    /**
     * 現在の電圧を取得します。
     *
     * @return 現在の電圧
     */
    public int getVoltage() {
        return mVoltage;
    }
}
