/*
 * Builds whole HTML documents as strings from Gson objects: item content and share pages, help and
 * message pages, an order's payment page, and user score, award, voucher, gift-exchange and
 * listing pages. Each builder fills a StringBuilder with fields read through ContentStore.str (and
 * ContentStore.pictures for image lists), then hands it to page, which wraps it in a fixed head
 * with inline styles. Values read from the JSON pass through esc, which turns &, <, > and double
 * quotes into entities; fixed labels are appended unchanged.
 */
package stubserver;

import static stubserver.ContentStore.str;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * HTML pages of the content server replacement: content pages (pictures call
 * js2java.imageIndex(i) when tapped), share pages, help pages, the payment page and the Score
 * module's pages.
 */
final class Pages {

	/** Where the app finds pictures named by the data. */
	static final String UPLOAD = "http://appserver.example/MobiSoftManage/upload/";

	/** Item facts shown above the text, with their labels. */
	private static final String[][] FACTS = { { "price2", "现价：￥" }, { "price1", "原价：￥" }, { "endtime", "截止时间：" },
			{ "address", "地址：" }, { "tel", "电话：" } };

	private Pages() {
	}

	/** The content page of an item, shown inside the app's detail screens. */
	static String content(JsonObject item) {
		StringBuilder body = heading(item);
		List<String> pictures = ContentStore.pictures(item);
		for (int i = 0; i < pictures.size(); i++) {
			body.append("<img src=\"").append(esc(UPLOAD + pictures.get(i))).append("\" onclick=\"js2java.imageIndex(")
					.append(i).append(")\">");
		}
		body.append(paragraph(str(item, "content")));
		return page(str(item, "title"), body);
	}

	/** The share page of an item, for readers outside the app. */
	static String share(JsonObject item) {
		StringBuilder body = heading(item);
		for (String picture : ContentStore.pictures(item)) {
			body.append("<a href=\"").append(esc(UPLOAD + picture)).append("\"><img src=\"").append(esc(UPLOAD + picture))
					.append("\"></a>");
		}
		body.append(paragraph(str(item, "content")));
		body.append("<p class=\"time\">来自城市门户客户端</p>");
		return page(str(item, "title"), body);
	}

	private static StringBuilder heading(JsonObject item) {
		StringBuilder body = new StringBuilder();
		body.append("<h3>").append(esc(str(item, "title"))).append("</h3>");
		body.append("<p class=\"time\">").append(esc(str(item, "regtime"))).append("</p>");
		for (String[] fact : FACTS) {
			if (!str(item, fact[0]).isEmpty()) {
				body.append("<p>").append(fact[1]).append(esc(str(item, fact[0]))).append("</p>");
			}
		}
		return body;
	}

	static String help(JsonObject help) {
		return page(str(help, "title"), new StringBuilder("<h3>").append(esc(str(help, "title"))).append("</h3>")
				.append(paragraph(str(help, "content"))));
	}

	/** The payment page of an order; an unpaid order gets a confirm link that pays it. */
	static String payment(JsonObject order, List<JsonObject> lines, boolean justPaid) {
		StringBuilder body = new StringBuilder("<h3>支付宝付款</h3>");
		body.append("<p>订单号：").append(esc(str(order, "ordernum"))).append("</p>");
		for (JsonObject line : lines) {
			body.append("<p>").append(esc(str(line, "title"))).append(" ￥").append(esc(str(line, "price"))).append(" × ")
					.append(esc(str(line, "num"))).append("</p>");
		}
		body.append("<p>应付金额：￥").append(esc(str(order, "price"))).append("</p>");
		if ("1".equals(str(order, "payStatus"))) {
			body.append("<p>").append(justPaid ? "付款成功" : "已付款").append("，付款时间：").append(esc(str(order, "payTime"))).append("</p>");
		} else {
			body.append("<p><a href=\"Alipay_Send?str=").append(esc(str(order, "ordernum"))).append("&amp;pay=1\">确认付款</a></p>");
		}
		return page("支付宝付款", body);
	}

	/** A page with one message. */
	static String message(String title, String text) {
		return page(title, new StringBuilder("<h3>").append(esc(title)).append("</h3>").append(paragraph(text)));
	}

	/** The Score module's page of a user: avatar, name and score. */
	static String scoreHome(JsonObject user) {
		StringBuilder body = new StringBuilder("<h3>我的积分</h3>");
		if (!str(user, "logo").isEmpty()) {
			body.append("<img class=\"avatar\" src=\"").append(esc(UPLOAD + str(user, "logo"))).append("\">");
		}
		body.append("<p>").append(esc(name(user))).append("</p>");
		body.append("<p>积分：").append(esc(str(user, "score"))).append("</p>");
		return page("我的积分", body);
	}

	static String awards(JsonObject score, JsonObject user) {
		StringBuilder body = new StringBuilder("<h3>积分抽奖</h3>");
		body.append("<p>每次抽奖消耗积分：").append(esc(str(score, "drawcost"))).append("</p>");
		for (int i = 0; i < score.getAsJsonArray("awards").size(); i++) {
			body.append("<p>").append(esc(score.getAsJsonArray("awards").get(i).getAsString())).append("</p>");
		}
		body.append("<p>").append(esc(name(user))).append("的积分：").append(esc(str(user, "score"))).append("</p>");
		return page("积分抽奖", body);
	}

	static String vouchers(List<JsonObject> vouchers) {
		StringBuilder body = new StringBuilder("<h3>我的优惠券</h3>");
		if (vouchers.isEmpty()) {
			body.append("<p>暂无优惠券</p>");
		}
		for (JsonObject v : vouchers) {
			body.append("<p>").append(esc(str(v, "title"))).append(" ").append(esc(str(v, "status"))).append(" ")
					.append(esc(str(v, "regtime"))).append("</p>");
		}
		return page("我的优惠券", body);
	}

	static String exchange(List<JsonObject> gifts, JsonObject user) {
		StringBuilder body = new StringBuilder("<h3>积分兑换</h3>");
		body.append("<p>").append(esc(name(user))).append("的积分：").append(esc(str(user, "score"))).append("</p>");
		int score = Integer.parseInt(str(user, "score"));
		for (JsonObject g : gifts) {
			boolean enough = score >= Integer.parseInt(str(g, "score"));
			body.append("<p>").append(esc(str(g, "title"))).append(" 需").append(esc(str(g, "score"))).append("积分 ")
					.append(enough ? "可兑换" : "积分不足").append("</p>");
		}
		return page("积分兑换", body);
	}

	static String forms(List<JsonObject> forms) {
		StringBuilder body = new StringBuilder("<h3>跳蚤市场</h3>");
		for (JsonObject f : forms) {
			body.append("<p>").append(esc(str(f, "title"))).append(" ￥").append(esc(str(f, "price"))).append(" 电话：")
					.append(esc(str(f, "tel"))).append("</p>");
		}
		return page("跳蚤市场", body);
	}

	private static String name(JsonObject user) {
		return str(user, "realname").isEmpty() ? str(user, "username") : str(user, "realname");
	}

	private static String paragraph(String text) {
		return "<div class=\"content\"><p>" + esc(text) + "</p></div>";
	}

	private static String page(String title, StringBuilder body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
				+ "<style>body{font-family:sans-serif;margin:12px}img{width:100%;margin:6px 0}img.avatar{width:80px}"
				+ ".time{color:#888;font-size:12px}</style></head><body>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
