/*
 * Wraps a saved file and reads its path, name and modification time from the file system on each
 * call, so the values follow any change to the file. compareTo orders nodes by modification time,
 * which FileDataAcceptAndOperation sorts by and then reverses to show the newest first.
 */
package com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.bean;

import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.Constant;

import java.io.File;

/**
 * A saved photo or video; nodes sort by time, oldest first.
 */
public class FileNode implements Comparable<FileNode> {
    private final File mFile;

    public FileNode(File file) {
        mFile = file;
    }

    public String getmPath() {
        return mFile.getAbsolutePath();
    }

    public String getmName() {
        return mFile.getName();
    }

    public long getmTime() {
        return mFile.lastModified();
    }

    public boolean isPhoto() {
        // Only names ending with the saved-photo suffix count as photos; any other file does not.
        return mFile.getName().endsWith(Constant.SAVE_PHOTO_SUFFIX);
    }

    @Override
    public int compareTo(FileNode other) {
        // Long.compare avoids the overflow that subtracting times and casting to int could hit;
        // equal times compare as 0.
        return Long.compare(getmTime(), other.getmTime());
    }
}
