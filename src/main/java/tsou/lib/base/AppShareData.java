/*
 * Holds state shared across the app's screens as public static fields, so any class can read or
 * overwrite it without an instance. Nothing synchronizes access, and the values last only as long
 * as the process.
 */
package tsou.lib.base;

import android.graphics.Bitmap;

import java.util.List;

import org.apache.http.cookie.Cookie;

import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.bean.WeatherBean;
import tsou.lib.bean.WeatherJsonBean;

public class AppShareData {
	/**  
	* @Description:区县名称 
	*/ 
	public static String area="";
	
	public static  List<ChannelBean> channelList;
	
	public static WeatherJsonBean weatherJsonBean;
	
	/**  
	* @Description:当前登陆用户头像
	*/ 
	public static  Bitmap userlogo;
	
	/**  
	* @Description:当前登陆用户ID
	*/ 
	public static String userId="";
	/**
	 * Unlike userId, area and str, these fields start as null, so readers must check for null
	 * before use.
	 */
	public static String userName;
	public static String passWord;
	/**
	 * Session cookies sit next to the credentials. TsouActivity.isUserLogin looks only at userId,
	 * so clearing these alone does not change that check.
	 */
	public static List<Cookie> cookies;
		public static int g2ValueCode;
	
	/**  
	* @Description:当前登陆用户昵称
	*/ 
	public static String userNic;
	/**
	 * Empty-string defaults here and below let callers compare without a null check.
	 */
	public static String contentSign="";
	//GridIndex
	public static int mHomePosition;
	public static String km="100";
	/**  
	* @Description:搜索关键词
	*/ 
	public static String str="";
	
	/**  
	* @Description:天气缓存
	*/ 
	public static WeatherBean weatherBean=new WeatherBean();
	
	
	/**  
	* @Description:当前GridView位置
	*/
	public static int currentGridPos=-1;
	public static String g2UpdateName;
	
	/**
	 * 当前appendUrl 使用的是那个模板
	 */
	public static String currentType;
	/**
	 * 是不是首页搜索
	 */
	public static boolean isMainSearch=false;
	/**
	 * 搜索频道id
	 */
	public static String search_child="";
	/**
	 * 搜索类型
	 */
	public static String search_type="";
	
	/**
	 * 动态个人信息
	 */
	public static UserInfoBean userinfobean=null;
}
