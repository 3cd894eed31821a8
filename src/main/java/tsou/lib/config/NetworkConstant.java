/*
 * Base addresses for the app server, the score module pages, the weather service, uploaded images
 * and download links. port_serve is the only mutable entry. It starts at NEW_SERVER_URL and can be
 * reassigned at runtime. sPortServe returns its current value, while sPortNewServe always returns
 * the fixed address.
 */
package tsou.lib.config;

public class NetworkConstant {

	private static final String NEW_SERVER_URL ="http://appserver.example/MobiSoft/";

	private static final String debug_port_serve = "http://192.168.18.200:100/MobiSoft/";
	private static final String debug_port_serve_KZQ = "http://203.0.113.10:100/MobiSoft/";

	/**
	 * Not final, so code can point it at another base. sPortServe reads it on each call.
	 */
	public static String port_serve = NEW_SERVER_URL;

	public static final String DownloadBaiduMap_ZH_URL = "http://bcs.baidu.com/lbsapp/map/BaiduMaps_Android_6-8-0_3052.apk";
	public static final String DownloadGoogle_ZH_URL = "http://www.shendu.com/upload/news/editor/file/20120425/20120425170147_56585.apk";

	public static final String Web_Login = "http://modules.appserver.example/Score/";

	public static final String URL_INTEGRAL = NetworkConstant.Web_Login + "Home.do?Action=login";//积分展示地址

	public static final String URL_HEAD_HASSCORE = NetworkConstant.Web_Login + "Home.do?Action=view";//带积分的头像展示

	public static final String URL_SCORESEXCHANGE = NetworkConstant.Web_Login + "ScoresExchange.do?Action=view";//积分兑换页面

	public static final String URL_TIAOWEIPINSHANGCHENG = "http://modules.appserver.example/Apply/Form.do?Action=list";//跳蚤品商城地址

	public static final String URL_COUPON = "http://modules.appserver.example/Score/ScoresUserVoucherHistory.do?Action=list";//优惠劵界面地址

	public static final String URL_LOTTERY = NetworkConstant.Web_Login + "ScoresAwardRule.do?Action=view";//抽奖地址

	/**
	 * Callers append the id to the _id form or a search text to the _str form, because both end
	 * with "=".
	 */
	public final static String urlWeather_id = "http://appserver.example/Weather/?id=";

	public final static String urlWeather_str = "http://appserver.example/Weather/?str=";


	/**
	 * The search word is appended directly after "searchWord=".
	 */
	public static final String shuaima_grabble = "http://shop.example/goods_goodsListUI?searchWord=";
	/**IMG URL*/
	public final static String url_image= "http://appserver.example/MobiSoftManage/upload/";
	/**
	 * Same path as url_image but on a local network host.
	 */
	public final static String url_image_native= "http://192.168.18.200:100/MobiSoftManage/upload/";

	public final static String url_image2= "http://appserver.example/MobiSoft/upload/";

	/**PASSWORD*/
	public final static String PasswordSettings = "User_Pass?";
	public final static String NewsDis_Add = "BlogRe_Local?";

	/**IMEI*/
	public final static String TELURL = "http://appserver.example/IMEI/saveImei?imei=";

	/**WEIBO*/
	public final static String weibo = "http://www.vendor.example";

	/**获取当前端口*/
	public static final String sPortServe(){
		// Reflects any reassignment of port_serve.
		return port_serve;
	}

	public static final String sPortNewServe(){
		// Ignores port_serve and always gives the built-in server address.
		return NEW_SERVER_URL;
	}
}
