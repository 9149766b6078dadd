package com.norveren.tv.room.download;

/**
 * 下载任务的监听事件
 */

public interface DownloadListener {

    void onDownloadStart();

    void onDownloadPause();

    void onDownloadStop();

    void onDownloadFail();

    /**
     * 下载进度更新
     *
     * @param downloadSize 下载大小
     * @param fileSize     文件大小
     * @param percent      下载百分比
     */
    void onDownloadProgress(int downloadSize, int fileSize,
                            int percent);

    /**
     * 下载文件保存的路径
     *
     * @param filePath 文件路径
     */
    void onDownloadFinish(String filePath);

}
