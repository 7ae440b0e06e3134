/*
 * Describes one file for the lists. FileAdapter shows fileName, fileTime and fileSize, and it
 * reads showCheck and check to decide what a tap does and which files getFileList returns.
 */
package com.oblator.letraveler.network.callback.bean;

/**
 * A video or photo, on the camera or downloaded: type 101 video, 102 event video, 103 photo.
 * check marks it selected in a list; showCheck shows its check box.
 */
public class RecorderFile {
    public int fileType;
    public String filePath;
    public String fileName;
    public int videoLong;
    public long fileSize;
    public String fileTime;
    /**
     * Both flags start false and the constructor does not set them, so new files show no check box
     * and are unselected.
     */
    public boolean check;
    public boolean showCheck;

    public RecorderFile(int fileType, String filePath, String fileName, int videoLong, long fileSize, String fileTime) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.videoLong = videoLong;
        this.fileSize = fileSize;
        this.fileTime = fileTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    @Override
    public String toString() {
        // Leaves out check and showCheck, so two logged files that differ only in selection print
        // alike.
        return "RecorderFile{fileType=" + fileType + ", filePath='" + filePath + "', fileName='" + fileName
                + "', videoLong=" + videoLong + ", fileSize=" + fileSize + ", fileTime='" + fileTime + "'}";
    }
}
