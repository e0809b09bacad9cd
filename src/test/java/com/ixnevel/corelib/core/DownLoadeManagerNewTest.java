/*
 * Runs the two downloaders against the stub server and checks the order and wording of their
 * reports. managerCallback forwards each DownloadManager event to callback, which turns it into a
 * short string in reports, so the same assertions read both downloaders. Tests pump the main loop
 * until the expected batch line shows up, and they clear the list between runs.
 */
package com.ixnevel.corelib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnerex.caidou.download.DownloadManager;
import com.galnerex.caidou.net.HttpUrlConnection;
import com.galnerex.core.common.FileHelper;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.liulishuo.filedownloader.download.CustomComponentHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zty.composeaudio.HostTestCase;

/**
 * Both batch downloaders of the app, DownLoadeManagerNew and DownloadManager, report alike: each
 * file, then the batch.
 */
public class DownLoadeManagerNewTest extends HostTestCase {

    /**
     * Holds reports in arrival order. The checks depend on that order, because the batch line must
     * come last.
     */
    private final List<String> reports = new ArrayList<>();

    private final DownLoadeManagerNew.OnDownLoadCallback callback = new DownLoadeManagerNew.OnDownLoadCallback() {
        @Override
        public void downloadFilesFailed(int code, String errorMsg, FileDownloadEntity entity) {
            // A failure without an entity adds only the code, as in the empty-input test.
            reports.add("failed " + code + (entity == null ? "" : " " + entity.fileName));
        }

        @Override
        public void downloadFilesSuccess(FileDownloadEntity entity) {
            reports.add("ok " + entity.fileName);
        }

        @Override
        public void downloadCompleted(ArrayList<FileDownloadEntity> entities) {
            reports.add("batch " + entities.size());
        }
    };

    /**
     * Passes every DownloadManager event on to callback, so both downloaders produce identical
     * report strings.
     */
    private final DownloadManager.DownloadCallback managerCallback = new DownloadManager.DownloadCallback() {
        @Override
        public void onError(int code, String message, FileDownloadEntity entity) {
            callback.downloadFilesFailed(code, message, entity);
        }

        @Override
        public void onCompleted(FileDownloadEntity entity) {
            callback.downloadFilesSuccess(entity);
        }

        @Override
        public void onAllCompleted(ArrayList<FileDownloadEntity> list) {
            callback.downloadCompleted(list);
        }
    };

    /**
     * Builds an entity for a path on the server, saved into the app's download directory.
     */
    private FileDownloadEntity entity(String path) {
        FileDownloadEntity entity = new FileDownloadEntity();
        entity.setFileDownloadInfo(RuntimeEnvironment.getApplication(), "", server.host() + path,
                FileHelper.getDownloadDir(RuntimeEnvironment.getApplication()));
        return entity;
    }

    /**
     * Waits up to 15 seconds for the batch of two. It then checks four things: the fetched file
     * was reported, the missing one failed with -11000, the batch line came last, and the file on
     * disk has content. Clearing the list lets the next batch reuse the same checks.
     */
    private void assertBatch(FileDownloadEntity fetched) {
        pump(15000, () -> reports.contains("batch 2"));
        assertTrue(reports.toString(), reports.contains("ok " + fetched.fileName));
        assertTrue(reports.toString(), reports.contains("failed -11000 missing.mp3"));
        assertEquals("batch 2", reports.get(reports.size() - 1));
        assertTrue(new File(fetched.filePath).length() > 0);
        reports.clear();
    }

    @Test
    public void eachFileIsReportedThenTheBatchOnce() throws Exception {
        // The downloader connects through the app's own connection, as BaseApplication set it up.
        assertTrue(CustomComponentHolder.getImpl().createConnection(server.host()) instanceof HttpUrlConnection);

        FileDownloadEntity tone = entity("/student/mp3/ding.mp3");
        // One path exists on the server and one fails, so a batch of two gives one success, one
        // failure and then the batch line.
        new DownLoadeManagerNew(callback).startDownloadTask(Arrays.asList(tone, entity("/student/mp3/missing.mp3")));
        assertBatch(tone);

        FileDownloadEntity start = entity("/student/mp3/startrecord.mp3");
        new DownloadManager(managerCallback).startDownload(Arrays.asList(start, entity("/student/mp3/missing.mp3")));
        assertBatch(start);
    }

    @Test
    public void aBatchStartedOverARunningOneReportsOnlyItsOwnFiles() {
        DownLoadeManagerNew manager = new DownLoadeManagerNew(callback);
        manager.startDownloadTask(entity("/student/mp3/missing.mp3"));
        FileDownloadEntity tone = entity("/student/mp3/ding.mp3");
        // Starting a second batch on the same manager before the first ends drops the first batch.
        // Only the tone's success and a batch of one are reported, with no failure for the missing
        // file.
        manager.startDownloadTask(tone);
        pump(15000, () -> reports.contains("batch 1"));

        DownloadManager browserDownloads = new DownloadManager(managerCallback);
        browserDownloads.startDownload(entity("/student/mp3/missing.mp3"));
        browserDownloads.startDownload(entity("/student/mp3/stoprecord.mp3"));
        // Four lines are expected in all. The extra second of pumping, with no exit condition,
        // gives any late report from a dropped batch time to arrive before the exact list is
        // compared.
        pump(15000, () -> reports.size() == 4);
        pump(1000, () -> false);
        assertEquals(Arrays.asList("ok " + tone.fileName, "batch 1", "ok stoprecord.mp3", "batch 1"), reports);
    }

    @Test
    public void noTasksIsReportedAsSuch() {
        // Bad input is reported at once, with no pumping. An empty or null list gives -10000, and
        // a null entity gives -10001, from both downloaders.
        new DownLoadeManagerNew(callback).startDownloadTask(new ArrayList<FileDownloadEntity>());
        new DownLoadeManagerNew(callback).startDownloadTask((FileDownloadEntity) null);
        new DownloadManager(managerCallback).startDownload((List<FileDownloadEntity>) null);
        new DownloadManager(managerCallback).startDownload((FileDownloadEntity) null);
        assertEquals(Arrays.asList("failed -10000", "failed -10001", "failed -10000", "failed -10001"), reports);
    }
}
