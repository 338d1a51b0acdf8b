/*
 * Collects EventProperty objects grouped by date and flattens them into AgentProperty records
 * tagged with the subclass's key. addEventProperty appends to the list for a property's date.
 * getAgentProperty walks the dates in ascending order, because the map is a TreeMap, and numbers
 * the entries within each date from 0. Subclasses only supply getKey and getMaxSize.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * 各イベントをTreeMapに持つ抽象クラス
 */
public abstract class EventSequence {

    /** イベントを保持する変数 */
    private Map<Date, List<EventProperty>> eventMap;

    /**
     * コンストラクタ
     */
    public EventSequence() {
        // The TreeMap keeps the dates sorted. With natural ordering it rejects a null key, so
        // every added property needs a non-null date.
        eventMap = new TreeMap<>();
    }

    /**
     * イベントを追加
     * @param p イベントプロパティ
     */
    public void addEventProperty(EventProperty p) {
        if (p != null) {
            Date date = p.getDate();
            List<EventProperty> list = eventMap.get(date);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(p);
            // The put is needed when the list was just created; for an existing date it stores the
            // same list again.
            eventMap.put(date, list);
        }
    }

    /**
     * AgentPropertyのリストを取得
     * @return AgentPropertyのリスト
     */
    public List<AgentProperty> getAgentProperty() {
        // Example: e1 and e2 at 10:00, then e3 at 09:00, give e3 (sequence 0), e1 (0), e2 (1).
        List<AgentProperty> property = new ArrayList<>();
        for (Map.Entry<Date, List<EventProperty>> entry : this.eventMap.entrySet()) {
            List<AgentProperty> list = createAgentProperty(entry.getKey(), entry.getValue());
            if (!list.isEmpty()) {
                property.addAll(list);
            }
        }
        return property;
    }

    /**
     * 保持している日時の件数を返す。
     * @return 件数
     */
    public int getSize() {
        // Counts distinct dates, not events: three events spread over two dates give 2.
        return this.eventMap.size();
    }

    /**
     * AgentPropertyのリストを作成
     * @param date 日付
     * @param list イベントプロパティのリスト
     * @return AgentPropertyのリスト
     */
    private List<AgentProperty> createAgentProperty(Date date, List<EventProperty> list) {
        List<AgentProperty> property = new ArrayList<>();
        // The index restarts at 0 for each date, so the pair (date, sequence) identifies one
        // entry.
        int index = 0;
        for (EventProperty p : list) {
            AgentProperty a = new AgentProperty();
            a.setKey(getKey());
            a.setDateTime(date);
            a.setSequence(index);
            // getValue must not return null here, or toDataMap throws NullPointerException.
            a.setValue(p.getValue().toDataMap());
            property.add(a);
            index++;
        }
        return property;
    }

    /**
     * 各イベントごとのKEYを取得
     * @return GUID
     */
    public abstract String getKey();

    /**
     * 各イベントごとの最大サイズを取得
     * @return 最大サイズ
     */
    public abstract int getMaxSize();
}
