/*
 * Provides a search screen. On resume it clears the adapter and asks the server, on a background
 * task, for a page of entries that fill a grid or list; tapping one copies its text into the
 * search box. Submitting non-empty text opens a result screen whose target and extras depend on
 * config flags and on the channel id and type from the launching intent. A pop-up channel list
 * records the chosen channel in shared static fields. The task fills mData off the UI thread, and
 * mHandler hands it to the adapter, clears isLoading and stops the list footer.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.adapter.GrabbleHoodAdapter;
import tsou.lib.adapter.GrabbleHoodGridAdapter;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.NewsListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.HelpClass;
import tsou.lib.util.UIResize;
import tsou.lib.util.Utils;
import tsou.widget.MyGridView;
import tsou.widget.XListView;

@SuppressLint("WrongViewCast")
public class MainSearchActivity extends TsouProtocolActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Flipped by btn_select; true while the scroll_info pop-up is visible.
	 */
	private boolean isShowSelect = false;
	private EditText grabble_e;
	private Button grabble_bt;
	private TsouAdapter<NewsListBean> mAdapter;
	private String httpUrl;
	/**
	 * Set in setListData before the task is submitted and cleared by mHandler, so onLoadMore
	 * starts no second request while one is running.
	 */
	private boolean isLoading;
	/**
	 * Written by GrabbleHoodTask on a worker thread and read by mHandler; it holds one page at a
	 * time.
	 */
	private List<NewsListBean> mData = new ArrayList<NewsListBean>();
	/**
	 * Only this message code refreshes the adapter; 1000 ends an empty or failed request without
	 * touching the list.
	 */
	private final int NEWSLISTBEAN_DATA_END = 1001;
	private XListView mXListView;
	private MyGridView mGridView;
	private ScrollView scroll_info;
	private String[] itemArray = new String[] { "产品", "企业", "供求", "文章" };
	private String[] typeArray = new String[] { TypeConstant.PRODUCT,
			TypeConstant.COMPANY, TypeConstant.NEEDS, TypeConstant.NEWS };
	private ImageButton btn_select;
	private LinearLayout layout_info;
	private TextView text_item;
	private String flag;
	private ChannelBean bean;
	private String mChid = null;
	private String mtype = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_search);
		// Reset to true on every entry; start() sets it to false when the search is scoped to a
		// channel.
		TsouConfig.IS_MENU_SEARCH_ALL=true;
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getStringExtra("flag");
			mChid = intent.getStringExtra("ExtraChid");
			mtype = intent.getStringExtra("ExtraType");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A value under "bean" that is not a ChannelBean makes this cast throw.
				bean = (ChannelBean) bundle.getSerializable("bean");
				flag = bundle.getString("flag");
			}
		}
		// Must run before the flag check and addItemList, which use views it looks up, and before
		// onResume, which uses the adapter it creates.
		initView();

		// Only the flag "1" shows the back image; a null or empty flag leaves it hidden.
		if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
			ImageView main_left_img = (ImageView) findViewById(R.id.main_left_img);
			main_left_img.setVisibility(View.VISIBLE);
			main_left_img.setBackgroundResource(R.drawable.button_return);
			main_left_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		addItemList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen rebuilds the list from a cleared adapter before the new
		// request.
		mAdapter.clear();
		setListData();
	}

	/**
	 * 获取服务器端数据
	 */
	public void setListData() {
		// When offline, no task is submitted and isLoading keeps its value; a toast is shown
		// instead.
		if (Utils.isConnect(mContext)) {
			isLoading = true;
			// Only the base URL is stored here; doTask appends the adapter's page index.
			httpUrl = mServersPort.SchKey_Cid();
			TaskManager.getInstance().submit(
					new GrabbleHoodTask(Task.TASK_PRIORITY_HEIGHT));
		} else {
			mToastShow.show();
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		mMainTitleView.setText(getString(R.string.grabble));

		grabble_bt = (Button) findViewById(R.id.grabble_bt);
		grabble_bt.setOnClickListener(this);
		grabble_e = (EditText) findViewById(R.id.grabble_e);

		mXListView = (XListView) findViewById(R.id.xListView);
		// Without this extra the default false hides the title bar's left view.
		boolean isBack = getIntent().getBooleanExtra("ExtraHasBack", false);
		if (isBack) {
			mMainLeftView.setVisibility(View.VISIBLE);
		} else {
			mMainLeftView.setVisibility(View.GONE);
		}
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		mXListView.setDividerHeight(0);

		mGridView = (MyGridView) findViewById(R.id.mGridView);
		mGridView.setNumColumns(TsouConfig.SEARCH_GRID_SHOW_COLUMN);
		scroll_info = (ScrollView) findViewById(R.id.scroll_info);
		layout_info = (LinearLayout) findViewById(R.id.layout_info);

		btn_select = (ImageButton) findViewById(R.id.btn_select);
		text_item = (TextView) findViewById(R.id.text_item);
		// The select button is made visible only for the one listed app id; otherwise it keeps its
		// layout visibility.
		if(HelpClass.isEqual(TsouConfig.APP_CID, "1073")){
			btn_select.setVisibility(View.VISIBLE);
		}
		btn_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShowSelect) {
					scroll_info.setVisibility(View.VISIBLE);
				} else {
					scroll_info.setVisibility(View.GONE);
				}
				isShowSelect = !isShowSelect;
			}
		});

		// 按配置选择网格或列表显示
		if (TsouConfig.SEARCH_SHOW_TYPE == 1) {
			// Grid mode needs its own item listener here; the list already got this activity as
			// listener above.
			mAdapter = new GrabbleHoodGridAdapter(this);
			mGridView.setAdapter(mAdapter);
			mGridView.setVisibility(View.VISIBLE);
			mXListView.setVisibility(View.GONE);
			mGridView.setOnItemClickListener(this);
		} else {
			mAdapter = new GrabbleHoodAdapter(this);
			mXListView.setAdapter(mAdapter);
			mGridView.setVisibility(View.GONE);
			mXListView.setVisibility(View.VISIBLE);
		}

		if (TsouConfig.SEARCH_IN_BODY_BG) {
			mContainerLayout.setBackgroundResource(R.drawable.bg_inbody);
		}
		grabble_e.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Same handling as the button click; returning true consumes every editor action,
				// including ones with empty input.
				if ("".equals(grabble_e.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入内容之后再搜索", Toast.LENGTH_SHORT).show();
				} else {
					str = grabble_e.getText().toString().trim();
					start();
				}
				return true;
			}
		});
	}
	/**
	 * Indexed by a channel's position in AppShareData.channelList; with 13 entries, positions 0 to
	 * 12 map to a type.
	 */
	private String[] types = { "company", "company", "news", "news", "company",
			"company", "company", "company", "company", "news", "company",
			"news", "news" };

	private void addItemList() {
		UIResize.setRelativeResizeUINew2(scroll_info, 250,
				228);
		final List<ChannelBean> list_maneuver = AppShareData.channelList;

		// The pop-up rows are built once, from the shared channel list, only when online and the
		// list is non-null.
		if (Utils.isConnect(mContext) && list_maneuver != null) {
			for (int i = 0; i < list_maneuver.size(); i++) {
				final int position = i;
				final ChannelBean bean = list_maneuver.get(i);
				TextView text = new TextView(mContext);
				text.setTextColor(Color.BLACK);
				text.setTextSize(18);
				final String title = bean.getTitle();
				final String child = bean.getChid();
				bean.getType();
				text.setText(title);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				p.setMargins(0, 5, 0, 5);
				p.gravity = Gravity.CENTER_HORIZONTAL;
				layout_info.addView(text, p);
				// A tap shows the title and stores the channel id and the type for its position,
				// e.g. position 2 stores "news".
				text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						text_item.setText(title);
						AppShareData.search_child = child;
						AppShareData.search_type = types[position];

					}
				});

			}

		} else {
			// 无网络显示
			mToastShow.show();
		}

	}

	/**
	 * Last trimmed query, set just before start() reads it.
	 */
	private String str;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.grabble_bt) {
			if ("".equals(grabble_e.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入内容之后再搜索", Toast.LENGTH_SHORT).show();
			} else {
				str = grabble_e.getText().toString().trim();
				start();
			}
		}
	}

	/**
	 * 启动搜索
	 */
	 private void start() {
		 Log.i("test","start "+mChid +"type :"+mtype);
		 // The first three branches do the same thing and each needs a non-empty mChid; they
		 // differ only in the config condition that selects them.
		 if (HelpClass.isEqual(TsouConfig.APP_CID, "1814" ,"1832"
					,"1866","1842","1869") && mChid != null && !mChid.equals("")) {
				Intent viewIntent = new Intent(this,
						SettingSearchListActivity.class);
				TsouConfig.IS_MENU_SEARCH_ALL = false;
				StaticConstant.searchType = mtype;
				viewIntent.putExtra("ExtraType", mtype);
				viewIntent.putExtra("ExtraTitle", getString(R.string.grabble));
				viewIntent.putExtra("ExtraChid", mChid);
				viewIntent.putExtra("Extra", str);
				startActivity(viewIntent);
			} else if (TsouConfig.PRODUCT_HAS_RIGHT_SEARCH
					&& mChid != null && !mChid.equals("")) {
				Intent viewIntent = new Intent(this,
						SettingSearchListActivity.class);
				TsouConfig.IS_MENU_SEARCH_ALL = false;
				StaticConstant.searchType = mtype;
				viewIntent.putExtra("ExtraType", mtype);
				viewIntent.putExtra("ExtraTitle", getString(R.string.grabble));
				viewIntent.putExtra("ExtraChid", mChid);
				viewIntent.putExtra("Extra", str);
				startActivity(viewIntent);
			} else if (TsouConfig.LIST_HAS_SEARCH_IS_TOP_RIGHT
					&& mChid != null && !mChid.equals("")) {
				Intent viewIntent = new Intent(this,
						SettingSearchListActivity.class);
				TsouConfig.IS_MENU_SEARCH_ALL = false;
				StaticConstant.searchType = mtype;
				viewIntent.putExtra("ExtraType", mtype);
				viewIntent.putExtra("ExtraTitle", getString(R.string.grabble));
				viewIntent.putExtra("ExtraChid", mChid);
				viewIntent.putExtra("Extra", str);
				startActivity(viewIntent);
			} else {
				// Fallback search; with a non-empty mChid and non-null mtype the query carries the
				// type, e.g. "tea" and "news" give "tea||news".
				StaticConstant.searchType = "";
				Intent intent = new Intent(this, TsouListActivity.class);
				intent.putExtra("ExtraType", TypeConstant.SEARCH);
				intent.putExtra("ExtraTitle", getString(R.string.grabble));
				if (mChid != null && !mChid.equals("") && mtype != null) {
					intent.putExtra("ExtraChid", mChid);
					TsouConfig.IS_MENU_SEARCH_ALL = false;
					intent.putExtra("Extra", str + "||"
							+ mtype);
				} else {
					intent.putExtra("Extra", str);
				}
				intent.putExtra("DATA", false);
				startActivity(intent);
			}
	}

	/**
	 * 点击列表项，将其内容填入搜索框
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only fills the box; the user still has to submit to search.
		grabble_e.setText(mAdapter.getList().get(position).getStr());
	}

	/**
	 * mXListView加载更多
	 */
	public void onLoadMore() {
		// Skips the request while one is still running, so repeated pull-ups send one request.
		if (isLoading != true) {
			setListData();
		}
	}

	@Override
	protected void onDestroy() {
		mData.clear();
		super.onDestroy();
	}

	// 后台获取列表数据
	class GrabbleHoodTask extends Task {

		public GrabbleHoodTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				// The request URL is httpUrl with the adapter's current page index appended.
				String hoodString = Protocol.getInstance(MainSearchActivity.this)
						.getJsonData(
								httpUrl
										+ mAdapter.getPageIndex());
				// An empty body or a bare "[]" counts as no data and ends the request through code
				// 1000.
				if (!HelpClass.isEmpty(hoodString) && !hoodString.equals("[]")) {
					Type hoodType = new TypeToken<ArrayList<NewsListBean>>() {
					}.getType();
					Gson gson = new Gson();
					// Clearing first means mData holds only this page, and refresh receives just
					// these entries.
					mData.clear();
					mData.addAll(gson
							.fromJson(hoodString, hoodType));
					mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
				} else {
					mHandler.sendEmptyMessage(1000);
				}

			} catch (AppException e) {
				e.printStackTrace();
				// Like 1000, ends the request: isLoading is cleared and the footer stops.
				mHandler.sendEmptyMessage(1000);
			}
		}
	}

	// 处理Handler信息
	public Handler mHandler = new Handler() {
		// Created as a field of the activity, so it runs on the main thread; every message code
		// clears isLoading and stops the footer, and only the data code updates the adapter.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLoading = false;
			switch (msg.what) {
			// Only a parsed page reaches the adapter; code 1000 falls through the switch to the
			// common cleanup.
			case NEWSLISTBEAN_DATA_END:
				// 刷新显示数据
				mAdapter.refresh(mData);
				break;
			}
			mXListView.stopLoadMore();
		};
	};
}
