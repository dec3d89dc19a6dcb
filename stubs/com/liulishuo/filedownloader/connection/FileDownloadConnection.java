// Replacement for FileDownloader's connection type (the served 1.7.7 is not usable here; see
// FileDownloader): one HTTP request.
package com.liulishuo.filedownloader.connection;

import java.io.IOException;
import java.io.InputStream;

public interface FileDownloadConnection {
    void addHeader(String name, String value);

    void execute() throws IOException;

    int getResponseCode() throws IOException;

    long getContentLength();

    InputStream getInputStream() throws IOException;

    void ending();
}
