package com.zalberio.routing;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base class of the routing clients. Each instantiation holds the URL of
 * a servlet running on a routing server and opens the HTTP connections
 * that carry the requests to it.
 *
 * @see com.zalberio.routing.RoutingClient
 * @see com.zalberio.routing.RoutingDataClient
 * @see com.zalberio.routing.RoutingAdminClient
 */
public class RoutingConnection {

    /** @see #getUrl */
    private URL url;

    /**
     * Instantiates a connection to a routing server.
     *
     * @param url The URL of the servlet, may be <code>null</code>
     */
    public RoutingConnection(URL url) {
        this.url = url;
    }

    /**
     * Instantiates a connection to a routing server.
     *
     * @param url The URL of the servlet
     * @throws MalformedURLException if the string does not obey the URL protocol
     * format
     */
    public RoutingConnection(String url) throws MalformedURLException {
        this(new URL(url));
    }

    /**
     * Returns the URL of the servlet.
     *
     * @return the URL of the servlet, or <code>null</code> if none was given
     */
    public URL getUrl() {
        return this.url;
    }

    /**
     * Opens a POST connection to the servlet. The connection is not yet
     * connected, so callers can still set request headers on it.
     *
     * @return the unconnected connection
     * @throws IOException if there is no URL or the connection cannot be opened
     */
    public HttpURLConnection openConnection() throws IOException {
        if (this.url == null) {
            throw new IOException();
        }
        HttpURLConnection conn = (HttpURLConnection) this.url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty(RoutingProtocolConstants.CONTENT_TYPE,
                                RoutingProtocolConstants.CONTENT_TYPE_VALUE);
        return conn;
    }

    /**
     * Logs the time between <code>start</code> and <code>end</code>, in
     * seconds, under the given message code when debug logging is on.
     *
     * @param start the start time in milliseconds
     * @param end the end time in milliseconds
     * @param code the message code to log under
     * @return <code>end</code>, so it can start the next interval
     */
    public long logResponseTime(long start, long end, int code) {
        if (RoutingLog.getLog().isDebugEnabled()) {
            double seconds = (end - start) / 1000.0;
            RoutingLog.getLog().debug(code, new Object[] {new Double(seconds)});
        }
        return end;
    }
}
