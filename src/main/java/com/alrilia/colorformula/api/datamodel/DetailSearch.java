/*
 * Carries the chosen search criteria between screens through a Parcel. Its eight string fields
 * each have a getter and setter, and writeToParcel writes them in the same order the Parcel
 * constructor reads them back. Nothing here builds the query or checks a value, and any field can
 * be null.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable detail-search criteria. Each value is the display name chosen in the lists; empty
 * ones are left out of the query.
 */
public class DetailSearch implements Parcelable {
    private String carBrand;
    private String carVendor;
    private String carModel;
    /**
     * Text here, while Formula keeps its year as an int.
     */
    private String year;
    private String colorName;
    private String colorNumber;
    /**
     * Held as a string like the other fields; nothing in this class limits it to particular
     * values.
     */
    private String sort;
    private String paintBrand;

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarVendor() {
        return carVendor;
    }

    public void setCarVendor(String carVendor) {
        this.carVendor = carVendor;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorNumber() {
        return colorNumber;
    }

    public void setColorNumber(String colorNumber) {
        this.colorNumber = colorNumber;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPaintBrand() {
        return paintBrand;
    }

    public void setPaintBrand(String paintBrand) {
        this.paintBrand = paintBrand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All eight fields are strings, so the Parcel constructor reads eight strings in this
        // order. Swapping two lines here swaps those criteria on the receiving side, and no error
        // is raised.
        dest.writeString(this.carBrand);
        dest.writeString(this.carVendor);
        dest.writeString(this.carModel);
        dest.writeString(this.year);
        dest.writeString(this.colorName);
        dest.writeString(this.colorNumber);
        dest.writeString(this.sort);
        dest.writeString(this.paintBrand);
    }

    /**
     * Starts with every criterion null, so an unchanged object parcels as eight null strings.
     */
    public DetailSearch() {
    }

    public DetailSearch(Parcel source) {
        this.carBrand = source.readString();
        this.carVendor = source.readString();
        this.carModel = source.readString();
        this.year = source.readString();
        this.colorName = source.readString();
        this.colorNumber = source.readString();
        this.sort = source.readString();
        this.paintBrand = source.readString();
    }

    /**
     * Android rebuilds a DetailSearch from an Intent or Bundle through this exact field name;
     * newArray serves parcelled arrays.
     */
    public static final Creator<DetailSearch> CREATOR = new Creator<DetailSearch>() {
        @Override
        public DetailSearch createFromParcel(Parcel source) {
            return new DetailSearch(source);
        }

        @Override
        public DetailSearch[] newArray(int size) {
            return new DetailSearch[size];
        }
    };
}
