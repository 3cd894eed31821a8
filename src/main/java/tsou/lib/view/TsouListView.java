/*
 * Builds a list screen from intent extras (content type, type id, channel id, extra). It picks an
 * adapter class for the type, sets up an XListView with pull-to-load, dividers, headers, an
 * optional search box, sort or filter tab rows and a banner carousel. It then loads pages through
 * mCommonAsyncTask, and the rows come back in onDataAttached. The same view drives a shopping
 * flow: the cart leads to address selection, then to deleting unchecked cart items, creating an
 * order and re-adding those items. It also handles order detail (pay or confirm receipt) and
 * comment threads with replies. setIntent runs in the constructor before initView. mType and
 * mExtra change as searches or tabs switch the query, while mOrignalType keeps the intent's type
 * for routing clicks. onResume and onPause register and unregister a broadcast receiver for
 * payment and price updates.
 */
package tsou.lib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alipay.sdk.pay.lib.PayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.EditBBSReport;
import tsou.lib.activity.EditNeedsFbActivity;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.MainOrderActivity;
import tsou.lib.activity.MainSearchActivity;
import tsou.lib.activity.MainShopcartActivity;
import tsou.lib.activity.SettingSearchListActivity;
import tsou.lib.activity.TsouAddressActivity;
import tsou.lib.activity.WebViewShow;
import tsou.lib.adapter.AddressAdapter;
import tsou.lib.adapter.CommentsAdapter;
import tsou.lib.adapter.HomeListAdapter;
import tsou.lib.adapter.NeedsAdapter;
import tsou.lib.adapter.OrderAdapter;
import tsou.lib.adapter.SearchListAdapter;
import tsou.lib.adapter.ShoppingAdapter;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AddressBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.BlogBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.bean.NeedsBean;
import tsou.lib.bean.OrderBean;
import tsou.lib.bean.ShoppingBean;
import tsou.lib.bean.ShowBean;
import tsou.lib.common.Async;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.PageConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyChannelUtil;
import tsou.lib.util.NetworkCheck;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.lib.util.ToastShow;
import tsou.lib.util.UIResize;
import tsou.lib.util.Utils;
import tsou.widget.ADLayout;
import tsou.widget.MyGridView;
import tsou.widget.XImageView;
import tsou.widget.XListView;

public class TsouListView extends BaseView implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private String TAG;
	/**
	 * Set to true when getData starts a request and back to false at the end of onDataAttached;
	 * onLoadMore starts no new request while it is true.
	 */
	private boolean isLoadData = false;
	private XListView mXListView;
	/**
	 * Created by reflection in setAdapter from a class chosen by mType; it stays null when no type
	 * mapping matches, for example a TXT type whose type id is not one of the three handled ids.
	 */
	private TsouAdapter mBaseAdapter;
	/**
	 * Banner carousel built in initView and filled by taskInitAD from getData when banners are
	 * requested; it starts hidden (GONE).
	 */
	private ADLayout mADLayout;
	/**
	 * Display names for the loaded comments, filled from CommentsAdapter.getNameList after each
	 * comment page; the reply handlers index it with the same position they use on the adapter.
	 */
	private List<String> nameList;

	/**
	 * 相关的文本
	 */
	private TextView mHelpView, mHelpView2;
	private ViewSwitcher mViewSwitcher;
	private ProgressBar mProgressBar;
	private LinearLayout ll_adlayout;
	/**
	 * Bottom bar shared by the shopping, address and order-detail modes; tvTotal shows the total
	 * or a hint and btnOrder starts the next step.
	 */
	private RelativeLayout rlFooter;
	private TextView tvTotal;
	private Button btnOrder;
	/**
	 * Rebuilt for every cart item that do_cartDelAsync deletes.
	 */
	private String httpUrl;
	/**
	 * Static, so it outlives this view: CheckedCount fills it on the cart screen, it travels to
	 * the address screen as the "uncheckedList" extra, setIntent reads it back there, and cart_add
	 * re-adds its items after an order is created.
	 */
	private static List<ShoppingBean> uncheckedList;
	/**
	 * Written on a background thread by the order-detail header task and read in that task's
	 * onPostExecute.
	 */
	private AddressBean addressBean;
	/**
	 * Number of checked cart rows, recounted by each CheckedCount call; btnOrder refuses to
	 * continue while it is 0.
	 */
	private static int check;
	/**
	 * From the IS_MY_ADDRESS extra; it turns the address footer button into an "add new address"
	 * button and keeps the footer visible when the list is empty.
	 */
	private boolean isMyAddress = false;
	/**
	 * Once a cart or address adapter asks for a reload, this stays true, and later comment pages
	 * no longer refresh nameList or avatars.
	 */
	private boolean isRefresh = false;

	public XListView getmXListView() {
		return mXListView;
	}

	public void setmXListView(XListView mXListView) {
		this.mXListView = mXListView;
	}

	/**
	 * Handed to ShoppingAdapter and AddressAdapter so that they can make this view reload after
	 * they change an item.
	 */
	public ShoppingAdapter.ReflushListener reflushListener = new ShoppingAdapter.ReflushListener() {

		@Override
		public void reflush() {
			isRefresh = true;
			flushData();
		}

		@Override
		public void reflush(int task, int position) {
			// Task 1 shifts the checkbox states left over the removed row. Example: array
			// {1,0,1,1} with position 1 copies indexes 2..3 onto 1..2, giving {1,1,1,1}; the last
			// slot keeps its previous value.
			if (task == 1) {// 删除后其后的商品上移，勾选随之上移
				System.arraycopy(MainShopcartActivity.array, position + 1, MainShopcartActivity.array, position, MainShopcartActivity.array.length - position - 1);
			}
			reflush();
		}
	};
	/**
	 * Whether initView's first getData also loads banners; the 4-argument constructors set it.
	 */
	private boolean isInitAD = true;
	/**
	 * Set only by the list-size constructor; initView then disables pull-to-load and paints the
	 * list white.
	 */
	private boolean isrecomment = false;
	/**
	 * Home mode: initView adds a popularity/sales/price sort row, and each successful load resizes
	 * the list to its full content height.
	 */
	private boolean ishome = false;
	/**
	 * Sort-tab buttons scroll long labels as a marquee when true; otherwise they are cut with an
	 * ellipsis.
	 */
	private boolean isMarquee = true;
	/**
	 * Passed to taskSortgetList; it becomes true whenever a product sort row is built.
	 */
	private boolean isSort = false;
	/**
	 * Sort direction for most requests; the sort tabs pass their own local value instead and leave
	 * this field unchanged.
	 */
	private boolean isDesc = true;

	public TsouListView(Context context) {
		super(context);
		mToastShow = ToastShow.getInstance(context);
	}

	/**
	 * setIntent parses the extras; mIntent is kept because initView reads more extras from it
	 * later.
	 */
	public TsouListView(Context context, Intent intent) {
		super(context);
		setIntent(intent);
		mIntent = intent;
		mToastShow = ToastShow.getInstance(context);
		Utils.isBoth = false;
	}

	/**
	 * listsize goes into the global PageConstant.SIZE, but getData's list callback sets it back to
	 * 12, so the custom size only applies to the first request.
	 */
	public TsouListView(Context context, Intent intent, int listsize, boolean isInitAD) {
		super(context);
		setIntent(intent);
		mIntent = intent;
		mToastShow = ToastShow.getInstance(context);
		Utils.isBoth = false;
		PageConstant.SIZE = listsize;
		this.isInitAD = isInitAD;
		isrecomment = true;
	}

	/**
	 * 菜单频道页面的构造方法
	 * 
	 * @param context
	 * @param intent
	 * @param isHomeChannel
	 * @param HomeChannelBean
	 */
	public TsouListView(Context context, Intent intent, boolean isHomeChannel, ChannelBean HomeChannelBean) {
		// In home-channel mode, initView shows the sons of HomeChannelBean directly and makes no
		// list request.
		super(context);
		setIntent(intent);
		mIntent = intent;
		mToastShow = ToastShow.getInstance(context);
		Utils.isBoth = false;
		this.isHomeChannel = isHomeChannel;
		this.HomeChannelBean = HomeChannelBean;
	}

	public TsouListView(Context context, Intent intent, boolean isInitAD, boolean isHome) {
		super(context);
		setIntent(intent);
		mIntent = intent;
		mToastShow = ToastShow.getInstance(context);
		Utils.isBoth = false;
		this.isInitAD = isInitAD;
		this.ishome = isHome;
	}

	/**
	 * Empties the adapter and requests data again with the field sort direction; the page index
	 * sent is whatever mBaseAdapter reports after clear().
	 */
	public void flushData() {
		mBaseAdapter.clear();
		getData(false, isDesc);
	}

	public ADLayout getADLayout() {
		return mADLayout;
	}

	public BaseAdapter getBaseAdapter() {
		return mBaseAdapter;
	}

	/**
	 * The order of steps matters: the container is inflated first, then the list is configured,
	 * then the banner placement is chosen, then the adapter is created by setAdapter, and only
	 * after that is data requested. The tab and needs listeners that fire during setup find
	 * mBaseAdapter still null, so they only set mType and mExtra, and the final getData uses those
	 * values.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		// The dialog must exist before setAdapter shows it for comment lists and before getData
		// dismisses it.
		initProgress();
		// When the app id is 1599, the TXT type with ID_1100 becomes a WebView page loaded from
		// the ExtraWebUrl extra. The method returns early, so no list, adapter or banner is
		// created for that screen.
		if(TsouConfig.APP_CID.equals("1599")){
			if (TypeConstant.TXT.equals(mType) && TypeConstant.ID_1100.equals(mTypeID)) {
				mContainer = View.inflate(mContext, R.layout.weibo_xml, null);
				mWebView = (WebView) findViewById(R.id.weibo_wv);
				String mUrl = mIntent.getStringExtra("ExtraWebUrl");
				WebSettings webSettings = mWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSavePassword(false);
				webSettings.setAllowFileAccess(true);
				webSettings.setBuiltInZoomControls(false);
				webSettings.setDomStorageEnabled(true);
				webSettings.setGeolocationEnabled(true);
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setWebViewClient(new CallClient(mContext));
				mWebView.loadUrl(mUrl);
				mWebView.requestFocus();
				// Location prompts are granted for the requesting origin without being remembered,
				// and every JavaScript alert, confirm and prompt is cancelled; returning true
				// stops WebView from showing its own dialog.
				mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
						callback.invoke(origin, true, false);
					}

					@Override
					public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
						result.cancel();
						return true;
					}

					@Override
					public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
						result.cancel();
						return true;
					}

					@Override
					public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
						result.cancel();
						return true;
					}
				});

				return;
			}
		}else{
			// For the other apps the same type is shown by starting the activity named by the
			// intent inside the local activity manager and using its decor view as the content.
			// ExtraTitle serves as the activity id, and ExtraTitleBarAble=false is added to the
			// intent.
			if (TypeConstant.TXT.equals(mType) && TypeConstant.ID_1100.equals(mTypeID)) {
				mContainer = getLocalActivityManager().startActivity(mIntent.getStringExtra("ExtraTitle"), mIntent.putExtra("ExtraTitleBarAble", false)).getDecorView();
				return;
			}
		}

		mContainer = inflate(R.layout.list_activity, null);

		mCommentLayout = (LinearLayout) findViewById(R.id.content_comment_layout);
		mSendView = (Button) findViewById(R.id.btn_send);
		mSendView.setOnClickListener(this);
		mCommentsEditText = (EditText) findViewById(R.id.et_comments);
		// Values other than 1 and 0 leave the comment bar as the layout defines it.
		if (isShowKb == 1) {
			mCommentLayout.setVisibility(View.VISIBLE);
		} else if (isShowKb == 0) {
			mCommentLayout.setVisibility(View.GONE);
		}
		// The background is looked up by name. For example, type "news" with type id "3" looks for
		// drawable bg_inbody_news_3. getIdentifier returns 0 when no such drawable exists, and the
		// background is then left unchanged.
		int resid = mContext.getResources().getIdentifier("bg_inbody_" + mType + "_" + mTypeID, "drawable", mContext.getPackageName());
		if (resid != 0) {
			mContainer.setBackgroundResource(resid);
		}
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mHelpView = (TextView) findViewById(R.id.listHelpText);
		mHelpView2 = (TextView) findViewById(R.id.listHelpText2);

		mXListView = (XListView) findViewById(R.id.xListView);
		// The channel-specific rules below run after the type rule, so they can only switch
		// pull-to-load off or remove dividers; none of them turns a feature back on.
		if (HelpClass.isEqual(mChid, "36123")) {
			mXListView.setSelector(android.R.color.transparent);
		}
		ll_adlayout = (LinearLayout) findViewById(R.id.ll_adlayout);
		mXListView.setXListViewListener(this);
		// 禁止显示更多
		if (HelpClass.isEqual(mType, TypeConstant.SHOPPING, TypeConstant.ADDRESS, TypeConstant.ORDER, TypeConstant.ORDERDETIAL)) {
			mXListView.setPullLoadEnable(false);
		} else {
			mXListView.setPullLoadEnable(true);
		}
		if (HelpClass.isEqual(mChid, "58031")) {
			mXListView.setPullLoadEnable(false);
		}
		if (HelpClass.isEqual(mChid, "60163" ,"60530" , "60531" , "60532" , "60533")) {
			mXListView.setPullLoadEnable(false);
			mXListView.setDivider(null);
		}
		if (HelpClass.isEqual(mChid, "60652" , "60654" , "60980" , "68417")) {
			mXListView.setDivider(null);
		}
		// The cart and address lists show the footer bar. In my-address mode the total is hidden
		// and btnOrder becomes a centred "add new address" button; otherwise the button is aligned
		// to the right.
		if (HelpClass.isEqual(mType, TypeConstant.SHOPPING, TypeConstant.ADDRESS)) {
			rlFooter = (RelativeLayout) findViewById(R.id.shopping_footer);
			rlFooter.setVisibility(View.VISIBLE);
			tvTotal = (TextView) findViewById(R.id.tvTotal);
			btnOrder = (Button) findViewById(R.id.btnOrder);
			btnOrder.setOnClickListener(this);

			if (isMyAddress) {
				tvTotal.setVisibility(View.GONE);
				btnOrder.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_address_bt));
				// The height is 60 scaled by the screen width ratio; setTextSize is called twice,
				// and the later value of 16 is the one used.
				btnOrder.getLayoutParams().height = (int) (60.0 * AppStart.scaleRate_W);
				btnOrder.setTextSize(12);
				((RelativeLayout.LayoutParams) (btnOrder.getLayoutParams())).addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout.LayoutParams) (btnOrder.getLayoutParams())).addRule(RelativeLayout.CENTER_HORIZONTAL);
				btnOrder.setText("添加新地址");
				btnOrder.setSingleLine(true);
				btnOrder.setTextSize(16);
			} else {
				((RelativeLayout.LayoutParams) (btnOrder.getLayoutParams())).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
		// Types listed in LISTVIEW_HAS_HEADER_TYPE_ARRAY get a decorative image as the first list
		// header, which shifts every item position by one.
		if(HelpClass.isEqual(mType, TsouConfig.LISTVIEW_HAS_HEADER_TYPE_ARRAY)){
			 ImageView iv = new ImageView(mContext);
			 AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 iv.setLayoutParams(lp);
			 iv.setImageResource(TsouRescourse.drawable.LIST_VIEW_HEAD_BG);
			 mXListView.addHeaderView(iv);
		}
		// The global divider switch comes first; when dividers are on, the per-app rules below can
		// still remove them for some types.
		if (!TsouConfig.LISTVIEW_HAS_DIVIDER) {
			mXListView.setDivider(null);
		} else {
			if (TsouConfig.APP_CID.equals("989") && (TypeConstant.NEWS.equals(mType) || TypeConstant.IMAGE.equals(mType) || TypeConstant.BLOG.equals(mType) || TypeConstant.SHOW.equals(mType) || TypeConstant.COMPANY.equals(mType))) {
				mXListView.setDivider(null);
			}
			if (TsouConfig.APP_CID.equals("1033") && (TypeConstant.NEWS.equals(mType) || TypeConstant.IMAGE.equals(mType) || TypeConstant.BLOG.equals(mType) || TypeConstant.SHOW.equals(mType) || TypeConstant.COMPANY.equals(mType))) {
				mXListView.setDivider(null);
			}
			if (TsouConfig.APP_CID.equals("1032") && (TypeConstant.IMAGE.equals(mType) || TypeConstant.BLOG.equals(mType) || TypeConstant.SHOW.equals(mType) || TypeConstant.COMPANY.equals(mType) || TypeConstant.NEEDS.equals(mType))) {
				mXListView.setDivider(null);
			}
			if (TsouConfig.APP_CID.equals("1042") && (TypeConstant.PRODUCT.equals(mType) || TypeConstant.NEWS.equals(mType))) {
				mXListView.setDivider(null);
			}
			if (TsouConfig.APP_CID.equals("1043") && TypeConstant.COMPANY.equals(mType)) {
				mXListView.setDivider(null);
			}
			if (TsouConfig.APP_CID.equals("1061") && TypeConstant.COMPANY.equals(mType)) {
				mXListView.setDivider(null);
			}
			if (TsouConfig.APP_CID.equals("1610") && TypeConstant.PRODUCT.equals(mType)) {
				mXListView.setDivider(null);
			}
			if (TsouConfig.APP_CID.equals("1577") && TypeConstant.IMAGE.equals(mType) && mTypeID.equals("1")) {
				mXListView.setDivider(null);
			}
			
		}
		// When both arrays are set, they are parallel: entry i of
		// LIST_HAS_DIVIDER_TYPE_ARRAY_ARRAY lists the type ids that get the line_a divider for
		// type i. A missing or null entry gives the divider to every type id of that type.
		// Example: types {"news","image"} with ids {{"1","2"}} gives news the divider only for
		// type ids 1 and 2, and gives image the divider for any type id because index 1 lies past
		// the end of the id array.
		if(TsouConfig.LIST_HAS_DIVIDER_TYPE_ARRAY == null || TsouConfig.LIST_HAS_DIVIDER_TYPE_ARRAY_ARRAY == null ){
			if(HelpClass.isEqual(mType, TsouConfig.LIST_HAS_DIVIDER_TYPE_ARRAY)) {
				mXListView.setDivider(mContext.getResources().getDrawable(R.drawable.line_a));
			}
		}else{
			int length = TsouConfig.LIST_HAS_DIVIDER_TYPE_ARRAY.length;
			for (int i = 0; i < length; i++) {
				if (HelpClass.isEqual(mType,TsouConfig.LIST_HAS_DIVIDER_TYPE_ARRAY[i])) {
					if(TsouConfig.LIST_HAS_DIVIDER_TYPE_ARRAY_ARRAY.length > i && TsouConfig.LIST_HAS_DIVIDER_TYPE_ARRAY_ARRAY[i] != null){
						if(HelpClass.isEqual(mTypeID,TsouConfig.LIST_HAS_DIVIDER_TYPE_ARRAY_ARRAY[i])) {
							mXListView.setDivider(mContext.getResources().getDrawable(R.drawable.line_a));
						}
					}else{
						mXListView.setDivider(mContext.getResources().getDrawable(R.drawable.line_a));
					}
				}
			}
				
		}
		
		// The inline search box is decided in layers: first by type and type id, then by the
		// configured type/channel arrays, then by per-app channel lists. Because later rules
		// overwrite earlier ones, the app 1682 rule can turn the box off after an array turned it
		// on.
		boolean isNeedSearch = false;
		if (TypeConstant.SEARCH.equals(mType)) {
			// A search screen shows the box unless its DATA extra is false.
			isNeedSearch = mIntent.getBooleanExtra("DATA", true);
		} else if (TypeConstant.NEWS.equals(mType)) {
			if (HelpClass.isEqual(mTypeID, "100", "8")) {
				isNeedSearch = true;
			}
		} else if (TypeConstant.NEEDS.equals(mType)) {
			if (HelpClass.isEqual(mTypeID, "8")) {
				isNeedSearch = true;
			}
		} else if (TypeConstant.COMPANY.equals(mType)){
			if (HelpClass.isEqual(mTypeID, "8")) {
				isNeedSearch = true;
			}
		} else if (TypeConstant.COMMENT.equals(mType)) {
			if (HelpClass.isEqual(mTypeID, "0", "1")) {
				// Comment lists with type id 0 or 1 get the long-press delete handler.
				mXListView.setOnItemLongClickListener(longCliskListener);
			}
		}
		// Each row is a {type, typeId} pair. While LIST_HAS_SEARCH_IS_TOP_RIGHT is false, a match
		// shows the inline box.
		String[][] searchTypeIdArray = TsouConfig.SEARCH_TYPEID_ARRAY;
		if (searchTypeIdArray != null && TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT == false) {
			for (int i = 0; i < searchTypeIdArray.length; i++) {
				if (mType.equals(searchTypeIdArray[i][0]) && mTypeID.equals(searchTypeIdArray[i][1])) {
					isNeedSearch = true;
				}
			}
		}

		String[] searchchididArray = TsouConfig.SEARCH_CHID_ID_ARRAY;
		if (searchchididArray != null && TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT == false) {
			for (int i = 0; i < searchchididArray.length; i++) {
				if (mChid.equals(searchchididArray[i])) {
					isNeedSearch = true;
				}
			}
		}
		// With the title-bar search option, only needs lists still get the inline box here; other
		// matched types get a search button in setMainRightView instead.
		if (searchTypeIdArray != null && TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT == true) {
			for (int i = 0; i < searchTypeIdArray.length; i++) {
				if (mType.equals(searchTypeIdArray[i][0]) && mTypeID.equals(searchTypeIdArray[i][1])) {
					if(TypeConstant.NEEDS.equals(mType))
						isNeedSearch = true;
				}
			}
		}

		if (searchchididArray != null && TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT == true) {
			for (int i = 0; i < searchchididArray.length; i++) {
				if (mChid.equals(searchchididArray[i])) {
					if(TypeConstant.NEEDS.equals(mType))
						isNeedSearch = true;
				}
			}
		}
		
		if(TsouConfig.APP_CID.equals("1575") && HelpClass.isEqual(mChid, "57458","57459")){
			isNeedSearch = true;
		}
		
		if(TsouConfig.APP_CID.equals("1589") && HelpClass.isEqual(mChid, "58052","58053","58054","58055","58056","58062","58118","58119","58120","58121")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1610") && HelpClass.isEqual(mChid, "58959","58961")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1587") && HelpClass.isEqual(mChid, "57955","57956")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1589") && HelpClass.isEqual(mChid, "58052","58053","58054","58055","58056","58062","58036","58064","58066")){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1648") && HelpClass.isEqual(mChid, "60655","60656","60657","60658")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1648") && HelpClass.isEqual(mChid, "60541","60543")){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1682") && HelpClass.isEqual(mChid, "62462","62463","62464","62465","62456","62457", "62466")){
			isNeedSearch = false;
		}
		if(TsouConfig.APP_CID.equals("1682") && HelpClass.isEqual(mType, TypeConstant.PRODUCT)){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1690") && HelpClass.isEqual(mChid, "62789","62790","62791","62792")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("2271") && HelpClass.isEqual(mChid, "90709","90710","90715")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1690") && HelpClass.isEqual(mType, TypeConstant.PRODUCT)){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1737") && HelpClass.isEqual(mChid, "65013","65014","65015","65016")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1737") && (HelpClass.isEqual(mChid, "65005","65006") || mType.equals(TypeConstant.PRODUCT))){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1798") && 
		(HelpClass.isEqual(mChid, "67739","67740")
				||HelpClass.isEqual(mChid, "67749","67750","67751","67752") || HelpClass.isEqual(mType, TypeConstant.PRODUCT))){
			isNeedSearch = true; 
		}
		if(TsouConfig.APP_CID.equals("1798") && HelpClass.isEqual(mType, TypeConstant.PRODUCT, TypeConstant.IMAGE)){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1712") && HelpClass.isEqual(mChid, "63584","63652","63708")){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1712") && HelpClass.isEqual(mChid, "63580")){
			mXListView.setPullLoadEnable(false);
		}
		if(TsouConfig.APP_CID.equals("1736") && 
				(HelpClass.isEqual(mChid, "64895","64896")
						|| HelpClass.isEqual(mChid, "64897", "64898")
						|| HelpClass.isEqual(mType, TypeConstant.PRODUCT))){
			isNeedSearch = true; 
		}
		if(TsouConfig.APP_CID.equals("1736") && HelpClass.isEqual(mChid, "64925")){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1736") && HelpClass.isEqual(mChid, "64936")){
			mXListView.setPullLoadEnable(false);
		}
		if(TsouConfig.APP_CID.equals("1787") && HelpClass.isEqual(mChid, "67181")){
			mXListView.setPullLoadEnable(false);
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1787") && HelpClass.isEqual(mChid, "67190" ,"67214")){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1738") && HelpClass.isEqual(mChid, "65050","65051","65052","65053")){
			isNeedSearch = true; 
		}
		if(TsouConfig.APP_CID.equals("1738") && HelpClass.isEqual(mChid, "65076","65095","65096")){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1786") &&
				(HelpClass.isEqual(mChid, "67171","67172","67173","67174","67175","67176")
						|| HelpClass.isEqual(mChid, "67152", "67153","67154","67155"))){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1832") &&
				HelpClass.isEqual(mChid, "69167","69168")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1952") &&
				HelpClass.isEqual(mChid, "74592","74593","74594","74595")){
			isNeedSearch = true;
		}
		if(TsouConfig.APP_CID.equals("1832") && HelpClass.isEqual(mType,TypeConstant.PRODUCT)){
			mXListView.setDivider(null);
		}
		if(TsouConfig.APP_CID.equals("1869") && HelpClass.isEqual(mType,TypeConstant.PRODUCT,TypeConstant.SHOW)){
			mXListView.setDivider(null);
		}
		
		// The recommendation variant is a fixed, short list: it has no load-more footer and a
		// white background.
		if (isrecomment) {
			mXListView.setPullLoadEnable(false);
			mXListView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		// App 958 never shows the inline box, and app 904 hides it for two channels.
		if (isNeedSearch) {
			if (TsouConfig.APP_CID.equals("904")) {
				//此APP不显示部分频道
				if (!HelpClass.isEqual(mChid, "31712", "31713")) {
					initSearchView().setVisibility(View.VISIBLE);
				}
			} else if (!TsouConfig.APP_CID.equals("958")) {
				initSearchView().setVisibility(View.VISIBLE);
			}
		}
		// The needs radio group filters by needs category only when categories are not split into
		// separate channels.
		if (TypeConstant.NEEDS.equals(mType) && !TsouConfig.NEEDS_SEPARATE) {
			initNeedsView();
		}
		if (TsouConfig.CHANNEL_HAS_NEEDS_FENLEI && TypeConstant.NEEDS.equals(mType)) {
			initFenLeiView(TsouConfig.CHANNEL_NEEDS_FENLEI, TypeConstant.NEEDS);
		}
		// Tags 4, 2 and 3 map to the "click", "sale" and "price" sort keys in initFenLeiView; the
		// labels read popularity, sales and price.
		if(ishome){
			isSort = true;
			initFenLeiView(new String[][] { { "人气", "4" }, { "销量", "2" }, { "价格", "3" } }, TypeConstant.PRODUCT);
		}
		if (TsouConfig.CHANNEL_HAS_PRODUCT_FENLEI && TypeConstant.PRODUCT.equals(mType)) {
			isSort = true;
			initFenLeiView(TsouConfig.CHANNEL_PRODUCT_FENLEI, TypeConstant.PRODUCT);
		}
		// For apps 2289 and 2361 the order header becomes a list footer under a separate header
		// block, and the bottom bar shows the total with an action button. Other apps only add the
		// header, and their actions come from the title-bar button.
		if (TypeConstant.ORDERDETIAL.equals(mType)) {
			if (HelpClass.isEqual(TsouConfig.APP_CID, "2289", "2361")) {
				View headerBlock = LayoutInflater.from(this.getContext()).inflate(R.layout.block_product_order_details_header_other, null);
				View view = initOrderDetialHeader();
				mXListView.addFooterView(view);
				mXListView.addHeaderView(headerBlock);
				rlFooter = (RelativeLayout) findViewById(R.id.shopping_footer);
				rlFooter.setVisibility(View.VISIBLE);
				tvTotal = (TextView) findViewById(R.id.tvTotal);
				btnOrder = (Button) findViewById(R.id.btnOrder);
				findViewById(R.id.tvSendPrice).setVisibility(View.VISIBLE);
				btnOrder.setOnClickListener(this);
				tvTotal.setText(mContext.getString(R.string.total) + orderBean.price);// 订单总价
				if (HelpClass.isEqual(TsouConfig.APP_CID, "2361")) {
					rlFooter.setBackgroundColor(Color.TRANSPARENT);
					tvTotal.setVisibility(View.GONE);
					findViewById(R.id.tvSendPrice).setVisibility(View.GONE);
					((RelativeLayout.LayoutParams) (btnOrder.getLayoutParams())).addRule(RelativeLayout.CENTER_IN_PARENT);
				}else{
					((RelativeLayout.LayoutParams) (btnOrder.getLayoutParams())).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				String sendStatus = orderBean.getSendStatus();// 发货状态
				String payStatus = orderBean.getPayStatus();// 支付状态

				// Payment status is checked before delivery status. An unpaid order offers "pay".
				// A paid order with send status "1" offers "confirm receipt", and one with send
				// status "11" offers "return". Any other state hides the button.
				if (payStatus.equals("0"))// 未支付
				{
					btnOrder.setText(R.string.pay);
				} else if (sendStatus.equals("1"))// 已发货
				{
					btnOrder.setText("确认收货");
				} else if (sendStatus.equals("11")) {
					btnOrder.setText("退回");
				} else {
					btnOrder.setVisibility(View.GONE);
				}
			} else {
				View view = initOrderDetialHeader();
				mXListView.addHeaderView(view);
			}
		}

		// Banner and banner-item layouts are chosen by name from type and type id; either id is 0
		// when no layout with that name exists.
		int resId = mContext.getResources().getIdentifier("ad_gallery_" + mType + "_" + mTypeID, "layout", mContext.getPackageName());
		int resId_in = mContext.getResources().getIdentifier("banner_list_item_" + mType + "_" + mTypeID, "layout", mContext.getPackageName());
		mADLayout = new ADLayout(mContext, resId, resId_in);
		mADLayout.setIsSetWidth(false);
		mADLayout.openAutoScroll();
		//无小圆点
		if (HelpClass.isEqual(mChid, "64985","79115","79120", "80554","80559", "84196", "84163", "84168")) {
			mADLayout.hidePoint();
		}
		// This matches channel 68464 only when the app id is 1814 or 68469.
		if (HelpClass.isEqual(mChid, "68464") && HelpClass.isEqual(TsouConfig.APP_CID, "1814", "68469")) {
			mADLayout.hidePoint();
		}
		if (TsouConfig.LIST_AD_NO_POINT_CHIDID != null && TsouConfig.LIST_AD_NO_POINT_CHIDID.length > 0) {
			for (int i = 0; i < TsouConfig.LIST_AD_NO_POINT_CHIDID.length; i++) {
				if (mChid.equals(TsouConfig.LIST_AD_NO_POINT_CHIDID[i])) {
					mADLayout.hidePoint();
					break;
				}
			}
		}
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Indicator dot drawables bg_roll2_<type>_<typeid> and bg_roll_<type>_<typeid> are used. A
		// few channels use the same names with a trailing "1". They are applied only when both
		// drawables are found.
		int selected = mContext.getResources().getIdentifier("bg_roll2_" + mType + "_" + mTypeID, "drawable", mContext.getPackageName());
		int unSelected = mContext.getResources().getIdentifier("bg_roll_" + mType + "_" + mTypeID, "drawable", mContext.getPackageName());
		if (HelpClass.isEqual(mChid, "60670","65069")) {
			selected = mContext.getResources().getIdentifier("bg_roll2_" + mType + "_" + mTypeID+"1", "drawable", mContext.getPackageName());
			unSelected = mContext.getResources().getIdentifier("bg_roll_" + mType + "_" + mTypeID+"1", "drawable", mContext.getPackageName());
		}
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1712") && HelpClass.isEqual(mChid, "63645")) {
			selected = mContext.getResources().getIdentifier("bg_roll2_" + mType + "_" + mTypeID+"1", "drawable", mContext.getPackageName());
			unSelected = mContext.getResources().getIdentifier("bg_roll_" + mType + "_" + mTypeID+"1", "drawable", mContext.getPackageName());
		}
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1736") && HelpClass.isEqual(mChid, "64910")) {
			selected = mContext.getResources().getIdentifier("bg_roll2_" + mType + "_" + mTypeID+"1", "drawable", mContext.getPackageName());
			unSelected = mContext.getResources().getIdentifier("bg_roll_" + mType + "_" + mTypeID+"1", "drawable", mContext.getPackageName());
		}
		if (selected != 0 && unSelected != 0) {
			mADLayout.setSelectRescource(selected, unSelected);
		}
		mADLayout.setLayoutParams(p);
		mADLayout.setVisibility(View.GONE);
		// For app 904 or screens with a search box, the banner sits in a fixed area above the
		// list; otherwise it is a list header and scrolls with the rows, which adds one to the
		// header count used by item clicks.
		if (HelpClass.isEqual(TsouConfig.APP_CID, "904")) {
			ll_adlayout.addView(mADLayout);
		} else if (isNeedSearch) {
			ll_adlayout.addView(mADLayout);
		} else {
			mXListView.addHeaderView(mADLayout);
		}

		// setAdapter creates the adapter by reflection; an exception here is only printed, so
		// mBaseAdapter can still be null afterwards.
		try {
			setAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (HelpClass.isEqual(mChid, "107770","107816")) {// 区块的分割线
			LinearLayout ll = new LinearLayout(mContext);
			ll.setBackgroundColor(Color.parseColor("#dddfe2"));
			ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(20.0 * AppStart.scaleRate_W)));
			mXListView.addFooterView(ll);
		}

		// A home channel skips the network request: it flips the switcher from its loading child
		// to the list and shows the channel's sons.
		if (!isHomeChannel) {
			getData(isInitAD, isDesc);
		} else {
			if (mViewSwitcher.getDisplayedChild() == 0) {
				mViewSwitcher.showNext();
			}
			if(HomeChannelBean != null){
				mBaseAdapter.refresh(HomeChannelBean.getSon());
			}
		}
	}

	/**
	 * Passing false asks the list's parent not to intercept touch events, so the list keeps its
	 * own scrolling inside a scrolling parent.
	 */
	private void setParentScrollAble(boolean flag) {
		mXListView.getParent().requestDisallowInterceptTouchEvent(!flag);
	}

	/**
	 * Fills the header from orderBean straight away and then loads the delivery address in the
	 * background using orderBean.getAddr() as the id. orderBean must already be set by setIntent.
	 */
	private View initOrderDetialHeader() {
		View headerBlock = LayoutInflater.from(this.getContext()).inflate(R.layout.block_product_order_details_header, null);
		mTvOrderNum = (TextView) headerBlock.findViewById(R.id.orderNum);
		mTvOrderTime = (TextView) headerBlock.findViewById(R.id.orderTime);
		mTvTotalCost = (TextView) headerBlock.findViewById(R.id.totalCost);
		mTvNum = (TextView) headerBlock.findViewById(R.id.num);
		mTvPayStatus = (TextView) headerBlock.findViewById(R.id.payStatus);
		mTvPayAccount = (TextView) headerBlock.findViewById(R.id.payAccount);
		mTvOrderStatus = (TextView) headerBlock.findViewById(R.id.orderStatus);
		mTvPayTime = (TextView) headerBlock.findViewById(R.id.payTime);

		mTvName = (TextView) headerBlock.findViewById(R.id.name);
		mTvPhone = (TextView) headerBlock.findViewById(R.id.phone);
		mTvPostcode = (TextView) headerBlock.findViewById(R.id.postcode);
		mTvAddress = (TextView) headerBlock.findViewById(R.id.address);

		mTvOrderNum.setText(orderBean.getOrdernum());
		// Keeps the first 16 characters of the registration time; substring throws if the value is
		// shorter than that.
		String date = orderBean.getRegtime().substring(0, 16);
		mTvOrderTime.setText(date);
		mTvTotalCost.setText(orderBean.getPrice());
		mTvNum.setText(orderBean.getNum());
		mTvPayStatus.setText(orderBean.getPayStatusString());
		mTvOrderStatus.setText(orderBean.getSendStatusString());
		mTvPayAccount.setText(orderBean.getPayInfo());
		mTvPayTime.setText(orderBean.getPayTime());

		// Returns 1 only when a non-empty answer other than "[]" parses as an AddressBean; null,
		// empty, "[]" and any exception give 0, and the address labels then keep their layout
		// text.
		new AsyncTask<String, Void, Integer>() {
			@SuppressLint("NewApi")
			@Override
			protected Integer doInBackground(String... params) {
				String id = params[0];
				// The relative endpoint looks like "Address_Json?id=<id>" and is passed to
				// Protocol.getJsonData.
				String httpUrl = "Address_Json" + "?" + "id=" + id;
				Type listType = new TypeToken<AddressBean>() {
				}.getType();
				Gson gson = new Gson();
				try {
					String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
					if (JSONString == null) {
						return 0;
					}
					if (JSONString.isEmpty() || JSONString.equals("[]")) {
						return 0;
					}
					addressBean = gson.fromJson(JSONString, listType);
					return 1;
				} catch (Exception e) {
					return 0;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 1) {
					mTvName.setText(addressBean.getRealname());
					mTvPhone.setText(addressBean.getTel());
					mTvPostcode.setText(addressBean.getPostcode());
					mTvAddress.setText(addressBean.getAddress());
				}
			}
		}.execute(orderBean.getAddr());
		return headerBlock;
	}

	/**
	 * Each radio button gets its index as its id, so doSearch's check(-1) clears the selection.
	 * Checking a button switches the query back to the needs type, with the button's tag as
	 * mExtra.
	 */
	private void initNeedsView() {
		mNeedsView = findViewById(R.id.needs_view);
		mNeedsView.setVisibility(View.VISIBLE);
		RadioGroup rg = (RadioGroup) mNeedsView;
		for (int i = 0; i < rg.getChildCount(); i++) {
			View v = rg.getChildAt(i);
			if (v instanceof RadioButton) {
				RadioButton rb = (RadioButton) v;
				rb.setId(i);
				rb.setTextColor(mContext.getResources().getColorStateList(R.color.needs_radio_button_color));
				rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Nothing reloads while mBaseAdapter is null, which is the case during
						// initView; then checking the first button only sets mType and mExtra for
						// the first getData.
						if (isChecked) {
							mType = TypeConstant.NEEDS;
							mExtra = buttonView.getTag().toString();
							if (mBaseAdapter instanceof NeedsAdapter) {
								((NeedsAdapter) mBaseAdapter).setNeedsType(mExtra);
							}
							if (null != mBaseAdapter) {
								mBaseAdapter.clear();
								if (mSearchView != null) {
									mSearchView.setText("");
								}
								getData(false, isDesc);
							}
						}
					}
				});
				// Checking the first button runs the listener immediately, so mExtra holds that
				// button's tag before any data is requested.
				if (i == 0) {
					rb.setChecked(true);
				}

			}
		}
	}

	/**
	 * Builds a row of equally wide tabs from {label, tag} pairs and checks the first one. For
	 * example, a 720-pixel screen with three titles gives buttons 240 pixels wide. A null titles
	 * array builds nothing.
	 */
	private void initFenLeiView(String[][] titles, final String type) {
		if (titles != null) {
			mFenLeiView = findViewById(R.id.fenlei_view);
			mFenLeiView.setVisibility(View.VISIBLE);
			RadioGroup rg = (RadioGroup) mFenLeiView.findViewById(R.id.radioGroup);
			mSingleCloumnWidth = StaticConstant.sWidth / titles.length;

			for (int i = 0; i < titles.length; i++) {
				// This first plain button is discarded when marquee mode replaces it with a
				// subclass that always reports focus.
				RadioButton button = new RadioButton(getContext());
				if (isMarquee) {
					button = new RadioButton(getContext()) {
						@Override
						public boolean isFocused() {
							return true;// 始终视为获得焦点，使跑马灯滚动
						}
					};
					button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					button.setMarqueeRepeatLimit(1);
					button.setHorizontallyScrolling(true);
					button.setFocusable(true);
				} else {
					button.setEllipsize(TextUtils.TruncateAt.END);
				}
				button.setText(titles[i][0]);
				RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) button.getLayoutParams();
				if (lp == null) {
					lp = new RadioGroup.LayoutParams(mSingleCloumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					button.setLayoutParams(lp);
				} else {
					lp.width = mSingleCloumnWidth;
				}
				if (i == 0){
					button.setBackgroundResource(R.drawable.bt_week_fenlei_left);
				}else if (i == titles.length - 1)
					button.setBackgroundResource(R.drawable.bt_week_fenlei_right);
				else
					button.setBackgroundResource(R.drawable.bt_week_fenlei_center);
				
				// An empty BitmapDrawable as the button drawable hides the radio circle, so only
				// the background shows the selection.
				button.setButtonDrawable(new BitmapDrawable());

				button.setGravity(Gravity.CENTER);
				button.setTag(titles[i][1]);
				button.setSingleLine();
				if (HelpClass.isEqual(TsouConfig.APP_CID, "2289")) {
					button.setTextColor(mContext.getResources().getColorStateList(R.color.menuview_menu_fenlei_color));
				} else {
					button.setTextColor(mContext.getResources().getColorStateList(R.color.menuview_menu_color));
				}
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// This local value shadows the field, so tab reloads sort descending
							// except for price in app 2499. The field keeps its value, and
							// onLoadMore repeats the app 2499 price case itself.
							boolean isDesc = true;
							if (TypeConstant.NEEDS.equals(type)) {
								mType = TypeConstant.NEEDS;
								// For needs, the tag is appended to the type id; for example, type
								// id "8" with tag "2" gives mExtra "82".
								mExtra = mTypeID + buttonView.getTag().toString();
								if (mBaseAdapter instanceof NeedsAdapter) {
									((NeedsAdapter) mBaseAdapter).setNeedsType(mExtra);
								}
							} else if (TypeConstant.PRODUCT.equals(type)) {
								mType = TypeConstant.PRODUCT;
								String tag = buttonView.getTag().toString();
								// Tag "1" clears the sort key, "2" gives "sale", "3" gives "price"
								// and "4" gives "click"; any other tag leaves mExtra unchanged.
								if ("1".equals(tag)) {
									mExtra = "";
								}else if("2".equals(tag)){
									mExtra = "sale";
								}else if("3".equals(tag)){
									if (HelpClass.isEqual(TsouConfig.APP_CID, "2499")) {
										isDesc = false;
									}
									mExtra = "price";
								} else if ("4".equals(tag)) {
									mExtra = "click";
								}
							}
							if (null != mBaseAdapter) {
								mBaseAdapter.clear();
								if (mSearchView != null) {
									mSearchView.setText("");
								}
								getData(false, isDesc);
							}
						}
					}
				});
				rg.addView(button);
			}

			// performClick checks the first tab and runs its listener, which sets the initial
			// mType and mExtra.
			rg.getChildAt(0).performClick();
		}
	}

	/**
	 * Wires the inline search box and returns its container for the caller to show.
	 * setMainRightView can call it again, which just sets the same listeners once more.
	 */
	private View initSearchView() {
		View searchView = findViewById(R.id.search_view);
		mSearchView = (EditText) searchView.findViewById(R.id.search_EditText);
		Button search_part = (Button) searchView.findViewById(R.id.search_part);

		if (TsouConfig.APP_CID.equals("1736") && HelpClass.isEqual(mType, TypeConstant.PRODUCT)) {
			mSearchView.setHint("请输入产品名称");
		}
		// For app 2394 menu lists, a non-empty keyword opens SettingSearchListActivity with the
		// type, channel and keyword instead of filtering this list. An empty keyword does nothing.
		if (TsouConfig.APP_CID.equals("2394") && HelpClass.isEqual(mType, TypeConstant.MENU)) {
			mSearchView.setHint("请输入特产名称");
			mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						String str = "";
						if (null != v) {
							str = v.getText().toString().trim();
						}
						if(!TextUtils.isEmpty(str)){
							Intent intent = new Intent(mContext,SettingSearchListActivity.class);
							TsouConfig.IS_MENU_SEARCH_ALL = false;
							StaticConstant.searchType = TypeConstant.NEWS;
							intent.putExtra("ExtraType",mType);
							intent.putExtra("ExtraChid", mChid);
							intent.putExtra("Extra", str);
							mContext.startActivity(intent);
						}
					}
					// Every editor action is consumed, including ones that are not a search or
					// Enter release.
					return true;
				}
			});
		}else{
			mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						String str = "";
						if (null != v) {
							str = v.getText().toString().trim();
						}
						doSearch(str);
					}
					return true;
				}
			});
		}
		// The search button reads the keyword from the edit box and searches even when it is
		// empty.
		search_part.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = "";
				if (null != v) {
					str = mSearchView.getText().toString().trim();
				}
				doSearch(str);
			}
		});

		return searchView;
	}

	/**
	 * Turns the list into a search over the original type and reloads from scratch, or runs a
	 * location-based search when IS_MAP_SEARCH is on.
	 */
	private void doSearch(String str) {
		if (mNeedsView != null) {
			((RadioGroup) mNeedsView).check(-1);
		}
		// mExtra carries the keyword and the original type together; for example, "tea" on a news
		// list gives "tea||news", which setAdapter splits on the double bar.
		mExtra = str + "||" + mOrignalType;
		mBaseAdapter.clear();
		mType = TypeConstant.SEARCH;
		TsouConfig.IS_MENU_SEARCH_ALL = false;
		// The map search sends "1000", the current latitude, the current longitude and the
		// keyword, and hands its result to setDataSource.
		if (TsouConfig.IS_MAP_SEARCH) {
			new MapSearchTask().execute("1000", String.valueOf(StaticConstant.latitude), String.valueOf(StaticConstant.longitude), str);
		} else {
			getData(false, isDesc);
		}
	}

	/**
	 * Receives each finished page. On SUCCESS with rows, it shows the list, applies mode-specific
	 * footer or description work and the needs filters, then adds the rows. EMPTY and ERROR show
	 * the empty message and end load-more. FAILED makes the help text a retry button, except on
	 * search screens, which show the empty message.
	 */
	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		if (result.type == AsyncResult.ResultType.SUCCESS) {
			if (result.list != null && result.list.size() > 0) {
				// Child 0 of the switcher is the loading view and child 1 is the list; showNext is
				// only called while the loading view is showing.
				if (mViewSwitcher.getDisplayedChild() == 0) {
					mViewSwitcher.showNext();
				}
				if (TypeConstant.SHOPPING.equals(mType)) {
					rlFooter.setVisibility(View.VISIBLE);
				} else if (TypeConstant.ADDRESS.equals(mType)) {
					rlFooter.setVisibility(View.VISIBLE);
					if (!isMyAddress) {
						tvTotal.setText("选择完地址后点击下定单");
					}
				}else if (TypeConstant.ORDERDETIAL.equals(mType)) {
					// Each order-detail page appends its item titles to Des, which the payment
					// call later uses as the description.
					for(TsouBean bean : result.list){
						Des.append(bean.getTitle()+"  ");
					}
				}
				if (HelpClass.isEqual(mOrignalType, TypeConstant.NEEDS) && TsouConfig.NEEDS_SEPARATE) {// 只保留类型与当前类型一致的结果
					List data = new ArrayList<TsouBean>();
					for (TsouBean bean : result.list) {
						if (HelpClass.isEqual(((NeedsBean) bean).getType(), mTypeID)) {
							data.add(bean);
						}
					}
					// When the filter removes every row, the empty message is shown and the method
					// returns before the adapter is refreshed.
					if (data.size() == 0) {
						mProgressBar.setVisibility(View.GONE);
						mHelpView.setText(R.string.data_load_empty);
						new NetworkCheck(mContext);
						mHelpView.setOnClickListener(null);
						mXListView.stopLoadMoreEnd();

						if (HelpClass.isEqual(mType, TypeConstant.SHOPPING, TypeConstant.ADDRESS)) {
							rlFooter.setVisibility(View.GONE);
						}
						return;
					} else {
						result.list = data;
					}
				}
				if (HelpClass.isEqual(mOrignalType, TypeConstant.NEEDS) && ismyneedsdata == true) {// 只保留当前用户发布的数据
					List data = new ArrayList<TsouBean>();
					for (TsouBean bean : result.list) {
						if (HelpClass.isEqual(((NeedsBean) bean).getUid(), AppShareData.userId)) {
							data.add(bean);
						}
					}
					if (data.size() == 0) {
						mProgressBar.setVisibility(View.GONE);
						mHelpView.setText(R.string.data_load_empty);
						new NetworkCheck(mContext);
						mHelpView.setOnClickListener(null);
						mXListView.stopLoadMoreEnd();
						if (HelpClass.isEqual(mType, TypeConstant.SHOPPING, TypeConstant.ADDRESS)) {
							rlFooter.setVisibility(View.GONE);
						}
						return;
					} else {
						result.list = data;
					}
				}
				// refresh receives only the rows that passed both needs filters.
				mBaseAdapter.refresh(result.list);
				mXListView.stopLoadMore();
			}
			// In home mode the list is re-measured after every successful page, even an empty one.
			if(ishome){
				setListViewHeightBasedOnChildren(mXListView);
			}
		} else if (result.type == AsyncResult.ResultType.EMPTY || result.type == AsyncResult.ResultType.ERROR) {
			// The loading spinner is hidden and the empty text is shown in its place;
			// stopLoadMoreEnd tells the list no further page follows.
			mProgressBar.setVisibility(View.GONE);
			mHelpView.setText(R.string.data_load_empty);
			new NetworkCheck(mContext);
			mHelpView.setOnClickListener(null);
			mXListView.stopLoadMoreEnd();
			// My addresses keep their footer: its button adds the first address.
			if (HelpClass.isEqual(mType, TypeConstant.SHOPPING, TypeConstant.ADDRESS) && !isMyAddress) {
				rlFooter.setVisibility(View.GONE);
			}
			// A comment list still switches to the list view when it is empty, so the comment bar
			// stays usable; the second empty label appears only when XListView.isShowToast is
			// true.
			if (TypeConstant.COMMENT.equals(mType)) {
				if (mViewSwitcher.getDisplayedChild() == 0) {
					mViewSwitcher.showNext();
				}
				if(XListView.isShowToast == true){
					mHelpView2.setVisibility(View.VISIBLE);
					mHelpView2.setText(R.string.data_load_empty);
				}
			}
		} else if (result.type == AsyncResult.ResultType.FAILED) {
			mProgressBar.setVisibility(View.GONE);
			if (TypeConstant.SEARCH.equals(mType)) {
				mHelpView.setText(R.string.data_load_empty);
				mXListView.stopLoadMore();
				return;
			} else {
				mHelpView.setText(R.string.data_load_try);
				new NetworkCheck(mContext);
				// Making the help text clickable routes the next tap to the listHelpText branch of
				// onClick, which retries the load.
				mHelpView.setOnClickListener(this);
				mXListView.stopLoadMore();
				if (HelpClass.isEqual(mType, TypeConstant.SHOPPING, TypeConstant.ADDRESS)) {
					rlFooter.setVisibility(View.GONE);
				}
			}
		}
		isLoadData = false;
	}

	/**
	 * Marks a request as running, loads banners on request for types other than search, comment,
	 * share, shopping, order, address and order detail, and then fetches either the channel tree
	 * (menu type) or a sorted page.
	 */
	private void getData(boolean isInitAD, boolean isDesc) {
		isLoadData = true;
		if (isInitAD == true && HelpClass.isNotEquals(mType, TypeConstant.SEARCH, TypeConstant.COMMENT, TypeConstant.SHARE, TypeConstant.SHOPPING, TypeConstant.ORDER,
				TypeConstant.ADDRESS, TypeConstant.ORDERDETIAL)) {
			mCommonAsyncTask.taskInitAD(false, mADLayout, mChid, null);
		}
		if (mType.equals(TypeConstant.MENU)) {
			mCommonAsyncTask.taskInitChannel(ServersPort.getInstance().Channel_List(mChid), new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {
				@Override
				public void onResult(AsyncResult.ResultType status, AsyncResult<ChannelBean> result, Async.LoadedFrom loadedFrom) {
					setDataSource(result);
					if (mType.equals("menu") && mTypeID.equals("1") && HelpClass.isEqual(TsouConfig.APP_CID, "85")) {
						mBaseAdapter.clear();
						// For app 85, menu type id 1 shows the sons of the channel at index
						// channelList.size() - 2; for example, five stored channels select index
						// 3.
						mBaseAdapter.refresh(result.list.get(AppShareData.channelList.size() - 2).getSon());
					}
				}
			});
		} else {
			// The page index comes from the adapter, and mExtra carries the tab sort key, the
			// needs category or the search text with the original type.
			mCommonAsyncTask.taskSortgetList(isSort,isDesc,mChid, mType, mTypeID, mExtra, mBaseAdapter.getPageIndex(), new Async.TaskStatusListener<AsyncResult<TsouBean>>() {
				@Override
				public void onResult(AsyncResult.ResultType status, AsyncResult<TsouBean> result, Async.LoadedFrom loadedFrom) {
					// This brings the page size back to 12 after any custom size set by the
					// list-size constructor.
					PageConstant.SIZE = 12;
					setDataSource(result);
					/* 评论名字和头像加载 */
					if (null != result.list && result.list.size() > 0) {
						if (mType.equals("comment")&& !isRefresh) {
							if (mBaseAdapter instanceof CommentsAdapter) {
								nameList = ((CommentsAdapter) mBaseAdapter).getNameList(result.list);
								if (!TsouConfig.APP_CID.equals("205")) {
									((CommentsAdapter) mBaseAdapter).getBmpList(result.list);
								}
							}
						}
					}
				}

			});
			// The dialog is dismissed as soon as the request has been started, not when its result
			// arrives.
			progressDialog.dismiss();
		}
	}

	/**
	 * Maps mType to the adapter class from TsouConfig, builds it through its Context constructor
	 * and sets columns, type, listeners and click handling. Search is the exception: it builds the
	 * adapter of the type carried in mExtra.
	 */
	private void setAdapter() throws Exception {
		Class<? extends TsouAdapter> clazz = null;
		if (TypeConstant.NEWS.equals(mType)) {
			clazz = TsouConfig.ADAPTER_NEWS;
		} else if (TypeConstant.SEARCH.equals(mType)) {
			if (TsouConfig.IS_MENU_SEARCH_ALL) {
				if (TsouConfig.APP_CID.equals("1529")) {
					clazz = TsouConfig.ADAPTER_SEARCH;
				} else {
					clazz = SearchListAdapter.class;
				}
			} else {
				// Example: mExtra "tea||news" splits into {"tea","news"}. mType is set to "news"
				// so the recursive call builds the news adapter, and then mType is set back to
				// search. The block below then runs a second time with the search type.
				String[] extras = mExtra.split("[|][|]");
				if (extras.length > 1) {
					mType = mOrignalType = extras[1];
					setAdapter();
					mType = TypeConstant.SEARCH;
				} else {
					clazz = TsouConfig.ADAPTER_SEARCH;
				}
			}
		} else if (TypeConstant.SHOW.equals(mType)) {
			clazz = TsouConfig.ADAPTER_SHOW;
		} else if (TypeConstant.BLOG.equals(mType)) {
			clazz = TsouConfig.ADAPTER_BLOG;
		} else if (TypeConstant.COMPANY.equals(mType)) {
			clazz = TsouConfig.ADAPTER_COMPANY;
		} else if (TypeConstant.IMAGE.equals(mType)) {
			clazz = TsouConfig.ADAPTER_IMAGE;
		} else if (TypeConstant.GROUP.equals(mType)) {
			clazz = TsouConfig.ADAPTER_GROUP;
		} else if (TypeConstant.PRODUCT.equals(mType)) {
			clazz = TsouConfig.ADAPTER_PRODUCT;
		} else if (TypeConstant.COMMENT.equals(mType)) {
			clazz = TsouConfig.ADAPTER_COMMENT;
		} else if (TypeConstant.SHARE.equals(mType)) {
			clazz = TsouConfig.ADAPTER_SHARE;
		} else if (TypeConstant.NEEDS.equals(mType)) {
			clazz = TsouConfig.ADAPTER_NEEDS;
		} else if (TypeConstant.SHOPPING.equals(mType)) {
			clazz = TsouConfig.ADAPTER_SHOPPING;
		} else if (TypeConstant.ORDER.equals(mType)) {
			clazz = TsouConfig.ADAPTER_ORDER;
		} else if (TypeConstant.ADDRESS.equals(mType)) {
			clazz = TsouConfig.ADAPTER_ADDRESS;
		} else if (TypeConstant.ORDERDETIAL.equals(mType)) {
			clazz = TsouConfig.ADAPTER_ORDERDETIAL;
		} else if (TypeConstant.TXT.equals(mType)) {
			// TXT lists only map three type ids; any other id leaves clazz null and no adapter is
			// created.
			if (TypeConstant.ID_TOP.equals(mTypeID)) {
				clazz = TsouConfig.ADAPTER_TXT_TOP;
			} else if (TypeConstant.ID_2.equals(mTypeID)) {
				clazz = TsouConfig.ADAPTER_TXT_NEW;
			} else if (TypeConstant.ID_HOT.equals(mTypeID)) {
				clazz = TsouConfig.ADAPTER_TXT_HOT;
			}
		} else if (TypeConstant.MENU.equals(mType)) {
			clazz = TsouConfig.ADAPTER_LISTCOLUMN;
			mXListView.setPullLoadEnable(false);
			mXListView.setFadingEdgeLength(0);
		}else if (HelpClass.isEmpty(mType)) {
			clazz = HomeListAdapter.class;
		}
		if (clazz != null) {
			mBaseAdapter = clazz.getConstructor(Context.class).newInstance(mContext);
			mBaseAdapter.setmXListView(mXListView);
			mBaseAdapter.setHome(ishome);
			// num is the column count given to calc2, 3 by default. The overrides run in order and
			// the last match wins; for example, app 1032 on channel 99246 ends with 2.
			if (TsouConfig.APP_CID.equals("1032")) {
				num = 4;
			}
			if(HelpClass.isEqual(mChid, "85061","85062")){
				num = 4;
			}
			if (HelpClass.isEqual(mChid, "99246")) {
				num = 2;
			}
			if (TsouConfig.APP_CID.equals("2608") && HelpClass.isEqual(mChid, "107805")) {
				num = 3;
			}else if (TsouConfig.APP_CID.equals("2608")) {
				num = 2;
			}
			mBaseAdapter.calc2(mXListView, num);
		}

		if (mBaseAdapter != null) {
			// This is an identity check, true when mType holds the TypeConstant.SEARCH instance
			// itself, as after the recursive call above; the adapter is then told the original
			// type.
			if (mType == TypeConstant.SEARCH && !(HelpClass.isEmpty(mOrignalType))) {
				mBaseAdapter.setType(mOrignalType, mTypeID);
			} else if (HelpClass.isEqual(mChid, "65021","65084")) {
				mBaseAdapter.setType(mType, "2");
			} else if (HelpClass.isEqual(mChid, "67177","94349","94351")) {
				mBaseAdapter.setType(mType, "1");
			} else {
				mBaseAdapter.setType(mType, mTypeID);
			}
			// Needs adapters start on category "1" and are told whether only the user's own posts
			// are shown.
			if (mBaseAdapter instanceof NeedsAdapter) {
				mBaseAdapter.setIsmyneedsdata(ismyneedsdata);
				((NeedsAdapter) mBaseAdapter).setNeedsType("1");
			} else if (mBaseAdapter instanceof ShoppingAdapter) {
				((ShoppingAdapter) mBaseAdapter).setReflushListener(reflushListener);
				if (TypeConstant.SHOPPING.equals(mType)) {// 同 MainShopcartActivity：打开购物车时勾选清空
					MainShopcartActivity.checks = new int[100];
					MainShopcartActivity.array = new int[100];
				}
				if (TypeConstant.ORDERDETIAL.equals(mType)) {
					((ShoppingAdapter) mBaseAdapter).enableEdit(false);
					((ShoppingAdapter) mBaseAdapter).setOrderBean(orderBean);
				}
			} else if (mBaseAdapter instanceof AddressAdapter) {
				((AddressAdapter) mBaseAdapter).setReflushListener(reflushListener);
			} else if (mBaseAdapter instanceof CommentsAdapter) {
				((CommentsAdapter) mBaseAdapter).setListview(mXListView);
			}

			mXListView.setAdapter(mBaseAdapter);
			// Adapters that do not take item clicks get no divider and a neutral selector. Comment
			// lists get their own click handler below, and global search lists get none.
			if (mBaseAdapter.isNeedOnItemClick()) {
				if (!TypeConstant.COMMENT.equals(mType)) {
					// 全部搜索时不设置条目点击
					if (TypeConstant.SEARCH.equals(mType)) {
						if (!TsouConfig.IS_MENU_SEARCH_ALL) {
							mXListView.setOnItemClickListener(this);
						}
					}else{
						if (HelpClass.isEqual(TsouConfig.APP_CID, "1737")&& HelpClass.isEqual(mType, TypeConstant.PRODUCT)&& mTypeID.equals(TypeConstant.ID_0)) {
							Log.i("dong","setOnItemClickListener  null");
							mXListView.setOnItemClickListener(null);
						}else{
							mXListView.setOnItemClickListener(this);
						}
					}

				}
			} else {
				mXListView.setDivider(null);
				mXListView.setSelector(R.drawable.acquiescein);
			}

			// The comment list shows the dialog here, and getData dismisses it. A tap asks for
			// login first; otherwise it prefills the reply box with "@name" for that comment and
			// refuses replies to the user's own comments.
			if (TypeConstant.COMMENT.equals(mType)) {
				progressDialog.show();
				mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!isUserLogin()) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoadOrRegister.class);
							intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
							startActivity(intent);
						} else {
							XListView listView = (XListView) parent;
							int headerCount = listView.getHeaderViewsCount();
							int pos = position - headerCount;
							// The check only logs; the handler goes on using pos.
							if (position < 0 || position >= listView.getCount()) {
								Log.v(TAG, "Invalid position:" + position + " headerCount:" + headerCount);
							}
							CommentsAdapter adapter = (CommentsAdapter) mBaseAdapter;
							MyCommentsBean bean = adapter.getItem(pos);
							if (AppShareData.userId.equals(bean.getUid() + "")) {
								mToastShow.show("对不起，不能回复自己！");
								mCommentsEditText.setText("");
							} else {
								mCommentLayout.setVisibility(View.VISIBLE);
								// Names containing the guest marker "游客" are replaced by the
								// comment's uid in the reply prefix.
								if (nameList.get(pos).contains("游客")) {
									mCommentsEditText.setText("@" + bean.getUid());
								} else {
									mCommentsEditText.setText("@" + nameList.get(pos));
								}

							}
						}
					}
				});
			}
		}
		/* 全站搜索也要记录当前的类型 */
		if (TsouConfig.SEARCH_ALL && AppShareData.isMainSearch && null != AppShareData.currentType) {
			mOrignalType = AppShareData.currentType;
		}
	}

	/**
	 * Reads every extra and turns null type, type id, channel, extra and settings into "". It
	 * keeps the mOrignal* copies so that later search or tab changes can be traced back to the
	 * screen's original query.
	 */
	@Override
	public void setIntent(Intent intent) {
		isShowKb = intent.getIntExtra("isShowKb", 0);
		mID = intent.getStringExtra("mId");
		myType = intent.getStringExtra("mOrginalType");

		mType = intent.getStringExtra("ExtraType");
		mTypeID = intent.getStringExtra("ExtraTypeID");
		mChid = intent.getStringExtra("ExtraChid");
		mExtra = intent.getStringExtra("Extra");
		mHasRight = intent.getBooleanExtra("ExtraHasRight", false);
		isMyAddress = intent.getBooleanExtra("IS_MY_ADDRESS", false);
		mTitle = intent.getStringExtra("ExtraTitle");
		beanTitle = intent.getStringExtra("beanTitle");
		setting_data = intent.getStringExtra("setting");
		ismyneedsdata = intent.getBooleanExtra("IS_MY_NEEDSDATA", false);

		mType = (mType == null) ? "" : mType;
		mOrignalType = mType;
		mTypeID = (mTypeID == null) ? "" : mTypeID;
		mOrignalTypeID = mTypeID;
		mChid = (mChid == null) ? "" : mChid;
		mOrignalChid = mChid;
		mExtra = (mExtra == null) ? "" : mExtra;
		mOrignalExtra = mExtra;
		setting_data = (setting_data == null) ? "" : setting_data;
		// The order bean and the unchecked cart list are only read for the modes that use them.
		if (TypeConstant.ORDERDETIAL.equals(mType)) {
			orderBean = (OrderBean) intent.getSerializableExtra("ExtraContentBean");
		}
		if (TypeConstant.ADDRESS.equals(mType)) {
			uncheckedList = (List<ShoppingBean>) intent.getSerializableExtra("uncheckedList");
		}
		// 区域选择列表数据
		if(HelpClass.isEqual(TsouConfig.APP_CID, "2659") && HelpClass.isEqual(mChid, "110373") ){
			// For app 2659 channel 110373 the area picker list is built from
			// StaticConstant.areabeans and the first area becomes the current one; this expects
			// that list to be non-empty.
			mChannelUtillist = new ArrayList<MyChannelUtil>();
			MyChannelUtil myChannelUtil = new MyChannelUtil();
			myChannelUtil.setmList(StaticConstant.areabeans);
			mChannelUtillist.add(myChannelUtil);
			AppShareData.area = StaticConstant.areabeans.get(0).getArea();
		}
	}

	/**
	 * Configures the title-bar right button, but only when ExtraHasRight was true. The checks run
	 * in sequence and later ones override earlier ones; for example, a blog list hides the button
	 * and then shows it again as "release" for the listed apps or when BLOG_HAS_SEND is set.
	 */
	@Override
	public void setMainRightView(Button btn) {
		super.setMainRightView(btn);
		if (mHasRight) {
			if (TsouConfig.APP_CID.equals("1145")) {
				mMainRightView.setBackgroundResource(0);
				mMainRightView.setOnClickListener(this);
			} else {
				mMainRightView.setOnClickListener(this);
				// On blog lists the button is hidden unless one of the later checks shows it
				// again.
				if (TypeConstant.BLOG.equals(mType)) {
					mMainRightView.setVisibility(View.GONE);
				}
				if (TypeConstant.BLOG.equals(mType)&& HelpClass.isEqual(TsouConfig.APP_CID, "1798","1814","1681","2342")) {
					mMainRightView.setVisibility(View.VISIBLE);
					mMainRightView.setText(R.string.release);
				}
				if (TsouConfig.BLOG_HAS_SEND) {
					mMainRightView.setVisibility(View.VISIBLE);
					mMainRightView.setText(R.string.release);
				}
				if (TypeConstant.BLOG.equals(mType)&& HelpClass.isEqual(mChid, TsouConfig.BLOG_HAS_SEND_CHID)) {
					mMainRightView.setVisibility(View.VISIBLE);
					mMainRightView.setText(R.string.release);
				}
				if (TypeConstant.NEEDS.equals(mType)) {
					mMainRightView.setVisibility(View.VISIBLE);
					if (HelpClass.isEqual(TsouConfig.APP_CID, "1690")) {
						mMainRightView.setBackgroundResource(R.drawable.write);
					} else {
						mMainRightView.setText(R.string.release);
					}
					if (HelpClass.isEqual(TsouConfig.APP_CID, "2360") && ismyneedsdata == true) {
						mMainRightView.setText(R.string.release);
					}else if (HelpClass.isEqual(TsouConfig.APP_CID, "2360")){
						mMainRightView.setVisibility(View.GONE);
					}
				} else if (TypeConstant.SHOPPING.equals(mType)) {
					mMainRightView.setText("订单");
				} else if (TypeConstant.ADDRESS.equals(mType)) {
					mMainRightView.setText(R.string.new_add);
				} else if (TypeConstant.ORDERDETIAL.equals(mType)) {
					String sendStatus = orderBean.getSendStatus();
					if (orderBean.getPayStatus().equals("0")) {// 待支付
						mMainRightView.setText(R.string.pay);
					} else if (sendStatus.equals("1")) {
						// 已发货
						mMainRightView.setText("确认收货");
					} else if (sendStatus.equals("11")) {
						mMainRightView.setText("退回");
					} else {
						mMainRightView.setVisibility(View.GONE);
					}
				}
			}
			// For these apps, and whenever PRODUCT_HAS_RIGHT_SEARCH is on, product lists replace
			// the button with a 50×50 search icon; onClick then opens MainSearchActivity.
			if (HelpClass.isEqual(TsouConfig.APP_CID, "1737", "1814", "1832", "1842", "1866", "1869") && TypeConstant.PRODUCT.equals(mType)) {
				mMainRightView.setBackgroundResource(R.drawable.button_title_search);
				UIResize.setRelativeResizeUINew3(mMainRightView, 50, 50);
				mMainRightView.setOnClickListener(this);
			}
			if(TsouConfig.PRODUCT_HAS_RIGHT_SEARCH && HelpClass.isEqual(mType, TypeConstant.PRODUCT)){
				mMainRightView.setBackgroundResource(R.drawable.button_title_search);
				UIResize.setRelativeResizeUINew3(mMainRightView, 50, 50);
				mMainRightView.setOnClickListener(this);
			}
			
			// With title-bar search, a match in the search arrays shows the inline box for needs
			// lists and a search icon for every other type.
			if(TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT == true){
				String[][] searchTypeIdArray = TsouConfig.SEARCH_TYPEID_ARRAY;
				if(searchTypeIdArray != null){
					for (int i = 0; i < searchTypeIdArray.length; i++) {
						if (mType.equals(searchTypeIdArray[i][0]) && mTypeID.equals(searchTypeIdArray[i][1])) {
							if(TypeConstant.NEEDS.equals(mType))
							{
								initSearchView().setVisibility(View.VISIBLE);
							}else{
								mMainRightView.setBackgroundResource(R.drawable.button_title_search);
								UIResize.setRelativeResizeUINew3(mMainRightView, 50, 50);
								mMainRightView.setOnClickListener(this);
							}
						}	
					}
				}
				
				String[] searchchididArray = TsouConfig.SEARCH_CHID_ID_ARRAY;
				if(searchchididArray != null)
				{
					for (int i = 0; i < searchchididArray.length; i++) {
						if (mChid.equals(searchchididArray[i])) {
							if(TypeConstant.NEEDS.equals(mType)){
								initSearchView().setVisibility(View.VISIBLE);
							}else{
								mMainRightView.setBackgroundResource(R.drawable.button_title_search);
								UIResize.setRelativeResizeUINew3(mMainRightView, 50, 50);
								mMainRightView.setOnClickListener(this);
							}
						}
					}
				}
			}
			
		}
		// The area picker button is set up even when ExtraHasRight is false; it shows the first
		// area title, and its click opens the popup in onClick.
		if(HelpClass.isEqual(TsouConfig.APP_CID, "2659") && HelpClass.isEqual(mChid, "110373") ){
			mMainRightView.setVisibility(View.VISIBLE);
			mMainRightView.setBackgroundResource(R.drawable.text_spiner);
			mMainRightView.setTextColor(mContext.getResources().getColor(R.color.black));
			if(StaticConstant.areabeans != null){
				mMainRightView.setText(StaticConstant.areabeans.get(0).getTitle());
			}
		}
	}

	/**
	 * Only channels 89183 and 89184 use the title-bar search field; its search action runs the
	 * same doSearch as the inline box.
	 */
	@Override
	public void setMainTitleSearchView(EditText et) {
		if (HelpClass.isEqual(mChid, "89183","89184")) {
			et.setVisibility(View.VISIBLE);
			et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						String str = "";
						if (null != v) {
							str = v.getText().toString().trim();
						}
						doSearch(str);
					}
					return true;
				}
			});
		}
	}

	/**
	 * 评论 回复
	 */
	private void comment() {
		// Guests go to the login screen with a back button, and the comment is not sent.
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			content = mCommentsEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content) || content.equals("")) {
				mToastShow.show("请输入回复内容");
			} else {
				// The reply is posted against mID, myType and beanTitle from the intent, with "0"
				// as the first argument.
				mCommonAsyncTask.taskSendReport("0", mID, myType, beanTitle, content, null, new Async.TaskStatusListener<AsyncResult<Integer>>() {
					@Override
					public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t, Async.LoadedFrom loadedFrom) {
						if (status == AsyncResult.ResultType.SUCCESS) {
							mCommentsEditText.setText("");
							mHelpView2.setVisibility(View.GONE);
							mHelpView.setVisibility(View.GONE);
							mCommentsEditText.clearFocus();
							mBaseAdapter.clear();
							// After a successful reply the list is emptied and onLoadMore reloads
							// it, because isLoadData is false once the previous load has finished.
							onLoadMore();
						}
					}
				});
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id: send button, title-bar right button, the right layout,
	 * the help text retry and the footer order button. Each branch then picks an action from
	 * mType.
	 */
	@Override
	public void onClick(View v) {
		String[][] searchTypeIdArray = TsouConfig.SEARCH_TYPEID_ARRAY;
		// The send button normally posts a reply to the whole thread; a long press on a comment
		// swaps this listener for one that replies to that comment.
		if (v.getId() == R.id.btn_send) {
			comment();
		} else if (v.getId() == R.id.main_right_btn) {
			// Blog and needs lists open an editor for a result; onActivityResult reloads the list
			// when it returns.
			if (TypeConstant.BLOG.equals(mType)) {
				Intent intent = new Intent(mContext, EditBBSReport.class);
				intent.putExtra("Extra", EditBBSReport.TASK_BBSREPORT);
				intent.putExtra("ExtraChid", mChid);
				intent.putExtra("ExtraTypeID", mTypeID);
				startActivityForResult(intent, 100);
			} else if (TypeConstant.NEEDS.equals(mType)) {
				Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
				String result;
				if (HelpClass.isEqual(TsouConfig.APP_CID, "2360")) {
					result = mContext.getResources().getString(R.string.release);
				} else if (TsouConfig.NEEDS_SEPARATE) {// 求职招聘分开
					result = "发布信息";
				} else {
					result = "发布信息";
				}
				intent.putExtra("ExtraTitle", result);
				intent.putExtra("ExtraType", mType);
				intent.putExtra("ExtraTypeID", mTypeID);
				intent.putExtra("ExtraChid", mChid);
				startActivityForResult(intent, 1);
			} else if (TypeConstant.SHOPPING.equals(mType)) { // 从购物车页面进入订单页面
				Intent intent = new Intent(mContext, MainOrderActivity.class);
				intent.putExtra("ExtraHasBack", true);
				startActivity(intent);
			} else if (TypeConstant.ADDRESS.equals(mType)) {
				Intent intent = new Intent(mContext, TsouAddressActivity.class);
				intent.putExtra("ExtraTitle", mContext.getString(R.string.new_address));
				if (!HelpClass.isEqual(TsouConfig.APP_CID, "2289")) {
					intent.putExtra("ExtraHasRight", true);
				}
				startActivityForResult(intent, 1);
			} else if (TypeConstant.SEARCH.equals(mType)) {
				// A search screen's right button opens the blog editor for some apps and the needs
				// editor for others. Otherwise it opens the needs editor when the type id matches
				// a needs row of SEARCH_TYPEID_ARRAY, once per matching row.
				if (HelpClass.isEqual(TsouConfig.APP_CID, "1412", "1395","1682")) {
					Intent intent = new Intent(mContext, EditBBSReport.class);
					intent.putExtra("Extra", EditBBSReport.TASK_BBSREPORT);
					intent.putExtra("ExtraChid", mChid);
					startActivityForResult(intent, 100);
				} else if (HelpClass.isEqual(TsouConfig.APP_CID, "1842", "1869", "1888", "1997", "2000", "2148", "2271")) {
					Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
					String result;
					if (TsouConfig.NEEDS_SEPARATE) {
						result = "发布信息";
					} else {
						result = "发布信息";
					}
					intent.putExtra("ExtraTitle", result);
					intent.putExtra("ExtraType", TypeConstant.NEEDS);
					intent.putExtra("ExtraTypeID", mTypeID);
					intent.putExtra("ExtraChid", mChid);
					startActivityForResult(intent, 1);
				} else if (searchTypeIdArray != null && TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT == false) {
					for (int i = 0; i < searchTypeIdArray.length; i++) {
						if (TypeConstant.NEEDS.equals(searchTypeIdArray[i][0]) && mTypeID.equals(searchTypeIdArray[i][1])) {
							Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
							String result;
							if (TsouConfig.NEEDS_SEPARATE) {// 求职招聘分开
								result = "发布信息";
							} else {
								result = "发布信息";
							}
							intent.putExtra("ExtraTitle", result);
							intent.putExtra("ExtraType", TypeConstant.NEEDS);
							intent.putExtra("ExtraTypeID", mTypeID);
							intent.putExtra("ExtraChid", mChid);
							startActivityForResult(intent, 1);

						}
					}
				}
			} else if (TypeConstant.ORDERDETIAL.equals(mType)) {
				// The title-bar action follows the same status order as the footer label: an
				// unpaid order pays, and send status "1" asks for confirmation of receipt.
				String payStatus = orderBean.getPayStatus();// 支付状态
				String sendStatus = orderBean.getSendStatus();
				if (payStatus.equals("0")) {
					// Quick pay uses PayUtils with the app name, the item titles gathered in Des,
					// the order price, the order number and the configured keys. Otherwise the
					// server's Alipay_Send page opens in a WebView, and this screen closes.
					if (TsouConfig.APP_IS_MOBILE_QUICK) {
						PayUtils payUtil = new PayUtils((Activity) mContext);
						payUtil.pay(mContext.getString(R.string.app_name), Des.toString(), orderBean.getPrice(), orderBean.getOrdernum(), TsouConfig.PARTNER, TsouConfig.SELLER,
								TsouConfig.RSA_PRIVATE);
					} else {
						String url = NetworkConstant.sPortServe() + "Alipay_Send?str=" + orderBean.getOrdernum();
						AppShareData.contentSign = TypeConstant.TXT;
						Intent intent = new Intent(mContext,WebViewShow.class);
						intent.putExtra("ExtraWebUrl", url);
						intent.putExtra("ExtraTitle","支付宝");
						mContext.startActivity(intent);
						((Activity)mContext).finish();
					}
				} else if (sendStatus.equals("1")) {
					// Confirming receipt calls Order_Status with the order id. Only an answer of
					// exactly "1" counts as success, which notifies the order list listener and
					// closes the screen.
					AlertDialog.Builder b = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("要确认收货吗？");
					b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							new AsyncTask<String, Void, Integer>() {
								@SuppressLint("NewApi")
								@Override
								protected Integer doInBackground(String... params) {
									String id = params[0];
									String httpUrl = ServersPort.getInstance().Order_Status(id);
									try {
										String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
										if (JSONString == null) {
											return -1;
										}
										if (JSONString.isEmpty() || JSONString.equals("[]")) {
											return -1;
										}
										if (!JSONString.equals("1")) {
											return -1;
										}
										return 1;
									} catch (AppException e) {
										e.printStackTrace();
									}
									return -1;
								}

								@Override
								protected void onPostExecute(Integer result) {
									if (result == 1) {
										mToastShow.show("确认收货成功");
										if (orderReflushListener != null) {
											orderReflushListener.reflush();
										}
										((Activity) mContext).finish();
									}else{
										mToastShow.show("确认收货失败");
									}
								}
							}.execute(orderBean.getId());

						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).show();
				}
			} else if(TypeConstant.PRODUCT.equals(mType)){
				Intent intent = new Intent(mContext,MainSearchActivity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("ExtraChid", this.mChid);
				intent.putExtra("ExtraType", mType);
				startActivity(intent);
			} else if (TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT) {
				Intent intent = new Intent(mContext,MainSearchActivity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("ExtraChid", this.mChid);
				intent.putExtra("ExtraType", mType);
				startActivity(intent);
			}

			// For the area picker channel, each click toggles the popup and `open` records whether
			// it is showing.
			if(HelpClass.isEqual(TsouConfig.APP_CID, "2659") && HelpClass.isEqual(mChid, "110373") ){
				if (open) {
					mPopupWindow.dismiss();
					open = false;
					v.setBackgroundResource(R.drawable.text_spiner);
				} else {
					getPopupWindowInstance();
					mPopupWindow.showAsDropDown(v);
					open = true;
					v.setBackgroundResource(R.drawable.text_spiner);
				}
			}
			
		}else if(v.getId() == R.id.layout_right){
			if (TypeConstant.BLOG.equals(mType)) {
				Intent intent = new Intent(mContext, EditBBSReport.class);
				intent.putExtra("Extra", EditBBSReport.TASK_BBSREPORT);
				intent.putExtra("ExtraChid", mChid);
				startActivityForResult(intent, 100);
			} else if (TypeConstant.NEEDS.equals(mType)) {
				Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
				String result;
				if (TsouConfig.NEEDS_SEPARATE) {// 求职招聘分开
					// When needs are split into separate channels, the editor title is "发布"
					// (release) followed by this list's title.
					result = "发布"+this.mTitle;
				} else {
					result = "发布信息";
				}
				intent.putExtra("ExtraTitle", result);
				intent.putExtra("ExtraType", mType);
				intent.putExtra("ExtraTypeID", mTypeID);
				intent.putExtra("ExtraChid", mChid);
				startActivityForResult(intent, 1);
			} else if (TypeConstant.SHOPPING.equals(mType)) {// 从购物车页面进入订单页面
				Skip skip = new Skip(getContext());
				// 订单
				Intent intent = skip.getListIntent(TypeConstant.ORDER, TypeConstant.ID_0, "", getContext().getString(R.string.order));
				startActivity(intent);

			} else if (TypeConstant.ADDRESS.equals(mType)) {
				Intent intent = new Intent(mContext, TsouAddressActivity.class);
				intent.putExtra("ExtraTitle", mContext.getString(R.string.new_address));
				if (!HelpClass.isEqual(TsouConfig.APP_CID, "2289")) {
					intent.putExtra("ExtraHasRight", true);
				}
				startActivityForResult(intent, 1);
			}else if (TypeConstant.ORDERDETIAL.equals(mType)) {
				String sendStatus = orderBean.getSendStatus();// 发货状态
				if (sendStatus.equals("0")) {
					if (TsouConfig.APP_IS_MOBILE_QUICK) {
						PayUtils payUtil = new PayUtils((Activity) mContext);
						payUtil.pay(mContext.getString(R.string.app_name), Des.toString(), orderBean.getPrice(), orderBean.getOrdernum(), TsouConfig.PARTNER, TsouConfig.SELLER,
								TsouConfig.RSA_PRIVATE);
					} else {
						String url = NetworkConstant.sPortServe() + "Alipay_Send?str=" + orderBean.getOrdernum();
						AppShareData.contentSign = TypeConstant.TXT;
						Intent intent = new Intent(mContext,WebViewShow.class);
						intent.putExtra("ExtraWebUrl", url);
						intent.putExtra("ExtraTitle","支付宝");
						mContext.startActivity(intent);
					}
				} else if (sendStatus.equals("1")) {
					AlertDialog.Builder b = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("要确认收货吗？");
					b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							new AsyncTask<String, Void, Integer>() {
								@SuppressLint("NewApi")
								@Override
								protected Integer doInBackground(String... params) {
									String id = params[0];
									String httpUrl = ServersPort.getInstance().Order_Status(id);
									try {
										String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
										if (JSONString == null) {
											return -1;
										}
										if (JSONString.isEmpty() || JSONString.equals("[]")) {
											return -1;
										}
										if (!JSONString.equals("1")) {
											return -1;
										}
										return 1;
									} catch (AppException e) {
										e.printStackTrace();
									}
									return -1;
								}

								@Override
								protected void onPostExecute(Integer result) {
									if (result == 1) {
										mToastShow.show("确认收货成功");
										if (orderReflushListener != null) {
											orderReflushListener.reflush();
										}
										((Activity) mContext).finish();
									}else{
										mToastShow.show("确认收货失败");
									}
								}
							}.execute(orderBean.getId());

						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).show();
				}
			}
			
			if(HelpClass.isEqual(TsouConfig.APP_CID, "2659") && HelpClass.isEqual(mChid, TsouConfig.HAS_AREA_CHIDID) ){
				if (open) {
					mPopupWindow.dismiss();
					open = false;
					v.setBackgroundResource(R.drawable.text_spiner);
				} else {
					getPopupWindowInstance();
					mPopupWindow.showAsDropDown(v);
					open = true;
					v.setBackgroundResource(R.drawable.text_spiner);
				}
			}

		} else if (v.getId() == R.id.listHelpText) {
			// Retry after a failed load: the loading text and spinner come back and the help text
			// stops taking clicks until the next failure.
			mHelpView.setText(R.string.data_loading);
			mProgressBar.setVisibility(View.VISIBLE);
			getData(false, isDesc);
			mHelpView.setOnClickListener(null);
		} else if (v.getId() == R.id.btnOrder) {
			// Ordering needs a non-empty cart with at least one checked row. The unchecked rows
			// then go to the address list, so they can be removed before the order is created.
			if (TypeConstant.SHOPPING.equals(mType)) {
				if (mBaseAdapter.getCount() <= 0) {
					mToastShow.show("购物车为空");
					return;
				} else {
					CheckedCount();
					if (check == 0) {
						mToastShow.show("您还没有选择任何商品");
						return;
					} else {
						Skip skip = new Skip(mContext);
						Intent intent = skip.getListIntent(TypeConstant.ADDRESS, TypeConstant.ID_0, "", mContext.getString(R.string.address));
						intent.putExtra("ExtraHasRight", true);
						intent.putExtra("uncheckedList", (java.io.Serializable) uncheckedList);
						startActivity(intent);
					}
				}
			} else if (TypeConstant.ADDRESS.equals(mType)) {
				if (isMyAddress) {
					Intent intent = new Intent(mContext, TsouAddressActivity.class);
					intent.putExtra("ExtraTitle", mContext.getString(R.string.new_address));
					if (!HelpClass.isEqual(TsouConfig.APP_CID, "2289")) {
						intent.putExtra("ExtraHasRight", true);
					}

					startActivityForResult(intent, 1);
				} else {
					// On the address list, ordering deletes the unchecked items from the cart
					// first; createOrder runs only after every deletion has succeeded.
					progressDialog.show();
					String addressId = ((AddressAdapter) mBaseAdapter).getCheckedAddressId();
					new do_cartDelAsync().execute(addressId);
				}
			} else if (TypeConstant.ORDERDETIAL.equals(mType)) {
				// The footer action on order detail pays when the send status is "0". For status
				// "1" it confirms receipt without a dialog and without closing the screen.
				String sendStatus = orderBean.getSendStatus();// 发货状态
				if (sendStatus.equals("0")) {
					String url = NetworkConstant.sPortServe() + "Alipay_Send?str=" + orderBean.getOrdernum();
					AppShareData.contentSign = TypeConstant.TXT;
					Intent intent = new Intent(mContext,WebViewShow.class);
					intent.putExtra("ExtraWebUrl", url);
					intent.putExtra("ExtraTitle","支付宝");
					mContext.startActivity(intent);
				} else if (sendStatus.equals("1")) {
					new AsyncTask<String, Void, Integer>() {
						@SuppressLint("NewApi")
						@Override
						protected Integer doInBackground(String... params) {
							String id = params[0];
							String httpUrl = ServersPort.getInstance().Order_Status(id);
							try {
								String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
								if (JSONString == null) {
									return -1;
								}
								if (JSONString.isEmpty() || JSONString.equals("[]")) {
									return -1;
								}
								if (!JSONString.equals("1")) {
									return -1;
								}
								return 1;
							} catch (AppException e) {
								e.printStackTrace();
							}
							return -1;
						}

						@Override
						protected void onPostExecute(Integer result) {
							if (result == 1) {
								mToastShow.show("确认收货成功");
							} else {
								mToastShow.show("确认收货失败");
							}
						}
					}.execute(orderBean.getId());

				}
			}
		}
	}

	/**
	 * Recounts the checked rows and rebuilds the static unchecked list. For example, three rows
	 * with the first and third checked give check 2 and an unchecked list holding only the second
	 * row.
	 */
	public int CheckedCount() {
		check = 0;
		uncheckedList = new ArrayList<ShoppingBean>();
		for (int i = 0; i < mBaseAdapter.getCount(); i++) {
			ShoppingBean data = (ShoppingBean) mBaseAdapter.getItem(i);
			if (data.isIschecked()) {
				check++;
			} else {
				uncheckedList.add(data);
			}

		}
		return check;
	}

	/**
	 * Puts the unchecked items back into the cart after the order exists. It clears
	 * StaticConstant.cartAdd first, and does nothing when there are no unchecked items.
	 */
	private void cart_add() {
		if (uncheckedList != null && uncheckedList.size() > 0) {
			StaticConstant.cartAdd = false;
			for (int i = 0; i < uncheckedList.size(); i++) {

				ShoppingBean bean = uncheckedList.get(i);
				addToCart(bean.getIsGroup(), bean.getProid());
			}
		} else {
			return;
		}
	}

	/**
	 * Deletes each unchecked item from the server cart. The server cart then holds only the
	 * checked items when createOrder sends Order_Add.
	 */
	class do_cartDelAsync extends AsyncTask<String, Void, Integer> {
		String addressId;

		@Override
		protected void onPostExecute(Integer result) {
			ToastShow.getInstance(mContext);
			if (result == 1) {
				// After the deletions succeed, the 100-slot checkbox arrays are reset so the cart
				// screen starts with nothing checked.
				MainShopcartActivity.array = new int[100];
				MainShopcartActivity.checks = new int[100];
				createOrder(addressId);
			} else {
				progressDialog.dismiss();
				mToastShow.show("订单生成失败");
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected Integer doInBackground(String... params) {
			addressId = params[0];
			try {
				// The loop stops at the first item whose answer is not exactly "1", and returns
				// -1; items deleted before that stay deleted.
				for (int i = 0; i < uncheckedList.size(); i++) {// 循环 删除
					ShoppingBean data = uncheckedList.get(i);
					httpUrl = ServersPort.getInstance().Cart_Del(data.getId());
					String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
					if (JSONString == null || JSONString.isEmpty() || JSONString.equals("[]") || !JSONString.equals("1")) {
						return -1;
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
				return -1;
			}
			return 1;
		}
	}

	/**
	 * Creates the order for the chosen address with Order_Add, then re-adds the unchecked items
	 * and opens the order list. Any failure closes the address screen.
	 */
	private void createOrder(String addressId) {
		new AsyncTask<String, Void, Integer>() {
			@SuppressLint("NewApi")
			@Override
			protected Integer doInBackground(String... params) {
				String id = params[0];
				String httpUrl = ServersPort.getInstance().Order_Add(id);
				try {
					String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
					if (JSONString == null) {
						return -1;
					}
					// Unlike the cart and status calls, any non-empty answer other than "[]"
					// counts as success here.
					if (JSONString.isEmpty() || JSONString.equals("[]")) {
						return -1;
					}
					return 1;
				} catch (AppException e) {
					e.printStackTrace();
				}
				return -1;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				progressDialog.dismiss();
				Activity activity = (Activity) mContext;
				if (result != 1) {
					mToastShow.show("订单生成失败");
					activity.finish();
				} else {
					cart_add();
					mToastShow.show("已成功生成一条订单");
					Intent intent = new Intent(mContext, MainOrderActivity.class);
					intent.putExtra("ExtraHasBack", true);
					startActivity(intent);
					activity.finish();// 清掉原来的地址页面，进入到订单中
				}
			}
		}.execute(addressId);
	}

	/**
	 * Called by the list for the next page and by the reply and delete handlers after they empty
	 * the adapter; it does nothing while a load is running.
	 */
	@Override
	public void onLoadMore() {
		if (!isLoadData) {
			// App 2499 keeps the price sort ascending on later pages, matching the direction the
			// price tab used.
			if(HelpClass.isEqual(TsouConfig.APP_CID, "2499") && "price".equals(mExtra)){
				getData(false, false);
			}else{
				getData(false, isDesc);
			}
		}
	}

	/**
	 * Opens the content screen for one of eight content types, passing this list's type id and an
	 * empty extra; any other type opens nothing.
	 */
	private void skip(String chid, String type, TsouBean bean, String uid) {
		Skip skip = new Skip(mContext);
		if (TypeConstant.NEWS.equals(type)) {
			skip.skipToNewsContentActivity(chid, type, mTypeID, "", bean);
		} else if (TypeConstant.NEEDS.equals(type)) {
			skip.skipToNeedsContentActivity(chid, type, mTypeID, "", bean, null, uid);
		} else if (TypeConstant.COMPANY.equals(type)) {
			skip.skipToCompanyContentActivity(chid, type, mTypeID, "", bean, null);
		} else if (TypeConstant.PRODUCT.equals(type)) {
			skip.skipToProductContentActivity(chid, type, mTypeID, "", bean, null);
		} else if (TypeConstant.GROUP.equals(type)) {
			skip.skipToGroupContentActivity(chid, type, mTypeID, "", bean, null);
		} else if (TypeConstant.SHOW.equals(type)) {
			skip.skipToShowContentActivity(chid, type, mTypeID, "", bean, null);
		} else if (TypeConstant.IMAGE.equals(type)) {
			skip.skipToImageContentActivity(chid, type, mTypeID, "", bean, null);
		} else if (TypeConstant.BLOG.equals(type)) {
			skip.skipToBlogContentActivity(chid, type, mTypeID, "", bean, null, "");
		}
	}

	/**
	 * Turns the list position into an adapter index by subtracting the header views (banner,
	 * decorative image, order header) and then routes by mode. Example: with two headers, position
	 * 2 becomes index 0. Positions that fall on a header are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		XListView listView = (XListView) parent;
		int headerCount = listView.getHeaderViewsCount();
		int i = position - headerCount;
		if (i < 0 || i >= listView.getCount()) {
			Log.v(TAG, "Invalid position:" + i + " headerCount:" + headerCount);
			return;
		}
		Adapter adapter = parent.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// The index must also fall inside the adapter's data, which excludes footer rows.
		if (mBaseAdapter != null && mBaseAdapter.getList().size() > i) {
			Skip skip = new Skip(mContext);
			// The branch order matters. Fixed modes come first: my comments, search screens,
			// share, cart or order items, orders, addresses and menus. After those, content types
			// are matched against either mType or mOrignalType, so rows of a list that doSearch
			// switched to search still open with their original type.
			if (TypeConstant.COMMENT.equals(mType) && TypeConstant.ID_0.equals(mTypeID)) { // 我的评论
				MyCommentsBean bean = (MyCommentsBean) mBaseAdapter.getList().get(i);
				String iid = bean.getLinkid();
				String uid = bean.getUid();
				skip(iid, mType, bean, uid);
			} else if (TypeConstant.SEARCH.equals(mOrignalType)) {
				// App 205 search results open through the generic content route as news.
				if(HelpClass.isEqual(TsouConfig.APP_CID, "205")){
					skip.skipToContentActivity(TypeConstant.NEWS, mTypeID, mBaseAdapter.getItem(i));
				}else{
					String chid = mBaseAdapter.getItem(i).getIid();
					skip.skipToNewsContentActivity(chid, mBaseAdapter.getItem(i).getType(), mTypeID, mExtra, mBaseAdapter.getItem(i));
				}
			} else if (TypeConstant.SHARE.equals(mOrignalType)) {
				skip.skipToContentActivity(mBaseAdapter.getItem(i).getType(), mTypeID, mBaseAdapter.getItem(i));
			} else if (TypeConstant.SHOPPING.equals(mOrignalType) || TypeConstant.ORDERDETIAL.equals(mOrignalType)) {
				ShoppingBean data = (ShoppingBean) mBaseAdapter.getItem(i);
				// Cart and order items with an isGroup value of "1" open as group-buy content; all
				// others open as products.
				if (data.getIsGroup()!=null && data.getIsGroup().equals("1")) {
					skip.skipToGroupContentActivity(mBaseAdapter.getItem(i).getChid(), TypeConstant.GROUP, mBaseAdapter.getItem(i).getTypeid(), "", mBaseAdapter.getItem(i), null);

				} else {
					skip.skipToProductContentActivity(mBaseAdapter.getItem(i).getChid(), TypeConstant.PRODUCT, mBaseAdapter.getItem(i).getTypeid(), "", mBaseAdapter.getItem(i), null);
				}
			} else if (TypeConstant.ORDER.equals(mType)) {
				// An order opens another list of this class in order-detail mode, carrying the
				// order bean and a title-bar action.
				OrderBean bean = (OrderBean) mBaseAdapter.getItem(i);
				Intent intent = skip.getListIntent(TypeConstant.ORDERDETIAL, TypeConstant.ID_0, bean.getOrdernum(), mContext.getString(R.string.order_detial));
				intent.putExtra("ExtraContentBean", bean);
				intent.putExtra("ExtraHasRight", true);
				startActivity(intent);
			} else if (TypeConstant.ADDRESS.equals(mType)) {
				// Address rows carry their position in the view tag; selecting one marks it
				// checked and redraws, and btnOrder later reads the checked id.
				int pos = (Integer) view.getTag();
				((AddressAdapter) mBaseAdapter).setCheckedPosiiton(pos);
				mBaseAdapter.notifyDataSetInvalidated();
			} else if (TypeConstant.MENU.equals(mType)) {
				skip.skipToListActivity((ChannelBean) mBaseAdapter.getItem(i));
			} else if (TypeConstant.NEWS.equals(mType) || TypeConstant.NEWS.equals(mOrignalType)) {
				String chid = mBaseAdapter.getItem(i).getIid();
				skip.skipToNewsContentActivity(chid, TypeConstant.NEWS, mTypeID, mExtra, mBaseAdapter.getItem(i));
			} else if (TypeConstant.NEEDS.equals(mType) || TypeConstant.NEEDS.equals(mOrignalType)) {
				String chid = mBaseAdapter.getItem(i).getIid();
				if(TsouConfig.APP_CID.equals("2360")){
					skip.skipToNeedsContentActivity(chid, TypeConstant.NEEDS, mTypeID, mExtra, mBaseAdapter.getItem(i), (NeedsBean) mBaseAdapter.getItem(i), "", ismyneedsdata);
				}else {
					skip.skipToNeedsContentActivity(chid, TypeConstant.NEEDS, mTypeID, mExtra, mBaseAdapter.getItem(i), (NeedsBean) mBaseAdapter.getItem(i), "");
				}
			} else if (TypeConstant.COMPANY.equals(mType) || TypeConstant.COMPANY.equals(mOrignalType)) {
				String chid = mBaseAdapter.getItem(i).getChid();
				skip.skipToCompanyContentActivity(chid, TypeConstant.COMPANY, mTypeID, mExtra, mBaseAdapter.getItem(i), (ImageListBean) mBaseAdapter.getItem(i));
			} else if (TypeConstant.PRODUCT.equals(mType) || TypeConstant.PRODUCT.equals(mOrignalType)) {
				String chid = mBaseAdapter.getItem(i).getIid();
				skip.skipToProductContentActivity(chid, TypeConstant.PRODUCT, mTypeID, mExtra, mBaseAdapter.getItem(i), (ImageListBean) mBaseAdapter.getItem(i));
			} else if (TypeConstant.GROUP.equals(mType) || TypeConstant.GROUP.equals(mOrignalType)) {
				String chid = mBaseAdapter.getItem(i).getIid();
				skip.skipToGroupContentActivity(chid, TypeConstant.GROUP, mTypeID, mExtra, mBaseAdapter.getItem(i), (ImageListBean) mBaseAdapter.getItem(i));
			} else if (TypeConstant.SHOW.equals(mType) || TypeConstant.SHOW.equals(mOrignalType)) {
				String chid = mBaseAdapter.getItem(i).getIid();
				skip.skipToShowContentActivity(chid, TypeConstant.SHOW, mTypeID, mExtra, mBaseAdapter.getItem(i), (ShowBean) mBaseAdapter.getItem(i));
			} else if (TypeConstant.IMAGE.equals(mType) || TypeConstant.IMAGE.equals(mOrignalType)) {
				String chid = mBaseAdapter.getItem(i).getIid();
				skip.skipToImageContentActivity(chid, TypeConstant.IMAGE, mTypeID, mExtra, mBaseAdapter.getItem(i), (ImageListBean) mBaseAdapter.getItem(i));
			} else if (TypeConstant.BLOG.equals(mType) || TypeConstant.BLOG.equals(mOrignalType)) {
				String chid = ((BlogBean) mBaseAdapter.getItem(i)).getBid();
				skip.skipToBlogContentActivity(chid, TypeConstant.BLOG, mTypeID, mExtra, mBaseAdapter.getItem(i), (BlogBean) mBaseAdapter.getItem(i), "");
			} else if (TypeConstant.BLOG.equals(mOrignalType)) {
				String chid = ((BlogBean) mBaseAdapter.getItem(i)).getBid();
				skip.skipToBlogContentActivity(chid, mOrignalType, mOrignalTypeID, mExtra, mBaseAdapter.getItem(i), (BlogBean) mBaseAdapter.getItem(i), "");
			} else {
				skip.skipToContentActivity(mOrignalType, mTypeID, mBaseAdapter.getItem(i));
			}
		}
	}

	/**
	 * Any returning screen triggers a full reload. A result code of 100 clicks the right button
	 * again, which reopens its action.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mBaseAdapter.clear();
		getData(false, isDesc);
		if (resultCode == 100) {
			mMainRightView.performClick();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Concatenating with "" turns a null isGroup into the text "null".
	 */
	private void addToCart(String isGroup, String proid) {
		mCommonAsyncTask.taskAddToShoppingCart(isGroup + "", proid, null);
	}

	/**
	 * A user counts as logged in whenever AppShareData.userId is non-empty.
	 */
	protected boolean isUserLogin() {
		return !HelpClass.isEmpty(AppShareData.userId);
	}

	/**
	 * Prefills the reply box for the pressed comment and replaces the send button's listener.
	 * Until something sets it again, every send replies to this comment's title instead of going
	 * through comment().
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		XListView listView = (XListView) parent;
		int headerCount = listView.getHeaderViewsCount();
		final int pos = position - headerCount;
		if (position < 0 || position >= listView.getCount()) {
			Log.v(TAG, "Invalid position:" + position + " headerCount:" + headerCount);
			return false;
		}
		CommentsAdapter adapter = (CommentsAdapter) mBaseAdapter;
		final MyCommentsBean bean = adapter.getItem(pos);
		mCommentLayout.setVisibility(View.VISIBLE);
		// Guest names put the uid followed by the guest marker and a space into the prefix.
		if (nameList.get(pos).contains("游客")) {
			mCommentsEditText.setText("@" + bean.getUid() + "游客" + " ");
		} else {
			mCommentsEditText.setText("@" + nameList.get(pos));
		}
		mSendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				if (!isUserLogin()) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoadOrRegister.class);
					intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
					startActivity(intent);
				} else {
					content = mCommentsEditText.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						mToastShow.show("请输入回复内容");
					} else {
						mCommonAsyncTask.taskSendReport("0", mID, myType, bean.getTitle(), content, null, new Async.TaskStatusListener<AsyncResult<Integer>>() {
							@Override
							public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t, Async.LoadedFrom loadedFrom) {
								if (status == AsyncResult.ResultType.SUCCESS) {
									mCommentsEditText.setText("");
									mCommentsEditText.clearFocus();
									mBaseAdapter.clear();
									onLoadMore();
									mCommentLayout.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}
		});
		return true;
	}

	/**
	 * Long-press handler for comment lists with type id 0 or 1. It asks guests to log in, and
	 * otherwise offers to delete the pressed comment and reloads the list after a successful
	 * delete.
	 */
	private AdapterView.OnItemLongClickListener longCliskListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			if (!isUserLogin()) {
				Intent intent = new Intent(mContext, LoadOrRegister.class).putExtra("ExtraHasBack", true);
				startActivityForResult(intent, 0);
			} else {
				XListView listView = (XListView) parent;
				int headerCount = listView.getHeaderViewsCount();
				final int pos = position - headerCount;
				if (position < 0 || position >= listView.getCount()) {
					return false;
				}
				// The type check repeats the condition initView used when it attached this
				// listener.
				if (TypeConstant.COMMENT.equals(mType) && (TypeConstant.ID_0.equals(mTypeID) || "1".equals(mTypeID))) {
					new AlertDialog.Builder(mContext).setTitle(R.string.delete).setMessage(R.string.tip_delete).setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							MyCommentsBean bean = (MyCommentsBean) mBaseAdapter.getItem(pos);
							// The delete call sends the comment's logo field and its id.
							mCommonAsyncTask.taskDeleteMyComment(bean.getLogo(), bean.getId(), new Async.TaskStatusListener<AsyncResult<Integer>>() {
								@Override
								public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t, Async.LoadedFrom loadedFrom) {
									if (status == AsyncResult.ResultType.SUCCESS) {
										mBaseAdapter.clear();
										onLoadMore();
									}
								}
							});
						}
					}).setNegativeButton(R.string.cancel, null).show();
				}
			}
			return true;
		}
	};

	private ToastShow mToastShow;
	private EditText mCommentsEditText;
	private String content;
	private LinearLayout mCommentLayout;
	private Button mSendView;
	private boolean isHomeChannel;
	private ChannelBean HomeChannelBean;
	private int isShowKb; // 1显示评论框0 隐藏评论框
	private String mType, mExtra, mID, myType, mTypeID; // 传过来的参数，mID 用于评论
	private String mOrignalType, mOrignalTypeID, mOrignalExtra; // 传过来的三个参数
	private OrderBean orderBean;
	private String mTitle; // 传过来的标题
	private String beanTitle; // 传过来的内容标题
	private String setting_data; // 传过来的设置数据
	private boolean ismyneedsdata;// 是否只显示当前用户发布的需求

	private Intent mIntent;
	private TextView mTvOrderNum;
	private TextView mTvOrderTime;
	private TextView mTvTotalCost;
	private TextView mTvNum;
	private TextView mTvPayStatus;
	private TextView mTvOrderStatus;
	private TextView mTvPayAccount;
	private TextView mTvPayTime;
	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvPostcode;
	private TextView mTvAddress;
	private String mChid, mOrignalChid;
	private View mNeedsView, mFenLeiView;
	private int mSingleCloumnWidth;
	private boolean mHasRight;
	private WebView mWebView;
	private EditText mSearchView;
	private ProgressDialog progressDialog = null;
	/**
	 * Column count handed to the adapter's calc2; setAdapter may override it.
	 */
	int num=3;
	/**
	 * Item titles collected by onDataAttached for the payment description.
	 */
	private StringBuffer Des=new StringBuffer("");
	
	/**
	 * Always reports that this view wants refreshing.
	 */
	@Override
	protected boolean isNeedRefreshed() {
		return true;
	}

	/**
	 * Runs first in initView, after setIntent has set mType. Comment lists get a loading message,
	 * and every other type gets the order-creation message.
	 */
	private void initProgress() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("请稍等");
		if (TypeConstant.COMMENT.equals(mType)) {
			progressDialog.setMessage("正在加载数据...");
		} else {
			progressDialog.setMessage("正在生成订单...");
		}
	}

	/**
	 * Set by the owner of this view; it is notified after receipt is confirmed so the order list
	 * can reload.
	 */
	private OrderAdapter.OrderReflushListener orderReflushListener;
	private MyBroadcastreceiver receiver;

	public void setReflushListener(OrderAdapter.OrderReflushListener orderReflushListener) {
		this.orderReflushListener = orderReflushListener;
	}

	/**
	 * Measures every row at its natural size and sets the list height to fit them all, so the list
	 * does not scroll inside a parent that scrolls.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// getAdapter on a list with headers or footers returns the wrapping adapter, so header and
		// footer views are measured and counted too. Each view is measured with unspecified width
		// and height (measure(0, 0)).
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		if (ishome) {
			// Example: three 100-pixel rows with 2-pixel dividers give 300 + 2×2 = 304. In home
			// mode the container is then made 75 scaled pixels taller than the list.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params.width, (int) (params.height+(75.0 * AppStart.scaleRate_W)));
			mContainer.setLayoutParams(layoutParams);
		}
		listView.setLayoutParams(params);
	}
	
	/**
	 * Clears the global search-all state so the next list does not inherit this screen's type.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppShareData.isMainSearch = false;
		AppShareData.currentType = null;
		System.gc();
	}
	
	
	/**
	 * True while the area popup is showing; the title-button click and area selection both toggle
	 * it.
	 */
	private boolean open;
	private PopupWindow mPopupWindow;
	private List<MyChannelUtil> mChannelUtillist;
	// 区域选择弹窗
	private void getPopupWindowInstance() {
		// An existing popup is only dismissed here and then shown again by the caller; a new popup
		// is built only the first time.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * The popup lists the area groups built in setIntent. It is a quarter of the screen wide and
	 * half the screen plus 100 pixels tall; for example, a 720-pixel screen gives 180×460. Its
	 * background drawable makes outside taps close it.
	 */
	private void initPopuptWindow() {
		View popupView = View.inflate(mContext, R.layout.popup_window, null);
		ListView listView = (ListView) popupView.findViewById(R.id.gv_normal);
		listView.setSelector(new BitmapDrawable(mContext.getResources()));
		listView.setAdapter(new GridAdapter(mContext, mChannelUtillist).setType(null, ""));
		int w = StaticConstant.sWidth /4;
		int h = StaticConstant.sWidth /2+100;
		
		
		mPopupWindow = new PopupWindow(popupView, w, h);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * One row per area group: the group's channel title, or no title when the group has none,
	 * above a one-column grid of its areas. It reads mChannelUtillist directly rather than the
	 * list passed to super.
	 */
	public class GridAdapter<T extends ChannelBean> extends TsouAdapter<T> {
		private LayoutInflater inflater;

		public GridAdapter(Context context, List<T> list) {
			super(context, list);
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(mContext, R.layout.multi_item_menu, null);
				holder.tvView1 = (TextView) convertView.findViewById(R.id.item_text);
				holder.myGridView = (MyGridView) convertView.findViewById(R.id.myGallery);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			if (mChannelUtillist.get(position).getChannelBean() != null) {
				holder.tvView1.setText(mChannelUtillist.get(position).getChannelBean().getTitle());
			}else {
				holder.tvView1.setVisibility(View.GONE);
			}
			holder.myGridView.setNumColumns(1);
			holder.myGridView.setSelector(new BitmapDrawable());
			// A new AreaAdapter is created for every bind, even when the row view is reused.
			holder.myGridView.setAdapter(new AreaAdapter(mContext, mChannelUtillist.get(position).getmList()));
			return convertView;
		}
	}
	
	/**
	 * Shows the areas of one group and highlights the one whose title matches the right button's
	 * text. Tapping an area makes it current, closes the popup and reloads with banners.
	 */
	public class AreaAdapter<T extends ChannelBean> extends TsouAdapter<T> {
		private LayoutInflater inflater;

		public AreaAdapter(Context context, List<T> list) {
			super(context, list);
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(mContext, R.layout.multi_item_menu1, null);
				holder.tvView1 = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tvView1.setText(mData.get(position).getTitle());
			if (mMainRightView.getText().equals(mData.get(position).getTitle())) {
				holder.tvView1.setBackgroundResource(R.drawable.list_selected);
			}else {
				holder.tvView1.setBackgroundResource(R.drawable.list_null);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChannelBean bean = mData.get(position);
					mMainRightView.setText(bean.getTitle());
					if (open) {
						mPopupWindow.dismiss();
						open = false;
						mMainRightView.setBackgroundResource(R.drawable.text_spiner);
					} 
					// AppShareData.area is the value the reload uses for the chosen area;
					// getData(true, ...) also reloads the banners for it.
					AppShareData.area = bean.getArea();
					mBaseAdapter.clear();
					getData(true, isDesc);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views in its tag; both popup adapters use only some of the fields.
	 */
	class HolderView {
		LinearLayout bg_box;
		TextView tvView1, tvView2;
		XImageView imageView;
		MyGridView myGridView;
	}
	
	
	/**
	 * Handles the two actions registered in onResume. Payment status 1 reloads the list; any other
	 * action, in practice the price broadcast, adds its "price" extra to the running total.
	 */
	public class MyBroadcastreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("Broadcast_alipay")){
				int state = intent.getIntExtra("payState", 0);
				if (state == 1) {
					mBaseAdapter.clear();
					getData(false, isDesc);
				}
			}else{
				
				float temp = intent.getFloatExtra("price", 0);
				setTotalMoney(temp);
			}
		}
			
	}
	
	/**
	 * Running total shown in the footer, changed by price broadcasts; it is separate from the
	 * local sum in setTotalMoneyText.
	 */
	private float sum = 0;
	/**
	 * A negative change is ignored while the total is zero. DecimalFormat "#.00" drops a leading
	 * zero, so 12.5 prints as "12.50" and 0.5 as ".50". A zero total prints the double 0.00, which
	 * becomes "0.0".
	 */
	private void setTotalMoney(float temp) {
		if (sum == 0 && temp < 0)
			return;
		sum += temp;
		if (sum != 0) {
			DecimalFormat df = new DecimalFormat("#.00");
			tvTotal.setText(mContext.getString(R.string.total) + df.format(sum) + mContext.getString(R.string.yuan));
		} else {
			tvTotal.setText(mContext.getString(R.string.total) + 0.00 + mContext.getString(R.string.yuan));
		}
	}

	/**
	 * Each resume registers a new receiver for both actions, and onPause unregisters the current
	 * one, so the two calls must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("Broadcast_alipay");
		filter.addAction("Broadcast_price");
		receiver = new MyBroadcastreceiver();
		mContext.registerReceiver(receiver, filter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(receiver);
	}
	
	/**
	 * Sums price times quantity over the ShoppingBean rows and skips other beans; for example,
	 * price "3.5" with num "2" adds 7.0, shown as "7.00". Text that does not parse as a float
	 * throws NumberFormatException.
	 */
	private void setTotalMoneyText(List<? extends TsouBean> data) {
		float sum = 0;
		for (TsouBean bean : data) {
			if(bean instanceof ShoppingBean){
				sum += (Float.parseFloat(((ShoppingBean)bean).getPrice()) * Float.parseFloat(((ShoppingBean) bean).getNum()));
			}
		}
		if (sum != 0) {
			DecimalFormat df = new DecimalFormat("#.00");
			tvTotal.setText(mContext.getString(R.string.total) + df.format(sum) + mContext.getString(R.string.yuan));
		} else {
			tvTotal.setText(mContext.getString(R.string.total) + 0.00 + mContext.getString(R.string.yuan));
		}
	}

	/**
	 * 按当前位置搜索附近的数据
	 * 
	 */
	public class MapSearchTask extends AsyncTask<String, Void, AsyncResult> {
		
		@SuppressLint("NewApi")
		@Override
		protected AsyncResult doInBackground(String... params) {
			try {
				// The parameters are "1000", latitude, longitude and keyword; the request is a
				// plain GET on the server base URL plus the map search path.
				String http_url = NetworkConstant.sPortServe() + ServersPort.getInstance().getMapSearchList(String.valueOf(params[0]),
						String.valueOf(params[1]),String.valueOf(params[2]),String.valueOf(params[3]));
				String JSONString = Protocol.getInstance(mContext).getHttpGep(http_url);
				AsyncResult result = new AsyncResult();
				Type listType = new TypeToken<ArrayList<ImageListBean>>() {
				}.getType();
				Gson gson = new Gson();
				// Null, empty or "[]" answers mark the result EMPTY; otherwise the body is parsed
				// as a list of ImageListBean.
				if (null == JSONString || JSONString.isEmpty() || JSONString.equals("[]")) {
					result.type = AsyncResult.ResultType.EMPTY;
				} else {
					result.list = gson.fromJson(JSONString, listType);

				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when a step above throws; onPostExecute then passes null to
			// setDataSource.
			return null;
		}

		@Override
		protected void onPostExecute(AsyncResult result) {
			// Results go through setDataSource, the same path as ordinary pages.
			setDataSource(result);
		}

	}
}
