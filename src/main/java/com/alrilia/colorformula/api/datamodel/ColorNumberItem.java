/*
 * Holds one color code entry, with an id, a number, a name and an English name. It is written to
 * an Android Parcel in that order and read back in the same order by the Parcel constructor.
 * ColorNumber keeps an ordered list of these.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorNumberItem implements Parcelable {
    private long id;
    private String number;
    private String colorname;
    private String englishName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getColorname() {
        return colorname;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setColorname(String colorname) {
        this.colorname = colorname;
        // The English name is derived on every call; for example, "Red" gives "englishRed". This
        // replaces any earlier setEnglishName value, so call setEnglishName afterwards to keep a
        // different one.
        setEnglishName("english" + colorname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeLong(this.id);
            dest.writeString(this.number);
            dest.writeString(this.colorname);
            dest.writeString(this.englishName);
        }
    }

    public ColorNumberItem(){

    }

    public ColorNumberItem(Parcel source) {
        this.id = source.readLong();
        this.number = source.readString();
        // Assigned directly, so the English name is taken from the Parcel rather than derived
        // again.
        this.colorname = source.readString();
        this.englishName = source.readString();
    }

    public static final Creator<ColorNumberItem> CREATOR = new Creator<ColorNumberItem>() {
        @Override
        public ColorNumberItem createFromParcel(Parcel source) {
            return new ColorNumberItem(source);
        }

        @Override
        public ColorNumberItem[] newArray(int size) {
            return new ColorNumberItem[size];
        }
    };
}
