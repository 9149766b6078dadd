/*
 * Sends one form POST over HttpURLConnection on the calling thread, writes the body, reads the
 * whole reply into memory, and always disconnects, whether it returns or throws.
 */
package com.norveren.repack.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain synchronous HTTP; call it off the main thread.
 */
public class HttpRequest {

    /**
     * POSTs the form body (application/x-www-form-urlencoded, UTF-8) and returns the reply body.
     * A refused connection or a non-2xx reply throws IOException.
     */
    public static String sendPost(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // The connection reports the reply status when the reply is read, so an error status
            // surfaces here as an exception.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server names.
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
