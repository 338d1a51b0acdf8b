/*
 * Extends AffinityToActivity and adds only a public AFFINITY constant.
 */
package jp.co.telvezo.bizagent.securesetting.activity;

public class HookActivity extends AffinityToActivity {

    /** 空のString。*/
    public static final String AFFINITY = "";
}
