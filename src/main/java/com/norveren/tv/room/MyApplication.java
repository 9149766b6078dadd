/*
 * Tracks activities and, on exit, finishes them and ends the process, first waiting for active
 * downloads to pause. exit collects tasks that are downloading or initializing; if there are none
 * it exits at once. Otherwise it registers a listener on each task and asks the manager to pause
 * it, and the process exits when the number of pause callbacks equals the number of collected
 * tasks. If anything throws, it finishes the activities, stops a ForceTV client and exits
 * immediately.
 */
package com.norveren.tv.room;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import cn.cibntv.ott.ui.andr.cibnplay.p2p.ForceTV;

import com.norveren.tv.room.download.DownloadListener;
import com.norveren.tv.room.download.DownloadState;
import com.norveren.tv.room.download.DownloadTask;
import com.norveren.tv.room.download.DownloadTaskManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Filled by addActivity; exit finishes every entry.
     */
    private List<FragmentActivity> activityList = new LinkedList<FragmentActivity>();
    private static MyApplication instance;

    /**
     * The tasks being paused during exit; the pause listener compares its count with this list's
     * size.
     */
    List<DownloadTask> opdatas;
    /**
     * Counts pause callbacks received since exit last reset it.
     */
    private int count = 0;

    private MyApplication() {
    }

    //单例模式中获取唯一的MyApplication实例
    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;

    }

    //添加Activity到容器中
    public void addActivity(FragmentActivity activity) {
        activityList.add(activity);
    }

    public void exit() {
        try {
            List<DownloadTask> datas = null;
            datas = DownloadTaskManager.getInstance(instance).getAllDownloadTask();
            opdatas = new ArrayList<DownloadTask>();
            for (DownloadTask data : datas) {
                if (data.getDownloadState() == DownloadState.DOWNLOADING || data.getDownloadState() == DownloadState.INITIALIZE) {
                    opdatas.add(data);
                }
            }

            for (FragmentActivity activity : activityList) {
                activity.finish();
            }
            // With no active downloads the process ends here and the pause loop never runs.
            if (opdatas == null || opdatas.size() == 0) {
                System.exit(0);
            }

            // Reset before the pauses are requested, so callbacks from an earlier exit attempt are
            // not counted.
            count = 0;

            for (DownloadTask data : opdatas) {
                addListener(data);
                DownloadTaskManager.getInstance(instance).pauseDownload(data);
            }
        } catch (Exception e) {
            for (FragmentActivity activity : activityList) {
                activity.finish();
            }

            ForceTV cibnTV = new ForceTV();
            cibnTV.stop();
            System.exit(0);
            e.printStackTrace();
        }


    }

    /**
     * Registers a MyDownloadListener for the task so that its pause callback counts toward exit;
     * exit calls it for each collected task before pausing that task.
     */
    public void addListener(DownloadTask data) {
        DownloadTaskManager.getInstance(this).removeListener(data);
        DownloadTaskManager.getInstance(this).registerListener(data, new MyDownloadListener(data));
    }

    class MyDownloadListener implements DownloadListener {
        public DownloadTask downloadTask;

        public MyDownloadListener(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadPause() {
            // Callbacks share one counter. With 3 tasks, the third pause raises count to 3, which
            // equals the list size, and ends the process.
            count++;
            Log.e("ceshi","MyApplication:onDownloadPause opdatas.size="+opdatas.size()+"count="+count);
            if (opdatas.size() == count) {
                Log.e("ceshi", "MyApplication:onDownloadPauseSystem.exit(0)");
                System.exit(0);
            }
        }

        @Override
        public void onDownloadStop() {
        }

        @Override
        public void onDownloadFinish(String filepath) {

        }

        @Override
        public void onDownloadFail() {

        }

        @Override
        public void onDownloadProgress(int finishedSize, int totalSize, int speed) {

        }
    }
}
