package com.ixnevel.corelib.entity;

import android.content.Context;
import android.net.Uri;

import com.ixnevel.corelib.core.DownLoadeManagerNew;

import java.io.File;

/**
 * 下载文件实体. fileState: 1 准备, 2 下载中, 3 暂停, 4 完成, 5 出错 (the DownLoadeManagerNew constants).
 */
public class FileDownloadEntity {

    public String fileUrl;
    public String filePath;
    public String fileName;
    public String fileTag;
    public int fileState;

    public FileDownloadEntity() {
    }

    /**
     * The file is named after the url's last path segment and saved in dir, e.g.
     * "http://host/mp3/ding.mp3" into "/files/audio/" gives "/files/audio/ding.mp3". The state
     * becomes 1 (ready).
     */
    public void setFileDownloadInfo(Context context, String tag, String url, String dir) {
        fileTag = tag;
        fileUrl = url;
        fileName = Uri.parse(url).getLastPathSegment();
        filePath = (dir.endsWith(File.separator) ? dir : dir + File.separator) + fileName;
        fileState = DownLoadeManagerNew.DOWNLOAD_READY;
    }
}
