/*
 * Stand-in for the Giphy API on the host: a small HTTP server on 127.0.0.1 (any free port) over a
 * folder of GIF files, serving the part of the v1 API the app reads. /v1/gifs/trending lists every
 * GIF, /v1/gifs/search?q= those whose file name holds one of the query's words. Each item's
 * original url serves the file, its still is the first frame as PNG, its mp4 is made from the GIF
 * by ffmpeg, and its frames are counted by ffprobe. Point the app at url() through the preference
 * pref_giphy_url.
 */
package com.norbenex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class GiphyStub implements HttpHandler {
    private final File folder;
    private final HttpServer server;

    public GiphyStub(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if (path.startsWith("/v1/gifs/")) {
                String query = exchange.getRequestURI().getRawQuery();
                body = list(path.endsWith("/search") ? parameter(query == null ? "" : query, "q") : "").getBytes("UTF-8");
            } else {
                body = media(path.substring(path.lastIndexOf('/') + 1));
            }
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream output = exchange.getResponseBody();
            output.write(body);
            output.close();
        }
        exchange.close();
    }

    private static String parameter(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    /**
     * Any api_key or limit in the request is ignored here, while Giphy requires an API key. The
     * response holds only data, without Giphy's pagination and meta objects, and lists every
     * matching file at once.
     */
    private String list(String query) throws JSONException, IOException, InterruptedException, URISyntaxException {
        JSONArray data = new JSONArray();
        File[] gifs = folder.listFiles();
        Arrays.sort(gifs);
        for (File gif : gifs) {
            String name = gif.getName().substring(0, gif.getName().length() - 4);
            if (gif.getName().endsWith(".gif") && matches(name.toLowerCase(), query.toLowerCase())) {
                String media = url() + new URI(null, null, "/media/" + name, null).toASCIIString();
                String frames = new String(run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                        "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", gif.getPath())).trim();
                data.put(new JSONObject().put("id", name).put("images", new JSONObject()
                        .put("fixed_width_still", new JSONObject().put("url", media + ".png"))
                        .put("original", new JSONObject().put("url", media + ".gif").put("mp4", media + ".mp4").put("frames", frames))));
            }
        }
        return new JSONObject().put("data", data).toString();
    }

    private static boolean matches(String name, String query) {
        // Any one query word found in the lower-cased file name is a match. The empty query of
        // trending splits into one empty word, which every name contains. Giphy's own search
        // instead ranks results by relevance.
        for (String word : query.split("\\s+")) {
            if (name.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private byte[] media(String name) throws IOException, InterruptedException {
        File gif = new File(folder, name.substring(0, name.lastIndexOf('.')) + ".gif");
        if (!gif.isFile()) {
            return null;
        }
        if (name.endsWith(".gif")) {
            return Files.readAllBytes(gif.toPath());
        }
        if (name.endsWith(".png")) {
            return run("ffmpeg", "-v", "error", "-i", gif.getPath(), "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
        }
        File mp4 = File.createTempFile("giphy", ".mp4");
        run("ffmpeg", "-v", "error", "-y", "-i", gif.getPath(), "-pix_fmt", "yuv420p", "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", mp4.getPath());
        byte[] bytes = Files.readAllBytes(mp4.toPath());
        mp4.delete();
        return bytes;
    }

    private static byte[] run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        InputStream input = process.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, count);
        }
        return process.waitFor() == 0 ? output.toByteArray() : null;
    }
}
