package jp.co.telvezo.bizagent.activity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 追加情報クラス
 */
public class AddInfo implements Parcelable {

    /** タイトル */
    private String mTitle;
    /** 値 */
    private ArrayList<String> mValues;

    /**
     * set Title
     * @param title OS Version Info App etc...
     */
    public AddInfo(@NonNull String title) {
        // mValues stays null until addValues is called, so getValues can return null.
        mTitle = title;
    }

    /**
     * CREATOR
     * {@inheritDoc}
     */
    public static final Parcelable.Creator<AddInfo> CREATOR
            = new Parcelable.Creator<AddInfo>() {
        /**
         * {@inheritDoc}
         */
        public AddInfo createFromParcel(Parcel in) {
            return new AddInfo(in);
        }

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public AddInfo[] newArray(int size) {
            return new AddInfo[size];
        }
    };

    /**
     * Parcelから復元する
     * @param in Parcel
     */
    public AddInfo(Parcel in) {
        // Fields are read in the order writeToParcel writes them: title, then the list.
        // readStringList fills the list passed in.
        mValues = new ArrayList<>();
        mTitle = in.readString();
        in.readStringList(mValues);
    }

    /**
     * get Title
     * @return mTitle
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * get ListValue
     * @return mValues
     */
    public List<String> getValues() {
        // Returns the internal list itself, so changes to it alter this object.
        return mValues;
    }

    /**
     * add StringValue to StringList
     * @param value 値
     */
    public void addValues(String value) {
        // Created lazily, because the title-only constructor leaves it null.
        if (mValues == null) {
            mValues = new ArrayList<>();
        }
        mValues.add(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        // The order must match the Parcel constructor.
        parcel.writeString(mTitle);
        parcel.writeStringList(mValues);
    }
}
