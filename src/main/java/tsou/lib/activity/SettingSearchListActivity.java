/*
 * Shows a paged search result list. The intent extras give the channel, type and keyword, a URL is
 * built from them, and a background Task fetches one page of JSON, parses it with Gson and posts a
 * message to mHandler. The handler fills the adapter or shows a toast, then clears the in-flight
 * flag, closes the dialog and stops the footer. Pull-up loading fetches again only while no
 * request is pending, and tapping a row opens the detail screen for that row's type.
 */
package tsou.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.Skip;
import tsou.lib.util.Utils;
import tsou.widget.XListView;

public class SettingSearchListActivity extends TsouProtocolActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int DELETE_DATA_END = 1003;

	boolean isRefresh = true;
	boolean isFirstRun = true;

	private XListView mXListView;
	private TsouAdapter<TsouBean> mAdapter = null;
	/**
	 * Shared buffer: the task clears and refills it on its own thread, then the handler passes
	 * this same instance to the adapter.
	 */
	private List<TsouBean> list = new ArrayList<TsouBean>();

	private String mChid, mType, mTypeID, mID;
	private String mExtra, myType, getId, httpUrl, deleteCode;

	/**
	 * -100 means no row index is recorded; the delete case removes a row only when item holds any
	 * other value.
	 */
	private int item = -100;
	/**
	 * True while a request is in flight; it is set before submit and cleared by the handler, which
	 * keeps onLoadMore from starting a second fetch.
	 */
	private boolean ifFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_collection);

		// Order matters: setListData builds its URL from the extras read here, and the task reads
		// the page index from the adapter built in initView.
		setIntent();
		initView();
		setListData();
	}

	public void setIntent() {
		mType = getIntent().getStringExtra("ExtraType");
		mTypeID = getIntent().getStringExtra("ExtraTypeID");
		mChid = getIntent().getStringExtra("ExtraChid");
		mExtra = getIntent().getStringExtra("Extra");
		mTitle = getIntent().getStringExtra("ExtraTitle");

		// Missing extras become empty strings, so the URL concatenation never inserts the text
		// "null".
		mType = (mType == null) ? "" : mType;
		mTypeID = (mTypeID == null) ? "" : mTypeID;
		mChid = (mChid == null) ? "" : mChid;
		mExtra = (mExtra == null) ? "" : mExtra;
	}

	public void setListData() {
		if (Utils.isConnect(mContext)) {
			Utils.onCreateDialog(this);
			// The extra and the type are joined with "||" into one argument, e.g. extra "k" and
			// type "t" give "k||t"; the adapter's page index is appended to this URL at fetch
			// time.
			httpUrl = mServersPort
					.List("search", mChid, mTypeID, mExtra + "||"
							+ mType, false, false);
			ifFinish = true;
			TaskManager.getInstance().submit(
					new CollectListTask(Task.TASK_PRIORITY_HEIGHT));
		} else {
			mToastShow.show();
		}
	}

	private void initView() {
		mMainLeftView.setVisibility(View.VISIBLE);
		mMainTitleView.setText("搜索");

		mXListView = (XListView) findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(true); // 可上拉加载 更多
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);

		// The adapter class comes from configuration and must have a constructor taking a Context;
		// a reflection failure is only printed and leaves mAdapter null.
		try {
			mAdapter = TsouConfig.ADAPTER_SETTING_SEARCH
					.getConstructor(Context.class).newInstance(mContext);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		mXListView.setAdapter(mAdapter);
	}

	private void InitialID(TsouBean mTsouBean, String type) {
		// Selects the id getter by the row's own type, the one skip opens the screen of.
		if (TypeConstant.NEWS.equals(type) || TypeConstant.SHOW.equals(type) || TypeConstant.IMAGE.equals(type)) {
			getId = mTsouBean.getIid();
		} else if (TypeConstant.NEEDS.equals(type)) {
			getId = mTsouBean.getId();
		} else if (TypeConstant.COMPANY.equals(type)) {
			getId = mTsouBean.getId();
		} else if (TypeConstant.PRODUCT.equals(type)) {
			getId = mTsouBean.getProid();
		} else if (TypeConstant.BLOG.equals(type)) {
			getId = mTsouBean.getBid();
		} else if (TypeConstant.GROUP.equals(type)) {
			getId = String.valueOf(mTsouBean.getGid());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, final long id) {

		TsouBean mTsouBean = mAdapter.getList().get(position);
		String type = mAdapter.getList().get(position).getType();
		// InitialID must run first because it writes getId, which skip reads; for a type it does
		// not match, getId keeps the value from the previous click.
		InitialID(mTsouBean, type);
		skip(getId, type, "", mTsouBean, mTsouBean.getUid());
	}

	/**
	 * Dispatches on the same type strings as InitialID, and an unmatched type opens nothing; only
	 * the needs and blog screens receive the uid.
	 */
	private void skip(String id, String type, String value, TsouBean mTsouBean,
			String uid) {
		Skip skip = new Skip(mContext);
		if (TypeConstant.NEWS.equals(type)) {
			skip.skipToNewsContentActivity(id, type, value, "", mTsouBean);
		} else if (TypeConstant.NEEDS.equals(type)) {
			skip.skipToNeedsContentActivity(id, type, value, "", mTsouBean,
					null, uid);
		} else if (TypeConstant.COMPANY.equals(type)) {
			skip.skipToCompanyContentActivity(id, type, value, "", mTsouBean,
					null);
		} else if (TypeConstant.PRODUCT.equals(type)) {
			skip.skipToProductContentActivity(id, type, value, "", mTsouBean,
					null);
		} else if (TypeConstant.GROUP.equals(type)) {
			skip.skipToGroupContentActivity(id, type, value, "", mTsouBean,
					null);
		} else if (TypeConstant.SHOW.equals(type)) {
			skip.skipToShowContentActivity(id, type, value, "", mTsouBean, null);
		} else if (TypeConstant.IMAGE.equals(type)) {
			skip.skipToImageContentActivity(id, type, value, "", mTsouBean,
					null);
		} else if (TypeConstant.BLOG.equals(type)) {
			skip.skipToBlogContentActivity(id, type, value, "", mTsouBean, null,
					uid);
		}
	}

	class CollectListTask extends Task {
		public CollectListTask(int priority) {
			super(priority);
		}

		protected void doTask() {
			try {
				String data = mProtocol.getJsonData(httpUrl
						+ mAdapter.getPageIndex());
				// A null, empty or "[]" body counts as no data and sends 1000, which shows the
				// not_data toast.
				if (data == null || data.equals("") || data.equals("[]")) {
					mHandler.sendEmptyMessage(1000);
					return;
				}
				Type mType = new TypeToken<ArrayList<TsouBean>>() {
				}.getType();
				Gson gson = new Gson();
				// The old page is cleared before the new one is added, so list holds only the
				// latest response.
				list.clear();
				list.addAll(gson.fromJson(data, mType));
				mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
			} catch (AppException e) {
				e.printStackTrace();
				// No case takes 0: the handler only ends the request and closes the dialog and footer.
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every message, so a request that ends with any outcome re-enables
			// load-more.
			ifFinish = false;
			switch (msg.what) {
			case 1000:
				mToastShow.show(R.string.not_data);
				break;
			case NEWSLISTBEAN_DATA_END:
				mAdapter.refresh(list);
				break;
			case DELETE_DATA_END:
				if (deleteCode.equals("0")) {
					mToastShow.show(R.string.delete_error);
				} else if (deleteCode.equals("1") && item != -100) {
					mAdapter.getList().remove(item);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			Utils.onfinishDialog();
			mXListView.stopLoadMore();
		}
	};

	@Override
	public void onLoadMore() {
		if (!ifFinish) {
			setListData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_left_img) {
			finish();
		}
	}
}
