/*
 * Base activity that wraps each screen in a shared frame with a header bar. onCreate registers the
 * activity with AppManager and reads header flags from the launching Intent. A subclass's later
 * setContentView call then inflates main_fragment, inserts the subclass view into main_content and
 * sizes the header and back button to the screen width. onDestroy unregisters the activity and
 * drops the container background and the image loader's memory cache.
 */
package tsou.lib.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import luki.base.AppManager;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.MainSearchActivity;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;

public class TsouActivity extends ActivityGroup {

	protected String TAG;

	/**
	 * Context 上下文对象
	 */
	protected Context mContext;
	/**
	 * Context 主页面上下文对象
	 */
	protected static Context mContextHome;
	/**
	 * Activity对象
	 */
	protected Activity mActivity;
	/**
	 * Content主Layout
	 */
	protected LinearLayout mContainerLayout;
	/**
	 * mContentView
	 */
	protected View mContentView;
	
	protected LinearLayout layout_right;

	/**
	 * mHeaderView
	 */
	protected View mHeaderView;
	/**
	 * Header左View
	 */
	protected View mMainLeftView;
	/**
	 * Header标题
	 */
	protected TextView mMainTitleView;
	/**
	 * Header右View
	 */
	protected Button mMainRightView;
	/**
	 * Filled by initData during onCreate, which must run before setContentView, because initView
	 * reads these flags.
	 */
	private boolean mHasHeader;
	private boolean mHasRightView;
	private boolean mHasSearch;
	/**
	 * 标题
	 */
	protected String mTitle;

	protected EditText mTitleSearch_ex; 
	
//visibility
    protected int GONE = 8;
    protected int VISIBLE = 0;
    protected int INVISIBLE = 4;

	/**
	 * Header height in pixels derived from the header bitmap's aspect ratio. It stays 0 if
	 * decoding throws.
	 */
	protected int bg_header_small_height;
	
	//视屏时间等
	protected LinearLayout ll_title;
	
	protected Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//防止系统关闭后重新填充
		if(AppStart.scaleRate_W==0.0){
			finish();
			startActivity(new Intent(this,AppStart.class));
		}

		AppManager.getAppManager().addActivity(this);

		mActivity = this;
		mContext = this;
		mActivity = this;
		mContextHome = this;

		initData();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Installs the common frame first; initView then needs its main_content and header ids to
		// exist.
		super.setContentView(R.layout.main_fragment);
		initView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		View mainView = View.inflate(this, R.layout.main_fragment, null);
		super.setContentView(mainView, params);
		initView(view);
	}

	@Override
	protected void onResume() { 
		super.onResume();
	}
    /**
     * Scans the running processes for one whose name equals this package and whose importance is
     * foreground. A null process list, or no match, gives false.
     */
    public boolean isAppOnForeground ()
    {
        ActivityManager activityManager = (ActivityManager 
        		)getApplicationContext().getSystemService (Context.ACTIVITY_SERVICE) ;
        String packageName = getApplicationContext ().getPackageName ();

        List <ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses ();
        if (appProcesses == null )
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
           // The name of the process that this object is associated with.
            if (appProcess.processName .equals(packageName ) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo . IMPORTANCE_FOREGROUND )
            {
                return true;
            }
        }

        return false ;
    }
	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
		// Removing the background releases this activity's reference to the drawable before
		// requesting a collection.
		if (mContainerLayout.getBackground() != null) {
			mContainerLayout.setBackgroundDrawable( null);
			System.gc();
		}
		// Checks initialization first, so the image loader's memory cache is cleared only once it
		// has been set up.
		if(ImageLoader.getInstance().isInited()){
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/**
	 * Defaults apply when an extra is absent: header shown, no right button, no search box, and an
	 * empty title rather than null.
	 */
	private void initData() {
		Intent data = getIntent();
		mHasHeader = data.getBooleanExtra("ExtraTitleBarAble", true);
		mHasRightView = data.getBooleanExtra("ExtraHasRight", false);
		mHasSearch = data
				.getBooleanExtra("ExtraTitleBarAble_has_srarchex", false);
		mTitle = data.getStringExtra("ExtraTitle");
		mTitle = (null == mTitle) ? "" : mTitle;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * On any inflation failure, prints the error, requests a collection and inflates once more. A
	 * second failure propagates to the caller.
	 */
	private void initView(int layoutId) throws InflateException {
		try {
			initView(View.inflate(this, layoutId, null));
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			initView(View.inflate(this, layoutId, null));
		}
	}

	/**
	 * Subclasses may override the back action. By default it reports FINISH_CODE to the caller and
	 * closes the activity.
	 */
	protected void leftViewClick() {
		setResult(StaticConstant.FINISH_CODE);
		finish();
	}

	private void initView(View view) {

		mContentView = view;

		mContainerLayout = (LinearLayout) findViewById(R.id.main_content);
		// Only screens hosted inside MainTabhostActivity skip the body background.
		if (this.getParent() != null
				&& this.getParent() instanceof MainTabhostActivity) {

		} else {
			mContainerLayout.setBackgroundResource( R.drawable.bg_inbody);
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		// The top margin keeps the content below the header.
		param.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.topMargin),
				0, 0);
		mContainerLayout.addView(mContentView,
				param);

		mHeaderView = findViewById(R.id.main_container_title);
		mMainLeftView = findViewById(R.id.main_left_img);
		mMainTitleView = (TextView) findViewById(R.id.main_title_tv);

		//获取动态宽高
		ViewGroup.LayoutParams lp = mMainLeftView.getLayoutParams();
		// Rescales the back button to a tenth of the screen width while keeping its aspect ratio.
		// Example: a 60x40 layout on a 720-pixel screen becomes 72 wide, and 72*40/60 gives 48
		// high. Layouts without fixed positive sizes are left alone.
		if(lp.width>0&&lp.height>0){
			float scale = lp.height*1.0f/ lp.width;
			
			lp.width=StaticConstant.sWidth/10;
			lp.height=(int) (lp.width*scale);
		}
		
		mMainRightView = (Button) findViewById(R.id.main_right_btn);
		// Only this configuration looks up ll_title and layout_right, so they stay null otherwise;
		// the right-view branch below null-checks layout_right for that reason.
		if(TsouConfig.APP_CID.equals("1145")){
			ll_title=(LinearLayout) findViewById(R.id.ll_title);
			layout_right=(LinearLayout) findViewById(R.id.layout_right);
		}
		

		// 设置样式

		mHeaderView.setBackgroundResource( R.drawable.bg_header_small);
		mMainLeftView.setBackgroundResource( R.drawable.button_return);
		mMainRightView.setBackgroundResource( R.drawable.bt_select);

		{
			// 获取标题的独宽高
			Bitmap bitmap;
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// Fallback size, used if decoding the header bitmap throws.
			int titlewidth=640;
			int titleheight=80;
			try {
				// Disables density scaling so the header's own pixel size gives the ratio.
				bfOptions.inScaled = false;
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_header_small, bfOptions);
				titlewidth=bitmap.getWidth();
				titleheight=bitmap.getHeight();
				
				bg_header_small_height = StaticConstant.sWidth
						* titleheight
						/ titlewidth;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Header height is the screen width times the bitmap's height over its width. Example:
			// a 640x80 bitmap on a 720-pixel screen gives 720*80/640 = 90.
			mHeaderView.getLayoutParams().height=StaticConstant.sWidth
					* titleheight
					/ titlewidth;
		}
		// 判断是否有Header
		if (!mHasHeader) {
			mHeaderView.setVisibility(GONE);
		}
		else {

			// The back button stays visible only for top-level screens. Embedded screens use
			// INVISIBLE, which keeps its space in the header.
			if (this.getParent() == null) {
				mMainLeftView.setVisibility(VISIBLE);
			} else {
				mMainLeftView.setVisibility(INVISIBLE);
			}
			mMainLeftView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.main_left_img) {
						leftViewClick();
					}
				}
			});
			if(mHasRightView){
				if(TsouConfig.APP_CID.equals("1145")){
					mMainRightView.setVisibility(GONE);
					layout_right.setVisibility(VISIBLE);
				}else{
					if(layout_right!=null){
						layout_right.setVisibility(GONE);							
					}
					mMainRightView.setVisibility(VISIBLE);	
				}
			}

			if("95155".equals(getIntent().getStringExtra("ExtraChid"))){
				mMainTitleView.setTextSize(20);
			}
			
			mMainTitleView.setText(mTitle);
			if(TsouConfig.APP_CID.equals("1561")){
				if(HelpClass.isEqual(mMainTitleView.getText().toString(), "国内旅游","度假线路","景点推荐","游记攻略","美食攻略","度假住宿","租车服务","旅行社大全")){
					btn_search.setVisibility(View.VISIBLE);
					btn_search.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							startActivity(new Intent(mContext, MainSearchActivity.class)
							.putExtra("ExtraHasBack", true));
						}});
				}else{
					btn_search .setVisibility(View.GONE);
				}
			}
		}
		
		// The search box replaces the title. It takes three quarters of the screen width and the
		// header height minus 30 pixels, e.g. 90 - 30 = 60.
		if (mHasSearch) {
			mMainTitleView.setVisibility(GONE);
			mTitleSearch_ex = (EditText) findViewById(R.id.search_ex);
			mTitleSearch_ex.getLayoutParams().width=StaticConstant.sWidth
					* 3
					/ 4;
			mTitleSearch_ex.getLayoutParams().height=bg_header_small_height-30;
		}

	}

	/**
	 * A user counts as logged in exactly when AppShareData.userId is non-empty.
	 */
	protected boolean isUserLogin() {
		return !HelpClass.isEmpty(AppShareData.userId);
	}

}
