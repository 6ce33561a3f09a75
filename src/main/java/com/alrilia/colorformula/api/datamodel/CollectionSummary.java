/*
 * Carries one collections-list row between screens through a Parcel. writeToParcel writes the
 * eight fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR is the entry point Android uses to rebuild it.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable row of the collections list: the collection's own id, the formula it refers to, the
 * formula's owner, car and colour, and when it was collected.
 */
public class CollectionSummary implements Parcelable {
    private long id;
    private long userId;
    private long formulaId;
    private String carBrand;
    private String carModel;
    private String color;
    private String colorNum;
    private long collectedDate;

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(long formulaId) {
        this.formulaId = formulaId;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorNum() {
        return colorNum;
    }

    public void setColorNum(String colorNum) {
        this.colorNum = colorNum;
    }

    public long getCollectedDate() {
        return collectedDate;
    }

    public void setCollectedDate(long collectedDate) {
        this.collectedDate = collectedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes run in declaration order. A new field must be added at the same place here
        // and in the Parcel constructor, or every later field is read from the wrong bytes.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeLong(this.formulaId);
        // writeString accepts null and readString returns it as null, so an unset name survives
        // the round trip.
        dest.writeString(this.carBrand);
        dest.writeString(this.carModel);
        dest.writeString(this.color);
        dest.writeString(this.colorNum);
        dest.writeLong(this.collectedDate);
    }

    /**
     * Builds an empty row for the setters to fill; the numbers start at 0 and the strings at null.
     */
    public CollectionSummary() {
    }

    public CollectionSummary(Parcel source) {
        this.id = source.readLong();
        this.userId = source.readLong();
        this.formulaId = source.readLong();
        this.carBrand = source.readString();
        this.carModel = source.readString();
        this.color = source.readString();
        this.colorNum = source.readString();
        this.collectedDate = source.readLong();
    }

    /**
     * Android looks up this exact static field name to rebuild parcelled objects; newArray serves
     * parcelled arrays of them.
     */
    public static final Creator<CollectionSummary> CREATOR = new Creator<CollectionSummary>() {
        @Override
        public CollectionSummary createFromParcel(Parcel source) {
            return new CollectionSummary(source);
        }

        @Override
        public CollectionSummary[] newArray(int size) {
            return new CollectionSummary[size];
        }
    };
}
