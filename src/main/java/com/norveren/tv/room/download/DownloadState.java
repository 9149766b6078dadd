package com.norveren.tv.room.download;

/**
 * 下载状态
 */

public enum DownloadState {

    INITIALIZE,

    DOWNLOADING,

    /** 文件下载失败 **/
    FAILED,

    /** 文件下载完成; **/
    FINISHED,

    /** 文件下载暂停; **/
    PAUSE

}
