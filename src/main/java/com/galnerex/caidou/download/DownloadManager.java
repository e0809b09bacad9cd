/*
 * Downloads one file or a batch of files one after another through a FileDownloader queue, and
 * reports results through DownloadCallback. startDownload clears the per-batch state, creates one
 * task per entity and starts the queue. The inner listener receives library events, looks up the
 * original entity by the task's filename and sets its fileState. onEntityStateChanged then reports
 * that file, drops its pending task, and fires onAllCompleted once no tasks remain. The two maps
 * are shared by all of these steps and are reset by every new startDownload call.
 */
package com.galnerex.caidou.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    /**
     * Every entity of the current batch, keyed by fileName; a later entity with the same fileName
     * replaces the earlier one.
     */
    private Map<String,FileDownloadEntity> entities = new HashMap<>();
    /**
     * Tasks still pending, with the same keys; an entry is removed on completion or error, and an
     * empty map means the batch is finished.
     */
    private Map<String,BaseDownloadTask> tasks = new HashMap<>();
    /**
     * One queue set bound to the shared listener, reused for every batch.
     */
    private FileDownloadQueueSet queue;
    private TaskListener listener;
    private DownloadCallback callback;

    public DownloadManager(DownloadCallback callback) {
        this.callback = callback;
        listener = new TaskListener();
        queue = new FileDownloadQueueSet(listener);
    }

    public interface DownloadCallback{

        void onError(int rcode, String message, FileDownloadEntity fileDownloadEntity);
        void onCompleted(FileDownloadEntity fileDownloadEntity);
        void onAllCompleted(ArrayList<FileDownloadEntity> list);

    }

    public void startDownload(FileDownloadEntity entity){

        // A null entity only reports CODE_TASK_ERROR with a null entity; the maps and the queue
        // are left as they were.
        if (null == entity){
            notifyError(DownLoadeManagerNew.CODE_TASK_ERROR,"传入的 FileDownloadEntity 是 null",null);
            return;
        }

        // Clearing drops the previous batch, so listener events for filenames that are not in the
        // new maps are ignored by the null checks.
        entities.clear();
        tasks.clear();

        List<BaseDownloadTask> taskList = new ArrayList<>();
        taskList.add(createTask(entity));

        startQueue(taskList);

    }

    public void startDownload(List<FileDownloadEntity> entityList){

        // Null and empty lists are both rejected with CODE_TASK_LIST_ERROR before any state
        // changes.
        if (null == entityList || entityList.size() == 0){
            notifyError(DownLoadeManagerNew.CODE_TASK_LIST_ERROR,"传入的 FileDownloadEntity List 是 null 或 0",null);
            return;
        }

        entities.clear();
        tasks.clear();

        List<BaseDownloadTask> taskList = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            BaseDownloadTask task = createTask(entityList.get(i));
            taskList.add(task);
        }

        startQueue(taskList);

    }

    /**
     * 获取task
     * @param entity 传入要下载的实体
     */
    private BaseDownloadTask createTask(FileDownloadEntity entity){
        // The maps are keyed by entity.fileName, but the listener looks entities up by
        // task.getFilename(), so the two must match for events to reach the entity.
        BaseDownloadTask task = FileDownloader.getImpl().create(entity.fileUrl);
        task.setPath(entity.filePath);
        task.setTag(entity.fileTag);

        entities.put(entity.fileName,entity); //记录传入的实体
        tasks.put(entity.fileName,task);

        return task;
    }

    private void startQueue(List<BaseDownloadTask> taskList){
        // Progress callbacks are turned off, each task runs only after the previous one ends, and
        // each task gets one automatic retry before error is called; all of this is configured
        // before start launches the queue.
        queue.disableCallbackProgressTimes();
        queue.downloadSequentially(taskList);
        queue.setAutoRetryTimes(1);
        queue.start();
    }

    /**
     * 当实体的状态发生改变，此回调必会被调用
     * @param entity
     */
    private void onEntityStateChanged(FileDownloadEntity entity){

        // Only the complete and error states remove a task; any other state falls straight through
        // to the emptiness check.
        int downloadState = entity.fileState;
        if (downloadState == DownLoadeManagerNew.DOWNLOAD_COMPLETE){ //下载完成
            notifyCompleted(entity);

            tasks.remove(entity.fileName);
        }else if (downloadState == DownLoadeManagerNew.DOWNLOAD_ERROR){ //下载错误
            notifyError(DownLoadeManagerNew.CODE_DOWNLOAD_ERROR,"下载错误",entity);

            tasks.remove(entity.fileName);
        }

        // The final list is built from the entities map, so it follows HashMap order rather than
        // input order and also includes failed entities. For example, with two files where one
        // fails, onError and onCompleted each fire once, then onAllCompleted receives both
        // entities.
        if (tasks != null && tasks.size() == 0){  //执行最终回调，将传入的 List 放入
            ArrayList<FileDownloadEntity> result = new ArrayList<>();
            Iterator<Map.Entry<String, FileDownloadEntity>> iterator = entities.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, FileDownloadEntity> next = iterator.next();
                FileDownloadEntity value = next.getValue();
                result.add(value);
            }
            notifyAllCompleted(result);
        }
    }

    /**
     * A null callback is allowed, and events are then dropped silently.
     */
    private void notifyError(int rcode, String message, FileDownloadEntity fileDownloadEntity){
        if (callback != null){
            callback.onError(rcode,message,fileDownloadEntity);
        }
    }

    private void notifyCompleted(FileDownloadEntity fileDownloadEntity){
        if (callback != null){
            callback.onCompleted(fileDownloadEntity);
        }
    }

    private void notifyAllCompleted(ArrayList<FileDownloadEntity> list){
        if (callback != null){
            callback.onAllCompleted(list);
        }
    }

    /**
     * Only completed and error change state; pending, progress, paused and warn just log.
     */
    private class TaskListener extends FileDownloadListener {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.debug("DownLoadeManagerNew","pending task: "+task.getFilename()+"  soFarBytes: "+soFarBytes+"  totalBytes: "+totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.debug("DownLoadeManagerNew","progress task: "+task.getFilename()+"  soFarBytes: "+soFarBytes+"  totalBytes: "+totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtils.debug("DownLoadeManagerNew","completed task: "+task.getFilename());

            //取出原始实体
            FileDownloadEntity originEntity = entities.get(task.getFilename());
            // Events for tasks that are not in the current entities map are ignored.
            if (originEntity == null) return;
            originEntity.fileState = DownLoadeManagerNew.DOWNLOAD_COMPLETE;

            onEntityStateChanged(originEntity);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.debug("DownLoadeManagerNew","paused task: "+task.getFilename()+"  soFarBytes: "+soFarBytes+"  totalBytes: "+totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.debug("DownLoadeManagerNew","error task: "+task.getFilename()+"  Throwable: "+e);

            //取出原始实体
            FileDownloadEntity originEntity = entities.get(task.getFilename());
            if (originEntity == null) return;
            originEntity.fileState = DownLoadeManagerNew.DOWNLOAD_ERROR;

            onEntityStateChanged(originEntity);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtils.debug("DownLoadeManagerNew","warn task: "+task.getFilename());
        }
    }

}
