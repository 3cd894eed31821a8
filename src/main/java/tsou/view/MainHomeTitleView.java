/*
 * Inflates the main_home_title layout as a static header that binds no data, and reports login
 * state from the shared user id.
 */
package tsou.view;

import android.content.Context;

import tsou.activity.zhihuizoucheng.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.view.BaseView;

public class MainHomeTitleView extends BaseView{

	public MainHomeTitleView(Context context){
		super(context);
	}

	@Override
	protected void initView(){
		mContainer = inflate(R.layout.main_home_title, null);
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception{
	}
	
	
	/**是否登录*/
	public  boolean isUserLogin(){
		// Only an empty string counts as logged out, so any other value, even whitespace, makes
		// this return true.
		if(AppShareData.userId.equals(""))
			   return false;
			  else{
			   return true;
			  }
	}
}
