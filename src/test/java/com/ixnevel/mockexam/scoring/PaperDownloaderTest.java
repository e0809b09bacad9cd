/*
 * Checks that PaperDownloader gathers the audio of one page's question tree and fetches it
 * together with three fixed prompt tones, and that it maps a question id to the index of the page
 * holding it. The download test points the data host at the local server and builds a tree with
 * the node helper. It then pumps until the completion callback fires, collecting every URL
 * reported either as succeeded or as failed.
 */
package com.ixnevel.mockexam.scoring;

import static org.junit.Assert.assertEquals;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zty.composeaudio.HostTestCase;

public class PaperDownloaderTest extends HostTestCase {

    /**
     * Builds a node with a mutable child list, leaving the other fields at the entity's defaults;
     * a node whose soundEng is empty adds no URL, as the expected set shows.
     */
    private static TestPaperEntity node(String id, String soundEng, TestPaperEntity... children) {
        TestPaperEntity node = new TestPaperEntity();
        node.id = id;
        node.soundEng = soundEng;
        node.child = new ArrayList<>(Arrays.asList(children));
        return node;
    }

    @Test
    public void aPageDownloadsItsTreesAudioFromTheDataHostAndTheTonesFromTheStaticHost() {
        // Relative audio paths resolve against this host, so "/a.mp3" becomes the host followed by
        // /data/a.mp3.
        AppConfigs.DATA_HOST = server.host() + "/data";
        TestPaperEntity pieces = node("2", "");
        pieces.soundEngPieces = "/b.mp3";
        // Page 1 mixes cases: a child with audio only in soundEngPieces, a second "/a.mp3" and a
        // child without audio. Since URLs are collected into a set, this test does not tell
        // whether the duplicate is fetched once or twice.
        TestPaperEntity page = node("1", "/a.mp3", pieces, node("3", "/a.mp3"), node("4", ""));
        // With category 173 the description's sectionStr audio is fetched, while questionFor173's
        // "/skipped.mp3" is left out.
        page.category = 173;
        page.description = node("5", "");
        page.description.sectionStr = node("6", "/c.mp3");
        page.questionFor173 = Arrays.asList(node("7", "/skipped.mp3"));
        // Only index 1 is passed below, so page 0's "/other.mp3" must not appear.
        List<TestPaperEntity> pages = Arrays.asList(node("0", "/other.mp3"), page);

        final Set<String> urls = new HashSet<>();
        // A one-element array lets the anonymous callback count completed batches from inside its
        // body.
        final int[] batches = {0};
        PaperDownloader.downloadPaperAudio(RuntimeEnvironment.getApplication(), pages, 1,
                new DownLoadeManagerNew.OnDownLoadCallback() {
                    @Override
                    public void downloadFilesFailed(int code, String msg, FileDownloadEntity entity) {
                        urls.add(entity.fileUrl);
                    }

                    @Override
                    public void downloadFilesSuccess(FileDownloadEntity entity) {
                        urls.add(entity.fileUrl);
                    }

                    @Override
                    public void downloadCompleted(ArrayList<FileDownloadEntity> list) {
                        batches[0]++;
                    }
                });
        // Waits up to 15 s for a first completion; both the failure and the success callbacks
        // record the URL, so the set check holds either way.
        pump(15000, () -> batches[0] > 0);

        String data = server.host() + "/data";
        // The tones come from a fixed path on the same server, not from the data host.
        String tones = server.host() + "/student/mp3/";
        assertEquals(new HashSet<>(Arrays.asList(data + "/a.mp3", data + "/b.mp3", data + "/c.mp3",
                tones + "startrecord.mp3", tones + "stoprecord.mp3", tones + "ding.mp3")), urls);
    }

    @Test
    public void aPaperIdIsFoundInItsPageOrAnyChildBelow() {
        List<TestPaperEntity> pages = Arrays.asList(node("1600", "", node("1601", "", node("1601-1", ""))),
                node("1710", ""));
        // The result is the index of the top-level page, so an id at any depth, such as "1601-1",
        // maps to its page; an unknown id and a null list both fall back to 0.
        assertEquals(1, PaperDownloader.findPaperIndex("1710", pages));
        assertEquals(0, PaperDownloader.findPaperIndex("1601-1", pages));
        assertEquals(0, PaperDownloader.findPaperIndex("9", pages));
        assertEquals(0, PaperDownloader.findPaperIndex("0", null));
    }
}
