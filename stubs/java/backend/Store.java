/*
 * Loads a catalogue from the classpath resource /backend/data.json and checks it when the store is
 * built: ids must be unique per type, live 1 must exist, linked schools and banner targets must
 * exist, and city ids must be unique. Endpoint methods take a Req and return a Reply, or throw
 * ApiError. Accounts keep a salted SHA-256 hash. Registration and password reset each need a
 * six-digit SMS code, and reset then also needs a confirm code; a code is removed once used or
 * after five wrong tries. Collections and history are per-phone lists kept newest first. All state
 * lives in memory, and each endpoint method is synchronized on the store.
 */
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;
import java.util.regex.Pattern;

/**
 * Everything the stand-in backend knows and does: the catalogue read from /backend/data.json,
 * accounts, SMS and confirm codes, collections, history and view counts. All of it lives in
 * memory; every public-facing method is synchronized on the store.
 *
 * <p>Each endpoint method takes the request's parameters and returns a {@link Reply}, or throws
 * {@link ApiError}, which the router turns into {status:0, msg, errorCode}.
 */
final class Store {
    // errorCode values ("0" on success).
    static final String OK = "0";
    static final String NO_DATA = "1001";      // empty page / nothing to show
    static final String BAD_PARAM = "1002";    // missing or malformed parameter
    static final String NO_USER = "1003";      // phone not registered
    static final String PHONE_TAKEN = "1004";  // phone already registered
    static final String BAD_PASSWORD = "1005";
    static final String BAD_CODE = "1006";     // SMS code wrong, expired or used up
    static final String BAD_CONFIRM = "1007";  // confirm code wrong or expired
    static final String NO_ITEM = "1008";      // unknown vod/school/live id
    static final String NO_ENDPOINT = "1404";
    static final String HTTPS_ONLY = "1426";   // credentials sent over plain http
    static final String SERVER_ERROR = "1500";

    static final int VOD = 1, LIVE = 2, SCHOOL = 3;
    static final String IMG_BASE = "http://img.shop.example";
    static final long CODE_TTL_MS = 10 * 60_000L;
    static final long CONFIRM_TTL_MS = 10 * 60_000L;
    static final int MAX_CODE_ATTEMPTS = 5;
    static final int TOP_HISTORY = 10;
    static final int MAX_HISTORY = 200;
    static final int MAX_ICON_BYTES = 5 * 1024 * 1024;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    // ---------------------------------------------------------------- envelope and request

    /** The JSON envelope every endpoint answers. */
    static final class Reply {
        final int status;
        final String msg;
        final String errorCode;
        final Object data;

        Reply(int status, String msg, String errorCode, Object data) {
            this.status = status;
            this.msg = msg;
            this.errorCode = errorCode;
            this.data = data;
        }

        static Reply ok(Object data) {
            return new Reply(1, "success", OK, data);
        }

        static Reply fail(String errorCode, String msg) {
            return new Reply(0, msg, errorCode, null);
        }
    }

    /** A failed call: errorCode plus message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One multipart/form-data part. */
    static final class Part {
        final String name, filename, contentType;
        final byte[] body;

        Part(String name, String filename, String contentType, byte[] body) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.body = body;
        }

        String text() {
            Charset cs = StandardCharsets.UTF_8;
            if (contentType != null) {
                java.util.regex.Matcher m = Pattern.compile("(?i)charset\\s*=\\s*\"?([\\w.:-]+)").matcher(contentType);
                if (m.find() && Charset.isSupported(m.group(1))) cs = Charset.forName(m.group(1));
            }
            return new String(body, cs);
        }
    }

    /** The parameters of one call: query string and text parts merged, plus every part. */
    static final class Req {
        final Map<String, String> params;
        final List<Part> parts;

        Req(Map<String, String> params, List<Part> parts) {
            this.params = params;
            this.parts = parts;
        }

        /** The untrimmed value of the first name present, or null. */
        String raw(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null) return v;
            }
            return null;
        }

        /** The trimmed value of the first name present, or null. */
        String str(String... names) {
            String v = raw(names);
            return v == null ? null : v.trim();
        }

        String required(String... names) {
            String v = str(names);
            if (v == null || v.isEmpty()) throw new ApiError(BAD_PARAM, "缺少参数 " + names[0]);
            return v;
        }

        long number(String name, Long dflt) {
            String v = str(name);
            if (v == null || v.isEmpty()) {
                if (dflt == null) throw new ApiError(BAD_PARAM, "缺少参数 " + name);
                return dflt;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "参数 " + name + " 不是整数: " + v);
            }
        }

        int integer(String name, Integer dflt) {
            long v = number(name, dflt == null ? null : (long) dflt);
            if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) throw new ApiError(BAD_PARAM, "参数 " + name + " 超出范围");
            return (int) v;
        }

        int integer(String name) {
            return integer(name, null);
        }
    }

    // ---------------------------------------------------------------- catalogue (data.json)

    static final class Item {
        int id;
        String title = "", summary = "", img = "", detail = "";
        long create_time;
        int view_num;
        String uu = "", vu = "";                          // vods
        String tel = "";                                  // schools
        String activity_id = "";                          // lives
        List<Integer> linked_school = new ArrayList<>();  // lives
        List<Programme> programmes = new ArrayList<>();   // lives
    }

    static final class Programme {
        String time = "00:00", title = "", summary = "", img = "";
    }

    static final class Banner {
        int id;
        String img = "";
        int target;
    }

    static final class Help {
        String title = "", content = "";
    }

    static final class City {
        int id;
        String name = "";
    }

    static final class Province {
        int id;
        String name = "";
        List<City> city_list = new ArrayList<>();
    }

    static final class Version {
        int versionCode;
        String versionName = "", url = "";
    }

    static final class Catalog {
        Version version;
        List<Item> schools = new ArrayList<>(), vods = new ArrayList<>(), lives = new ArrayList<>();
        List<Banner> school_banners = new ArrayList<>(), vod_banners = new ArrayList<>();
        List<Help> help = new ArrayList<>();
        List<Province> provinces = new ArrayList<>();
    }

    // ---------------------------------------------------------------- state

    static final class User {
        final String phone;
        String salt, hash;
        String nickname = "", icon = "", iconFile;
        int sex, province, city;
        long birthDay;

        User(String phone) {
            this.phone = phone;
        }
    }

    static final class Code {
        final String value;
        final long expiresAt;
        int attempts;

        Code(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    /** One collection or history entry; lists keep the newest first. */
    static final class Mark {
        final int type, id;

        Mark(int type, int id) {
            this.type = type;
            this.id = id;
        }

        boolean same(Mark o) {
            return type == o.type && id == o.id;
        }
    }

    private final Catalog catalog;
    private final Map<Integer, Map<Integer, Item>> items = new HashMap<>(); // type -> id -> item, file order
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Code> smsCodes = new HashMap<>();      // "phone#opt"
    private final Map<String, Code> confirmCodes = new HashMap<>();  // phone
    private final Map<String, List<Mark>> collections = new HashMap<>();
    private final Map<String, List<Mark>> history = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>(); // stand-in SMS gateway
    private final Map<String, byte[]> icons = new HashMap<>();       // file name -> image bytes
    private final SecureRandom random = new SecureRandom();
    private final Clock clock = Clock.systemDefaultZone();
    private long iconSeq;

    Store(Catalog catalog) {
        this.catalog = catalog;
        items.put(VOD, index(catalog.vods, "vods"));
        items.put(LIVE, index(catalog.lives, "lives"));
        items.put(SCHOOL, index(catalog.schools, "schools"));
        check(catalog.version != null && catalog.version.versionCode > 0, "version record missing");
        check(items.get(LIVE).containsKey(1), "live id 1 missing (the Live tab always asks for it)");
        for (Item live : catalog.lives) {
            for (int s : live.linked_school) check(items.get(SCHOOL).containsKey(s), "live " + live.id + " links unknown school " + s);
            for (Programme p : live.programmes) LocalTime.parse(p.time);
        }
        List<Banner> banners = new ArrayList<>(catalog.school_banners);
        banners.addAll(catalog.vod_banners);
        for (Banner b : banners) {
            check(b.target == VOD || b.target == SCHOOL, "banner target must be 1 or 3");
            check(items.get(b.target).containsKey(b.id), "banner points at unknown item " + b.target + ":" + b.id);
        }
        Set<Integer> cityIds = new HashSet<>();
        for (Province p : catalog.provinces) for (City c : p.city_list) check(cityIds.add(c.id), "duplicate city id " + c.id);
    }

    /** Reads the catalogue from the classpath resource /backend/data.json. */
    static Store fromClasspath() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IllegalStateException("/backend/data.json is not on the classpath");
            return new Store(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalog.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read /backend/data.json", e);
        }
    }

    private static Map<Integer, Item> index(List<Item> list, String what) {
        Map<Integer, Item> map = new LinkedHashMap<>();
        for (Item it : list) check(map.put(it.id, it) == null, "duplicate id " + it.id + " in " + what);
        return map;
    }

    private static void check(boolean ok, String problem) {
        if (!ok) throw new IllegalStateException("data.json: " + problem);
    }

    private long now() {
        return clock.millis();
    }

    // ---------------------------------------------------------------- SMS gateway stand-in

    private void sendSms(String phone, String code) {
        // No SMS is sent here: the code is appended to this phone's in-memory outbox and printed
        // to standard output, and lastSms reads back the newest entry.
        outbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    synchronized String lastSms(String phone) {
        List<String> sent = outbox.get(phone);
        return sent == null || sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    // ---------------------------------------------------------------- accounts

    private static String phoneOf(Req r) {
        String phone = r.required("phone");
        if (!PHONE.matcher(phone).matches()) throw new ApiError(BAD_PARAM, "手机号格式不正确");
        return phone;
    }

    private User user(Req r) {
        User u = users.get(phoneOf(r));
        if (u == null) throw new ApiError(NO_USER, "用户不存在");
        return u;
    }

    private static String password(Req r) {
        String pwd = r.raw("password");
        if (pwd == null || pwd.isEmpty()) throw new ApiError(BAD_PARAM, "缺少参数 password");
        if (pwd.length() > 64) throw new ApiError(BAD_PARAM, "密码太长");
        return pwd;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            byte[] h = md.digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPassword(User u, String password) {
        u.salt = randomHex(16);
        u.hash = hash(u.salt, password);
    }

    /** Checks a code and spends it; a wrong guess counts, and too many kill the code. */
    private void spend(Map<String, Code> codes, String key, String given, String errorCode, String what) {
        Code c = codes.get(key);
        if (c == null || now() > c.expiresAt) {
            codes.remove(key);
            throw new ApiError(errorCode, what + "无效或已过期，请重新获取");
        }
        if (!c.value.equals(given)) {
            if (++c.attempts >= MAX_CODE_ATTEMPTS) codes.remove(key);
            throw new ApiError(errorCode, what + "错误");
        }
        codes.remove(key);
    }

    synchronized Reply sendSmsVerifyCode(Req r) {
        String phone = phoneOf(r);
        int opt = r.integer("opt");
        if (opt == 1) {
            if (users.containsKey(phone)) throw new ApiError(PHONE_TAKEN, "该手机号已注册");
        } else if (opt == 2) {
            if (!users.containsKey(phone)) throw new ApiError(NO_USER, "该手机号未注册");
        } else {
            throw new ApiError(BAD_PARAM, "opt 只能是 1（注册）或 2（找回密码）");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone + "#" + opt, new Code(code, now() + CODE_TTL_MS));
        sendSms(phone, code);
        return Reply.ok(null);
    }

    synchronized Reply regist(Req r) {
        String phone = phoneOf(r);
        String code = r.required("code");
        String pwd = password(r);
        if (users.containsKey(phone)) throw new ApiError(PHONE_TAKEN, "该手机号已注册");
        spend(smsCodes, phone + "#1", code, BAD_CODE, "验证码");
        User u = new User(phone);
        setPassword(u, pwd);
        users.put(phone, u);
        return Reply.ok(null);
    }

    synchronized Reply login(Req r) {
        User u = user(r);
        String pwd = password(r);
        byte[] want = u.hash.getBytes(StandardCharsets.US_ASCII);
        byte[] got = hash(u.salt, pwd).getBytes(StandardCharsets.US_ASCII);
        if (!MessageDigest.isEqual(want, got)) throw new ApiError(BAD_PASSWORD, "密码错误");
        return Reply.ok(obj("phone", u.phone));
    }

    synchronized Reply checkSmsVerifyCode(Req r) {
        User u = user(r);
        spend(smsCodes, u.phone + "#2", r.required("code"), BAD_CODE, "验证码");
        String confirm = randomHex(16);
        confirmCodes.put(u.phone, new Code(confirm, now() + CONFIRM_TTL_MS));
        return Reply.ok(obj("confirm_code", confirm));
    }

    synchronized Reply modifyPwd(Req r) {
        User u = user(r);
        String confirm = r.required("confirmcode", "confirm_code");
        String pwd = password(r);
        spend(confirmCodes, u.phone, confirm, BAD_CONFIRM, "确认码");
        setPassword(u, pwd);
        return Reply.ok(null);
    }

    synchronized Reply getUserInfo(Req r) {
        User u = user(r);
        return Reply.ok(obj("phone", u.phone, "nickname", u.nickname, "icon", u.icon, "sex", u.sex,
                "birth_day", u.birthDay, "province", u.province, "city", u.city));
    }

    synchronized Reply modifyUserNickName(Req r) {
        User u = user(r);
        String nick = r.required("nickname");
        if (nick.codePointCount(0, nick.length()) > 30) throw new ApiError(BAD_PARAM, "昵称不能超过30个字");
        u.nickname = nick;
        return Reply.ok(null);
    }

    synchronized Reply modifyUserSex(Req r) {
        User u = user(r);
        int sex = r.integer("sex");
        if (sex != 0 && sex != 1) throw new ApiError(BAD_PARAM, "sex 只能是 0（男）或 1（女）");
        u.sex = sex;
        return Reply.ok(null);
    }

    synchronized Reply modifyUserBirth(Req r) {
        User u = user(r);
        long birth = r.str("birthday") != null ? r.number("birthday", null) : r.number("birth_day", null);
        if (birth > now() / 1000) throw new ApiError(BAD_PARAM, "生日不能晚于今天");
        u.birthDay = birth;
        return Reply.ok(null);
    }

    synchronized Reply modifyUserCity(Req r) {
        User u = user(r);
        int provinceId = r.integer("province"), cityId = r.integer("city");
        for (Province p : catalog.provinces) {
            if (p.id != provinceId) continue;
            for (City c : p.city_list) {
                if (c.id == cityId) {
                    u.province = provinceId;
                    u.city = cityId;
                    return Reply.ok(null);
                }
            }
            throw new ApiError(BAD_PARAM, "城市 " + cityId + " 不属于省份 " + provinceId);
        }
        throw new ApiError(BAD_PARAM, "未知省份 " + provinceId);
    }

    /** Takes the first part not named "phone" as the image; answers the new icon URL. */
    synchronized Reply modifyUserIcon(Req r) {
        User u = user(r);
        Part image = null;
        for (Part p : r.parts) {
            if (!"phone".equals(p.name)) {
                image = p;
                break;
            }
        }
        if (image == null || image.body.length == 0) throw new ApiError(BAD_PARAM, "缺少头像图片");
        // The app sends the picture as a text part holding its Base64; a file part is the bytes.
        byte[] bytes = image.filename == null ? java.util.Base64.getMimeDecoder().decode(image.body) : image.body;
        if (bytes.length > MAX_ICON_BYTES) throw new ApiError(BAD_PARAM, "头像图片太大");
        String ext = Backend.imageExtension(bytes);
        if (u.iconFile != null) icons.remove(u.iconFile);
        u.iconFile = u.phone + "_" + (++iconSeq) + "." + ext;
        icons.put(u.iconFile, bytes);
        u.icon = IMG_BASE + "/icon/" + u.iconFile;
        return Reply.ok(u.icon);
    }

    synchronized byte[] icon(String fileName) {
        return icons.get(fileName);
    }

    // ---------------------------------------------------------------- collections and history

    private Mark mark(Req r) {
        int type = r.integer("type");
        if (type != VOD && type != SCHOOL) throw new ApiError(BAD_PARAM, "type 只能是 1（点播）或 3（学堂）");
        int id = r.str("dataid") != null ? r.integer("dataid") : r.integer("data_id");
        if (!items.get(type).containsKey(id)) throw new ApiError(NO_ITEM, "内容不存在");
        return new Mark(type, id);
    }

    private int listType(Req r) {
        int type = r.integer("type");
        if (type != VOD && type != SCHOOL) throw new ApiError(BAD_PARAM, "type 只能是 1（点播）或 3（学堂）");
        return type;
    }

    private List<Mark> marks(Map<String, List<Mark>> all, User u) {
        return all.computeIfAbsent(u.phone, k -> new ArrayList<>());
    }

    synchronized Reply addCollection(Req r) {
        User u = user(r);
        Mark m = mark(r);
        List<Mark> list = marks(collections, u);
        if (list.stream().noneMatch(m::same)) list.add(0, m);
        return Reply.ok(null);
    }

    synchronized Reply delCollection(Req r) {
        User u = user(r);
        Mark m = mark(r);
        marks(collections, u).removeIf(m::same);
        return Reply.ok(null);
    }

    synchronized Reply addHistory(Req r) {
        User u = user(r);
        Mark m = mark(r);
        List<Mark> list = marks(history, u);
        list.removeIf(m::same);
        list.add(0, m);
        if (list.size() > MAX_HISTORY) list.subList(MAX_HISTORY, list.size()).clear();
        return Reply.ok(null);
    }

    synchronized Reply delHistory(Req r) {
        User u = user(r);
        Mark m = mark(r);
        marks(history, u).removeIf(m::same);
        return Reply.ok(null);
    }

    synchronized Reply getAllCollectionList(Req r) {
        User u = user(r);
        List<Object> out = new ArrayList<>();
        for (Mark m : marks(collections, u)) out.add(obj("type", m.type, "data_id", m.id));
        return Reply.ok(out);
    }

    synchronized Reply getTopHistory(Req r) {
        User u = user(r);
        List<Object> out = new ArrayList<>();
        for (Mark m : marks(history, u)) {
            if (out.size() == TOP_HISTORY) break;
            Item it = items.get(m.type).get(m.id);
            out.add(obj("id", it.id, "img", it.img, "title", it.title, "view_num", it.view_num, "target", m.type));
        }
        if (out.isEmpty()) throw new ApiError(NO_DATA, "暂无观看记录");
        return Reply.ok(out);
    }

    synchronized Reply getCollectionList(Req r) {
        return markPage(collections, r);
    }

    synchronized Reply getHistoryList(Req r) {
        return markPage(history, r);
    }

    private Reply markPage(Map<String, List<Mark>> all, Req r) {
        User u = user(r);
        int type = listType(r);
        List<Item> rows = new ArrayList<>();
        for (Mark m : marks(all, u)) if (m.type == type) rows.add(items.get(type).get(m.id));
        return Reply.ok(rows(page(rows, r)));
    }

    // ---------------------------------------------------------------- content lists and details

    synchronized Reply vodList(Req r) {
        return list(VOD, r);
    }

    synchronized Reply liveList(Req r) {
        return list(LIVE, r);
    }

    synchronized Reply schoolList(Req r) {
        return list(SCHOOL, r);
    }

    private Reply list(int type, Req r) {
        String kw = r.str("keyword");
        kw = kw == null ? "" : kw.toLowerCase(Locale.ROOT);
        int orderKey = r.integer("orderKey", 0), orderby = r.integer("orderby", 0), imgtag = r.integer("imgtag", 0);
        if (orderKey < 0 || orderKey > 3) throw new ApiError(BAD_PARAM, "orderKey 只能是 0-3");
        if (orderby != 0 && orderby != 1) throw new ApiError(BAD_PARAM, "orderby 只能是 0（降序）或 1（升序）");
        List<Item> rows = new ArrayList<>();
        for (Item it : items.get(type).values()) {
            if (imgtag == 1 && it.img.isEmpty()) continue;
            if (!kw.isEmpty() && !it.title.toLowerCase(Locale.ROOT).contains(kw)
                    && !it.summary.toLowerCase(Locale.ROOT).contains(kw)) continue;
            rows.add(it);
        }
        if (orderKey != 0) {
            ToLongFunction<Item> key;
            if (orderKey == 1) {
                key = it -> it.create_time;
            } else if (orderKey == 2) {
                Map<Integer, Integer> counts = new HashMap<>();
                for (List<Mark> list : collections.values())
                    for (Mark m : list) if (m.type == type) counts.merge(m.id, 1, Integer::sum);
                key = it -> counts.getOrDefault(it.id, 0);
            } else {
                key = it -> it.view_num;
            }
            Comparator<Item> cmp = Comparator.comparingLong(key).thenComparingInt(it -> it.id);
            rows.sort(orderby == 0 ? cmp.reversed() : cmp);
        }
        return Reply.ok(rows(page(rows, r)));
    }

    /** Offset paging: an empty window is status 0 + "1001". */
    private static List<Item> page(List<Item> rows, Req r) {
        int start = r.integer("pageStart", 0), size = r.integer("pageSize", 10);
        if (start < 0) throw new ApiError(BAD_PARAM, "pageStart 不能小于 0");
        if (size < 1 || size > 100) throw new ApiError(BAD_PARAM, "pageSize 应在 1-100 之间");
        if (start >= rows.size()) throw new ApiError(NO_DATA, "没有更多数据");
        return rows.subList(start, Math.min(rows.size(), start + size));
    }

    private static List<Object> rows(List<Item> list) {
        List<Object> out = new ArrayList<>();
        for (Item it : list) out.add(row(it));
        return out;
    }

    private static Map<String, Object> row(Item it) {
        return obj("id", it.id, "img", it.img, "title", it.title, "summary", it.summary,
                "view_num", it.view_num, "create_time", it.create_time);
    }

    private Item viewed(int type, Req r) {
        Item it = items.get(type).get(r.integer("id"));
        if (it == null) throw new ApiError(NO_ITEM, "内容不存在");
        it.view_num++;
        return it;
    }

    synchronized Reply vodDetail(Req r) {
        Item it = viewed(VOD, r);
        Map<String, Object> d = row(it);
        d.put("uu", it.uu);
        d.put("vu", it.vu);
        d.put("detail", it.detail);
        return Reply.ok(d);
    }

    synchronized Reply schoolDetail(Req r) {
        Item it = viewed(SCHOOL, r);
        Map<String, Object> d = row(it);
        d.put("tel", it.tel);
        d.put("detail", it.detail);
        return Reply.ok(d);
    }

    synchronized Reply liveDetail(Req r) {
        Item it = viewed(LIVE, r);
        Map<String, Object> d = row(it);
        d.put("activity_id", it.activity_id);
        List<Object> linked = new ArrayList<>();
        for (int s : it.linked_school) linked.add(row(items.get(SCHOOL).get(s)));
        d.put("linked_school", linked);
        return Reply.ok(d);
    }

    /** Today's programmes of a live; show_date is today's date at the stored time of day. */
    synchronized Reply todayProgrammes(Req r) {
        Item live = items.get(LIVE).get(r.integer("id"));
        if (live == null) throw new ApiError(NO_ITEM, "直播不存在");
        ZoneId zone = clock.getZone();
        LocalDate today = LocalDate.now(clock);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Programme p : live.programmes) {
            long at = today.atTime(LocalTime.parse(p.time)).atZone(zone).toEpochSecond();
            out.add(obj("img", p.img, "title", p.title, "summary", p.summary, "show_date", at));
        }
        out.sort(Comparator.comparingLong(m -> (Long) m.get("show_date")));
        return Reply.ok(out);
    }

    synchronized Reply schoolBanners(Req r) {
        return Reply.ok(catalog.school_banners);
    }

    synchronized Reply vodBanners(Req r) {
        return Reply.ok(catalog.vod_banners);
    }

    synchronized Reply cityList(Req r) {
        return Reply.ok(catalog.provinces);
    }

    synchronized Reply help(Req r) {
        return Reply.ok(catalog.help);
    }

    synchronized Reply version(Req r) {
        return Reply.ok(catalog.version);
    }

    synchronized Version versionRecord() {
        return catalog.version;
    }

    /** The vod a share link names, or null. */
    synchronized Item vod(int id) {
        return items.get(VOD).get(id);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
