/*
 * Gathers the audio a test paper page needs and hands it to a DownLoadeManagerNew as one batch,
 * together with three fixed prompt sounds from the static host. downloadPaperAudio picks one page.
 * collectAudioUrls walks that page's entity tree recursively, and addAudioUrl turns each node's
 * sound path into a full URL in one shared set, so a repeated URL is downloaded once. downloadUrls
 * skips the tree walk and feeds the caller's URLs straight into the same startDownloads.
 * findPaperIndex maps a paper id to the index of the top-level page that holds it, searching each
 * page's child tree depth first.
 */
package com.ixnevel.mockexam.scoring;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.galnerex.core.common.FileHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 试卷音频下载工具
 */

public class PaperDownloader {
    /**
     * Downloads the audio of the page at nowPagePosition only, not of the whole list.
     */
    public static void downloadPaperAudio(Context mContext, List<TestPaperEntity> mStates,
                                          int nowPagePosition,
                                          DownLoadeManagerNew.OnDownLoadCallback listener) {
        // A set, so two nodes pointing at the same sound add a single download entry.
        HashSet<String> urls = new HashSet<>();
        if (mStates != null && mStates.size() > 0) {
            // An index past the end returns before startDownloads, so not even the fixed sounds
            // are fetched. A null or empty list instead still downloads the three fixed sounds.
            if (nowPagePosition >= mStates.size()) {
                return;
            }
            TestPaperEntity testPaperEntity = mStates.get(nowPagePosition);
            collectAudioUrls(urls, testPaperEntity);
        }
        startDownloads(mContext, listener, urls);
    }

    public static void downloadUrls(Context mContext, List<String> urls,
                                    DownLoadeManagerNew.OnDownLoadCallback listener) {
        // Copying into a HashSet collapses duplicate URLs in the caller's list before they become
        // download entries.
        startDownloads(mContext, listener, new HashSet<>(urls));
    }

    /**
     * Page URLs come first, in HashSet iteration order, which is unspecified. The start, stop and
     * ding sounds are appended after them in that fixed order. Every entry is built the same way:
     * the context, an empty second argument, the URL and the download directory.
     */
    private static void startDownloads(Context mContext, DownLoadeManagerNew.OnDownLoadCallback listener, Set<String> urls) {
        List<FileDownloadEntity> list = new ArrayList<>();
        for (String s : urls) {
            // A null or empty URL is skipped rather than turned into a download entry.
            if (TextUtils.isEmpty(s)) continue;
            FileDownloadEntity mFileDownloadEntity = new FileDownloadEntity();
            mFileDownloadEntity.setFileDownloadInfo(mContext, "", s, FileHelper.getDownloadDir(mContext));
            list.add(mFileDownloadEntity);
        }
        Log.w("AudioDownload", "urls: " + urls);

        String urlStart = AppConfigs.STATIC_HOST + "/student/mp3/startrecord.mp3";
        FileDownloadEntity mFileDownloadEntityStart = new FileDownloadEntity();
        mFileDownloadEntityStart.setFileDownloadInfo(mContext, "", urlStart, FileHelper.getDownloadDir(mContext));
        list.add(mFileDownloadEntityStart);

        String urlStop = AppConfigs.STATIC_HOST + "/student/mp3/stoprecord.mp3";
        FileDownloadEntity mFileDownloadEntityStop = new FileDownloadEntity();
        mFileDownloadEntityStop.setFileDownloadInfo(mContext, "", urlStop, FileHelper.getDownloadDir(mContext));
        list.add(mFileDownloadEntityStop);

        String urlDing = AppConfigs.STATIC_HOST + "/student/mp3/ding.mp3";
        FileDownloadEntity mFileDownloadEntityDing = new FileDownloadEntity();
        mFileDownloadEntityDing.setFileDownloadInfo(mContext, "", urlDing, FileHelper.getDownloadDir(mContext));
        list.add(mFileDownloadEntityDing);

        // A new manager is created on each call, with the caller's listener passed to its
        // constructor, and it receives the whole list at once.
        DownLoadeManagerNew mDownLoadeManagerNew = new DownLoadeManagerNew(listener);
        mDownLoadeManagerNew.startDownloadTask(list);
    }

    private static void collectAudioUrls(Set<String> urls, TestPaperEntity paper) {
        if (paper == null) {
            return;
        }
        // The node's own sound is added first. description and description.sectionStr only add
        // their own sound and are not walked further.
        addAudioUrl(urls, paper);

        final TestPaperEntity description = paper.description;
        if (description != null) {
            addAudioUrl(urls, description);

            final TestPaperEntity sectionStr = description.sectionStr;
            if (sectionStr != null) {
                addAudioUrl(urls, sectionStr);
            }
        }

        // describeChilds, child, promptChilds and the other list fields are walked recursively, so
        // their descendants at any depth contribute audio.
        List<TestPaperEntity> lists = paper.describeChilds;
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                collectAudioUrls(urls, lists.get(i));
            }
        }

        List<TestPaperEntity> child = paper.child;
        if (child != null && child.size() > 0) {
            for (int i = 0; i < child.size(); i++) {
                collectAudioUrls(urls, child.get(i));
            }
        }
        List<TestPaperEntity> promptChilds = paper.promptChilds;
        if (promptChilds != null && promptChilds.size() > 0) {
            for (int i = 0; i < promptChilds.size(); i++) {
                collectAudioUrls(urls, promptChilds.get(i));
            }
        }

        // Single-entity fields recurse too. A null field is fine, because the null check at the
        // top returns.
        collectAudioUrls(urls, paper.bigQuestionDes2);

        collectAudioUrls(urls, paper.dialogueFor171);

        List<TestPaperEntity> questionFor171 = paper.questionFor171;
        if (questionFor171 != null && questionFor171.size() > 0) {
            for (int i = 0; i < questionFor171.size(); i++) {
                collectAudioUrls(urls, questionFor171.get(i));
            }
        }
        if (paper.questionDesFor161 != null && paper.questionDesFor161.size() > 0) {
            List<TestPaperEntity> questionDesFor161 = paper.questionDesFor161;
            for (int i = 0; i < questionDesFor161.size(); i++) {
                collectAudioUrls(urls, questionDesFor161.get(i));
            }
        }


        collectAudioUrls(urls, paper.promptFor174);
        collectAudioUrls(urls, paper.originalFor174);
        collectAudioUrls(urls, paper.questionFor174);

        // questionFor173 is walked only when this node's own category is not 173.
        if (paper.category != 173) {
            List<TestPaperEntity> questionFor173 = paper.questionFor173;
            if (questionFor173 != null && questionFor173.size() > 0) {
                for (int i = 0; i < questionFor173.size(); i++) {
                    collectAudioUrls(urls, questionFor173.get(i));
                }
            }
        }

        // bigQuestion and bigQuestionDes contribute only their own sound, with no recursion into
        // their children.
        addAudioUrl(urls, paper.bigQuestion);
        addAudioUrl(urls, paper.bigQuestionDes);
    }

    /**
     * Takes the first non-empty of soundEng, soundEngPieces and engPiecesUrl. The value is a path
     * appended to the data host (the setting AppConfigs.DATA_HOST), so "/x.mp3" becomes that host
     * followed by "/x.mp3". When all three are empty, nothing is added.
     */
    private static void addAudioUrl(Set<String> urls, TestPaperEntity paper) {
        if (paper == null) {
            return;
        }

        String sourceSound = "";

        if (!TextUtils.isEmpty(paper.soundEng)) {
            sourceSound = paper.soundEng;
        } else if (!TextUtils.isEmpty(paper.soundEngPieces)) {
            sourceSound = paper.soundEngPieces;
        } else {
            sourceSound = paper.engPiecesUrl;
        }
        if (!TextUtils.isEmpty(sourceSound)) {
            // Because the set ignores repeats, two nodes both holding "/a.mp3" produce one URL.
            urls.add(AppConfigs.DATA_HOST + sourceSound);
        }
    }

    /**
     * Returns 0 for an empty id, for "0", and when no page matches, so "not found" reads the same
     * as "first page". A page matches when its own id equals paperId, or when any node in its
     * child tree does. For example, with pages [A, B] and id "x" held by a child of B, the result
     * is 1.
     */
    public static int findPaperIndex(String paperId, List<TestPaperEntity> paperList) {
        int paperIndex = 0;
        if (TextUtils.isEmpty(paperId) || "0".equals(paperId)) {
            return 0;
        }
        // The scan stops at the first matching page, so a lower index wins when an id occurs on
        // several pages.
        for (int i = 0; i < paperList.size(); i++) {
            TestPaperEntity paper = paperList.get(i);
            LogUtils.warn("last2", paperId + "---" + paper.id);

            if (paperId.equals(paper.id)) {
                paperIndex = i;
                break;
            }

            final AtomicBoolean isFirst = new AtomicBoolean(false);
            boolean hasFind = containsPaperId(paperId, paper.child, isFirst);
            if (hasFind) {
                paperIndex = i;
                break;
            }
        }
        return paperIndex;
    }

    /**
     * Searches depth first: each child is compared, and on a mismatch its own children are
     * searched before the next sibling. It returns true at the first match. If that matched node
     * has category 160 and categoryFlag 1, isFirst is also set to true.
     */
    private static boolean containsPaperId(String paperId, List<TestPaperEntity> child,
                                           AtomicBoolean isFirst) {
        boolean hasFound = false;
        // A null or empty child list ends this branch of the recursion with false.
        if (child == null || child.size() <= 0) {
            return false;
        }

        for (int j = 0; j < child.size(); j++) {
            TestPaperEntity paper = child.get(j);
            if (paperId.equals(paper.id)) {
                if (paper.category == 160 &&
                        paper.categoryFlag == 1) {
                    isFirst.set(true);
                }

                return true;
            } else {
                hasFound = containsPaperId(paperId, paper.child, isFirst);
                if (hasFound) {
                    // A match found deeper in the tree stops the loop, and true propagates back up
                    // unchanged.
                    break;
                }
            }
        }
        return hasFound;
    }
}
