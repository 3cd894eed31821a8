/*
 * Shows the user's saved favourites in a pull-to-load list, fetching each page on a task queue and
 * handing the result to the UI thread through mHandler. Tapping an entry opens its detail screen:
 * company, news and image entries first need a chain of background lookups (the record's chid,
 * then that channel's typeid), needs entries first fetch the poster's uid, and mHandler2 starts
 * the screen when the chain ends; other types open at once. A long press, or a DELETE_ACTION
 * broadcast carrying a position, asks for confirmation and sends a delete request whose reply
 * decides whether the row is removed. Fields such as httpUrl, skipbean, chid, typeId and item
 * carry state between these asynchronous steps, and each new request overwrites them.
 */
package tsou.lib.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import java.util.List;

import luki.base.AppException;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.CollectBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.Utils;
import tsou.widget.XListView;

public class MainCollectionActivity extends TsouProtocolActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Each request writes its URL here just before starting its task, which reads it back when it
	 * runs; deleteCode holds the raw reply text of the last delete request.
	 */
	private String httpUrl,deleteCode;
	private MyBroadcastreceiver receiver;
	public static final int DELETE_DATA_END = 1003;
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int SKIP_TODETAIL = 1002;
	public static final int SKIP_TO_NEEDS_DETAIL = 1004;
	public static final String DELETE_ACTION = "DELETE_ACTION";
	private XListView mXListView;
	boolean isRefresh = true;
	boolean isFirstRun = true;
	private TsouAdapter mAdapter = null;
	private List<CollectBean> list = new ArrayList<CollectBean>();
	private ImageListBean imagebean;
	/**
	 * Row index of the pending delete, set by Fav_DelTask's constructor; -100 means no delete was
	 * scheduled, and the DELETE_DATA_END case then removes nothing.
	 */
	private int item = -100;

	/**
	 * The tapped entry, kept so mHandler2 can finish navigation after the background lookups
	 * return.
	 */
	private String skiptype;
	private String skipgetid;
	private CollectBean skipbean;
	private boolean getchid,getTypeId;
	private String typeId,chid;
	/**
	 * True while a page load is pending; onLoadMore ignores requests until mHandler clears it.
	 */
	private boolean ifFinish = false;
	private boolean getUserId;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.main_collection);
		// initView must run first, because the list task reads the page index from mAdapter.
		initView();
		setListData();
	}

	/**
	 * 加载列表数据
	 */
	public void setListData() {
		// When offline nothing happens: no dialog, no request, and ifFinish keeps its value.
		if (Utils.isConnect(mContext)) {
			Utils.onCreateDialog(this);// 创建一个加载框
			// This is only the URL prefix; CollectListTask appends the adapter's page index when
			// it runs.
			httpUrl = mServersPort.Fav_List();
			// Set before submitting, so a load-more fired during the request is ignored.
			ifFinish = true;
			TaskManager.getInstance().submit(
					new CollectListTask(Task.TASK_PRIORITY_HEIGHT));
		}
	}

	/**
	 * 获取界面控件
	 */
	private void initView() {
		// When hosted inside a parent activity, the left view (whose click finishes this screen)
		// is hidden.
		if (getParent() != null) {
			mMainLeftView.setVisibility(View.GONE);
		} else {
			mMainLeftView.setVisibility(View.VISIBLE);
		}
		mMainTitleView.setText(R.string.collection_title);
		mXListView = (XListView) findViewById(R.id.xListView);
		// Long-press deletion is wired for every app id except the one compared here; the
		// broadcast-driven delete() path does not depend on this check.
		if (!HelpClass.isEqual(TsouConfig.APP_CID, "2289")) {
			mXListView.setOnItemLongClickListener(this);
		}
		mXListView.setPullLoadEnable(true);
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		try {
			// The adapter class comes from configuration and needs a public constructor taking a
			// Context; if reflection fails, the exception is only printed and mAdapter stays null.
			mAdapter = TsouConfig.ADAPTER_COLLECTION.getConstructor(Context.class).newInstance(
					getBaseContext());
			mAdapter.setmXListView(mXListView);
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

	/**
	 * 列表点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CollectBean bean = (CollectBean) mAdapter.getList().get(position);
		String type = ((CollectBean) mAdapter.getList().get(position)).getInfotype();
		String getid = bean.getInfoid();
		// Saved for mHandler2, which reads them once the lookups finish.
		skiptype = type;
		skipgetid = getid;
		skipbean = bean;
		//需求有自己的方式点击跳转  因为详情有 我要应聘   其他不需要chid  直接跳转
		if(type.equals("company") || type.equals("news") || type.equals("image")){
			getChidId(getid, type);
		}else if (type.equals("needs")){
			getNeedsUserId(getid);
		}else{
			// Every other type opens at once, with an empty typeId and the entry's own uid.
			skip(getid,type,"",bean,bean.getUid());
		}
	}

	/**
	 * 获取 chid 字段
	 * @param getId
	 */
	public void getChidId(String getId,String type) {
		// Offline, no lookup starts and the tap has no effect.
		if (Utils.isConnect(mContext)) {
			//如果是 company
			if(type.equals("company")){
				// For a company, the whole record is parsed into a fresh ImageListBean, which
				// mHandler2 then passes to the detail screen instead of the list entry.
				httpUrl = mServersPort.Company_Json(getId);
				try {
					new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... params) {
							String result = "";
							try {
								result = mProtocol.getJsonData(httpUrl);
							} catch (AppException e) {
								e.printStackTrace();
							}
							return result;
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// A null, empty or "[]" reply ends the chain silently; a missing key
							// makes getString throw, which is caught, so no screen opens.
							if (result != null && !result.equals("") && !result.equals("[]")) {
								try {
									imagebean = new ImageListBean();
									JSONObject object = new JSONObject(result);
									chid = object.getString("chid");
									imagebean.setAddress(object.getString("address"));
									imagebean.setChid(object.getString("chid"));
									imagebean.setChid1(object.getString("chid1"));
									imagebean.setCid(object.getString("cid"));
									imagebean.setClick(object.getString("click"));
									imagebean.setContent(object.getString("content"));
									imagebean.setDes(object.getString("des"));
									imagebean.setId(object.getString("id"));
									imagebean.setLogo(object.getString("logo"));
									imagebean.setMaplat(object.getString("maplat"));
									imagebean.setMaplng(object.getString("maplng"));
									imagebean.setRegtime(object.getString("regtime"));
									imagebean.setScore(object.getString("score"));
									imagebean.setSort(object.getString("sort"));
									imagebean.setTel(object.getString("tel"));
									imagebean.setTitle(object.getString("title"));
									getchid = true;
									// The typeid lookup starts from onPostExecute, on the UI
									// thread, and only after chid has been parsed.
									getTypeId(chid);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(type.equals("news") || type.equals("image")){
					httpUrl = mServersPort.News_Json(getId);
					try {
						new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... params) {
								String result = "";
								try {
									result = mProtocol.getJsonData(httpUrl);
								} catch (AppException e) {
									e.printStackTrace();
								}
								return result;
							}

							@Override
							protected void onPostExecute(String result) {
								if (result != null && !result.equals("") && !result.equals("[]")) {
									try {
										imagebean = new ImageListBean();
										JSONObject object = new JSONObject(result);
										// Only chid is read for news and image; mHandler2 passes
										// skipbean for these types, so the empty imagebean is not
										// used.
										chid = object.getString("chid");
										getchid = true;
										getTypeId(chid);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

						}.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 获取需求信息的用户ID
	 * @param getId
	 */
	public void getNeedsUserId(String getId) {
		if (Utils.isConnect(mContext)) {
			httpUrl = mServersPort.Needs_Json(getId);
			try {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						String result = "";
						try {
							result = mProtocol.getJsonData(httpUrl);
						} catch (AppException e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						if (result != null && !result.equals("")
								&& !result.equals("[]")) {
							try {
								JSONObject object = new JSONObject(result);
								userId = object.getString("uid");
								getUserId = true;
								// Routed through mHandler2 so that the detail screen gets the uid
								// from the needs record rather than from the list entry.
								mHandler2
										.sendEmptyMessage(SKIP_TO_NEEDS_DETAIL);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends the navigation chains. For SKIP_TODETAIL, a company passes its chid as the id together
	 * with imagebean; other types pass the entry's infoid and the entry itself.
	 */
	public Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SKIP_TODETAIL:
				if (skiptype.equals("company")) {
					skip(chid, skiptype, typeId, imagebean,skipbean.getUid());// 公司信息所有的参数在imagebean中
				} else {
					skip(skipgetid, skiptype, typeId, skipbean,skipbean.getUid());// 其他类型信息详细参数只能在bean中寻找
				}
				break;
			case SKIP_TO_NEEDS_DETAIL:
				// Needs entries open with an empty typeId and the uid fetched by getNeedsUserId.
				skip(skipgetid, skiptype, "", skipbean,userId);//需求信息详细参数只能在bean中寻找
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取typeId
	 */
	public void getTypeId(String chid) {
		if (Utils.isConnect(mContext)) {
			// The chid is the one parsed in getChidId; the typeid returned here is what mHandler2
			// passes on as typeId.
			httpUrl = mServersPort.Channel_Json(chid);
			try {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						String result = "";
						try {
							result = mProtocol.getJsonData(httpUrl);
						} catch (AppException e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						if (result != null && !result.equals("") && !result.equals("[]")) {
							try {
								JSONObject object = new JSONObject(result);
								typeId = object.getString("typeid");
								getTypeId = true;
								// Sent only after a typeid has been parsed; a failed or empty
								// reply leaves the tap without effect.
								mHandler2.sendEmptyMessage(SKIP_TODETAIL);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}.execute();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 所有Activity的跳转
	 */
	private void skip(String chid, String type, String typeId, TsouBean bean,String userId) {
		Skip skip = new Skip(mContext);
		if (TypeConstant.NEWS.equals(type)) {// 新闻
			skip.skipToNewsContentActivity(chid, type, typeId, "", bean);
		} else if (TypeConstant.NEEDS.equals(type)) {// 需求
			skip.skipToNeedsContentActivity(chid, type, typeId, "", bean, null,userId);
		} else if (TypeConstant.COMPANY.equals(type)) {// 企业
			skip.skipToCompanyContentActivity(chid, type, typeId, "", bean, null);
		} else if (TypeConstant.PRODUCT.equals(type)) {// 产品
			skip.skipToProductContentActivity(chid, type, typeId, "", bean, null);
		} else if (TypeConstant.GROUP.equals(type)) {// 团购
			skip.skipToGroupContentActivity(chid, type, typeId, "", bean, null);
		} else if (TypeConstant.SHOW.equals(type)) {// 展会
			skip.skipToShowContentActivity(chid, type, typeId, "", bean, null);
		} else if (TypeConstant.IMAGE.equals(type)) {// 图片
			skip.skipToImageContentActivity(chid, type, typeId, "", bean, null);
		} else if (TypeConstant.BLOG.equals(type)) {// 博客
			skip.skipToBlogContentActivity(chid, type, typeId, "", bean, null,userId);
		} 
	}

	/**
	 * 添加线程，请求网络数据
	 * 
	 */
	class CollectListTask extends Task {

		public CollectListTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String result;
			try {
				// Page index example: with index 2, the fetched URL is the Fav_List prefix
				// followed by "2".
				result = mProtocol.getJsonData(httpUrl
						+ mAdapter.getPageIndex());
				// An empty reply sends 1000, which shows the no-data toast; list is left
				// untouched, so the adapter keeps its current rows.
				if (result == null || result.equals("") || result.equals("[]")) {
					mHandler.sendEmptyMessage(1000);
					return;
				}
				Type listType = new TypeToken<ArrayList<CollectBean>>() {
				}.getType();
				Gson gson = new Gson();
				// list is cleared first, so when NEWSLISTBEAN_DATA_END reaches mAdapter.refresh it
				// holds only this page's entries.
				list.clear();
				list.addAll(gson.fromJson(result, listType));
				mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);// 通知Handler，加载完毕，可以显示数据
			} catch (AppException e) {
				e.printStackTrace();
				// No case takes 0: the handler only ends the request and closes the dialog and footer.
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	/**
	 * 获取chid
	 * 
	 */
	class ChidIdTask extends Task {

		public ChidIdTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String result;
			try {
				result = mProtocol.getJsonData(httpUrl);
				// Same parse as the news branch of getChidId, but on the task thread and without
				// going on to the typeid lookup.
				if (result != null && !result.equals("") && !result.equals("[]")) {
					try {
						JSONObject object = new JSONObject(result);
						chid = object.getString("chid");
						getchid = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取typeId，无数据时关闭加载框
	 * 
	 */
	class TypeIdTask extends Task {
		public TypeIdTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String result;
			try {
				result = mProtocol.getJsonData(httpUrl);
				// With no data, only the loading dialog is closed; with data, typeId is stored but
				// no SKIP_TODETAIL message is sent.
				if (result == null || result.equals("") || result.equals("[]")) {
					Utils.onfinishDialog();
				} else {
					try {
						JSONObject object = new JSONObject(result);
						typeId = object.getString("typeid");
						getTypeId = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Loads the next page only when no page request is pending.
		if (!ifFinish) {
			setListData();
		}
	}

	/** 通过Handler更新界面 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including 0 from a failed load, clears ifFinish and then closes the
			// dialog and the load-more footer at the end.
			ifFinish = false;
			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				mAdapter.refresh(list);
				break;
			case 1000:
				mToastShow.show(R.string.not_data);
				break;
			case DELETE_DATA_END:
				// deleteCode is the raw reply text: "0" shows an error toast, while "1" with a
				// recorded row removes that row from the adapter's list and redraws it. Any other
				// reply only closes the dialog.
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

	/**
	 * 长按删除
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A confirmed delete fetches the id from the adapter row at position when the button is
		// pressed; when offline, only the default toast appears.
		AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setTitle("删除").setMessage("是否删除当前数据？");
		b.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (Utils.isConnect(mContext)) { // 是否联网
					String ID = ((TsouBean) mAdapter.getList().get(position)).getId();
					httpUrl = mServersPort.Fav_Del(ID);
					TaskManager.getInstance().submit(new Fav_DelTask(Task.TASK_PRIORITY_HEIGHT, position));
				} else {
					mToastShow.show();
				}
				dialog.cancel();
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_left_img) {
			finish();
		}
	}

	class Fav_DelTask extends Task {
		public Fav_DelTask(int priority, int position) {
			super(priority);
			// Stores the row in the activity-wide field, so a later delete replaces the index that
			// DELETE_DATA_END will remove.
			item = position;
		}

		@Override
		protected void doTask() {
			try {
				// On AppException no message is sent, so the row stays in the list.
				deleteCode = mProtocol.getJsonData(httpUrl);
				mHandler.sendEmptyMessage(DELETE_DATA_END);// 通知Handler，加载完毕，可以显示数据																					
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	public class MyBroadcastreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a position extra falls back to 0, the first row.
			int position = intent.getIntExtra("position", 0);
			delete(position);
		}
	}

	/**
	 * 滑动删除的长按
	 * 
	 * @param position
	 */
	public void delete(final int position) {
		// Same confirmation and request flow as onItemLongClick, started by a DELETE_ACTION
		// broadcast.
		new AlertDialog.Builder(this).setTitle("删除").setMessage("是否删除当前数据？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Utils.isConnect(mContext)) { // 是否联网
							String ID = ((TsouBean) mAdapter.getList().get(position)).getId();
							httpUrl = mServersPort.Fav_Del(ID);
							TaskManager.getInstance().submit(new Fav_DelTask(
											Task.TASK_PRIORITY_HEIGHT, position));
						} else {
							mToastShow.show();
						}
						dialog.cancel();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	@Override
	protected void onPause() {
		// Pairs with onResume, so DELETE_ACTION is handled only while this screen is in the
		// foreground.
		this.unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(DELETE_ACTION);
		// A new receiver is created on each resume, and it is the one that onPause later
		// unregisters.
		receiver = new MyBroadcastreceiver();
		this.registerReceiver(receiver, filter);
	}

}
