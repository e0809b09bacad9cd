/*
 * Adapts java.net.URLConnection to FileDownloader's connection interface, so the library makes its
 * requests through the platform network stack. The constructor opens the connection, through a
 * proxy if one is configured, installs a TLS socket factory for HTTPS, and applies the configured
 * timeouts. The remaining methods forward headers, the request method, connect, streams and
 * response data to the wrapped connection. ConnectionCreator holds one ConnectionConfig and builds
 * a new instance for each URL. ConnectionConfig is a fluent holder whose null fields mean the
 * URLConnection default is kept.
 */
package com.galnerex.caidou.net;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUrlConnection implements FileDownloadConnection {

    protected URLConnection connection;

    /**
     * A malformed URL raises MalformedURLException, which is an IOException, before any connection
     * is opened.
     */
    public HttpUrlConnection(String url, ConnectionConfig config) throws IOException {
        this(new URL(url), config);
    }

    public HttpUrlConnection(URL url, ConnectionConfig config) throws IOException {
        // Proxy.NO_PROXY, as passed by the application, makes the connection go direct instead of
        // through system proxy settings.
        if (config != null && config.proxy != null) {
            connection = url.openConnection(config.proxy);
        } else {
            connection = url.openConnection();
        }

        // The socket factory has to be in place before the connection is established, so it is set
        // right after opening.
        configureSsl(connection);

        // Only values that were explicitly set are applied; setReadTimeout(15 * 1000) gives a
        // 15-second read timeout.
        if (config != null) {
            if (config.readTimeout != null) {
                connection.setReadTimeout(config.readTimeout);
            }

            if (config.connectTimeout != null) {
                connection.setConnectTimeout(config.connectTimeout);
            }
        }

    }

    private void configureSsl(URLConnection connection) {

        if (connection instanceof HttpsURLConnection) {
            try {
                HttpsURLConnection httpsConn = (HttpsURLConnection) connection;

                // Null key and trust managers mean the platform defaults are used. If setup
                // throws, the stack trace is printed and the connection keeps its default socket
                // factory.
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                // 使用系统默认的证书校验
                sslcontext.init(null, null, new SecureRandom());
                // 创建SSLSocketFactory
                httpsConn.setSSLSocketFactory(sslcontext.getSocketFactory());

            } catch (KeyManagementException e1) {
                e1.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void addHeader(String name, String value) {
        this.connection.addRequestProperty(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // URLConnection throws IllegalStateException if this is read after the connection has
        // connected.
        return connection.getRequestProperties();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // Non-HTTP connections report false and their method stays unchanged.
        if (connection instanceof java.net.HttpURLConnection) {
            ((java.net.HttpURLConnection) connection).setRequestMethod(method);
            return true;
        }
        return false;
    }

    @Override
    public void execute() throws IOException {
        connection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        // Non-HTTP connections have no status code and report 0.
        if(connection instanceof java.net.HttpURLConnection){
            return ((java.net.HttpURLConnection) connection).getResponseCode();
        }

        return 0;
    }

    @Override
    public void ending() {
    }

    public static class ConnectionCreator implements FileDownloadHelper.ConnectionCreator {

        private final ConnectionConfig config;

        public ConnectionCreator() {
            // Without a config, connections use system proxy settings and default timeouts.
            this(null);
        }

        public ConnectionCreator(ConnectionConfig config) {
            this.config = config;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return new HttpUrlConnection(url, config);
        }
    }

    public static class ConnectionConfig {
        /**
         * The timeouts are boxed so that null can mean "not set" and the URLConnection defaults
         * stay in force.
         */
        private Proxy proxy;
        private Integer readTimeout;
        private Integer connectTimeout;

        public ConnectionConfig setProxy(final Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public ConnectionConfig setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public ConnectionConfig setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }
    }

}
