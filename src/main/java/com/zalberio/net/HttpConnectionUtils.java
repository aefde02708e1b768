/*
 * Reads the HTTP status line from header field 0 of a connection and opens its response body. Both
 * status methods find the first space, step past any run of spaces, then take the next three
 * characters as the code or the text after them as the message. Any parse failure is swallowed,
 * and -1 or an empty string is returned.
 */
package com.zalberio.net;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpConnectionUtils {

    public static int getResponseCode(HttpURLConnection conn) throws IOException {
        int responseCode = -1;
        String resp = conn.getHeaderField(0);
        if (resp == null) {
            return responseCode;
        }
        try {
            int ind = resp.indexOf(' ');
            // For "HTTP/1.1 404 Not Found", ind stops at 9, giving "404", and the message is "Not
            // Found".
            while (resp.charAt(ind) == ' ') {
                ind++;
            }
            responseCode = Integer.parseInt(resp.substring(ind, ind+3));
        }
        catch (Exception e) {
        }
        return responseCode;
    }

    public static String getResponseMessage(HttpURLConnection conn) throws IOException {
        String responseMessage = "";
        String resp = conn.getHeaderField(0);
        if (resp == null) {
            return responseMessage;
        }
        try {
            int ind = resp.indexOf(' ');
            while (resp.charAt(ind) == ' ') {
                ind++;
            }
            responseMessage = resp.substring(ind+4).trim();
        }
        catch (Exception e) {
        }
        return responseMessage;
    }

    public static synchronized InputStream getInputStream(HttpURLConnection conn) throws IOException {
        try {
            return conn.getInputStream();
        }
        catch (FileNotFoundException fnf) {
            // Callers get null instead of FileNotFoundException and must check for it.
            return null;
        }
    }
}
