/*
 * Describes one masterbatch and carries it through an Android Parcel, so that FormulaItem can nest
 * it. It holds an id, a color number, a color name, a paint brand id and a list of Density values.
 * writeToParcel writes the four scalar fields and then the list. The Parcel constructor reads them
 * in that same order into a newly created list.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Masterbatch implements Parcelable{

    private long id;
    private String colorNumber;
    private String colorName;
    private long paintBrandId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getColorNumber() {
        return colorNumber;
    }

    public void setColorNumber(String colorNumber) {
        this.colorNumber = colorNumber;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public long getPaintBrandId() {
        return paintBrandId;
    }

    public void setPaintBrandId(long paintBrandId) {
        this.paintBrandId = paintBrandId;
    }

    public ArrayList<Density> getDensities() {
        return densities;
    }

    public void setDensities(ArrayList<Density> densities) {
        this.densities = densities;
    }

    /**
     * Starts null with the default constructor, and this class has no add method, so callers
     * supply the list through setDensities. The Parcel constructor always leaves it non-null.
     */
    private ArrayList<Density> densities;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dest is used directly with no null check, so callers must pass a real Parcel.
        dest.writeLong(this.id);
        dest.writeString(this.colorNumber);
        dest.writeString(this.colorName);
        dest.writeLong(this.paintBrandId);
        dest.writeList(this.densities);
    }

    public Masterbatch() {
    }

    public Masterbatch(Parcel source) {
        this.id = source.readLong();
        this.colorNumber = source.readString();
        this.colorName = source.readString();
        this.paintBrandId = source.readLong();
        this.densities  = new ArrayList<>();
        // The Density class loader lets Parcel rebuild each element of the list.
        source.readList(this.densities, Density.class.getClassLoader());
    }

    public static final Creator<Masterbatch> CREATOR = new Creator<Masterbatch>() {
        @Override
        public Masterbatch createFromParcel(Parcel source) {
            return new Masterbatch(source);
        }

        @Override
        public Masterbatch[] newArray(int size) {
            return new Masterbatch[size];
        }
    };
}
