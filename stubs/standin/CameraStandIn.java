// Stand-in for the dash cam (a device, not rebuilt here): a small HTTP server on a loopback
// address that answers the /cgi-bin/Config.cgi actions the app sends for the HR06F and the
// HR06F PRO with real state, lists, serves and deletes its files, and accepts the wake-up
// connection on the product's port (554 for the HR06F, 2020 for the PRO).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraStandIn {

    /** A file on the camera's card. */
    public static class CamFile {
        public final String path;
        public final String kind;
        public final boolean front;
        public final byte[] data;
        public final String time;

        CamFile(String path, String kind, boolean front, byte[] data, String time) {
            this.path = path;
            this.kind = kind;
            this.front = front;
            this.data = data;
            this.time = time;
        }
    }

    public final boolean pro;
    public final String ip;
    public boolean recording;
    public boolean sdCard = true;
    public String cameraSide = "front";
    public String time;
    public int wakeups;
    public volatile String cgiMethod;
    public final Map<String, String> menu = new LinkedHashMap<>();
    public final List<CamFile> files = new CopyOnWriteArrayList<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer http;
    private ServerSocket wakeup;
    private int counter;

    public CameraStandIn(String ip, boolean pro) {
        this.ip = ip;
        this.pro = pro;
        resetMenu();
    }

    private void resetMenu() {
        menu.clear();
        menu.put("FWversion", pro ? "HR06F_PRO_V1.0" : "HR06F_V1.0");
        menu.put("VideoRes", "1080P30");
        menu.put("Flicker", pro ? "50HZ" : "50Hz");
        menu.put("SoundRecord", "ON");
        menu.put("VoiceSwitch", "MID");
        menu.put("PowerOnGSensor", "MID");
        menu.put("LoopingVideo", "3MIN");
    }

    /** Puts count files of a kind (Normal, Event or Photo) on one camera side. */
    public void addFiles(String kind, boolean front, int count) {
        for (int i = 0; i < count; i++) {
            counter++;
            String ext = "Photo".equals(kind) ? "JPG" : (pro ? "MP4" : "TS");
            String path = "/SD/" + kind + "/" + (front ? "F" : "R") + "/FILE" + String.format("%05d", counter) + "." + ext;
            byte[] data = ("camera file " + path).getBytes(StandardCharsets.UTF_8);
            files.add(new CamFile(path, kind, front, data, "2026-12-15 10:" + String.format("%02d:%02d", counter / 60 % 60, counter % 60)));
        }
    }

    public void start() throws IOException {
        InetAddress address = InetAddress.getByName(ip);
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", this::handle);
        http.start();
        wakeup = new ServerSocket(pro ? 2020 : 554, 5, address);
        Thread t = new Thread(this::acceptWakeups, "camera-wakeup");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        try {
            if (wakeup != null) {
                wakeup.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void acceptWakeups() {
        while (!wakeup.isClosed()) {
            try (Socket socket = wakeup.accept(); InputStream in = socket.getInputStream()) {
                byte[] buffer = new byte[256];
                StringBuilder text = new StringBuilder();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                    synchronized (this) {
                        wakeups = text.toString().split("Wakeup", -1).length - 1;
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        if (!"/cgi-bin/Config.cgi".equals(path)) {
            for (CamFile file : files) {
                if (file.path.equals(path)) {
                    send(exchange, 200, file.data);
                    return;
                }
            }
            send(exchange, 404, "404\nNot found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        cgiMethod = exchange.getRequestMethod();
        List<String[]> params = new ArrayList<>();
        String action = null;
        for (String part : query == null ? new String[0] : query.split("&")) {
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            if ("action".equals(key)) {
                action = value;
            } else {
                params.add(new String[]{key, value});
            }
        }
        String reply = answer(action, params);
        if (reply == null) {
            send(exchange, 400, "709\n?\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String param(List<String[]> params, String key) {
        for (String[] p : params) {
            if (p[0].equals(key)) {
                return p[1];
            }
        }
        return null;
    }

    private String answer(String action, List<String[]> params) {
        String property = param(params, "property");
        String value = param(params, "value");
        if (action == null || property == null) {
            return null;
        }
        switch (action) {
            case "get":
                if (property.equals("Camera.Preview.MJPEG.status.*")) {
                    return "0\nOK\nCamera.Preview.MJPEG.status.record=" + (recording ? "Recording" : "Standby") + "\n";
                }
                if (property.equals("Camera.Menu.*")) {
                    StringBuilder out = new StringBuilder("0\nOK\n");
                    for (Map.Entry<String, String> e : menu.entrySet()) {
                        out.append("Camera.Menu.").append(e.getKey()).append('=').append(e.getValue()).append('\n');
                    }
                    return out.toString();
                }
                return null;
            case "set":
                return set(property, value);
            case "setcamid":
                if (!property.equals("Camera.Preview.Source.1.Camid") || !("front".equals(value) || "rear".equals(value))) {
                    return null;
                }
                cameraSide = value;
                return "0\nOK\n";
            case "dir":
            case "reardir":
                return list(property, action.equals("dir"), param(params, "count"), param(params, "from"));
            case "del":
                String target = property.replace('$', '/');
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).path.equals(target)) {
                        files.remove(i);
                        return "0\nOK\n";
                    }
                }
                return "723\nFile not found\n";
            default:
                return null;
        }
    }

    private String set(String property, String value) {
        if (value == null) {
            return null;
        }
        switch (property) {
            case "Video":
                if (value.equals("capture")) {
                    if (!sdCard) {
                        return "716\nNo SD card\n";
                    }
                    addFiles("Photo", "front".equals(cameraSide), 1);
                    return "0\nOK\n";
                }
                boolean on;
                if (!pro && value.equals("record")) {
                    on = !recording;
                } else if (pro && (value.equals("recordon") || value.equals("recordoff"))) {
                    on = value.equals("recordon");
                } else {
                    return null;
                }
                if (on && !sdCard) {
                    return "716\nNo SD card\n";
                }
                recording = on;
                return "0\nOK\n";
            case "TimeSettings":
                time = value;
                return "0\nOK\n";
            case "Videores":
                menu.put("VideoRes", value);
                return "0\nOK\n";
            case "addMIC":
            case "SoundRecord":
                if (property.equals("addMIC") == pro) {
                    return null;
                }
                menu.put("SoundRecord", value);
                return "0\nOK\n";
            case "Flicker":
            case "VoiceSwitch":
            case "PowerOnGSensor":
            case "LoopingVideo":
                menu.put(property, value);
                return "0\nOK\n";
            case "SD0":
                if (!value.equals("format")) {
                    return null;
                }
                files.clear();
                return "0\nOK\n";
            case "FactoryReset":
            case "addRestset":
                resetMenu();
                recording = false;
                return "0\nOK\n";
            default:
                return null;
        }
    }

    private String list(String property, boolean front, String count, String from) {
        String kind;
        if (property.equals("Photo")) {
            kind = "Photo";
        } else if (property.equals("Event")) {
            kind = "Event";
        } else if (property.equals(pro ? "Normal" : "video")) {
            kind = "Normal";
        } else {
            return null;
        }
        if (!sdCard) {
            return "716\nNo SD card\n";
        }
        int max = Integer.parseInt(count);
        int skip = Integer.parseInt(from);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DCIM>\n");
        int amount = 0;
        int seen = 0;
        for (CamFile file : files) {
            if (!file.kind.equals(kind) || file.front != front) {
                continue;
            }
            if (seen++ < skip || amount >= max) {
                continue;
            }
            amount++;
            out.append("<file><name>").append(file.path).append("</name><format>all</format><size>")
                    .append(file.data.length).append("</size><attr>RW</attr><time>").append(file.time)
                    .append("</time></file>\n");
        }
        return out.append("<amount>").append(amount).append("</amount>\n</DCIM>\n").toString();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
