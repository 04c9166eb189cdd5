/*
 * Callback contract for FileDataAcceptAndOperation. The list callbacks arrive on a worker thread,
 * so implementers must move UI work to the main thread themselves.
 */
package com.valsadex.baixiaoer.logicrelated.fileacceptandoperation;

import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * Told the results of FileDataAcceptAndOperation's file lists and operations.
 */
public interface IExplorerManagerDelegate {
    void acceptFileListDataSuccful(List<FileNode> fileNodes);

    /**
     * Receives a code such as FileDataAcceptAndOperation.ERROR_FOLDER_UNREADABLE.
     */
    void acceptFileListDataError(int errorcode);

    void operationSuccful(int filenodeOperationType);

    void operationError(int filenodeOperationType, int errorcode);
}
