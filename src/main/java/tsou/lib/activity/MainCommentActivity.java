/*
 * Shows a paged list of comments fetched from the server, opens the commented item when a row is
 * tapped, and deletes a comment after a long press and confirmation. setListData builds a base url
 * and submits CollectListTask, which parses the reply on a worker thread and posts a result code
 * to mHandler; mHandler refreshes the adapter and closes the dialog and list footer. A tap may
 * first need extra ids from the server, fetched by chained AsyncTasks (row to chid to typeid, or
 * needs row to uid), which end by messaging mHandler2, and mHandler2 calls skip. State passes
 * between these steps through shared fields such as httpUrl, the skip* fields, chid, typeId,
 * userId, item and deleteCode.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import luki.base.AppException;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.adapter.MyCommentsAdapter;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.ImageListBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.Utils;
import tsou.widget.XListView;

/**
 *我的评论
 */
public class MainCommentActivity extends TsouProtocolActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        View.OnClickListener {

    boolean isRefresh = true;
    boolean isFirstRun = true;
    private XListView mXListView;
    private MyCommentsAdapter mAdapter = null;
    private List<MyCommentsBean> list = new ArrayList<MyCommentsBean>();
    /**
     * Whole server reply to the last delete request; the handler treats "0" as failure and "1" as
     * success, and any other reply leaves the list unchanged.
     */
    private String deleteCode;
    /**
     * Adapter position of the row being deleted, written by Fav_DelTask's constructor; -100 means
     * no delete has started, and in that case the handler removes nothing.
     */
    private int item = -100;
    /**
     * True while a list request is running: setListData sets it and every message mHandler handles
     * clears it, so onLoadMore does not start a second load on top of a running one.
     */
    private boolean ifFinish = false;
    private boolean getchid, getTypeId,getUserId;
    /**
     * Values carried across the tap-to-open chain: chid and typeId come from the lookups, userId
     * from the needs lookup, and skiptype and skipgetid are copied from the tapped row so
     * mHandler2 still knows which row was tapped.
     */
    private String chid, typeId,userId,skiptype,skipgetid;
    /**
     * Shared request url: each request writes it just before starting its task, and the task reads
     * whatever value it holds when its background work begins.
     */
    private String httpUrl;
    /**
     * skipbean is the tapped row, used as the detail bean for every type except company; imagebean
     * is built by the company and news/image lookups, and only the company lookup fills its
     * fields.
     */
    private MyCommentsBean skipbean;
    private ImageListBean imagebean;

    /**
     * Codes posted to mHandler and mHandler2; the empty-reply case uses the literal 1000 and the
     * failure case uses 0.
     */
    public static final int NEWSLISTBEAN_DATA_END = 1001;
    public static final int DELETE_DATA_END = 1003;
    public static final int SKIP_TODETAIL = 1002;
    public static final int SKIP_TO_NEEDS_DETAIL = 1004;//需求详情：先请求服务器获得发布者uid
    /**
     * Created with the activity, so its messages run on the UI thread, and list and delete results
     * from worker tasks reach the adapter there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, including the 0 sent when a request fails, ends the current load so
            // onLoadMore may start another.
            ifFinish = false;
            switch (msg.what) {
                case 1000:
                    mToastShow.show(R.string.not_data);
                    break;
                case NEWSLISTBEAN_DATA_END:
                    // CollectListTask cleared list and refilled it with only the page just
                    // fetched; how that page joins rows already shown is decided by the adapter's
                    // refresh.
                    mAdapter.refresh(list);
                    break;
                case DELETE_DATA_END:
                    if (deleteCode.equals("0")) {
                        mToastShow.show(R.string.delete_error);
                    } else if (deleteCode.equals("1")) {
                        // item is the position recorded when the delete started, so the row at
                        // that position is removed.
                        if (item != -100) {
                            mAdapter.getList().remove(item);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
            // Every case reaches this point, so the progress dialog from setListData closes and
            // the footer resets whatever the message was.
            Utils.onfinishDialog();
            mXListView.stopLoadMore();
        }
    };
    /**
     * Opens the detail screen once the lookups started in onItemClick have finished, using the
     * fields they and onItemClick stored.
     */
    public Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SKIP_TODETAIL:
                    // Company rows open with the chid from the company lookup and the fully parsed
                    // ImageListBean; news and image rows keep the row's link id and the row bean
                    // and only add the looked-up typeId.
                    if (skiptype.equals("company")) {
                        skip(chid, skiptype, typeId, imagebean, skipbean.getUid());
                    } else {
                        skip(skipgetid, skiptype, typeId, skipbean, skipbean.getUid());
                    }
                    break;

                case SKIP_TO_NEEDS_DETAIL:
                    // Needs rows pass an empty typeId, and the uid comes from the needs lookup
                    // rather than from the row.
                    skip(skipgetid, skiptype, "", skipbean, userId);
                    break;
            }


        }
    };


    /**
     * The list and adapter are set up before the first load because CollectListTask reads the
     * adapter's page index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_collection);
        initView();
        setListData();
    }

    /**
     * Without a connection only a toast is shown: no dialog opens and ifFinish stays false, so a
     * later onLoadMore can try again.
     */
    public void setListData() {
        if (Utils.isConnect(mContext)) {
            Utils.onCreateDialog(this);
            // The url built here is a base; CollectListTask appends the adapter's page index to it
            // for each request.
            httpUrl = mServersPort.List("comment", "", "0", "", false, false);
            ifFinish = true;
            TaskManager.getInstance().submit(new CollectListTask(Task.TASK_PRIORITY_HEIGHT));
        } else {
            mToastShow.show();
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        String flag = this.getIntent().getStringExtra("Extra");
        String title = this.getIntent().getStringExtra("ExtraTitle");
        // ExtraHasBack defaults to false, so a launch with no extras at all hides the back button.
        boolean has_back = this.getIntent().getBooleanExtra("ExtraHasBack", false);
        // 如果返回键为空的话 证明是从主页面进入，返回键不显示
        if (flag == null && !has_back) {
            mMainLeftView.setVisibility(View.GONE);
        } else {
            mMainLeftView.setVisibility(View.VISIBLE);
        }
        // 该应用的title直接显示吐槽
        if (HelpClass.isEqual(TsouConfig.APP_CID, "1898")) {
            mMainTitleView.setText("吐槽");
        } else {
            // Otherwise an ExtraTitle extra is shown, and a null or empty one falls back to the
            // default title.
            if (!TextUtils.isEmpty(title)) {
                mMainTitleView.setText(title);
            } else {
                mMainTitleView.setText("我的评论");
            }
        }
        mXListView = (XListView) findViewById(R.id.xListView);
        mXListView.setOnItemLongClickListener(this);
        // Pull-to-load is on, so reaching the list footer calls onLoadMore.
        mXListView.setPullLoadEnable(true);
        mXListView.setOnItemClickListener(this);
        // 设置XListView的监听
        mXListView.setXListViewListener(this);
        // The adapter starts empty; rows arrive only through mHandler after a CollectListTask
        // finishes.
        mAdapter = new MyCommentsAdapter(getBaseContext());
        mXListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row bean, its type and its link id are saved to fields because the lookups finish
        // later and mHandler2 reads them then.
        MyCommentsBean bean = mAdapter.getList().get(position);
        String type = mAdapter.getList().get(position).getType();
        String getId = bean.getLinkid();
        skiptype = type;
        skipgetid = getId;
        skipbean = bean;
        // For example, a "news" row with link id 12 first fetches the chid of item 12, then the
        // typeid of that chid, and only then opens.
        if (type.equals("company") || type.equals("news") || type.equals("image")) {
            getChidId(getId, type);
        } else if (type.equals("needs")) {
            getNeedsUserId(getId);
        } else {
            // Other types need no lookup and open at once with an empty typeId and the row's own
            // uid.
            skip(getId, type, "", bean, bean.getUid());
        }
    }

    /**
     * 获得chid
     */
    public void getChidId(String infoId, String type) {
        // Without a connection nothing happens and no message is shown; a type other than company,
        // news or image also starts no request.
        if (Utils.isConnect(mContext)) {
            if (type.equals("company")) {
                httpUrl = mServersPort.Company_Json(infoId);
                try {
                    // doInBackground returns an empty string on AppException, which onPostExecute
                    // treats as no data, so the chain stops and no screen opens.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String result = "";
                            try {
                                result = mProtocol
                                        .getJsonData(httpUrl);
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
                                    // Each field is read with getString, which throws when a key
                                    // is missing, so a reply lacking any one of them ends in the
                                    // catch below and no screen opens.
                                    imagebean = new ImageListBean();
                                    JSONObject object = new JSONObject(result);
                                    chid = object.getString("chid");
                                    imagebean.setAddress(object
                                            .getString("address"));
                                    imagebean.setChid(object.getString("chid"));
                                    imagebean
                                            .setChid1(object.getString("chid1"));
                                    imagebean.setCid(object.getString("cid"));
                                    imagebean.setClick(object.getString("click"));
                                    imagebean.setContent(object
                                            .getString("content"));
                                    imagebean.setDes(object.getString("des"));
                                    imagebean.setId(object.getString("id"));
                                    imagebean.setLogo(object.getString("logo"));
                                    imagebean.setMaplat(object
                                            .getString("maplat"));
                                    imagebean.setMaplng(object
                                            .getString("maplng"));
                                    imagebean.setRegtime(object
                                            .getString("regtime"));
                                    imagebean.setScore(object.getString("score"));
                                    imagebean.setSort(object.getString("sort"));
                                    imagebean.setTel(object.getString("tel"));
                                    imagebean.setTitle(object.getString("title"));
                                    getchid = true;
                                    // Starts the second lookup; the chain goes on in getTypeId and
                                    // ends in mHandler2.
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
            } else if (type.equals("news") || type.equals("image")) {
                httpUrl = mServersPort.News_Json(infoId);
                try {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String result = "";
                            try {
                                result = mProtocol
                                        .getJsonData(httpUrl);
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
                                    // Only chid is read here, so imagebean stays empty; mHandler2
                                    // passes the row bean instead for news and image rows.
                                    imagebean = new ImageListBean();
                                    JSONObject object = new JSONObject(result);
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

    /**
     * 获得需求的用户id
     */
    public void getNeedsUserId(String infoId) {
        // Fetches the needs item for the tapped link id to learn its publisher's uid; the detail
        // screen cannot open until this reply arrives.
        if (Utils.isConnect(mContext)) {
            httpUrl = mServersPort.Needs_Json(infoId);
            try {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String needsListString = "";
                        try {
                            needsListString = mProtocol
                                    .getJsonData(httpUrl);
                        } catch (AppException e) {
                            e.printStackTrace();
                        }
                        return needsListString;
                    }

                    @Override
                    protected void onPostExecute(String newsListString) {
                        // An empty reply, "[]", or one without a "uid" key opens nothing.
                        if (newsListString != null && !newsListString.equals("")
                                && !newsListString.equals("[]")) {
                            try {
                                JSONObject object = new JSONObject(newsListString);
                                userId = object.getString("uid");
                                getUserId = true;
                                // mHandler2 then opens the needs detail with skipgetid, skiptype
                                // and skipbean from onItemClick plus the uid just read.
                                mHandler2.sendEmptyMessage(SKIP_TO_NEEDS_DETAIL);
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
     * 获得typeid
     */
    public void getTypeId(String chidId) {
        // Last lookup for company, news and image rows: fetches the channel by chid to read its
        // typeid.
        if (Utils.isConnect(mContext)) {
            httpUrl = mServersPort.Channel_Json(chidId);
            try {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String newsListString = "";
                        try {
                            newsListString = mProtocol
                                    .getJsonData(httpUrl);
                        } catch (AppException e) {
                            e.printStackTrace();
                        }
                        return newsListString;
                    }

                    @Override
                    protected void onPostExecute(String newsListString) {
                        if (newsListString != null && !newsListString.equals("")
                                && !newsListString.equals("[]")) {
                            try {
                                JSONObject object = new JSONObject(newsListString);
                                // For example, a reply like {"typeid":"5"} stores "5", which
                                // mHandler2 passes to skip as the type id.
                                typeId = object.getString("typeid");
                                getTypeId = true;
                                mHandler2.sendEmptyMessage(SKIP_TODETAIL);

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
     * Maps a type string to one Skip method; a type that matches none of the TypeConstant values
     * opens nothing. Only the needs and blog screens receive uid.
     */
    private void skip(String mChid, String mType,
                      String mTypeID, TsouBean bean, String uid) {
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
            skip.skipToBlogContentActivity(mChid, mType, mTypeID, "",
                    bean, null, uid);
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while a load is running, so repeated footer triggers do not queue duplicate
        // requests.
        if (!ifFinish) {
            setListData();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // Deletion waits for confirmation in this dialog; the long press itself sends no request.
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("删除")
                .setMessage("是否删除当前数据？");
        b.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only the commenter may delete: the row's uid must match AppShareData.userId,
                // otherwise a toast explains and no request is made.
                if (mAdapter.getList().get(position).getUid()
                        .equals(AppShareData.userId)) {
                    if (Utils.isConnect(mContext)) {
                        String id = mAdapter.getList().get(position).getId();
                        // The delete request uses the row's id, while opening a row uses its link
                        // id.
                        httpUrl = mServersPort.DisAll_Del(id, "");
                        TaskManager.getInstance().submit(new Fav_DelTask(Task.TASK_PRIORITY_HEIGHT, position));
                    } else {
                        mToastShow.show();
                    }
                } else {
                    mToastShow.show("不能删除别人的评论！");
                }
                // The dialog is closed whichever branch ran; the delete result arrives later
                // through mHandler.
                dialog.cancel();
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
        // The long press is consumed, so no item click follows it.
        return true;
    }

    /**
     * 删除
     *
     * @ClassName: Fav_DelTask
     */
    class Fav_DelTask extends Task {
        /**
         * Stores the position in the activity's item field when the task is built, so mHandler
         * later removes that row; a later delete overwrites it.
         */
        public Fav_DelTask(int priority, int position) {
            super(priority);
            item = position;
        }

        @Override
        protected void doTask() {
            try {
                // The whole reply is kept as the code and compared with "0" and "1" on the UI
                // thread. On AppException no message is posted, so the list stays as it is.
                deleteCode = mProtocol
                        .getJsonData(httpUrl);
                mHandler.sendEmptyMessage(DELETE_DATA_END);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取评论列表
     *
     * @ClassName: CollectListTask
     */
    class CollectListTask extends Task {
        public CollectListTask(int priority) {
            super(priority);
        }

        @Override
        protected void doTask() {
            try {
                // For example, if the adapter reports page index 2, the request goes to the base
                // url from setListData followed by "2".
                String newsListString = mProtocol
                        .getJsonData(httpUrl
                                + mAdapter.getPageIndex());
                if (newsListString != null && !newsListString.equals("")
                        && !newsListString.equals("[]")) {
                    // The anonymous TypeToken subclass keeps the generic ArrayList<MyCommentsBean>
                    // type that erasure would drop, so Gson builds MyCommentsBean items rather
                    // than maps.
                    Type listType = new TypeToken<ArrayList<MyCommentsBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Clearing first means list holds only the page just fetched when the handler
                    // passes it to the adapter.
                    list.clear();
                    list.addAll(gson.<List<MyCommentsBean>> fromJson(
                            newsListString, listType));
                    mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
                } else {
                    // An empty reply or "[]" posts 1000, which shows the no-data toast and still
                    // ends the load.
                    mHandler.sendEmptyMessage(1000);
                }
            } catch (AppException e) {
                e.printStackTrace();
                // No case takes 0: the handler only ends the request and closes the dialog and footer.
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 获得chid
     *
     */
    class ChidIdTask extends Task {

        /**
         * Does a chid lookup synchronously on a task thread, storing chid and setting getchid, but
         * posts no message, so nothing follows from it.
         */
        public ChidIdTask(int priority) {
            super(priority);
        }

        @Override
        protected void doTask() {
            try {
                String newsListString = mProtocol
                        .getJsonData(httpUrl);
                if (newsListString != null && !newsListString.equals("")
                        && !newsListString.equals("[]")) {
                    try {
                        JSONObject object = new JSONObject(newsListString);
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
     * 获得typeid
     *
     */
    class TypeIdTask extends Task {

        public TypeIdTask(int priority) {
            super(priority);
        }

        /**
         * Reads typeid like getTypeId, but stores it without messaging mHandler2, so no screen
         * opens from here.
         */
        @Override
        protected void doTask() {
            try {
                String newsListString = mProtocol
                        .getJsonData(httpUrl);
                if (newsListString != null && !newsListString.equals("")
                        && !newsListString.equals("[]")) {
                    try {
                        JSONObject object = new JSONObject(newsListString);
                        typeId = object.getString("typeid");
                        getTypeId = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply or "[]" closes the progress dialog straight from this task.
                    Utils.onfinishDialog();
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Finishes the activity when the back image is clicked; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_left_img) {
            this.finish();
        }

    }

}
