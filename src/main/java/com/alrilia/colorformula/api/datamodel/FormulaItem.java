/*
 * Pairs a Masterbatch with a float dosage under an id, and carries all three through an Android
 * Parcel. The Masterbatch is nested, in its own Parcel form, between the id and the dosage.
 * writeToParcel and the Parcel constructor must keep that same order.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class FormulaItem implements Parcelable {
    private long id;
    private Masterbatch masterbatch;
    private float dosage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Masterbatch getMasterbatch() {
        return masterbatch;
    }

    public void setMasterbatch(Masterbatch masterbatch) {
        this.masterbatch = masterbatch;
    }

    public float getDosage() {
        return dosage;
    }

    public void setDosage(float dosage) {
        this.dosage = dosage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeLong(this.id);
            // Writes the Masterbatch through its own writeToParcel, together with its class name,
            // so the reader needs the Masterbatch class loader. A null masterbatch is written as
            // null and read back as null.
            dest.writeParcelable(this.masterbatch, flags);
            dest.writeFloat(this.dosage);
        }
    }

    public FormulaItem() {
    }

    public FormulaItem(Parcel source) {
        this.id = source.readLong();
        // Must stay between the id and dosage reads to match the write order.
        this.masterbatch = source.readParcelable(Masterbatch.class.getClassLoader());
        this.dosage = source.readFloat();
    }

    public static final Creator<FormulaItem> CREATOR = new Creator<FormulaItem>() {
        @Override
        public FormulaItem createFromParcel(Parcel source) {
            return new FormulaItem(source);
        }

        @Override
        public FormulaItem[] newArray(int size) {
            return new FormulaItem[size];
        }
    };
}
