/*
 * A FileDownloader URL connection that forwards every request header except If-Match, so any
 * If-Match passed to addHeader is dropped. The three constructors only hand their arguments to the
 * parent.
 */
package com.aldalia.test;

import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.io.IOException;
import java.net.URL;

class NoEtagFileDownloadUrlConnection extends FileDownloadUrlConnection {
    public NoEtagFileDownloadUrlConnection(String url, FileDownloadUrlConnection.Configuration configuration)
            throws IOException {
        super(url, configuration);
    }

    public NoEtagFileDownloadUrlConnection(URL url, FileDownloadUrlConnection.Configuration configuration)
            throws IOException {
        super(url, configuration);
    }

    public NoEtagFileDownloadUrlConnection(String url) throws IOException {
        super(url);
    }

    // 不发送 If-Match 请求头
    @Override
    public void addHeader(String name, String value) {
        // The name check is case-sensitive, so a header named if-match still passes through.
        if ("If-Match".equals(name)) {
            return;
        }

        super.addHeader(name, value);

    }

}
