package jp.co.telvezo.bizagent.http.header;

/**
 * HTTP header field
 */
public abstract class HttpHeaderField {

    /** field name */
    private final String mName;

    /**
     * constructor
     * <p>
     * @param name field name
     */
    protected HttpHeaderField(String name) {
        // The name is fixed at construction; subclasses pass a constant such as "Range".
        this.mName = name;
    }

    /**
     * field name
     * <p>
     * @return string field name
     */
    public final String getName() {
        return mName;
    }

    /**
     * field value
     * <p>
     * @return string field value
     */
    public abstract String getValue();

}
