/*
 * Holds seven optional minimum-count password rules as nullable Integer fields and converts them
 * to and from a string-keyed Map through the IDataMapper methods. The Map constructor and
 * setFromDataMap read each rule with DataMapUtil. toDataMap writes each field back under the same
 * seven key constants, so both directions must be kept in step. Getters and setters give direct
 * access to the fields. No method checks ranges or relations between the counts, so a null field
 * is the only marker for an absent rule.
 */
package jp.co.telvezo.bizagent.webapi.status.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * パスワードの複雑さポリシーを持つクラスです。
 */
public class ComplexPasswordQuality implements IDataMapper {
    /** 「minimum_length」データを格納する際に用いるキー */
    public static final String MAP_KEY_MINIMUM_LENGTH = "minimum_length";
    /** 「minimum_letters」データを格納する際に用いるキー */
    public static final String MAP_KEY_MINIMUM_LETTERS = "minimum_letters";
    /** 「minimum_lower_case」データを格納する際に用いるキー */
    public static final String MAP_KEY_MINIMUM_LOWER_CASE = "minimum_lower_case";
    /** 「minimum_upper_case」データを格納する際に用いるキー */
    public static final String MAP_KEY_MINIMUM_UPPER_CASE = "minimum_upper_case";
    /** 「minimum_non_letter」データを格納する際に用いるキー */
    public static final String MAP_KEY_MINIMUM_NON_LETTER = "minimum_non_letter";
    /** 「minimum_numeric」データを格納する際に用いるキー */
    public static final String MAP_KEY_MINIMUM_NUMERIC = "minimum_numeric";
    /** 「minimum_symbol」データを格納する際に用いるキー */
    public static final String MAP_KEY_MINIMUM_SYMBOL = "minimum_symbol";

    /**
     * 必要となる最低文字列長の値です。<br>
     * このフィールドがnullの場合は、「パスワードにこのポリシーがありません」を意味します。
     */
    private Integer minimumLength;

    /**
     * 必須文字の最低数の値です。<br>
     * このフィールドがnullの場合は、「パスワードにこのポリシーがありません」を意味します。
     */
    private Integer minimumLetters;

    /**
     * 必要とされる小文字の最低数の値です。<br>
     * このフィールドがnullの場合は、「パスワードにこのポリシーがありません」を意味します。
     */
    private Integer minimumLowerCase;

    /**
     * 必要とされる大文字の最低数の値です。<br>
     * このフィールドがnullの場合は、「パスワードにこのポリシーがありません」を意味します。
     */
    private Integer minimumUpperCase;

    /**
     * 英字以外の文字が必要とされる最低数の値です。<br>
     * このフィールドがnullの場合は、「パスワードにこのポリシーがありません」を意味します。
     */
    private Integer minimumNonLetter;

    /**
     * 数字の最低数の値です。<br>
     * このフィールドがnullの場合は、「パスワードにこのポリシーがありません」を意味します。
     */
    private Integer minimumNumeric;

    /**
     * 記号の最低数の値です。<br>
     * このフィールドがnullの場合は、「パスワードにこのポリシーがありません」を意味します。
     */
    private Integer minimumSymbol;

    /**
     * コンストラクタです。 <br>
     * インスタンスのフィールド値は全てIntegerクラスのnullで初期化されます。
     */
    public ComplexPasswordQuality() {
    }

    /**
     * 引数にて渡された Map のデータを持つインスタンスを生成します。
     * 
     * @param data 「minimum_length」、「minimum_letters」、「minimum_lower_case」、
     *             「minimum_upper_case」、「minimum_non_letter」、
     *             「minimum_numeric」、「minimum_symbol」の値を持つMap
     */
    public ComplexPasswordQuality(Map<String, Object> data) {
        // Delegates to setFromDataMap, so the Map constructor and a later reload share one parsing
        // path. Because setFromDataMap is overridable, a subclass override would run here before
        // the subclass's own field initialisers.
        setFromDataMap(data);
    }

    /**
     * Reassigns all seven fields on every call, with null given as the default argument for each
     * key. Reusing an instance with a map that lacks some keys therefore does not keep the earlier
     * values for those rules.
     */
    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // The Integer cast means a non-null stored value of another type, such as a Long or a
        // String, throws ClassCastException here instead of being converted.
        minimumLength = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_LENGTH, null);
        minimumLetters = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_LETTERS, null);

        // The lower-case and upper-case counts are read independently, and nothing compares them
        // with minimumLetters or minimumLength. For example, a map with a length of 4 and an
        // upper-case count of 10 is accepted as is.
        minimumLowerCase = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_LOWER_CASE, null);
        minimumUpperCase = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_UPPER_CASE, null);

        minimumNonLetter = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_NON_LETTER, null);
        minimumNumeric = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_NUMERIC, null);
        minimumSymbol = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_SYMBOL, null);
    }

    /**
     * Builds a new HashMap on each call, so the caller owns the result and changes to it do not
     * reach this object's fields.
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();

        // These keys must stay identical to the ones read in setFromDataMap. Renaming a key on
        // only one side breaks the round trip for that rule.
        DataMapUtil.putObject(map, MAP_KEY_MINIMUM_LENGTH, minimumLength);
        DataMapUtil.putObject(map, MAP_KEY_MINIMUM_LETTERS, minimumLetters);

        DataMapUtil.putObject(map, MAP_KEY_MINIMUM_LOWER_CASE, minimumLowerCase);
        DataMapUtil.putObject(map, MAP_KEY_MINIMUM_UPPER_CASE, minimumUpperCase);

        DataMapUtil.putObject(map, MAP_KEY_MINIMUM_NON_LETTER, minimumNonLetter);
        DataMapUtil.putObject(map, MAP_KEY_MINIMUM_NUMERIC, minimumNumeric);
        DataMapUtil.putObject(map, MAP_KEY_MINIMUM_SYMBOL, minimumSymbol);

        return map;
    }

    /**
     * 要求される最小文字列長を取得します。
     * 
     * @return 最小文字列長
     */
    public Integer getMinimumLength() {
        // Returns the stored Integer as is, so callers must handle null, which marks the rule as
        // absent. Unboxing the result directly to int throws NullPointerException when the rule is
        // absent.
        return minimumLength;
    }

    /**
     * 要求される最小文字列長を設定します。
     * 
     * @param minimumLength 最小文字列長
     */
    public void setMinimumLength(Integer minimumLength) {
        // Accepts null to remove the rule. No range check is made, so a negative count is stored
        // unchanged.
        this.minimumLength = minimumLength;
    }

    /**
     * 要求される英字の最小文字数を取得します。
     * 
     * @return 英字の最小文字数
     */
    public Integer getMinimumLetters() {
        return minimumLetters;
    }

    /**
     * 要求される英字の最小文字数を設定します。
     * 
     * @param minimumLetters 英字の最小文字数
     */
    public void setMinimumLetters(Integer minimumLetters) {
        this.minimumLetters = minimumLetters;
    }

    /**
     * 要求される小文字の最小文字数を取得します。
     * 
     * @return 小文字の最小文字数
     */
    public Integer getMinimumLowerCase() {
        return minimumLowerCase;
    }

    /**
     * 要求される小文字の最小文字数を設定します。
     * 
     * @param minimumLowerCase 小文字の最小文字数
     */
    public void setMinimumLowerCase(Integer minimumLowerCase) {
        this.minimumLowerCase = minimumLowerCase;
    }

    /**
     * 要求される大文字の最小文字数を取得します。
     * 
     * @return 大文字の最小文字数
     */
    public Integer getMinimumUpperCase() {
        return minimumUpperCase;
    }

    /**
     * 要求される大文字の最小文字数を設定します。
     * 
     * @param minimumUpperCase 大文字の最小文字数
     */
    public void setMinimumUpperCase(Integer minimumUpperCase) {
        this.minimumUpperCase = minimumUpperCase;
    }

    /**
     * 要求される英字以外の最小文字数を取得します。
     * 
     * @return 英字以外の最小文字数
     */
    public Integer getMinimumNonLetter() {
        return minimumNonLetter;
    }

    /**
     * 要求される英字以外の最小文字数を設定します。
     * 
     * @param minimumNonLetter 英字以外の最小文字数
     */
    public void setMinimumNonLetter(Integer minimumNonLetter) {
        this.minimumNonLetter = minimumNonLetter;
    }

    /**
     * 要求される数字の最小文字数を取得します。
     * 
     * @return 数字の最小文字数
     */
    public Integer getMinimumNumeric() {
        return minimumNumeric;
    }

    /**
     * 要求される数字の最小文字数を設定します。
     * 
     * @param minimumNumeric 数字の最小文字数
     */
    public void setMinimumNumeric(Integer minimumNumeric) {
        this.minimumNumeric = minimumNumeric;
    }

    /**
     * 要求される記号の最小文字数を取得します。
     * 
     * @return 記号の最小文字数
     */
    public Integer getMinimumSymbol() {
        return minimumSymbol;
    }

    /**
     * 要求される記号の最小文字数を設定します。
     * 
     * @param minimumSymbol 記号の最小文字数
     */
    public void setMinimumSymbol(Integer minimumSymbol) {
        this.minimumSymbol = minimumSymbol;
    }
}
