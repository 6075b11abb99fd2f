// Part of the backend stand-in (stands in for the app's API servers): the state it answers from.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the stand-in holds: accounts and sessions, the app update on offer, the route table, kid
 * block/module data, uploaded files and every request received. Tests set it up and read it back.
 */
public class BackendState {

    /** An account: phone, password, user id. */
    public static class Account {
        public final String phone;
        public final String password;
        public final long uid;

        Account(String phone, String password, long uid) {
            this.phone = phone;
            this.password = password;
            this.uid = uid;
        }
    }

    /** The update on offer (fields as PlutoCheckAppUpdate). */
    public static class AppUpdate {
        public long taskId;
        public String vcname = "";
        public int updateType;
        public String md5 = "";
        public String apkUrl = "";
        public int forceUp;
        public String tipContent = "";
        public String tipTitle = "";
        public String tipUrl = "";
    }

    /** The route table the router syncs, and when it was stored (an HTTP date: its Last-Modified). */
    public static class RouteTable {
        public final String json;
        public final String lastModified;

        RouteTable(String json, String lastModified) {
            this.json = json;
            this.lastModified = lastModified;
        }
    }

    private final List<Incoming> received = new ArrayList<Incoming>();
    /** The voice evaluation WebSocket, started with the server. */
    public volatile VoiceServer voice;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Long> sessions = new HashMap<String, Long>();
    /** Sessions logged in elsewhere (the token no longer works but can relogin). */
    private final java.util.Set<String> expiredSessions = new java.util.HashSet<String>();
    private final Map<Integer, JsonObject> preloadBlocks = new HashMap<Integer, JsonObject>();
    private final Map<Long, JsonObject> modules = new HashMap<Long, JsonObject>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    private AppUpdate update;
    private RouteTable routeTable;
    private long nextUid = 1000;
    private int nextToken = 1;

    // ---- requests received

    synchronized void record(Incoming incoming) {
        received.add(incoming);
    }

    /** The requests received on one path, oldest first. */
    public synchronized List<Incoming> received(String path) {
        List<Incoming> result = new ArrayList<Incoming>();
        for (Incoming incoming : received) {
            if (incoming.path.equals(path)) {
                result.add(incoming);
            }
        }
        return result;
    }

    // ---- accounts and sessions (the session token is the ZYBUSS cookie)

    public synchronized Account addAccount(String phone, String password) {
        Account account = new Account(phone, password, nextUid++);
        accounts.put(phone, account);
        return account;
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** Opens a session for the user and returns its token. */
    public synchronized String openSession(long uid) {
        String token = "zybuss-" + uid + "-" + (nextToken++);
        sessions.put(token, uid);
        return token;
    }

    public synchronized boolean hasSession(String token) {
        return token != null && sessions.containsKey(token);
    }

    /** The session's user id, or -1 when the token opens no session. */
    public synchronized long sessionUid(String token) {
        Long uid = token == null ? null : sessions.get(token);
        return uid == null ? -1 : uid;
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
        expiredSessions.remove(token);
    }

    /** Marks the session as logged in elsewhere: requests with it get errNo 4 (relogin still works). */
    public synchronized void expireSession(String token) {
        expiredSessions.add(token);
    }

    public synchronized boolean isExpired(String token) {
        return token != null && expiredSessions.contains(token);
    }

    // ---- app update

    /** Offers an update (null: none). */
    public synchronized void setUpdate(AppUpdate appUpdate) {
        update = appUpdate;
    }

    public synchronized AppUpdate getUpdate() {
        return update;
    }

    // ---- route table

    /** Stores the route table (router.json's form) the route source answers; now is its Last-Modified. */
    public synchronized void setRouteTable(String json) {
        routeTable = new RouteTable(json, DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
    }

    /** The stored route table, or null when none is. */
    public synchronized RouteTable getRouteTable() {
        return routeTable;
    }

    // ---- kid blocks and modules

    /** Preload resources of a block: the data of /mainstation/block/preLoadResourceForApp. */
    public synchronized void putPreloadBlock(int blockId, String dataJson) {
        preloadBlocks.put(blockId, JsonParser.parseString(dataJson).getAsJsonObject());
    }

    public synchronized JsonObject preloadBlock(int blockId) {
        return preloadBlocks.get(blockId);
    }

    /** A module: the data of /mainstation/module/getModuleAndExamInfoForApp. */
    public synchronized void putModule(long moduleId, String dataJson) {
        modules.put(moduleId, JsonParser.parseString(dataJson).getAsJsonObject());
    }

    public synchronized JsonObject module(long moduleId) {
        return modules.get(moduleId);
    }

    // ---- uploads

    synchronized String storeUpload(String name, byte[] content) {
        String key = uploads.size() + "-" + name;
        uploads.put(key, content);
        return key;
    }

    /** Uploaded files by stored name ("<n>-<file name>"). */
    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<String, byte[]>(uploads);
    }
}
