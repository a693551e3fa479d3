// Stand-in for the app's API server: the MR API (api/1.1/, with its OAuth calls) and the cloud API,
// each answer computed from the request and the data set; the state (users, tokens, pins,
// newsletters, handed-out codes, devices) lives in memory for the life of the server.
package com.ralnevel.standin;

import com.ralnevel.standin.ApiStandIn.ApiError;
import com.ralnevel.standin.ApiStandIn.Req;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

final class MrApi {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    /** The methods that need a signed-in user (an access token). */
    private static final String SIGNED_IN = "user/(logout|getDetails|update|change\\w+)|pinnedObject/\\w+|userConsent/\\w+";

    private final Map<String, Object> data;
    private final ApiStandIn server;
    private final SecureRandom random = new SecureRandom();
    /** request token -> {secret, id_user authorised by a login, 0 before} */
    private final Map<String, Object[]> requestTokens = new HashMap<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();
    /** id_coupon -> the holders (user or finger print) of its codes, in the order of the codes */
    private final Map<Object, List<String>> codesGiven = new HashMap<>();
    private final List<Map<String, Object>> pins = new ArrayList<>();
    private final Map<String, Integer> devices = new HashMap<>();
    private final List<String> suggestions = new ArrayList<>();
    private int pinSeq;

    MrApi(Map<String, Object> data, ApiStandIn server) {
        this.data = data;
        this.server = server;
    }

    /** One MR API call ("model/action"); null for an unknown method. */
    synchronized Map<String, Object> call(String method, Req q) {
        q.req("client_id");
        // The sign-in calls take no access token (loginViaFacebook's access_token is the Facebook one).
        String token = method.matches("oauth/\\w+|user/(login\\w*|registerThenLogin|resetPassword)") ? null : q.str("access_token");
        Map<String, Object> me = null;
        if (token != null || method.matches(SIGNED_IN)) {
            Integer id = token == null ? null : accessTokens.get(token);
            if (id == null || (me = byId("users", "id_user", id)) == null) {
                throw new ApiError(401, 401, token == null ? "Not signed in" : "Invalid access token");
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        switch (method) {
            case "oauth/requestToken" -> {
                String t = newToken(), secret = newToken();
                requestTokens.put(t, new Object[]{secret, 0});
                put(r, "element", "oauth_token", t);
                put(r, "element", "oauth_token_secret", secret);
            }
            case "oauth/accessToken" -> {
                Object[] rt = requestTokens.get(q.req("oauth_token"));
                if (rt == null) throw err(110, "Unknown request token");
                if ((Integer) rt[1] == 0) throw err(111, "Request token not authorised");
                requestTokens.remove(q.str("oauth_token"));
                String t = newToken();
                accessTokens.put(t, (Integer) rt[1]);
                put(r, "element", "access_token", t);
                put(r, "element", "id_user", rt[1]);
            }
            case "user/login" -> {
                var u = userByEmail(q.req("email"));
                if (u == null) throw err(802, "No account for this e-mail");
                if (!q.req("password").equals(u.get("password"))) throw err(820, "Wrong password");
                loggedIn(r, q, u);
            }
            case "user/registerThenLogin" -> {
                String email = checkEmail(q.req("email"), null), login = checkLogin(q.req("login"), null), pw = q.req("password");
                if (pw.length() < 6) throw err(806, "The password needs at least 6 characters");
                var u = newUser(q, email, login);
                u.put("password", pw);
                loggedIn(r, q, u);
            }
            case "user/loginViaFacebook" -> {
                // The Facebook token stands for one account: found again by it, created on first use.
                String fb = q.req("access_token"), login = "fb" + Integer.toHexString(fb.hashCode());
                var u = find("users", x -> fb.equals(x.get("facebook")));
                if (u == null) (u = newUser(q, login + "@facebook.example", login)).put("facebook", fb);
                loggedIn(r, q, u);
            }
            case "user/logout" -> accessTokens.remove(token);
            case "user/getDetails" -> r.put("element", user(me));
            case "user/update" -> r.put("element", user(update(me, q)));
            case "user/changePassword" -> {
                if (!q.req("old_password").equals(me.get("password"))) throw err(820, "Wrong password");
                String pw = q.str("new_password");
                if (pw == null || pw.length() < 6) throw err(809, "The new password needs at least 6 characters");
                me.put("password", pw);
            }
            case "user/changeEmail" -> {
                if (!q.req("password").equals(me.get("password"))) throw err(820, "Wrong password");
                me.put("email", checkEmail(q.req("email"), me));
            }
            case "user/resetPassword" -> {
                if (userByEmail(q.req("email")) == null) throw err(802, "No account for this e-mail");
            }
            case "user/suggest" -> suggestions.add(q.req("context") + ": " + q.req("suggestion"));
            case "coupon/getDetails" -> {
                var c = availableOffer(q.integer("id_coupon", null));
                r.put("element", offer(c));
                if (q.bool("with_authors_info")) put(r, "array", "authors_info", authors(List.of(c)));
            }
            case "coupon/getCode" -> put(r, "code", "code", code(q, me));
            case "couponStore/getNationalOffers" -> {
                double lat = q.dbl("latitude", 0.0), lng = q.dbl("longitude", 0.0);
                int distance = q.integer("distance", 0);
                var tags = q.str("id_category") == null ? null : strings(category(q.integer("id_category", null)).get("tags_ids"));
                var found = offers(c -> "instore".equals(c.get("kind")) && (tags == null || hasTag(c, tags))
                        && (distance <= 0 || list("store_addresses").stream()
                        .anyMatch(s -> s.get("id_merchant").equals(c.get("id_merchant")) && km(s, lat, lng) <= distance)));
                page(r, q, "coupons_instores", found, this::offer, "total_found");
                if (q.bool("with_authors_info")) put(r, "array", "authors_info", authors(found));
            }
            case "offer/getByMerchantId" -> {
                var m = merchant(q.integer("id_merchant", null));
                var found = offers(c -> "web".equals(c.get("kind")) && c.get("id_merchant").equals(m.get("id_merchant")));
                put(r, "array", "offers", found.stream().map(this::offer).toList());
                double lat = q.dbl("latitude", 0.0), lng = q.dbl("longitude", 0.0);
                var stores = list("store_addresses").stream().filter(s -> s.get("id_merchant").equals(m.get("id_merchant")));
                var place = q.str("id_place") != null
                        ? stores.filter(s -> num(s, "id_store_address") == q.integer("id_place", 0)).findFirst()
                        : stores.filter(s -> lat != 0 || lng != 0).min(Comparator.comparingDouble(s -> km(s, lat, lng)));
                place.ifPresent(p -> put(r, "element", "place", p));
                if (q.bool("merchant_info")) put(r, "element", "merchant", hide(m));
                if (q.bool("tags_info")) {
                    Set<Object> used = new HashSet<>();
                    found.forEach(c -> used.addAll((List<?>) c.getOrDefault("tags", List.of())));
                    put(r, "array", "tags", list("tags").stream().filter(t -> used.contains(t.get("id_tag"))).toList());
                }
            }
            case "merchant/getDetails" -> r.put("element", hide(merchant(q.integer("id_merchant", null))));
            case "merchant/search" -> search(r, q);
            case "storeAddress/getDetails" ->
                    r.put("element", known(byId("store_addresses", "id_store_address", q.integer("id_store_address", null)),
                            212, "store address"));
            case "storeAddress/getByStore", "storeAddress/getNearby" -> {
                boolean nearby = method.endsWith("Nearby");
                var ids = List.of(q.req("id_store").split("\\s*,\\s*"));
                double lat = q.dbl("latitude", nearby ? null : 0.0), lng = q.dbl("longitude", nearby ? null : 0.0);
                boolean located = lat != 0 || lng != 0;
                int distance = q.integer("distance", nearby ? 50 : 0);
                String query = lower(q.str("query"));
                page(r, q, "stores_address", list("store_addresses").stream()
                        .filter(s -> ids.contains(String.valueOf(s.get("id_merchant"))))
                        .filter(s -> query == null || lower(s.get("name") + " " + s.get("city") + " " + s.get("zip")).contains(query))
                        .filter(s -> !located || distance <= 0 || km(s, lat, lng) <= distance)
                        .sorted(Comparator.comparingDouble(s -> located ? km(s, lat, lng) : num(s, "id_store_address")))
                        .toList(), s -> s, "total_found");
            }
            case "appEvent/getDetails" -> {
                String id = q.str("_id");
                var e = known(find("events", x -> id != null ? id.equals(x.get("_id"))
                        : time(x.get("date_start")) <= now() && time(x.get("date_end")) > now()), 213, "app event");
                r.put("element", hide(e, "illustrated", "non_illustrated"));
                for (String k : new String[]{"illustrated", "non_illustrated"}) {
                    var ids = (List<?>) e.get(k);
                    put(r, "array", k + "_coupon_list", offers(c -> ids.contains(c.get("id_coupon"))).stream().map(this::offer).toList());
                }
            }
            case "app/getHome" -> home(r, q);
            case "categories/getList" -> page(r, q, "categories", list("categories").stream()
                    .filter(c -> !q.bool("only_main") || Boolean.TRUE.equals(c.get("main"))).toList(), this::categoryOut, null);
            case "categories/getDetails" -> r.put("element", categoryOut(category(q.integer("id_category", null))));
            case "userConsent/getPagesToApprove" -> {
                put(r, "element", "current_terms", data.get("current_terms"));
                put(r, "element", "last_terms_accepted", data.get("current_terms").equals(me.get("terms")));
            }
            case "userConsent/approvePages" -> {
                if (!data.get("current_terms").equals((long) q.integer("current_terms", null))) {
                    throw err(1101, "These terms are not the current ones (" + data.get("current_terms") + ")");
                }
                me.put("terms", data.get("current_terms"));
            }
            case "newsletter/check", "newsletter/signup", "newsletter/unsign" -> newsletter(r, q, method.substring(11));
            case "pinnedObject/getList" -> pinList(r, q, me);
            case "pinnedObject/add", "pinnedObject/remove" -> pin(q, me, method.endsWith("add"));
            default -> {
                return null;
            }
        }
        return r;
    }

    /** One cloud API call: the list of suggested merchants and the push registration calls. */
    synchronized Map<String, Object> cloud(String method, Req q) {
        q.req("client_id");
        Map<String, Object> r = new LinkedHashMap<>();
        switch (method) {
            case "list/getDetails" -> {
                String id = q.first("id_list", "_id", "id");
                var l = known(find("cloud_lists", x -> x.get("_id").equals(id)), 214, "list");
                List<Object> items = new ArrayList<>();
                for (Object mid : (List<?>) l.get("merchants")) {
                    var m = hide(byId("merchants", "id_merchant", ((Number) mid).intValue()));
                    if (!q.bool("with_all_values")) m.keySet().retainAll(Set.of("id_merchant", "name", "logo"));
                    m.put("model", "merchant");
                    items.add(m);
                }
                var out = hide(l, "merchants");
                out.put("data", items);
                r.put("element", out);
            }
            case "pushNotification/register", "pushNotification/unregister" -> {
                String device = q.first("token", "device_token", "registration_id");
                if (device == null) throw err(100, "Missing parameter token");
                boolean register = method.endsWith("/register");
                if (register) devices.put(device, q.integer("id_user", 0));
                else devices.remove(device);
                put(r, "element", "registered", register);
                put(r, "total", "devices", devices.size());
            }
            default -> {
                return null;
            }
        }
        return r;
    }

    synchronized Map<String, Integer> devices() {
        return new HashMap<>(devices);
    }

    /** Answers the user's id and, with an oauth_token, authorises that request token for the user. */
    private void loggedIn(Map<String, Object> r, Req q, Map<String, Object> u) {
        if (q.str("oauth_token") != null) {
            Object[] t = requestTokens.get(q.str("oauth_token"));
            if (t == null) throw err(110, "Unknown request token");
            t[1] = num(u, "id_user");
        }
        put(r, "element", "id_user", num(u, "id_user"));
    }

    private Map<String, Object> newUser(Req q, String email, String login) {
        if (!q.bool("terms_accepted")) throw err(810, "The terms must be accepted");
        long id = list("users").stream().mapToLong(x -> num(x, "id_user")).max().orElse(0) + 1;
        var newsletters = new ArrayList<>(q.bool("newsletter") ? ((List<?>) data.get("newsletter_ids")).subList(0, 1) : List.of());
        Map<String, Object> u = new LinkedHashMap<>(Map.of("id_user", id, "login", login, "email", email, "date_add", format(now()),
                "user_level", "member", "user_role", 1L, "terms", data.get("current_terms"), "newsletters", newsletters));
        list("users").add(u);
        return u;
    }

    private Map<String, Object> userByEmail(String email) {
        return find("users", x -> email.equalsIgnoreCase((String) x.get("email")));
    }

    private String checkEmail(String email, Map<String, Object> me) {
        if (!email.matches(EMAIL)) throw err(803, "Invalid e-mail address");
        var other = userByEmail(email);
        if (other != null && other != me) throw err(803, "This e-mail address is already used");
        return email;
    }

    private String checkLogin(String login, Map<String, Object> me) {
        var other = find("users", x -> login.trim().equalsIgnoreCase((String) x.get("login")));
        if (login.isBlank() || (other != null && other != me)) throw err(804, "This login is empty or already taken");
        return login.trim();
    }

    /** user/update: every field checked first, then the ones sent are set ("" clears the birthday). */
    private Map<String, Object> update(Map<String, Object> me, Req q) {
        String login = q.str("login") == null ? null : checkLogin(q.str("login"), me), birthday = q.str("birthday");
        if (q.str("gender") != null && !q.str("gender").matches("male|female")) throw err(101, "Invalid parameter gender");
        if (birthday != null && !birthday.isEmpty()) birthday = format(q.time("birthday"));
        byte[] avatar = new byte[0];
        try {
            if (q.str("avatar") != null) avatar = Base64.getMimeDecoder().decode(q.str("avatar"));
        } catch (IllegalArgumentException e) {
            // Not base64: refused below as an empty image.
        }
        if (q.str("avatar") != null && avatar.length == 0) throw err(808, "The avatar is not a valid image");
        for (String k : new String[]{"gender", "first_name", "last_name", "public_description", "address", "zip", "city", "country"}) {
            if (q.str(k) != null) me.put(k, q.str(k));
        }
        if (login != null) me.put("login", login);
        if ("".equals(birthday)) me.remove("birthday");
        else if (birthday != null) me.put("birthday", birthday);
        if (avatar.length > 0) {
            String name = "avatar-" + me.get("id_user") + "-" + Integer.toHexString(random.nextInt(1 << 24)) + ".jpg";
            server.putImage(name, avatar);
            me.put("avatar_url", server.baseUrl() + "img/" + name);
        }
        return me;
    }

    private static Map<String, Object> user(Map<String, Object> u) {
        return hide(u, "password", "terms", "newsletters", "facebook", "country");
    }

    private String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    /** The offers still valid that pass the filter, newest first. */
    private List<Map<String, Object>> offers(Predicate<Map<String, Object>> filter) {
        return list("offers").stream().filter(c -> time(c.get("date_end_validity")) > now()).filter(filter)
                .sorted(Comparator.comparingLong(c -> -time(c.get("date_add")))).toList();
    }

    private Map<String, Object> availableOffer(int id) {
        var c = byId("offers", "id_coupon", id);
        if (c == null || time(c.get("date_end_validity")) <= now()) throw err(222, "This offer is no longer available");
        return c;
    }

    /** An offer as the app reads it: the code only where it is the offer's one code, its merchant embedded. */
    private Map<String, Object> offer(Map<String, Object> c) {
        var o = hide(c, "codes");
        if (!"unique".equals(c.get("code_type"))) o.remove("code");
        o.put("Merchant", hide(byId("merchants", "id_merchant", num(c, "id_merchant"))));
        return o;
    }

    /** The offer's code: its one code, or the next of its codes for a new holder (the same again for a known one). */
    private String code(Req q, Map<String, Object> me) {
        var c = availableOffer(q.integer("id_coupon", null));
        String fingerPrint = q.req("finger_print"), holder = me != null ? "user " + me.get("id_user") : fingerPrint;
        if (Boolean.TRUE.equals(c.get("connection_needed")) && me == null) throw new ApiError(401, 401, "Not signed in");
        if ("unique".equals(c.get("code_type"))) return (String) c.get("code");
        if (!"multiple".equals(c.get("code_type"))) throw err(221, "This offer has no code");
        if (q.bool("test_mode")) return "TEST-" + c.get("id_coupon");
        var pool = strings(c.get("codes"));
        var given = codesGiven.computeIfAbsent(c.get("id_coupon"), k -> new ArrayList<>());
        if (!given.contains(holder)) {
            if (given.size() >= pool.size()) throw err(222, "No code left for this offer");
            given.add(holder);
        }
        return pool.get(given.indexOf(holder));
    }

    /** The authors_info array: for each author of the offers, its key and its public data. */
    private List<Object> authors(List<Map<String, Object>> offers) {
        List<Object> out = new ArrayList<>();
        offers.stream().map(c -> c.get("id_user")).filter(id -> id != null).distinct().forEach(id -> {
            var u = byId("users", "id_user", ((Number) id).intValue());
            if (u != null) out.add(Map.of("key", Map.of("id_user", id), "data", Map.of("id_user", id, "login", u.get("login"))));
        });
        return out;
    }

    private Map<String, Object> merchant(int id) {
        return known(byId("merchants", "id_merchant", id), 210, "merchant");
    }

    private Map<String, Object> category(int id) {
        return known(byId("categories", "id_category", id), 211, "category");
    }

    private static Map<String, Object> known(Map<String, Object> m, int code, String what) {
        if (m == null) throw err(code, "Unknown " + what);
        return m;
    }

    private Map<String, Object> categoryOut(Map<String, Object> c) {
        return hide(c, "main");
    }

    private static boolean hasTag(Map<String, Object> c, List<String> tags) {
        return ((List<?>) c.getOrDefault("tags", List.of())).stream().anyMatch(t -> tags.contains(String.valueOf(t)));
    }

    /** merchant/search: name matches score highest; the advanced mode also looks at descriptions and tag names. */
    private void search(Map<String, Object> r, Req q) {
        String query = lower(q.req("query").trim());
        boolean advanced = "advanced".equals(q.str("mode"));
        Map<Map<String, Object>, Integer> score = new IdentityHashMap<>();
        for (var m : list("merchants")) {
            String name = lower(m.get("name"));
            int s = name.equals(query) ? 100 : name.startsWith(query) ? 80 : name.contains(" " + query) ? 60
                    : name.contains(query) ? 40 : advanced && lower(m.get("description")).contains(query) ? 20
                    : advanced && list("tags").stream().anyMatch(t -> ((List<?>) m.get("tags")).contains(t.get("id_tag"))
                    && lower(t.get("name")).contains(query)) ? 10 : 0;
            if (s > 0) score.put(m, s);
        }
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        for (String key : new String[]{"sortScore", "sortName", "sortID"}) {
            String dir = q.str(key) != null ? q.str(key) : key.equals("sortScore") ? "desc" : null;
            if (dir == null) continue;
            Comparator<Map<String, Object>> c = key.equals("sortScore") ? Comparator.comparingInt(score::get)
                    : key.equals("sortName") ? Comparator.comparing(m -> lower(m.get("name")))
                    : Comparator.comparingInt(m -> num(m, "id_merchant"));
            order = order.thenComparing(dir.equals("desc") ? c.reversed() : c);
        }
        var found = new ArrayList<>(score.keySet());
        found.sort(order.thenComparingInt(m -> num(m, "id_merchant")));
        page(r, q, "merchants", found, m -> {
            var o = hide(m);
            if (!q.bool("with_all_values")) o.keySet().retainAll(Set.of("id_merchant", "name", "logo", "kind"));
            return o;
        }, "total_found");
    }

    /**
     * app/getHome: the valid campaigns, then the newest online offers (the app opens no other kind:
     * in-store offers are served by couponStore/getNationalOffers) with a main category after every
     * fourth; with typeFilter (bit 1 &lt;&lt; (type - 1)) or tags, only the matching offers. A timestamp
     * (the date_add of the first offer of page one) keeps later pages from the offers added since.
     */
    private void home(Map<String, Object> r, Req q) {
        int types = q.integer("typeFilter", 0);
        var tags = q.list("tags");
        long until;
        try {
            until = q.str("timestamp") == null ? Long.MAX_VALUE : time(q.str("timestamp"));
        } catch (RuntimeException e) {
            throw err(222, "Invalid timestamp");
        }
        if (until != Long.MAX_VALUE && until > now() + 60_000) throw err(222, "Invalid timestamp");
        var found = offers(c -> "web".equals(c.get("kind")) && (types == 0 || (types & (1 << (num(c, "type") - 1))) != 0)
                && (tags.isEmpty() || hasTag(c, tags)) && time(c.get("date_add")) <= until);
        boolean filtered = types != 0 || !tags.isEmpty();
        List<Map<String, Object>> sections = new ArrayList<>();
        for (var k : filtered ? List.<Map<String, Object>>of() : list("campaigns")) {
            if (time(k.get("date_start")) > now() || time(k.get("date_end")) <= now()) continue;
            var campaign = hide(k);
            if ("coupon".equals(k.get("target"))) {
                var c = byId("offers", "id_coupon", Integer.parseInt((String) k.get("target_id")));
                if (c == null || time(c.get("date_end_validity")) <= now()) continue;
                campaign.put("coupon", offer(c));
            }
            sections.add(Map.of("type", "campaign", "data", campaign));
        }
        var mains = list("categories").stream().filter(c -> Boolean.TRUE.equals(c.get("main"))).toList();
        for (int i = 0; i < found.size(); i++) {
            sections.add(Map.of("type", "coupon", "data", offer(found.get(i))));
            if (!filtered && i % 4 == 3 && i / 4 < mains.size()) {
                sections.add(Map.of("type", "category", "data", categoryOut(mains.get(i / 4))));
            }
        }
        page(r, q, "sections", sections, s -> s, "total_count");
        put(r, "array", "authors_info", authors(found));
    }

    @SuppressWarnings("unchecked")
    private void newsletter(Map<String, Object> r, Req q, String action) {
        String email = q.req("email");
        Object id = (long) q.integer("id_newsletter", null);
        if (!((List<?>) data.get("newsletter_ids")).contains(id)) throw err(303, "Unknown newsletter");
        if (!email.matches(EMAIL)) throw err(803, "Invalid e-mail address");
        var u = userByEmail(email);
        var others = (Map<String, Object>) data.computeIfAbsent("newsletter_emails", k -> new HashMap<>());
        var signed = (List<Object>) (u != null ? u.get("newsletters") : others.computeIfAbsent(lower(email), k -> new ArrayList<>()));
        if (action.equals("signup") && !signed.contains(id)) signed.add(id);
        else if (action.equals("signup")) throw err(301, "Already signed up to this newsletter");
        else if (action.equals("unsign") && !signed.remove(id)) throw err(302, "Not signed up to this newsletter");
        // check answers the subscription state; a signup or unsign that got here succeeded.
        r.put("element", Map.of("result", !action.equals("check") || signed.contains(id)));
    }

    private void pin(Req q, Map<String, Object> me, boolean add) {
        var ids = q.list("ids");
        if (ids.isEmpty()) throw err(100, "Missing parameter ids");
        String type = q.req("type"), model = q.req("model");
        if (!type.matches("save_for_later|reminder")) throw err(101, "Invalid parameter type");
        if (!model.matches("coupon|merchant")) throw err(101, "Invalid parameter model");
        for (String id : ids) {
            if (!id.trim().matches("\\d{1,9}")) throw err(101, "Invalid parameter ids");
            int modelId = Integer.parseInt(id.trim());
            Predicate<Map<String, Object>> same = p -> p.get("id_user").equals(me.get("id_user")) && p.get("type").equals(type)
                    && p.get("model").equals(model) && num(p, "model_id") == modelId;
            if (!add) {
                pins.removeIf(same);
            } else if (pins.stream().noneMatch(same)) {
                known(pinned(model, modelId), model.equals("coupon") ? 222 : 210, model + " " + modelId);
                pins.add(Map.of("id_pinned_object", String.valueOf(++pinSeq), "id_user", me.get("id_user"), "model", model,
                        "model_id", modelId, "type", type, "date_add", format(now())));
            }
        }
    }

    private Map<String, Object> pinned(Object model, int id) {
        return model.equals("coupon") ? byId("offers", "id_coupon", id) : byId("merchants", "id_merchant", id);
    }

    /** The user's pins, with the models the joins ask for embedded; pinned coupons ended before filterCouponsExpiredAfter left out. */
    private void pinList(Map<String, Object> r, Req q, Map<String, Object> me) {
        String type = q.str("type"), model = q.str("model");
        var joins = q.list("joins");
        long after = q.str("filterCouponsExpiredAfter") == null ? Long.MIN_VALUE : q.time("filterCouponsExpiredAfter");
        var found = new ArrayList<>(pins.stream().filter(p -> p.get("id_user").equals(me.get("id_user"))
                && (type == null || type.equals(p.get("type"))) && (model == null || model.equals(p.get("model")))
                && (p.get("model").equals("merchant") || time(pinned("coupon", num(p, "model_id")).get("date_end_validity")) >= after))
                .toList());
        if ("dateAddDesc".equals(q.str("sort"))) java.util.Collections.reverse(found);
        List<Map<String, Object>> coupons = new ArrayList<>();
        page(r, q, "pinned_objects", found, p -> {
            var o = hide(p, "id_user");
            var target = pinned(p.get("model"), num(p, "model_id"));
            if (p.get("model").equals("coupon") && joins.contains("Coupon")) {
                o.put("Coupon", offer(target));
                coupons.add(target);
            }
            if (p.get("model").equals("merchant") && joins.contains("Merchant")) o.put("Merchant", hide(target));
            return o;
        }, "pinned_object_count");
        if (q.bool("with_authors_info")) put(r, "array", "authors_info", authors(coupons));
    }

    /** Puts the page (offset, limit: 20 by default) of a list under array.name and its size under total.totalName. */
    private static void page(Map<String, Object> r, Req q, String name, List<Map<String, Object>> all,
                             Function<Map<String, Object>, Map<String, Object>> out, String totalName) {
        int offset = Math.max(0, q.integer("offset", 0)), limit = Math.max(0, q.integer("limit", 20));
        put(r, "array", name, all.stream().skip(offset).limit(limit).map(out).toList());
        if (totalName != null) put(r, "total", totalName, all.size());
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> r, String container, String name, Object value) {
        ((Map<String, Object>) r.computeIfAbsent(container, k -> new LinkedHashMap<>())).put(name, value);
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.get(name);
    }

    private Map<String, Object> find(String list, Predicate<Map<String, Object>> p) {
        return list(list).stream().filter(p).findFirst().orElse(null);
    }

    private Map<String, Object> byId(String list, String key, int id) {
        return find(list, x -> x.get(key) != null && num(x, key) == id);
    }

    private static Map<String, Object> hide(Map<String, Object> m, String... keys) {
        Map<String, Object> o = new LinkedHashMap<>(m);
        for (String k : keys) o.remove(k);
        return o;
    }

    private static int num(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).intValue();
    }

    private static List<String> strings(Object list) {
        return ((List<?>) list).stream().map(String::valueOf).toList();
    }

    static String lower(Object s) {
        return s == null ? null : String.valueOf(s).toLowerCase(Locale.ROOT);
    }

    /** Distance in km between a store address and a point. */
    private static double km(Map<String, Object> s, double lat, double lng) {
        double la1 = Math.toRadians(((Number) s.get("latitude")).doubleValue()), la2 = Math.toRadians(lat);
        double dLng = Math.toRadians(((Number) s.get("longitude")).doubleValue() - lng);
        return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng)));
    }

    /** The wall-clock time (under Robolectric, System.currentTimeMillis is its paused clock). */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    static String format(long millis) {
        return LocalDateTime.ofEpochSecond(Math.floorDiv(millis, 1000), 0, ZoneOffset.UTC).format(DATE);
    }

    /** A date of the wire ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd", UTC) in ms; no date is far in the future. */
    static long time(Object s) {
        if (s == null) return Long.MAX_VALUE;
        String t = String.valueOf(s).trim();
        var date = t.length() == 10 ? LocalDate.parse(t).atStartOfDay() : LocalDateTime.parse(t, DATE);
        return date.toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static ApiError err(int code, String message) {
        return new ApiError(200, code, message);
    }
}
