// Replacement for FileDownloader's URL connection (the served 1.7.7 is not usable here; see
// FileDownloader): a JDK HttpURLConnection.
package com.liulishuo.filedownloader.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadUrlConnection implements FileDownloadConnection {
    protected final HttpURLConnection connection;

    public FileDownloadUrlConnection(String url, Configuration configuration) throws IOException {
        this(new URL(url), configuration);
    }

    public FileDownloadUrlConnection(URL url, Configuration configuration) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        // Only the two timeouts are applied; the library's Configuration can also carry a proxy,
        // which this one has no field for. Without a configuration, the connection keeps
        // HttpURLConnection's own timeouts.
        if (configuration != null) {
            connection.setConnectTimeout(configuration.connectTimeout);
            connection.setReadTimeout(configuration.readTimeout);
        }
    }

    public FileDownloadUrlConnection(String url) throws IOException {
        this(url, null);
    }

    @Override
    public void addHeader(String name, String value) {
        connection.addRequestProperty(name, value);
    }

    @Override
    public void execute() throws IOException {
        connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public void ending() {
        connection.disconnect();
    }

    public static class Configuration {
        int connectTimeout;
        int readTimeout;

        public Configuration connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Configuration readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }
    }

    /** Makes the connection for each request. */
    public static class Creator {
        private final Configuration configuration;

        public Creator(Configuration configuration) {
            this.configuration = configuration;
        }

        public FileDownloadConnection create(String url) throws IOException {
            return new FileDownloadUrlConnection(url, configuration);
        }
    }
}
