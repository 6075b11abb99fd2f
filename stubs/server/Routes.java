// Part of the backend stand-in (stands in for the app's API servers): THE place where paths are
// answered. To add a path: one routes.put("/path", (in, state) -> ...) line in register() below
// (a key ending in "*" matches every path starting with the part before it).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Routes {

    /** API error numbers (errNo) the app's net layer knows (com.baidu.homework.common.net.ErrorCode). */
    public static final int ERR_NOT_LOGIN = 3;
    public static final int ERR_LOGIN_ERROR = 7;
    public static final int ERR_NEED_RELOGIN = 4;

    public interface Route {
        Answer answer(Incoming in, BackendState state);
    }

    private Routes() {
    }

    static void register(Map<String, Route> routes) {
        // ---- net: update check, sessions, kid models, share report, uploads
        routes.put("/pluto/app/checkappupdate", Routes::checkAppUpdate);
        routes.put("/session/submit/login", Routes::login);
        routes.put("/session/submit/relogin", Routes::relogin);
        routes.put("/session/submit/logout", Routes::logout);
        routes.put("/session/submit/tokenlogin", Routes::tokenLogin);
        routes.put("/napi/activity/sharesuccess", (in, state) -> Answer.ok(null));
        routes.put("/mainstation/block/preLoadResourceForApp", Routes::preloadResource);
        routes.put("/mainstation/module/getModuleAndExamInfoForApp", Routes::moduleInfo);
        routes.put("/napi/ajax/picture", Routes::picture);
        routes.put("/upload/file", Routes::uploadFile);
        routes.put("/uploads/*", Routes::uploadedFile);
        // ---- other helpers: add your paths below
        // home: the route table the router syncs (RouteSource's path) and the web pages it names
        routes.put("/static/sparta/route/kid.json", Routes::routeTable);
        routes.put("/static/kid/*", Routes::page);
        // actions: page resources to preload, and the BOS object upload (PUT /v1/<bucket>/<key>)
        routes.put("/static/res/*", Routes::pageResource);
        routes.put("/v1/*", Routes::bosPutObject);
        // actions: a block's resource package (brotli tar with mapper.json), /static/pkg/<name>.br
        routes.put("/static/pkg/*", Routes::resourcePackage);
        // share: the pictures a page names as its share image (a solid square PNG per path)
        routes.put("/static/share/*", Routes::shareImage);
        // voice: the evaluation engine's domain call, naming the evaluation WebSocket
        routes.put("/domain", (in, state) -> state.voice.domain(in));
        routes.put("/domain/", (in, state) -> state.voice.domain(in));
    }

    // A session the state marks expired ("logged in elsewhere") gets errNo 4
    // on every path but the /session/ ones (relogin gives it a new token); the course APIs
    // (/mainstation/) answer errNo 3 to a token that opens no session. Otherwise the route answers.
    static Answer answer(Route route, Incoming in, BackendState state) {
        if (!in.path.startsWith("/session/")) {
            String token = in.cookie("ZYBUSS");
            if (state.isExpired(token)) {
                return Answer.error(ERR_NEED_RELOGIN, "你的账号已在别处登录");
            }
            if (in.path.startsWith("/mainstation/") && !token.isEmpty() && !state.hasSession(token)) {
                return Answer.error(ERR_NOT_LOGIN, "用户未登录");
            }
        }
        return route.answer(in, state);
    }

    // The update on offer, unless the app already runs its version; otherwise an empty answer.
    static Answer checkAppUpdate(Incoming in, BackendState state) {
        BackendState.AppUpdate update = state.getUpdate();
        if (update == null || update.vcname.equals(in.param("vcname"))) {
            return Answer.ok(null);
        }
        return Answer.ok(update);
    }

    // The stored route table, with the time it was stored as Last-Modified: a request that sends
    // that time back gets 304; with no table stored, 404.
    static Answer routeTable(Incoming in, BackendState state) {
        BackendState.RouteTable table = state.getRouteTable();
        if (table == null) {
            return Answer.status(404);
        }
        if (table.lastModified.equals(in.header("If-Modified-Since"))) {
            return Answer.status(304);
        }
        return Answer.json(table.json).header("Last-Modified", table.lastModified);
    }

    // A web page the routes or the agreement's links name: a page that shows its own path.
    static Answer page(Incoming in, BackendState state) {
        return Answer.text(200, "text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"></head><body><h3>" + in.path + "</h3></body></html>");
    }

    static Answer login(Incoming in, BackendState state) {
        BackendState.Account account = state.account(in.param("phone"));
        if (account == null || !account.password.equals(in.param("password"))) {
            return Answer.error(ERR_LOGIN_ERROR, "账号或密码错误");
        }
        return zybuss(state.openSession(account.uid));
    }

    // A new token for a live session; without one the user is not logged in.
    static Answer relogin(Incoming in, BackendState state) {
        String token = in.cookie("ZYBUSS");
        long uid = state.sessionUid(token);
        if (uid < 0) {
            return Answer.error(ERR_NOT_LOGIN, "用户未登录");
        }
        state.closeSession(token);
        return zybuss(state.openSession(uid));
    }

    static Answer logout(Incoming in, BackendState state) {
        state.closeSession(in.cookie("ZYBUSS"));
        return Answer.ok(null);
    }

    // Signs in the third-party account (openid), creating it on first use.
    static Answer tokenLogin(Incoming in, BackendState state) {
        String openid = in.param("openid");
        BackendState.Account account = state.account(openid);
        boolean isNew = account == null;
        if (isNew) {
            account = state.addAccount(openid, "");
        }
        JsonObject data = new JsonObject();
        data.addProperty("zybuss", state.openSession(account.uid));
        data.addProperty("isNewUser", isNew ? 1 : 0);
        return Answer.ok(data);
    }

    static Answer preloadResource(Incoming in, BackendState state) {
        JsonObject block = state.preloadBlock(parseInt(in.param("blockId")));
        if (block == null) {
            block = new JsonObject();
            block.addProperty("updateTime", 0);
            block.add("resourceList", new JsonArray());
        }
        return Answer.ok(block);
    }

    static Answer moduleInfo(Incoming in, BackendState state) {
        long moduleId = parseLong(in.param("moduleId"));
        JsonObject module = state.module(moduleId);
        if (module == null) {
            module = new JsonObject();
            module.addProperty("moduleId", moduleId);
            module.add("componentList", new JsonArray());
        }
        return Answer.ok(module);
    }

    // A photo upload: the first file part is stored; the answer is the Picture model.
    static Answer picture(Incoming in, BackendState state) {
        if (in.files.isEmpty()) {
            return Answer.error(1, "没有图片");
        }
        Map.Entry<String, byte[]> file = in.files.entrySet().iterator().next();
        String key = state.storeUpload(file.getKey(), file.getValue());
        JsonObject data = new JsonObject();
        data.addProperty("pid", key);
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.getValue()));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (Exception | LinkageError ignored) {
        }
        data.addProperty("width", width);
        data.addProperty("height", height);
        data.addProperty("url", in.baseUrl + "/uploads/" + key);
        return Answer.ok(data);
    }

    // Any file upload (the page names this URL): every file part is stored.
    static Answer uploadFile(Incoming in, BackendState state) {
        if (in.files.isEmpty()) {
            return Answer.error(1, "没有文件");
        }
        JsonArray urls = new JsonArray();
        for (Map.Entry<String, byte[]> file : in.files.entrySet()) {
            urls.add(in.baseUrl + "/uploads/" + state.storeUpload(file.getKey(), file.getValue()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", urls.get(0).getAsString());
        data.add("urls", urls);
        return Answer.ok(data);
    }

    static Answer uploadedFile(Incoming in, BackendState state) {
        byte[] content = state.uploads().get(in.path.substring("/uploads/".length()));
        if (content == null) {
            return Answer.status(404);
        }
        return Answer.bytes("application/octet-stream", content);
    }

    // A page resource (script, style, picture) a page preloads: its body names its own path.
    static Answer pageResource(Incoming in, BackendState state) {
        return Answer.text(200, "application/javascript; charset=utf-8", "/* " + in.path + " */");
    }

    // A resource package for block downloads: a tar of mapper.json and one script <name>.js whose
    // online url is /static/res/<name>.js here, sent as a brotli stream of stored (uncompressed) blocks.
    static Answer resourcePackage(Incoming in, BackendState state) {
        String name = in.path.substring("/static/pkg/".length()).replace(".br", "");
        try {
            java.io.ByteArrayOutputStream tar = new java.io.ByteArrayOutputStream();
            org.apache.commons.compress.archivers.tar.TarArchiveOutputStream out =
                    new org.apache.commons.compress.archivers.tar.TarArchiveOutputStream(tar);
            JsonObject resource = new JsonObject();
            resource.addProperty("path", name + ".js");
            resource.addProperty("url", in.baseUrl + "/static/res/" + name + ".js");
            JsonArray list = new JsonArray();
            list.add(resource);
            JsonObject mapper = new JsonObject();
            mapper.add("resourceList", list);
            addTarEntry(out, "mapper.json", mapper.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            addTarEntry(out, name + ".js", ("/* " + name + " */").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            out.finish();
            return Answer.bytes("application/octet-stream", storedBrotli(tar.toByteArray()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addTarEntry(org.apache.commons.compress.archivers.tar.TarArchiveOutputStream out, String name, byte[] content)
            throws java.io.IOException {
        org.apache.commons.compress.archivers.tar.TarArchiveEntry entry = new org.apache.commons.compress.archivers.tar.TarArchiveEntry(name);
        entry.setSize(content.length);
        out.putArchiveEntry(entry);
        out.write(content);
        out.closeArchiveEntry();
    }

    // Brotli (RFC 7932) with uncompressed meta-blocks only: window bits 16, then per chunk of at most
    // 65536 bytes ISLAST=0, MNIBBLES=4, MLEN-1, ISUNCOMPRESSED=1, byte padding and the raw bytes, then
    // an empty last meta-block. Bits are written low bit first.
    static byte[] storedBrotli(byte[] data) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        long bits = 0;
        int count = 0;
        bits |= 0L << count;
        count += 1;
        for (int at = 0; at < data.length; at += 65536) {
            int length = Math.min(65536, data.length - at);
            bits |= 0L << count;
            count += 1;
            bits |= 0L << count;
            count += 2;
            bits |= ((long) (length - 1)) << count;
            count += 16;
            bits |= 1L << count;
            count += 1;
            while (count > 0) {
                out.write((int) (bits & 0xFF));
                bits >>>= 8;
                count -= 8;
            }
            bits = 0;
            count = 0;
            out.write(data, at, length);
        }
        bits |= 1L << count;
        count += 1;
        bits |= 1L << count;
        count += 1;
        out.write((int) (bits & 0xFF));
        return out.toByteArray();
    }

    // BOS putObject: the object is kept with the uploads (as "<n>-<bucket>_<key>"); the answer carries its MD5 as ETag.
    static Answer bosPutObject(Incoming in, BackendState state) {
        if (!"PUT".equals(in.method)) {
            return Answer.status(405);
        }
        String etag;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(in.body)) {
                hex.append(String.format("%02x", b));
            }
            etag = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        state.storeUpload(in.path.substring("/v1/".length()).replace('/', '_'), in.body);
        return Answer.json("{}").header("ETag", "\"" + etag + "\"");
    }

    // A share picture: a 120x120 PNG whose colour comes from the path, so each picture differs.
    static Answer shareImage(Incoming in, BackendState state) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = in.path.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            return Answer.status(500);
        }
        return Answer.bytes("image/png", png.toByteArray());
    }

    private static Answer zybuss(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("zybuss", token);
        return Answer.ok(data);
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
