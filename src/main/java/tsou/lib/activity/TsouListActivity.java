/*
 * Chooses and installs the root view for a list screen from the intent's type, type id and channel
 * id plus the configured app id. Two app and channel combinations are handled separately, and a
 * menu type with ID_0 gets a MenuView. Every other case loads a view class by name through
 * reflection and falls back to TsouListView when no such class can be built.
 */
package tsou.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import tsou.lib.base.TsouViewActivity;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.view.BaseView;
import tsou.lib.view.MenuView;
import tsou.lib.view.TsouListView;
import tsou.lib.view.TsouScrollView;

public class TsouListActivity extends TsouViewActivity {

	private String mChid, mType, mTypeID;
	private Button btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2499") && HelpClass.isEqual(mChid, "101905")) {
			mView = new TsouScrollView(mContext, getIntent());
			this.setContentView(mView.getView());
		} else if (HelpClass.isEqual(TsouConfig.APP_CID, "1738")
				&& HelpClass.isEqual(mChid, "65021", "65084")) {
			String name = "tsou.view.List" + HelpClass.firstLetterToUpper(mType) + mTypeID;
			String cname = "tsou.view.List" + HelpClass.firstLetterToUpper(mType) + mTypeID + "_"
					+ mChid; 
			injectView(name, cname);
			// injectView leaves mView null when neither class name loads, so the generic list view
			// becomes the fallback.
			if(mView == null){
				mView = new TsouListView(mContext, getIntent());
			} 
			this.setContentView(mView.getView());
		} else if (TypeConstant.MENU.equals(mType) && TypeConstant.ID_0.equals(mTypeID)) {
			mView = new MenuView(mContext);
			this.setContentView(mView.getView());
		} else {
			// The name without the channel is tried first; the name ending in "_" plus the channel
			// id is used only if the first one fails to load or construct.
			String name = "tsou.view.List" + HelpClass.firstLetterToUpper(mType) + mTypeID;
			String cname = "tsou.view.List" + HelpClass.firstLetterToUpper(mType) + mTypeID + "_"
					+ mChid; 
			injectView(name, cname);
			if(mView == null){
				mView = new TsouListView(mContext, getIntent());
			} 
			this.setContentView(mView.getView());
		}
		if (TsouConfig.APP_CID.equals("1537")) {
		}
	}

	private void injectView(String... classNames) {
		// Stops at the first class that loads and builds through its Context constructor; every
		// exception is swallowed, so a failed name just moves on to the next one.
		for (int i = 0; i < classNames.length && mView == null; i++) {
			try {
				Class<? extends BaseView> viewClass = (Class<? extends BaseView>) Class
						.forName(classNames[i]);
				mView = viewClass.getConstructor(
						new Class[] { Context.class }).newInstance(
						mContext);
			} catch (Exception e) {
			}
		}
	}
	
	private void init() {
		Intent intent = getIntent();
		mType = intent.getStringExtra("ExtraType");
		mTypeID = intent.getStringExtra("ExtraTypeID");
		mChid = intent.getStringExtra("ExtraChid");

		mType = (mType == null) ? "" : mType;
		mTypeID = (mTypeID == null) ? "" : mTypeID;
		mChid = (mChid == null) ? "" : mChid;
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
