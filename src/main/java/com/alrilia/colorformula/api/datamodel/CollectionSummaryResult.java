/*
 * Holds a total count and a list of CollectionSummary entries, and carries both through an Android
 * Parcel. The no-arg constructor and the Parcel constructor each start from a fresh list, so
 * addSummary works at once. writeToParcel writes the long first and the list second, and the
 * Parcel constructor reads them in that same order, so the two must change together.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CollectionSummaryResult implements Parcelable {
    private long count;
    private ArrayList<CollectionSummary> summarys;

    public CollectionSummaryResult(){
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

    public ArrayList<CollectionSummary> getSummarys() {
        return summarys;
    }

    public void setSummarys(ArrayList<CollectionSummary> summarys) {
        this.summarys = summarys;
    }

    /**
     * Null entries are skipped. A null list set through setSummarys makes this throw.
     */
    public void addSummary(CollectionSummary summary){
        if(summary != null) {
            this.summarys.add(summary);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CollectionSummaryResult(Parcel source) {
        this.count = source.readLong();
        this.summarys = new ArrayList<>();
        // readList appends into the list it is given, which is why a fresh list is created on the
        // line before.
        source.readList(this.summarys, CollectionSummary.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(dest != null){
            dest.writeLong(this.count);
            dest.writeList(this.summarys);
        }
    }

    public static final Creator<CollectionSummaryResult> CREATOR = new Creator<CollectionSummaryResult>() {
        @Override
        public CollectionSummaryResult createFromParcel(Parcel source) {
            return new CollectionSummaryResult(source);
        }

        @Override
        public CollectionSummaryResult[] newArray(int size) {
            return new CollectionSummaryResult[size];
        }
    };

}
