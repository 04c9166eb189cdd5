package com.valsadex.baixiaoer.logicrelated.fileacceptandoperation;

import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.bean.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the saved photos and videos of a folder for a delegate, off the main thread, and keeps the
 * photos of the last list apart.
 */
public class FileDataAcceptAndOperation {
    public static final int ERROR_FOLDER_UNREADABLE = 1;

    private final IExplorerManagerDelegate mDelegate;
    private final FileListDataSourceHandler mFileListDataSourceHandler = new FileListDataSourceHandler();
    private final FileNodeArrayManager mFileNodeArrayManager = new FileNodeArrayManager();

    public FileDataAcceptAndOperation(IExplorerManagerDelegate delegate, int fileType, int operationType) {
        mDelegate = delegate;
    }

    public FileListDataSourceHandler getmFileListDataSourceHandler() {
        return mFileListDataSourceHandler;
    }

    public FileNodeArrayManager getmFileNodeArrayManager() {
        return mFileNodeArrayManager;
    }

    public class FileListDataSourceHandler {
        /**
         * Lists the files of the folder on a worker thread, sorted by time (the only sort type),
         * newest first when isDescending, then tells the delegate. A missing folder lists empty.
         */
        public void queryAcceptFileListForFolderPath(final String path, int sortType, final boolean isDescending) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File folder = new File(path);
                    File[] files = folder.exists() ? folder.listFiles() : new File[0];
                    if (files == null) {
                        mDelegate.acceptFileListDataError(ERROR_FOLDER_UNREADABLE);
                        return;
                    }
                    List<FileNode> nodes = new ArrayList<>();
                    List<FileNode> photos = new ArrayList<>();
                    for (File file : files) {
                        FileNode node = new FileNode(file);
                        nodes.add(node);
                        if (node.isPhoto()) {
                            photos.add(node);
                        }
                    }
                    Collections.sort(nodes);
                    if (isDescending) {
                        Collections.reverse(nodes);
                    }
                    mFileNodeArrayManager.mPhotoFileList = photos;
                    mDelegate.acceptFileListDataSuccful(nodes);
                }
            }).start();
        }
    }

    public static class FileNodeArrayManager {
        private List<FileNode> mPhotoFileList = new ArrayList<>();

        public List<FileNode> getmPhotoFileList() {
            return mPhotoFileList;
        }
    }
}
