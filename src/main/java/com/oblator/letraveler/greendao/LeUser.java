/*
 * Plain record for one row of the LE_USER table: a database id plus account, sex, login flag and
 * profile text fields. LeUserDao fills it through the full constructor or the setters when
 * reading. It reads the object back through the getters when binding insert and update statements.
 * DaoSessionManager treats userAccount as the unique lookup key.
 */
package com.oblator.letraveler.greendao;

public class LeUser {

    /**
     * Values expected in userSex; the column stores the int as given, with no check against these
     * two.
     */
    public static final int USER_SEX_FEMALE = 0;
    public static final int USER_SEX_MALE = 1;

    /**
     * Null until the row is inserted, when the DAO sets the new row id; a null id is left unbound
     * so the database assigns one.
     */
    private Long Id;

    /**
     * These defaults apply only through the no-argument constructor; the full constructor
     * overwrites every field. userAccount must stay non-null, since the column is NOT NULL and the
     * DAO binds it unconditionally.
     */
    public String userAccount = "localAccount";
    public int userSex = USER_SEX_MALE;
    public boolean login = false;
    public String userName = "localUser";
    public String userBirth = "2000-01-01";
    public String userPortrait = null;
    public String userCountry = "Other";
    public String userIndustries = "Other";
    public String userJob = "Other";

    /**
     * Argument order matches the table's column order, which is how LeUserDao.readEntity passes
     * cursor columns 0 to 9.
     */
    public LeUser(Long Id, String userAccount, int userSex,
            boolean login, String userName, String userBirth, String userPortrait,
            String userCountry, String userIndustries, String userJob) {
        this.Id = Id;
        this.userAccount = userAccount;
        this.userSex = userSex;
        this.login = login;
        this.userName = userName;
        this.userBirth = userBirth;
        this.userPortrait = userPortrait;
        this.userCountry = userCountry;
        this.userIndustries = userIndustries;
        this.userJob = userJob;
    }

    public LeUser() {
    }

    public Long getId() {
        return this.Id;
    }

    public boolean getLogin() {
        return this.login;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public String getUserBirth() {
        return this.userBirth;
    }

    public String getUserCountry() {
        return this.userCountry;
    }

    public String getUserIndustries() {
        return this.userIndustries;
    }

    public String getUserJob() {
        return this.userJob;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserPortrait() {
        return this.userPortrait;
    }

    public int getUserSex() {
        return this.userSex;
    }

    public void setId(Long id) {
        Id = id;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserBirth(String userBirth) {
        this.userBirth = userBirth;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setUserIndustries(String userIndustries) {
        this.userIndustries = userIndustries;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    /**
     * Omits the id, so the log lines in DaoSessionManager do not show which row a user maps to.
     */
    @Override
    public String toString() {
        return "LeUser{" +
                "userAccount='" + userAccount + '\'' +
                ", userSex=" + userSex +
                ", login=" + login +
                ", userName='" + userName + '\'' +
                ", userBirth='" + userBirth + '\'' +
                ", userPortrait='" + userPortrait + '\'' +
                ", userCountry='" + userCountry + '\'' +
                ", userIndustries='" + userIndustries + '\'' +
                ", userJob='" + userJob + '\'' +
                '}';
    }

}
