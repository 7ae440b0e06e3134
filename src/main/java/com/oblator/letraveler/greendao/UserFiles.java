/*
 * Holds the fields RecorderFile also has, except check and showCheck, plus an Id key and the
 * owning userAccount. The fields are public and also have getters and setters, and both routes
 * write the same field. The no-argument constructor leaves the strings and Id null and the numbers
 * at 0.
 */
package com.oblator.letraveler.greendao;

/**
 * Row of USER_FILES: a file downloaded from the camera. The constructor's argument order matches
 * the column indexes that UserFilesDao reads.
 */
public class UserFiles {

    /**
     * A boxed Long, so the key can be null, which the primitive fields cannot.
     */
    private Long Id;

    /**
     * Ties each row to an account, which lets one table hold the files of several users.
     */
    public String userAccount;
    public int fileType;
    public String filePath;
    public String fileName;
    public int videoLong;
    public long fileSize;
    public String fileTime;

    public UserFiles(Long Id, String userAccount, int fileType, String filePath, String fileName,
            int videoLong, long fileSize, String fileTime) {
        this.Id = Id;
        this.userAccount = userAccount;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.videoLong = videoLong;
        this.fileSize = fileSize;
        this.fileTime = fileTime;
    }

    public UserFiles() {
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getVideoLong() {
        return videoLong;
    }

    public void setVideoLong(int videoLong) {
        this.videoLong = videoLong;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    @Override
    public String toString() {
        // Prints every field, including the account and the file path.
        return "UserFiles{Id=" + Id + ", userAccount='" + userAccount + "', fileType=" + fileType
                + ", filePath='" + filePath + "', fileName='" + fileName + "', videoLong=" + videoLong
                + ", fileSize=" + fileSize + ", fileTime='" + fileTime + "'}";
    }
}
