// Stand-in for the AI transfer server (agent.distributor.example, /photo/): POST task/process takes a
// generation task (Bearer auth, signed), POST task/query reports it; the first query after the
// post runs the task: it charges the task's cost_points to the user on the user server (UserBackend,
// user/pfunc with the task's bearer token; a refusal fails the task), fetches the first input image
// and answers its edit (the picture mirrored left to right) as result/<task_id>.png. An input that
// can't be read fails the task. POST upload takes a base64 photo (UploadRequestBody) and answers its
// download URL (UploadResponse), which GET serves back.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import local.shadows.ShadowRemoteRequestBuilder;

/**
 * Keeps each posted task in tasks and does its work lazily: process stores a copy of the body,
 * with the caller's Authorization header added as "auth", under a fresh UUID as PROCESSING. A
 * query that finds the task PROCESSING runs it while holding the task's lock, so two concurrent
 * queries cannot charge or render it twice. run charges points through charge, which signs a
 * request and forwards the saved bearer header, then stores the PNG in results for the
 * /photo/result/ GET branch. process and query answers are wrapped by head with code 0 on success;
 * upload answers use their own success/code shape instead.
 */
final class DistributorBackend implements HttpHandler {
    private final LocalBackend backend;
    /** task_id → the posted task, with "status" and, once run, "result_image_urls". */
    final Map<String, JSONObject> tasks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> results = new ConcurrentHashMap<>();
    /** Uploaded photos by their path under the host. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    DistributorBackend(LocalBackend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = LocalBackend.path(exchange);
        if (path.startsWith("/photo/result/")) {
            byte[] png = results.get(path.substring("/photo/result/".length()));
            LocalBackend.send(exchange, png == null ? 404 : 200, png);
            return;
        }
        if (exchange.getRequestMethod().equals("GET")) {
            byte[] file = uploads.get(path);
            LocalBackend.send(exchange, file == null ? 404 : 200, file);
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            LocalBackend.send(exchange, 401, null);
            return;
        }
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer = path.equals("/photo/task/process") ? process(body.put("auth", auth))
                    : path.equals("/photo/task/query") ? query(body)
                    : path.equals("/photo/upload") ? upload(body) : null;
            if (answer == null) {
                LocalBackend.send(exchange, 404, null);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            LocalBackend.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            LocalBackend.send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject process(JSONObject body) throws JSONException {
        if (body.optString("sign").isEmpty()) return head(403, "Invalid sign", null);
        JSONArray images = body.optJSONArray("image_urls");
        if ("IMAGE2EDIT".equals(body.optString("process_type")) && (images == null || images.length() == 0)) {
            return head(400, "No input image", null);
        }
        String taskId = UUID.randomUUID().toString();
        JSONObject task = new JSONObject(body.toString()).put("task_id", taskId).put("status", "PROCESSING");
        tasks.put(taskId, task);
        return head(0, "ok", new JSONObject().put("task_id", taskId).put("user_id", body.optString("user_id"))
                .put("status", "PROCESSING"));
    }

    private JSONObject query(JSONObject body) throws JSONException {
        JSONObject task = tasks.get(body.optString("task_id"));
        if (task == null) return head(404, "Unknown task", null);
        synchronized (task) {
            if (task.getString("status").equals("PROCESSING")) run(task);
        }
        JSONObject data = new JSONObject().put("task_id", task.getString("task_id")).put("status", task.getString("status"))
                .put("result_image_urls", task.optJSONArray("result_image_urls"));
        return task.getString("status").equals("ERROR")
                ? head(task.optInt("error_code", 500), task.optString("error_message"), data)
                : head(0, "ok", data);
    }

    private JSONObject upload(JSONObject body) throws JSONException {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(body.getString("base64Data").replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            return new JSONObject().put("success", false).put("code", 400).put("msg", "Bad base64Data");
        }
        String name = UUID.randomUUID() + "_" + body.optString("fileName", "image.jpg");
        String filePath = body.optString("uploadPath", "images/base64") + "/" + name;
        uploads.put("/photo/" + filePath, bytes);
        return new JSONObject().put("success", true).put("code", 0).put("msg", "ok").put("data", new JSONObject()
                .put("fileName", name).put("filePath", filePath)
                .put("downloadUrl", backend.url("agent.distributor.example") + "/photo/" + filePath)
                .put("fileSize", bytes.length).put("mimeType", "image/jpeg").put("uploadedAt", new java.util.Date().toString()));
    }

    /** Charges the task's points on the user server; answers the server's head. */
    private JSONObject charge(JSONObject task) throws JSONException, IOException {
        String ts = String.valueOf(System.currentTimeMillis());
        String requestId = task.getString("task_id");
        JSONObject body = new JSONObject().put("request_id", requestId).put("user_id", task.optString("user_id"))
                .put("points_change", -task.optInt("cost_points")).put("change_type", "AI_TASK").put("ts", ts)
                .put("sign", ShadowRemoteRequestBuilder.sign(requestId, ts));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url("agent.example") + "/photo/user/pfunc").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", task.optString("auth"));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("head");
        }
    }

    /** The task's work: its points charged, then the first input image, mirrored left to right. */
    private void run(JSONObject task) throws JSONException {
        String taskId = task.getString("task_id");
        try {
            if (task.optInt("cost_points") > 0) {
                JSONObject head = charge(task);
                if (head.getInt("code") != 200) {
                    task.put("status", "ERROR").put("error_code", head.getInt("code")).put("error_message", head.optString("msg"));
                    return;
                }
            }
            JSONArray images = task.optJSONArray("image_urls");
            BufferedImage in = images == null || images.length() == 0 ? null : ImageIO.read(new URL(images.getString(0)));
            if (in == null) throw new IOException("Input image can't be read");
            BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < in.getHeight(); y++) {
                for (int x = 0; x < in.getWidth(); x++) out.setRGB(in.getWidth() - 1 - x, y, in.getRGB(x, y));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            results.put(taskId + ".png", png.toByteArray());
            task.put("status", "COMPLETED").put("result_image_urls",
                    new JSONArray().put(backend.url("agent.distributor.example") + "/photo/result/" + taskId + ".png"));
        } catch (IOException e) {
            task.put("status", "ERROR").put("error_code", 422).put("error_message", String.valueOf(e.getMessage()));
        }
    }

    private static JSONObject head(int code, String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("head", new JSONObject().put("code", code).put("msg", msg));
        return data == null ? answer : answer.put("data", data);
    }
}
