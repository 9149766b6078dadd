/*
 * Runs one shared AsyncHttpServer that maps every GET path straight onto the file system. execute
 * and finish are synchronized on the class, so only one thread at a time creates or clears the
 * server field.
 */
package com.norveren.repack.sdk;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.io.File;
import java.net.InetAddress;

/**
 * Local HTTP server on 127.0.0.1:8066 for the cached advert videos: GET /<absolute path> serves
 * that file (the .m3u8 playlist the cache wrote and the .ts fragments it names by absolute
 * path), with Range support; a missing file gives 404.
 */
public class M3u8Server {

    /**
     * Non-null exactly while a server runs; execute returns early when it is set, so repeated
     * calls start only one listener.
     */
    private static AsyncHttpServer server;

    public static synchronized void execute() {
        if (server != null) {
            return;
        }
        server = new AsyncHttpServer();
        server.get("/.*", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                // The URL path is used as the file path, so a request for /sdcard/a/b.ts reads the
                // file /sdcard/a/b.ts.
                String path = request.getPath();
                // Only the playlist and fragment suffixes get an explicit content type; other
                // files keep whatever sendFile chooses.
                if (path.endsWith(".m3u8")) {
                    response.setContentType("application/vnd.apple.mpegurl");
                } else if (path.endsWith(".ts")) {
                    response.setContentType("video/MP2T");
                }
                response.sendFile(new File(path));
            }
        });
        AsyncServer.getDefault().listen(InetAddress.getLoopbackAddress(), 8066, server.getListenCallback());
    }

    /**
     * Stops the server; does nothing when it is not running.
     */
    public static synchronized void finish() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
