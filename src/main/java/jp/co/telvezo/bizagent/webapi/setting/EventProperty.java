/*
 * Pairs an IDataMapper value with a Date. EventSequence groups properties by that date and sends
 * the value's map.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * イベントの属性
 */
public interface EventProperty {

    void setValue(IDataMapper value);

    IDataMapper getValue();

    void setDate(Date date);

    Date getDate();

}
