/*
 * Every field is a String, sexCode included, unlike CommitUserInfo where sexCode is an int; fields
 * absent from the reply stay null. UserInfoService extends this class and adds nothing, so both
 * carry the same four fields.
 */
package com.oblator.letraveler.network.login.dsnetwork.response;

/**
 * A user's profile as the account server keeps it.
 */
public class UserInfoData {
    private String nickname;
    private String sexCode;
    private String birthday;
    private String portraitUrl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
