package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: its data, kept in memory and first filled from seed.json. Each
 * account is one JsonObject whose keys are the app's JSON keys, plus "images" (the pictures),
 * "last_online" (epoch milliseconds) and "credit_date" (the day today_credit belongs to). The
 * fields are public so that a test can read and change the data; the server locks on this object
 * while it answers a request, so a test changing data while requests run does the same.
 */
public class Store {

    /** Keys of an account as the account holder sees it (Res_UserInfo_Data). */
    static final String[] OWN_KEYS = {"id", "name", "email", "mobile", "ccp", "gender", "dob", "language",
            "provider", "provider_id", "about", "status", "work", "education", "interest", "lang_known", "living",
            "children", "smoking", "drinking", "relationship", "sexuality", "height", "weight", "body_type",
            "eye_color", "hair_color", "home_town", "home_latlong", "current_town", "current_latlong",
            "show_online_status", "show_distance", "show_dob", "allow_profile_share", "allow_random_chat",
            "n_message", "n_profile_view", "n_like_you", "n_matches", "color_id", "active_status",
            "photo_verified", "subscription", "expiry_date", "subscribe_balance", "today_credit"};

    /** Keys of an account as other users see it (Res_OtherInfo_Data). */
    static final String[] OTHER_KEYS = {"id", "name", "gender", "dob", "language", "about", "status", "work",
            "education", "interest", "lang_known", "living", "children", "smoking", "drinking", "relationship",
            "sexuality", "height", "weight", "body_type", "eye_color", "hair_color", "home_town", "home_latlong",
            "current_town", "current_latlong", "show_online_status", "show_distance", "show_dob",
            "allow_profile_share", "allow_random_chat", "active_status", "photo_verified"};

    static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /** A conversation between two users: type "1" normal, "2" random (waits until accepted). */
    public static class Conversation {
        public final String from, to, type;
        public boolean accepted;
        public String lastMessageDate;
        public final Map<String, Integer> counts = new HashMap<>();
        public final Set<String> hiddenFor = new HashSet<>();

        public Conversation(String from, String to, String type, boolean accepted) {
            this.from = from;
            this.to = to;
            this.type = type;
            this.accepted = accepted;
            this.lastMessageDate = now();
        }

        public boolean has(String id) {
            return from.equals(id) || to.equals(id);
        }

        public String other(String id) {
            return from.equals(id) ? to : from;
        }

        public int count(String id) {
            return counts.getOrDefault(id, 0);
        }
    }

    /** Accounts by id, in the order they were made. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** "from>to" → "1" like, "0" dislike. */
    public final Map<String, String> likes = new LinkedHashMap<>();
    /** "from>to" → the block reason's lookup id. */
    public final Map<String, String> blocks = new LinkedHashMap<>();
    public final List<Conversation> conversations = new ArrayList<>();
    /** Every sent message: {user_id, friend_id, type, message, sent_on}. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** {id, user_id, header, body, created_at, read_status}. */
    public final List<JsonObject> notifications = new ArrayList<>();
    /** {user_id, feedback, created_at}. */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** The last code sent by user/sms_otp, by ccp + mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded pictures by file name, served under /dating/uploads/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Instagram sign-in stand-in: access token → user id. */
    public final Map<String, String> instagramTokens = new HashMap<>();

    public JsonObject lookups, ads, accountDefaults;
    public JsonArray plans;
    public String lookupVersion, smsSender;
    public int dailyCredits;

    final Path dir;
    final String baseUrl;
    private int lastUserId, lastImageId, lastNotificationId;

    Store(Path dir, String baseUrl) throws IOException {
        this.dir = dir;
        this.baseUrl = baseUrl;
        JsonObject seed = JsonParser.parseString(Files.readString(dir.resolve("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        dailyCredits = seed.get("daily_credits").getAsInt();
        smsSender = seed.get("sms_sender").getAsString();
        lookupVersion = seed.get("lookup_version").getAsString();
        accountDefaults = seed.getAsJsonObject("account_defaults");
        lookups = seed.getAsJsonObject("lookups");
        plans = seed.getAsJsonArray("plans");
        ads = seed.getAsJsonObject("ads");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject u = newAccount(s.get("id").getAsString());
            for (String key : s.keySet())
                if (!key.equals("images") && !key.equals("online_minutes_ago"))
                    u.add(key, s.get(key));
            u.addProperty("last_online", System.currentTimeMillis() - s.get("online_minutes_ago").getAsLong() * 60000);
            for (JsonElement i : s.getAsJsonArray("images")) {
                JsonObject image = i.getAsJsonObject();
                addImage(u, uploadUrl(image.get("file").getAsString()), str(image, "is_show"), str(image, "is_profile_pic"));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("likes")) {
            JsonObject like = e.getAsJsonObject();
            String from = str(like, "user_id"), to = str(like, "friend_id");
            likes.put(from + ">" + to, str(like, "status"));
            if (isMatch(from, to) && find(from, to, "1") == null)
                conversations.add(new Conversation(from, to, "1", true));
        }
    }

    // region accounts

    /** A new account with the seed's defaults, every other key "" and a full day of credits. */
    JsonObject newAccount(String id) {
        JsonObject u = new JsonObject();
        for (String key : OWN_KEYS)
            u.addProperty(key, "");
        for (String key : accountDefaults.keySet())
            u.add(key, accountDefaults.get(key));
        u.addProperty("id", id);
        u.addProperty("today_credit", "" + dailyCredits);
        u.addProperty("credit_date", LocalDate.now(ZoneOffset.UTC).toString());
        u.addProperty("last_online", System.currentTimeMillis());
        u.add("images", new JsonArray());
        users.put(id, u);
        lastUserId = Math.max(lastUserId, Integer.parseInt(id));
        return u;
    }

    String nextUserId() {
        return "" + (lastUserId + 1);
    }

    public JsonObject user(String id) {
        return id == null ? null : users.get(id);
    }

    public JsonObject userByEmail(String email) {
        for (JsonObject u : users.values())
            if (str(u, "email").equalsIgnoreCase(email == null ? "" : email.trim()))
                return u;
        return null;
    }

    public boolean isActive(JsonObject u) {
        return str(u, "active_status").equals("1");
    }

    /** A subscriber holds an expiry date (yyyy-MM-dd) that is not past. */
    public boolean isSubscriber(JsonObject u) {
        try {
            return !LocalDate.parse(str(u, "expiry_date")).isBefore(LocalDate.now(ZoneOffset.UTC));
        } catch (Exception e) {
            return false;
        }
    }

    /** Today's credits: a new day starts again with the daily amount. */
    int credits(JsonObject u) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        if (!str(u, "credit_date").equals(today)) {
            u.addProperty("credit_date", today);
            u.addProperty("today_credit", "" + dailyCredits);
        }
        return toInt(str(u, "today_credit"));
    }

    static String age(JsonObject u) {
        try {
            return "" + Period.between(LocalDate.parse(str(u, "dob")), LocalDate.now(ZoneOffset.UTC)).getYears();
        } catch (Exception e) {
            return "";
        }
    }

    /** Minutes since the user was last online. */
    static String onlineMinutes(JsonObject u) {
        long last = u.has("last_online") ? u.get("last_online").getAsLong() : 0;
        return "" + Math.max(0, (System.currentTimeMillis() - last) / 60000);
    }

    // endregion
    // region pictures

    String uploadUrl(String file) {
        return baseUrl + "dating/uploads/" + file;
    }

    JsonObject addImage(JsonObject u, String url, String isShow, String isProfilePic) {
        if (isProfilePic.equals("1"))
            for (JsonElement i : u.getAsJsonArray("images"))
                i.getAsJsonObject().addProperty("is_profile_pic", "0");
        JsonObject image = obj("id", ++lastImageId, "image_url", url, "is_show", isShow.isEmpty() ? "1" : isShow,
                "is_profile_pic", isProfilePic.equals("1") ? "1" : "0");
        u.getAsJsonArray("images").add(image);
        return image;
    }

    JsonObject image(JsonObject u, String imageId) {
        for (JsonElement i : u.getAsJsonArray("images"))
            if (str(i.getAsJsonObject(), "id").equals(imageId))
                return i.getAsJsonObject();
        return null;
    }

    static String profilePic(JsonObject u) {
        for (JsonElement i : u.getAsJsonArray("images"))
            if (str(i.getAsJsonObject(), "is_profile_pic").equals("1"))
                return str(i.getAsJsonObject(), "image_url");
        return "";
    }

    // endregion
    // region likes, blocks, conversations

    String like(String from, String to) {
        return likes.getOrDefault(from + ">" + to, "");
    }

    boolean isMatch(String a, String b) {
        return like(a, b).equals("1") && like(b, a).equals("1");
    }

    int countLikes(String to, String status) {
        int n = 0;
        for (Map.Entry<String, String> e : likes.entrySet())
            if (e.getKey().endsWith(">" + to) && e.getValue().equals(status))
                n++;
        return n;
    }

    public boolean blocked(String from, String to) {
        return blocks.containsKey(from + ">" + to);
    }

    boolean blockedEitherWay(String a, String b) {
        return blocked(a, b) || blocked(b, a);
    }

    /** "1" when me blocked friend, "2" when friend blocked me, else "0". */
    String blockStatus(String me, String friend) {
        return blocked(me, friend) ? "1" : blocked(friend, me) ? "2" : "0";
    }

    /** The pair's conversation of the type; with type null the normal one first, then the random one. */
    public Conversation find(String a, String b, String type) {
        if (type == null) {
            Conversation normal = find(a, b, "1");
            return normal != null ? normal : find(a, b, "2");
        }
        for (Conversation c : conversations)
            if (c.has(a) && c.has(b) && c.type.equals(type))
                return c;
        return null;
    }

    /** "1" may write, "2" waits for a random request to be accepted, "3" blocked, "4" needs a subscription. */
    String canMessage(String me, String friend, Conversation c) {
        if (blockedEitherWay(me, friend))
            return "3";
        if (c != null)
            return c.accepted ? "1" : "2";
        return isMatch(me, friend) || isSubscriber(user(me)) ? "1" : "4";
    }

    // endregion
    // region replies

    /** The account as its holder sees it: Res_UserInfo_Data. */
    JsonObject profile(JsonObject u) {
        credits(u);
        JsonObject p = copy(u, OWN_KEYS);
        String id = str(u, "id");
        p.addProperty("age", age(u));
        p.addProperty("profile_pic", profilePic(u));
        p.addProperty("likes", "" + countLikes(id, "1"));
        p.addProperty("dislikes", "" + countLikes(id, "0"));
        p.add("images", u.getAsJsonArray("images").deepCopy());
        p.add("payment", new JsonArray());
        return p;
    }

    /** Another account as me sees it: Res_OtherInfo_Data, with only its shown pictures. */
    JsonObject otherInfo(String me, JsonObject u) {
        JsonObject o = copy(u, OTHER_KEYS);
        String id = str(u, "id");
        Conversation c = find(me, id, null);
        o.addProperty("age", age(u));
        o.addProperty("profile_pic", profilePic(u));
        o.addProperty("online_status", onlineMinutes(u));
        o.addProperty("like_status", like(me, id).equals("1") ? "1" : "0");
        o.addProperty("can_message", canMessage(me, id, c));
        o.addProperty("my_message_count", "" + (c == null ? 0 : c.count(me)));
        o.addProperty("friend_message_count", "" + (c == null ? 0 : c.count(id)));
        o.addProperty("message_type", c == null ? "1" : c.type);
        JsonArray images = new JsonArray();
        for (JsonElement i : u.getAsJsonArray("images"))
            if (str(i.getAsJsonObject(), "is_show").equals("1"))
                images.add(obj("image_url", str(i.getAsJsonObject(), "image_url")));
        o.add("images", images);
        return o;
    }

    /** One conversation row as me sees it: Res_Message_List. c may be null (no conversation yet). */
    JsonObject messageRow(String me, JsonObject friend, Conversation c) {
        String id = str(friend, "id");
        return obj("friend_id", id, "friend_name", str(friend, "name"), "profile_pic", profilePic(friend),
                "online_status", onlineMinutes(friend), "can_message", canMessage(me, id, c),
                "my_message_count", c == null ? 0 : c.count(me), "friend_message_count", c == null ? 0 : c.count(id),
                "last_message_date", c == null ? "" : c.lastMessageDate, "block_status", blockStatus(me, id),
                "is_show", "1");
    }

    /** Adds a notification unless the receiver's setting (n_like_you, n_matches, ...) is "0". */
    void notify(String userId, String setting, String header, String body) {
        JsonObject u = user(userId);
        if (u == null || (setting != null && str(u, setting).equals("0")))
            return;
        notifications.add(obj("id", ++lastNotificationId, "user_id", userId, "header", header, "body", body,
                "created_at", now(), "read_status", "0"));
    }

    // endregion
    // region helpers

    /** A JsonObject of key, value pairs: JsonElements as they are, other values as text. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof JsonElement)
                o.add((String) pairs[i], (JsonElement) pairs[i + 1]);
            else
                o.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return o;
    }

    static JsonObject copy(JsonObject from, String[] keys) {
        JsonObject to = new JsonObject();
        for (String key : keys)
            to.addProperty(key, str(from, key));
        return to;
    }

    /** The value as text, "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Current UTC time as "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return UTC_TIME.format(Instant.now());
    }

    // endregion
}
