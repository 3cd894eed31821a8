package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Content and state of the content server replacement: the channels and items of the data file, and
 * what the app writes during a run (users, comments, favourites, shares, cart, orders, addresses,
 * bookings, published supply/demand entries and forum posts, feedback, IMEI records, Score module
 * sessions). Everything is kept in memory; the caller serialises access.
 */
final class ContentStore {

	/** The content types a search without a type looks through. */
	private static final String[] SEARCH_TYPES = { "news", "product", "image", "company", "show", "blog", "group", "needs" };

	final String cid;
	private final JsonObject data;
	private final List<JsonObject> topChannels = new ArrayList<JsonObject>();
	private final Map<String, JsonObject> channels = new HashMap<String, JsonObject>();
	private final Map<String, JsonArray> bookOptions = new HashMap<String, JsonArray>();
	private final Map<String, List<JsonObject>> items = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, JsonObject> itemsById = new HashMap<String, JsonObject>();
	/** Picture names the data refers to; the server draws these. */
	private final Set<String> pictureNames = new HashSet<String>();
	/** Pictures sent by the app (comment pictures), by name under upload/. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, Integer> keywordCounts = new LinkedHashMap<String, Integer>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<JsonObject> users;
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final List<JsonObject> favourites = new ArrayList<JsonObject>();
	private final List<JsonObject> shares = new ArrayList<JsonObject>();
	private final List<JsonObject> cart = new ArrayList<JsonObject>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final List<JsonObject> orderLines = new ArrayList<JsonObject>();
	private final List<JsonObject> addresses;
	private final List<JsonObject> bookings = new ArrayList<JsonObject>();
	private final List<JsonObject> imeis = new ArrayList<JsonObject>();
	private final List<JsonObject> feedback = new ArrayList<JsonObject>();
	/** Requests to mail a user a link for setting a new password. */
	private final List<JsonObject> passwordResets = new ArrayList<JsonObject>();
	private final Random random = new Random();

	ContentStore(File file) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		cid = str(data, "cid");
		for (JsonElement e : data.getAsJsonArray("channels")) {
			topChannels.add(addChannel(e.getAsJsonObject(), "0", 1));
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("items").entrySet()) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement i : e.getValue().getAsJsonArray()) {
				JsonObject item = i.getAsJsonObject();
				prepareItem(e.getKey(), item);
				list.add(item);
				itemsById.put(str(item, "id"), item);
			}
			items.put(e.getKey(), list);
		}
		collectPictures(data);
		for (JsonElement e : data.getAsJsonArray("keywords")) {
			keywordCounts.put(e.getAsString(), 0);
		}
		users = objects(data.getAsJsonArray("users"));
		addresses = objects(data.getAsJsonArray("addresses"));
		for (JsonObject c : objects(data.getAsJsonArray("comments"))) {
			c.addProperty("id", String.valueOf(newId(comments)));
			c.addProperty("cid", cid);
			c.addProperty("title", str(item(str(c, "type"), str(c, "linkid")), "title"));
			c.addProperty("logo", "0.gif");
			comments.add(c);
		}
		for (JsonObject f : objects(data.getAsJsonArray("favourites"))) {
			addFavourite(str(f, "uid"), str(f, "type"), str(f, "id"), str(f, "regtime"));
		}
		for (JsonObject s : objects(data.getAsJsonArray("shares"))) {
			s.addProperty("id", String.valueOf(newId(shares)));
			shares.add(s);
		}
		for (JsonObject c : objects(data.getAsJsonArray("cart"))) {
			addCartRow(str(c, "uid"), str(c, "proid"), str(c, "isGroup"), str(c, "num"), now());
		}
		for (JsonObject o : objects(data.getAsJsonArray("orders"))) {
			JsonArray lines = o.remove("lines").getAsJsonArray();
			o.addProperty("id", String.valueOf(newId(orders)));
			orders.add(o);
			for (JsonObject l : objects(lines)) {
				addOrderLine(str(o, "ordernum"), str(l, "proid"), str(l, "isGroup"), str(l, "num"), str(l, "usepass"));
			}
		}
	}

	// ---------------------------------------------------------------- channels

	private JsonObject addChannel(JsonObject ch, String parent, int step) {
		String chid = str(ch, "chid");
		ch.addProperty("id", chid);
		ch.addProperty("chid1", parent);
		ch.addProperty("chstep", String.valueOf(step));
		ch.addProperty("cid", cid);
		ch.addProperty("area", "");
		defaults(ch, "content", "", "des", "");
		if (ch.has("book")) {
			bookOptions.put(chid, ch.remove("book").getAsJsonArray());
		}
		if (!ch.has("son")) {
			ch.add("son", new JsonArray());
		}
		for (JsonElement e : ch.getAsJsonArray("son")) {
			addChannel(e.getAsJsonObject(), chid, step + 1);
		}
		channels.put(chid, ch);
		return ch;
	}

	/** The whole channel tree (Channel_List?cid=). */
	JsonArray channelTree(String cid) {
		JsonArray out = new JsonArray();
		if (this.cid.equals(cid)) {
			for (JsonObject ch : topChannels) {
				out.add(ch.deepCopy());
			}
		}
		return out;
	}

	/** The sub-channels of chid, or the top level for an empty chid. */
	List<JsonObject> subChannels(String chid) {
		if (chid.isEmpty()) {
			return topChannels;
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject ch = channels.get(chid);
		if (ch != null) {
			out.addAll(objects(ch.getAsJsonArray("son")));
		}
		return out;
	}

	JsonObject channel(String chid) {
		JsonObject ch = channels.get(chid);
		return ch == null ? null : ch.deepCopy();
	}

	/** chid and the ids of all channels below it. */
	private Set<String> subtree(String chid) {
		Set<String> out = new HashSet<String>();
		out.add(chid);
		JsonObject ch = channels.get(chid);
		if (ch != null) {
			for (JsonElement e : ch.getAsJsonArray("son")) {
				out.addAll(subtree(str(e.getAsJsonObject(), "chid")));
			}
		}
		return out;
	}

	private String topChannelOf(String chid) {
		String id = chid;
		while (channels.containsKey(id) && !"0".equals(str(channels.get(id), "chid1"))) {
			id = str(channels.get(id), "chid1");
		}
		return id;
	}

	// ---------------------------------------------------------------- items

	private void prepareItem(String type, JsonObject item) {
		String id = str(item, "id");
		item.addProperty("type", type);
		item.addProperty("cid", cid);
		item.addProperty("chid1", topChannelOf(str(item, "chid")));
		item.addProperty("iid", id);
		if ("product".equals(type)) {
			item.addProperty("proid", id);
		} else if ("blog".equals(type)) {
			item.addProperty("bid", id);
		} else if ("group".equals(type)) {
			item.addProperty("gid", Integer.valueOf(id));
		}
		defaults(item, "des", "", "logo", "0.gif", "click", "0", "sort", "0", "content", "");
	}

	/** The item of that type with that id, or null. */
	JsonObject item(String type, String id) {
		JsonObject item = itemsById.get(id);
		return item != null && type.equals(str(item, "type")) ? item : null;
	}

	/**
	 * The item named by a News_ path: news first, then an item of any type, because the app opens
	 * pictures and every type without a page of its own through News_Content and News_Page.
	 */
	JsonObject itemForPrefix(String type, String id) {
		return "news".equals(type) ? itemsById.get(id) : item(type, id);
	}

	/** What the app gets for an item: everything but the picture list. */
	static JsonObject view(JsonObject item) {
		JsonObject v = item.deepCopy();
		v.remove("pics");
		return v;
	}

	/**
	 * An item as a list row. Supply-demand rows carry their kind (the typeid, 1 supply, 2 demand)
	 * in "type": the list screen keeps only rows whose type equals the channel's typeid.
	 */
	private static JsonObject listView(JsonObject item) {
		JsonObject v = view(item);
		if ("needs".equals(str(item, "type"))) {
			v.addProperty("type", str(item, "typeid"));
		}
		return v;
	}

	/** The pictures of an item: its picture list, else its logo. */
	static List<String> pictures(JsonObject item) {
		List<String> out = new ArrayList<String>();
		if (item.has("pics")) {
			for (JsonElement e : item.getAsJsonArray("pics")) {
				out.add(e.getAsString());
			}
		}
		if (out.isEmpty() && !"0.gif".equals(str(item, "logo"))) {
			out.add(str(item, "logo"));
		}
		return out;
	}

	/**
	 * Items of a type below chid (all for an empty chid) whose typeid, when they have one, equals
	 * typeid (no filter for an empty typeid or "0").
	 */
	private List<JsonObject> select(String type, String chid, String typeid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> all = items.get(type);
		if (all == null) {
			return out;
		}
		Set<String> under = chid.isEmpty() ? null : subtree(chid);
		for (JsonObject item : all) {
			if (under != null && !under.contains(str(item, "chid"))) {
				continue;
			}
			if (!typeid.isEmpty() && !"0".equals(typeid) && item.has("typeid") && !typeid.equals(str(item, "typeid"))) {
				continue;
			}
			out.add(item);
		}
		return out;
	}

	/**
	 * A content list: chid/typeid filter, ordered by the sort key in extra ("sale", "price",
	 * "click"), else by the "sort" field when sort is 1, else newest first.
	 */
	List<JsonObject> list(String type, String chid, String typeid, String extra, boolean sort, boolean desc) {
		List<JsonObject> out = select(type, chid, typeid);
		String key = "sale".equals(extra) ? "numsale" : "price".equals(extra) ? "price2" : "click".equals(extra) ? "click"
				: sort ? "sort" : null;
		if (key == null) {
			sortNewestFirst(out);
		} else {
			sortByNumber(out, key, desc);
		}
		return listViews(out);
	}

	/** Recommended products for the txt top/new/hot lists. */
	List<JsonObject> ranking(String chid, String which) {
		List<JsonObject> out = select("product", chid, "");
		if ("new".equals(which)) {
			sortNewestFirst(out);
		} else if ("hot".equals(which)) {
			sortByNumber(out, "numsale", true);
		} else {
			sortByNumber(out, "sort", false);
		}
		return listViews(out);
	}

	private static List<JsonObject> listViews(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject item : list) {
			out.add(listView(item));
		}
		return out;
	}

	/**
	 * Search_List: extra is "keyword||type". The keyword is matched in titles; with a type the rows
	 * are that type's list rows, without one they come from every content type and carry their
	 * content type name, which the search list routes by.
	 */
	List<JsonObject> search(String chid, String typeid, String extra) {
		String[] parts = extra.split("[|][|]", -1);
		String keyword = parts[0].trim();
		String type = parts.length > 1 ? parts[1] : "";
		if (!keyword.isEmpty()) {
			Integer n = keywordCounts.get(keyword);
			keywordCounts.put(keyword, n == null ? 1 : n + 1);
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (String t : type.isEmpty() ? Arrays.asList(SEARCH_TYPES) : Collections.singletonList(type)) {
			for (JsonObject item : select(t, chid, typeid)) {
				if (str(item, "title").toLowerCase().contains(keyword.toLowerCase())) {
					found.add(item);
				}
			}
		}
		sortNewestFirst(found);
		return type.isEmpty() ? viewsOf(found) : listViews(found);
	}

	private static List<JsonObject> viewsOf(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject item : list) {
			out.add(view(item));
		}
		return out;
	}

	/** Companies within km kilometres of (lat, lng) whose title holds the keyword, nearest first. */
	List<JsonObject> mapSearch(double km, final double lat, final double lng, String keyword) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : items.get("company")) {
			if (str(c, "title").contains(keyword) && distance(lat, lng, c) <= km) {
				out.add(c);
			}
		}
		Collections.sort(out, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
			}
		});
		return viewsOf(out);
	}

	private static double distance(double lat, double lng, JsonObject c) {
		double lat2 = Double.parseDouble(str(c, "maplat"));
		double lng2 = Double.parseDouble(str(c, "maplng"));
		double dLat = Math.toRadians(lat2 - lat);
		double dLng = Math.toRadians(lng2 - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Publishes a supply/demand entry of a user in a needs channel under typeid (1 supply, 2
	 * demand): 1, 0 for a missing field or a channel that is not a needs channel.
	 */
	String addNeeds(String uid, String chid, String typeid, String title, String content, String realname, String tel,
			String address) {
		if (uid.isEmpty() || typeid.isEmpty() || title.isEmpty() || content.isEmpty() || tel.isEmpty()
				|| !"needs".equals(str(channels.get(chid), "type"))) {
			return "0";
		}
		JsonObject item = newItem("needs", uid, chid, title, content);
		item.addProperty("typeid", typeid);
		item.addProperty("realname", realname);
		item.addProperty("tel", tel);
		item.addProperty("address", address);
		return "1";
	}

	/** Publishes a user's post in a forum (blog) channel: 1, 0 for a missing field or another channel. */
	String addBlogPost(String uid, String chid, String title, String content) {
		if (uid.isEmpty() || title.isEmpty() || content.isEmpty() || !"blog".equals(str(channels.get(chid), "type"))) {
			return "0";
		}
		newItem("blog", uid, chid, title, content);
		return "1";
	}

	/** A new item of a type, published now, with the next id of all items. */
	private JsonObject newItem(String type, String uid, String chid, String title, String content) {
		int id = 0;
		for (String key : itemsById.keySet()) {
			id = Math.max(id, Integer.parseInt(key));
		}
		JsonObject item = addRow(items.get(type), "id", String.valueOf(id + 1), "chid", chid, "uid", uid, "title", title,
				"content", content, "regtime", now());
		prepareItem(type, item);
		itemsById.put(str(item, "id"), item);
		return item;
	}

	/** Keeps feedback about the app of this site: the new feedback id, 0 when empty or for another site. */
	String addFeedback(String cid, String title, String content, String uid) {
		if (!this.cid.equals(cid) || content.trim().isEmpty()) {
			return "0";
		}
		String id = String.valueOf(newId(feedback));
		addRow(feedback, "id", id, "cid", cid, "title", title, "content", content, "uid", uid, "regtime", now());
		return id;
	}

	// ---------------------------------------------------------------- ads, help, keywords, notices, weather

	/** Ads of a channel, or the home page's for an empty chid: the target item with the ad's title and picture. */
	List<JsonObject> ads(String cid, String chid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (!this.cid.equals(cid)) {
			return out;
		}
		for (JsonObject ad : objects(data.getAsJsonArray("ads"))) {
			JsonObject target = item(str(ad, "type"), str(ad, "id"));
			if (str(ad, "chid").equals(chid) && target != null) {
				JsonObject v = view(target);
				v.addProperty("title", str(ad, "title"));
				v.addProperty("logo", str(ad, "logo"));
				out.add(v);
			}
		}
		return out;
	}

	JsonArray helpList(String cid) {
		JsonArray out = new JsonArray();
		if (this.cid.equals(cid)) {
			for (JsonObject h : objects(data.getAsJsonArray("help"))) {
				JsonObject v = new JsonObject();
				v.addProperty("id", str(h, "id"));
				v.addProperty("title", str(h, "title"));
				out.add(v);
			}
		}
		return out;
	}

	JsonObject help(String id) {
		return byId(objects(data.getAsJsonArray("help")), id);
	}

	/** Hot search keywords, the most searched first (in data order when equal). */
	List<JsonObject> keywords(String cid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (!this.cid.equals(cid)) {
			return out;
		}
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(keywordCounts.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				return b.getValue() - a.getValue();
			}
		});
		for (Map.Entry<String, Integer> e : entries) {
			JsonObject k = new JsonObject();
			k.addProperty("id", String.valueOf(out.size() + 1));
			k.addProperty("str", e.getKey());
			k.addProperty("title", e.getKey());
			k.addProperty("num", String.valueOf(e.getValue()));
			out.add(k);
		}
		return out;
	}

	JsonArray notices(String cid) {
		return this.cid.equals(cid) ? data.getAsJsonArray("notices").deepCopy() : new JsonArray();
	}

	JsonObject function(String cid) {
		return this.cid.equals(cid) ? data.getAsJsonObject("function") : null;
	}

	/** Weather of a city by name (with or without 市) or city id; days dated from today. */
	JsonObject weather(String city, String cityId) {
		for (JsonObject w : objects(data.getAsJsonArray("weather"))) {
			String name = str(w, "city");
			if (name.equals(city) || (name + "市").equals(city) || str(w, "id").equals(cityId)) {
				JsonObject out = new JsonObject();
				JsonArray days = w.getAsJsonArray("days");
				JsonObject today = days.get(0).getAsJsonObject();
				out.addProperty("cityid", str(w, "id"));
				out.addProperty("cityName", name);
				out.addProperty("weather", str(today, "weather"));
				out.addProperty("temp1", str(today, "temperature"));
				JsonObject c = new JsonObject();
				c.addProperty("city", name);
				c.addProperty("id", str(w, "id"));
				out.add("city", c);
				Calendar calendar = Calendar.getInstance();
				for (int i = 0; i < days.size(); i++) {
					JsonObject d = days.get(i).getAsJsonObject().deepCopy();
					Date date = calendar.getTime();
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					d.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
					d.addProperty("week", new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(date));
					out.add("weather" + i, d);
				}
				return out;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- pictures

	private void collectPictures(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				collectPictures(m.getValue());
			}
		} else if (e.isJsonArray()) {
			for (JsonElement a : e.getAsJsonArray()) {
				collectPictures(a);
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			if (s.endsWith(".png") && !s.startsWith("http")) {
				pictureNames.add(s);
			}
		}
	}

	/** The PNG of a picture under upload/, or null when there is no such picture. */
	byte[] picture(String name) {
		byte[] bytes = uploads.get(name);
		if (bytes == null && pictureNames.contains(name)) {
			bytes = Pictures.placeholder(name);
			uploads.put(name, bytes);
		}
		return bytes;
	}

	// ---------------------------------------------------------------- users

	JsonObject user(String uid) {
		return first(users, "uid", uid);
	}

	private JsonObject userByName(String username) {
		return first(users, "username", username);
	}

	/** A new user's uid, -1 when the name is taken, 0 without name or password. */
	String register(String username, String password, String phone, String email, String type) {
		if (username.isEmpty() || password.isEmpty()) {
			return "0";
		}
		if (userByName(username) != null) {
			return "-1";
		}
		return str(addUser(username, password, phone, email, type), "uid");
	}

	private JsonObject addUser(String username, String password, String phone, String email, String type) {
		return addRow(users, "uid", String.valueOf(Math.max(newId(users, "uid"), 501)), "username", username,
				"password", password, "realname", "", "score", "0", "phone", phone, "email", email, "type", type, "logo", "");
	}

	/** The uid, 0 for no such user, -1 for a wrong password. */
	String login(String username, String password) {
		JsonObject u = userByName(username);
		if (u == null) {
			return "0";
		}
		return str(u, "password").equals(password) ? str(u, "uid") : "-1";
	}

	/** Login through QQ, WeChat or Weibo: the account of that open id, made on first use. */
	String openLogin(String type, String openId, String token) {
		if (openId.isEmpty()) {
			return "0";
		}
		String username = type + ":" + openId;
		JsonObject u = userByName(username);
		if (u == null) {
			u = addUser(username, token, "", "", type);
		}
		u.addProperty("password", token);
		return str(u, "uid");
	}

	/** A user as the app reads it (no password). */
	JsonObject userView(String uid) {
		JsonObject u = user(uid);
		if (u == null) {
			return null;
		}
		JsonObject v = u.deepCopy();
		v.remove("password");
		v.addProperty("id", uid);
		return v;
	}

	/** The avatar as Base64 PNG text, "" without one. */
	String userLogo(String uid) {
		JsonObject u = user(uid);
		if (u == null || str(u, "logo").isEmpty()) {
			return "";
		}
		return Base64.getEncoder().encodeToString(picture(str(u, "logo")));
	}

	/** 1 changed, -1 wrong old password, 0 no such user or an empty new password. */
	String changePassword(String uid, String oldPass, String newPass) {
		JsonObject u = user(uid);
		if (u == null || newPass.isEmpty()) {
			return "0";
		}
		if (!str(u, "password").equals(oldPass)) {
			return "-1";
		}
		u.addProperty("password", newPass);
		return "1";
	}

	/** 1 saved, 0 no such user or an empty real name. */
	String editUser(String uid, String realname) {
		JsonObject u = user(uid);
		if (u == null || realname.isEmpty()) {
			return "0";
		}
		u.addProperty("realname", realname);
		return "1";
	}

	/**
	 * A forgotten password: when the mail address is the account's, a reset mail is recorded for
	 * it: 1; 0 no such user, -1 another mail address.
	 */
	String findPassword(String username, String email) {
		JsonObject u = userByName(username);
		if (u == null) {
			return "0";
		}
		if (!str(u, "email").equalsIgnoreCase(email)) {
			return "-1";
		}
		addRow(passwordResets, "uid", str(u, "uid"), "email", email, "regtime", now());
		return "1";
	}

	/** A Score module session for a login, or null when the login fails. */
	String openSession(String username, String password) {
		String uid = login(username, password);
		if (Integer.parseInt(uid) <= 0) {
			return null;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, uid);
		return token;
	}

	String sessionUser(String token) {
		return sessions.get(token);
	}

	String saveImei(String imei, String soft, String id) {
		if (imei.isEmpty()) {
			return "0";
		}
		JsonObject rec = first(imeis, "imei", imei);
		if (rec == null) {
			rec = addRow(imeis, "imei", imei);
		}
		rec.addProperty("soft", soft);
		rec.addProperty("cid", id);
		rec.addProperty("regtime", now());
		return "1";
	}

	// ---------------------------------------------------------------- comments

	/** A comment's id, -1 for the same comment twice, 0 for an empty one or an unknown item. */
	String addComment(String type, String linkid, String title, String content, String uid, String score, String logo) {
		JsonObject item = item(type, linkid);
		if (content.trim().isEmpty() || item == null) {
			return "0";
		}
		if (first(comments, "type", type, "linkid", linkid, "uid", uid, "content", content) != null) {
			return "-1";
		}
		String id = String.valueOf(newId(comments));
		String picture = "0.gif";
		if (!logo.isEmpty() && !"0.gif".equals(logo)) {
			picture = "comment/" + id + ".png";
			try {
				uploads.put(picture, Base64.getMimeDecoder().decode(logo));
			} catch (IllegalArgumentException e) {
				return "0";
			}
		}
		addRow(comments, "id", id, "cid", cid, "type", type, "linkid", linkid, "title",
				title.isEmpty() ? str(item, "title") : title, "content", content, "uid", uid, "score",
				score.isEmpty() ? "0" : score, "logo", picture, "regtime", now());
		return id;
	}

	/** Comments on one item, or (without an item) those of a user; newest first. */
	List<JsonObject> comments(String type, String linkid, String uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			boolean match = linkid.isEmpty() ? str(c, "uid").equals(uid)
					: str(c, "linkid").equals(linkid) && (type.isEmpty() || str(c, "type").equals(type));
			if (match) {
				JsonObject v = c.deepCopy();
				JsonObject u = user(str(c, "uid"));
				String realname = u == null ? "" : str(u, "realname");
				v.addProperty("realname", realname);
				JsonObject user = new JsonObject();
				user.addProperty("realname", realname);
				v.add("user", user);
				out.add(0, v);
			}
		}
		return out;
	}

	String commentCount(String type, String id) {
		return String.valueOf(comments(type, id, "").size());
	}

	/** The mean of the scores given to an item (0 to 10), "0" when none. */
	String commentScore(String type, String id) {
		double sum = 0;
		int n = 0;
		for (JsonObject c : comments(type, id, "")) {
			double s = Double.parseDouble(str(c, "score"));
			if (s > 0) {
				sum += s;
				n++;
			}
		}
		return n == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", sum / n);
	}

	/** Deletes a comment (of uid, when one is given) and its picture. */
	String deleteComment(String id, String uid) {
		JsonObject c = ownRow(comments, id, uid);
		if (c == null) {
			return "0";
		}
		comments.remove(c);
		uploads.remove(str(c, "logo"));
		return "1";
	}

	// ---------------------------------------------------------------- favourites and shares

	String addFavourite(String uid, String type, String id, String regtime) {
		if (uid.isEmpty() || item(type, id) == null) {
			return "0";
		}
		if (first(favourites, "uid", uid, "infotype", type, "infoid", id) != null) {
			return "-1";
		}
		addRow(favourites, "id", String.valueOf(newId(favourites)), "uid", uid, "infotype", type, "infoid", id, "regtime",
				regtime);
		return "1";
	}

	/** A user's favourites, newest first, with the title and picture of the item. */
	List<JsonObject> favourites(String uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : rowsWith(favourites, "uid", uid)) {
			JsonObject item = item(str(f, "infotype"), str(f, "infoid"));
			JsonObject v = f.deepCopy();
			v.addProperty("type", str(f, "infotype"));
			v.addProperty("title", str(item, "title"));
			v.addProperty("logo", str(item, "logo"));
			v.addProperty("des", str(item, "des"));
			v.addProperty("chid", str(item, "chid"));
			out.add(0, v);
		}
		return out;
	}

	String deleteFavourite(String id) {
		return favourites.remove(byId(favourites, id)) ? "1" : "0";
	}

	String addShare(String infoid, String title, String type, String uid) {
		if (uid.isEmpty() || infoid.isEmpty()) {
			return "0";
		}
		if (first(shares, "uid", uid, "type", type, "infoid", infoid) != null) {
			return "-1";
		}
		addRow(shares, "id", String.valueOf(newId(shares)), "uid", uid, "type", type, "infoid", infoid, "title",
				title.isEmpty() ? str(item(type, infoid), "title") : title, "regtime", now());
		return "1";
	}

	JsonObject share(String id) {
		JsonObject s = byId(shares, id);
		return s == null ? null : shareView(s);
	}

	List<JsonObject> shares(String uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : rowsWith(shares, "uid", uid)) {
			out.add(0, shareView(s));
		}
		return out;
	}

	private JsonObject shareView(JsonObject s) {
		JsonObject item = item(str(s, "type"), str(s, "infoid"));
		JsonObject v = s.deepCopy();
		v.addProperty("logo", item == null ? "0.gif" : str(item, "logo"));
		v.addProperty("des", str(item, "des"));
		return v;
	}

	// ---------------------------------------------------------------- addresses

	List<JsonObject> addresses(String uid) {
		return rowsWith(addresses, "uid", uid);
	}

	JsonObject address(String id) {
		JsonObject a = byId(addresses, id);
		return a == null ? null : a.deepCopy();
	}

	String addAddress(String uid, String realname, String tel, String postcode, String address) {
		if (uid.isEmpty() || realname.isEmpty() || tel.isEmpty() || address.isEmpty()) {
			return "0";
		}
		addRow(addresses, "id", String.valueOf(newId(addresses)), "uid", uid, "realname", realname, "tel", tel, "postcode",
				postcode, "address", address);
		return "1";
	}

	String deleteAddress(String id, String uid) {
		JsonObject a = ownRow(addresses, id, uid);
		if (a == null) {
			return "0";
		}
		addresses.remove(a);
		return "1";
	}

	// ---------------------------------------------------------------- cart and orders

	/** The product, or group-buy item when isGroup is "1", that a cart or order line names. */
	private JsonObject goods(String isGroup, String id) {
		return item("1".equals(isGroup) ? "group" : "product", id);
	}

	/** 1 added, -1 already in the cart, 0 no user or no such goods. */
	String addToCart(String uid, String id, String isGroup) {
		if (uid.isEmpty() || goods(isGroup, id) == null) {
			return "0";
		}
		if (first(cart, "uid", uid, "proid", id, "isGroup", isGroup) != null) {
			return "-1";
		}
		addCartRow(uid, id, isGroup, "1", now());
		return "1";
	}

	private void addCartRow(String uid, String proid, String isGroup, String num, String regtime) {
		addRow(cart, "id", String.valueOf(newId(cart)), "uid", uid, "proid", proid, "isGroup", isGroup, "num", num, "regtime",
				regtime);
	}

	/** A user's cart lines with the goods' title, picture and current price. */
	List<JsonObject> cart(String uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : rowsWith(cart, "uid", uid)) {
			JsonObject g = goods(str(c, "isGroup"), str(c, "proid"));
			JsonObject v = c.deepCopy();
			v.addProperty("type", str(g, "type"));
			v.addProperty("title", str(g, "title"));
			v.addProperty("logo", str(g, "logo"));
			v.addProperty("price", str(g, "price2"));
			v.addProperty("isused", "-1");
			v.addProperty("usepass", "");
			out.add(v);
		}
		return out;
	}

	String setCartNum(String id, String num) {
		JsonObject c = byId(cart, id);
		if (c == null || !num.matches("[0-9]+") || Integer.parseInt(num) < 1) {
			return "0";
		}
		c.addProperty("num", String.valueOf(Integer.parseInt(num)));
		return "1";
	}

	String deleteCartRow(String id) {
		return cart.remove(byId(cart, id)) ? "1" : "0";
	}

	/** Turns the user's cart into an order shipped to one of their addresses. */
	String addOrder(String uid, String addrid) {
		JsonObject a = byId(addresses, addrid);
		List<JsonObject> rows = rowsWith(cart, "uid", uid);
		if (a == null || !str(a, "uid").equals(uid) || rows.isEmpty()) {
			return "0";
		}
		String id = String.valueOf(newId(orders));
		String ordernum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format(java.util.Locale.ROOT, "%03d", Integer.parseInt(id) % 1000);
		addRow(orders, "id", id, "uid", uid, "ordernum", ordernum, "addr", addrid, "payStatus", "0", "sendStatus", "0", "payInfo",
				"", "payTime", "", "regtime", now());
		for (JsonObject c : rows) {
			String usepass = "1".equals(str(c, "isGroup")) ? String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000)) : "";
			addOrderLine(ordernum, str(c, "proid"), str(c, "isGroup"), str(c, "num"), usepass);
			cart.remove(c);
		}
		return "1";
	}

	private void addOrderLine(String ordernum, String proid, String isGroup, String num, String usepass) {
		JsonObject g = goods(isGroup, proid);
		addRow(orderLines, "id", String.valueOf(newId(orderLines)), "ordernum", ordernum, "proid", proid, "isGroup", isGroup,
				"num", num, "price", str(g, "price2"), "title", str(g, "title"), "logo", str(g, "logo"), "type", str(g, "type"),
				"isused", "1".equals(isGroup) ? "0" : "-1", "usepass", usepass);
	}

	/** The lines of an order. */
	List<JsonObject> orderLines(String ordernum) {
		return rowsWith(orderLines, "ordernum", ordernum);
	}

	/** A user's orders, newest first, with total price, count and the titles of their lines. */
	List<JsonObject> orders(String uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : rowsWith(orders, "uid", uid)) {
			out.add(0, orderView(o));
		}
		return out;
	}

	JsonObject order(String ordernum) {
		JsonObject o = first(orders, "ordernum", ordernum);
		return o == null ? null : orderView(o);
	}

	private JsonObject orderView(JsonObject o) {
		BigDecimal total = BigDecimal.ZERO;
		int count = 0;
		StringBuilder titles = new StringBuilder();
		for (JsonObject l : orderLines(str(o, "ordernum"))) {
			total = total.add(new BigDecimal(str(l, "price")).multiply(new BigDecimal(str(l, "num"))));
			count += Integer.parseInt(str(l, "num"));
			titles.append(titles.length() == 0 ? "" : " ").append(str(l, "title"));
		}
		JsonObject v = o.deepCopy();
		v.addProperty("type", "order");
		v.addProperty("price", total.toPlainString());
		v.addProperty("num", String.valueOf(count));
		v.addProperty("title", titles.toString());
		return v;
	}

	/** Pays an unpaid order (the payment page's confirmation); false when there is nothing to pay. */
	boolean pay(String ordernum) {
		JsonObject o = first(orders, "ordernum", ordernum, "payStatus", "0");
		if (o == null) {
			return false;
		}
		o.addProperty("payStatus", "1");
		o.addProperty("payInfo", "支付宝");
		o.addProperty("payTime", now());
		return true;
	}

	/** Confirms the receipt of a sent order. */
	String confirmReceipt(String id) {
		JsonObject o = byId(orders, id);
		if (o == null || !"1".equals(str(o, "sendStatus"))) {
			return "0";
		}
		o.addProperty("sendStatus", "2");
		return "1";
	}

	/** Uses a paid group-buy line with its pass code. */
	String useOrderLine(String id, String usepass) {
		JsonObject l = byId(orderLines, id);
		if (l == null || !"1".equals(str(l, "isGroup")) || !"0".equals(str(l, "isused")) || !str(l, "usepass").equals(usepass)
				|| !"1".equals(str(order(str(l, "ordernum")), "payStatus"))) {
			return "0";
		}
		l.addProperty("isused", "1");
		return "1";
	}

	// ---------------------------------------------------------------- bookings

	/** The booking options of a channel. */
	JsonArray bookOptions(String chid) {
		JsonArray out = new JsonArray();
		JsonArray options = bookOptions.get(chid);
		if (options != null) {
			for (JsonObject o : objects(options)) {
				JsonObject v = o.deepCopy();
				v.addProperty("chid", chid);
				out.add(v);
			}
		}
		return out;
	}

	/** 1 booked, -1 the user booked this before, 0 missing fields or an option the channel lacks. */
	String book(String uid, String name, String tel, String infoid, String chid, String options) {
		if (uid.isEmpty() || name.isEmpty() || tel.isEmpty()) {
			return "0";
		}
		StringBuilder titles = new StringBuilder();
		for (String optionId : options.isEmpty() ? new String[0] : options.split(",")) {
			JsonObject option = byId(objects(bookOptions(chid)), optionId);
			if (option == null) {
				return "0";
			}
			titles.append(titles.length() == 0 ? "" : "，").append(str(option, "title"));
		}
		if (first(bookings, "uid", uid, "infoid", infoid, "chid", chid) != null) {
			return "-1";
		}
		JsonObject ch = channels.get(chid);
		JsonObject item = ch == null ? null : item(str(ch, "type"), infoid);
		addRow(bookings, "id", String.valueOf(newId(bookings)), "uid", uid, "name", name, "tel", tel, "infoid", infoid, "chid",
				chid, "options", options, "des", titles.toString(), "title", item != null ? str(item, "title") : str(ch, "title"),
				"regtime", now());
		return "1";
	}

	/** A user's bookings, newest first. */
	List<JsonObject> bookings(String uid) {
		List<JsonObject> out = rowsWith(bookings, "uid", uid);
		Collections.reverse(out);
		return out;
	}

	// ---------------------------------------------------------------- Score module

	JsonObject scoreData() {
		return data.getAsJsonObject("score");
	}

	List<JsonObject> vouchers(String uid) {
		return rowsWith(objects(scoreData().getAsJsonArray("vouchers")), "uid", uid);
	}

	// ---------------------------------------------------------------- helpers

	/** A string member, "" when the object or the member is missing. */
	static String str(JsonObject o, String key) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void defaults(JsonObject o, String... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			if (!o.has(keyValues[i])) {
				o.add(keyValues[i], new JsonPrimitive(keyValues[i + 1]));
			}
		}
	}

	static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The rows whose string members have these values, given as key, value, key, value... */
	private static List<JsonObject> rowsWith(List<JsonObject> list, String... keyValues) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : list) {
			boolean match = true;
			for (int i = 0; i < keyValues.length && match; i += 2) {
				match = str(o, keyValues[i]).equals(keyValues[i + 1]);
			}
			if (match) {
				out.add(o);
			}
		}
		return out;
	}

	/** The first of the rowsWith these values, or null. */
	private static JsonObject first(List<JsonObject> list, String... keyValues) {
		List<JsonObject> rows = rowsWith(list, keyValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JsonObject byId(List<JsonObject> list, String id) {
		return first(list, "id", id);
	}

	/** The row with that id when uid is empty or its owner, else null. */
	private static JsonObject ownRow(List<JsonObject> list, String id, String uid) {
		JsonObject o = byId(list, id);
		return o == null || (!uid.isEmpty() && !str(o, "uid").equals(uid)) ? null : o;
	}

	/** Adds a row with these string members (key, value, key, value...) to the list and returns it. */
	private static JsonObject addRow(List<JsonObject> list, String... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		list.add(o);
		return o;
	}

	private static int newId(List<JsonObject> list) {
		return newId(list, "id");
	}

	private static int newId(List<JsonObject> list, String key) {
		int max = 0;
		for (JsonObject o : list) {
			max = Math.max(max, Integer.parseInt(str(o, key)));
		}
		return max + 1;
	}

	private static void sortNewestFirst(List<JsonObject> list) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "regtime").compareTo(str(a, "regtime"));
			}
		});
	}

	private static void sortByNumber(List<JsonObject> list, final String key, final boolean desc) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = Double.compare(number(a, key), number(b, key));
				return desc ? -c : c;
			}
		});
	}

	private static double number(JsonObject o, String key) {
		String s = str(o, key);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
