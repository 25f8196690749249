/*
 * Stand-in for the remote face service, which can't be had here: a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) that answers every endpoint the SDK's client calls,
 * computing each reply from the request. Liveness transactions, persons, images and groups are
 * kept in memory. Faces are found plainly as the region that differs from the image's border, and
 * similarity compares the faces' downscaled grey pixels. Start it alone with a port as argument.
 */
package faceservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FaceServiceStandIn {
    /** The core's session settings that a new liveness transaction gets. */
    static final int MIN_BRIGHTNESS = 60;
    /** The session time a new transaction gets; a test may shorten it. */
    public static int timeoutMs = 20000;

    private final HttpServer server;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, JSONObject> transactions = new HashMap<>();
    private final Map<String, JSONObject> persons = new LinkedHashMap<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    private final Map<String, String> images = new LinkedHashMap<>();
    private final Map<String, String> imageOwners = new HashMap<>();

    private FaceServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server; port 0 picks a free one. */
    public static FaceServiceStandIn start(int port) throws IOException {
        return new FaceServiceStandIn(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FaceServiceStandIn service = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Face service stand-in at " + service.url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object reply;
        int status = 200;
        try {
            reply = route(method, path, query, body, exchange.getRequestHeaders().getFirst("X-CLIENT-KEY"));
        } catch (NotFound e) {
            status = 400;
            reply = "{\"status_code\":404,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException | RuntimeException e) {
            status = 500;
            reply = "Bad request: " + e;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 500 ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, String path, Map<String, String> query, byte[] body, String clientKey)
            throws JSONException, NotFound {
        String[] parts = path.substring(1).split("/");
        switch (method + " " + path.replaceAll("/\\d+", "/{id}")) {
            case "POST /api/v2/liveness/start":
                return startLiveness(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "POST /api/v2/liveness":
                return verdict(query.get("transactionId"), body, clientKey);
            case "POST /api/v2/liveness/video":
            case "POST /api/liveness":
                // Any non-empty body gets code 0 here and the video or image content is never
                // examined, whereas a real liveness service judges the capture itself rather than
                // only its size.
                return new JSONObject().put("code", body.length > 0 ? 0 : 1).put("size", body.length);
            case "POST /api/match":
                return match(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "POST /api/detect":
                return detect(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "POST /api/persons":
                return create(persons, json(body).put("groups", new JSONArray()));
            case "GET /api/persons/{id}":
                return find(persons, parts[2]);
            case "PUT /api/persons/{id}":
            case "PUT /api/groups/{id}":
                JSONObject changes = json(body);
                JSONObject entry = find(path.startsWith("/api/groups") ? groups : persons, parts[2]);
                entry.put("name", changes.opt("name")).put("metadata", changes.opt("metadata"));
                return new JSONObject();
            case "DELETE /api/persons/{id}":
                find(persons, parts[2]);
                persons.remove(parts[2]);
                return new JSONObject();
            case "GET /api/persons/{id}/images":
                find(persons, parts[2]);
                return page(select(images.keySet(), id -> parts[2].equals(imageOwners.get(id)), id -> imageInfo(id)), query);
            case "POST /api/persons/{id}/images":
                find(persons, parts[2]);
                String imageId = String.valueOf(ids.incrementAndGet());
                images.put(imageId, json(body).getString("image"));
                imageOwners.put(imageId, parts[2]);
                return imageInfo(imageId);
            case "GET /api/persons/{id}/images/{id}":
                return ownedImage(parts[2], parts[4]);
            case "DELETE /api/persons/{id}/images/{id}":
                ownedImage(parts[2], parts[4]);
                images.remove(parts[4]);
                return new JSONObject();
            case "GET /api/persons/{id}/groups":
                JSONArray memberOf = find(persons, parts[2]).getJSONArray("groups");
                return page(select(groups.keySet(), id -> contains(memberOf, id), groups::get), query);
            case "GET /api/groups":
                return page(new ArrayList<>(groups.values()), query);
            case "POST /api/groups":
                return create(groups, json(body));
            case "GET /api/groups/{id}":
                return find(groups, parts[2]);
            case "DELETE /api/groups/{id}":
                find(groups, parts[2]);
                groups.remove(parts[2]);
                return new JSONObject();
            case "GET /api/groups/{id}/persons":
                find(groups, parts[2]);
                return page(select(persons.keySet(), id -> contains(persons.get(id).getJSONArray("groups"), parts[2]), persons::get), query);
            case "PUT /api/groups/{id}/persons":
                return members(parts[2], json(body));
            case "POST /api/search":
                return search(json(body));
            default:
                throw new NotFound("no route " + method + " " + path);
        }
    }

    private JSONObject startLiveness(JSONObject request) throws JSONException {
        String transactionId = "tx-" + ids.incrementAndGet();
        JSONObject config = new JSONObject().put("minBrightness", MIN_BRIGHTNESS).put("normalTimeoutMs", timeoutMs);
        transactions.put(transactionId, config);
        return new JSONObject().put("code", 0).put("transactionId", transactionId)
                .put("tag", request.optString("tag")).put("config", config);
    }

    /**
     * The core's payload says which sectors the face was seen in and how bright the frames were: a
     * capture passes when it covered every sector in enough light.
     */
    private JSONObject verdict(String transactionId, byte[] payload, String clientKey) throws JSONException {
        JSONObject config = transactions.get(transactionId);
        // Any non-empty client key is accepted here and its value is never checked against known
        // keys, unlike a real service, which would refuse a key it did not issue.
        if (config == null || clientKey == null || clientKey.isEmpty()) {
            return new JSONObject().put("code", 237);
        }
        JSONObject capture = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        if (capture.optInt("brightness") < config.getInt("minBrightness")) {
            return new JSONObject().put("code", 231);
        }
        if (capture.getJSONArray("sectors").length() < capture.getInt("numSectors")) {
            return new JSONObject().put("code", 246);
        }
        return new JSONObject().put("code", 0).put("status", 0);
    }

    private JSONObject match(JSONObject request) throws JSONException {
        JSONArray requestImages = request.getJSONArray("images");
        JSONArray detections = new JSONArray();
        List<double[]> faces = new ArrayList<>();
        List<Integer> faceImages = new ArrayList<>();
        for (int i = 0; i < requestImages.length(); i++) {
            JSONObject image = requestImages.getJSONObject(i);
            int index = image.optInt("index", i);
            Face face = Face.find(decode(image.getString("data")));
            JSONObject detection = new JSONObject().put("imageIndex", index);
            if (face == null) {
                detections.put(detection.put("status", 2));
                continue;
            }
            JSONObject faceJson = new JSONObject().put("faceIndex", 0).put("roi", face.roi());
            if (request.optBoolean("thumbnails")) {
                faceJson.put("thumbnail", image.getString("data"));
            }
            detections.put(detection.put("status", 0).put("faces", new JSONArray().put(faceJson)));
            faces.add(face.signature);
            faceImages.add(index);
        }
        JSONArray results = new JSONArray();
        for (int a = 0; a < faces.size(); a++) {
            for (int b = a + 1; b < faces.size(); b++) {
                double similarity = Face.similarity(faces.get(a), faces.get(b));
                results.put(new JSONObject().put("firstIndex", faceImages.get(a)).put("firstFaceIndex", 0)
                        .put("secondIndex", faceImages.get(b)).put("secondFaceIndex", 0)
                        .put("similarity", similarity).put("score", similarity));
            }
        }
        return new JSONObject().put("code", 0).put("detections", detections).put("results", results);
    }

    /** Finds the faces and measures each requested quality check against its range. */
    private JSONObject detect(JSONObject request) throws JSONException {
        BufferedImage image = decode(request.getString("image"));
        Face face = Face.find(image);
        JSONObject reply = new JSONObject().put("code", 0).put("faces", new JSONArray());
        if (face == null) {
            return reply.put("valid", false);
        }
        JSONArray checks = new JSONArray();
        boolean valid = true;
        JSONObject quality = request.getJSONObject("processParam").optJSONObject("quality");
        JSONArray config = quality == null ? new JSONArray() : quality.getJSONArray("config");
        for (int i = 0; i < config.length(); i++) {
            JSONObject check = config.getJSONObject(i);
            Double value = Face.measure(check.getString("name"), image, face);
            JSONArray range = check.optJSONArray("range");
            int status = value == null || range == null ? 2
                    : value >= range.getDouble(0) && value <= range.getDouble(1) ? 1 : 0;
            valid &= status != 0;
            checks.put(new JSONObject().put("name", check.getString("name")).put("value", value == null ? JSONObject.NULL : value).put("status", status));
        }
        reply.getJSONArray("faces").put(new JSONObject().put("roi", face.roi()).put("quality", checks));
        return reply.put("valid", valid);
    }

    private JSONObject members(String groupId, JSONObject changes) throws JSONException, NotFound {
        find(groups, groupId);
        JSONArray add = changes.optJSONArray("addItems");
        JSONArray remove = changes.optJSONArray("removeItems");
        for (int i = 0; add != null && i < add.length(); i++) {
            JSONArray memberOf = find(persons, add.getString(i)).getJSONArray("groups");
            if (!contains(memberOf, groupId)) {
                memberOf.put(groupId);
            }
        }
        for (int i = 0; remove != null && i < remove.length(); i++) {
            JSONArray memberOf = find(persons, remove.getString(i)).getJSONArray("groups");
            for (int j = memberOf.length() - 1; j >= 0; j--) {
                if (groupId.equals(memberOf.getString(j))) {
                    memberOf.remove(j);
                }
            }
        }
        return new JSONObject();
    }

    /** The persons of the given groups, most similar first, by the best of their images. */
    private JSONObject search(JSONObject request) throws JSONException {
        Face wanted = Face.find(decode(request.getString("image")));
        JSONArray groupIds = request.optJSONArray("groupIds");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject person : persons.values()) {
            boolean inGroups = groupIds == null || groupIds.length() == 0;
            for (int i = 0; groupIds != null && i < groupIds.length(); i++) {
                inGroups |= contains(person.getJSONArray("groups"), groupIds.getString(i));
            }
            double best = -1;
            for (Map.Entry<String, String> image : images.entrySet()) {
                Face face = person.getString("id").equals(imageOwners.get(image.getKey())) ? Face.find(decode(image.getValue())) : null;
                if (face != null && wanted != null) {
                    best = Math.max(best, Face.similarity(wanted.signature, face.signature));
                }
            }
            if (inGroups && best >= 0) {
                found.add(new JSONObject().put("id", person.getString("id")).put("name", person.optString("name")).put("similarity", best));
            }
        }
        found.sort((a, b) -> Double.compare(b.optDouble("similarity"), a.optDouble("similarity")));
        JSONArray result = new JSONArray();
        for (int i = 0; i < Math.min(found.size(), request.optInt("limit", found.size())); i++) {
            result.put(found.get(i));
        }
        return new JSONObject().put("persons", result);
    }

    private JSONObject create(Map<String, JSONObject> store, JSONObject entry) throws JSONException {
        String id = String.valueOf(ids.incrementAndGet());
        store.put(id, entry.put("id", id));
        return entry;
    }

    private static JSONObject find(Map<String, JSONObject> store, String id) throws NotFound {
        JSONObject entry = store.get(id);
        if (entry == null) {
            throw new NotFound("not found: " + id);
        }
        return entry;
    }

    private String ownedImage(String personId, String imageId) throws NotFound {
        if (!personId.equals(imageOwners.get(imageId)) || !images.containsKey(imageId)) {
            throw new NotFound("no image " + imageId + " of person " + personId);
        }
        return images.get(imageId);
    }

    private JSONObject imageInfo(String imageId) {
        try {
            return new JSONObject().put("id", imageId).put("personId", imageOwners.get(imageId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Test<T> {
        boolean test(T value) throws JSONException;
    }

    private interface View<T> {
        JSONObject view(T value) throws JSONException;
    }

    private static List<JSONObject> select(Iterable<String> ids, Test<String> test, View<String> view) throws JSONException {
        List<JSONObject> selected = new ArrayList<>();
        for (String id : ids) {
            if (test.test(id)) {
                selected.add(view.view(id));
            }
        }
        return selected;
    }

    /** One page of the items: "page" counts from 1; without "size" everything is one page. */
    private static JSONObject page(List<JSONObject> items, Map<String, String> query) throws JSONException {
        int size = Integer.parseInt(query.getOrDefault("size", String.valueOf(Math.max(items.size(), 1))));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(items.size(), page * size); i++) {
            pageItems.put(items.get(i));
        }
        return new JSONObject().put("items", pageItems).put("page", page)
                .put("totalPages", (items.size() + size - 1) / size);
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject json(byte[] body) throws JSONException {
        return body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    private static BufferedImage decode(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException e) {
            throw new IllegalArgumentException("not an image", e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                Matcher m = Pattern.compile("([^=]*)=?(.*)").matcher(pair);
                if (m.matches()) {
                    query.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static final class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }

    /** A face found plainly: the box of pixels that differ from the image's border colour. */
    static final class Face {
        final int left;
        final int top;
        final int right;
        final int bottom;
        /** The face's grey levels on an 8x8 grid, for comparing faces. */
        final double[] signature = new double[64];

        private Face(BufferedImage image, int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            for (int i = 0; i < 64; i++) {
                int x = left + (right - left) * (i % 8) / 8 + (right - left) / 16;
                int y = top + (bottom - top) * (i / 8) / 8 + (bottom - top) / 16;
                signature[i] = grey(image.getRGB(x, y));
            }
        }

        static Face find(BufferedImage image) {
            int background = grey(image.getRGB(0, 0));
            int left = image.getWidth();
            int top = image.getHeight();
            int right = -1;
            int bottom = -1;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Any region whose grey level differs from the top-left pixel by more than 40
                    // counts as a face, so a plain shape or text on a uniform background is
                    // "detected" and matched, whereas a real face service looks for actual facial
                    // features.
                    if (Math.abs(grey(image.getRGB(x, y)) - background) > 40) {
                        left = Math.min(left, x);
                        top = Math.min(top, y);
                        right = Math.max(right, x);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            boolean found = right - left >= 8 && bottom - top >= 8;
            return found ? new Face(image, left, top, right + 1, bottom + 1) : null;
        }

        /** 1 for faces with the same grey pattern, falling towards 0 as they differ. */
        static double similarity(double[] a, double[] b) {
            double difference = 0;
            for (int i = 0; i < a.length; i++) {
                difference += Math.abs(a[i] - b[i]);
            }
            return Math.round((1 - difference / a.length / 255) * 10000) / 10000.0;
        }

        /** The value of a quality check, or null for a check this service does not measure. */
        static Double measure(String name, BufferedImage image, Face face) {
            switch (name) {
                case "ImageWidth":
                    return (double) image.getWidth();
                case "ImageHeight":
                    return (double) image.getHeight();
                case "ImageWidthToHeight":
                    return image.getWidth() / (double) image.getHeight();
                case "HeadWidthRatio":
                    return (face.right - face.left) / (double) image.getWidth();
                case "HeadHeightRatio":
                    return (face.bottom - face.top) / (double) image.getHeight();
                case "TooDark":
                case "TooLight":
                    double sum = 0;
                    for (double grey : face.signature) {
                        sum += grey;
                    }
                    double brightness = sum / face.signature.length / 255;
                    return name.equals("TooDark") ? 1 - brightness : brightness;
                default:
                    return null;
            }
        }

        JSONArray roi() {
            return new JSONArray().put(left).put(top).put(right - left).put(bottom - top);
        }

        private static int grey(int rgb) {
            return (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
        }
    }
}
