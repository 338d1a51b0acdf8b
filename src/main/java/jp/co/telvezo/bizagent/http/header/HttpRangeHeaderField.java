package jp.co.telvezo.bizagent.http.header;

/**
 * HTTP Range header field
 * <p>
 * A negative start or end is treated as unspecified.
 */
public class HttpRangeHeaderField extends HttpHeaderField {

    /** field name */
    private static final String NAME = "Range";

    /** start value */
    private long mStart = 0;
    /** end value */
    private long mEnd = 0;

    /**
     * constructor
     * <p>
     * @param start start
     * @param end end
     * @throws IllegalArgumentException start and end are both positive and start > end
     */
    public HttpRangeHeaderField(long start, long end) {
        super(NAME);
        // Order is checked only when both bounds are above zero, so a start of 0 or any negative
        // bound never throws.
        if ((start > 0) && (end > 0)) {
            if (start > end) {
                throw new IllegalArgumentException();
            }
        }
        // Any negative bound is stored as -1, meaning unspecified; e.g. (100, -5) yields
        // "bytes=100-" and (-1, 499) yields "bytes=-499".
        this.mStart = (start >= 0) ? start : -1;
        this.mEnd = (end >= 0) ? end : -1;
    }

    @Override
    public String getValue() {
        // When both bounds are unspecified, null is returned rather than a header value.
        if (mStart >= 0) {
            if (mEnd >= 0) {
                // valid start and end
                return "bytes=" + mStart + "-" + mEnd;
            }
            // valid start only
            return "bytes=" + mStart + "-";
        } else if (mEnd >= 0) {
            // valid end only
            return "bytes=-" + mEnd;
        }
        // invalid start and end
        return null;
    }
}
