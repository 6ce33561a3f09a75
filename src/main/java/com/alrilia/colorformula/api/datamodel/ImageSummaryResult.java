/*
 * Holds a total count and a list of ImageSummary entries, and carries both through an Android
 * Parcel as a long followed by the list. Both constructors create their own list, so addSummary
 * works until setSummarys replaces that list.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageSummaryResult implements Parcelable{
    private long count;

    public Long getCount() {
        return count;
    }

    /**
     * Passing null throws NullPointerException, because the Long is unboxed into the primitive
     * field.
     */
    public void setCount(Long count) {
        this.count = count;
    }

    private ArrayList<ImageSummary> summarys;

    public ArrayList<ImageSummary> getSummarys() {
        return summarys;
    }

    public void setSummarys(ArrayList<ImageSummary> summarys) {
        this.summarys = summarys;
    }

    public ImageSummaryResult(){
        summarys = new ArrayList<>();
    }

    /**
     * Null entries are skipped. A null list set through setSummarys makes this throw.
     */
    public void addSummary(ImageSummary summary){
        if(summary != null) {
            this.summarys.add(summary);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ImageSummaryResult(Parcel source) {
        this.count = source.readLong();
        this.summarys = new ArrayList<>();
        // Appends into the fresh list created on the line before, reading entries in the order
        // writeToParcel wrote them.
        source.readList(this.summarys, CollectionSummary.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(dest != null){
            dest.writeLong(this.count);
            dest.writeList(this.summarys);
        }
    }

    public static final Creator<ImageSummaryResult> CREATOR = new Creator<ImageSummaryResult>() {
        @Override
        public ImageSummaryResult createFromParcel(Parcel source) {
            return new ImageSummaryResult(source);
        }

        @Override
        public ImageSummaryResult[] newArray(int size) {
            return new ImageSummaryResult[size];
        }
    };
}
