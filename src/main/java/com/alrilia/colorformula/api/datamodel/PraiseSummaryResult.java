/*
 * Holds a total count and a list of PraiseSummary entries, and carries both through an Android
 * Parcel as a long followed by the list. Both constructors start from their own list, so
 * addSummary works at once. The write and read sides must keep the same order.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PraiseSummaryResult implements Parcelable{
    private long count;
    private ArrayList<PraiseSummary> summarys;

    public PraiseSummaryResult(){
        summarys = new ArrayList<>();
    }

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

    public ArrayList<PraiseSummary> getSummarys() {
        return summarys;
    }

    public void setSummarys(ArrayList<PraiseSummary> summarys) {
        this.summarys = summarys;
    }

    /**
     * Null entries are skipped. A null list set through setSummarys makes this throw.
     */
    public void addSummary(PraiseSummary summary){
        if(summary != null) {
            this.summarys.add(summary);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PraiseSummaryResult(Parcel source) {
        this.count = source.readLong();
        this.summarys = new ArrayList<>();
        // readList appends into the fresh list created just before, using the PraiseSummary class
        // loader to rebuild each entry.
        source.readList(this.summarys, PraiseSummary.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if(dest != null){
            dest.writeLong(this.count);
            dest.writeList(this.summarys);
        }
    }

    public static final Creator<PraiseSummaryResult> CREATOR = new Creator<PraiseSummaryResult>() {
        @Override
        public PraiseSummaryResult createFromParcel(Parcel source) {
            return new PraiseSummaryResult(source);
        }

        @Override
        public PraiseSummaryResult[] newArray(int size) {
            return new PraiseSummaryResult[size];
        }
    };
}
