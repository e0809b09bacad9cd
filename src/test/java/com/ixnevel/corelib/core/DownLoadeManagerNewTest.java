package com.ixnevel.corelib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnerex.core.common.FileHelper;
import com.ixnevel.corelib.entity.FileDownloadEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zty.composeaudio.HostTestCase;

public class DownLoadeManagerNewTest extends HostTestCase {

    private final List<String> reports = new ArrayList<>();

    private final DownLoadeManagerNew.OnDownLoadCallback callback = new DownLoadeManagerNew.OnDownLoadCallback() {
        @Override
        public void downloadFilesFailed(int code, String errorMsg, FileDownloadEntity entity) {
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

    private FileDownloadEntity entity(String path) {
        FileDownloadEntity entity = new FileDownloadEntity();
        entity.setFileDownloadInfo(RuntimeEnvironment.getApplication(), "", server.host() + path,
                FileHelper.getDownloadDir(RuntimeEnvironment.getApplication()));
        return entity;
    }

    @Test
    public void eachFileIsReportedThenTheBatchOnce() {
        FileDownloadEntity tone = entity("/student/mp3/ding.mp3");
        new DownLoadeManagerNew(callback).startDownloadTask(Arrays.asList(tone, entity("/student/mp3/missing.mp3")));
        pump(15000, () -> reports.contains("batch 2"));

        assertTrue(reports.toString(), reports.contains("ok ding.mp3"));
        assertTrue(reports.toString(), reports.contains("failed -11000 missing.mp3"));
        assertEquals("batch 2", reports.get(reports.size() - 1));
        assertTrue(new File(tone.filePath).length() > 0);
    }

    @Test
    public void noTasksIsReportedAsSuch() {
        new DownLoadeManagerNew(callback).startDownloadTask(new ArrayList<FileDownloadEntity>());
        new DownLoadeManagerNew(callback).startDownloadTask((FileDownloadEntity) null);
        assertEquals(Arrays.asList("failed -10000", "failed -10001"), reports);
    }
}
