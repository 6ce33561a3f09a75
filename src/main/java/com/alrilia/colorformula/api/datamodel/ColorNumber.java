/*
 * Describes a car entry and carries it through an Android Parcel. The entry holds a brand, a
 * vendor and a model, English forms and ids for the vendor and model, a similarity percent, a
 * verification flag, a user id and an ordered list of ColorNumberItem entries. Setting the vendor
 * or model also overwrites its English form with "english" joined to the given text, so
 * setCarVendorEnglish or setCarModelEnglish only holds if it is called afterwards. writeToParcel
 * and the Parcel constructor share one fixed field order, with the list first, and must change
 * together.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ColorNumber implements Parcelable {
    private String carBrand;
    private String carVendor;
    private String carModel;
    private String carVendorEnglish;
    private String carModelEnglish;
    private long carVendorId;
    private long carModelId;
    /**
     * A new object starts at 95; the Parcel constructor replaces this with whatever value was
     * written.
     */
    private float percent = 95f; //相似度
    /**
     * Kept as an int rather than a boolean, and a new object starts at 0.
     */
    private int isVerified = 0;//是否验证
    private long userId;
    /**
     * Created with the object, so clear and addColorNumberItem work without calling the setter
     * first. setColorNumberItems can replace it with any list, including null.
     */
    private ArrayList<ColorNumberItem> colorNumberItems = new ArrayList<>();

    public String getCarModelEnglish() {
        return carModelEnglish;
    }

    public void setCarModelEnglish(String carModelEnglish) {
        this.carModelEnglish = carModelEnglish;
    }

    public String getCarVendorEnglish() {
        return carVendorEnglish;
    }

    public void setCarVendorEnglish(String carVendorEnglish) {
        this.carVendorEnglish = carVendorEnglish;
    }

    public long getCarVendorId() {
        return carVendorId;
    }

    public void setCarVendorId(long carVendorId) {
        this.carVendorId = carVendorId;
    }

    public long getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(long carModelId) {
        this.carModelId = carModelId;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setColorNumberItems(ArrayList<ColorNumberItem> colorNumberItems) {
        this.colorNumberItems = colorNumberItems;
    }

    public ArrayList<ColorNumberItem> getColorNumberItems() {
        return colorNumberItems;
    }

    /**
     * Empties the same list in place, so a reference taken earlier from getColorNumberItems sees
     * the change. A null list makes this throw.
     */
    public void clear(){
        if(colorNumberItems.size() > 0){
            colorNumberItems.clear();
        }
    }

    /**
     * Unlike clear and addColorNumberItem, this tolerates a null list and reports 0.
     */
    public int getColorNumberSize(){
        return colorNumberItems == null ? 0 : colorNumberItems.size();
    }

    /**
     * Null items are dropped.
     */
    public void addColorNumberItem(ColorNumberItem colorNumberItem){
        if(colorNumberItem != null){
            colorNumberItems.add(colorNumberItem);
        }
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
        // Example: setCarVendor("X") leaves carVendorEnglish as "englishX". A null vendor gives
        // "englishnull" through string concatenation.
        this.setCarVendorEnglish("english" + carVendor);

    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
        // Same derivation as the vendor: setCarModel("Y") sets carModelEnglish to "englishY".
        this.setCarModelEnglish("english" + carModel);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // The list goes first, and the Parcel constructor also reads it first. Any change in
            // order would shift every later field.
            dest.writeList(this.colorNumberItems);
            dest.writeLong(this.carVendorId);
            dest.writeLong(this.carModelId);
            dest.writeString(this.carBrand);
            dest.writeString(this.carVendor);
            dest.writeString(this.carModel);
            dest.writeString(this.carVendorEnglish);
            dest.writeString(this.carModelEnglish);
            dest.writeFloat(this.percent);
            dest.writeInt(this.isVerified);
            dest.writeLong(this.userId);
        }
    }

    public ColorNumber() {
    }

    /**
     * Fields are assigned directly rather than through the setters, so the English names are
     * the ones written, not derived here.
     */
    public ColorNumber(Parcel source) {
        // Appends into the list the field initializer already created, so no new list is made
        // here.
        source.readList(this.colorNumberItems, ColorNumberItem.class.getClassLoader());
        this.carVendorId = source.readLong();
        this.carModelId = source.readLong();
        this.carBrand = source.readString();
        this.carVendor = source.readString();
        this.carModel = source.readString();
        this.carVendorEnglish = source.readString();
        this.carModelEnglish = source.readString();
        this.percent = source.readFloat();
        this.isVerified = source.readInt();
        this.userId = source.readLong();
    }

    public static final Creator<ColorNumber> CREATOR = new Creator<ColorNumber>() {
        @Override
        public ColorNumber createFromParcel(Parcel source) {
            return new ColorNumber(source);
        }

        @Override
        public ColorNumber[] newArray(int size) {
            return new ColorNumber[size];
        }
    };
}
