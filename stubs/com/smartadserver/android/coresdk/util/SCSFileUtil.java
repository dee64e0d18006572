// Stand-in for the Smart core SDK class SCSFileUtil (downloads a file's contents).
package com.smartadserver.android.coresdk.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * File helper reading a URL's content.
 */
public final class SCSFileUtil {

    private static final int TIMEOUT_MS = 5000;

    private SCSFileUtil() {
    }

    /**
     * @return the URL's content as a UTF-8 string, or null on any failure
     */
    public static String getFileContentsFromURL(URL url) {
        URLConnection connection = null;
        try {
            connection = url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
