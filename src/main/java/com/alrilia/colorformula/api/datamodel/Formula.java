/*
 * Holds one formula, with its car, colour, masterbatch items and comments, and moves it through a
 * Parcel. writeToParcel writes the fields in one fixed order, and the Parcel constructor reads
 * them back in that same order. Along the way the two enums become names and are turned back, and
 * items and comments go as lists. totalDosage is the one field not parcelled: it is a cache that
 * getUnitDosage fills from the items on first use by calling reCalculateDosage. The item and
 * comment lists exist from construction, so addItem and addComment work on a fresh object.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parcelable colour formula: the car and colour it is for, its masterbatch items with dosages,
 * and its comments. Every field goes through the parcel, so an upload can read it back.
 */
public class Formula implements Parcelable {

    /**
     * UNKNOWN is one of the constants, so a type can be stored as unknown instead of null, and the
     * parcel keeps either one.
     */
    public enum Type {
        SIMILARITY, NORMAL, PRIVATE, DRAFT, UNKNOWN
    }

    private long id;
    private long userId;
    private String name; //上传者
    /**
     * A new Formula is NORMAL. Only setType, or a parcel that carried another name, changes that;
     * setType(null) is accepted and parcels as null.
     */
    private Type type = Type.NORMAL;
    private String avatar;
    private String carBrand;
    private String carVendor;
    private String carModel;
    private String paintBrand;
    /**
     * Each field ending in En is a separate string from its partner without En. Each is set, read
     * and parcelled on its own, so either one can be null alone.
     */
    private String carBrandEn;
    private String carVendorEn;
    private String carModelEn;
    private String paintBrandEn;
    private String colorName;
    private String colorNumber;
    private String englishColor;
    private int year;
    private String lightness;
    private String saturation;
    private String hue;
    private String lightnessEn;
    private String saturationEn;
    private String hueEn;
    private float similarity;
    private String remark;
    private String image;
    private int commentCount;
    private int star;
    private long created;
    private boolean deleted;
    private FormulaCategory category;
    /**
     * Keys and values are strings, which is what lets the Parcel constructor read the map using
     * the String class loader.
     */
    private HashMap<String, String> customFields;
    /**
     * Created here, before the constructor's own statements run. That lets the Parcel constructor
     * read straight into it, and a new Formula starts with no items instead of null.
     */
    private ArrayList<FormulaItem> items = new ArrayList<FormulaItem>();
    /**
     * Made the same way as items. setComments can replace it with another list, and addComment
     * then appends to that list.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    /**
     * Sum of the item dosages; 0 until first needed, then kept until reCalculateDosage.
     */
    private float totalDosage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getPaintBrand() {
        return paintBrand;
    }

    public void setPaintBrand(String paintBrand) {
        this.paintBrand = paintBrand;
    }

    public String getCarBrandEn() {
        return carBrandEn;
    }

    public void setCarBrandEn(String carBrandEn) {
        this.carBrandEn = carBrandEn;
    }

    public String getCarVendorEn() {
        return carVendorEn;
    }

    public void setCarVendorEn(String carVendorEn) {
        this.carVendorEn = carVendorEn;
    }

    public String getCarModelEn() {
        return carModelEn;
    }

    public void setCarModelEn(String carModelEn) {
        this.carModelEn = carModelEn;
    }

    public String getPaintBrandEn() {
        return paintBrandEn;
    }

    public void setPaintBrandEn(String paintBrandEn) {
        this.paintBrandEn = paintBrandEn;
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

    public String getEnglishColor() {
        return englishColor;
    }

    public void setEnglishColor(String englishColor) {
        this.englishColor = englishColor;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getLightness() {
        return lightness;
    }

    public void setLightness(String lightness) {
        this.lightness = lightness;
    }

    public String getSaturation() {
        return saturation;
    }

    public void setSaturation(String saturation) {
        this.saturation = saturation;
    }

    public String getHue() {
        return hue;
    }

    public void setHue(String hue) {
        this.hue = hue;
    }

    public String getLightnessEn() {
        return lightnessEn;
    }

    public void setLightnessEn(String lightnessEn) {
        this.lightnessEn = lightnessEn;
    }

    public String getSaturationEn() {
        return saturationEn;
    }

    public void setSaturationEn(String saturationEn) {
        this.saturationEn = saturationEn;
    }

    public String getHueEn() {
        return hueEn;
    }

    public void setHueEn(String hueEn) {
        this.hueEn = hueEn;
    }

    public float getSimilarity() {
        return similarity;
    }

    public void setSimilarity(float similarity) {
        this.similarity = similarity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public FormulaCategory getCategory() {
        return category;
    }

    public void setCategory(FormulaCategory category) {
        this.category = category;
    }

    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(HashMap<String, String> customFields) {
        this.customFields = customFields;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this formula, and
     * they leave totalDosage untouched.
     */
    public ArrayList<FormulaItem> getItems() {
        return items;
    }

    /**
     * Only appends; the cached totalDosage keeps its old sum until reCalculateDosage runs.
     */
    public void addItem(FormulaItem item) {
        items.add(item);
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void addComment(Comment comment) {
        comments.add(comment);
    }

    /**
     * Sums the item dosages again. Call it after the items change.
     */
    public void reCalculateDosage() {
        // Starts from 0 on every call, so repeated calls give the same sum instead of adding to
        // the old one; with no items the total is 0.
        float total = 0;
        for (FormulaItem item : items) {
            total += item.getDosage();
        }
        totalDosage = total;
    }

    /**
     * The share of one item's dosage per 1000 of the whole formula: dosage * 1000 / sum of all
     * dosages. Items 600 and 200 give 750 and 250.
     */
    public float getUnitDosage(float dosage) {
        // A total of 0 means not yet summed, so the first call fills it. Items 300, 100 and 100
        // give a total of 500, so getUnitDosage(100) returns 100 * 1000 / 500 = 200.
        if (totalDosage <= 0) {
            reCalculateDosage();
        }
        // If the items still sum to 0, or there are none, this is a float division by 0. It gives
        // Infinity, or NaN when dosage is also 0. A negative total is summed again on every call.
        return dosage * 1000 / totalDosage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in the same order. The enums go as their names, null as
        // null.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeString(this.name);
        // Writing the name rather than the ordinal keeps the mapping stable if the constants are
        // reordered, as long as none is renamed.
        dest.writeString(this.type == null ? null : this.type.name());
        dest.writeString(this.avatar);
        dest.writeString(this.carBrand);
        dest.writeString(this.carVendor);
        dest.writeString(this.carModel);
        dest.writeString(this.paintBrand);
        dest.writeString(this.carBrandEn);
        dest.writeString(this.carVendorEn);
        dest.writeString(this.carModelEn);
        dest.writeString(this.paintBrandEn);
        dest.writeString(this.colorName);
        dest.writeString(this.colorNumber);
        dest.writeString(this.englishColor);
        dest.writeInt(this.year);
        dest.writeString(this.lightness);
        dest.writeString(this.saturation);
        dest.writeString(this.hue);
        dest.writeString(this.lightnessEn);
        dest.writeString(this.saturationEn);
        dest.writeString(this.hueEn);
        dest.writeFloat(this.similarity);
        dest.writeString(this.remark);
        dest.writeString(this.image);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.star);
        dest.writeLong(this.created);
        // Written as an int because the reader uses readInt; any non-zero value reads back as
        // true.
        dest.writeInt(this.deleted ? 1 : 0);
        dest.writeString(this.category == null ? null : this.category.name());
        // writeMap stores each key and value with a type tag, so readHashMap can rebuild them.
        dest.writeMap(this.customFields);
        // Each element goes through Parcel.writeValue, so every element must be a type a Parcel
        // can write. The Parcel constructor then supplies the class loader needed to find that
        // type.
        dest.writeList(this.items);
        dest.writeList(this.comments);
    }

    /**
     * Builds an empty NORMAL formula, with empty item and comment lists, for the setters to fill.
     */
    public Formula() {
    }

    /**
     * readHashMap returns a raw HashMap, and assigning it to HashMap<String, String> is the
     * unchecked step this annotation silences.
     */
    @SuppressWarnings("unchecked")
    public Formula(Parcel source) {
        this.id = source.readLong();
        this.userId = source.readLong();
        this.name = source.readString();
        String typeName = source.readString();
        // valueOf throws IllegalArgumentException for a name with no matching constant, so the
        // names written and the enum's constants must stay in step.
        this.type = typeName == null ? null : Type.valueOf(typeName);
        this.avatar = source.readString();
        this.carBrand = source.readString();
        this.carVendor = source.readString();
        this.carModel = source.readString();
        this.paintBrand = source.readString();
        this.carBrandEn = source.readString();
        this.carVendorEn = source.readString();
        this.carModelEn = source.readString();
        this.paintBrandEn = source.readString();
        this.colorName = source.readString();
        this.colorNumber = source.readString();
        this.englishColor = source.readString();
        this.year = source.readInt();
        this.lightness = source.readString();
        this.saturation = source.readString();
        this.hue = source.readString();
        this.lightnessEn = source.readString();
        this.saturationEn = source.readString();
        this.hueEn = source.readString();
        this.similarity = source.readFloat();
        this.remark = source.readString();
        this.image = source.readString();
        this.commentCount = source.readInt();
        this.star = source.readInt();
        this.created = source.readLong();
        this.deleted = source.readInt() != 0;
        String categoryName = source.readString();
        // FormulaCategory.valueOf follows the same rule: a name missing from FormulaCategory stops
        // the read with an exception.
        this.category = categoryName == null ? null : FormulaCategory.valueOf(categoryName);
        // readHashMap gives null for a map that was written as null.
        this.customFields = source.readHashMap(String.class.getClassLoader());
        // readList appends, so it fills the empty list that the field initializer made; if the
        // list was written as null, it stays empty.
        source.readList(this.items, FormulaItem.class.getClassLoader());
        // A null comment list is written as a null list and read back as an empty one.
        source.readList(this.comments, Comment.class.getClassLoader());
    }

    /**
     * Android rebuilds a Formula from an Intent or Bundle through this exact static field name;
     * newArray serves parcelled arrays.
     */
    public static final Creator<Formula> CREATOR = new Creator<Formula>() {
        @Override
        public Formula createFromParcel(Parcel source) {
            return new Formula(source);
        }

        @Override
        public Formula[] newArray(int size) {
            return new Formula[size];
        }
    };
}
