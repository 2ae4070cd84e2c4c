package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An FAQ that the search of the new conversation's description found: its publish id (the FAQ
 * screen's key), title and the search terms that matched it (the FAQ screen highlights them).
 * Parcelable, since the results travel to the results screen in its arguments.
 */
public class SearchResult implements Parcelable {
    public final String publishId;
    public final String title;
    public final ArrayList<String> searchTerms;

    public SearchResult(String publishId, String title, ArrayList<String> searchTerms) {
        this.publishId = publishId;
        this.title = title;
        this.searchTerms = searchTerms;
    }

    protected SearchResult(Parcel in) {
        publishId = in.readString();
        title = in.readString();
        searchTerms = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publishId);
        dest.writeString(title);
        dest.writeStringList(searchTerms);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
