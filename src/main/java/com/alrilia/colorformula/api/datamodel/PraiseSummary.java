/*
 * Carries one praised-formula list row across Android components as a Parcelable. Setters fill it,
 * writeToParcel flattens its six fields in a fixed order, and CREATOR rebuilds it through the
 * Parcel constructor, which must read them in that same order.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable row of the praised list: the praised formula's id, its owner, car and colour.
 */
public class PraiseSummary implements Parcelable {
    private long userId;
    private long formulaId;
    private String carBrand;
    private String carModel;
    /**
     * color and colorNum are both strings, so swapping their order on one side of the parcel
     * raises no error. It just exchanges the two values, for example the colour name would show
     * where its number belongs.
     */
    private String color;
    private String colorNum;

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

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two longs go first, then four strings. The Parcel constructor below reads them back in
        // exactly this sequence.
        dest.writeLong(this.userId);
        dest.writeLong(this.formulaId);
        dest.writeString(this.carBrand);
        dest.writeString(this.carModel);
        dest.writeString(this.color);
        dest.writeString(this.colorNum);
    }

    public PraiseSummary() {
    }

    /**
     * A null string written by writeToParcel comes back as null here, so getters may return null
     * for rows that had no colour set.
     */
    public PraiseSummary(Parcel source) {
        this.userId = source.readLong();
        this.formulaId = source.readLong();
        this.carBrand = source.readString();
        this.carModel = source.readString();
        this.color = source.readString();
        this.colorNum = source.readString();
    }

    /**
     * CREATOR is required by Parcelable. newArray only sizes an array and fills no elements.
     */
    public static final Creator<PraiseSummary> CREATOR = new Creator<PraiseSummary>() {
        @Override
        public PraiseSummary createFromParcel(Parcel source) {
            return new PraiseSummary(source);
        }

        @Override
        public PraiseSummary[] newArray(int size) {
            return new PraiseSummary[size];
        }
    };
}
