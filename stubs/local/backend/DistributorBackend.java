// Stand-in for the AI transfer server (agent.distributor.example, /photo/): POST task/process takes a
// generation task (Bearer auth, signed), POST task/query reports it; the first query after the
// post runs the task: it fetches the first input image and answers its edit (the picture mirrored
// left to right) as result/<task_id>.png. An input that can't be read fails the task.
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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class DistributorBackend implements HttpHandler {
    private final LocalBackend backend;
    /** task_id → the posted task, with "status" and, once run, "result_image_urls". */
    final Map<String, JSONObject> tasks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> results = new ConcurrentHashMap<>();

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
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            LocalBackend.send(exchange, 401, null);
            return;
        }
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer = path.equals("/photo/task/process") ? process(body)
                    : path.equals("/photo/task/query") ? query(body) : null;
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

    /** The task's work: the first input image, mirrored left to right. */
    private void run(JSONObject task) throws JSONException {
        String taskId = task.getString("task_id");
        try {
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
