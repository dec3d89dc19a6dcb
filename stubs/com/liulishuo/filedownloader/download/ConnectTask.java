// Replacement for FileDownloader's ConnectTask (the served 1.7.7 lacks DontUseETag). This
// replacement never resumes a download, so it never sends an ETag whatever this says.
package com.liulishuo.filedownloader.download;

public class ConnectTask {
    public static boolean DontUseETag = false;
}
