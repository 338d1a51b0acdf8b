package jp.co.telvezo.bizagent.entity;

import jp.co.telvezo.bizagent.webapi.CallFilteringSetting;

/**
 * entity class for test spam
 * <p/>
 * 
 */
public class CallFilteringEntity {

    /** Phone number to be used if phone number does not exist */ 
    public static final String PHONE_NUMBER_EMPTY = "emptyNumber";

    /** phone number */
    private String phoneNumber = null;

    /** Generic class type List application setting enumeration type */
    private CallFilteringSetting.CallFilteringTypes type = null;

    /** Set the value of phone number */
    public void setPhoneNumber(String phoneNumber) {
        // An entity with a null number is skipped when CallFilteringTable inserts filters.
        // PHONE_NUMBER_EMPTY is the value to use when no number exists.
        this.phoneNumber = phoneNumber;
    }

    /** Get value of phone number */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Set the value of generic class type List application setting enumeration type */
    public void setType(CallFilteringSetting.CallFilteringTypes type) {
        // A null type also causes the entity to be skipped on insert, because the stored kind
        // comes from the type.
        this.type = type;
    }

    /** Get value of generic class type List application setting enumeration type */
    public CallFilteringSetting.CallFilteringTypes getType() {
        return type;
    }
}
