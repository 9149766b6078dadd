// Stand-in for the CIBN ForceTV P2P TV engine (a native client library that serves the channel
// it is switched to on http://127.0.0.1:9906). Written from the app's calls only: it takes the
// channel from /cmd.xml?cmd=switch_chan and serves /<channel>.<type> with a short reply; the P2P
// network and its streams are not rebuilt.
package cn.cibntv.ott.ui.andr.cibnplay.p2p;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ForceTV {

    private static ServerSocket server;
    private static volatile String channel;

    /**
     * Starts the local engine on 127.0.0.1:9906 in a daemon thread. Never throws: when it already
     * runs or the port is taken it only logs.
     */
    public void initForceClient() {
        synchronized (ForceTV.class) {
            if (server != null) {
                return;
            }
            try {
                server = new ServerSocket(9906, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                Log.w("ForceTV", "port 9906 not available: " + e);
                return;
            }
            final ServerSocket ss = server;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!ss.isClosed()) {
                        try {
                            Socket s = ss.accept();
                            try {
                                answer(s);
                            } finally {
                                s.close();
                            }
                        } catch (IOException e) {
                            if (!ss.isClosed()) {
                                Log.w("ForceTV", "request failed: " + e);
                            }
                        }
                    }
                }
            }, "ForceTV");
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * Ends the engine (whichever instance started it).
     */
    public void stop() {
        synchronized (ForceTV.class) {
            if (server != null) {
                try {
                    server.close();
                } catch (IOException e) {
                    Log.w("ForceTV", "stop: " + e);
                }
                server = null;
                channel = null;
            }
        }
    }

    private static void answer(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        String line = in.readLine();
        if (line == null) {
            return;
        }
        String header;
        while ((header = in.readLine()) != null && header.length() > 0) {
            // headers are not used
        }
        // The target sits between the method and the version; its values are not URL-encoded and
        // may hold spaces.
        int a = line.indexOf(' ');
        int b = line.lastIndexOf(' ');
        String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
        String path = target;
        String query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }
        boolean head = line.startsWith("HEAD ");
        OutputStream out = s.getOutputStream();
        if ("/cmd.xml".equals(path) && "switch_chan".equals(param(query, "cmd"))) {
            channel = param(query, "id");
            Log.d("ForceTV", "switch_chan " + channel + " server=" + param(query, "server"));
            reply(out, head, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result><ret>0</ret><id>"
                    + channel + "</id></result>\n");
        } else if ("/api".equals(path) && "stop_all_chan".equals(param(query, "func"))) {
            channel = null;
            reply(out, head, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result><ret>0</ret></result>\n");
        } else if (channel != null && path.startsWith("/" + channel + ".")) {
            if (path.endsWith(".m3u8")) {
                reply(out, head, 200, "application/vnd.apple.mpegurl",
                        "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-ENDLIST\n");
            } else {
                reply(out, head, 200, "video/mp4", "");
            }
        } else {
            reply(out, head, 404, "text/plain", "not found\n");
        }
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void reply(OutputStream out, boolean head, int code, String type, String body) throws IOException {
        byte[] data = body.getBytes("UTF-8");
        String status = code == 200 ? "200 OK" : "404 Not Found";
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        if (!head) {
            out.write(data);
        }
        out.flush();
    }
}
