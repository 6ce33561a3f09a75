/*
 * Carries one image-formula list row between Android components. Setters fill it, writeToParcel
 * flattens it, and CREATOR rebuilds it through the Parcel constructor. A Parcel stores no field
 * names, so the two must agree on field order.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable row of the my-image-formulas list: the image formula id, its owner, car brand and
 * model, and when it was created.
 */
public class ImageSummary implements Parcelable {
    private long userId;
    private long formulaId;
    private String carBrand;
    private String carModel;
    /**
     * Kept as a raw long and copied unchanged through the parcel; nothing here converts its unit.
     */
    private long createdDate;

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

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract: userId, formulaId, carBrand, carModel, createdDate. If
        // two lines are swapped here but not in the Parcel constructor, every later value shifts,
        // for example a long is read where a String was written.
        dest.writeLong(this.userId);
        dest.writeLong(this.formulaId);
        dest.writeString(this.carBrand);
        dest.writeString(this.carModel);
        dest.writeLong(this.createdDate);
    }

    /**
     * Longs start at 0 and strings at null until setters run. writeString accepts null, and
     * readString gives null back.
     */
    public ImageSummary() {
    }

    public ImageSummary(Parcel source) {
        this.userId = source.readLong();
        this.formulaId = source.readLong();
        this.carBrand = source.readString();
        this.carModel = source.readString();
        this.createdDate = source.readLong();
    }

    /**
     * Android's Parcelable contract requires this public static field. createFromParcel hands off
     * to the Parcel constructor, and newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<ImageSummary> CREATOR = new Creator<ImageSummary>() {
        @Override
        public ImageSummary createFromParcel(Parcel source) {
            return new ImageSummary(source);
        }

        @Override
        public ImageSummary[] newArray(int size) {
            return new ImageSummary[size];
        }
    };
}
