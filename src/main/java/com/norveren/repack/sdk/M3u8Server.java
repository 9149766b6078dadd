package com.norveren.repack.sdk;

import android.content.Context;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Local HTTP server on 127.0.0.1:8066 for the cached advert videos: GET /<absolute path> serves
 * that file (the .m3u8 playlist the cache wrote and the .ts fragments it names by absolute
 * path), with Range support, when it lies in the cache's folder (the app's cache dir + /TEA); a
 * missing file, or one outside that folder, gives 404.
 */
public class M3u8Server {

    private static AsyncHttpServer server;

    public static synchronized void execute(Context context) {
        if (server != null) {
            return;
        }
        final File cache = new File(context.getCacheDir(), "TEA");
        server = new AsyncHttpServer();
        server.get("/.*", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String path = request.getPath();
                if (!inside(cache, new File(path))) {
                    response.code(404).end();
                    return;
                }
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

    private static boolean inside(File folder, File file) {
        try {
            return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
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
