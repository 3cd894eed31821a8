/*
 * Process-wide static state shared between screens: the last known location and navigation target,
 * the navigation mode, the screen size, views showing the current user, share SDK handles and
 * cached bean lists. Every field is public and most can be written, so one screen's writes are
 * seen by every later reader. No access is synchronized.
 */
package tsou.lib.config;

import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.base.TsouBean;
import tsou.lib.bean.ChannelBean;
import tsou.widget.XImageView;

public class StaticConstant {
	//********当前位置**********//
	public static BDLocation location = null;
    /**
     * Coordinates stay 0.0 until something sets them, so 0.0 cannot be told apart from "not yet
     * known".
     */
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    public static double endLatitude = 0.0;
    public static double endLongitude = 0.0;
    public static String city = null;
    
	public static String SELF_DRIVING = "SELF_DRIVING";
	public static String WALK = "WALK";
	public static String TRANSIT = "TRANSIT";
    
    /**
     * These mode strings are not final, so compare them with equals, not ==.
     */
    public static String NAVIGATION_TYPE = SELF_DRIVING;
    
  //********当前屏幕宽度**********//
    public static int sWidth = 0;
    
    /**
     * Stays 0 until something sets it, like sWidth.
     */
    public static int sHeight = 0;
    
    public static XImageView currentImageLogo;
    public static TextView currentUser;
    public static TextView currentUserJiFen;
    public static boolean isBuying = false;
    public static String searchType = "";
    
    
    /**
     * Shared request or result code, so both sides of a startActivityForResult exchange must use
     * this value.
     */
    public static final int FINISH_CODE = 10000;
    
    public static final String APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * 没有设置地区时的BBSID
	 */
	public final static String HOME_RECOMMENT_NOAREA = "1101613833";

	/**
	 * Created when StaticConstant is first initialized, that is, on the first access to any of its
	 * static members.
	 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	public static Tencent mTencent;

	public static boolean isShowPic = false;
	public static String currentImageUrl = "";

	public static boolean isShowLoading = true;

	public static boolean cartAdd = true;
	/**
	 * These lists start empty rather than null. They are plain ArrayLists, so concurrent writes
	 * must be coordinated by the callers.
	 */
	public static ArrayList<TsouBean> adbeanlist = new ArrayList<>();

	/**
	 * 保存编辑关于我们的数据
	 */
	public static List<TsouBean> SETTING_ABOUT_DATA = new ArrayList<TsouBean>();

	public static TsouBean adbean;

	public static List<ChannelBean> areabeans = new ArrayList<>();

}
