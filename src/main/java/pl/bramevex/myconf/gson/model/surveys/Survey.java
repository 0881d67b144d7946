/*
 * Holds one survey's id, title, description, address and notified flag, and makes it Parcelable so
 * it can travel in an Intent or Bundle. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, and Android rebuilds instances through CREATOR.
 */
package pl.bramevex.myconf.gson.model.surveys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An external survey of a congress: what the list shows, its address, and whether the visitor was
 * notified of it.
 */
public class Survey implements Parcelable {
    private int id;
    private String title;
    private String description;
    private String url;
    /**
     * The public constructor leaves this false, so a new survey starts unnotified until
     * setNotified changes it.
     */
    private boolean notified;

    public Survey(int id, String title, String description, String url) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
    }

    /**
     * Reads an int, three strings, then one byte, matching writeToParcel; changing the order on
     * only one side shifts every later field.
     */
    protected Survey(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        notified = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeByte((byte) (notified ? 1 : 0));
    }

    public static final Creator<Survey> CREATOR = new Creator<Survey>() {
        @Override
        public Survey createFromParcel(Parcel in) {
            return new Survey(in);
        }

        @Override
        public Survey[] newArray(int size) {
            return new Survey[size];
        }
    };
}
