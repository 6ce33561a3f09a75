/*
 * Carries one comment as plain fields and moves it through a Parcel field by field. The Parcel
 * constructor follows the same order that writeToParcel uses. The two CommentOption values are
 * nested Parcelables: each is written together with its class and read back using CommentOption's
 * class loader.
 */
package com.alrilia.colorformula.api.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable comment on a formula. It is parcelled inside Formula. image holds the JPEG bytes of
 * a picture to upload; imageName is the stored picture's file name the server sends back.
 */
public class Comment implements Parcelable {
    private String content;
    /**
     * Starts at 0; it is written and read as an int, so the rating survives parcelling unchanged.
     */
    private int star;
    private String avatar;
    private String name;
    private long userId;
    private long created;
    private String usedPart;
    private String usedPartEn;
    private String carBrand;
    private String carModel;
    private String colorDescription;
    private String siteContact;
    private String imageName;
    /**
     * The picture bytes are held in the object itself, so they travel in every parcel of this
     * comment and of any Formula that holds it. A large picture makes that parcel large.
     */
    private byte[] image;
    /**
     * Kept as two separate objects, one per language; each is set, written and read on its own, so
     * either can be null while the other is not.
     */
    private CommentOption commentOption;
    private CommentOption commentOptionEn;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getUsedPart() {
        return usedPart;
    }

    public void setUsedPart(String usedPart) {
        this.usedPart = usedPart;
    }

    public String getUsedPartEn() {
        return usedPartEn;
    }

    public void setUsedPartEn(String usedPartEn) {
        this.usedPartEn = usedPartEn;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getColorDescription() {
        return colorDescription;
    }

    public void setColorDescription(String colorDescription) {
        this.colorDescription = colorDescription;
    }

    public String getSiteContact() {
        return siteContact;
    }

    public void setSiteContact(String siteContact) {
        this.siteContact = siteContact;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public CommentOption getCommentOption() {
        return commentOption;
    }

    public void setCommentOption(CommentOption commentOption) {
        this.commentOption = commentOption;
    }

    public void setCommentOptionEn(CommentOption commentOptionEn) {
        this.commentOptionEn = commentOptionEn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in the same order.
        dest.writeString(this.content);
        dest.writeInt(this.star);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeLong(this.userId);
        dest.writeLong(this.created);
        dest.writeString(this.usedPart);
        dest.writeString(this.usedPartEn);
        dest.writeString(this.carBrand);
        dest.writeString(this.carModel);
        dest.writeString(this.colorDescription);
        dest.writeString(this.siteContact);
        dest.writeString(this.imageName);
        // writeByteArray also accepts null, and createByteArray then gives null back. A comment
        // with no picture therefore keeps image as null rather than an empty array.
        dest.writeByteArray(this.image);
        // writeParcelable stores the class name before the data so that readParcelable can rebuild
        // the right type; null is written as a marker and read back as null.
        dest.writeParcelable(this.commentOption, flags);
        dest.writeParcelable(this.commentOptionEn, flags);
    }

    /**
     * Builds an empty comment for the setters to fill; star, userId and created start at 0 and the
     * rest at null.
     */
    public Comment() {
    }

    public Comment(Parcel source) {
        this.content = source.readString();
        this.star = source.readInt();
        this.avatar = source.readString();
        this.name = source.readString();
        this.userId = source.readLong();
        this.created = source.readLong();
        this.usedPart = source.readString();
        this.usedPartEn = source.readString();
        this.carBrand = source.readString();
        this.carModel = source.readString();
        this.colorDescription = source.readString();
        this.siteContact = source.readString();
        this.imageName = source.readString();
        this.image = source.createByteArray();
        // The class loader passed here must be able to reach CommentOption, or the nested object
        // cannot be rebuilt.
        this.commentOption = source.readParcelable(CommentOption.class.getClassLoader());
        this.commentOptionEn = source.readParcelable(CommentOption.class.getClassLoader());
    }

    /**
     * Android finds the rebuilder through this exact static field name; newArray serves parcelled
     * arrays.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
