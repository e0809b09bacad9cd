/*
 * Runs one or more file downloads as a single sequential batch and reports the results through an
 * OnDownLoadCallback. Each start call clears the previous batch, builds one library task per
 * FileDownloadEntity and records it in two maps keyed by the entity's fileName. The inner listener
 * finds the entity by the downloaded file's name, marks it complete or failed, and
 * checkDownLoadStatus reports that file and removes it from the pending map. When the pending map
 * is empty, the whole batch is reported once through downloadCompleted.
 */
package com.ixnevel.corelib.core;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownLoadeManagerNew {
    private final static String TAG = "DownLoadeManagerNew";

    /**
     * Values stored in FileDownloadEntity.fileState; only DOWNLOAD_COMPLETE and DOWNLOAD_ERROR are
     * assigned in this class, by the listener.
     */
    public static final int DOWNLOAD_READY = 1;
    /**
     * 正在下载
     */
    public static final int DOWNLOAD_DOWNLOAD = 2;
    /**
     * 停止下载(暂停下载)
     */
    public static final int DOWNLOAD_STOP = 3;
    /**
     * 下载成功
     */
    public static final int DOWNLOAD_COMPLETE = 4;
    /**
     * 下载错误
     */
    public static final int DOWNLOAD_ERROR = 5;
    /**
     * 传入的任务列表为 null 或为空
     */
    public static final int CODE_TASK_LIST_ERROR = -10000;
    /**
     * 传入的任务为 null
     */
    public static final int CODE_TASK_ERROR = -10001;
    /**
     * 下载错误
     */
    public static final int CODE_DOWNLOAD_ERROR = -11000;

    private static final int NOTIFICATION_REFRESH_TIME = 200;

    /**
     * 文件下载队列
     */
    private FileDownloadQueueSet mFileDownloadQueueSet;

    /**
     * Single listener shared by every task in the queue, so all per-task events arrive at the same
     * instance.
     */
    private AFileDownloadListener mAFileDownloadListener;

    /**
     * Every entity of the current batch, keyed by fileName; entries stay until the next start
     * call, so the final downloadCompleted list holds both finished and failed entities.
     */
    private Map<String, FileDownloadEntity> mFileDownlaodTasks = new HashMap<>();

    /**
     * Tasks still pending, keyed by fileName; an entry is removed when its file completes or
     * fails, and an empty map marks the batch as finished.
     */
    private Map<String, BaseDownloadTask> mDownloadTask = new HashMap<>();

    private OnDownLoadCallback mDownLoadCallback;

    /**
     * Set true when a batch starts and reset false when its completion is reported, so
     * downloadCompleted fires at most once per batch.
     */
    private boolean mCompleteFlag = false;

    public DownLoadeManagerNew(OnDownLoadCallback callback) {
        this.mDownLoadCallback = callback;

        mAFileDownloadListener = new AFileDownloadListener();
        mFileDownloadQueueSet = new FileDownloadQueueSet(mAFileDownloadListener);
    }


    /**
     * 开启下载任务：单个下载
     *
     * @param downloadEntity 要下载的任务（单个）
     */
    public void startDownloadTask(final FileDownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            downloadFilesFailed(CODE_TASK_ERROR, "传入的 FileDownloadEntity 是 null", null);
            return;
        }

        // Clearing both maps drops any earlier batch, so only this entity counts toward
        // completion.
        mFileDownlaodTasks.clear();
        mDownloadTask.clear();
        List<BaseDownloadTask> taskList = new ArrayList<>();
        BaseDownloadTask task = createTask(downloadEntity);
        taskList.add(task);

        // 开始任务
        startTask(taskList);
    }

    /**
     * 开启下载任务：批量下载
     *
     * @param downloadEntity 要下载的任务的集合
     */
    public void startDownloadTask(final List<FileDownloadEntity> downloadEntity) {
        // An empty list is rejected with CODE_TASK_LIST_ERROR and a null entity, and nothing is
        // queued.
        if (downloadEntity == null || downloadEntity.size() == 0) {
            downloadFilesFailed(CODE_TASK_LIST_ERROR, "传入的 FileDownloadEntity List 是 null 或 0", null);
            return;
        }

        mFileDownlaodTasks.clear();
        mDownloadTask.clear();
        List<BaseDownloadTask> taskList = new ArrayList<>();
        // Entities that share a fileName overwrite each other in both maps, so such a batch tracks
        // fewer files than it queues.
        for (int position = 0; position < downloadEntity.size(); position++) {
            BaseDownloadTask task = createTask(downloadEntity.get(position));
            taskList.add(task);
        }

        // 开始任务
        startTask(taskList);
    }

    /**
     * 创建下载任务
     */
    private BaseDownloadTask createTask(FileDownloadEntity baseDownloadEntity) {
        BaseDownloadTask task = FileDownloader.getImpl().create(baseDownloadEntity.fileUrl);
        task.setPath(baseDownloadEntity.filePath);
        task.setTag(baseDownloadEntity.fileTag);
        // Both maps use fileName as the key, while the listener looks entries up by
        // task.getFilename(), so fileName must equal the name the file is saved under for events
        // to find the entity.
        mFileDownlaodTasks.put(baseDownloadEntity.fileName, baseDownloadEntity);
        mDownloadTask.put(baseDownloadEntity.fileName, task);

        return task;
    }

    /**
     * 下载开始
     */
    private void startTask(List<BaseDownloadTask> taskList) {
        // Arms the one-shot completion report before any task can finish.
        mCompleteFlag = true;
        mFileDownloadQueueSet.disableCallbackProgressTimes();
        // Sequential mode downloads the tasks one at a time in list order; each task is retried
        // once after a failure, and progress callbacks are turned off.
        mFileDownloadQueueSet.downloadSequentially(taskList);
        mFileDownloadQueueSet.setAutoRetryTimes(1);
        mFileDownloadQueueSet.start();
    }

    /**
     * 当前为空实现
     */
    public void cleanAllTask() {
    }

    //====================================================
    // 下载监听
    //====================================================

    private class AFileDownloadListener extends FileDownloadListener {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.debug(TAG, "pending task: " + task.getFilename() + "  soFarBytes: " + soFarBytes + "  totalBytes: " + totalBytes);
        }

        /**
         * 正在下载
         *
         * @param task       获取任务信息
         * @param soFarBytes 已经下载多少
         * @param totalBytes 总下载多少
         */
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.debug(TAG, "progress task: " + task.getFilename() + "  soFarBytes: " + soFarBytes + "  totalBytes: " + totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtils.debug(TAG, "completed task: " + task.getFilename());
            // If no entity matches the file name, or the status check throws, the error is logged
            // instead of escaping the listener.
            try {
                FileDownloadEntity baseDownloadEntity = mFileDownlaodTasks.get(task.getFilename());
                baseDownloadEntity.fileState = DOWNLOAD_COMPLETE;
                checkDownLoadStatus(baseDownloadEntity);
            } catch (Exception e) {
                LogUtils.error(TAG, "completed task: " + e.getMessage());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.debug(TAG, "paused task: " + task.getFilename() + "  soFarBytes: " + soFarBytes + "  totalBytes: " + totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.debug(TAG, "error task: " + task.getFilename() + "  Throwable: " + e);
            FileDownloadEntity baseDownloadEntity = mFileDownlaodTasks.get(task.getFilename());
            // Unlike completed, a missing entity here is skipped explicitly.
            if (baseDownloadEntity == null) return;
            baseDownloadEntity.fileState = DOWNLOAD_ERROR;
            checkDownLoadStatus(baseDownloadEntity);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtils.debug(TAG, "warn task: " + task.getFilename() );
        }
    }

    /**
     * 检测下载状态并更新
     */
    private void checkDownLoadStatus(FileDownloadEntity baseDownloadEntity) {
        // States other than complete or error leave the pending map unchanged, and then only the
        // batch-finished check below runs.
        if (baseDownloadEntity.fileState == DOWNLOAD_COMPLETE) {
            downloadFilesSuccess(baseDownloadEntity);
            mDownloadTask.remove(baseDownloadEntity.fileName);
        } else if (baseDownloadEntity.fileState == DOWNLOAD_ERROR) {
            downloadFilesFailed(CODE_DOWNLOAD_ERROR, "下载错误", baseDownloadEntity);
            mDownloadTask.remove(baseDownloadEntity.fileName);
        }

        Log.w(TAG, "mDownloadTask: "+ mDownloadTask.size());

        // Example: three distinct files, two complete and one fails; each event removes one key,
        // so after the third the size is 0 and the flag is still true, and downloadCompleted
        // receives all three entities, the failed one with fileState 5.
        if( (mDownloadTask != null
                && mDownloadTask.size() == 0
                && mCompleteFlag )){
            mCompleteFlag = false;
            ArrayList<FileDownloadEntity> entityList = new ArrayList<>();

            // The list follows HashMap iteration order, not the order the entities were passed in.
            Iterator<Map.Entry<String, FileDownloadEntity>> iterator = mFileDownlaodTasks.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, FileDownloadEntity> entry = iterator.next();
                entityList.add(entry.getValue());
            }

            Log.w(TAG, "mDownloadTask: ----------");

            downloadCompleted(entityList);
        }
    }

    /**
     * Every report is dropped when no callback was supplied; the entity argument is null for input
     * errors.
     */
    private void downloadFilesFailed(int code, String errorMsg, FileDownloadEntity fileDownloadEntity) {
        if (mDownLoadCallback != null) {
            mDownLoadCallback.downloadFilesFailed(code, errorMsg, fileDownloadEntity);
        }
    }
    private void downloadFilesSuccess( FileDownloadEntity fileDownloadEntity) {
        if (mDownLoadCallback != null) {
            mDownLoadCallback.downloadFilesSuccess(fileDownloadEntity);
        }
    }

    private void downloadCompleted(ArrayList<FileDownloadEntity> fileDownloadEntity) {
        if (mDownLoadCallback != null) {
            mDownLoadCallback.downloadCompleted(fileDownloadEntity);
        }
    }


    /**
     * Callers get a call per failed file or rejected input, a call per finished file, and one call
     * with every entity once the batch has no pending files.
     */
    public interface OnDownLoadCallback {
        /**
         * @param code           错误代码
         * @param errorMsg       错误消息
         * @param fileDownlaode  出错的任务，可为 null
         */
        void downloadFilesFailed(int code, String errorMsg, FileDownloadEntity fileDownlaode);

        void downloadFilesSuccess(FileDownloadEntity fileDownlaode);

        void downloadCompleted(ArrayList<FileDownloadEntity> fileDownlaode);
    }

}
