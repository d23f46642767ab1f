package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static server.Store.obj;
import static server.Store.str;
import static server.Store.toInt;

/**
 * Part of the backend stand-in: what each path does. Requests arrive as one JsonObject (JSON body,
 * form fields and query parameters) plus the uploaded files; replies are the JSON the app's
 * api_packs classes read, computed from the Store. Status "1" is success.
 */
class Api {

    interface Route {
        JsonObject run(JsonObject req, Map<String, Multipart.Part> files);
    }

    /** Ends a request early with this reply and HTTP status (the Instagram stand-in answers errors with 400). */
    static class EarlyReply extends RuntimeException {
        final int code;
        final JsonObject body;

        EarlyReply(int code, JsonObject body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }

    static final int PAGE_SIZE = 20;

    static final String[] REGISTER_KEYS = {"name", "email", "mobile", "ccp", "provider", "provider_id", "gender",
            "dob", "education", "work", "language"};
    static final String[] SETTING_KEYS = {"language", "allow_random_chat", "show_online_status",
            "allow_profile_share", "n_matches", "show_dob", "show_distance", "n_message", "n_like_you",
            "n_profile_view"};
    static final String[] INFO_KEYS = {"name", "status", "about", "work", "education", "interest", "lang_known",
            "living", "children", "smoking", "drinking", "relationship", "sexuality", "height", "weight",
            "body_type", "eye_color", "hair_color", "home_town", "home_latlong", "current_town", "current_latlong"};

    private final Store db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new SecureRandom();
    private int lastUpload;

    Api(Store db) {
        this.db = db;
        routes.put("user/register", (r, f) -> register(r));
        routes.put("user/getProfile", (r, f) -> getProfile(r));
        routes.put("user/update_settings", (r, f) -> update(r, SETTING_KEYS));
        routes.put("user/update_info", (r, f) -> update(r, INFO_KEYS));
        routes.put("user/update_color", (r, f) -> updateColor(r));
        routes.put("user/update_mobile", (r, f) -> updateMobile(r));
        routes.put("user/update_online", (r, f) -> updateOnline(r));
        routes.put("user/logout", (r, f) -> {
            caller(r);
            return status("1", "Logged out");
        });
        routes.put("user/sendfeedback", (r, f) -> sendFeedback(r));
        routes.put("user/sms_otp", (r, f) -> smsCode(r));
        routes.put("user/imageupload", this::imageUpload);
        routes.put("user/imageupdate", (r, f) -> imageUpdate(r));
        routes.put("user/imagedelete", (r, f) -> imageDelete(r));
        routes.put("user/photoverify", this::photoVerify);
        routes.put("user/chatimage", this::chatImage);
        routes.put("user/upload_social_images", (r, f) -> socialImages(r));
        routes.put("user/getNearBYYou", (r, f) -> nearBy(r));
        routes.put("user/getMatcheOrNot", (r, f) -> matches(r));
        routes.put("user/like", (r, f) -> like(r));
        routes.put("user/getFriendInfo", (r, f) -> friendInfo(r));
        routes.put("user/messagelist", (r, f) -> messageList(r));
        routes.put("user/sendmsg", (r, f) -> sendMessage(r));
        routes.put("user/randommsg", (r, f) -> randomChat(r));
        routes.put("user/AR_Random", (r, f) -> acceptReject(r));
        routes.put("user/removemsg", (r, f) -> removeChats(r));
        routes.put("user/block", (r, f) -> block(r));
        routes.put("user/blockedusers", (r, f) -> blockedUsers(r));
        routes.put("user/notifications", (r, f) -> notifications(str(r, "user_id")));
        routes.put("user/readnotification", (r, f) -> readNotification(r));
        routes.put("user/clearnotification", (r, f) -> clearNotification(r));
        routes.put("lists/access", (r, f) -> lookups(r));
        routes.put("lists/plans", (r, f) -> list(db.plans.deepCopy()));
        routes.put("lists/ads", (r, f) -> list(db.ads.deepCopy()));
        routes.put("test/transaction", (r, f) -> transaction(r));
    }

    /** The reply for a path, or null when no such path exists. */
    JsonObject answer(String path, JsonObject req, Map<String, Multipart.Part> files) {
        path = path.replaceAll("/+$", "");
        if (path.startsWith("dating/api/")) {
            Route route = routes.get(path.substring("dating/api/".length()));
            return route == null ? null : route.run(req, files);
        }
        if (path.equals("instagram/oauth/access_token"))
            return instagramToken(req);
        if (path.equals("instagram/v1/users/self/media/recent"))
            return instagramMedia(req);
        if (path.startsWith("instagram/v1/users/") && path.indexOf('/', "instagram/v1/users/".length()) < 0)
            return instagramUser(path.substring("instagram/v1/users/".length()), req);
        return null;
    }

    // region accounts

    private JsonObject register(JsonObject r) {
        String email = str(r, "email").trim();
        if (email.isEmpty())
            return status("0", "An email address is needed");
        if (db.userByEmail(email) != null)
            return status("0", "This email address is already registered");
        JsonObject u = db.newAccount(db.nextUserId());
        for (String key : REGISTER_KEYS)
            u.addProperty(key, str(r, key).trim());
        if (str(u, "language").isEmpty())
            u.addProperty("language", "en");
        return userInfo(u);
    }

    private JsonObject getProfile(JsonObject r) {
        JsonObject u = db.userByEmail(str(r, "email"));
        return u == null ? status("0", "No account with this email address") : userInfo(u);
    }

    /** Stores the given keys that the request holds, then answers the profile. */
    private JsonObject update(JsonObject r, String[] keys) {
        JsonObject me = caller(r);
        for (String key : keys)
            if (r.has(key) && !r.get(key).isJsonNull())
                me.addProperty(key, str(r, key));
        return userInfo(me);
    }

    private JsonObject updateColor(JsonObject r) {
        JsonObject me = caller(r);
        me.addProperty("color_id", str(r, "color_id"));
        return status("1", "Colour saved");
    }

    private JsonObject updateMobile(JsonObject r) {
        JsonObject me = caller(r);
        if (mobileHolder(str(r, "ccp"), str(r, "mobile"), str(me, "id")) != null)
            return status("0", "This number belongs to another account");
        me.addProperty("mobile", str(r, "mobile"));
        me.addProperty("ccp", str(r, "ccp"));
        return userInfo(me);
    }

    private JsonObject updateOnline(JsonObject r) {
        JsonObject me = caller(r);
        me.addProperty("last_online", System.currentTimeMillis());
        return status("1", "Online time saved");
    }

    private JsonObject sendFeedback(JsonObject r) {
        if (str(r, "feedback").trim().isEmpty())
            return status("0", "The feedback is empty");
        db.feedback.add(obj("user_id", str(r, "user_id"), "feedback", str(r, "feedback"), "created_at", Store.now()));
        return status("1", "Thank you for your feedback");
    }

    /** Makes a code for the number (no SMS is sent); a number another account holds is refused. */
    private JsonObject smsCode(JsonObject r) {
        String mobile = str(r, "mobile"), ccp = str(r, "ccp");
        if (digits(mobile).isEmpty())
            return status("0", "A mobile number is needed");
        if (mobileHolder(ccp, mobile, null) != null)
            return status("0", "This number belongs to another account");
        String code = String.format("%04d", random.nextInt(10000));
        db.smsCodes.put(ccp + mobile, code);
        JsonObject reply = status("1", "Code made for " + ccp + " " + mobile);
        reply.addProperty("code", code);
        reply.addProperty("sender", db.smsSender);
        return reply;
    }

    private JsonObject mobileHolder(String ccp, String mobile, String exceptId) {
        for (JsonObject u : db.users.values())
            if (!str(u, "id").equals(exceptId) && !digits(mobile).isEmpty()
                    && digits(str(u, "mobile")).equals(digits(mobile))
                    && (digits(ccp).isEmpty() || digits(str(u, "ccp")).isEmpty() || digits(str(u, "ccp")).equals(digits(ccp))))
                return u;
        return null;
    }

    // endregion
    // region pictures

    private JsonObject imageUpload(JsonObject r, Map<String, Multipart.Part> files) {
        JsonObject me = caller(r);
        String url = saveUpload(files.get("image"), me);
        if (url == null)
            url = str(r, "image_url").trim();
        if (url.isEmpty())
            return status("0", "No picture was sent");
        db.addImage(me, url, str(r, "is_show"), str(r, "is_profile_pic"));
        return userInfo(me);
    }

    private JsonObject imageUpdate(JsonObject r) {
        JsonObject me = caller(r);
        JsonObject image = db.image(me, str(r, "image_id"));
        if (image == null)
            return status("0", "No such picture");
        if (str(r, "is_profile_pic").equals("1"))
            for (JsonElement i : me.getAsJsonArray("images"))
                i.getAsJsonObject().addProperty("is_profile_pic", "0");
        if (r.has("is_profile_pic"))
            image.addProperty("is_profile_pic", str(r, "is_profile_pic"));
        if (r.has("is_show"))
            image.addProperty("is_show", str(r, "is_show"));
        return userInfo(me);
    }

    private JsonObject imageDelete(JsonObject r) {
        JsonObject me = caller(r);
        JsonObject image = db.image(me, str(r, "image_id"));
        if (image == null)
            return status("0", "No such picture");
        me.getAsJsonArray("images").remove(image);
        String url = str(image, "image_url");
        if (url.startsWith(db.uploadUrl("")))
            db.uploads.remove(url.substring(db.uploadUrl("").length()));
        return userInfo(me);
    }

    /** Stores the picture and code; the photo then waits for review (photo_verified "2"). */
    private JsonObject photoVerify(JsonObject r, Map<String, Multipart.Part> files) {
        JsonObject me = caller(r);
        String url = saveUpload(files.get("image"), me);
        if (url == null)
            return status("0", "No picture was sent");
        me.addProperty("verify_code", str(r, "code"));
        me.addProperty("verify_image", url);
        me.addProperty("photo_verified", "2");
        return userInfo(me);
    }

    private JsonObject chatImage(JsonObject r, Map<String, Multipart.Part> files) {
        JsonObject me = caller(r);
        String url = saveUpload(files.get("image"), me);
        if (url == null)
            return status("0", "No picture was sent");
        JsonObject reply = status("1", "Picture stored");
        reply.addProperty("image_url", url);
        return reply;
    }

    private JsonObject socialImages(JsonObject r) {
        JsonObject me = caller(r);
        int added = 0;
        for (String url : str(r, "image_urls").split(","))
            if (!url.trim().isEmpty()) {
                db.addImage(me, url.trim(), "1", "0");
                added++;
            }
        return added == 0 ? status("0", "No pictures were sent") : status("1", added + " pictures added");
    }

    /** Keeps an uploaded file in memory; its URL, or null when the part holds no file. */
    private String saveUpload(Multipart.Part part, JsonObject owner) {
        if (part == null || part.filename == null || part.data.length == 0)
            return null;
        String ext = part.filename.matches(".*\\.[A-Za-z0-9]{1,5}")
                ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = "up" + str(owner, "id") + "_" + (++lastUpload) + ext;
        db.uploads.put(name, part.data);
        return db.uploadUrl(name);
    }

    // endregion
    // region discovery

    private JsonObject nearBy(JsonObject r) {
        String me = str(caller(r), "id");
        String gender = str(r, "gender"), online = str(r, "online_status");
        int year1 = toInt(str(r, "age_start")), year2 = toInt(str(r, "age_end"));
        Set<String> languages = csv(str(r, "language"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : others(me)) {
            boolean isOnline = toInt(Store.onlineMinutes(u)) < 2;
            if ((gender.equals("1") && !str(u, "gender").equalsIgnoreCase("Male"))
                    || (gender.equals("2") && !str(u, "gender").equalsIgnoreCase("Female"))
                    || (online.equals("1") && !isOnline) || (online.equals("2") && isOnline))
                continue;
            if (year1 > 0 && year2 > 0) {
                int born = toInt(str(u, "dob").length() >= 4 ? str(u, "dob").substring(0, 4) : "");
                if (born < Math.min(year1, year2) || born > Math.max(year1, year2))
                    continue;
            }
            Set<String> spoken = csv(str(u, "lang_known"));
            spoken.add(str(u, "language"));
            if (!languages.isEmpty() && languages.stream().noneMatch(spoken::contains))
                continue;
            found.add(u);
        }
        sortByDistance(found, str(r, "location"));
        int page = Math.max(1, toInt(str(r, "page")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++)
            data.add(db.otherInfo(me, found.get(i)));
        return list(data);
    }

    /** Users the caller has neither liked nor disliked, nearest first. */
    private JsonObject matches(JsonObject r) {
        String me = str(caller(r), "id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : others(me))
            if (db.like(me, str(u, "id")).isEmpty())
                found.add(u);
        sortByDistance(found, str(db.user(me), "current_latlong"));
        JsonArray data = new JsonArray();
        for (JsonObject u : found)
            data.add(db.otherInfo(me, u));
        return list(data);
    }

    /**
     * Status "1" like, "2" unlike, "0" dislike. A like spends one of the day's credits (not for a
     * subscriber); with none left the reply is "0". A like both ways is a match and opens a
     * normal conversation.
     */
    private JsonObject like(JsonObject r) {
        String me = str(r, "user_id"), friend = str(r, "friend_id"), key = me + ">" + friend;
        JsonObject u = db.user(me), f = db.user(friend);
        if (u == null || f == null || me.equals(friend) || !db.isActive(f))
            return status("3", "Unknown user");
        if (db.blockedEitherWay(me, friend))
            return status("3", "This user is blocked");
        switch (str(r, "status")) {
            case "1":
                if (db.like(me, friend).equals("1"))
                    return status("1", "Already liked");
                if (!db.isSubscriber(u)) {
                    int credits = db.credits(u);
                    if (credits <= 0)
                        return status("0", "No credits left for today");
                    u.addProperty("today_credit", "" + (credits - 1));
                }
                db.likes.put(key, "1");
                db.notify(friend, "n_like_you", "New like", str(u, "name") + " liked your profile.");
                if (db.isMatch(me, friend)) {
                    if (db.find(me, friend, "1") == null)
                        db.conversations.add(new Store.Conversation(me, friend, "1", true));
                    db.notify(me, "n_matches", "New match", "You and " + str(f, "name") + " like each other.");
                    db.notify(friend, "n_matches", "New match", "You and " + str(u, "name") + " like each other.");
                }
                return status("1", "Liked");
            case "2":
                if (db.like(me, friend).equals("1"))
                    db.likes.remove(key);
                return status("1", "Like removed");
            case "0":
                db.likes.put(key, "0");
                return status("1", "Disliked");
            default:
                return status("3", "Unknown like status");
        }
    }

    /** Another user's profile; viewing it tells that user (a profile-view notification). */
    private JsonObject friendInfo(JsonObject r) {
        String me = str(r, "user_id"), friend = str(r, "friend_id");
        JsonObject u = db.user(me), f = db.user(friend);
        if (u == null || f == null || !db.isActive(f) || db.blockedEitherWay(me, friend))
            return status("0", "This profile is not available");
        if (!me.equals(friend))
            db.notify(friend, "n_profile_view", "Profile view", str(u, "name") + " viewed your profile.");
        JsonArray data = new JsonArray();
        data.add(db.otherInfo(me, f));
        return list(data);
    }

    /** Active users other than me, blocked ones (either way) left out. */
    private List<JsonObject> others(String me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : db.users.values())
            if (!str(u, "id").equals(me) && db.isActive(u) && !db.blockedEitherWay(me, str(u, "id")))
                found.add(u);
        return found;
    }

    private static void sortByDistance(List<JsonObject> users, String location) {
        double[] from = latLng(location);
        users.sort(Comparator.comparingDouble(u -> distance(from, latLng(str(u, "current_latlong")))));
    }

    private static double[] latLng(String s) {
        String[] parts = s.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    /** Great-circle distance in km; unknown places sort last. */
    private static double distance(double[] a, double[] b) {
        if (a == null || b == null)
            return Double.MAX_VALUE;
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // endregion
    // region conversations

    /** The caller's conversations of a type, or with friend_id the one with that user. */
    private JsonObject messageList(JsonObject r) {
        String me = str(caller(r), "id");
        if (!str(r, "friend_id").isEmpty()) {
            JsonObject f = db.user(str(r, "friend_id"));
            if (f == null)
                return messages(status("0", "Unknown user"), new JsonArray());
            JsonArray rows = new JsonArray();
            rows.add(db.messageRow(me, f, db.find(me, str(f, "id"), null)));
            return messages(status("1", ""), rows);
        }
        return messages(status("1", ""), conversationRows(me, str(r, "type")));
    }

    private JsonArray conversationRows(String me, String type) {
        List<Store.Conversation> found = new ArrayList<>();
        for (Store.Conversation c : db.conversations)
            if (c.has(me) && c.type.equals(type) && !c.hiddenFor.contains(me) && (c.accepted || c.from.equals(me))
                    && db.user(c.other(me)) != null)
                found.add(c);
        found.sort(Comparator.comparing((Store.Conversation c) -> c.lastMessageDate).reversed());
        JsonArray rows = new JsonArray();
        for (Store.Conversation c : found)
            rows.add(db.messageRow(me, db.user(c.other(me)), c));
        return rows;
    }

    /** Counts a message; a normal conversation opens when the caller may write (a match or a subscriber). */
    private JsonObject sendMessage(JsonObject r) {
        String me = str(r, "user_id"), friend = str(r, "friend_id");
        JsonObject f = db.user(friend);
        if (db.user(me) == null || f == null || me.equals(friend))
            return messages(status("0", "Unknown user"), new JsonArray());
        Store.Conversation c = db.find(me, friend, str(r, "type").equals("2") ? "2" : "1");
        if (c == null)
            c = db.find(me, friend, null);
        String can = db.canMessage(me, friend, c);
        JsonArray rows = new JsonArray();
        if (!can.equals("1")) {
            rows.add(db.messageRow(me, f, c));
            return messages(status("0", "This conversation is closed to new messages"), rows);
        }
        if (c == null) {
            c = new Store.Conversation(me, friend, "1", true);
            db.conversations.add(c);
        }
        c.counts.merge(me, 1, Integer::sum);
        c.lastMessageDate = Store.now();
        c.hiddenFor.clear();
        db.messages.add(obj("user_id", me, "friend_id", friend, "type", c.type, "message", str(r, "message"),
                "sent_on", c.lastMessageDate));
        rows.add(db.messageRow(me, f, c));
        return messages(status("1", "Sent"), rows);
    }

    /** Pairs a subscriber with a random user who allows random chat; the request waits for AR_Random. */
    private JsonObject randomChat(JsonObject r) {
        JsonObject u = caller(r);
        String me = str(u, "id");
        if (!db.isSubscriber(u))
            return messages(status("0", "Random chat is open to subscribers"), new JsonArray());
        List<JsonObject> free = new ArrayList<>();
        for (JsonObject other : others(me))
            if (str(other, "allow_random_chat").equals("1") && db.find(me, str(other, "id"), null) == null)
                free.add(other);
        if (free.isEmpty())
            return messages(status("0", "Nobody is free for a random chat now"), new JsonArray());
        JsonObject f = free.get(random.nextInt(free.size()));
        Store.Conversation c = new Store.Conversation(me, str(f, "id"), "2", false);
        db.conversations.add(c);
        db.notify(str(f, "id"), null, "Random chat request", str(u, "name") + " wants to chat with you.");
        JsonArray rows = new JsonArray();
        rows.add(db.messageRow(me, f, c));
        return messages(status("1", "Request sent"), rows);
    }

    /** The receiver answers a random request: status "1" accepts (the row comes back), others reject it. */
    private JsonObject acceptReject(JsonObject r) {
        String me = str(r, "user_id"), friend = str(r, "friend_id");
        Store.Conversation c = db.find(me, friend, "2");
        if (db.user(me) == null || db.user(friend) == null || c == null || c.accepted || !c.to.equals(me))
            return messages(status("0", "No open request from this user"), new JsonArray());
        JsonArray rows = new JsonArray();
        if (!str(r, "status").equals("1")) {
            db.conversations.remove(c);
            return messages(status("1", "Request declined"), rows);
        }
        c.accepted = true;
        c.lastMessageDate = Store.now();
        rows.add(db.messageRow(me, db.user(friend), c));
        return messages(status("1", "Request accepted"), rows);
    }

    /** Hides the listed conversations (friend_id, comma separated) from the caller's list until a new message. */
    private JsonObject removeChats(JsonObject r) {
        String me = str(caller(r), "id"), type = str(r, "type");
        for (String friend : csv(str(r, "friend_id"))) {
            Store.Conversation c = db.find(me, friend, type);
            if (c != null)
                c.hiddenFor.add(me);
        }
        return messages(status("1", "Removed"), conversationRows(me, type));
    }

    // endregion
    // region blocking and notifications

    private JsonObject block(JsonObject r) {
        String me = str(r, "user_id"), friend = str(r, "friend_id");
        if (db.user(me) == null || db.user(friend) == null || me.equals(friend))
            return unknownUser();
        if (str(r, "status").equals("1")) {
            db.blocks.put(me + ">" + friend, str(r, "reason"));
            return status("1", "Blocked");
        }
        db.blocks.remove(me + ">" + friend);
        return status("1", "Unblocked");
    }

    /** Users the caller blocked (block_status "1", with the reason) and users who blocked the caller ("2"). */
    private JsonObject blockedUsers(JsonObject r) {
        String me = str(caller(r), "id");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> e : db.blocks.entrySet()) {
            String[] pair = e.getKey().split(">");
            boolean mine = pair[0].equals(me);
            JsonObject f = db.user(mine ? pair[1] : pair[0]);
            if ((!mine && !pair[1].equals(me)) || f == null)
                continue;
            data.add(obj("friend_id", str(f, "id"), "friend_name", str(f, "name"), "profile_pic", Store.profilePic(f),
                    "block_status", mine ? "1" : "2", "reason", mine ? e.getValue() : ""));
        }
        return list(data);
    }

    /** The caller's notifications, newest first. */
    private JsonObject notifications(String me) {
        if (db.user(me) == null)
            return unknownUser();
        JsonArray data = new JsonArray();
        for (int i = db.notifications.size() - 1; i >= 0; i--)
            if (str(db.notifications.get(i), "user_id").equals(me))
                data.add(db.notifications.get(i).deepCopy());
        return list(data);
    }

    private JsonObject readNotification(JsonObject r) {
        for (JsonObject n : db.notifications)
            if (str(n, "user_id").equals(str(r, "user_id")) && str(n, "id").equals(str(r, "notification_id")))
                n.addProperty("read_status", "1");
        return notifications(str(r, "user_id"));
    }

    /** Deletes the one notification, or all of the caller's when notification_id is empty. */
    private JsonObject clearNotification(JsonObject r) {
        String id = str(r, "notification_id");
        for (Iterator<JsonObject> it = db.notifications.iterator(); it.hasNext(); ) {
            JsonObject n = it.next();
            if (str(n, "user_id").equals(str(r, "user_id")) && (id.isEmpty() || str(n, "id").equals(id)))
                it.remove();
        }
        return notifications(str(r, "user_id"));
    }

    // endregion
    // region lists and billing

    /** The lookup tables with their version; no data when the caller already has this version. */
    private JsonObject lookups(JsonObject r) {
        JsonObject reply = status("1", "");
        reply.addProperty("new_data", db.lookupVersion);
        if (!str(r, "version").equals(db.lookupVersion))
            reply.add("data", db.lookups.deepCopy());
        return reply;
    }

    /** Billing stand-in: no payment is ever taken, so the answer is always unpaid. */
    private JsonObject transaction(JsonObject r) {
        for (JsonElement p : db.plans)
            if (str(p.getAsJsonObject(), "id").equals(str(r, "plan_id")))
                return status("0", "No payment was taken for the " + str(p.getAsJsonObject(), "show_validity")
                        + " plan (" + str(p.getAsJsonObject(), "amount") + " INR): this server has no billing.");
        return status("0", "Unknown plan: no payment was taken.");
    }

    // endregion
    // region Instagram sign-in stand-in

    /** Signs in a stored user by their Instagram username (form field username). */
    private JsonObject instagramToken(JsonObject r) {
        // The username form field picks the account here; Instagram's own token endpoint instead
        // exchanges an authorization code sent with client_id, client_secret, grant_type and
        // redirect_uri, none of which this stub reads. The token it hands out is random hex kept
        // only in this server's memory.
        String username = str(r, "username").trim();
        for (JsonObject u : db.users.values())
            if (!username.isEmpty() && str(u, "instagram").equalsIgnoreCase(username)) {
                String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                db.instagramTokens.put(token, str(u, "id"));
                return obj("access_token", token, "user", obj("id", str(u, "id"), "username", str(u, "instagram"),
                        "full_name", str(u, "name"), "profile_picture", Store.profilePic(u)));
            }
        throw new EarlyReply(400, obj("error_type", "OAuthException", "code", 400,
                "error_message", "No Instagram account named " + username));
    }

    private JsonObject instagramUser(String id, JsonObject r) {
        String self = instagramSelf(r);
        JsonObject u = db.user(id.equals("self") ? self : id);
        if (u == null || str(u, "instagram").isEmpty())
            throw instagramError("No Instagram account with id " + id);
        int media = 0;
        for (JsonElement i : u.getAsJsonArray("images"))
            if (str(i.getAsJsonObject(), "is_show").equals("1"))
                media++;
        // In this stub, follows and followed_by are not Instagram follow relations. They come from
        // this server's likes: follows counts the likes this user gave with value "1", and
        // followed_by counts the likes this user received with value "1".
        long follows = db.likes.entrySet().stream()
                .filter(e -> e.getKey().startsWith(str(u, "id") + ">") && e.getValue().equals("1")).count();
        JsonObject counts = obj("media", media, "follows", follows, "followed_by", db.countLikes(str(u, "id"), "1"));
        return instagramReply(obj("id", str(u, "id"), "username", str(u, "instagram"), "full_name", str(u, "name"),
                "profile_picture", Store.profilePic(u), "bio", str(u, "about"), "website", "", "counts", counts));
    }

    /** The signed-in Instagram user's shown pictures. */
    private JsonObject instagramMedia(JsonObject r) {
        JsonArray data = new JsonArray();
        // Each media entry here holds only images.standard_resolution.url. Instagram's
        // recent-media entries also carry an id, type, caption, counts and other image sizes,
        // which this stub leaves out.
        for (JsonElement i : db.user(instagramSelf(r)).getAsJsonArray("images"))
            if (str(i.getAsJsonObject(), "is_show").equals("1"))
                data.add(obj("images", obj("standard_resolution", obj("url", str(i.getAsJsonObject(), "image_url")))));
        return instagramReply(data);
    }

    private String instagramSelf(JsonObject r) {
        String id = db.instagramTokens.get(str(r, "access_token"));
        if (id == null || db.user(id) == null)
            throw instagramError("The access_token provided is invalid.");
        return id;
    }

    private static EarlyReply instagramError(String message) {
        return new EarlyReply(400, obj("meta", obj("error_type", "OAuthException", "code", 400, "error_message", message)));
    }

    private static JsonObject instagramReply(JsonElement data) {
        return obj("data", data, "meta", obj("code", 200));
    }

    // endregion
    // region replies

    static JsonObject status(String status, String msg) {
        return obj("status", status, "msg", msg);
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject reply = status("1", "");
        reply.add("data", db.profile(u));
        return reply;
    }

    /** The caller's account (user_id); an unknown one ends the request with status "0". */
    private JsonObject caller(JsonObject r) {
        JsonObject u = db.user(str(r, "user_id"));
        if (u == null)
            throw new EarlyReply(200, unknownUser());
        return u;
    }

    private static JsonObject unknownUser() {
        return status("0", "Unknown user");
    }

    private static JsonObject list(JsonElement data) {
        JsonObject reply = status("1", "");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject messages(JsonObject reply, JsonArray rows) {
        reply.add("message_list", rows);
        return reply;
    }

    private static Set<String> csv(String s) {
        Set<String> set = new LinkedHashSet<>();
        for (String part : s.split(","))
            if (!part.trim().isEmpty())
                set.add(part.trim());
        return set;
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    // endregion
}
