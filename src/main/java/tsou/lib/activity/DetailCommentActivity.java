/*
 * Shows the comment list for one content item and lets a signed-in user reply to, post and delete
 * comments. setListData builds a list URL and submits CollectListTask to TaskManager; the task
 * fetches JSON, parseJson turns it into beans (fetching each author's logo on the same thread),
 * and the result is posted to mHandler, which updates the adapter on the UI thread. Background
 * tasks and the handler share list, httpUrl, item, deleteCode and ifFinish, so each task writes
 * its result field before sending its message. After a successful post, comment() posts
 * DATA_CLEAR, sets isSend and reloads, so the fresh fetch uses the URL without a page index.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import luki.base.AppException;

import org.json.JSONArray;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.adapter.DetailCommentsAdapter;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.common.Async;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.Skip;
import tsou.lib.util.Utils;
import tsou.widget.XListView;

public class DetailCommentActivity extends TsouProtocolActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	private XListView mXListView;
	private DetailCommentsAdapter mAdapter = null;
	private List<MyCommentsBean> list = new ArrayList<MyCommentsBean>();
	private List<Bitmap> bmpList;
	private Bitmap bitmap;
	private EditText mCommentsEditText;
	private Button mSendView;
	private LinearLayout mCommentLayout;
	private String mType;
	private String mChid;
	private String httpUrl;
	private String beanTitle;
	private String deleteCode;
	private int isShowKb;
	private RatingBar mRatingBar;

	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int DELETE_DATA_END = 1003;
	public static final int DATA_CLEAR = 1004;
	private AsyncTask<Void, Object, Boolean> task;

	boolean isRefresh = true;
	boolean isFirstRun = true;
	public static boolean isSend = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_comment);
		initView();
		setListData();
	}

	/**
	 * Does nothing when offline. ifFinish is set before submitting so onLoadMore cannot start a
	 * second fetch; the handler clears it when any message arrives. httpUrl is rebuilt on every
	 * call because a delete overwrites it.
	 */
	public void setListData() {

		if (Utils.isConnect(mContext)) {
			Utils.onCreateDialog(this);

			httpUrl = mServersPort.List("comment", mChid, "1",
					mType, false, false);

			ifFinish = true;
			TaskManager.getInstance().submit(
					new CollectListTask(Task.TASK_PRIORITY_HEIGHT));

		}

	}

	class CollectListTask extends Task {

		public CollectListTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {

			try {

				String newsListString;

				// After a post the URL is used as built; otherwise the adapter's current page
				// index is appended to it to fetch the next page.
				if (isSend) {

					newsListString = mProtocol.getJsonData(httpUrl);

				} else {

					newsListString = mProtocol.getJsonData(httpUrl
							+ mAdapter.getPageIndex());

				}

				// An empty body or "[]" counts as no data and sends 1000, which shows a "no data"
				// toast and leaves the adapter unchanged.
				if (newsListString != null && !newsListString.equals("")
						&& !newsListString.equals("[]")) {
					parseJson(newsListString);
					mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
				} else {
					// no data
					mHandler.sendEmptyMessage(1000);
				}
			} catch (AppException e) {
				e.printStackTrace();
				// No case takes 0: the handler only ends the request and closes the dialog and footer.
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	private void parseJson(String jsonStr) {

		// Each fetch replaces list rather than appending. The handler passes the new page to
		// mAdapter.refresh.
		list = new ArrayList<MyCommentsBean>();

		// Every field read uses getString/getJSONObject, which throw on a missing key. A single
		// bad record ends the loop, and beans parsed before it are kept.
		try {

			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				MyCommentsBean bean = new MyCommentsBean();
				JSONObject object = array.getJSONObject(i);
				bean.setChid(object.getString("cid"));
				bean.setContent(object.getString("content"));
				bean.setId(object.getString("id"));
				bean.setLinkid(object.getString("linkid"));
				bean.setRegtime(object.getString("regtime"));
				bean.setTitle(object.getString("title"));
				bean.setType(object.getString("type"));
				bean.setUid(object.getString("uid"));
				JSONObject userObj = object.getJSONObject("user");
				// An empty realname becomes the uid followed by the word for guest, e.g. uid "42"
				// gives "42游客". The reply code looks for that word to decide between "@uid" and
				// "@realname".
				if (TextUtils.isEmpty(userObj.getString("realname"))) {
					bean.setRealname(object.getString("uid") + "游客");
				} else {
					bean.setRealname(userObj.getString("realname"));
				}
				// Makes one extra HTTP request per comment, synchronously on the task thread,
				// before the bean is added.
				getBmpList(bean);
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.size();

	}

	public void getBmpList(MyCommentsBean bean) {

		String uid = bean.getUid();

		Bitmap bmp = getUserLogo(uid);

		bean.setUserlogo(bmp);

	}

	@SuppressLint("NewApi")
	private Bitmap getUserLogo(String uid) {
		// 所要抓取的网页地址

		bitmap = null;

		String url_head = NetworkConstant.sPortServe() + "User_Logo?id=";

		String loadImg = Protocol.getInstance(mContext)
				.getHttpGep(url_head + uid);

		if (loadImg != null) {
			try {
				if (!loadImg.equals("")) {

					byte[] bs = Base64.decode(loadImg, Base64.DEFAULT);
					bitmap = BitmapFactory
							.decodeByteArray(bs, 0, bs.length);

				}
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	private void initView() {

		mMainLeftView.setVisibility(View.VISIBLE);
		mMainTitleView.setText("评论列表");
		isShowKb = getIntent().getIntExtra("isShowKb", 0);
		beanTitle = getIntent().getStringExtra("beanTitle");
		mType = getIntent().getStringExtra("ExtraType");
		mChid = getIntent().getStringExtra("ExtraChid");

		mSendView = (Button) findViewById(R.id.btn_send);
		mSendView.setOnClickListener(this);
		mCommentsEditText = (EditText) findViewById(R.id.et_comments);

		mCommentLayout = (LinearLayout) findViewById(R.id.content_comment_layout);
		// 1 shows the input bar and 0 hides it; any other value leaves the layout's default
		// visibility.
		if (isShowKb == 1) {
			mCommentLayout.setVisibility(View.VISIBLE);
		} else if (isShowKb == 0) {
			mCommentLayout.setVisibility(View.GONE);
		}
		
		// The rating bar is only looked up for this one app id and NEEDS items, so mRatingBar
		// stays null elsewhere and comment() then sends score "0".
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2360") && TypeConstant.NEEDS.equals(mType)) {
			mRatingBar = (RatingBar) findViewById(R.id.comment_rating);
			((View) mRatingBar.getParent()).setVisibility(View.VISIBLE);

			final TextView ratingbar_tv = (TextView) findViewById(R.id.rating_tv);
			mRatingBar
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							// Shows the rating doubled and truncated, e.g. 3.5 stars displays 7.
							// comment() sends the same value.
							ratingbar_tv.setText(String
									.valueOf((int) (ratingBar.getRating() * 2)));
						}
					});
		}

		mXListView = (XListView) findViewById(R.id.xListView);
		mXListView.setOnItemLongClickListener(this);

		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);

		mAdapter = new DetailCommentsAdapter(mContext);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!isUserLogin()) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoadOrRegister.class);
					intent.putExtra("Extra",
							LoadOrRegister.TASK_FINISH);
					startActivity(intent);
				} else {

					XListView listView = (XListView) parent;
					int headerCount = listView.getHeaderViewsCount();
					// Adapter positions exclude the list's header views, so the header count is
					// subtracted before getItem.
					int pos = position - headerCount;

					if (position < 0 || position >= listView.getCount()) {
						Log.v(TAG,
								"Invalid position:" + position + " headerCount:"
										+ headerCount);
					}
					MyCommentsBean bean = mAdapter
							.getItem(pos);

					// A user cannot reply to their own comment. For other comments the input bar
					// is forced visible and prefilled with an @mention.
					if (AppShareData.userId.equals(bean.getUid() + "")) {

						String tag = "dialog";
						DialogFragment myFragment = MyDialog.newInstance("提示！" ,
								 "对不起，不能回复自己");
						myFragment.show(getFragmentManager(),tag);

					} else {
						mCommentLayout.setVisibility(View.VISIBLE);
						if (bean.getRealname().contains("游客")) {
							mCommentsEditText.setText("@" + bean.getUid());
						} else {
							mCommentsEditText.setText("@" + bean.getRealname());
						}
					}
				}
			}
		});

	}

	/**
	 * Opens the detail screen of the item a comment belongs to, chosen by the comment's type and
	 * linkid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		MyCommentsBean bean = mAdapter.getList()
				.get(position);

		String type = mAdapter.getList().get(position)
				.getType();
		String getId = bean.getLinkid();

		String uid = bean.getUid();

		skip(getId, type, "", bean, uid);

	}

	/**
	 * Dispatches on the type constant. NEEDS and BLOG also receive the author's uid, and a type
	 * matching no branch does nothing.
	 */
	private void skip(String mChid, String mType, String mTypeID,
			TsouBean bean, String uid) {

		Skip skip = new Skip(mContext);

		if (TypeConstant.NEWS.equals(mType)) {
			skip.skipToNewsContentActivity(mChid, mType, mTypeID, "", bean);
		} else if (TypeConstant.NEEDS.equals(mType)) {
			skip.skipToNeedsContentActivity(mChid, mType, mTypeID, "", bean,
					null, uid);
		} else if (TypeConstant.COMPANY.equals(mType)) {
			skip.skipToCompanyContentActivity(mChid, mType, mTypeID, "", bean,
					null);
		} else if (TypeConstant.PRODUCT.equals(mType)) {
			skip.skipToProductContentActivity(mChid, mType, mTypeID, "", bean,
					null);
		} else if (TypeConstant.GROUP.equals(mType)) {
			skip.skipToGroupContentActivity(mChid, mType, mTypeID, "", bean,
					null);
		} else if (TypeConstant.SHOW.equals(mType)) {
			skip.skipToShowContentActivity(mChid, mType, mTypeID, "", bean,
					null);
		} else if (TypeConstant.IMAGE.equals(mType)) {
			skip.skipToImageContentActivity(mChid, mType, mTypeID, "", bean,
					null);
		} else if (TypeConstant.BLOG.equals(mType)) {
			skip.skipToBlogContentActivity(mChid, mType, mTypeID, "", bean,
					null, uid);
		}

	}

	/**
	 * Only loads when no fetch is in flight (ifFinish false), so repeated pull-ups while waiting
	 * are ignored.
	 */
	@Override
	public void onLoadMore() {

		if (!ifFinish) {
			setListData();
		}
	}

	/**
	 * -100 marks that no delete position has been recorded yet. Fav_DelTask's constructor sets it
	 * to the long-pressed position.
	 */
	private int item = -100;
	private boolean ifFinish = false;

	/**
	 * Every message, including 0 from a failed fetch, clears ifFinish, closes the progress dialog
	 * and stops the load-more footer after its case runs.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ifFinish = false;

			switch (msg.what) {

			case 1000:
				mToastShow.show(R.string.not_data);

				break;

			case NEWSLISTBEAN_DATA_END:

				mAdapter.refresh(list);
				// Resets the post flag so the next load-more uses paged URLs again.
				isSend = false;
				break;

			case DELETE_DATA_END:

				// "0" shows a delete error and "1" removes the row at item. Any other response
				// changes nothing besides the shared cleanup below.
				if (deleteCode.equals("0")) {
					mToastShow.show(R.string.delete_error);
				} else if (deleteCode.equals("1")) {
					if (item != -100) {
						mAdapter.getList().remove(item);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case DATA_CLEAR:
				mAdapter.clear();
				break;
			}

			Utils.onfinishDialog();
			mXListView.stopLoadMore();
		}
	};

	class Fav_DelTask extends Task {
		public Fav_DelTask(int priority, int position) {
			super(priority);
			item = position;
		}

		@Override
		protected void doTask() {
			try {
				// httpUrl holds the delete URL here because onItemLongClick set it just before
				// submitting this task.
				deleteCode = mProtocol.getJsonData(httpUrl);
				mHandler.sendEmptyMessage(DELETE_DATA_END);
			} catch (AppException e) {
				e.printStackTrace();
				// A failed request is reported as the server's failure code.
				deleteCode = "0";
				mHandler.sendEmptyMessage(DELETE_DATA_END);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		if (!isUserLogin()) {
			// Not signed in: opens the login screen with a back button, for request code 0,
			// instead of the delete dialog.
			Intent intent = new Intent(mContext, LoadOrRegister.class)
					.putExtra("ExtraHasBack", true);
			startActivityForResult(intent, 0);
		} else {

			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("删除").setMessage("是否删除当前数据？");
			b.setPositiveButton("删除", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					// Only the comment's author may delete it; the uid is compared with the
					// signed-in user id.
					if (!mAdapter.getList().get(position)
							.getUid().equals(AppShareData.userId)) {
						mToastShow.show("不能删除别人的评论！");
					} else {
						if (Utils.isConnect(mContext)) {

							String id = mAdapter.getList()
									.get(position).getId();
							// Overwrites the shared httpUrl. The next setListData rebuilds the
							// list URL, so the order of these calls matters.
							httpUrl = mServersPort.DisAll_Del(id, "");

							TaskManager.getInstance().submit(
									new Fav_DelTask(Task.TASK_PRIORITY_HEIGHT,
											position));

						} else {
							// With no connection, shows the toast's default message and submits
							// nothing.
							mToastShow.show();
						}
					}

					dialog.cancel();

				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.cancel();
				}
			}).show();

		}

		// Returning true consumes the long press so the ordinary item click does not also fire.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Back from the title bar's left image closes the screen; the send button posts a comment.
		if (v.getId() == R.id.main_left_img) {
			finish();
		} else if (v.getId() == R.id.btn_send) {
			comment();
		}
	}

	private String content;

	@SuppressLint("NewApi")
	private boolean checkInformation() {
		boolean isRight;
		// A blank or whitespace-only comment is rejected with a dialog. The 200-character limit
		// below is checked on the untrimmed text, e.g. 198 characters plus 5 trailing spaces is
		// rejected.
		if (mCommentsEditText.getText().toString().trim().equals("")
				|| mCommentsEditText.getText().toString().trim() == null) {
			mCommentsEditText.requestFocus();
			mCommentsEditText.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！" ,
					 getString(R.string.text_no_comment_notice));
			myFragment.show(getFragmentManager(),tag);
			isRight = false;
		} else if (mCommentsEditText.getText().toString().length() > 200) {
			mCommentsEditText.requestFocus();
			mCommentsEditText.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！" ,
					 "评论长度不得多于200字");
			myFragment.show(getFragmentManager(),tag);
			isRight = false;
		} else {
			isRight = true;
		}

		return isRight;
	}

	private void comment() {

		// Signed-out users are sent to the login screen with TASK_FINISH and a back button, and
		// nothing is posted.
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoadOrRegister.class);
			intent.putExtra("Extra",
					LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			String score = "0";
			if (mRatingBar != null) {
				// The score is the rating doubled and truncated, e.g. 4 stars sends "8".
				score = String.valueOf((int)(2*mRatingBar.getRating()));
			}
			content = mCommentsEditText.getText().toString().trim();
			if (checkInformation()) {
				mCommonAsyncTask.taskSendReport(score, mChid, mType, beanTitle,
						content, null,
						new Async.TaskStatusListener<AsyncResult<Integer>>() {

							@Override
							public void onResult(AsyncResult.ResultType status,
									AsyncResult<Integer> t, Async.LoadedFrom loadedFrom) {
								if (status == AsyncResult.ResultType.SUCCESS) {
									mCommentsEditText.setText("");
									mCommentsEditText.clearFocus();
									// DATA_CLEAR is queued before setListData submits its task, so
									// the handler always empties the adapter before the fresh list
									// arrives. isSend is static, so the unpaged-URL mode is shared
									// by every instance until a successful load resets it.
									mHandler.sendEmptyMessage(DATA_CLEAR);
									isSend = true;
									setListData();

								}
							}
						});
			}
		}
	}
}
