/*
 * Holds one density reading for a masterbatch and moves it through a Parcel. writeToParcel and the
 * Parcel constructor handle the four fields in the same order: long, long, float, string.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable density of a masterbatch at one temperature. temperature is null when none is given.
 */
public class Density implements Parcelable {
    private long id;
    private long masterbatchId;
    /**
     * A float, so it keeps about seven significant digits; it is 0 when unset.
     */
    private float density;
    /**
     * Kept as text, not a number, so it is shown as given and is never used in arithmetic in this
     * class.
     */
    private String temperature;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMasterbatchId() {
        return masterbatchId;
    }

    public void setMasterbatchId(long masterbatchId) {
        this.masterbatchId = masterbatchId;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.masterbatchId);
        dest.writeFloat(this.density);
        // writeString accepts null and readString gives null back, so a reading without a
        // temperature is still null after parcelling.
        dest.writeString(this.temperature);
    }

    public Density() {
    }

    public Density(Parcel source) {
        this.id = source.readLong();
        this.masterbatchId = source.readLong();
        this.density = source.readFloat();
        this.temperature = source.readString();
    }

    public static final Creator<Density> CREATOR = new Creator<Density>() {
        @Override
        public Density createFromParcel(Parcel source) {
            return new Density(source);
        }

        @Override
        public Density[] newArray(int size) {
            return new Density[size];
        }
    };
}
