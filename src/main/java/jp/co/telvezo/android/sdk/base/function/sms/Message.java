/*
 * Mutable holder for one SMS record, shared by the content-provider loader and saver. Every field
 * is a nullable object, and null means the value is absent. The loader leaves a field null when
 * its column is missing or NULL, and the saver leaves null fields out of its insert. The
 * package-private string constants are the SMS provider column names that both sides read and
 * write, so changing one affects both directions at once.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>SMSバックアップ用のクラスです。</p>
 * <p>この機能は各メッセージを格納・保持するための機能を提供します。</p>
 */
public class Message {

    /**
     * Boxed so that null can mark an unset thread id as distinct from 0.
     */
    private Integer mThreadId;
    private String mAddress;
    private Integer mPersonId;
    /**
     * Kept as a Calendar; the saver turns it back into milliseconds with getTimeInMillis.
     */
    private Calendar mDate;
    private Integer mProtocol;
    /**
     * The five enum fields hold the mapped form of the provider's integer codes. Null means the
     * column was absent or NULL, never an invalid code, because rows with invalid codes never
     * reach a MessageList.
     */
    private Read mRead;
    private Status mStatus;
    private MessageType mType;
    private ReplyPathPresent mReplyPathPresent;
    private String mSubject;
    private String mBody;
    private String mServiceCenter;
    private Lock mLocked;

    /**
     * Column names for the SMS provider. PERSON_ID maps to the "person" column, so field names and
     * column names do not always match.
     */
    static final String THREAD_ID = "thread_id";
    static final String ADDRESS = "address";
    static final String PERSON_ID = "person";
    static final String DATE = "date";
    static final String PROTOCOL = "protocol";
    static final String READ = "read";
    static final String STATUS = "status";
    static final String TYPE = "type";
    static final String REPLY_PATH_PRESENT = "reply_path_present";
    static final String SUBJECT = "subject";
    static final String BODY = "body";
    static final String SERVICE_CENTER = "service_center";
    static final String LOCKED = "locked";


    /**
     * <p>スレッドIDを取得します。</p>
     *
     * @return スレッドID
     */
    public Integer getThreadId() {
        return mThreadId;
    }

    /**
     * <p>スレッドIDを設定します。</p>
     *
     * @param threadId スレッドID
     */
    public void setThreadId(Integer threadId) {
        this.mThreadId = threadId;
    }

    /**
     * <p>送信先?送信元アドレスを取得します。</p>
     *
     * @return 送信先/送信元アドレス
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * <p>送信先?送信元アドレスを設定します。</p>
     *
     * @param address 送信先/送信元アドレス
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * <p>人物Idを取得します。</p>
     *
     * @return 人物Id
     */
    public Integer getPersonId() {
        return mPersonId;
    }

    /**
     * <p>人物Idを設定します。</p>
     *
     * @param personId 人物Id
     */
    public void setPersonId(Integer personId) {
        this.mPersonId = personId;
    }

    /**
     * <p>受信/送信日時を取得します。</p>
     *
     * @return 受信/送信日時
     */
    public Calendar getDate() {
        // Returns the stored Calendar itself, so a caller that changes it changes this message's
        // date.
        return mDate;
    }

    /**
     * <p>受信/送信日時を設定します。</p>
     *
     * @param millis ミリ秒
     */
    public void setDate(long millis) {
        // Each call makes a new Calendar in the default time zone and locale, then sets the
        // instant. 86400000 ms is always one day after the epoch; only the calendar fields depend
        // on the zone.
        mDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        mDate.setTimeInMillis(millis);
    }

    /**
     * <p>受信/送信日時を設定します。</p>
     *
     * @param date 受信/送信日時
     */
    public void setDate(Calendar date) {
        // Keeps the caller's Calendar reference as is. Null clears the date, so the saver then
        // skips the date column.
        this.mDate = date;
    }

    /**
     * <p>プロトコルIDを取得します。</p>
     *
     * @return プロトコルId
     */
    public Integer getProtocol() {
        return mProtocol;
    }

    /**
     * <p>プロトコルIDを設定します。</p>
     *
     * @param protocol プロトコルId
     */
    public void setProtocol(Integer protocol) {
        this.mProtocol = protocol;
    }

    /**
     * <p>未読/既読ステータスを取得します。</p>
     *
     * @return 未読/既読ステータス
     */
    public Read getRead() {
        return mRead;
    }

    /**
     * <p>未読/既読ステータスを設定します。</p>
     *
     * @param read 未読/既読ステータス
     */
    public void setRead(Read read) {
        this.mRead = read;
    }

    /**
     * <p>ステータスを取得します。</p>
     *
     * @return ステータス
     */
    public Status getStatus() {
        return mStatus;
    }

    /**
     * <p>ステータスを設定します。</p>
     *
     * @param status ステータス
     */
    public void setStatus(Status status) {
        this.mStatus = status;
    }

    /**
     * <p>メッセージタイプを取得します。</p>
     *
     * @return メッセージタイプ
     */
    public MessageType getType() {
        return mType;
    }

    /**
     * <p>メッセージタイプを設定します。</p>
     *
     * @param type メッセージタイプ
     */
    public void setType(MessageType type) {
        // The type set here also selects the insert URI in ContentProviderSavableMediaImpl.
        this.mType = type;
    }

    /**
     * <p>読み返し可能ステータスを取得します。</p>
     *
     * @return 読み返し可能ステータス
     */
    public ReplyPathPresent getReplyPathPresent() {
        return mReplyPathPresent;
    }

    /**
     * <p>読み返し可能ステータスを設定します。</p>
     *
     * @param replyPathPresent 読み返し可能ステータス
     */
    public void setReplyPathPresent(ReplyPathPresent replyPathPresent) {
        this.mReplyPathPresent = replyPathPresent;
    }

    /**
     * <p>件名を取得します。</p>
     *
     * @return 件名
     */
    public String getSubject() {
        return mSubject;
    }

    /**
     * <p>件名を設定します。</p>
     *
     * @param subject 件名
     */
    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    /**
     * <p>本文を取得します。</p>
     *
     * @return 本文
     */
    public String getBody() {
        return mBody;
    }

    /**
     * <p>本文を設定します。</p>
     *
     * @param body 本文
     */
    public void setBody(String body) {
        this.mBody = body;
    }

    /**
     * <p>サービスセンターアドレスを取得します。</p>
     *
     * @return サービスセンターアドレス
     */
    public String getServiceCenter() {
        return mServiceCenter;
    }

    /**
     * <p>サービスセンターアドレスを設定します。</p>
     *
     * @param serviceCenter サービスセンターアドレス
     */
    public void setServiceCenter(String serviceCenter) {
        this.mServiceCenter = serviceCenter;
    }

    /**
     * <p>ロックステータスを取得します。</p>
     *
     * @return ロックステータス
     */
    public Lock getLocked() {
        return mLocked;
    }

    /**
     * <p>ロックステータスを設定します。</p>
     *
     * @param locked ロックステータス
     */
    public void setLocked(Lock locked) {
        // Like the other enum flags, this may be set to null, and the column is then left out on
        // save.
        this.mLocked = locked;
    }

}
