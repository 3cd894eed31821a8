package tsou.lib.util;

import java.util.List;

import tsou.lib.base.AppShareData;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.config.PageConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;

/**
 * Builds the paths of the content server interfaces. Every path is relative (Protocol puts the
 * server address in front) and carries its query; values go in as they are. Paged lists end in
 * "&page=" and the caller appends the page number. The logged-in user is AppShareData.userId and
 * the site is TsouConfig.APP_CID.
 */
public class ServersPort {

	private static ServersPort sInstance;

	public static synchronized ServersPort getInstance() {
		if (sInstance == null) {
			sInstance = new ServersPort();
		}
		return sInstance;
	}

	/** The home ads. */
	public String Adv_List() {
		return "Adv_List?cid=" + TsouConfig.APP_CID;
	}

	/** The ads of one channel. */
	public String Adv_chidList(String chid) {
		return "Adv_List?cid=" + TsouConfig.APP_CID + "&chid=" + chid;
	}

	public String Address_Del(String id) {
		return "Address_Del?id=" + id + "&uid=" + AppShareData.userId;
	}

	/** A booking with the chosen options, sent as their ids joined by commas. */
	public String Book_Add(String name, String tel, List<BookChannelBean> beans, String infoid, String chid) {
		StringBuilder options = new StringBuilder();
		for (BookChannelBean bean : beans) {
			if (options.length() > 0) {
				options.append(',');
			}
			options.append(bean.getId());
		}
		return "Book_Add?uid=" + AppShareData.userId + "&name=" + name + "&tel=" + tel + "&infoid=" + infoid
				+ "&chid=" + chid + "&options=" + options;
	}

	public String Book_Channel(String chid) {
		return "Book_Channel?chid=" + chid;
	}

	public String Cart_Add(String id, String isGroup) {
		return "Cart_Add?uid=" + AppShareData.userId + "&id=" + id + "&isgroup=" + isGroup;
	}

	public String Cart_Del(String id) {
		return "Cart_Del?id=" + id;
	}

	/** The shopping cart of the user, paged. */
	public String Cart_List() {
		return "Cart_List?uid=" + AppShareData.userId + "&page=";
	}

	public String Channel_Json(String chid) {
		return "Channel_Json?id=" + chid;
	}

	/** The sub-channels of a channel (without "cid", so Async does not take them for the whole tree). */
	public String Channel_List(String chid) {
		return "Channel_List?id=" + chid;
	}

	public String Company_Json(String id) {
		return "Company_Json?id=" + id;
	}

	/**
	 * The content page (HTML) of an item, e.g. News_Content; picture sets use the news page and
	 * products the "Pro" page.
	 */
	public String Content(String type, String id) {
		String page = TypeConstant.IMAGE.equals(type) ? TypeConstant.NEWS
				: TypeConstant.PRODUCT.equals(type) ? "pro" : type;
		return HelpClass.firstLetterToUpper(page) + "_Content?id=" + id;
	}

	/** One item of any content type, e.g. News_Json or Product_Json. */
	public String Detail(String type, String id) {
		return HelpClass.firstLetterToUpper(type) + "_Json?id=" + id;
	}

	/** Posting a comment (form POST). */
	public String DisAll_Add() {
		return "DisAll_Add";
	}

	public String DisAll_Count(String type, String id) {
		return "DisAll_Count?type=" + type + "&id=" + id;
	}

	public String DisAll_Del(String id, String logo) {
		return "DisAll_Del?id=" + id + "&logo=" + logo + "&uid=" + AppShareData.userId;
	}

	public String DisAll_Score(String type, String id) {
		return "DisAll_Score?type=" + type + "&id=" + id;
	}

	public String Fav_Add(String type, String id) {
		return "Fav_Add?uid=" + AppShareData.userId + "&type=" + type + "&id=" + id;
	}

	public String Fav_Del(String id) {
		return "Fav_Del?id=" + id;
	}

	/** The favourites of the user, paged. */
	public String Fav_List() {
		return "Fav_List?uid=" + AppShareData.userId + "&page=";
	}

	public String Help_List() {
		return "Help_List?cid=" + TsouConfig.APP_CID;
	}

	/**
	 * A paged list of any type, e.g. News_List or Comment_List, with PageConstant.SIZE items a
	 * page. A missing chid, typeid or extra is sent empty, which filters nothing.
	 */
	public String List(String type, String chid, String typeid, String extra, boolean isSort, boolean isDesc) {
		return HelpClass.firstLetterToUpper(type) + "_List?chid=" + value(chid) + "&typeid=" + value(typeid)
				+ "&extra=" + value(extra) + "&sort=" + (isSort ? 1 : 0) + "&desc=" + (isDesc ? 1 : 0)
				+ "&uid=" + AppShareData.userId + "&size=" + PageConstant.SIZE + "&page=";
	}

	public String Needs_Json(String id) {
		return "Needs_Json?id=" + id;
	}

	public String News_Json(String id) {
		return "News_Json?id=" + id;
	}

	public String OrderDetail_List(String ordernum) {
		return "OrderDetail_List?ordernum=" + ordernum;
	}

	public String OrderDetail_Use(String id, String usepass) {
		return "OrderDetail_Use?id=" + id + "&usepass=" + usepass;
	}

	public String Order_Add(String addressId) {
		return "Order_Add?uid=" + AppShareData.userId + "&addrid=" + addressId;
	}

	/** Confirms that the goods of an order arrived. */
	public String Order_Status(String id) {
		return "Order_Status?id=" + id;
	}

	/** The hot search words, paged. */
	public String SchKey_Cid() {
		return "SchKey_Cid?cid=" + TsouConfig.APP_CID + "&page=";
	}

	/** Sharing an item (form POST). */
	public String Share_Add() {
		return "Share_Add";
	}

	public String User_Json(String uid) {
		return "User_Json?id=" + uid;
	}

	/** The places within km of a position whose name holds the keyword. */
	public String getMapSearchList(String km, String lat, String lng, String keyword) {
		return "Map_Search?km=" + km + "&lat=" + lat + "&lng=" + lng + "&keyword=" + keyword;
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}
}
