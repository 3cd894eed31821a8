/*
 * Builds the app's bottom tab bar and hosts each tab's activity inside the content area through
 * the TabManager singleton. onCreate picks a layout by app ID, restores the special channels and
 * calls initView, which sizes the content area, adds one radio button per
 * TsouConfig.TAB_BOTTOM_TYPE entry and registers a start intent for each index. Checking a button
 * stores its index in the static position and sends a numeric code to MainHomeActivity.handler.
 * MyBroadcastreceiver, registered for the "Map" action only between onResume and onPause, turns a
 * "tag" code into an intent for that position, often a login screen when no user is set, and
 * starts it. Back returns to the home tab or asks to quit, and background threads load the weather
 * and the help list.
 */
package tsou.lib.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouApplication;
import tsou.lib.base.TsouApplication.NotifyLocation;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouConfig.BottomType;
import tsou.lib.config.TsouConfig.Category;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.lib.util.TabManager;
import tsou.lib.util.ToastShow;
import tsou.lib.util.Utils;
import tsou.lib.util.WeatherUtil;
import tsou.zxing.MipcaActivityCapture;

/**
 * tabhost主界面
 */
public class MainTabhostActivity extends ActivityGroup implements
		OnCheckedChangeListener {

	/**
	 * Created again on every onResume and unregistered in onPause, so each registration is paired
	 * with exactly one unregister.
	 */
	private MyBroadcastreceiver receiver;
	private Context mContext;
	/** 底部底套父容器 */
	private ViewGroup layout_maintab;
	/** 顶部分隔线 */
	private ImageView mLineView;
	/** 内容区域 */
	private ViewGroup mContent;

	private RadioGroup mRadioGroup;
	/**
	 * Action string the receiver's IntentFilter listens for; public so senders can build matching
	 * broadcasts.
	 */
	public final static String action = "Map";

	/**
	 * True while the tab items are shown; flipped by the collapse button's click listener.
	 */
	private boolean isShow = true;

	/**
	 * Index of the HOME entry in TAB_BOTTOM_TYPE, set in initView; it stays 0 when no HOME tab is
	 * configured.
	 */
	private int mHomePosition;

	/** 首页左上角的logo */
	private ImageView mLogoView;
	/** 天气 */
	private RelativeLayout mHomeWeatherLayout;
	/** 天气图标 */
	private ImageView mWeatherImageView;
	/** 天气信息 */
	private TextView mWeatherTextView;
	/**
	 * Written by the weather thread and read by the UI handler, which runs only after both values
	 * are set.
	 */
	private Drawable mWeatherDrawable;
	private String mWeatherTemp1;

	/**
	 * Channels behind the SPECIAL0 to SPECIAL2 tabs; saved in onSaveInstanceState so they survive
	 * recreation when AppShareData.channelList is not available.
	 */
	private ChannelBean SpcialChannel1, SpcialChannel2, SpcialChannel3;

	/**
	 * bottom_bar1 is shown while layout_bar is hidden and bottom_bar2 while it is shown, as the
	 * click listeners and animations in initView set them.
	 */
	private ImageView bottom_bar1, bottom_bar2;
	private AnimationSet outAnimation, inAnimation;
	private LinearLayout layout_bar;

	public static String cityName;

	/**
	 * Set by setDataList just before the task is submitted and read by HelpListTask.doTask on the
	 * task thread.
	 */
	private String httpUrl;

	private LinearLayout homeTitleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, and it also comes before
		// super.onCreate here.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		mContext = MainTabhostActivity.this;
		// These app IDs use the alternate layout, whose container types differ; initView repeats
		// this exact ID list to choose its casts and layout params, so the lists must stay in
		// step.
		if (HelpClass.isEqual(TsouConfig.APP_CID,"1521","1559","1544","1652","1668","1688","1738")) {
			setContentView(R.layout.main_tabhost1);
		} else {
			setContentView(R.layout.main_tabhost);
		}

		// Only the SPECIAL category shows the home title bar with logo and weather, and only then
		// are those views looked up.
		if (TsouConfig.APP_CATEGORY == Category.SPECIAL) {
			homeTitleLayout = (LinearLayout) this.findViewById(R.id.in_home_title_layout);
			homeTitleLayout.setVisibility(View.VISIBLE);
		  initSpecial1View();
		}
		// Channels are restored before initView, which builds the special tabs from them and
		// replaces them only when the channel list is loaded.
		if (savedInstanceState != null) {
			SpcialChannel1 = (ChannelBean) savedInstanceState.getSerializable("SpcialChannel1");
			SpcialChannel2 = (ChannelBean) savedInstanceState.getSerializable("SpcialChannel2");
			SpcialChannel3 = (ChannelBean) savedInstanceState.getSerializable("SpcialChannel3");
		}
		// Builds the tabs; the default tab is checked inside initView, so tab content starts from
		// here.
		initView();
		//请求数据
		if("2163".equals(TsouConfig.APP_CID)){
			// For this app ID the help list is requested at once; onResume also requests it
			// whenever StaticConstant.SETTING_ABOUT_DATA is still null.
			setDataList();
		}

	}

	/**
	 * 初始化首页面默认显示
	 */
	private void initSpecial1View() {
		mLogoView = (ImageView) this.findViewById(R.id.home_logo);
		mLogoView.setImageResource(R.drawable.logo);

		mHomeWeatherLayout = (RelativeLayout) this.findViewById(R.id.homeWeatherLayout);
		mWeatherImageView = (ImageView) this.findViewById(R.id.main_weather_img);
		mWeatherTextView = (TextView) this.findViewById(R.id.main_weather_text);
		// With weather enabled the weather loads at once; with the fixed option it is loaded a
		// second time from the application's location callback, since the first load may run
		// before a location is known.
		if (TsouConfig.HOME_HAS_WEATHER) {
			mHomeWeatherLayout.setVisibility(View.VISIBLE);
			loadWeatherInfo();
			if (TsouConfig.HOME_IS_WEATHER_FIXED) {
				((TsouApplication)getApplication()).setNotifyLocation(new NotifyLocation() {

					@Override
					public void knowLocation() {
						/** 定位取完成后，显示天气信息 */
						loadWeatherInfo();
					}
				});
			}
		} else {
			mHomeWeatherLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 首页获取天气信息
	 */
	private void loadWeatherInfo() {
		// Created on the calling UI thread, so handleMessage updates the views there while the
		// worker thread only fetches and prepares values.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				mWeatherImageView.setBackgroundDrawable(mWeatherDrawable);
				mWeatherTextView.setText(mWeatherTemp1 + "\n" + AppShareData.weatherBean.getCityName());
			};
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetches only when there is no shared weather with a temperature; otherwise the
				// bean cached in AppShareData is reused, so a later call does not refetch.
				if(AppShareData.weatherBean == null || AppShareData.weatherBean.getTemp1() == null || "".equals(AppShareData.weatherBean.getTemp1())){
					String city;
					//如果是定位就是定位后的城市，如果不是就是配置文件里的城市 还是空则全国
					if(TsouConfig.HOME_IS_WEATHER_FIXED){
						city = StaticConstant.city;
					} else {
						city =  getString(R.string.tsou_city_tianqi);
					}
					// An empty city, from location or configuration, falls back to the configured
					// city string.
					AppShareData.weatherBean = WeatherUtil.getWeatherJosn(HelpClass.isEmpty(city) ? getString(R.string.tsou_city_tianqi) : city, mContext);
				}

				// Any exception is swallowed, leaving the weather views as they were.
				try {
					if (AppShareData.weatherBean != null && AppShareData.weatherBean.getTemp1() != "" && AppShareData.weatherBean.getTemp1() != null) {
						mWeatherDrawable = WeatherUtil.getWeatherImgId(AppShareData.weatherBean.getWeather(), mContext);
						mWeatherTemp1 = AppShareData.weatherBean.getTemp1();
						// Posts to the UI handler, which shows the temperature and the bean's city
						// name on two lines.
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
				}

			}
		}).start();
	}

	/**
	 *  底部动画
	 */
	private void initAnim() {
		// The out animation hides the bar; setFillAfter keeps its end frame and onAnimationEnd
		// then swaps which toggle image is visible.
		outAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_out);
		outAnimation.setFillAfter(true);
		outAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottom_bar1.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				bottom_bar2.setVisibility(View.GONE);
			}
		});
		// The in animation shows the bar; its views are made visible in onAnimationStart so the
		// slide is seen from the first frame.
		inAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in);
		inAnimation.setFillAfter(true);
		inAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// 开始执行动画时加载隐藏图片，展示.
				bottom_bar1.setVisibility(View.GONE);
				bottom_bar2.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	private void initView() {
		
		if (HelpClass.isEqual(TsouConfig.APP_CID,"1521","1559","1544","1652","1668","1688","1738")) {
			// Casts match the alternate layout's container types; the other branch expects
			// RelativeLayout and FrameLayout.
			layout_maintab = (FrameLayout) this
					.findViewById(R.id.layout_maintab);
			mContent = (LinearLayout)  this
					.findViewById(R.id.layout_content);
			// Reserves 50 px at the bottom of the content for the tab bar, since these IDs get no
			// layout rules below.
			mContent.setPadding(0, 0, 0, 50);
			
		} else {
			layout_maintab = (RelativeLayout) this
					.findViewById(R.id.layout_maintab);
			mContent = (FrameLayout) this.findViewById(R.id.layout_content);
		}
		layout_bar = (LinearLayout) this.findViewById(R.id.layout_bar);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.buttom_radioGroup);

		// 是否有上下隐藏按钮
		if (TsouConfig.TAB_SHOW_EXTRA_ITEM_ISTOP) {

			// Looked up only in this mode; otherwise both stay null and initAnim is never called.
			bottom_bar1 = (ImageView) findViewById(R.id.bottom_bar1);

			bottom_bar2 = (ImageView) findViewById(R.id.bottom_bar2);

			bottom_bar1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					bottom_bar1.setVisibility(View.GONE);
					bottom_bar2.setVisibility(View.VISIBLE);
					layout_bar.setVisibility(View.VISIBLE);
					layout_bar.startAnimation(inAnimation);
				}
			});

			bottom_bar2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					layout_bar.startAnimation(outAnimation);
					bottom_bar1.setVisibility(View.VISIBLE);
					bottom_bar2.setVisibility(View.GONE);
					layout_bar.setVisibility(View.GONE);
				}
			});

		}

		// The params class must match the parent of mContent, FrameLayout for the listed IDs and
		// RelativeLayout otherwise.
		ViewGroup.LayoutParams params1;

		if (HelpClass.isEqual(TsouConfig.APP_CID,"1521","1559","1544","1652","1668","1688","1738")) {
			  params1 = new FrameLayout.LayoutParams(
					 FrameLayout.LayoutParams.MATCH_PARENT,
					 FrameLayout.LayoutParams.MATCH_PARENT);
			
		} else {
			 params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		 
		// 是否有上下隐藏按钮
		if (TsouConfig.TAB_SHOW_EXTRA_ITEM_ISTOP) {
			// The bar starts expanded, with the collapse toggle showing.
			bottom_bar1.setVisibility(View.GONE);
			bottom_bar2.setVisibility(View.VISIBLE);
			layout_bar.setVisibility(View.VISIBLE);
			initAnim();
			// Positioning rules exist only for RelativeLayout params, so the FrameLayout case gets
			// just the bottom margin.
			if (params1 instanceof RelativeLayout.LayoutParams) {
				((RelativeLayout.LayoutParams) params1).addRule(RelativeLayout.ABOVE,
						bottom_bar1.getId());
			}

			((MarginLayoutParams) params1).bottomMargin = AppStart.screenWidth
					/ TsouConfig.TAB_BOTTOM_TYPE.length
					* (TsouConfig.TAB_HEIGHT-TsouConfig.TABHOST_BOTTOM_MARGIN)
					/ TsouConfig.TAB_WIDTH;
			// The margin is the tab height minus TABHOST_BOTTOM_MARGIN in the tab's aspect ratio,
			// in integer math: width 720, 5 tabs, TAB_HEIGHT 100, margin 10, TAB_WIDTH 128 gives
			// 720/5=144, 144*90=12960, 12960/128=101.
			mContent.setLayoutParams(params1);
		} else if (TsouConfig.APP_CID.equals("1114")) {
			((RelativeLayout.LayoutParams) params1).addRule(
					RelativeLayout.BELOW, layout_maintab.getId());
			((RelativeLayout.LayoutParams) params1).addRule(RelativeLayout.ABOVE,
					layout_bar.getId());
			// For this app ID the content sits between the header container and the tab bar.
			mContent.setLayoutParams(params1);
		} else if((TsouConfig.APP_CID.equals("1887"))){
			((RelativeLayout.LayoutParams) params1).addRule(
					RelativeLayout.BELOW, layout_maintab.getId());
			((MarginLayoutParams) params1).bottomMargin = AppStart.screenWidth
					/ TsouConfig.TAB_BOTTOM_TYPE.length
					* TsouConfig.TAB_HEIGHT
					/ TsouConfig.TAB_WIDTH - 35;
		    // This app ID gets a bottom margin of tab height minus 35 and also a padding of tab
		    // height minus 35 scaled by scaleRate_W.
		    mContent.setPadding(0, 0, 0, (int)(AppStart.screenWidth
		    		/ TsouConfig.TAB_BOTTOM_TYPE.length
		    		 * TsouConfig.TAB_HEIGHT
		    		 / TsouConfig.TAB_WIDTH - 35.0 * AppStart.scaleRate_W));
			mContent.setLayoutParams(params1);
		} else {
			// The content's bottom margin matches the bottom bar's height, the same formula as the
			// collapsible case above.
			if(TsouConfig.BOTTOM_TAB_IS_HOME_HEIGHT) {    //让内容区域的高度一致
				((MarginLayoutParams) params1).bottomMargin = AppStart.screenWidth
						/ TsouConfig.TAB_BOTTOM_TYPE.length
						* (TsouConfig.TAB_HEIGHT-TsouConfig.TABHOST_BOTTOM_MARGIN)
						/ TsouConfig.TAB_WIDTH;
				mContent.setLayoutParams(params1);
			} else {
				// For the listed IDs params1 is FrameLayout params, so no rules are added and the
				// content keeps its XML layout plus the earlier padding.
				if (!HelpClass.isEqual(TsouConfig.APP_CID,"1521","1559","1544","1652","1668","1688","1738"))
			{
					((RelativeLayout.LayoutParams) params1).addRule(
							RelativeLayout.BELOW, layout_maintab.getId());
					((RelativeLayout.LayoutParams) params1).addRule(
							RelativeLayout.ABOVE, layout_bar.getId());
					mContent.setLayoutParams(params1);
			}
		}
		}
		mLineView = (ImageView) this.findViewById(R.id.user_defined_line);

		//如果有顶部则显示
		if (TsouConfig.TAB_HAS_TOP) {
			// The line is 10 px on a 640 px wide design, scaled to the screen: width 1080 gives
			// 1080/640*10 = 16.875, truncated to 16.
			mLineView.getLayoutParams().height = (int) ((StaticConstant.sWidth / 640f) * 10);
			mLineView.setVisibility(View.VISIBLE);
		}

		DisplayMetrics metric = new DisplayMetrics();
		//主体内容的边框背景
		if(HelpClass.isEqual(TsouConfig.APP_CID, "1681","1787","1882","1938","1910","1952","1887")) {
			layout_maintab.setBackgroundResource(R.drawable.bg_inbody);
		} else {
			layout_maintab.setBackgroundResource(R.drawable.bg_body);
		}


		// Runs after the app ID choice above and sets the background again, so this flag decides
		// the final background.
		if (TsouConfig.HOME_BG_ISOTHER) {
			layout_maintab.setBackgroundResource(R.drawable.bg_inbody);
		} else {
			layout_maintab.setBackgroundResource(R.drawable.bg_body);
		}
		// Real display width, used to give each bottom button an equal share.
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int sWidth = metric.widthPixels; // 屏幕宽度

		// The singleton receives this host and the content container; initTabSpac sizes its table
		// to the tab count, so every later setTabSpac index must be below TAB_BOTTOM_TYPE.length.
		TabManager tm = TabManager.instance();
		tm.setTabHost(MainTabhostActivity.this);
		tm.setContent(mContent);
		tm.initTabSpac(TsouConfig.TAB_BOTTOM_TYPE.length);
		int size = TsouConfig.TAB_BOTTOM_TYPE.length;//底部导航项数目
		// The collapse button takes one slot, so width is split among tabs plus one: 720 px with 4
		// tabs gives 720/5 = 144 px each.
		if (TsouConfig.TAB_HAS_SHOW_EXTRA_ITEM) {
			size = TsouConfig.TAB_BOTTOM_TYPE.length + 1;//多出一项用作折叠按钮
		}

		if (TsouConfig.TAB_HAS_SHOW_EXTRA_ITEM) {
			// Added before the tabs, so it is child 0 of the RadioGroup; the show and hide loops
			// skip index 0 and dispatchKeyEvent offsets the home index by 1.
			final Button btn = new Button(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			btn.setBackgroundResource(R.drawable.bt_show);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 自定义的显示 与隐藏
					int count = mRadioGroup.getChildCount();
					if (isShow) {
						// 显示更多图标
						btn.setBackgroundResource(R.drawable.bt_show2);
						isShow = false;

						// Hides every child except index 0, the button itself; INVISIBLE keeps
						// their space so the bar's layout does not shift.
						for (int i = count - 1; i > 0; i--) {
							mRadioGroup.getChildAt(i).setVisibility(View.INVISIBLE);
						}
					} else {
						btn.setBackgroundResource(R.drawable.bt_show);
						isShow = true;
						for (int i = 1; i < count; i++) {
							mRadioGroup.getChildAt(i).setVisibility(View.VISIBLE);
						}
					}
				}
			});
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					sWidth / size, 0);
			// Height follows the TAB_HEIGHT to TAB_WIDTH ratio: width 144 with 100 and 128 gives
			// 14400/128 = 112 px.
			params.height = params.width * TsouConfig.TAB_HEIGHT
					/ TsouConfig.TAB_WIDTH;
			mRadioGroup.addView(btn, params);
		}

		//遍历所有要加载的底部TAB
		for (int i = 0; i < TsouConfig.TAB_BOTTOM_TYPE.length; i++) {
			RadioButton rb = (RadioButton) View.inflate(MainTabhostActivity.this,
					R.layout.main_tabhost_radio, null);
			ViewGroup.LayoutParams params;
			rb.setBackgroundResource(getBottomImgId(TsouConfig.TAB_BOTTOM_TYPE[i]));
			rb.setOnCheckedChangeListener(this);
			// The type tag drives the switch in onCheckedChanged, and the index tag under the
			// group's id becomes position.
			rb.setTag(TsouConfig.TAB_BOTTOM_TYPE[i]);
			rb.setTag(R.id.buttom_radioGroup, i);
			params = new ViewGroup.LayoutParams(sWidth / size, 0);
			params.height = params.width * TsouConfig.TAB_HEIGHT
					/ TsouConfig.TAB_WIDTH;
			mRadioGroup.addView(rb, params);
			// The default intent comes from getClassByType; the SHARE and SPECIAL branches replace
			// it with a list intent.
			Intent intent = new Intent(MainTabhostActivity.this, getClassByType(TsouConfig.TAB_BOTTOM_TYPE[i]));
			if (TsouConfig.TAB_BOTTOM_TYPE[i] == BottomType.HOME) {
				intent.putExtra("ExtraTitleBarAble", false);
			} else if (TsouConfig.TAB_BOTTOM_TYPE[i] == BottomType.COMMENT) {
			} else if (TsouConfig.TAB_BOTTOM_TYPE[i] == BottomType.SHARE) {
				// Share opens a list screen of shared items instead of the class mapped for SHARE.
				intent = new Skip(MainTabhostActivity.this).getListIntent(TypeConstant.SHARE, TypeConstant.ID_0, "", getString(R.string.my_share));
			} else if (TsouConfig.TAB_BOTTOM_TYPE[i] == BottomType.SHOPPING) {
			} else if (TsouConfig.TAB_BOTTOM_TYPE[i] == BottomType.SPECIAL0) {
				if (HelpClass.isEqual(TsouConfig.APP_CID,"85")) {
					intent=new Skip(mContext).getListIntent(
							TypeConstant.NEWS, TypeConstant.ID_0, "", "折扣");
				} else {
					// -1 selects the last channel. A null list leaves the channel as it was, and
					// getSpcialIntent then fails on a null bean unless IS_PRODUCT_BY_SELECT is
					// set.
					if (TsouConfig.SPECIAL_POS_ARRAY[0] == -1 && AppShareData.channelList != null) { 
						SpcialChannel1 = AppShareData.channelList
								.get(AppShareData.channelList.size() - 1);
					} else if (AppShareData.channelList != null) {
						SpcialChannel1 = AppShareData.channelList
								.get(TsouConfig.SPECIAL_POS_ARRAY[0]);
					}
					intent=getSpcialIntent(SpcialChannel1);
				}
			} else if (TsouConfig.TAB_BOTTOM_TYPE[i] == BottomType.SPECIAL1) {
				if (HelpClass.isEqual(TsouConfig.APP_CID,"85")) {
					intent=new Skip(mContext).getListIntent(
							TypeConstant.MENU, TypeConstant.ID_1, "", "便民");
				} else if (HelpClass.isEqual(TsouConfig.APP_CID,"2674")) { //读取数据为110952热门
					intent=new Skip(mContext).getListIntent(
							TypeConstant.NEWS, TypeConstant.ID_0, "110952", "热门");
				} else {
				// Same channel choice as SPECIAL0, using the second entry of SPECIAL_POS_ARRAY.
				if (TsouConfig.SPECIAL_POS_ARRAY[1] == -1 && AppShareData.channelList != null) { //特殊存在页取无效值时
					SpcialChannel2 = AppShareData.channelList.get(AppShareData.channelList.size() - 1);
				} else if (AppShareData.channelList != null) {
					SpcialChannel2 = AppShareData.channelList.get(TsouConfig.SPECIAL_POS_ARRAY[1]);
				}
					intent=getSpcialIntent(SpcialChannel2);
				}
			} else if (TsouConfig.TAB_BOTTOM_TYPE[i] == BottomType.SPECIAL2) {
				// Same channel choice as SPECIAL0, using the third entry of SPECIAL_POS_ARRAY.
				if (TsouConfig.SPECIAL_POS_ARRAY[2] == -1 && AppShareData.channelList != null) { //特殊存在页取无效值时
					SpcialChannel3 = AppShareData.channelList.get(AppShareData.channelList.size() - 1);
				} else if (AppShareData.channelList != null) {
					SpcialChannel3 = AppShareData.channelList.get(TsouConfig.SPECIAL_POS_ARRAY[2]);
				}
					intent=getSpcialIntent(SpcialChannel3);
			} else if(TsouConfig.TAB_BOTTOM_TYPE[i] == BottomType.SAOYISAO){
				// CLEAR_TOP is set only on the scanner tab's intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			}

			// Set on every tab intent, including the replaced ones, so no tab screen shows a back
			// control when this extra is honoured.
			intent.putExtra("ExtraHasBack", false);

			// TabSpac is an inner class of TabManager, hence the tm.new form; the spec is stored
			// under the same index that the button's tag carries.
			tm.setTabSpac(i, tm.new TabSpac("item", intent));

			// 设置某一项默认选中
			if (TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.TAB_DEFAULT_CHECKED) {
				// The listener is already attached and this index's spec is registered, so
				// checking here runs onCheckedChanged at once and starts the default tab.
				rb.setChecked(true);
			}
			if( TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.HOME){
				// Also shared through AppShareData so other screens can find the home tab.
				mHomePosition = i;
				AppShareData.mHomePosition = i;
			}
		}
	}
	
    /**
     * Builds the intent for a special tab: with IS_PRODUCT_BY_SELECT the channel is ignored and a
     * fixed category menu opens; otherwise the channel's type, type id, channel id and title drive
     * the list, with SPECIAL_INSIDE hiding its title bar.
     */
    private Intent getSpcialIntent(ChannelBean chBean) {
    	Intent spcialIntent;
    	if (TsouConfig.IS_PRODUCT_BY_SELECT) {
			spcialIntent=new Skip(mContext).getListIntent(
					TypeConstant.MENU, TypeConstant.ID_1, "", "分类");
			} else {
			spcialIntent=new Skip(mContext).getListIntent(chBean.getType(), chBean.getTypeid(), chBean.getChid(), chBean.getTitle());				
				if (TsouConfig.SPECIAL_INSIDE) {
					spcialIntent.putExtra("ExtraTitleBarAble", false);
				} else {
					spcialIntent.putExtra("ExtraTitleBarAble", true);
				}
			}
    	return spcialIntent;
    }

    /**
     * Pairs with the restore in onCreate, under the same three keys.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("SpcialChannel1", SpcialChannel1);
		outState.putSerializable("SpcialChannel2", SpcialChannel2);
		outState.putSerializable("SpcialChannel3", SpcialChannel3);
	}

    /**
     * 获取底部的选中状态
     */
	private int getBottomImgId(BottomType type) {
		// A type with no case here leaves 0, so the button gets no background drawable.
		int imgId = 0;
		switch (type) {
		case HOME:
			imgId = R.drawable.bottom_home;
			break;
		case PERSEONAL:
			imgId = R.drawable.bottom_personal;
			break;
		case COLLECTION:
			imgId = R.drawable.bottom_collection;
			break;
		case MAP:
			imgId = R.drawable.bottom_map;
			break;
		case SET:
			imgId = R.drawable.bottom_set;
			break;
		case MORE:
			imgId = R.drawable.bottom_more;
			break;
		case SEARCH:
			imgId = R.drawable.bottom_search;
			break;
		case COMMENT:
			imgId = R.drawable.bottom_comment;
			break;
		case SHARE:
			imgId = R.drawable.bottom_share;
			break;
		case SHOPPING:
			imgId = R.drawable.bottom_shopping;
			break;
		case OTHER:
			imgId = R.drawable.bottom_other;
			break;
		case SAOYISAO:
			imgId = R.drawable.bottom_saoyisao;
			break;
		case SPECIAL0:
			imgId = R.drawable.bottom_special0;
			break;
		case SPECIAL1:
			imgId = R.drawable.bottom_special1;
			break;
		case SPECIAL2:
			imgId = R.drawable.bottom_special2;
			break;
		case SIGN:
			imgId = R.drawable.bottom_sign;
			break;
		}
		return imgId;
	}

	/**
	 * 依据获取来判断对应的底部
	 */
	private Class<?> getClassByType(BottomType type) {
		// Types with no case, such as SPECIAL0 to SPECIAL2, default to the personal center;
		// initView replaces those intents anyway, and MAP shares the home activity.
		Class<?> clazz = PersonalCenterActivity.class;
		switch (type) {
		case HOME:
			clazz = MainHomeActivity.class;
			break;
		case PERSEONAL:
			clazz = PersonalCenterActivity.class;
			break;
		case COLLECTION:
			clazz = MainCollectionActivity.class;
			break;
		case MAP:
			clazz = MainHomeActivity.class;
			break;
		case SET:
			clazz = MainSettingActivity.class;
			break;
		case MORE:
			if (TsouConfig.APP_CATEGORY == Category.SPECIAL) {
				clazz = SpecialMoreActivity.class;
			} else {
				clazz = MainSettingActivity.class;
			}
			break;
		case SEARCH:
			clazz = MainSearchActivity.class;
			break;
		case COMMENT:
			clazz = MainCommentActivity.class;
			break;
		case SHARE:
			clazz = TypeOtherActivity.class;
			break;
		case SHOPPING:
			clazz = MainShopcartActivity.class;
			break;
		case OTHER:
			clazz = TsouConfig.TAB_OTHER_CLASS;
			break;
		case SAOYISAO:
			clazz = MipcaActivityCapture.class;
			break;
		case SIGN:
			clazz = WebViewShow.class;
			break;
		}
		return clazz;
	}

	/**
	 * Index of the last checked tab; static, so every instance and the receiver share it, and
	 * broadcasts start their screen at this index.
	 */
	private static int position;
	private boolean isPersonalInit = false;//个人中心是否以登录状态进入
	/**
	 * True until the HOME tab is first checked: that first check starts home directly, and later
	 * checks send code 8 instead.
	 */
	private boolean isInit = true;

	/**
	 * Treats any non-empty userId as logged in; userId must not be null.
	 */
	public boolean isUserLogin() {

		if (!AppShareData.userId.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps a broadcast's "tag" code to a screen for the current tab index, swapping in
	 * LoadOrRegister with the target class in DATA when no user is logged in.
	 */
	public class MyBroadcastreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			TabManager tm = TabManager.instance();
			// A missing tag defaults to 8, the home screen.
			int type = intent.getIntExtra("tag", 8);
			Intent intentMAP, intentHOME, intentPERSEONAL, intentCOLLECTION, intentCOMMENT, intentSHOPPING;
			Intent intentOTHER;
			switch (type) {
			case 0:
				if (isUserLogin()) {
					tm.setTabSpac(position,
							tm.new TabSpac("item",
									new Intent(MainTabhostActivity.this,
											PersonalCenterActivity.class)));
					isPersonalInit = true;
				} else {
					intentPERSEONAL = new Intent(MainTabhostActivity.this,
							LoadOrRegister.class)
							.putExtra("Extra",
									LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS)
							.putExtra("DATA", PersonalCenterActivity.class);

					tm.setTabSpac(position, tm.new TabSpac("item", intentPERSEONAL));
					isPersonalInit = false;
				}
				break;
			case 1:
				if (isUserLogin()) {
					intentCOLLECTION = new Intent(MainTabhostActivity.this,
							MainCollectionActivity.class);
					intentCOLLECTION.putExtra("ExtraTitle", getString(R.string.collection_title));
					tm.setTabSpac(position, tm.new TabSpac("item", intentCOLLECTION));
				} else {
					intentCOLLECTION = new Intent(MainTabhostActivity.this,
							LoadOrRegister.class)
							.putExtra("Extra",
									LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS)
							.putExtra("DATA", MainCollectionActivity.class);
					tm.setTabSpac(position, tm.new TabSpac("item", intentCOLLECTION));
				}
				break;
			case 2:
				if (isUserLogin()) {
					intentCOMMENT = new Intent(MainTabhostActivity.this,
							MainCommentActivity.class);
					intentCOMMENT.putExtra("ExtraTitle", "我的评论");
					tm.setTabSpac(position, tm.new TabSpac("item", intentCOMMENT));
				} else {
					intentCOMMENT = new Intent(MainTabhostActivity.this,
							LoadOrRegister.class)
							.putExtra("Extra",
									LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS);
					intentCOMMENT.putExtra("DATA", MainCommentActivity.class);
					tm.setTabSpac(position, tm.new TabSpac("item", intentCOMMENT));
				}

				break;
			case 3:
				if (isUserLogin()) {
					intentSHOPPING = new Intent(MainTabhostActivity.this,
							MainShopcartActivity.class);
					intentSHOPPING.putExtra("ExtraTitle", "购物车");
					tm.setTabSpac(position, tm.new TabSpac("item", intentSHOPPING));
				} else {
					intentSHOPPING = new Intent(MainTabhostActivity.this,
							LoadOrRegister.class)
							.putExtra("Extra",
									LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS);
					intentSHOPPING.putExtra("DATA", MainShopcartActivity.class);
					tm.setTabSpac(position, tm.new TabSpac("item", intentSHOPPING));
				}
				break;
			case 4:
				if (isUserLogin()) //用户已登录时
				{
					Intent intentSHARE = new Skip(MainTabhostActivity.this)
							.getListIntent(TypeConstant.SHARE,
									TypeConstant.ID_0, "",
									getString(R.string.my_share));
					tm.setTabSpac(position, tm.new TabSpac("item", intentSHARE));
				} 
				else //用户没登录时
				{
					// Sets the global search flag before the login screen opens for the share
					// list.
					TsouConfig.IS_MENU_SEARCH_ALL = true;
					Intent intentSHARE = new Intent(MainTabhostActivity.this,
							LoadOrRegister.class)
							.putExtra("Extra",
									LoadOrRegister.TASK_CHANGE_MAIN_BY_TYPE)
							.putExtra("ExtraType", TypeConstant.SHARE);
					tm.setTabSpac(position, tm.new TabSpac("item", intentSHARE));
				}

				break;
			case 5:
				// For this app ID the tab opens the first help entry in a web view; with no help
				// data nothing is replaced and the existing spec is restarted.
				if("2163".equals(TsouConfig.APP_CID)){
					if(StaticConstant.SETTING_ABOUT_DATA != null && StaticConstant.SETTING_ABOUT_DATA.size() > 0){
						 intentOTHER = new Intent(MainTabhostActivity.this,
									WebViewShow.class).putExtra("ExtraWebUrl",
											NetworkConstant.sPortServe() + "Help_Page?id=" + StaticConstant.SETTING_ABOUT_DATA.get(0).getId()).putExtra("ExtraTitle", StaticConstant.SETTING_ABOUT_DATA.get(0).getTitle());
						tm.setTabSpac(position, tm.new TabSpac("item", intentOTHER));
					}
				}else{
					intentOTHER = new Intent(MainTabhostActivity.this,
							TsouConfig.TAB_OTHER_CLASS);
					tm.setTabSpac(position, tm.new TabSpac("item", intentOTHER));
				}
				break;
			case 6:
				// For this app ID the map hides the bottom bar and its padding; case 8 shows the
				// bar again.
				if (HelpClass.isEqual(TsouConfig.APP_CID,"1738")) { //应用点中地图后隐藏底部
					mContent.setPadding(0, 0, 0, 0);
					mRadioGroup.setVisibility(View.GONE);
				}
				intentMAP = new Intent(MainTabhostActivity.this,
						MainHomeActivity.class);
				intentMAP.putExtra("Extra", "map");
				tm.setTabSpac(position, tm.new TabSpac("item", intentMAP));

				break;
			case 8:
				if (HelpClass.isEqual(TsouConfig.APP_CID,"1738")) { //应用点中主页时显示底部并点中主页
					mRadioGroup.setVisibility(View.VISIBLE);
					// RadioGroup.check takes a child view id, not a position.
					mRadioGroup.check(3);
				}
				intentHOME = new Intent(MainTabhostActivity.this,
						MainHomeActivity.class);
				intentHOME.putExtra("Extra", "home");
				tm.setTabSpac(position, tm.new TabSpac("item", intentHOME));

				break;
			case 12:
				if (isUserLogin()) {
					// The sign tab opens a scoring page in a web view, or the login screen
					// carrying the same URL and title when logged out.
					intentPERSEONAL = new Intent(MainTabhostActivity.this,
							WebViewShow.class)
							.putExtra("ExtraWebUrl",
									"http://modules.appserver.example/Score/Home.do?Action=login")
							.putExtra(
									"ExtraTitle",
									getResources().getString(R.string.my_sign));
					tm.setTabSpac(position, tm.new TabSpac("item", intentPERSEONAL));
					isPersonalInit = true;
				} else {
					intentPERSEONAL = new Intent(MainTabhostActivity.this,
							LoadOrRegister.class)
							.putExtra("Extra",
									LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS)
							.putExtra("DATA", WebViewShow.class)
							.putExtra("ExtraWebUrl",
									"http://modules.appserver.example/Score/Home.do?Action=login")
							.putExtra(
									"ExtraTitle",
									getResources().getString(R.string.my_sign));
					tm.setTabSpac(position, tm.new TabSpac("item", intentPERSEONAL));
					isPersonalInit = false;
				}
				break;
			}
			// Runs for every tag; a code with no case, such as 13 from the special tabs, restarts
			// the spec already stored at position.
			tm.startTabActivity(position);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播接收
		IntentFilter filter = new IntentFilter(action);
		// Registered here and removed in onPause, so broadcasts reach this host only while it is
		// in the foreground.
		receiver = new MyBroadcastreceiver();
		mContext.registerReceiver(receiver, filter);
		//如果关于的内容数据为空但又用了关于时 再进行一次数据请求
		if(StaticConstant.SETTING_ABOUT_DATA == null){
			// Retries the help list whenever it is still missing, for any app ID; with no
			// connection only a toast appears.
			setDataList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 销毁广播接收
		mContext.unregisterReceiver(receiver);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TabManager tm = TabManager.instance();
		// The button being unchecked also calls this; only the newly checked one is handled.
		if (isChecked) {
			BottomType type = (BottomType) buttonView.getTag();
			// Stored before dispatching so the receiver's startTabActivity uses this tab's index.
			position = Integer.parseInt(buttonView.getTag(R.id.buttom_radioGroup).toString());
			switch (type) {
			case HOME:
				if (isInit) {
					Intent intenthome = new Intent(MainTabhostActivity.this,
							MainHomeActivity.class);
					intenthome.putExtra("Extra", "home");
					tm.setTabSpac(position, tm.new TabSpac("item", intenthome));
					tm.startTabActivity(position);
					// For this app ID isInit stays true, so every HOME check rebuilds and restarts
					// the home screen.
					if (HelpClass.isEqual(TsouConfig.APP_CID,"1779")) {	 //应用点中可刷新首页信息	
					    isInit = true;
					} else {
					isInit = false;
					}
				} else {
					// After the first start, home is reached through code 8, which the receiver
					// maps to the home intent.
					MainHomeActivity.handler.sendEmptyMessage(8);
				}
				break;
			case PERSEONAL:
				
				// The codes sent here match the receiver's cases, for example COLLECTION sends 1
				// and case 1 builds the collection screen.
				MainHomeActivity.handler.sendEmptyMessage(0);

				break;
			case COLLECTION:

				MainHomeActivity.handler.sendEmptyMessage(1);

				break;
			case MAP:

				MainHomeActivity.handler.sendEmptyMessage(6);

				break;
			case SET:

				MainHomeActivity.handler.sendEmptyMessage(7);

				break;
			case MORE:

				MainHomeActivity.handler.sendEmptyMessage(9);

				break;
			case SEARCH:

				MainHomeActivity.handler.sendEmptyMessage(10);

				break;
			case COMMENT:
				MainHomeActivity.handler.sendEmptyMessage(2);

				break;
			case SHARE:

				MainHomeActivity.handler.sendEmptyMessage(4);

				break;
			case SHOPPING:
				MainHomeActivity.handler.sendEmptyMessage(3);

				break;
			case OTHER:
				MainHomeActivity.handler.sendEmptyMessage(5);
				break;
			case SAOYISAO:

				MainHomeActivity.handler.sendEmptyMessage(11);

				break;

			case SPECIAL0:
				// All three special tabs send 13, which has no receiver case, so their screen
				// comes from the spec set in initView.
				MainHomeActivity.handler.sendEmptyMessage(13);

				break;
			case SPECIAL1:
				MainHomeActivity.handler.sendEmptyMessage(13);

				break;

			case SPECIAL2:

				MainHomeActivity.handler.sendEmptyMessage(13);

				break;

			case SIGN:
				MainHomeActivity.handler.sendEmptyMessage(12);

				break;
			}
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key down and consumed; every other key goes to the default dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			TabManager tm = TabManager.instance();
			// Away from home, Back switches to the home tab and checks its button, offset by one
			// when the collapse button occupies child 0; that check also calls onCheckedChanged.
			if (tm.getCurPosition() != mHomePosition) {
				tm.startTabActivity(mHomePosition);
				if(TsouConfig.TAB_HAS_SHOW_EXTRA_ITEM){
					((RadioButton) mRadioGroup.getChildAt(mHomePosition + 1)).setChecked(true);
				} else{
					((RadioButton) mRadioGroup.getChildAt(mHomePosition)).setChecked(true);
				}
			} else {
				// On the home tab Back asks for confirmation; Yes finishes this host and its tabs,
				// No just closes the dialog.
				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.quit))
						.setMessage(getString(R.string.isQuit));
				b.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								MainTabhostActivity.this.finish();
							}
						})
						.setNeutralButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).show();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}
	
	private void setDataList() {
		// With no connection a toast is shown and the current help data is kept.
		if (Utils.isConnect(mContext)) {
					httpUrl = ServersPort.getInstance().Help_List();
			TaskManager.getInstance().submit(
					new HelpListTask(Task.TASK_PRIORITY_HEIGHT));
		} else {
			ToastShow.getInstance(mContext).show();
		}
	
	}

	/**
	 * Fetches the help list JSON, parses it into TsouBean items with Gson and replaces the shared
	 * StaticConstant.SETTING_ABOUT_DATA; an empty string or "[]" keeps the old data and errors are
	 * only printed.
	 */
	class HelpListTask extends Task {

		public HelpListTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol.getInstance(
						MainTabhostActivity.this).getJsonData(httpUrl);
				if (!HelpClass.isEmpty(newsListString)) {
					if (!newsListString.equals("[]")) {
						Type listType = new TypeToken<ArrayList<TsouBean>>() {
						}.getType();
						Gson gson = new Gson();
						// The list is created once, then cleared and refilled in place, so any
						// holder of the same list object sees the new entries.
						if (StaticConstant.SETTING_ABOUT_DATA == null) {
							StaticConstant.SETTING_ABOUT_DATA = new ArrayList<TsouBean>();
						}
						StaticConstant.SETTING_ABOUT_DATA.clear();
						StaticConstant.SETTING_ABOUT_DATA.addAll(gson.fromJson(
								newsListString, listType));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
