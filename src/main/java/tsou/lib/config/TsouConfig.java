package tsou.lib.config;

import tsou.lib.adapter.AddressAdapter;
import tsou.lib.adapter.CommentsAdapter;
import tsou.lib.adapter.GroupAdapter;
import tsou.lib.adapter.HomeListAdapter;
import tsou.lib.adapter.ListColumnAdapter;
import tsou.lib.adapter.NeedsAdapter;
import tsou.lib.adapter.OrderAdapter;
import tsou.lib.adapter.ProductAdapter;
import tsou.lib.adapter.SearchListAdapter;
import tsou.lib.adapter.ShoppingAdapter;
import tsou.lib.base.TsouAdapter;
import tsou.lib.view.SingleView;
import tsou.widget.ADLayout;

/**
 * The switches and sizes that shape one app built on this library. Every field is a public,
 * non-final static so that tsou.config.AppConfig.initConstants() can assign the values of this
 * app, and some are changed again at run time by the screens. A value that AppConfig does not set
 * keeps the default below: off for every optional feature, and a working value where the code
 * divides by a field, tests it for a sentinel or needs a class to instantiate.
 */
public class TsouConfig {

	/** The kind of app; with the template it decides the tab colours. */
	public enum Category {
		NORMAL, AREA, SHOPPING, SPECIAL
	}

	/** The pages a bottom tab can open. */
	public enum BottomType {
		HOME, PERSEONAL, COLLECTION, MAP, SET, MORE, SEARCH, COMMENT, SHARE, SHOPPING, OTHER, SAOYISAO,
		SPECIAL0, SPECIAL1, SPECIAL2, INTEGRAL, SIGN, FEEDBACK, ABOUT, APPSHARE
	}

	/** The layers the home page can be built from, in the order of HOME_DEFINED_TYPE. */
	public enum HomePart {
		GRID, PAGER, LIST, AD, MULTI_RECOMMEND, SINGLE_RECOMMEND, METRO, HORIZONTAL, LINE, LINE1, MENU,
		GALLERY3D, OTHER, RECT, RECT1, AD1, AD2, VIEWPAGER
	}

	//*****************************************************************  APP属性
	public static Category APP_CATEGORY;
	/** 网站CID */
	public static String APP_CID;
	public static String APP_NAME;
	/** 短链的后缀 */
	public static String APP_SHARE_URL_INDENT;
	/** 列表请求带区域参数 */
	public static boolean APP_HAS_AREA;
	/** 订单用手机快捷支付 */
	public static boolean APP_IS_MOBILE_QUICK;
	public static boolean Is_Debug;
	/** 屏幕宽度除以640，AppStart写入 */
	public static double scaleRate_W;
	/** 屏幕高度除以960，AppStart写入 */
	public static double scaleRate;

	//*****第三方帐号（本应用未配置）
	public static String APP_QQ_ID;
	public static String APP_QQ_KEY;
	public static String APP_WX_ID;
	public static String APP_WX_KEY;
	public static String PARTNER;
	public static String SELLER;
	public static String RSA_PRIVATE;

	//*****************************************************************  启动、推送、设置
	public static boolean BOOT_NEED_SPLASH;
	public static boolean BOOT_HAS_MULTI_SPLASH;
	/** 启动动画时长（毫秒） */
	public static int BOOT_SPLASH_TIME;
	public static int BOOT_SPLASH_MULTI_NUM;
	public static boolean BOOT_NEED_GUIDE;
	public static boolean BOOT_GUIDE_IS_HORIZONTAL;
	/** 频道加载完成后才进入主页 */
	public static boolean MAIN_TAB_HAS_CHANNEL;
	public static boolean HAS_NOTIFICATION;
	public static boolean SETTING_IS_PUSHOPEN_IN_SETTING;
	public static boolean SETTING_IS_PUSH_DEFAULT;
	public static boolean SETTING_IS_PERSONAL_IN_SETTING;
	public static boolean SETTING_SHARE_IN_SYSTEM;
	/** 网页与客户端共用登录 */
	public static boolean LOGIN_ANDROID_AND_WEB;
	public static boolean PERSON_CENTER_HAS_BACK;

	//*****************************************************************  底部Tab
	/** 首页带底部Tab（MainTabhostActivity），否则直接进入MainHomeActivity */
	public static boolean HOME_HAS_BOTTOM_TAB = true;
	public static BottomType[] TAB_BOTTOM_TYPE;
	public static BottomType TAB_DEFAULT_CHECKED = BottomType.HOME;
	/**
	 * Size of one tab image in pixels, the divisor of the tab bar height. TsouApplication replaces
	 * both with the size of bt_home when HOME is the default tab.
	 */
	public static int TAB_WIDTH = 128;
	public static int TAB_HEIGHT = 96;
	public static int TABHOST_BOTTOM_MARGIN;
	public static boolean TAB_HAS_TOP;
	public static boolean TAB_HAS_SHOW_EXTRA_ITEM;
	public static boolean TAB_SHOW_EXTRA_ITEM_ISTOP;
	public static boolean BOTTOM_TAB_IS_HOME_HEIGHT;
	public static boolean TAB_IS_BAIDU_MAP;
	public static Class<?> TAB_OTHER_CLASS;
	public static boolean SPECIAL_INSIDE;
	/** Channel index of each special tab; -1 means the last channel. */
	public static int[] SPECIAL_POS_ARRAY;
	public static boolean IS_PRODUCT_BY_SELECT;

	//*****************************************************************  首页层
	public static HomePart[] HOME_DEFINED_TYPE;
	/** The home parts whose grid scrolls inside the page; empty means none. */
	public static HomePart[] USER_TYPE_NEED_TO_SCROLL = new HomePart[0];
	public static boolean HOME_HAS_TITLE_BAR;
	public static boolean HOME_HAS_WEATHER;
	public static boolean HOME_IS_WEATHER_FIXED;
	public static boolean HOME_BG_ISOTHER;

	// Start and end of the channel range of a home part; an end of -1 means "to the last channel".
	public static int LINE_DATA_START;
	public static int LINE_DATA_END = -1;
	public static int LINE1_DATA_START;
	public static int LINE1_DATA_END = -1;
	public static int METRO_DATA_START;
	public static int METRO_DATA_END = -1;
	public static boolean METRO_HAS_TEXT_SHOW;
	public static int MENUVIEW_DATA_START;
	public static int MENUVIEW_DATA_END;

	/** Icons per page of the home view pager, the divisor of its page count. */
	public static int HOME_VIEWPAGER_ITEMCOUNT = 4;
	public static int HOME_VIEWPAGER_DATA_START;
	public static int HOME_VIEWPAGER_DATA_END;
	public static int HOME_VIEWPAGER_PAGESELECT;
	public static int HOME_VIEWPAGER_UNPAGESELECT;
	public static int HOME_VIEWPAGER_VIEW_WIDTH;
	public static int HOME_VIEWPAGER_VIEW_HEIGHT;

	/** Items across the screen in the horizontal strip, the divisor of the item width. */
	public static int HORIZONTAL_NUM = 3;
	public static int HORIZONTAL_MARGIN;

	public static int[] LIST_RECOMMENT_POS;
	public static int[] SINGLE_RECOMMEND_POS;
	public static int[] MULTI_RECOMMEND_POS_ARRAY;
	public static int MULTI_RECOMMEND_NUM;
	public static int MULTI_RECOMMEND_LAYER;
	public static String SMALL_AD_CHID1;
	public static String SMALL_AD_CHID2;
	public static int MY_AD_HEIGHT;

	//*****************************************************************  网格
	public static boolean MULTI_GRID;
	public static int[] MULTI_GRID_COLUMN;
	public static int[] MULTI_GRID_WIDTH;
	public static int[] MULTI_GRID_HEIGHT;
	public static int[] MULTI_GRID_START;
	public static int[] MULTI_GRID_END;
	public static float[] MULTI_GRID_TOTAL_SCALE;
	public static boolean MULTI_GRID_HASPADING;
	public static int[] MULTI_GRID_PADING_TOP;
	public static int[] MULTI_GRID_PADING_LEFT;
	public static int[] MULTI_GRID_PADING_RIGHT;
	public static int[] MULTI_GRID_PADING_BOTTOM;
	public static int[] MULTI_GRID_HORIZONTAL_SPACING_ARRAY;
	public static int[] MULTI_GRID_VERTICAL_SPACING_ARRAY;
	public static boolean[] MULTI_GRID_HAS_HEADER_TITLE;
	public static String[] MULTI_GRID_HEADER_TITLE;

	// The grid being built; UIFactory copies entry j of the MULTI_GRID_* arrays into these.
	public static int GRID_COLUMN;
	public static int GRID_WIDTH;
	public static int GRID_HEIGHT;
	public static int GRID_DATA_START;
	/** -1 means "to the last channel". */
	public static int GRID_DATA_END = -1;
	/** Height over width of the grid; -1 leaves the height to the grid. */
	public static float GRID_TOTAL_SCALE = -1;
	public static int GRID_PADING_TOP;
	public static int GRID_PADING_LEFT;
	public static int GRID_PADING_RIGHT;
	public static int GRID_PADING_BOTTOM;
	/** Integer.MIN_VALUE keeps the grid's own spacing. */
	public static int GRID_HORIZONTAL_SPACING_TEMP = Integer.MIN_VALUE;
	public static int GRID_VERTICAL_SPACING_TEMP = Integer.MIN_VALUE;
	public static boolean GRID_HAS_HEADER_TITLE;
	/** null uses the title of the first channel of the grid. */
	public static String GRID_HEADER_TITLE;

	//*****************************************************************  广告
	public static int AD_SIZE;
	public static boolean AD_AUTO_SCROLL;
	public static int AD_POINTS_POSITION;
	public static boolean AD_NAV_ABLE;
	public static boolean AD_COMPATIBLE;
	public static boolean AD_HAS_TITLE;
	public static boolean AD_HAS_POINTS;
	public static boolean IS_MYAD_SIZE;
	/** Design size of the ad box on the 640 px wide design; the height follows AD_LAYOUT_HEIGHT/WIDTH. */
	public static int AD_LAYOUT_WIDTH = 640;
	public static int AD_LAYOUT_HEIGHT;
	public static int AD_GALLERY_WIDTH = 640;
	public static int AD_GALLERY_HEIGHT;

	//*****************************************************************  列表、搜索、频道
	public static boolean NEEDS_SEPARATE;
	public static boolean SEARCH_ALL;
	public static boolean IS_MENU_SEARCH_ALL;
	public static boolean IS_MAP_SEARCH;
	/** 0 shows the hot search words as a list, 1 as a grid. */
	public static int SEARCH_SHOW_TYPE;
	public static int SEARCH_GRID_SHOW_COLUMN;
	public static boolean SEARCH_IN_BODY_BG;
	public static boolean SEARCH_HAS_ITEM_DIFFERENT_BG;
	public static boolean PRODUCT_HAS_RIGHT_SEARCH;
	public static boolean LIST_HAS_SEARCH_IS_TOP_RIGHT;
	/** Rows of {type, typeid} whose lists get a search. */
	public static String[][] SEARCH_TYPEID_ARRAY;
	public static String[] SEARCH_CHID_ID_ARRAY;
	public static boolean LISTVIEW_HAS_DIVIDER;
	public static String[] LISTVIEW_HAS_HEADER_TYPE_ARRAY;
	public static String[] LIST_HAS_DIVIDER_TYPE_ARRAY;
	public static String[][] LIST_HAS_DIVIDER_TYPE_ARRAY_ARRAY;
	public static String[] LIST_AD_NO_POINT_CHIDID;
	public static boolean LIST_HAS_COLUMN_TITLE;
	/** Picture height over width in the column lists. */
	public static float BIAN_MIN_SCALE = 1f;
	public static boolean BLOG_HAS_SEND;
	public static String[] BLOG_HAS_SEND_CHID;
	public static boolean CHANNEL_HAS_NEEDS_FENLEI;
	public static String[][] CHANNEL_NEEDS_FENLEI;
	public static boolean CHANNEL_HAS_PRODUCT_FENLEI;
	public static String[][] CHANNEL_PRODUCT_FENLEI;
	/** 一组没有区域的频道ID */
	public static String[] NOAREA_CHIDID;
	/** 一组有区域的频道ID */
	public static String[] HAS_AREA_CHIDID;
	public static String[] SINGLE_VIEW_CHID_ID;
	/**
	 * Channel of the recommended product lists opened by txt channels of typeid 1 (top), 2 (new)
	 * and 3 (hot); an empty chid lists the products of all channels.
	 */
	public static String[] PRO_LISTSON_TJ_CHID_ARRAY = {"", "", "", ""};

	//*****************************************************************  详细页、个人中心、分享
	public static boolean DETAIL_RIGHT_TXT;
	/** 1 shares through the share page, anything else through the share panel. */
	public static int DETAIL_SHARE_TYPE;
	public static boolean IS_MY_GROUP_STYLE;
	public static boolean IS_MY_NEEDS_DETAIL;
	public static boolean GROUP_ORDER_ISUSE;
	public static boolean PERSIONCENTER_HEAD_ISURL;
	public static boolean HAS_BOOK;
	public static boolean HAS_LOTTERY;
	public static boolean HAS_INTEGRAL;
	public static boolean HAS_COUPON;
	public static boolean HAS_WEIXIN;
	public static boolean HAS_WX_CIRCLE;
	public static boolean HAS_QQ;
	public static boolean HAS_QQ_QZone;
	public static boolean HAS_EMAIL;
	public static boolean HAS_SMS;

	//*****************************************************************  列表Adapter钩子（需要(Context)构造方法）
	public static Class<? extends TsouAdapter> ADAPTER_NEWS = HomeListAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_SHOW = HomeListAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_BLOG = HomeListAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_COMPANY = HomeListAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_IMAGE = HomeListAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_SHARE = HomeListAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_COLLECTION = HomeListAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_GROUP = GroupAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_PRODUCT = ProductAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_TXT_TOP = ProductAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_TXT_NEW = ProductAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_TXT_HOT = ProductAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_COMMENT = CommentsAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_NEEDS = NeedsAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_SHOPPING = ShoppingAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_ORDERDETIAL = ShoppingAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_ORDER = OrderAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_ADDRESS = AddressAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_LISTCOLUMN = ListColumnAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_SEARCH = SearchListAdapter.class;
	public static Class<? extends TsouAdapter> ADAPTER_SETTING_SEARCH = SearchListAdapter.class;

	//*****************************************************************  View钩子（需要(Context)构造方法）
	public static Class<?> VIEW_OTHER;
	public static Class<?> VIEW_LINE;
	public static Class<?> VIEW_LINE1;
	public static Class<?> VIEW_METRO;
	public static Class<?> VIEW_RECT;
	public static Class<?> VIEW_RECT1;
	public static Class<?> VIEW_MULTI_RECOMMEND;
	public static Class<?> VIEW_SINGLE_RECOMMEND;
	public static Class<?> VIEW_AD_LAYOUT = ADLayout.class;
	public static Class<?> VIEW_SINGLEVIEW = SingleView.class;
}
