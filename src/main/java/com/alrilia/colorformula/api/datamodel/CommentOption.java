/*
 * Holds one comment choice and carries it through an Android Parcel. It has an id, a name with an
 * English name, a star count and two integer scores. writeToParcel and the Parcel constructor
 * share the order id, name, English name, star count, uploaderScore, commentatorScore. Any new
 * field must be written and read at the same position in both, or every value after it is misread.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentOption implements Parcelable{
    private long id;
    private String name;
    private String englishName;


    private int starCount;
    private int uploaderScore;
    private int commentatorScore;

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike ColorNumberItem.setColorname, this leaves englishName untouched. englishName is set
     * only through setEnglishName or the Parcel.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getUploaderScore() {
        return uploaderScore;
    }

    public void setUploaderScore(int uploaderScore) {
        this.uploaderScore = uploaderScore;
    }

    public int getCommentatorScore() {
        return commentatorScore;
    }

    public void setCommentatorScore(int commentatorScore) {
        this.commentatorScore = commentatorScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CommentOption() {
    }

    public CommentOption(Parcel source) {
        // Reads the six fields in exactly the order writeToParcel wrote them; reading one out of
        // place shifts all the rest.
        this.id = source.readLong();
        this.name = source.readString();
        this.englishName = source.readString();
        this.starCount = source.readInt();
        this.uploaderScore = source.readInt();
        this.commentatorScore = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest != null) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeString(this.englishName);
            dest.writeInt(this.starCount);
            dest.writeInt(this.uploaderScore);
            dest.writeInt(this.commentatorScore);
        }
    }

    public static final Creator<CommentOption> CREATOR = new Creator<CommentOption>() {
        @Override
        public CommentOption createFromParcel(Parcel source) {
            return new CommentOption(source);
        }

        @Override
        public CommentOption[] newArray(int size) {
            return new CommentOption[size];
        }
    };
}
