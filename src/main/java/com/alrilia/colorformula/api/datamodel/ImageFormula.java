/*
 * Holds one result of a formula search by image and carries it through an Android Parcel. It has
 * formula and user ids, a car brand, vendor and model, remarks, an image name and a long creation
 * value. Each of the brand, vendor, model and remarks text has its own English field with its own
 * setter, and none is derived from another field, unlike in ColorNumber. writeToParcel and the
 * Parcel constructor move the twelve fields in the same order: two longs, nine strings, then a
 * long. They must change together.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 以图搜配方的选结果
 */
public class ImageFormula implements Parcelable {

    private long formulaId;
    private long userId;
    private String carBrand;
    /**
     * Each plain field is followed by its En counterpart, and the Parcel order keeps each pair
     * side by side: brand, brand En, vendor, vendor En, model, model En, remarks, remarks En.
     */
    private String carBrandEn;
    private String carVendor;
    private String carVendorEn;
    private String carModel;
    private String carModelEn;
    private String remarks;
    private String remarksEn;
    private String imageName;
    /**
     * Written last to the Parcel, after all the strings.
     */
    private long created;

    public long getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(long formulaId) {
        this.formulaId = formulaId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getCarBrandEn() {
        return carBrandEn;
    }

    /**
     * Independent of setCarBrand, so changing the brand does not update this value, and the other
     * way round.
     */
    public void setCarBrandEn(String carBrandEn) {
        this.carBrandEn = carBrandEn;
    }

    public String getCarVendorEn() {
        return carVendorEn;
    }

    /**
     * Set only here or from the Parcel; setCarVendor never touches it.
     */
    public void setCarVendorEn(String carVendorEn) {
        this.carVendorEn = carVendorEn;
    }

    public String getCarModelEn() {
        return carModelEn;
    }

    /**
     * Set only here or from the Parcel; setCarModel never touches it.
     */
    public void setCarModelEn(String carModelEn) {
        this.carModelEn = carModelEn;
    }

    public String getRemarksEn() {
        return remarksEn;
    }

    /**
     * Set only here or from the Parcel; setRemarks never touches it.
     */
    public void setRemarksEn(String remarksEn) {
        this.remarksEn = remarksEn;
    }

    public ImageFormula(){

    }
    public ImageFormula(Parcel source) {
        // Reads in the write order: formulaId, then userId, then the nine strings with each En
        // value right after its plain one, and created last.
        this.formulaId = source.readLong();
        this.userId = source.readLong();
        this.carBrand = source.readString();
        this.carBrandEn = source.readString();
        this.carVendor = source.readString();
        this.carVendorEn = source.readString();
        this.carModel = source.readString();
        this.carModelEn = source.readString();
        this.remarks = source.readString();
        this.remarksEn = source.readString();
        this.imageName = source.readString();
        this.created = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest != null) {
            dest.writeLong(this.formulaId);
            dest.writeLong(this.userId);
            dest.writeString(this.carBrand);
            dest.writeString(this.carBrandEn);
            dest.writeString(this.carVendor);
            dest.writeString(this.carVendorEn);
            dest.writeString(this.carModel);
            dest.writeString(this.carModelEn);
            dest.writeString(this.remarks);
            dest.writeString(this.remarksEn);
            dest.writeString(this.imageName);
            dest.writeLong(this.created);
        }
    }

    public static final Creator<ImageFormula> CREATOR = new Creator<ImageFormula>() {
        @Override
        public ImageFormula createFromParcel(Parcel source) {
            return new ImageFormula(source);
        }

        @Override
        public ImageFormula[] newArray(int size) {
            return new ImageFormula[size];
        }
    };
}
