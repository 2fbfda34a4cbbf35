/*
 * Holds one account's session and login data, which can travel as an Android Parcel or, through
 * Util.saveUser, as Gson JSON. String fields start as "", so a new instance has no null strings
 * from construction; values set later or read from a Parcel are stored as given. writeToParcel and
 * the Parcel constructor together fix the field order, so the two must stay in step.
 */
package com.sollarix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息。thirdType：0=游客 1=A8邮箱 2=Facebook 3=Google
 */
public class UserTO implements Parcelable {

    private String uid = "";
    private String token = "";
    private String userName = "";
    private String password = "";
    private int thirdType;
    private String thirdUid = "";
    private String thirdToken = "";
    /**
     * 是否游客账号
     */
    private boolean fast;
    private long lastLoginTime;
    /**
     * 上次提示游客绑定的时间
     */
    private long lastTipTime;

    /**
     * Gson uses this no-arg constructor when reading saved JSON, so fields missing from that JSON
     * keep their defaults.
     */
    public UserTO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in only one of the two breaks every read after that point.
     */
    protected UserTO(Parcel in) {
        uid = in.readString();
        token = in.readString();
        userName = in.readString();
        password = in.readString();
        thirdType = in.readInt();
        thirdUid = in.readString();
        thirdToken = in.readString();
        fast = in.readInt() != 0;
        lastLoginTime = in.readLong();
        lastTipTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeInt(thirdType);
        dest.writeString(thirdUid);
        dest.writeString(thirdToken);
        // fast travels as the int 1 or 0, and the constructor maps any non-zero int back to true.
        dest.writeInt(fast ? 1 : 0);
        dest.writeLong(lastLoginTime);
        dest.writeLong(lastTipTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Creator<UserTO> CREATOR = new Creator<UserTO>() {
        @Override
        public UserTO createFromParcel(Parcel in) {
            return new UserTO(in);
        }

        @Override
        public UserTO[] newArray(int size) {
            return new UserTO[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public boolean isFast() {
        return fast;
    }

    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getLastTipTime() {
        return lastTipTime;
    }

    public void setLastTipTime(long lastTipTime) {
        this.lastTipTime = lastTipTime;
    }
}
