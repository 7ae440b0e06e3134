/*
 * Plain bean whose fields start null, or 0 for sexCode, until the caller fills them with setters.
 */
package com.oblator.letraveler.network.login.dsnetwork.request;

/**
 * The profile sent to the account server.
 */
public class CommitUserInfo {
    private String username;
    private String nickname;
    /**
     * An int here, whereas UserInfoData keeps sexCode as a String, so code moving a value between
     * them must convert it.
     */
    private int sexCode;
    /**
     * Stored as given, with no date parsing or format check.
     */
    private String birthday;
    private String portraitUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSexCode() {
        return sexCode;
    }

    public void setSexCode(int sexCode) {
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
