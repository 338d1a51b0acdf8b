/*
 * Holds one keyed property record (timestamp, sequence number, value map, time-to-live in seconds,
 * hash) and converts it to and from a flat String-to-Object map through IDataMapper. The map form
 * is what the storage sends and parses. The timestamp and TTL decide whether a record is still
 * valid. The timestamp and sequence together give the order of records.
 */
package jp.co.telvezo.bizagent.webapi;

import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AgentProperty implements IDataMapper {

	public static final String MAP_KEY_KEY = "key";
	public static final String MAP_KEY_DATETIME = "datetime";
	public static final String MAP_KEY_SEQUENCE = "sequence";
	public static final String MAP_KEY_VALUE = "value";
	public static final String MAP_KEY_TTL = "ttl";
	public static final String MAP_KEY_HASH = "hash";

	/**
	 * Used by setFromDataMap when the map has no ttl entry, so a parsed record without one lives
	 * for one hour.
	 */
	public static final int DEFAULT_TTL = 3600;	// 60分

	private String key = null;
	private Date dateTime = null;
	private Integer sequence = null;
	private Map<String , Object> value = null;
	private Integer ttl = null;
	private String hash = null;


	public AgentProperty(){
	}

	public AgentProperty(Map<String , Object> map){
		setFromDataMap(map);
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {

		key = DataMapUtil.getString(map, MAP_KEY_KEY, null);
		dateTime = (Date)DataMapUtil.getObject(map, MAP_KEY_DATETIME, null);
		sequence = (Integer)DataMapUtil.getObject(map, MAP_KEY_SEQUENCE, null);

		@SuppressWarnings("unchecked")
		Map<String , Object> valueTmp = (Map<String , Object>)DataMapUtil.getObject(map, MAP_KEY_VALUE, null);
		value = valueTmp;
		// A missing ttl entry becomes 3600 instead of null.
		ttl = DataMapUtil.getObject(map, MAP_KEY_TTL, Integer.valueOf(DEFAULT_TTL));
		hash = DataMapUtil.getString(map, MAP_KEY_HASH, null);
	}

	@Override
	public Map<String, Object> toDataMap() {

		Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putString(map, MAP_KEY_KEY, key);
		DataMapUtil.putObject(map, MAP_KEY_DATETIME, dateTime);
		DataMapUtil.putObject(map, MAP_KEY_SEQUENCE, sequence);
		DataMapUtil.putObject(map, MAP_KEY_VALUE, value);
		DataMapUtil.putObject(map, MAP_KEY_TTL, ttl);
		DataMapUtil.putString(map, MAP_KEY_HASH, hash);

		return map;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public void setDateTime(long millisecond){
		this.dateTime = new Date(millisecond);
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public Map<String, Object> getValue() {
		return value;
	}

	public void setValue(Map<String, Object> value) {
		this.value = value;
	}

	public Integer getTtl() {
		return ttl;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	public String getHash() {
		return hash;
	}

	/**
	 * Empty and null hashes are both stored as null, so later code only has to test for null.
	 */
	public void setHash(String hash) {
		if(TextUtils.isEmpty(hash)){
			this.hash = null; // nullか""の場合、nullに書き換える
		}else{
			this.hash = hash;
		}
	}


	/**
	 * Valid while now is at or before dateTime plus ttl seconds; a record with no timestamp is
	 * never valid.
	 */
	public boolean isInPeriod(){
		if(dateTime == null){
			return false;
		}
		boolean result = false;
		// The 1000L makes the product long arithmetic, so a large ttl cannot overflow int.
		// Example: ttl 3600 at time T gives T + 3,600,000 ms.
		long expired = dateTime.getTime() + ttl * 1000L;
		if(System.currentTimeMillis() <= expired){
			result = true;
		}
		return result;
	}

	/**
	 * Orders by dateTime first, then by sequence. Example: two records in the same millisecond
	 * with sequences 3 and 5 compare negative.
	 */
	public int compareTimeAndSequence(AgentProperty agentProperty){
		int result = dateTime.compareTo(agentProperty.dateTime);
		if(result == 0){
			result = sequence.compareTo(agentProperty.sequence);
		}
		return result;
	}

}
