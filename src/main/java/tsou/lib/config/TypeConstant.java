/*
 * Maps a content type string to a Gson Type for an ArrayList of the matching bean class, so that a
 * JSON list response can be parsed into the right beans. The type constants are public and not
 * final, and getListType compares against their current values with equals. Search results carry
 * their real type inside the aid argument and are resolved by a recursive call.
 */
package tsou.lib.config;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.lib.bean.AddressBean;
import tsou.lib.bean.BlogBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.bean.NeedsBean;
import tsou.lib.bean.NewsListBean;
import tsou.lib.bean.OrderBean;
import tsou.lib.bean.ShareBean;
import tsou.lib.bean.ShoppingBean;
import tsou.lib.bean.ShowBean;
import tsou.lib.util.HelpClass;

public class TypeConstant {
	/**
	 * Reassigning any of these strings changes which input getListType matches.
	 */
	public static String MENU = "menu";
	public static String IMAGE = "image";
	public static String NEWS = "news";
	public static String BLOG = "blog";
	public static String PRODUCT = "product";
	public static String TXT = "txt";
	public static String GROUP = "group";//团购
	public static String NEEDS = "needs";
	public static String SHOW = "show";
	public static String SEARCH = "search";
	public static String COMPANY = "company";
	public static String COMMENT = "comment";
	public static String SHARE = "share";
	public static String SHOPPING = "shopping";
	public static String ORDER = "order";
	public static String ADDRESS = "address";

	public static String ORDERDETIAL = "orderdetail";

	/**
	 * Numeric ids kept as strings, so they can be put into request parameters directly.
	 */
	public static String ID_0 = "0";
	public static String ID_1 = "1";

	public static String ID_2 = "2";

	public static String ID_3 = "3";
	public static String ID_5 = "5";
	public static String ID_10 = "10";
	public static String ID_11 = "11";
	public static String ID_20 = "20";

	public static String ID_30 = "30";

	public static String ID_400 = "400";

	public static String ID_1000 = "1000";
	public static String ID_1001 = "1001";

	public static String ID_1100 = "1100";

	public static String ID_2501 = "2501";

	//排序
	public static String ID_TOP = "1";
	public static String ID_NWE = "2";
	public static String ID_HOT = "3";
	
	/**
	 * The anonymous TypeToken subclasses keep the generic element type at runtime, which a plain
	 * ArrayList.class would lose. The result is null when no branch matches.
	 */
	public static Type getListType(String type, String aid) {
		Type listType = null;
		if (SEARCH.equals(type)) {
			// Inside a character class "|" is a literal, so this splits on "||". Example: aid
			// "12||blog" gives ["12","blog"], and the recursive call returns the BlogBean list
			// type. A null aid would throw here, but only for search.
			String[] temps = aid.split("[|][|]");
			if(temps.length > 1) {
				// The recursion ends: with aid "", a nested search gets a single-element array and
				// takes the NewsListBean branch.
				listType = getListType(temps[1], "");
			} else {
				// A search with no "||" in aid defaults to news items.
				listType = new TypeToken<ArrayList<NewsListBean>>() {}.getType();
			}
		} else if (NEWS.equals(type)) {
			listType = new TypeToken<ArrayList<NewsListBean>>() {
			}.getType();
		} else if (SHOW.equals(type)) {
			listType = new TypeToken<ArrayList<ShowBean>>() {
			}.getType();
		} else if (BLOG.equals(type)) {
			listType = new TypeToken<ArrayList<BlogBean>>() {
			}.getType();
		} else if (COMPANY.equals(type)) {
			// Company lists use the same bean as the image, group, product and txt lists below.
			listType = new TypeToken<ArrayList<ImageListBean>>() {
			}.getType();
		} else if (IMAGE.equals(type) || GROUP.equals(type) || PRODUCT.equals(type) || TXT.equals(type)) {
			listType = new TypeToken<ArrayList<ImageListBean>>() {
			}.getType();
		} else if (COMMENT.equals(type)) {
			listType = new TypeToken<ArrayList<MyCommentsBean>>() {
			}.getType();
		} else if (SHARE.equals(type)) {
			listType = new TypeToken<ArrayList<ShareBean>>() {
			}.getType();
		} else if (NEEDS.equals(type)) {
			listType = new TypeToken<ArrayList<NeedsBean>>() {
			}.getType();
		} else if (SHOPPING.equals(type) || ORDERDETIAL.equals(type)) {
			// Shopping lists and order details share one bean.
			listType = new TypeToken<ArrayList<ShoppingBean>>() {
			}.getType();
		} else if (ORDER.equals(type)) {
			listType = new TypeToken<ArrayList<OrderBean>>() {
			}.getType();
		} else if (ADDRESS.equals(type)) {
			listType = new TypeToken<ArrayList<AddressBean>>() {
			}.getType();
		}else if (HelpClass.isEmpty(type)) {
			// Checked last, so only a type that misses every named branch and that
			// HelpClass.isEmpty accepts maps to a channel list.
			listType = new TypeToken<ArrayList<ChannelBean>>() {
			}.getType();
		}
		// Logs null as well when nothing matched.
		Log.i("test", "listtyipe : " + listType);
		// Callers must handle null for an unrecognized type.
		return listType;
	}
	
}
