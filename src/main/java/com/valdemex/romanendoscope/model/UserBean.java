/*
 * Holds one user's profile as a Realm-persisted record. Because the class extends RealmObject,
 * each instance maps to a stored row whose columns are the private fields, keyed by UserId. Every
 * field is reached only through its plain getter and setter pair, with no validation or derived
 * values. The three int fields read 0 and the String fields null until they are set.
 */
package com.valdemex.romanendoscope.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("WeakerAccess")
public class UserBean extends RealmObject {

    /**
     * UserId is the Realm primary key, so two stored users cannot share one id. The field names as
     * written are the column names, so renaming any field changes the stored schema.
     */
    @PrimaryKey
    private String UserId;
    private String NickName;
    private String Phone;
    private String Email;
    private String Wxid;
    private String Qqid;
    /**
     * Birthday and Time are kept as free text; nothing here parses or checks their format.
     */
    private String Birthday;
    private String Address;
    private String Token;
    private String Avatar;
    private String Time;
    /**
     * Wallpaper, Sex and Score are stored as plain ints, and their setters do no range check.
     */
    private int Wallpaper;
    private int Sex;
    private int Score;
    private String SingleLoginNum;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getWxid() {
        return Wxid;
    }

    public void setWxid(String wxid) {
        Wxid = wxid;
    }

    public String getQqid() {
        return Qqid;
    }

    public void setQqid(String qqid) {
        Qqid = qqid;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getWallpaper() {
        return Wallpaper;
    }

    public void setWallpaper(int wallpaper) {
        Wallpaper = wallpaper;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public String getSingleLoginNum() {
        return SingleLoginNum;
    }

    public void setSingleLoginNum(String singleLoginNum) {
        SingleLoginNum = singleLoginNum;
    }
}
