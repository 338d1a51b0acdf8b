package jp.co.telvezo.bizagent.util;

import android.text.TextUtils;

/**
 * モデル名定数
 */
public class ModelNames {

    /*
     * WILLCOM・キャリア無し
     */

    /** WILLCOM／Kyocera／HONEY BEE／WX06K */
    public static final String WILLCOM_KYOCERA_HONEY_BEE_WX06K = "WX06K";

    /** KEIAN／KPD1080R */
    public static final String NA_KEIAN_KPD1080R = "KPD1080R V2";

    /** KEIAN／M1049S */
    public static final String NA_KEIAN_M1049S = "M1049S";

    /** KEIAN／M716S-PS */
    public static final String NA_KEIAN_M716S_PS = "M716S-PS";

    /** KEIAN／M716S PRO */
    public static final String NA_KEIAN_M716S_PRO = "M716S PRO";

    /** Lenovo／IdeaPad Tablet／K1 */
    public static final String NA_LENOVO_IDEAPAD_TABLET_K1 = "K1";

    /** 東芝／REGZA Tablet／AT703 */
    public static final String NA_TOSHIBA_REGZA_TABLET_AT703 = "AT703";

    /** Sanyo／TAB-A01 */
    public static final String NA_SANYO_TAB_A01 = "TAB-A01";

    /** TOSHIBA／FOLIO */
    public static final String NA_TOSHIBA_FOLIO = "TOSHIBA_FOLIO_AND_A";

    /** Sony Tablet S */
    public static final String NA_SONY_TABLET_S = "Sony Tablet S";

    /** Sony Tablet P */
    public static final String NA_SONY_TABLET_P = "Sony Tablet P";

    /** 富士通／FAR75A・FAR70A */
    public static final String NA_FUJITSU_FAR75A_FAR70A = "FAR7";

    /** Motorola／Motorola Xoom／MZ604 */
    public static final String NA_MOTOROLA_XOOM_MZ604 = "MZ604";

    /** Panasonic／Toughpad／JT-B1 */
    public static final String NA_PANASONIC_TOUGHPAD_JT_B1 = "JT-B1";

    /** Panasonic／Toughpad／FZ-A1 */
    public static final String NA_PANASONIC_TOUGHPAD_FZ_A1 = "FZ-A1B";

    /** HUAWEI／MediaPad T1 8.0 */
    public static final String NA_HUAWEI_MEDIA_PAD_T1_8_0 = "MediaPad T1 8.0";

    /** HTC／Desire */
    public static final String NA_HTC_DESIRE = "HTC Desire";

    /** NEC／LifeTouch */
    public static final String[] NA_NEC_LIFETOUCH = {
            "pine2", "D000-000001-S01"
    };

    /*
     * au
     */

    /**
     * au／ASUS／ETBW11A
     */
    public static final String AU_ASUS_ETBW11A = "ETBW11AA";

    /**
     * au／KYOCERA DIGNO／ISW11K
     */
    public static final String AU_KYOCERA_DIGNO = "ISW11K";

    /**
     * au／KYOCERA DIGNO／URBANO PROGRESSO
     */
    public static final String AU_KYOCERA_DIGNO_URBANO_PROGRESSO = "URBANO PROGRESSO";

    /**
     * au／KYOCERA TORQUE G02／KYV35
     */
    public static final String AU_KYOCERA_TORQUE_G02_KYV35 = "KYV35";

    /**
     * au／KYOCERA URBANO L01／KYY21
     */
    public static final String AU_KYOCERA_URBANO_L01_KYY21 = "KYY21";

    /**
     * au／FUJITSU ARROWS Z／ISW11F
     */
    public static final String AU_FUJITSU_ARROWS_Z_ISW11F = "ISW11F";

    /**
     * au／FUJITSU ARROWS Z／ISW13F
     */
    public static final String AU_FUJITSU_ARROWS_Z_ISW13F = "ISW13F";

    /**
     * au／HTC EVO 3D／ISW12HT
     */
    public static final String AU_HTC_HTC_EVO_3D_ISW12HT = "ISW12HT";

    /**
     * au／HTC J／ISW13HT
     */
    public static final String AU_HTC_HTC_J_ISW13HT = "ISW13HT";

    /**
     * au／LG Optimus X／IS11LG
     */
    public static final String AU_LG_OPTIMUS_X_IS11LG = "IS11LG";

    /**
     * au／TOSHIBA REGZA Phone／IS11T
     */
    public static final String AU_TOSHIBA_REGZA_PHONE_IS11T = "IS11T";

    /**
     * au／SAMSUNG GALAXY SII WiMAX／ISW11SC
     */
    public static final String AU_SAMSUNG_GALAXY_SII_WIMAX_ISW11SC = "ISW11SC";

    /**
     * au／SONY Xperia acro HD／IS12S
     */
    public static final String AU_SONY_XPERIA_ACRO_HD_IS12S = "IS12S";

    /**
     * au／SONY Xperia VL／SOL21
     */
    public static final String AU_SONY_XPERIA_VL_SOL21 = "SOL21";

    /**
     * au／SONY Xperia UL／SOL22
     */
    public static final String AU_SONY_XPERIA_UL_SOL22 = "SOL22";

    /**
     * au／MOTOROLA Xoom／MZ604
     */
    public static final String AU_MOTOROLA_XOOM_MZ604 = "MZ604";

    /**
     * au／SHARP AQUOS PHONE SERIE／ISW16SH
     */
    public static final String AU_SHARP_AQUOS_PHONE_SERIE_ISW16SH = "ISW16SH";

    /*
     * docomo
     */

    /**
     * docomo／SAMSUNG GALAXY S／SC-02B
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_S_SC02B = "SC-02B";

    /**
     * docomo／SAMSUNG GALAXY SII／SC-02C
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_SII_SC02C = "SC-02C";

    /**
     * docomo／SAMSUNG GALAXY SII LTE／SC-03D
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_SII_LTE_SC03D = "SC-03D";

    /**
     * docomo／SAMSUNG GALAXY Tab／SC-01C
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_TAB_SC01C = "SC-01C";

    /**
     * docomo／SAMSUNG GALAXY SIII／SC-06D
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_SIII_SC06D = "SC-06D";

    /**
     * docomo／ARROWS Tab F-05E
     */
    public static final String DOCOMO_FUJITSU_ARROWS_TAB_F05E = "F-05E";

    /**
     * docomo／ARROWS X F-02E
     */
    public static final String DOCOMO_FUJITSU_ARROWS_X_F02E = "F-02E";

    /**
     * docomo／ARROWS X LTE F-05D
     */
    public static final String DOCOMO_FUJITSU_ARROWS_X_LTE_F05D = "F-05D";

    /**
     * docomo／ARROWS NX F-06E
     */
    public static final String DOCOMO_FUJITSU_ARROWS_NX_F06E = "F-06E";

    /**
     * docomo／ARROWS μ F-07D
     */
    public static final String DOCOMO_FUJITSU_ARROWS_MU_F07D = "F-07D";

    /**
     * docomo／FUJITSU F-12D
     */
    public static final String DOCOMO_FUJITSU_F12D = "F-12D";

    /**
     * docomo／FUJITSU F-12C
     */
    public static final String DOCOMO_FUJITSU_F12C = "F-12C";

    /**
     * docomo／ARROWS Me F-11D
     */
    public static final String DOCOMO_FUJITSU_ARROWS_ME_F11D = "F-11D";

    /**
     * docomo／SAMSUNG GALAXY Note II／SC-02E
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_NOTE_II_SC02E = "SC-02E";

    /**
     * docomo／SHARP AQUOS PHONE／SH-12C
     */
    public static final String DOCOMO_SHARP_AQUOS_PHONE_SH12C = "SH-12C";

    /**
     * docomo／SHARP AQUOS PHONE ZETA／SH-02E
     */
    public static final String DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH02E = "SH-02E";

    /**
     * docomo／SHARP AQUOS PHONE ZETA／SH-06E
     */
    public static final String DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH06E = "SH-06E";

    /**
     * docomo／Panasonic ELUGA P／P-03E
     */
    public static final String DOCOMO_PANASONIC_ELUGA_P_P03E = "P-03E";

    /**
     * docomo／Panasonic P-07C
     */
    public static final String DOCOMO_PANASONIC_P07C = "P-07C";

    /**
     * docomo／Panasonic P-04D
     */
    public static final String DOCOMO_PANASONIC_P04D = "P-04D";

    /**
     * docomo／SONY Xperia A／SO-04E
     */
    public static final String DOCOMO_SONY_XPERIA_A_SO04E = "SO-04E";

    /**
     * docomo／SONY Xperia Z／SO-02E
     */
    public static final String DOCOMO_SONY_XPERIA_Z_SO02E = "SO-02E";

    /**
     * docomo／SONY Xperia AX／SO-01E
     */
    public static final String DOCOMO_SONY_XPERIA_AX_SO01E = "SO-01E";

    /**
     * docomo／SONY Xperia Tablet Z／SO-03E
     */
    public static final String DOCOMO_SONY_XPERIA_TABLET_Z_SO03E = "SO-03E";

    /**
     * docomo／LG Optimus G／L-01E
     */
    public static final String DOCOMO_LG_OPTIMUS_G_L01E = "L-01E";

    /**
     * docomo／LG Optimus it／L-05D
     */
    public static final String DOCOMO_LG_OPTIMUS_IT_L05D = "L-05D";

    /**
     * docomo／SAMSUNG GALAXY S4／SC-04E
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_S4_SC04E = "SC-04E";

    /**
     * docomo／TOSHIBA REGZA Phone／T-01D
     */
    public static final String DOCOMO_TOSHIBA_REGZA_PHONE_T01D = "T-01D";

    /**
     * docomo／NEC MEDIAS N-04C
     */
    public static final String DOCOMO_NEC_MEDIAS_N04C = "N-04C";

    /**
     * docomo／NEC MEDIAS WP N-06C
     */
    public static final String DOCOMO_NEC_MEDIAS_WP_N06C = "N-06C";

    /**
     * docomo／NEC MEDIAS PP N-01D
     */
    public static final String DOCOMO_NEC_MEDIAS_PP_N01D = "N-01D";

    /*
     * その他
     */

    /**
     * CASIO／V-T500-J
     */
    public static final String NA_CASIO_V_T500_J = "V-T500-J";

    /**
     * CASIO／V-T500-WJ
     */
    public static final String NA_CASIO_V_T500_WJ = "V-T500-WJ";

    /**
     * Sanyo TAB-A01 系のカスタムモデルか（モデル名の前方一致で判定）
     */
    public static final boolean isSanyoTabA01CustomModel(final String model) {
        // Null or empty returns false. Otherwise this is a prefix match, so "TAB-A01" and any
        // model name that begins with it both return true.
        return !TextUtils.isEmpty(model)
                && model.startsWith(NA_SANYO_TAB_A01);
    }
}
