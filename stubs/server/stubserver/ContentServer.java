/*
 * Replacement for the content server the app talks to (the real one cannot be had): a small HTTP
 * server on 127.0.0.1 that answers every path the app calls, from the data file
 * stubs/server/data.json and from what the app writes during the run. The app keeps its URLs
 * (hosts appserver.example, modules.appserver.example, api.example); with the Java system
 * properties http.proxyHost/http.proxyPort pointing at this server, requests arrive with absolute
 * URIs and are routed by path.
 *
 * Paths answered (query values are URL-decoded as UTF-8; page counts from 1, empty = 1; size is
 * the page size, default 10; P marks paged lists; writes answer bare 1/0/-1, lists JSON arrays,
 * [] when empty, single items JSON objects, "" when missing):
 *
 * http://appserver.example/MobiSoft/...
 *   Channel_List?cid=                     the channel tree (top level, each with son)
 *   Channel_List?id=                      the sub-channels of a channel
 *   Channel_Json?id=                      one channel
 *   Adv_List?cid=[&chid=]                 ads of the home page, or of a channel
 *   Function_Json?cid=                    {"openpush":1}
 *   Help_List?cid=                        [{id,title}]
 *   Help_Page?id=                         help page (HTML)
 *   SchKey_Cid?cid=&page=                 P hot search keywords [{str}], most searched first
 *   Notice_List?cid=                      push messages [{id,title,content}]
 *   <Type>_List?chid=&typeid=&extra=&sort=&desc=&uid=&size=&page=
 *                                         P content lists; Type News, Product, Image, Company, Show,
 *                                         Blog, Group, Needs, Txt (extra top/new/hot: recommended
 *                                         products), Menu or empty (sub-channels); chid takes the
 *                                         channel and its sub-channels, typeid filters items that have
 *                                         one (needs: the kind, 1 supply, 2 demand, from extra when it
 *                                         is 1 or 2), extra sale/price/click
 *                                         orders products (desc=1 descending), sort=1 by "sort"
 *   Search_List?chid=&typeid=&extra=keyword||type&...&page=
 *                                         P items whose title holds the keyword (all types when
 *                                         type is empty)
 *   Comment_List?chid=&typeid=&extra=&uid=&page=
 *                                         P comments on item chid of type extra, newest first, or
 *                                         (empty chid) the comments of uid
 *   Share_List, Address_List, Shopping_List, Order_List ?uid=&page=
 *                                         P the user's records
 *   Orderdetail_List?chid=&extra=&page=   P lines of the order numbered extra (or chid)
 *   <Type>_Json?id=                       one item (News_Json finds items of any type); Share_Json
 *   <Type>_Content?id=                    content page (HTML; News_ finds items of any type, Pro_
 *                                         is product)
 *   <Type>_Page?id=                       share page (HTML; as _Content)
 *   ImagePick?type=&id=                   ["picture URL",...] of an item
 *   Map_Search?km=&lat=&lng=&keyword=     companies within km kilometres, nearest first
 *   User_Reg?obj.username=&obj.password=&obj.phone=&obj.email=[&obj.type=]&obj.cid=
 *                                         new uid, -1 name taken, 0 missing fields
 *   User_Log?username=&password=          uid, 0 no such user, -1 wrong password
 *   User_RegLogin?type=&cid=&username=&password=
 *                                         uid of the QQ/WeChat/Weibo account (made on first use)
 *   User_Json?id=                         {id,username,realname,score,phone,email,logo}
 *   User_Logo?id=                         Base64 PNG of the avatar, "" without one
 *   User_Pass?uid=&oldpass=&newpass=      1 changed, -1 wrong old password, 0 failed
 *   User_Edit?id=&realname=               1 saved, 0 no such user or empty name
 *   User_FindPass?username=&email=        1 reset mail recorded, 0 no such user, -1 wrong mail
 *   DisAll_Add  POST obj.type obj.linkid obj.title obj.content obj.uid obj.cid obj.score obj.logo
 *                                         new comment id, -1 repeat, 0 failed (obj.logo: Base64
 *                                         PNG, or 0.gif for none); with obj.type=feedback and
 *                                         obj.linkid=<cid>: feedback about the app, new feedback id
 *                                         or 0 for an empty one
 *   Needs_Add?uid=&chid=&typeid=&title=&content=&realname=&tel=&address=
 *                                         publishes a supply/demand entry: 1, 0 missing field
 *   BlogRe_Local?uid=&chid=&title=&content=
 *                                         publishes a forum post: 1, 0 missing field
 *   DisAll_Count?type=&id=                number of comments on an item
 *   DisAll_Score?type=&id=                mean score (0-10) of an item's comments, "0" for none
 *   DisAll_Del?id=&logo=&uid=             1 deleted (own comment), 0 not
 *   Fav_Add?uid=&type=&id=                1, -1 repeat, 0 failed
 *   Fav_Del?id=                           1 deleted, 0 not
 *   Fav_List?uid=&page=                   P favourites {id,infotype,infoid,uid,title,logo,...}
 *   Share_Add  POST obj.infoid obj.title obj.type obj.uid obj.cid
 *                                         1, -1 repeat, 0 failed
 *   Address_Add?uid=&realname=&tel=&postcode=&address=
 *                                         1 added, 0 missing fields
 *   Address_Json?id=                      one address
 *   Address_Del?id=&uid=                  1 deleted, 0 not
 *   Cart_Add?uid=&id=&isgroup=            1, -1 already in the cart, 0 failed
 *   Cart_List?uid=&page=                  P the cart (as Shopping_List)
 *   Cart_Num?id=&num=                     1 set, 0 not
 *   Cart_Del?id=                          1 deleted, 0 not
 *   Order_Add?uid=&addrid=                the cart becomes an order: 1, 0 empty cart or no such
 *                                         address of the user
 *   Order_Status?id=                      confirms receipt of a sent order: 1, 0 not sent
 *   OrderDetail_List?ordernum=            lines of an order
 *   OrderDetail_Use?id=&usepass=          uses a paid group-buy line: 1, 0 not
 *   Alipay_Send?str=<ordernum>[&pay=1]    payment page (HTML); pay=1, its confirm link, pays
 *   Book_Channel?chid=                    booking options of a channel [{id,title,chid}]
 *   Book_Add?uid=&name=&tel=&infoid=&chid=&options=<id,id>
 *                                         1, -1 repeat, 0 failed
 *   Book_List?uid=&page=                  P the user's bookings
 * http://appserver.example/MobiSoft/upload/<file> and /MobiSoftManage/upload/<file>
 *                                         PNG pictures
 * http://appserver.example/Weather/?str=<city> or ?id=<cityid>
 *                                         weather JSON object, "" for an unknown city
 * http://appserver.example/QRCode/QRCode.do?Size=&Content=
 *                                         QR code PNG of Content
 * http://api.example/IMEI/saveImei?imei=&soft=&id=  (also on appserver.example)
 *                                         1 recorded, 0 no imei
 * http://modules.appserver.example/Score/Home.do?Action=login&softid=&username=&password=
 *                                         sets the session cookie JSESSIONID; score page
 * http://modules.appserver.example/Score/Home.do?Action=view, ScoresAwardRule.do?Action=view,
 *   ScoresUserVoucherHistory.do?Action=list, ScoresExchange.do?Action=view
 *                                         pages of the session's user (or of username=&password=)
 * http://modules.appserver.example/Apply/Form.do?Action=list
 *                                         flea market page
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The content server replacement. Start it with {@code ContentServer.start(port)} (0 = a free
 * port), read the bound port with {@link #port()}, end it with {@link #stop()}; or run
 * {@code main} with the port as its argument (default 8080). The data file is
 * {@code stubs/server/data.json} under the working directory, or the file named by the system
 * property {@code stubserver.data}. The paths it answers are listed at the top of this file.
 */
public final class ContentServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";

	private final HttpServer http;
	private final ExecutorService pool;
	private final ContentStore store;

	private ContentServer(HttpServer http, ExecutorService pool, ContentStore store) {
		this.http = http;
		this.pool = pool;
		this.store = store;
	}

	/** Starts a server with the default data file on 127.0.0.1:port (0 = a free port). */
	public static ContentServer start(int port) throws IOException {
		return start(port, new File(System.getProperty("stubserver.data", "stubs/server/data.json")));
	}

	/** Starts a server with the given data file on 127.0.0.1:port (0 = a free port). */
	public static ContentServer start(int port, File data) throws IOException {
		final ContentStore store = new ContentStore(data);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "content-server");
				t.setDaemon(true);
				return t;
			}
		});
		final ContentServer server = new ContentServer(http, pool, store);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.handle(exchange);
			}
		});
		http.setExecutor(pool);
		http.start();
		return server;
	}

	/** The port the server listens on. */
	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Content server on 127.0.0.1:" + server.port());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			URI uri = exchange.getRequestURI();
			Query q = new Query();
			q.addQuery(uri.getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				q.addForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			}
			String session = cookie(exchange.getRequestHeaders().getFirst("Cookie"), "JSESSIONID");
			synchronized (store) {
				reply = route(uri.getPath(), q, session);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, TEXT, String.valueOf(e));
		}
		if (reply.cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String cookie(String header, String name) {
		if (header != null) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- routing

	private Reply route(String path, Query q, String session) throws WriterException {
		if (path.startsWith("/MobiSoft/upload/")) {
			return picture(path.substring("/MobiSoft/upload/".length()));
		}
		if (path.startsWith("/MobiSoftManage/upload/")) {
			return picture(path.substring("/MobiSoftManage/upload/".length()));
		}
		if (path.startsWith("/MobiSoft/")) {
			return api(path.substring("/MobiSoft/".length()), q);
		}
		if (path.equals("/Weather/") || path.equals("/Weather")) {
			return object(store.weather(q.get("str"), q.get("id")));
		}
		if (path.equals("/QRCode/QRCode.do")) {
			if (q.get("Content").isEmpty()) {
				return new Reply(400, TEXT, "");
			}
			return new Reply(200, "image/png", Pictures.qrCode(q.get("Content"), q.number("Size", 200)));
		}
		if (path.equals("/IMEI/saveImei")) {
			return text(store.saveImei(q.get("imei"), q.get("soft"), q.get("id")));
		}
		if (path.startsWith("/Score/") || path.equals("/Apply/Form.do")) {
			return score(path, q, session);
		}
		return new Reply(404, TEXT, "");
	}

	private Reply picture(String name) {
		byte[] png = store.picture(name);
		return png == null ? new Reply(404, TEXT, "") : new Reply(200, "image/png", png);
	}

	private Reply api(String name, Query q) {
		switch (name) {
		case "Channel_List":
			if (q.has("cid")) {
				return json(store.channelTree(q.get("cid")));
			}
			return json(array(store.subChannels(q.get("id"))));
		case "Channel_Json":
			return object(store.channel(q.get("id")));
		case "Adv_List":
			return json(array(store.ads(q.get("cid"), q.get("chid"))));
		case "Function_Json":
			return object(store.function(q.get("cid")));
		case "Help_List":
			return json(store.helpList(q.get("cid")));
		case "Help_Page":
			JsonObject help = store.help(q.get("id"));
			return help == null ? missingPage() : html(Pages.help(help));
		case "SchKey_Cid":
			return paged(store.keywords(q.get("cid")), q);
		case "Notice_List":
			return json(store.notices(q.get("cid")));
		case "Search_List":
			return paged(store.search(q.get("chid"), q.get("typeid"), q.get("extra")), q);
		case "Comment_List":
			return paged(store.comments(q.get("extra"), q.get("chid"), q.get("uid")), q);
		case "Map_Search":
			return json(array(store.mapSearch(Double.parseDouble(q.get("km")), Double.parseDouble(q.get("lat")),
					Double.parseDouble(q.get("lng")), q.get("keyword"))));
		case "ImagePick":
			JsonObject item = store.itemForPrefix(q.get("type"), q.get("id"));
			JsonArray urls = new JsonArray();
			if (item != null) {
				for (String picture : ContentStore.pictures(item)) {
					urls.add(Pages.UPLOAD + picture);
				}
			}
			return json(urls);
		case "User_Reg":
			return text(store.register(q.get("obj.username"), q.get("obj.password"), q.get("obj.phone"), q.get("obj.email"),
					q.get("obj.type")));
		case "User_Log":
			return text(store.login(q.get("username"), q.get("password")));
		case "User_RegLogin":
			return text(store.openLogin(q.get("type"), q.get("username"), q.get("password")));
		case "User_Json":
			return object(store.userView(q.get("id")));
		case "User_Logo":
			return text(store.userLogo(q.get("id")));
		case "User_Pass":
			return text(store.changePassword(q.get("uid"), q.get("oldpass"), q.get("newpass")));
		case "User_Edit":
			return text(store.editUser(q.get("id"), q.get("realname")));
		case "User_FindPass":
			return text(store.findPassword(q.get("username"), q.get("email")));
		case "DisAll_Add":
			if ("feedback".equals(q.get("obj.type"))) {
				return text(store.addFeedback(q.get("obj.linkid"), q.get("obj.title"), q.get("obj.content"), q.get("obj.uid")));
			}
			return text(store.addComment(q.get("obj.type"), q.get("obj.linkid"), q.get("obj.title"), q.get("obj.content"),
					q.get("obj.uid"), q.get("obj.score"), q.get("obj.logo")));
		case "DisAll_Count":
			return text(store.commentCount(q.get("type"), q.get("id")));
		case "DisAll_Score":
			return text(store.commentScore(q.get("type"), q.get("id")));
		case "DisAll_Del":
			return text(store.deleteComment(q.get("id"), q.get("uid")));
		case "Fav_Add":
			return text(store.addFavourite(q.get("uid"), q.get("type"), q.get("id"), ContentStore.now()));
		case "Fav_Del":
			return text(store.deleteFavourite(q.get("id")));
		case "Fav_List":
			return paged(store.favourites(q.get("uid")), q);
		case "Share_Add":
			return text(store.addShare(q.get("obj.infoid"), q.get("obj.title"), q.get("obj.type"), q.get("obj.uid")));
		case "Share_List":
			return paged(store.shares(q.get("uid")), q);
		case "Share_Json":
			return object(store.share(q.get("id")));
		case "Address_List":
			return paged(store.addresses(q.get("uid")), q);
		case "Address_Json":
			return object(store.address(q.get("id")));
		case "Address_Add":
			return text(store.addAddress(q.get("uid"), q.get("realname"), q.get("tel"), q.get("postcode"), q.get("address")));
		case "Address_Del":
			return text(store.deleteAddress(q.get("id"), q.get("uid")));
		case "Cart_Add":
			return text(store.addToCart(q.get("uid"), q.get("id"), q.get("isgroup")));
		case "Cart_List":
		case "Shopping_List":
			return paged(store.cart(q.get("uid")), q);
		case "Cart_Num":
			return text(store.setCartNum(q.get("id"), q.get("num")));
		case "Cart_Del":
			return text(store.deleteCartRow(q.get("id")));
		case "Order_Add":
			return text(store.addOrder(q.get("uid"), q.get("addrid")));
		case "Order_List":
			return paged(store.orders(q.get("uid")), q);
		case "Order_Status":
			return text(store.confirmReceipt(q.get("id")));
		case "OrderDetail_List":
			return json(array(store.orderLines(q.get("ordernum"))));
		case "Orderdetail_List":
			return paged(store.orderLines(q.get("extra").isEmpty() ? q.get("chid") : q.get("extra")), q);
		case "OrderDetail_Use":
			return text(store.useOrderLine(q.get("id"), q.get("usepass")));
		case "Alipay_Send":
			String ordernum = q.get("str");
			boolean paid = "1".equals(q.get("pay")) && store.pay(ordernum);
			JsonObject order = store.order(ordernum);
			return order == null ? missingPage() : html(Pages.payment(order, store.orderLines(ordernum), paid));
		case "Book_Channel":
			return json(store.bookOptions(q.get("chid")));
		case "Book_Add":
			return text(store.book(q.get("uid"), q.get("name"), q.get("tel"), q.get("infoid"), q.get("chid"), q.get("options")));
		case "Book_List":
			return paged(store.bookings(q.get("uid")), q);
		case "Needs_Add":
			return text(store.addNeeds(q.get("uid"), q.get("chid"), q.get("typeid"), q.get("title"), q.get("content"),
					q.get("realname"), q.get("tel"), q.get("address")));
		case "BlogRe_Local":
			return text(store.addBlogPost(q.get("uid"), q.get("chid"), q.get("title"), q.get("content")));
		default:
			return typed(name, q);
		}
	}

	/** &lt;Type&gt;_List, &lt;Type&gt;_Json, &lt;Type&gt;_Content and &lt;Type&gt;_Page of the content types. */
	private Reply typed(String name, Query q) {
		int cut = name.lastIndexOf('_');
		if (cut < 0) {
			return new Reply(404, TEXT, "");
		}
		String prefix = name.substring(0, cut);
		String type = prefix.equals("Pro") ? "product" : prefix.toLowerCase();
		String action = name.substring(cut + 1);
		if (action.equals("List")) {
			if (type.isEmpty() || type.equals("menu")) {
				return paged(store.subChannels(q.get("chid")), q);
			}
			String extra = q.get("extra");
			if (type.equals("txt") && (extra.equals("top") || extra.equals("new") || extra.equals("hot"))) {
				return paged(store.ranking(q.get("chid"), extra), q);
			}
			// A needs list asks for its kind (1 supply, 2 demand) in extra; the typeid is the channel's.
			String typeid = type.equals("needs") && (extra.equals("1") || extra.equals("2")) ? extra : q.get("typeid");
			return paged(store.list(type, q.get("chid"), typeid, extra, "1".equals(q.get("sort")),
					"1".equals(q.get("desc"))), q);
		}
		JsonObject item = store.itemForPrefix(type, q.get("id"));
		if (action.equals("Json")) {
			return object(item == null ? null : ContentStore.view(item));
		}
		if (action.equals("Content")) {
			return item == null ? missingPage() : html(Pages.content(item));
		}
		if (action.equals("Page")) {
			return item == null ? missingPage() : html(Pages.share(item));
		}
		return new Reply(404, TEXT, "");
	}

	/** The Score module: login with a session cookie, and pages of the logged-in user. */
	private Reply score(String path, Query q, String session) {
		if (path.equals("/Apply/Form.do")) {
			return html(Pages.forms(ContentStore.objects(store.scoreData().getAsJsonArray("forms"))));
		}
		if (path.equals("/Score/Home.do") && "login".equals(q.get("Action"))) {
			String token = store.openSession(q.get("username"), q.get("password"));
			if (token == null) {
				return html(Pages.message("登录失败", "用户名或密码错误"));
			}
			Reply reply = html(Pages.scoreHome(store.userView(store.sessionUser(token))));
			reply.cookie = "JSESSIONID=" + token + "; Path=/";
			return reply;
		}
		String uid = session == null ? null : store.sessionUser(session);
		if (uid == null && !q.get("username").isEmpty()) {
			String login = store.login(q.get("username"), q.get("password"));
			uid = Integer.parseInt(login) > 0 ? login : null;
		}
		if (uid == null) {
			return html(Pages.message("请先登录", "请先登录后再查看积分。"));
		}
		JsonObject user = store.userView(uid);
		if (path.equals("/Score/Home.do")) {
			return html(Pages.scoreHome(user));
		}
		if (path.equals("/Score/ScoresAwardRule.do")) {
			return html(Pages.awards(store.scoreData(), user));
		}
		if (path.equals("/Score/ScoresUserVoucherHistory.do")) {
			return html(Pages.vouchers(store.vouchers(uid)));
		}
		if (path.equals("/Score/ScoresExchange.do")) {
			return html(Pages.exchange(ContentStore.objects(store.scoreData().getAsJsonArray("gifts")), user));
		}
		return new Reply(404, TEXT, "");
	}

	// ---------------------------------------------------------------- replies

	private static Reply text(String s) {
		return new Reply(200, TEXT, s);
	}

	private static Reply html(String s) {
		return new Reply(200, HTML, s);
	}

	private static Reply missingPage() {
		return new Reply(404, HTML, Pages.message("内容不存在", "您要查看的内容不存在或已删除。"));
	}

	private static Reply json(JsonElement e) {
		return text(GSON.toJson(e));
	}

	/** One object; "" for a missing one, as the app reads an empty reply as no data. */
	private static Reply object(JsonObject o) {
		return o == null ? text("") : json(o);
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray out = new JsonArray();
		for (JsonObject o : list) {
			out.add(o.deepCopy());
		}
		return out;
	}

	private static Reply paged(List<JsonObject> list, Query q) {
		int size = Math.max(q.number("size", 10), 1);
		int page = Math.max(q.number("page", 1), 1);
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, list.size()); i++) {
			out.add(list.get(i).deepCopy());
		}
		return json(out);
	}

	/** A reply: status, content type, body and an optional cookie. */
	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		String cookie;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Request parameters. Query strings are percent-decoded with '+' kept (the app appends values
	 * raw); form bodies are decoded as forms ('+' is a space). The first value of a name counts.
	 */
	private static final class Query {
		private final Map<String, String> values = new HashMap<String, String>();

		void addQuery(String raw) {
			if (raw != null) {
				for (String part : raw.split("&")) {
					String[] kv = part.split("=", 2);
					put(percentDecode(kv[0]), kv.length > 1 ? percentDecode(kv[1]) : "");
				}
			}
		}

		void addForm(String body) throws UnsupportedEncodingException {
			for (String part : body.split("&")) {
				String[] kv = part.split("=", 2);
				put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}

		private void put(String key, String value) {
			if (!values.containsKey(key)) {
				values.put(key, value);
			}
		}

		boolean has(String key) {
			return values.containsKey(key);
		}

		/** The value, "" when absent. */
		String get(String key) {
			String v = values.get(key);
			return v == null ? "" : v;
		}

		/** The value as a number, def when absent, empty or not a number. */
		int number(String key, int def) {
			String v = get(key);
			return v.matches("[0-9]{1,9}") ? Integer.parseInt(v) : def;
		}

		private static String percentDecode(String s) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < s.length();) {
				if (s.charAt(i) == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
					out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 3;
				} else {
					int c = s.codePointAt(i);
					byte[] b = new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8);
					out.write(b, 0, b.length);
					i += Character.charCount(c);
				}
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}

		private static boolean isHex(char c) {
			return Character.digit(c, 16) >= 0;
		}
	}
}
