package jp.co.telvezo.android.sdk.base.service.xml;

import java.io.IOException;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The XmlReader class<br>
 * <br>
 * [Notes] <br>
 *  This class relies on XmlPullParser<br>
 */
public abstract class XmlReader {

    /**
     * The log tag
     */
    private static final String TAG = XmlReader.class.getName();

    /**
     * The XmlPullParser instance
     */
    private XmlPullParser mXmlPullParser = null;

    /**
     * Set by cancel() on another thread and read by parse(). Every access holds the instance lock.
     */
    private boolean mCancelled = false;

    /**
     * The constructor (In your sub class of this one, the default constructor is prohibited. Use this one)
     * @param parser the instance of XmlPullParser
     */
    public XmlReader(XmlPullParser parser) {
        // A null parser is rejected here so parse() never needs a null check.
        if (parser == null)
            throw new IllegalArgumentException("The instance of XmlPullParser is null");

        mXmlPullParser = parser;
    }

    /**
     * Parse the XML document
     * @throws XmlPullParserException If the XML's syntax is wrong
     * @throws IOException If error occurred while reading the XML
     */
    void parse() throws XmlPullParserException, IOException {
        // The loop starts from the parser's current event, so a parser already moved past
        // START_DOCUMENT gets no onStartDocument call. The loop stops once END_DOCUMENT has
        // been handled by the switch.
        for (int eventType = mXmlPullParser.getEventType(); ; eventType = mXmlPullParser
                .next()) {
            synchronized(this){
                // Cancellation is checked once per event, so a callback already running finishes
                // first. It surfaces as IOException, which XmlReaderService reports as CANCELLED.
                if (mCancelled)
                    throw new IOException("XmlParser is cancelled");
            }

            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                onStartDocument();
                break;
            case XmlPullParser.START_TAG:
                onStartTag(mXmlPullParser.getName());
                break;
            case XmlPullParser.TEXT:
                onText(mXmlPullParser.getText());
                break;
            case XmlPullParser.END_TAG:
                onEndTag(mXmlPullParser.getName());
                break;
            case XmlPullParser.END_DOCUMENT:
                onEndDocument();
                break;
            default:
                SdkLog.i(TAG, "unknown event type: " + eventType);
                break;
            }

            if (eventType == XmlPullParser.END_DOCUMENT)
                break;
        }
    }

    /**
     * Cancel the parsing. It must be called from another thread.
     */
    public synchronized void cancel() {
        SdkLog.i(TAG, "Cancel XmlParser");
        mCancelled = true;
    }

    /**
     * Get the cancel state of the parsing
     * @return isCancelled or not
     */
    public synchronized boolean isCancelled() {
        return mCancelled;
    }

    /**
     * handles 'START_DOCUMENT' tag<br>
     * this method is run on the sub (or serial) thread
     */
    public abstract void onStartDocument();

    /**
     * handles 'START_TAG' of the XML Node<br>
     * this method is run on the sub (or serial) thread
     * @param name the Tag name
     */
    public abstract void onStartTag(String name);

    /**
     * Handles innerText of the XML Node<br>
     * this method is run on the sub (or serial) thread
     * @param text the inner text of the XML Node
     */
    public abstract void onText(String text);

    /**
     * handles 'END_TAG' of the XML Node<br>
     * this method is run on the sub (or serial) thread
     * @param name the tag name
     */
    public abstract void onEndTag(String name);

    /**
     * handles 'END_DOCUMENT' tag<br>
     * this method is run on the sub (or serial) thread
     */
    public abstract void onEndDocument();
}
