/*
 * Launch screen that runs before the main screens and then hands over to one of them. onCreate
 * records the screen size and scale factors in shared static config, fetches the help list if none
 * is held, asks the server whether push is on, and loads the channel list, retrying on failure.
 * The push answer is saved to preferences, and the handler then starts the notification service.
 * Navigation runs in a fixed order: splash animation if enabled, then the guide pictures if
 * enabled, then skip() to the home host. It starts either at once or, when the main tab needs
 * channels, only after the channel load succeeds.
 */
package tsou.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import luki.base.AppException;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.NetworkChangeBroadcastReceiver;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;
import tsou.lib.protocol.Protocol;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyPreference;
import tsou.lib.util.ServersPort;
import tsou.lib.util.UIResize;
import tsou.lib.util.Utils;
import tsou.notification.TsouNotificationService;

/**
 * 启动页面
 */
public class AppStart extends Activity{

	private ImageView logoImage;		// 启动页照片
	
	private static int guid_count;
	/**
	 * Number of guide pictures, taken from GUARD_ARRAY in guide(); index stays between 0 and
	 * count-1.
	 */
	private int count;
	private GestureDetector gd;

    public static int screenWidth, screenHeight;//屏幕的高度和宽度
	public static double scaleRate;//屏幕比例（手机实际高度除以960W）
	public static double scaleRate_W;//屏幕比例（手机实际宽度除以640W）
	/**
	 * Position of the guide picture currently shown, reset to 0 each time guide() starts.
	 */
	private int index=0;

	/**
	 * Message code for the push check, kept apart from code 1, which the multi-picture splash
	 * timer sends.
	 */
	private static int handler_push = 10;

	/**
	 * Reference design width and button height; guide() scales 790 by the real width over 640 to
	 * get h for the bottom margins set per CID.
	 */
	private int	originalW	= 640;
	private int	orignalBtnH	= 790;

	/**
	 * Created in onCreate before the push request starts, so the handler can read ispushopen when
	 * the answer arrives.
	 */
	private MyPreference firstSP;

	/**
	 * Starts the push service once the push flag check posts handler_push, and goes on to the
	 * guide or the home screen when the multi-picture splash timer posts 1. When push can be
	 * switched in settings, the service starts only if push is on by default. In both branches it
	 * also needs ispushopen.
	 */
	Handler handler = new Handler(){
		 public void handleMessage(Message msg) {
			 if(msg.what == handler_push){
					if(TsouConfig.SETTING_IS_PUSHOPEN_IN_SETTING){
						//默认开启push
						if(TsouConfig.SETTING_IS_PUSH_DEFAULT){
							if(firstSP.ispushopen){
								saveObject(NetworkChangeBroadcastReceiver.sIntentData,"NotifyData");
								startService(TsouNotificationService.getStartIntent(AppStart.this, NetworkChangeBroadcastReceiver.sIntentData));
							}
						}
					}else{ //不能打开关闭
						if(firstSP.ispushopen){
							saveObject(NetworkChangeBroadcastReceiver.sIntentData,"NotifyData");
							startService(TsouNotificationService.getStartIntent(AppStart.this, NetworkChangeBroadcastReceiver.sIntentData));
						}
					}
				}else if(msg.what == 1){
					if(TsouConfig.BOOT_NEED_GUIDE) guide();
					else skip();
				}
		 };

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//*****获得屏幕的高度和和宽度
		DisplayMetrics metric = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    // Stored before any navigation, because guide() reads sWidth to scale the start button.
	    StaticConstant.sWidth=metric.widthPixels;
	    StaticConstant.sHeight=metric.heightPixels;
	    
	    //*****获得屏幕的比例
	    getScreenMatrix();
	    
	    //*****关于我们
	    if(StaticConstant.SETTING_ABOUT_DATA==null||StaticConstant.SETTING_ABOUT_DATA.size()==0){
	    	// Only runs when no help data is held yet; the task fills
	    	// StaticConstant.SETTING_ABOUT_DATA in the background.
	    	TaskManager.getInstance().submit(new HelpListTask(Task.TASK_PRIORITY_HEIGHT));
	    }

		firstSP = new MyPreference(this);

		//判断是否有网络，执行接口判断是否开启push
		if(Utils.isConnect(AppStart.this)){
			// Runs only with a network connection; without one no push message is posted and the
			// service is not started from here.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... arg0) {
					try {
						String jsonData = Protocol.getInstance(AppStart.this).getJsonData("Function_Json?cid="+TsouConfig.APP_CID);
						// A null reply or the literal text "null" counts as push off, the same as
						// an openpush value other than 1.
						if(jsonData != null && !jsonData.equals("null")){
							JSONObject jObj = new JSONObject(jsonData);
							// A reply without openpush makes getInt throw JSONException, which is
							// caught, so the stored flag keeps its earlier value.
							int open = jObj.getInt("openpush");
							if(open == 1){
								firstSP.editor.putBoolean("ispushopen", true).commit();
							}else{
								firstSP.editor.putBoolean("ispushopen", false).commit();
							}
						}else {
							firstSP.editor.putBoolean("ispushopen", false).commit();
						}
					} catch (AppException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// onPostExecute runs on the main thread and posts handler_push even after a
					// caught exception, so the handler reads whatever flag is stored.
					Message message = new Message();
					message.what = handler_push;
					handler.sendMessage(message);
				}
			}.execute();
		}


		// Must run before navigation: it sets logoImage, and it requests the no-title feature
		// before setContentView.
		init();//初始化基本内容
		initData();
		//频道数据加载完成后才跳转时，由mHandler处理
		if(!TsouConfig.MAIN_TAB_HAS_CHANNEL)
		{
			if(TsouConfig.BOOT_NEED_SPLASH){ flash(); }
			else if(TsouConfig.BOOT_NEED_GUIDE){ guide();}
			else{ skip();}
		}
	}

	/**
	 * Loads channels through Async; on success it stores the list in AppShareData.channelList and,
	 * when the main tab needs channels, starts navigation through mHandler.
	 */
	private void initData(){
		Async async = new Async(this);
		async.taskInitChannel(null, new Async.TaskStatusListener<AsyncResult<ChannelBean>>(){
			@Override
			public void onResult(AsyncResult.ResultType status, AsyncResult<ChannelBean> result, Async.LoadedFrom loadedFrom) {
				if(status == AsyncResult.ResultType.SUCCESS){
					AppShareData.channelList = result.list;
					if(TsouConfig.MAIN_TAB_HAS_CHANNEL){
						mHandler.sendEmptyMessage(0);
					}
				}else {
					// A failed channel load is tried again after 3 seconds, until it succeeds.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							initData();
						}
					}, 3000);
				}
			}
		});
	}


	/**
	 * Any message runs the same splash, guide or skip choice that onCreate makes directly when
	 * channels are not needed.
	 */
	Handler mHandler = new Handler(){
		   public void handleMessage(android.os.Message msg) {
		    	if(TsouConfig.BOOT_NEED_SPLASH){ flash(); }
				else if(TsouConfig.BOOT_NEED_GUIDE){ guide();}
				else{ skip();}
		    	
		    }  
	};

	/**
	 * Writes ser with Java serialization into a private app file named file, replacing any earlier
	 * contents. It returns true only when the write and flush succeed; errors are printed, not
	 * thrown.
	 */
	public boolean saveObject(Serializable ser,String file) {
		FileOutputStream fos = null;  
		ObjectOutputStream oos = null;
		boolean isSucess = false;
		try {
			fos = this.openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSucess = true;
      } catch (Exception e) {
      	e.printStackTrace();
      } finally {
      	// Each close has its own try, so a failure closing the object stream still lets the file
      	// stream be closed.
      	try {
      		oos.close();
      	} catch (Exception e) {}
      	try {
      		fos.close();
      	} catch (Exception e) {}
      }
      return isSucess;
	}
	/**
	 * 获得表率
	 */
	private void getScreenMatrix(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		//此处用到浮点运算的缘故，，两个比例是不相同的。
		double i = screenWidth*1.0/640;
		// Example: 720x1280 gives scaleRate_W 1.125 and scaleRate about 1.333; the two are equal
		// only for a 2:3 screen.
		double j = screenHeight*1.0/960;

		scaleRate_W = i;
    	TsouConfig.scaleRate_W=i;


		scaleRate = j;
    	TsouConfig.scaleRate=j;


	}

	/**
	 * 初始化内容设置界面内容，包括设置背景
	 */
	private void init(){
		 // Android requires window features to be requested before content is set, so this order
		 // must stay.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		 setContentView(R.layout.loading);
		 logoImage=(ImageView) findViewById(R.id.logo);
	}

	/**
	 * Shows the guide only on the first launch, using the isFirst flag in the myfile preferences,
	 * which defaults to true; later launches go straight to skip().
	 */
	private void guide(){
		logoImage.setImageResource(R.drawable.loading);
		final SharedPreferences  pre= getSharedPreferences("myfile",MODE_PRIVATE);
        boolean isFirst =  pre.getBoolean("isFirst", true);
        if (isFirst)
        {

        	//收缩按钮大小
        	float scale = StaticConstant.sWidth*1.0f/originalW;
        	// Example: a 1080-pixel width gives scale 1.6875 and h = (int)(790*1.6875) = 1333.
        	int h = (int)(orignalBtnH*scale);
     
        	final ImageView ivStart = (ImageView) findViewById(R.id.ivStart);
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivStart.getLayoutParams();
        	
        	// Default margin and size; each CID block below overrides both, and a CID matching
        	// none of them keeps these defaults.
        	params.bottomMargin = (int)(30*scaleRate_W);
        	UIResize.setRelativeResizeUINew3(ivStart,325,300);
        
        	if(HelpClass.isEqual(TsouConfig.APP_CID, "1736")){
        		
        		params.bottomMargin = h/8 - 50;
        		UIResize.setRelativeResizeUINew3(ivStart,325,200);
        	}
        	if(HelpClass.isEqual(TsouConfig.APP_CID, "1814")){
        		params.bottomMargin = h/6;
        		UIResize.setRelativeResizeUINew3(ivStart,325,140);
        	}
        	
        	if(HelpClass.isEqual(TsouConfig.APP_CID, "1636")){
        		params.bottomMargin = h/7 - 12;
        		UIResize.setRelativeResizeUINew3(ivStart,310,80);
        	}
        	if(HelpClass.isEqual(TsouConfig.APP_CID, "1648")){
        		params.bottomMargin = h/8 - 50;
        		UIResize.setRelativeResizeUINew3(ivStart,310,80);
        	}
        	
        	if(HelpClass.isEqual(TsouConfig.APP_CID, "1682")){
        		params.bottomMargin = h/6 + 30;
        		UIResize.setRelativeResizeUINew3(ivStart, 350,90);
        	}
        	
        	if(HelpClass.isEqual(TsouConfig.APP_CID, "1737")){
        		params.bottomMargin = h/6;
        		UIResize.setRelativeResizeUINew3(ivStart, 300, 180);
        	}

			if(HelpClass.isEqual(TsouConfig.APP_CID, "1690")){
				// This case scales the 960 design height by the width ratio instead of using h; a
				// 720 width gives 960*1.125/6 = 180.
				params.bottomMargin = (int)(960*scale/6);
				UIResize.setRelativeResizeUINew3(ivStart, 325,85);
			}

			if(HelpClass.isEqual(TsouConfig.APP_CID, "1798")){
				params.bottomMargin = (int)(960*scale/6-30);
				UIResize.setRelativeResizeUINew3(ivStart, 325,150);

			}
        	
        	ivStart.setLayoutParams(params);
        	
            // The start button stays hidden until the last picture is shown, except in the
            // one-picture case below.
            ivStart.setVisibility(View.GONE);
        	ivStart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ivStart.setVisibility(View.GONE);
					// Clearing isFirst here is the only way the guide is switched off for later
					// launches.
					pre.edit().putBoolean("isFirst", false).commit();
					skip();
				}
        	});
        	
        	// GUARD_ARRAY must hold at least one picture, because entry 0 is shown at once.
        	count = TsouRescourse.drawable.GUARD_ARRAY.length;
        	index=0;
        	logoImage.setImageResource(TsouRescourse.drawable.GUARD_ARRAY[index]);
        	//只有1张图片时直接显示开始按钮，个别应用点击图片即进入
        	if(count == 1){
				// For this CID, tapping the single picture acts as the start button; the early
				// return means no fling handling is set up.
				if(HelpClass.isEqual(TsouConfig.APP_CID,"2559")){
					logoImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ivStart.performClick();
						}
					});
					return;
				}else {
					ivStart.setVisibility(View.VISIBLE);
				}
        	}
        	
        	GestureDetector.SimpleOnGestureListener gdListener=new GestureDetector.SimpleOnGestureListener(){
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// Positive distances mean the finger moved left or up, which moves to the next
					// picture.
					float distance = e1.getX()-e2.getX();
					float distancey = e1.getY()-e2.getY();
					
					if(TsouConfig.BOOT_GUIDE_IS_HORIZONTAL){
						// Horizontal flings must travel over 10 pixels and vertical ones over 20.
						// The index is clamped, so with count 3 a left fling on picture 2 stays on
						// 2.
						if(Math.abs(distance)>10){
							if(distance>0){//left
								index++;
								index = index<count? index: count-1;
								
							}else{//right
								index--;
								index = index>=0? index: 0;
							}
							logoImage.setImageResource(TsouRescourse.drawable.GUARD_ARRAY[index]);
							
							if(index == count - 1){
								ivStart.setVisibility(View.VISIBLE);
							}else{
								ivStart.setVisibility(View.GONE);
							}
						}
					}else{//纵向
						if(Math.abs(distancey)>20){
							if(distancey>0){//up
								index++;
								index = index<count? index: count-1;
								
							}else{//down
								index--;
								index = index>=0? index: 0;
							}
							logoImage.setImageResource(TsouRescourse.drawable.GUARD_ARRAY[index]);
							
							if(index == count - 1){
								ivStart.setVisibility(View.VISIBLE);
							}else{
								ivStart.setVisibility(View.GONE);
							}
						}
					}
					
					return true;
				}
				
				@Override
				public void onLongPress(MotionEvent e) {
				}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
					return false;
				}
				
				@Override
				public void onShowPress(MotionEvent e) {
				}
				
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}
			};
			gd = new GestureDetector(this, gdListener);
			logoImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gd.onTouchEvent(event);
				}
			});
			
			
		}else{
			 
			skip();
		 }
	}
	
	
	/**
	 * 启动时的动画
	 */
	private void flash(){ 
		logoImage.setImageResource(R.drawable.loading);
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(TsouConfig.BOOT_NEED_GUIDE) guide();
				else skip();
				
			}
		};
		// The multi-picture drawable is started after a 500 ms delay. A Timer then posts message 1
		// after BOOT_SPLASH_TIME times BOOT_SPLASH_MULTI_NUM milliseconds (for example 2000 × 3 =
		// 6000). The message goes through the handler because the timer runs on its own thread.
		if(TsouConfig.BOOT_HAS_MULTI_SPLASH){ 
			logoImage.setImageResource(R.drawable.loding_multi);
			logoImage.postDelayed(new Runnable(){
				public void run() {
					final AnimationDrawable aDrawable=(AnimationDrawable) logoImage.getDrawable();
					aDrawable.start();
					Timer timer = new Timer();
					TimerTask tt=new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(1);
						}
					};
					timer.schedule(tt, TsouConfig.BOOT_SPLASH_TIME*TsouConfig.BOOT_SPLASH_MULTI_NUM);
				}
			},500);
		}else{
			// Single-picture splash fades in from 0.1 to full opacity over BOOT_SPLASH_TIME; the
			// listener moves on to the guide or skip() when it ends.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);  
		    alphaAnimation.setDuration(TsouConfig.BOOT_SPLASH_TIME);
		    logoImage.startAnimation(alphaAnimation);  
		    alphaAnimation.setAnimationListener(listener);
		}
	}
	
	/**
	 * Opens the tab host or the plain home screen, depending on HOME_HAS_BOTTOM_TAB, with the
	 * title bar flag set to false. It then finishes this activity so Back does not return to it.
	 */
	protected void skip() {
		if(TsouConfig.HOME_HAS_BOTTOM_TAB){
			startActivity(new Intent(this, MainTabhostActivity.class).putExtra("ExtraTitleBarAble", false));
		}else{
			startActivity(new Intent(this, MainHomeActivity.class).putExtra("ExtraTitleBarAble", false));
		}
		end();
	}

	private void end(){
		this.finish();
	}
	
	/**
	 * Parses the help list with Gson into TsouBean items and replaces the shared list's contents
	 * in place, creating the list if it is null. An empty reply or "[]" leaves the list as it was,
	 * and any exception is printed.
	 */
	class HelpListTask extends Task {
		
		public HelpListTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol.getInstance(AppStart.this).getJsonData(ServersPort.getInstance().Help_List());
				if(!HelpClass.isEmpty(newsListString)&&!newsListString.equals("[]")){
					Type listType = new TypeToken<ArrayList<TsouBean>>() {}.getType();
					Gson gson = new Gson();
					if(StaticConstant.SETTING_ABOUT_DATA == null){
						StaticConstant.SETTING_ABOUT_DATA = new ArrayList<TsouBean>();
					}
					StaticConstant.SETTING_ABOUT_DATA.clear();
					StaticConstant.SETTING_ABOUT_DATA.addAll(gson.fromJson(newsListString, listType));
				}
			} catch (Exception e) { e.printStackTrace();}
		}
	}
	
	
}
