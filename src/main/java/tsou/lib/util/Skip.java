/*
 * Turns channel beans and content beans into Android Intents and starts the matching list or
 * detail screens. List routing runs from getListIntent to typeTxt for TXT channels, or to typeList
 * otherwise, and ends in intentValue, which copies the instance's routing fields into extras.
 * Those fields (type, typeid, chid, title, extra, position, channel bean and the comment-list
 * values) are mutable state shared between calls, so each call reuses whatever an earlier call on
 * the same instance left there. Detail routing builds each intent from its arguments: it wraps the
 * bean in a ContentBean and adds a share-page prefix from getSharePage. Every typed builder falls
 * back to the channel id when the bean id is empty. The skip methods for detail screens cast the
 * context to Activity.
 */
package tsou.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import tsou.lib.activity.BaiduMapActivity;
import tsou.lib.activity.ListColumnClassification;
import tsou.lib.activity.MenuActivity;
import tsou.lib.activity.MyTsouCompanyDetailsActivity;
import tsou.lib.activity.TsouBlogDetailsActivity;
import tsou.lib.activity.TsouCompanyDetailsActivity;
import tsou.lib.activity.TsouDetailsActivity;
import tsou.lib.activity.TsouGroupDetailsActivity;
import tsou.lib.activity.TsouImageDetailsActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.TsouNeedsDetailsActivity;
import tsou.lib.activity.TsouNewsDetailsActivity;
import tsou.lib.activity.TsouProductDetailsActivity;
import tsou.lib.activity.TsouShowDetailsActivity;
import tsou.lib.activity.WeatherActivity;
import tsou.lib.activity.WebViewShow;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.BlogBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.bean.NeedsBean;
import tsou.lib.bean.ShowBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;

/**
 * The routing fields below are written by the public entry points and read by intentValue. Nothing
 * resets them, so each one carries its last value into later intents from the same instance.
 */
public class Skip {

	/**
	 * Used both to build intents and to start them; the detail entry points cast it to Activity,
	 * so those need an Activity here.
	 */
	private Context mContext;
	private Intent intent;
	private String mChid;
	private String mType;
	private String mTypeID;
	private String mTitle;
	/**
	 * Set only by getCommentListIntent, yet intentValue puts these four on every list intent, so
	 * after one comment-list call they travel with later list intents too; before any such call
	 * they are null and 0.
	 */
	private String mOrginalType;
	private String mID;
	private int isShowKb;
	private String beanTitle;
	/**
	 * Written only by skipToListActivity(ChannelBean, boolean) and sent as IS_MY_NEEDSDATA by
	 * every later list intent of this instance.
	 */
	private boolean ismyneedsdata;


	public Skip(Context context) {
		this.mContext = context;
	}

	@Deprecated
	public void skipToListActivity(int groupid) {
		// The position is recorded even when groupid is out of range, so a later intent still
		// carries it as ExtraPosition.
		mPosition = groupid;
		// An out-of-range groupid starts nothing; a negative one passes this check and makes get
		// throw.
		if (mChannelBeanList.size() > groupid) {
			skipToListActivity(mChannelBeanList.get(groupid));
		}
	}

	@Deprecated
	public void skipToListActivity(int groupid, int childid) {
		// Both the group and its son list must hold the index; a missing son list or a too-high
		// child index starts nothing, and mPosition is not updated on this path.
		if (mChannelBeanList.size() > groupid
				&& mChannelBeanList.get(groupid).getSon() != null
				&& mChannelBeanList.get(groupid).getSon().size() > childid) {
			skipToListActivity(mChannelBeanList.get(groupid).getSon()
					.get(childid));
		}
	}
	
	public void skipToListActivity(ChannelBean clb) {
		mChannelBean = clb;
		// Only TXT channels with typeid ID_10 store their content as the pipe-separated extra that
		// typeTxt later splits; other channels leave mExtra as an earlier call set it.
		if (TypeConstant.TXT.equals(clb.getType()) && TypeConstant.ID_10.equals(clb.getTypeid())) {
			mExtra = clb.getContent();
		}
		// Channels whose getChid1 equals this value get 特产 appended to the title; all others keep
		// their own title.
		if ("97761".equals(clb.getChid1())) {
			skipToListActivity(clb.getType(), clb.getTypeid(), clb.getChid(), clb.getTitle()+"特产");
		}else {
			skipToListActivity(clb.getType(), clb.getTypeid(), clb.getChid(), clb.getTitle());
		}
	}

	public void skipToListActivity(ChannelBean clb, boolean ismyneedsdata) {
		mChannelBean = clb;
		if (TypeConstant.TXT.equals(clb.getType()) && TypeConstant.ID_10.equals(clb.getTypeid())) {
			mExtra = clb.getContent();
		}
		this.ismyneedsdata = ismyneedsdata;
		// When ismyneedsdata is false the list uses this fixed heading instead of the channel
		// title; the flag also stays in the field and goes out as IS_MY_NEEDSDATA.
		String title = "厨友作品";
		if (ismyneedsdata) {
			title = clb.getTitle();
		}
		skipToListActivity(clb.getType(), clb.getTypeid(), clb.getChid(), title);
	}
	

	public void skipToListActivity(String type, String typeId, String chid,String title) {
		// No extra is passed along here, so a direct call reuses the mExtra, position and channel
		// bean left by earlier calls.
		mContext.startActivity(getListIntent( type,  typeId,  chid, title));
	}

	
	public void skipToCommentListActivity(String id,String type , String typeId ,String chid ,String title,String orginalType,int isShowKb,String beanTitle) {
		
		// Always opens TsouListActivity, even for TXT types, because getCommentListIntent skips
		// typeTxt.
		mContext.startActivity(getCommentListIntent(id,type , typeId ,chid,title,orginalType,isShowKb,beanTitle));
	}

	
	private int mPosition;
	/**
	 * The list reference is taken from AppShareData when the instance is created, so a later
	 * reassignment of AppShareData.channelList is not seen here; a null list makes the index-based
	 * methods throw.
	 */
	private List<ChannelBean> mChannelBeanList = AppShareData.channelList;
	/**
	 * Stays an empty bean until a ChannelBean overload runs; typeTxt reads its content for the
	 * ID_1100 web view, so the String overloads reuse the last channel stored here.
	 */
	private ChannelBean mChannelBean = new ChannelBean();
	/**
	 * -List额外参数
	 * 列表的额外参数用“|”分隔
	 * CHID|TYPE|TYPEID|额外
	 */
	private String mExtra = "";

	public Intent getListIntent(int groupid) {
		mPosition = groupid;
		// An out-of-range groupid yields an Intent with no target rather than null.
		return mChannelBeanList.size() > groupid ? getListIntent(mChannelBeanList.get(groupid)) : new Intent();
	}
	
	public Intent getListIntent(ChannelBean clb) {
		mChannelBean = clb;
		if (TypeConstant.TXT.equals(clb.getType()) && TypeConstant.ID_10.equals(clb.getTypeid())) {
			mExtra = clb.getContent();
		}
		return getListIntent(clb.getType(), clb.getTypeid(), clb.getChid(), clb.getTitle());
	}
	
	/**
	 * TXT 类型 typeid 为 1/2/3 时的列表参数
	 */
	private String[] ProListSonTjParams = new String[] { "", "top", "new", "hot" };
	
	public Intent getListIntent(String type, String typeId, String chid, String title) {
		// These four overwrite the routing fields before the branch, so typeTxt, typeList and
		// intentValue all read them; mExtra, position and the comment fields are left as they
		// were.
		mTypeID = typeId;
		mType = type;
		mChid = chid;
		mTitle = title;
		return TypeConstant.TXT.equals(type) ? typeTxt(title) : typeList();
	}
	
	
	public Intent getCommentListIntent(String id,String type , String typeId ,String chid ,String title,String orginalType,int isShowKb,String beanTitle) {
		// Stores the comment-list values that intentValue sends as mOrginalType, mId, isShowKb and
		// beanTitle; they stay set for later list intents.
		mTypeID = typeId;
		mType = type;
		mChid = chid;
		mTitle = title;
		mOrginalType = orginalType;
		mID = id;
		this.isShowKb = isShowKb;
		this.beanTitle = beanTitle;
		return typeCommentList();
	}
	
	public Intent getListIntent(int groupid, int childid) {
		// Unlike getListIntent(int), this leaves mPosition unchanged, so ExtraPosition keeps the
		// earlier value.
		return mChannelBeanList.size() > groupid
				&& mChannelBeanList.get(groupid).getSon() != null
				&& mChannelBeanList.get(groupid).getSon().size() > childid
				? getListIntent(mChannelBeanList.get(groupid).getSon().get(childid)) : new Intent();
	}
	
	/**
	 * ID_0 opens MenuActivity and any other typeid opens ListColumnClassification; both then get
	 * the common extras.
	 */
	private Intent typeMenu() {
		if (TypeConstant.ID_0.equals(mTypeID)) {
			intent = new Intent(mContext, MenuActivity.class);
		}else {
			intent = new Intent(mContext, ListColumnClassification.class);
		}
		return intentValue();
	}

	private Intent typeList() {
		intent = new Intent(mContext, TsouListActivity.class);
		return intentValue();
	}

	/**
	 * Same target as typeList; the comment case differs only in the fields getCommentListIntent
	 * set beforehand.
	 */
	private Intent typeCommentList() {
		intent = new Intent(mContext, TsouListActivity.class);
		return intentValue();
	}

	private Intent typeTxt(String title) {
		// The checks run in order and the first matching typeid wins; typeids 1200 and 2000 both
		// open the map screen.
		if (TypeConstant.ID_1000.equals(mTypeID)) {
			intent = new Intent(mContext, WeatherActivity.class);
		}else if ("1200".equals(mTypeID)) {
			intent = new Intent(mContext, BaiduMapActivity.class);
		}else if ("2000".equals(mTypeID)) {
			intent = new Intent(mContext, BaiduMapActivity.class);
		}else if (TypeConstant.ID_1100.equals(mTypeID)) {
			// Sets a global content marker before the web view opens; the URL comes from the last
			// stored channel bean's content, not from the arguments.
			AppShareData.contentSign = TypeConstant.TXT;
			intent = new Intent(mContext, WebViewShow.class);
			intent.putExtra("ExtraWebUrl", mChannelBean.getContent());
			intent.putExtra("ExtraPosition", mPosition);
			intent.putExtra("ExtraTitle", title);
		} else if (HelpClass.isEqual(mTypeID, TypeConstant.ID_1,TypeConstant.ID_2,TypeConstant.ID_3)) {
			intent = new Intent(mContext, TsouListActivity.class);
			// The typeid is parsed as the index into both arrays, so for typeid "2" the chid
			// becomes PRO_LISTSON_TJ_CHID_ARRAY[2] and the extra becomes "new"; a non-numeric
			// typeid would throw NumberFormatException.
			int idx = Integer.parseInt(mTypeID);
			mChid = TsouConfig.PRO_LISTSON_TJ_CHID_ARRAY[idx];
			mExtra = ProListSonTjParams[idx];
		} 
		else if (TypeConstant.ID_10.equals(mTypeID)) {
			// mExtra 形如 CHID|TYPE|TYPEID|额外，拆开后重新路由
			String[] exts = mExtra.split("\\|");
			// split drops trailing empty parts, so "A|B|C|" gives three parts and goes to the web
			// view; content with more than four parts goes there too.
			if (exts != null && exts.length == 4) {
				// 把当前的 CHID/TYPE/TYPEID 带给下次解析
				mExtra = mChid + "|" + mType + "|" + mTypeID + "|" + exts[3];
				// With mExtra "A|B|C|D" and current chid X, type T and typeid I, mExtra becomes
				// "X|T|I|D" and routing restarts as type B, typeid C, chid A. The nested call ends
				// in its own intentValue, so this branch returns before the one below.
				return getListIntent(exts[1], exts[2], exts[0], mTitle);
			} else {
				// Content of another form opens the channel's own page, as other TXT typeids do.
				AppShareData.contentSign = TypeConstant.TXT;
				intent = new Intent(mContext, WebViewShow.class);
			}
		} 
		else {
			// Every other TXT typeid opens the web view by channel id rather than by a content
			// URL.
			AppShareData.contentSign = TypeConstant.TXT;
			intent = new Intent(mContext, WebViewShow.class);
			intent.putExtra("ExtraPosition", mPosition);
			intent.putExtra("ExtraChid", mChid);
		}

		return intentValue();
	}

	private Intent intentValue() {
		// ExtraHasRight is only ever set to true. Each rule below can add it and none removes it,
		// and when no rule matches the extra is absent.
		if (TypeConstant.BLOG.equals(mType))
			intent.putExtra("ExtraHasRight", true);
		else if (TypeConstant.NEEDS.equals(mType))// 供求
		{
			intent.putExtra("ExtraHasRight", true);
			// Needs lists always overwrite mExtra, discarding any pipe-separated or comment extra.
			// It becomes "0" by default; with NEEDS_SEPARATE on, typeid ID_0 turns both extra and
			// typeid into "1", while any other typeid is copied into the extra.
			mExtra = "0";
			if (TsouConfig.NEEDS_SEPARATE) {
				if (TypeConstant.ID_0.equals(mTypeID)) {
					mExtra = "1";
					mTypeID = "1";
				} else {
					mExtra = mTypeID;
				}
			}
		} else if (TypeConstant.SHOPPING.equals(mType))// 购物车
			intent.putExtra("ExtraHasRight", true);
		
		// 指定 APP_CID 的产品列表
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1737", "1814", "1832",
				"1842", "1866", "1869")
				&& HelpClass.isEqual(mType, TypeConstant.PRODUCT)) {
			intent.putExtra("ExtraHasRight", true);
		}

		if (TsouConfig.PRODUCT_HAS_RIGHT_SEARCH
				&& HelpClass.isEqual(mType, TypeConstant.PRODUCT))// 产品
			intent.putExtra("ExtraHasRight", true);

		// 按配置的 TYPE/TYPEID 或 CHID 决定是否显示右上角搜索
		if (TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT) {
			// Each row is read as a type at index 0 and a typeid at index 1, so rows need at least
			// two entries, and mType and mTypeID must be non-null or equals throws.
			String[][] arr = TsouConfig.SEARCH_TYPEID_ARRAY;
			if (arr != null) {
				for (int i = 0; i < arr.length; i++)
					if (mType.equals(arr[i][0]) && mTypeID.equals(arr[i][1]))
						intent.putExtra("ExtraHasRight", true);
			}
			// When this array is present, mChid must be non-null for the comparison.
			String[] arr1 = TsouConfig.SEARCH_CHID_ID_ARRAY;
			if (arr1 != null) {
				for (int i = 0; i < arr1.length; i++)
					if (mChid.equals(arr1[i]))
						intent.putExtra("ExtraHasRight", true);
			}
		}

		// Only these two channel ids get the extended search flag.
		if (HelpClass.isEqual(mChid, "89183", "89184")) {
			intent.putExtra("ExtraTitleBarAble_has_srarchex",
					true);
		}

		 // Every routing field goes out on every list intent whatever the target screen, so null
		 // fields are sent as null extras.
		 intent.putExtra("IS_MY_NEEDSDATA", ismyneedsdata);
		intent.putExtra("ExtraPosition", mPosition);
		intent.putExtra("ExtraChid", mChid);
		intent.putExtra("ExtraTitle", mTitle);
		intent.putExtra("ExtraType", mType);
		intent.putExtra("ExtraTypeID", mTypeID);
		intent.putExtra("Extra", mExtra);
		intent.putExtra("mOrginalType", mOrginalType);
		intent.putExtra("mId", mID);
		intent.putExtra("isShowKb", isShowKb);
		intent.putExtra("beanTitle", beanTitle);
		return intent;
	}
	
	
	/**
	 * 详细页跳转的捷径
	 * @param clb
	 */
	public void skipToContentActivity(ChannelBean clb,TsouBean bean) {
		// Only the channel's type and typeid are used; its chid and content are not passed on.
		skipToContentActivity(clb.getType(), clb.getTypeid(),bean);
	}

	public void skipToContentActivity(String type, String typeid,TsouBean bean) {
		// The cast throws ClassCastException when the instance was built with a context that is
		// not an Activity.
		mContext.startActivity(getContentIntent((Activity) mContext, type,typeid,bean));
	}

	public void skipToContentActivityForResult(Activity activity, String type, String typeid,TsouBean bean) {
		// Request code 100 is the value the calling activity sees in onActivityResult for this
		// detail screen.
		activity.startActivityForResult(getContentIntent(activity, type, typeid, bean), 100);
	}
	
	
	private Intent getContentIntent(Activity activity, String type, String typeid,TsouBean bean) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);

		// 优先用 tsou.activity.Details+类型，找不到则用默认详情页
		Class<? extends Activity> clazz = TsouDetailsActivity.class;
		try {
			// The class name is built from the prefix and the type run through
			// HelpClass.firstLetterToUpper; any exception, such as no class by that name, keeps
			// TsouDetailsActivity.
			clazz = (Class<? extends Activity>) Class.forName("tsou.activity.Details" + HelpClass.firstLetterToUpper(type));
		} catch (Exception ignore) {
		}
		Intent intent = new Intent(activity, clazz);
		// Unlike the typed builders, this id is used as is, with no fallback to a channel id.
		String id = cb.getId();
		intent.putExtra("ExtraID", id);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTitle", "详细信息");
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraPageURL", page_url);

		intent.putExtra("ExtraContentBean", cb);
		return intent;
	}
	
	/**
	 * 资讯详情
	 */
	public void skipToNewsContentActivity(String chid,String type, String typeid, String extra,TsouBean bean) {
		mContext.startActivity(getNewsContentIntent((Activity) mContext, chid,type,typeid,extra,bean));
	}
	
	
	private Intent getNewsContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouNewsDetailsActivity.class);
		String id = cb.getId();
		// Each id falls back to the other: id "" with chid "12" sends "12" as both ExtraID and
		// ExtraChid, and id "5" with chid "" sends "5" as both.
		String idd = TextUtils.isEmpty(id) ? chid : id;
		String extraChid = TextUtils.isEmpty(chid) ? idd : chid;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTitle", "资讯详情");
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", extraChid);
		intent.putExtra("ExtraContentBean", cb);
		return intent;
	}
	
	
	/**
	 * 展会详情
	 */
	public void skipToShowContentActivity(String chid,String type, String typeid, String extra,TsouBean bean,ShowBean showBean) {
		mContext.startActivity(getShowContentIntent((Activity) mContext, chid,type,typeid,extra,bean,showBean));
	}
	
	
	private Intent getShowContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean,ShowBean showBean) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouShowDetailsActivity.class);
		String id = cb.getId();
		// An empty bean id falls back to the channel id, while ExtraChid stays the raw chid even
		// when it is empty.
		String idd = TextUtils.isEmpty(id) ? chid : id;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTitle", "展会详情");
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", chid);
		intent.putExtra("ExtraContentBean", cb);
		///// 独有参数
		intent.putExtra("showbean", showBean);
		return intent;
	}
	
	
	/**
	 * 图片详情
	 */
	public void skipToImageContentActivity(String chid,String type, String typeid, String extra,TsouBean bean,ImageListBean imageBean) {
		mContext.startActivity(getImageContentIntent((Activity) mContext, chid,type,typeid,extra,bean,imageBean));
	}
	
	
	private Intent getImageContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean,ImageListBean imageBean) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouImageDetailsActivity.class);
		String id = cb.getId();
		// Same layout as the show builder; only the target screen, the title and the imageBean
		// extra differ.
		String idd = TextUtils.isEmpty(id) ? chid : id;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTitle", "图片详情");
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", chid);
		intent.putExtra("ExtraContentBean", cb);
		///// 独有参数
		intent.putExtra("imageBean", imageBean);
		return intent;
	}
	
	
	/**
	 * 社区详情
	 */
	public void skipToBlogContentActivity(String chid,String type, String typeid, String extra,TsouBean bean,BlogBean blogBean,String userId) {
		mContext.startActivity(getBlogContentIntent((Activity) mContext, chid,type,typeid,extra,bean,blogBean,userId));
	}
	
	
	private Intent getBlogContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean,BlogBean blogBean,String userId) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouBlogDetailsActivity.class);
		String id = cb.getId();
		String idd = TextUtils.isEmpty(id) ? chid : id;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTitle", "社区详情");
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", chid);
		intent.putExtra("ExtraContentBean", cb);
		///// 独有参数
		intent.putExtra("blogBean", blogBean);
		// The user id is passed through unchanged beside the blog bean for the detail screen.
		intent.putExtra("userId", userId);
		return intent;
	}
	
	
	/**
	 * 团购详情
	 */
	public void skipToGroupContentActivity(String chid,String type, String typeid, String extra,TsouBean bean,ImageListBean groupBean) {
		mContext.startActivity(getGroupContentIntent((Activity) mContext, chid,type,typeid,extra,bean,groupBean));
	}
	
	
	private Intent getGroupContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean,ImageListBean groupBean) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouGroupDetailsActivity.class);
		String id = cb.getId();
		// The group bean goes out under its own key, with the same id fallback as the other
		// builders.
		String idd = TextUtils.isEmpty(id) ? chid : id;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTitle", "团购详情");
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", chid);
		intent.putExtra("ExtraContentBean", cb);
		///// 独有参数
		intent.putExtra("groupBean", groupBean);
		return intent;
	}
	
	
	/**
	 * 公司详情
	 */
	public void skipToCompanyContentActivity(String chid,String type, String typeid, String extra,TsouBean bean,ImageListBean companyBean) {
		mContext.startActivity(getCompanyContentIntent((Activity) mContext, chid,type,typeid,extra,bean,companyBean));
	}
	
	
	private Intent getCompanyContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean,ImageListBean companyBean) {
		// The id is read from the bean itself rather than from the ContentBean as in the other
		// builders, so a null bean throws here.
		String id = bean.getId();
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouCompanyDetailsActivity.class);
		// Channel id 89189 switches the target to MyTsouCompanyDetailsActivity, and the intent
		// built just above is dropped.
		if ("89189".equals(chid)) {
			intent = new Intent(activity, MyTsouCompanyDetailsActivity.class);
		}
		String idd = TextUtils.isEmpty(id) ? chid : id;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTitle", "详情信息");
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", chid);
		intent.putExtra("ExtraContentBean", cb);
		///// 独有参数
		intent.putExtra("companyBean", companyBean);
		return intent;
	}
	
	
	/**
	 * 发布需求详情
	 * @param uid
	 */
	public void skipToNeedsContentActivity(String chid,String type, String typeid, String extra,TsouBean bean, NeedsBean needsBean,String uid) {
		mContext.startActivity(getNeedsContentIntent((Activity) mContext, chid,type,typeid,extra,bean,needsBean,uid));
	}
	
	/**
	 * 发布需求详情
	 * @param chid
	 * @param type
	 * @param typeid
	 * @param extra
	 * @param bean
	 * @param needsBean
	 * @param uid
	 * @param ismyneedsdata
	 */
	public void skipToNeedsContentActivity(String chid, String type,String typeid, String extra,
			TsouBean bean, NeedsBean needsBean, String uid,boolean ismyneedsdata) {
		mContext.startActivity(getNeedsContentIntent((Activity) mContext, chid,type,typeid,extra,bean,needsBean,uid, ismyneedsdata));
	}
	
	
	/**
	 * Same as the eight-argument builder, plus IS_MY_NEEDSDATA taken from the argument, not from
	 * the field set by skipToListActivity.
	 */
	private Intent getNeedsContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean, NeedsBean needsBean,String uid, boolean ismyneedsdata) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouNeedsDetailsActivity.class);
		String id = cb.getId();
		String idd = TextUtils.isEmpty(id) ? chid : id;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraTitle", "供求详情");
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", chid);
		intent.putExtra("ExtraContentBean", cb);
		///// 独有参数
		intent.putExtra("needsBean", needsBean);
		intent.putExtra("userId", uid);
		
		intent.putExtra("IS_MY_NEEDSDATA", ismyneedsdata);
		return intent;
	}
	
	
	/**
	 * Without the flag argument, the needs detail screen gets no IS_MY_NEEDSDATA extra at all.
	 */
	private Intent getNeedsContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean, NeedsBean needsBean,String uid) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouNeedsDetailsActivity.class);
		String id = cb.getId();
		String idd = TextUtils.isEmpty(id) ? chid : id;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraTitle", "供求详情");
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", chid);
		intent.putExtra("ExtraContentBean", cb);
		///// 独有参数
		intent.putExtra("needsBean", needsBean);
		intent.putExtra("userId", uid);
		return intent;
	}
	
	
	/**
	 * 商品详情
	 */
	public void skipToProductContentActivity(String chid,String type, String typeid, String extra,TsouBean bean,ImageListBean imageListBean) {
		mContext.startActivity(getProductContentIntent((Activity) mContext, chid,type,typeid,extra,bean,imageListBean));
	}
	
	
	private Intent getProductContentIntent(Activity activity,String chid, String type, String typeid, String extra,TsouBean bean,
			ImageListBean productBean) {
		ContentBean cb = new ContentBean(type , bean);
		String page_url = getSharePage(type);
		Intent intent = new Intent(activity, TsouProductDetailsActivity.class);
		String id = cb.getId();
		String idd = TextUtils.isEmpty(id) ? chid : id;
		intent.putExtra("ExtraID", idd);
		intent.putExtra("ExtraType", type);
		intent.putExtra("ExtraTitle", "商品详情");
		intent.putExtra("ExtraTypeID", typeid);
		intent.putExtra("ExtraPageURL", page_url);
		intent.putExtra("Extra", extra);
		intent.putExtra("ExtraChid", chid);
		intent.putExtra("ExtraContentBean", cb);
		///// 独有参数
		intent.putExtra("productBean", productBean);
		return intent;
	}

	/**
	 * type>extra 评论
	 * @param id
	 * @param type
	 */
	public void skipToCommentActivity(String id, String type, String title) {
		// The original type travels in mExtra, and the record id is passed as the channel id with
		// type COMMENT and typeid ID_1; mExtra stays set for later calls on this instance.
		mExtra = type;
		skipToListActivity(TypeConstant.COMMENT, TypeConstant.ID_1, id, title);
	}
	
	
	/**
	 * type>extra 评论，附带 originalType
	 * @param id
	 * @param type
	 */
	public void skipToCommentActivity2(String id, String type, String title,String originalType, int isShowKb,String beanTitle) {
		 mExtra = type;
		// The id is sent as both record id and channel id, and the comment fields it stores
		// persist into later list intents.
		mID = id;
		skipToCommentListActivity(id,TypeConstant.COMMENT,TypeConstant.ID_1,id,title,originalType,isShowKb,beanTitle);
	}
	
	
	/**
	 * <pre>
	 * 按类型返回分享页地址前缀
	 * </pre>
	 * 
	 * @param type
	 * @return
	 */
	public String getSharePage(String type) {
		String page_url;
		// Returns only the path prefix ending in ?id=, for example Pro_Page?id= for products; any
		// other type, null included, gets the news page prefix.
		if (TypeConstant.PRODUCT.equals(type)) {
			page_url = "Pro_Page?id=";
		} else if (TypeConstant.GROUP.equals(type)) {
			page_url = "Group_Page?id=";
		} else if (TypeConstant.COMPANY.equals(type)) {
			page_url = "Company_Page?id=";
		} else if (TypeConstant.NEEDS.equals(type)) {
			page_url = "Needs_Page?id=";
		} else if (TypeConstant.SHOW.equals(type)) {
			page_url = "Show_Page?id=";
		} else {
			page_url = "News_Page?id=";
		}
		return page_url;
	}
	
	
	/**
	 * 统一跳转：栏目进列表页，其他进详情页
	 * @param bean
	 */
	public void skipActivity(TsouBean bean) {
		// Channels open a list with their own typeid and content; any other bean opens the generic
		// detail screen through getContentIntent with an empty typeid.
		if (bean instanceof ChannelBean) {
			skipToListActivity((ChannelBean)bean);
		}else {
			skipToContentActivity(bean.getType(), "",bean);
		}
	}
}
