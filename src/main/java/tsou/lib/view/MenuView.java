/*
 * Builds a screen of swipeable channel pages, with an ad carousel and a title-bar right button
 * whose role changes with the selected page. Channels come either from a slice of the shared
 * AppShareData.channelList or from an async request for httpUrl. Each channel becomes one page
 * view in mPageViews, kept at the same index as its ChannelBean in mData. setIntent and isChannel
 * set mChid, httpUrl and isLoadChannel, which initRadioButton reads, so their values when it runs
 * choose the data path. For sub-site and area configurations the right button opens a popup of
 * area groups held in mChannelUtillist, and picking an area sets AppShareData.area and rebuilds
 * every page.
 */
package tsou.lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.activity.EditBBSReport;
import tsou.lib.activity.EditNeedsFbActivity;
import tsou.lib.activity.MainSearchActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyChannelUtil;
import tsou.lib.util.NetworkCheck;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.lib.util.UIResize;
import tsou.widget.ADLayout;
import tsou.widget.MenuViewPager;
import tsou.widget.MyGridView;
import tsou.widget.XImageView;
import tsou.widget.XListView;

/**
 * One MenuViewPager page per channel, each page either a SingleView or a TsouListView built from
 * the ChannelBean at the same index. This class is also the click handler for the retry text and
 * for the right button.
 */
@SuppressWarnings("unchecked")
public class MenuView extends BaseView implements View.OnClickListener {

	/**附加内容：app接口的chid*/
	private String mChid;
	/**列表ViewPager*/
	private MenuViewPager mMenuViewPager;
	/**广告轮播*/
	private ADLayout mADLayout;
	/**ViewSwitcher切换器*/
	private ViewSwitcher mViewSwitcher;
	/**下载进度提示条*/
	private ProgressBar mProgressBar;
	/**辅助提示文字*/
	private TextView mHelpView;
	/**列表数组*/
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/**菜单数组*/
	public List<ChannelBean> mData = new ArrayList<ChannelBean>();

	/**
	 * True while the area popup is shown; each right-button tap flips it and either dismisses or
	 * shows mPopupWindow.
	 */
	private boolean open;
	/**
	 * Built on first open by initPopuptWindow, reused afterwards and released in onDestroy.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Area groups for the popup, one row per group, each with an optional heading ChannelBean and
	 * its list of areas. Each matching branch of setIntent replaces it rather than merging into
	 * it.
	 */
	private List<MyChannelUtil> mChannelUtillist;

	/**
	 * When true and AppShareData.channelList is set, pages come from that shared list instead of a
	 * request, and no ad is loaded.
	 */
	private boolean isLoadChannel = false;
	/**获取Channel的url*/
	private String httpUrl;
	/**
	 * Title of the last blog or needs channel selected, sent as ExtraTitle by the first blog
	 * branch of onClick.
	 */
	private String title;
	/**记录当前菜单位置*/
	private int mPosition;
	private boolean isLoadData;
	/**
	 * Right-button text for configuration 1938 until a sub-site group or result supplies a title.
	 */
	String firstcity = "海口市";
	/**
	 * Lets only the first non-empty sub-site result set firstcity and AppShareData.area.
	 */
	boolean first = true;
	/**
	 * Set once the user picks an area; from then on page changes keep the picked title on the
	 * right button instead of resetting it to the first area. Nothing in this class sets it back
	 * to false.
	 */
	private boolean isclear;

	public MenuView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		mContainer = inflate(R.layout.menu_activity, null);
		mMenuViewPager 	= (MenuViewPager) findViewById(R.id.menuViewPager);
		mADLayout 	= (ADLayout) findViewById(R.id.adLayout);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mHelpView = (TextView) findViewById(R.id.listHelpText);
		// initRadioButton reads isLoadChannel, mChid and httpUrl, so whatever values they hold at
		// this point decide whether the shared list or a request is used.
		initRadioButton();
	}

	/**
	 * Left empty; channel data arrives through the listeners passed in initRadioButton and
	 * setIntent.
	 */
	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		
	}
	
	@Override
	public void setIntent(Intent intent) {
		mChid   = intent.getStringExtra("ExtraChid");
		// A missing extra becomes the empty string, so the isEmpty and isEqual checks below never
		// see null.
		mChid = mChid == null ? "" : mChid;
		/**分站栏目：逐个获取分站的频道列表，供右上角下拉框切换*/
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1938")
				&& !HelpClass.isEmpty(mChid)
				&& HelpClass.isEqual(mChid, "73970", "73979", "73975", "73998")) {
			// Each son of the first shared channel is a sub-site. One channel-list request is
			// started per son, and each callback appends a group, so groups are ordered by when
			// their callbacks run, not by the order of the sons.
			List<ChannelBean> list = AppShareData.channelList.get(0).getSon();
				mChannelUtillist = new ArrayList<MyChannelUtil>();
				for (int i = 0; i < list.size(); i++) {
					// Captured per iteration so each callback labels its group with its own
					// sub-site.
					final ChannelBean bean = list.get(i);
					mCommonAsyncTask.taskInitChannel(ServersPort.getInstance().Channel_List(list.get(i).getChid()), new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {
						@Override
						public void onResult(AsyncResult.ResultType resultType, AsyncResult<ChannelBean> result, Async.LoadedFrom from) {
							MyChannelUtil myChannelUtil = new MyChannelUtil();
							myChannelUtil.setChannelBean(bean);
							// The list is stored whatever resultType is, so a failed request may
							// still add a group whose list is null or empty.
							myChannelUtil.setmList(result.list);
							mChannelUtillist.add(myChannelUtil);
							// Only the first callback to complete with a non-empty list sets the
							// shared area and the fallback city title from its index 0.
							if (first && result.list != null && result.list.size() > 0) {
								AppShareData.area = result.list.get(0).getArea();
								firstcity = result.list.get(0).getTitle();
								first = false;
							}
						}
					});
				}
		}

		/**通过分站数据来填充顶部与Listview数据请求的区域*/
		Log.i("test", "menuView mchid :" + mChid);
		// Configuration 2630 uses one group without a heading, holding StaticConstant.areabeans,
		// on every channel except NOAREA_CHIDID, and starts with the first area. areabeans must be
		// non-empty here or get(0) throws.
		if ( HelpClass.isEqual(TsouConfig.APP_CID, "2630") &&
				!HelpClass.isEqual(mChid,TsouConfig.NOAREA_CHIDID)){
			mChannelUtillist = new ArrayList<MyChannelUtil>();
			MyChannelUtil myChannelUtil = new MyChannelUtil();
			myChannelUtil.setmList(StaticConstant.areabeans);
			mChannelUtillist.add(myChannelUtil);
			AppShareData.area = StaticConstant.areabeans.get(0).getArea();
		}

		/**用分站的title数据去填充顶部*/
		if ( HelpClass.isEqual(TsouConfig.APP_CID, "2659") &&
				HelpClass.isEqual(mChid,  TsouConfig.HAS_AREA_CHIDID)){
			mChannelUtillist = new ArrayList<MyChannelUtil>();
			MyChannelUtil myChannelUtil = new MyChannelUtil();
			myChannelUtil.setmList(StaticConstant.areabeans);
			mChannelUtillist.add(myChannelUtil);
			AppShareData.area = StaticConstant.areabeans.get(0).getArea();
		}

		// With an empty chid httpUrl is left unset, so a request from initRadioButton would have
		// no URL.
		if (!HelpClass.isEmpty(mChid)) {
			httpUrl = ServersPort.getInstance().Channel_List(mChid);
		}
	}

	/**
	 * Builder-style setter so callers can chain it after the constructor; it only takes effect if
	 * it runs before initRadioButton.
	 */
	public MenuView isChannel(boolean isLoadChannel){
		this.isLoadChannel = isLoadChannel;
		return this;
	}
	
	/**
	 * Picks the page source: the shared channel slice when isLoadChannel is set and the shared
	 * list exists, otherwise an async request for httpUrl. It is also the retry entry point from
	 * onClick.
	 */
	private void initRadioButton() {
		if(!isLoadChannel){
			// The ad carousel is loaded for mChid only when pages are not taken from the shared
			// list.
			mCommonAsyncTask.taskInitAD(mADLayout, mChid, null);
		}
		if(isLoadChannel && AppShareData.channelList != null){
			// subList returns a view of the shared list from MENUVIEW_DATA_START inclusive to
			// MENUVIEW_DATA_END exclusive, so both bounds must fit its size and mData is backed by
			// the shared list rather than a copy.
			mData = AppShareData.channelList.subList(TsouConfig.MENUVIEW_DATA_START, TsouConfig.MENUVIEW_DATA_END);
			// Child 0 holds the progress and help text shown while loading; moving to child 1
			// reveals the pager, and the check keeps a second call from flipping back.
			if (mViewSwitcher.getDisplayedChild() == 0)
				mViewSwitcher.showNext();
			if(HelpClass.isEqual(TsouConfig.APP_CID, "2608")){
				mContainer.setBackgroundColor(Color.parseColor("#dddfe2"));
			}
			initPager();
		} else {
			mCommonAsyncTask.taskInitChannel(httpUrl, new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {
				@Override
				public void onResult(AsyncResult.ResultType resultType,
                                     AsyncResult<ChannelBean> result,
                                     Async.LoadedFrom from) {
					// Only SUCCESS with a non-empty list builds pages; SUCCESS with an empty list
					// leaves the loading panel as it is.
					if (resultType == AsyncResult.ResultType.SUCCESS) {
						if (result.list != null && result.list.size() > 0) {
							if (mViewSwitcher.getDisplayedChild() == 0)
								mViewSwitcher.showNext();
							isLoadData = false;
							// addAll appends, so mData must be empty before this runs for its
							// indexes to match the pages built next.
							mData.addAll(result.list);
							initPager();
						}
					} else if (result.type == AsyncResult.ResultType.EMPTY) {
						// The empty message gets no tap listener, so this state cannot be retried
						// from the help text.
						isLoadData = false;
						mProgressBar.setVisibility(GONE);
						mHelpView.setText(R.string.data_load_empty);
						new NetworkCheck(mContext);
						mHelpView.setOnClickListener(null);
					} else if (result.type == AsyncResult.ResultType.FAILED || result.type == AsyncResult.ResultType.ERROR) {
						// FAILED or ERROR shows the retry message and turns the help text into a
						// retry button handled in onClick.
						isLoadData = false;
						mProgressBar.setVisibility(GONE);
						mHelpView.setText(R.string.data_load_try);
						new NetworkCheck(mContext);
						mHelpView.setOnClickListener(MenuView.this);
					}
				}
			});
		}
	}

	/**
	 * Builds one page per entry of mData, in order, appending to mPageViews so that page i belongs
	 * to mData.get(i), then wires the page-change listener and hands both lists to the pager. A
	 * caller rerunning it must clear mPageViews first, as the area click does.
	 */
	private void initPager(){
		
		// One Skip is shared by all pages to build their list intents.
		final Skip skip = new Skip(mContext);
		for(int i = 0 ; i <mData.size();i++){
			final ChannelBean data = mData.get(i);
			// Placeholder page that stays when no branch replaces it.
			View pageView = new TextView(mContext);
			((TextView)pageView).setText("内容加载失败");
			// Branches are tried in order and the first match wins: step-2 sub-channels under
			// listed parents, channel 58031 in configuration 1589, listed step-2 channels, then
			// the general list or single-view choice.
			if(HelpClass.isEqual("2",data.getChstep())
					&& HelpClass.isEqual(data.getChid1(),"16090", "22626", "23231", "25011", "80564")){
				Intent intent = new Intent();
				intent.putExtra("ExtraChid", data.getChid());
				intent.putExtra("ExtraTitle", data.getTitle());
				intent.putExtra("ExtraType", data.getType());
				intent.putExtra("ExtraTypeID", data.getTypeid());
				pageView = new SingleView(mContext,intent).getView();
			}
			else if(HelpClass.isEqual(TsouConfig.APP_CID, "1589")
					&& HelpClass.isEqual(data.getChid(),"58031")){
				Intent intent = new Intent();
				intent.putExtra("ExtraChid", data.getChid());
				intent.putExtra("ExtraTitle", data.getTitle());     
				intent.putExtra("ExtraType", data.getType());
				intent.putExtra("ExtraTypeID", data.getTypeid());
				try {
					// The view class comes from TsouConfig.VIEW_SINGLEVIEW and is built through
					// its Context constructor; any failure is logged and the page falls back to
					// the placeholder text.
					BaseView view = (BaseView) TsouConfig.VIEW_SINGLEVIEW.getConstructor(Context.class).newInstance(mContext);
					view.setIntent(intent);
					pageView = view.getView();
				} catch (Exception e) {
					e.printStackTrace();
					pageView = new TextView(mContext);
					((TextView)pageView).setText("内容加载失败");
				}
			}	
			else if(HelpClass.isEqual("2",data.getChstep()) 
					&& HelpClass.isEqual(data.getChid(),"73201", "79132", "81318", "84174")){
				Intent intent = new Intent();
				intent.putExtra("ExtraChid", data.getChid());
				intent.putExtra("ExtraTitle", data.getTitle());
				intent.putExtra("ExtraType", data.getType());
				intent.putExtra("ExtraTypeID", data.getTypeid());
				pageView = new SingleView(mContext,intent).getView();
			}
			
			else{
				// With no SINGLE_VIEW_CHID_ID configured, every remaining channel gets a list
				// page, which also receives isLoadChannel and the channel itself.
				if(TsouConfig.SINGLE_VIEW_CHID_ID == null || TsouConfig.SINGLE_VIEW_CHID_ID.length <= 0){
					TsouListView subView = new TsouListView(getContext(),skip.getListIntent(data).putExtra(
							"ExtraTitleBarAble", false), isLoadChannel, data);
					pageView = subView.getView();
					if(TsouConfig.APP_CATEGORY == TsouConfig.Category.SPECIAL)
						subView.getADLayout().setPager(mMenuViewPager.getViewPager());//给列表轮播广告底部导航赋值
				}else{
					// isEqual is given the whole SINGLE_VIEW_CHID_ID array, so any listed chid
					// gets a single-content page and the rest get list pages.
					if(HelpClass.isEqual(data.getChid(),TsouConfig.SINGLE_VIEW_CHID_ID)){
						Intent intent = new Intent();
						intent.putExtra("ExtraChid", data.getChid());
						intent.putExtra("ExtraTitle", data.getTitle());
						intent.putExtra("ExtraType", data.getType());
						intent.putExtra("ExtraTypeID", data.getTypeid());
						pageView = new SingleView(mContext,intent).getView();
					}else{
						TsouListView subView = new TsouListView(getContext(),skip.getListIntent(data).putExtra(
								"ExtraTitleBarAble", false));
						pageView = subView.getView();
						if(TsouConfig.APP_CATEGORY == TsouConfig.Category.SPECIAL)
							subView.getADLayout().setPager(mMenuViewPager.getViewPager());//给列表轮播广告底部导航赋值
					}
				}
			}

			// Added after every branch so page indexes stay aligned with mData.
			mPageViews.add(pageView);
		}
		mMenuViewPager.setMaxVisibableItem(4);
		// Runs on each page selection and reconfigures mMainRightView from the selected channel;
		// conditions are tested in order, the first match wins, and the final else hides the
		// button.
		mMenuViewPager.setOnPageChangedListener(new MenuViewPager.OnPageChangedListener() {
			@Override
			public void onPageChanged(int position) {
				// Stored so onActivityResult reloads the list on the page the user was viewing.
				mPosition = position;
				final ChannelBean data = mData.get(position);
				final String chid = data.getChid();
				final  String type = data.getType();
				// mMainRightView belongs to the base view; when it is null a page change only
				// updates mPosition.
				if (mMainRightView != null) {
					if (HelpClass.isEqual(TsouConfig.APP_CID, "2630") &&
							!HelpClass.isEqual(mChid, TsouConfig.NOAREA_CHIDID)) {
						mMainRightView.setVisibility(VISIBLE);
						mMainRightView.setOnClickListener(MenuView.this);
						mMainRightView.setBackgroundResource(R.drawable.text_spiner);
						mMainRightView.setTextColor(mContext.getResources().getColor(R.color.white));
						if (StaticConstant.areabeans != null ) {
							// Once an area has been picked, isclear stops the title from being
							// reset to the first area on every page change.
							if(!isclear)
							mMainRightView.setText(StaticConstant.areabeans.get(0).getTitle());
						}
					}
					else if (HelpClass.isEqual(TsouConfig.APP_CID, "2659") && HelpClass.isEqual(mChid,
							TsouConfig.HAS_AREA_CHIDID)) {
						mMainRightView.setVisibility(VISIBLE);
						mMainRightView.setOnClickListener(MenuView.this);
						mMainRightView.setBackgroundResource(R.drawable.text_spiner);
						mMainRightView.setTextColor(mContext.getResources().getColor(R.color.black));
						if (StaticConstant.areabeans != null ) {
							if(!isclear) {
								mMainRightView.setText(StaticConstant.areabeans.get(0).getTitle());
							}
						}
					}
					else if (HelpClass.isEqual(TsouConfig.APP_CID,"1938") && HelpClass.isEqual(mData.get(position).getChid1(),"73970", "73979", "73975", "73998")) {
						mMainRightView.setVisibility(VISIBLE);
						mMainRightView.setTag(data);
						mMainRightView.setOnClickListener(MenuView.this);
						mMainRightView.setBackgroundResource(R.drawable.text_spiner);
						mMainRightView.setTextColor(mContext.getResources().getColor(R.color.grey_text));

						if (mChannelUtillist != null && mChannelUtillist.size() > 0 &&
								mChannelUtillist.get(0).getmList() != null && mChannelUtillist.get(0).getmList().size() > 0) {
							// The first sub-site group's first title is used when it has loaded
							// with at least one entry.
							// Otherwise firstcity is used, which is the first completed result or
							// the default city.
							if(!isclear)
							mMainRightView.setText(mChannelUtillist.get(0).getmList().get(0).getTitle());
						} else {
							if(!isclear)
							mMainRightView.setText(firstcity);
						}
					}
					else if(HelpClass.isEqual(TsouConfig.APP_CID,"1938")){
						mMainRightView.setVisibility(VISIBLE);
						mMainRightView.setBackgroundResource(R.drawable.bt_select);
						mMainRightView.setText("返回首页");
						mMainRightView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((Activity)mContext).finish();
							}
						});
					}
					/**社区论坛发帖功能*/
					else if ((TypeConstant.BLOG.equals(data.getType()) && HelpClass.isEqual(TsouConfig.APP_CID, "1798", "1814", "1681"))
							|| (TypeConstant.BLOG.equals(data.getType()) &&  TsouConfig.BLOG_HAS_SEND)) {
						mMainRightView.setVisibility(VISIBLE);
						mMainRightView.setText(R.string.release);
						// The tap is handled in onClick under R.id.main_right_btn, which reads the
						// tag back.
						mMainRightView.setTag(data);
						mMainRightView.setOnClickListener(MenuView.this);
						ChannelBean bean = (ChannelBean) mMainRightView.getTag();
						title = bean.getTitle();
					} else if ((TypeConstant.BLOG.equals(data.getType())
							&& HelpClass.isEqual(data.getChid(), TsouConfig.BLOG_HAS_SEND_CHID))) {
						mMainRightView.setVisibility(VISIBLE);
						mMainRightView.setText(R.string.release);
						mMainRightView.setTag(data);
						mMainRightView.setOnClickListener(MenuView.this);
						ChannelBean bean = (ChannelBean)mMainRightView.getTag();
						title = bean.getTitle();
					}
					/**选中状态出现发布信息按钮*/
					else if (TypeConstant.NEEDS.equals(data.getType())) {
						mMainRightView.setVisibility(VISIBLE);
						//发布信息按钮方式改变
						if (HelpClass.isEqual(TsouConfig.APP_CID, "1690")){
							mMainRightView.setBackgroundResource(R.drawable.write);
						}else{
							mMainRightView.setText(R.string.release);
						}
						mMainRightView.setTag(data);
						ChannelBean bean = (ChannelBean) mMainRightView
								.getTag();
						title = bean.getTitle();
						mMainRightView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
								ChannelBean bean = (ChannelBean) v.getTag();
								if(TsouConfig.NEEDS_SEPARATE){//启用栏目分类
										intent.putExtra("ExtraTitle", "发布信息");
										// With NEEDS_SEPARATE a typeid of "0" is sent as "1",
										// while any other value, such as "7", is sent unchanged.
										intent.putExtra("ExtraTypeID", bean.getTypeid().equals("0")?"1":bean.getTypeid());
									}else{
										intent.putExtra("ExtraTitle", "发布信息");
										intent.putExtra("ExtraTypeID", bean.getTypeid());
									}
								intent.putExtra("ExtraType", bean.getType());
								intent.putExtra("ExtraChid", bean.getChid());
								// onActivityResult ignores the request code, so any result
								// delivered there reloads the current list.
								startActivityForResult(intent, 1);
							}
						});
					}else if (TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT) {
						// The button stays hidden unless a configured entry matches the channel.
						// Each row is {type, typeid}. A channel that appears in both this array
						// and SEARCH_CHID_ID_ARRAY is configured twice, and the later loop's
						// settings win.
						mMainRightView.setVisibility(GONE);
						// Rows of SEARCH_TYPEID_ARRAY match on both type and typeid; a matching
						// needs channel gets a publish button resized to 120 by 80, any other
						// channel a search button resized to 50 by 50.
						String[][] searchTypeIdArray = TsouConfig.SEARCH_TYPEID_ARRAY;
						if (searchTypeIdArray != null) {
							for (int j = 0; j < searchTypeIdArray.length; j++) {
								if (data.getType().equals(searchTypeIdArray[j][0])
										&& data.getTypeid().equals(searchTypeIdArray[j][1])) {
									if (TypeConstant.NEEDS.equals(data.getType())) {
										mMainRightView.setVisibility(VISIBLE);
										mMainRightView.setBackgroundColor(Color.TRANSPARENT);//透明色
										UIResize.setRelativeResizeUINew3(mMainRightView, 120, 80);
										if (HelpClass.isEqual(TsouConfig.APP_CID, "1690")){
											mMainRightView.setBackgroundResource(R.drawable.write);
										}else{
											mMainRightView.setText(R.string.release);
										}
										mMainRightView.setTag(data);
										ChannelBean bean = (ChannelBean) mMainRightView.getTag();
										title = bean.getTitle();
										mMainRightView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
												ChannelBean bean = (ChannelBean) v.getTag();
												if(TsouConfig.NEEDS_SEPARATE){
													intent.putExtra("ExtraTitle", "发布信息");
													intent.putExtra("ExtraTypeID", bean.getTypeid().equals("0")?"1":bean.getTypeid());
												}else{
													intent.putExtra("ExtraTitle", "发布信息");
													intent.putExtra("ExtraTypeID", bean.getTypeid());
												}
												intent.putExtra("ExtraType", bean.getType());
												intent.putExtra("ExtraChid", bean.getChid());
												startActivityForResult(intent, 1);
											}
										});
									} else {
										mMainRightView.setVisibility(VISIBLE);
										mMainRightView.setBackgroundResource(R.drawable.button_title_search);
										mMainRightView.setText("");
										UIResize.setRelativeResizeUINew3(mMainRightView, 50, 50);
										mMainRightView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The search screen receives the chid and type
												// captured when this page was selected.
												Intent intent = new Intent(mContext, MainSearchActivity.class);
												intent.putExtra("flag", "1");
												intent.putExtra("ExtraChid",chid);
												intent.putExtra("ExtraType",type);
												startActivity(intent);
											}
										});
									}
								}
							}
						}
						// Second pass matches the chid alone against SEARCH_CHID_ID_ARRAY, with
						// the same two outcomes as the first pass.
						String[] searchChidIdArray = TsouConfig.SEARCH_CHID_ID_ARRAY;
						if (searchChidIdArray != null) {
							for (int j = 0; j < searchChidIdArray.length; j++) {
								if (data.getChid().equals(searchChidIdArray[j])) {
									if (TypeConstant.NEEDS.equals(data.getType())) {
										mMainRightView.setVisibility(VISIBLE);
										mMainRightView.setBackgroundColor(Color.TRANSPARENT);//透明色
										UIResize.setRelativeResizeUINew3(mMainRightView, 120, 80);
										if (HelpClass.isEqual(TsouConfig.APP_CID, "1690")){
											mMainRightView.setBackgroundResource(R.drawable.write);
										}else{
											mMainRightView.setText(R.string.release);
										}
										mMainRightView.setTag(data);
										ChannelBean bean = (ChannelBean) mMainRightView.getTag();
										title = bean.getTitle();
										mMainRightView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
												ChannelBean bean = (ChannelBean) v.getTag();
												if(TsouConfig.NEEDS_SEPARATE){
													intent.putExtra("ExtraTitle", "发布信息");
													intent.putExtra("ExtraTypeID", bean.getTypeid().equals("0")?"1":bean.getTypeid());
												}else{
													intent.putExtra("ExtraTitle", "发布信息");
													intent.putExtra("ExtraTypeID", bean.getTypeid());
												}
												intent.putExtra("ExtraType", bean.getType());
												intent.putExtra("ExtraChid", bean.getChid());
												startActivityForResult(intent, 1);
											}
										});
									} else {
										mMainRightView.setVisibility(VISIBLE);
										mMainRightView.setBackgroundResource(R.drawable.button_title_search);
										mMainRightView.setText("");
										UIResize.setRelativeResizeUINew3(mMainRightView, 50, 50);
										mMainRightView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(mContext, MainSearchActivity.class);
												intent.putExtra("flag", "1");
												intent.putExtra("ExtraChid",chid);
												intent.putExtra("ExtraType",type);
												startActivity(intent);
											}
										});
									}
								}
							}
						}
					} else {
						mMainRightView.setVisibility(GONE);
					}
				}
			}
		});
		mMenuViewPager.setDataSource(mData, mPageViews,isclear);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.listHelpText) {
			// Resets to the loading state and reruns the whole load, which for a request-based
			// source also reloads the ad; the listener is removed so repeated taps cannot start
			// more loads before a new failure sets it again.
			mHelpView.setText(R.string.data_loading);
			mProgressBar.setVisibility(VISIBLE);
			initRadioButton();
			mHelpView.setOnClickListener(null);
		}else if(v.getId() == R.id.main_right_btn){
			// The tag is the ChannelBean set by the page-change listener; the area branches for
			// 2630 and 2659 do not read it.
			final ChannelBean data = (ChannelBean)v.getTag();
			if(HelpClass.isEqual(TsouConfig.APP_CID, "1938")
					&& HelpClass.isEqual(data.getChid1(), "73970", "73979", "73975", "73998")) {
				// The three area branches share one toggle: open decides between dismissing and
				// showing, and the background is reset to the spinner drawable either way.
				if (open) {
					mPopupWindow.dismiss();
					open = false;
					v.setBackgroundResource(R.drawable.text_spiner);
				} else {
					// Dismisses an existing popup or builds it on first use, so showAsDropDown
					// always has a non-null window.
					getPopupWindowInstance();
					mPopupWindow.showAsDropDown(v);
					open = true;
					v.setBackgroundResource(R.drawable.text_spiner);
				}
			}
			else if (HelpClass.isEqual(TsouConfig.APP_CID, "2630") &&
					 !HelpClass.isEqual(mChid, TsouConfig.NOAREA_CHIDID)) {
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
			else if (HelpClass.isEqual(TsouConfig.APP_CID, "2659") &&
					HelpClass.isEqual(mChid, TsouConfig.HAS_AREA_CHIDID)) {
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
			else if ((TypeConstant.BLOG.equals(data.getType())
					&& HelpClass.isEqual(TsouConfig.APP_CID, "1798", "1814", "1681"))
					|| (TypeConstant.BLOG.equals(data.getType()) && TsouConfig.BLOG_HAS_SEND)) {
				// Blog publish for configurations 1798, 1814 and 1681, or when BLOG_HAS_SEND is
				// set, titled with the cached title and sent with request code 100.
				Intent intent = new Intent(mContext, EditBBSReport.class);
				intent.putExtra("Extra", EditBBSReport.TASK_BBSREPORT);
				intent.putExtra("ExtraChid", data.getChid());
				intent.putExtra("ExtraTitle", title);
				startActivityForResult(intent, 100);
			}
			else if (TypeConstant.NEEDS.equals(data.getType())) {//编辑跳转
				Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
				ChannelBean bean = (ChannelBean) v.getTag();
				if (TsouConfig.NEEDS_SEPARATE) {//启用栏目分类
					intent.putExtra("ExtraTitle", "发布信息");
					intent.putExtra("ExtraTypeID", bean.getTypeid().equals("0") ? "1" : bean.getTypeid());
				} else {
					intent.putExtra("ExtraTitle", "发布信息");
					intent.putExtra("ExtraTypeID", bean.getTypeid());
				}
				intent.putExtra("ExtraType", bean.getType());
				intent.putExtra("ExtraChid", bean.getChid());
				startActivityForResult(intent, 1);
			}else if (TypeConstant.BLOG.equals(data.getType())) {
				// Blog channels not matched above, such as those enabled only through
				// BLOG_HAS_SEND_CHID, send their typeid rather than a title.
				Intent intent = new Intent(mContext, EditBBSReport.class);
				intent.putExtra("Extra", EditBBSReport.TASK_BBSREPORT);
				intent.putExtra("ExtraChid", data.getChid());
				intent.putExtra("ExtraTypeID", data.getTypeid());
				startActivityForResult(intent, 100);
			}
		}
	}

	/**列表xListView内部onActivityResult回调刷新*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the list on page mPosition after any returned activity, whatever the request or
		// result code. Pages without an xListView, such as single views or the placeholder, throw
		// inside the try and are only logged.
		try {
			XListView mXListView = (XListView) mPageViews.get(mPosition).findViewById(R.id.xListView);
			Adapter adapter = mXListView.getAdapter();
			// A ListView with header or footer views reports a HeaderViewListAdapter wrapper, so
			// the TsouAdapter is unwrapped before the cast.
			if (adapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter hvlAdapter = (HeaderViewListAdapter) adapter;
				adapter = hvlAdapter.getWrappedAdapter();
			}
			TsouAdapter tsouAdapter = (TsouAdapter) adapter;
			// Clears the rows, then asks the XListView to load more so the list is fetched again.
			tsouAdapter.clear();
			mXListView.startLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back finishes the hosting Activity directly and consumes the event; in any other context
		// back is reported as unhandled.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
				return true;
			}
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}


	/**分站频道下拉框*/
	private void getPopupWindowInstance() {
		// An existing popup is only dismissed so the caller can show it again; the first call
		// builds it.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		
		View popupView =View.inflate(mContext, R.layout.popup_window, null);
		ListView listView = (ListView) popupView.findViewById(R.id.gv_normal);  
		// An empty BitmapDrawable as selector draws nothing, so rows show no pressed highlight.
		listView.setSelector(new BitmapDrawable(mContext.getResources()));  
		// One row per area group, drawn by GridAdapter over mChannelUtillist.
		listView.setAdapter(new GridAdapter(mContext, mChannelUtillist).setType(null, ""));
		
		//信息分类POPUP.宽度
		int w = StaticConstant.sWidth/4;
		// Size follows screen width: at an sWidth of 720 the popup is 180 wide and 460 tall.
		int h = StaticConstant.sWidth/2 + 100;
		mPopupWindow = new PopupWindow(popupView, w, h);//设置子view的宽，高
		// A background drawable is set together with outside-touchable so touches outside the
		// popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}


	/**切换城市下拉框*/
	public  class GridAdapter<T extends ChannelBean> extends TsouAdapter<T> {
		
		private LayoutInflater inflater;
		public GridAdapter(Context context, List<T> list) {
			super(context, list);
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Row position reads its heading and areas from the outer mChannelUtillist at that same
		 * position, so the adapter's list and that field must line up; a group without a heading
		 * ChannelBean hides the heading.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			HolderView holder;
			// Rows are reused: the holder stored in the row's tag caches its child views, so only
			// new rows inflate and look them up.
			if(convertView == null){
				holder = new HolderView();
				convertView = View.inflate(mContext, R.layout.multi_item_menu, null);
				holder.tvView1 = (TextView)convertView.findViewById(R.id.item_text);
				holder.myGridView = (MyGridView)convertView.findViewById(R.id.myGallery);
				
				convertView.setTag(holder);
			}else{
				holder = (HolderView) convertView.getTag();
			}
			if(mChannelUtillist.get(position).getChannelBean()!=null){
				holder.tvView1.setText(mChannelUtillist.get(position).getChannelBean().getTitle());
			}else{
				holder.tvView1.setVisibility(View.GONE);
			}
			// Each group's areas render as a one-column grid backed by a fresh AreaAdapter on
			// every bind.
			holder.myGridView.setNumColumns(1);  
			holder.myGridView.setSelector(new BitmapDrawable());  
			//分类选项GridView，adapter实例
			holder.myGridView.setAdapter(new AreaAdapter(mContext,mChannelUtillist.get(position).getmList()));
			
			return convertView;
		}

	}


	/**[**选择城市]*/
public  class AreaAdapter<T extends ChannelBean> extends TsouAdapter<T> {
		
		private LayoutInflater inflater;
		public AreaAdapter(Context context, List<T> list) {
			super(context, list);
			this.inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Shows one area title and highlights the entry whose title equals the right button's
		 * current text, so the picked area is marked when the popup reopens.
		 */
		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			
			HolderView holder;
			if(convertView == null){
				holder = new HolderView();
				convertView = View.inflate(mContext, R.layout.multi_item_menu1, null);
				holder.tvView1 = (TextView)convertView.findViewById(R.id.item_text);
				convertView.setTag(holder);
			}else{
				holder = (HolderView) convertView.getTag();
			}
			holder.tvView1.setText(mData.get(position).getTitle());

			if (mMainRightView.getText().equals(mData.get(position).getTitle())){
				holder.tvView1.setBackgroundResource(R.drawable.list_selected);
			}else {
				holder.tvView1.setBackgroundResource(R.drawable.list_null);
			}
			
			// Picking an area sets the button text, closes the popup if open is set, stores the
			// area in AppShareData.area and rebuilds every page; mPageViews is cleared first so
			// the rebuilt pages keep their indexes.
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
					//按所选分站重新生成page ListView
					mPageViews.clear();
					// Set before initPager so the page-change listener leaves the picked title in
					// place.
					isclear = true;
					AppShareData.area = bean.getArea();
					initPager();
				}
			});
			return convertView;
		}
	}


	/**
	 * Per-row cache of child views, kept as the row's tag by both adapters; each adapter fills
	 * only the fields its layout has.
	 */
	class HolderView{
		/**列表Item背景容器*/
		LinearLayout bg_box;
		/**列表Item图片*/
		XImageView imageView;
		/**列表Item标题*/
		TextView tvView1;
		TextView tvView2;
		MyGridView myGridView;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup window from outliving the view, and clearing the field
		// makes a later open build a new one.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

}
