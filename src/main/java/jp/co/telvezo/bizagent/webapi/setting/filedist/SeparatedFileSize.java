/*
 * Describes one numbered chunk of a split file and that chunk's size, converted to and from a data
 * map under the number and size keys.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class SeparatedFileSize implements IDataMapper {


    /**
     * データマップキー[分割ファイル番号(number)]
     */
    public static final String MAP_KEY_NUMBER = "number";

    /**
     * データマップキー[分割ファイルサイズ(size)]
     */
    public static final String MAP_KEY_SIZE = "size";

    private int mNumber;

    private int mSize;


    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // -1 is the fallback passed for both reads, which lets callers tell an absent entry from a
        // real 0.
        mNumber = DataMapUtil.getPrimitiveInt(map, MAP_KEY_NUMBER, -1);
        mSize = DataMapUtil.getPrimitiveInt(map, MAP_KEY_SIZE, -1);
    }


    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        // The stored ints are written unchanged, so a -1 fallback read earlier is written back as
        // -1.
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_NUMBER, mNumber);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_SIZE, mSize);
        return map;
    }


    public int getNumber() {
        return mNumber;
    }


    public void setNumber(int number) {
        mNumber = number;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }
}
