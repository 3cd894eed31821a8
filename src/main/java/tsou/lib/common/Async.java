/*
 * Runs server requests on a background AsyncTask and hands each result to a listener, choosing
 * between the network and a file cache. Each public task method fills a Params subclass, tags it
 * with a TASK value, checks it with isParamEmpty and, when the caller gave no URL, builds one
 * through ServersPort before passing it to CommonTask. CommonTask.doInBackground adds area query
 * parameters, makes a cache key from the final URL, then fetches, parses and caches the response
 * or reads an earlier copy. onPostExecute updates the ad layout or the shared channel list or
 * shows a toast, then calls the listener and records the result in myResult. When validation
 * fails, no task runs and the listener is called at once on the caller's thread with PARAMS_NULL.
 */
package tsou.lib.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouApplication;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.AsyncResult.NetType;
import tsou.lib.bean.AsyncResult.ResultType;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;
import tsou.lib.util.Utils;
import tsou.widget.ADLayout;

/**
 * 从缓存或网络 异步接口加载数据的通用Task
 */
public class Async {
	private ServersPort mServersPort;
	private Protocol mProtocol;
	private TsouApplication mApplication;
	private Context mContext;
	protected ToastShow mToastShow;
	/**
	 * Five minutes, 5 * 60 * 1000 = 300000 ms. It is passed to isCacheDataFailure to decide
	 * whether a non-Wi-Fi connection should refetch instead of using the cached entry.
	 */
	private long cacheTime = 5 * 60 * 1000;

	/**
	 * The application object comes from a static field, so it must already be set when an Async is
	 * built, because doInBackground uses it for network state and for every cache read and write.
	 */
	public Async(Context context) {
		this.mContext = context;
		this.mProtocol = Protocol.getInstance(context);
		this.mServersPort = ServersPort.getInstance();
		this.mToastShow = ToastShow.getInstance(mContext);
		this.mApplication = TsouApplication.sTsouApplication;
	}

	/**
	 * 广告加载。
	 */
	public void taskInitAD(final ADLayout adLayout, final String chid, final TaskStatusListener<AsyncResult<ADBean>> listener) {
		// The double-brace anonymous ADParams fills its fields in an instance initializer. An
		// empty chid is turned into null so that taskInitAD(ADParams) picks the general ad list
		// URL instead of the per-channel one.
		taskInitAD(new ADParams() {
			{
				setAdLayout(adLayout);
				setChid(HelpClass.isEmpty(chid) ? null : chid);
				setListener(listener);
			}
		});
	}

	/**
	 * 广告加载。
	 */
	public void taskInitAD(final boolean isHome, final ADLayout adLayout, final String chid, final TaskStatusListener<AsyncResult<ADBean>> listener) {
		taskInitAD(new ADParams() {
			{
				setAdLayout(adLayout);
				setChid(HelpClass.isEmpty(chid) ? null : chid);
				setListener(listener);
				setHome(isHome);
			}
		});
	}

	/**
	 * 广告加载。
	 */
	public void taskInitAD(final int width, final int height, final boolean isHome, final ADLayout adLayout, final String chid, final TaskStatusListener<AsyncResult<ADBean>> listener) {
		taskInitAD(new ADParams() {
			{
				setAdLayout(adLayout);
				setChid(HelpClass.isEmpty(chid) ? null : chid);
				setListener(listener);
				setHome(isHome);
				setWidth(width);
				setHeight(height);
			}
		});
	}

	/**
	 * 广告加载。
	 */
	@Deprecated
	public void taskInitAD(ADParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskInitAD() -> params is null");
		}
		// The task is set before validation so that both phases of CommonTask can dispatch on it.
		params.task = TASK.TASK_INIT_AD;
		if (isParamEmpty(params)) {
			// With no ADLayout, the listener receives PARAMS_NULL and a null result synchronously,
			// and no background work starts.
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			// A URL is chosen only when the caller supplied none. A null chid gives Adv_List, a
			// non-empty chid gives Adv_chidList(chid), and an empty but non-null chid, which can
			// only arrive by filling ADParams directly, gives an empty URL.
			if (HelpClass.isEmpty(params.url)) {
				if (params.chid == null) {
					params.url = mServersPort.Adv_List();
				} else if (!HelpClass.isEmpty(params.chid)) {
					params.url = mServersPort.Adv_chidList(params.chid);
				} else {
					params.url = "";
				}
			}

		}
		new CommonTask().execute(params);
	}

	/**
	 * 频道
	 */
	public void taskInitChannel(final String httpUrl, final TaskStatusListener<AsyncResult<ChannelBean>> listener) {
		taskInitChannel(new Params<ChannelBean>() {
			{
				setListener(listener);
				// An empty URL is left null so that taskInitChannel(Params) fills in its default.
				if (!HelpClass.isEmpty(httpUrl)) {
					url = httpUrl;
				}
			}
		});
	}

	/**
	 * 频道
	 */
	@Deprecated
	public void taskInitChannel(Params<ChannelBean> params) {
		// Unlike the other entry points, a null argument here is replaced by a listener-less
		// Params instead of being rejected, and this task skips isParamEmpty entirely.
		if (params == null) {
			params = new Params<ChannelBean>();
		}
		params.task = TASK.TASK_INIT_CHANNEL;
		if (HelpClass.isEmpty(params.url)) {
			// The default URL contains "cid", which onPostExecute requires before it publishes the
			// parsed channels to AppShareData.channelList.
			params.url = "Channel_List?cid=" + TsouConfig.APP_CID;
		}
		new CommonTask().execute(params);
	}

	/**
	 * 排序用下列方法.
	 * 
	 * @param page
	 *            isSort是否排序. isDesc 是否按照倒序的。type父级内容类型
	 */
	public void taskSortgetList(final boolean isSort, final boolean isDesc, final String chid, final String type, final String typeid, final String extra,
			final int page, final TaskStatusListener<AsyncResult<TsouBean>> listener) {
		// Same as taskGetList, but also sets the sort and descending flags that ServersPort.List
		// receives when it builds the URL.
		taskGetList(new ListParams() {
			{
				setChid(chid);
				setType(type);
				setTypeid(typeid);
				setExtra(extra);
				setPage(page);
				setSort(isSort);
				setDesc(isDesc);
				setListener(listener);
			}
		});
	}

	/**
	 * @param page
	 *            页码。type父级内容类型
	 */
	public void taskGetList(final String chid, final String type, final String typeid, final String extra, final int page,
			final TaskStatusListener<AsyncResult<TsouBean>> listener) {
		taskGetList(new ListParams() {
			{
				setChid(chid);
				setType(type);
				setTypeid(typeid);
				setExtra(extra);
				setPage(page);
				setListener(listener);
			}
		});
	}

	/**
	 * 列表
	 */
	@Deprecated
	public void taskGetList(ListParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskSendReport() -> params is null");
		}

		// For ListParams, isParamEmpty only requires a non-empty type; chid, typeid and extra may
		// be empty.
		params.task = TASK.TASK_LIST;
		if (isParamEmpty(params)) {
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(params.url)) {
				// The page number is not part of this URL. CommonTask appends it as plain text at
				// request time, so with URL U and page 3 the request goes to U followed by "3".
				params.url = mServersPort.List(params.type, params.chid, params.typeid, params.extra, params.isSort(), params.isDesc());
			}
		}
		new CommonTask().execute(params);
	}

	/**
	 * 评论
	 */
	public void taskSendReport(final String score, final String id, final String type, final String title, final String content, final Bitmap bitmap,
			final TaskStatusListener<AsyncResult<Integer>> listener) {
		// Comment fields go into CommentParams. Bitmap and score may be left out, and score then
		// stays "0".
		taskSendReport(new CommentParams() {
			{
				setId(id);
				setType(type);
				setTitle(title);
				setContent(content);
				setBitmap(bitmap);
				setListener(listener);
				setScore(score);
			}
		});
	}

	/**
	 * 评论
	 */
	@Deprecated
	public void taskSendReport(CommentParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskSendReport() -> params is null");
		}
		// Validation needs id, type, title and content all non-empty. The bitmap and score are not
		// checked.
		params.task = TASK.TASK_COMMENT;
		if (isParamEmpty(params)) {
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(params.url)) {
				// DisAll_Add takes no arguments because the comment is sent as POST form fields
				// built by getReportParams.
				params.url = mServersPort.DisAll_Add();
			}
		}
		// Turning off caching means the comment response is never saved, and when the network
		// branch is not taken the fresh AsyncResult is returned without a cache read.
		params.isAllowLoadCache = false;
		new CommonTask().execute(params);
	}

	/**
	 * 获取全部评论的数量
	 */
	public void taskGetAllCommentCount(final String type, final String id, final TaskStatusListener<AsyncResult<Integer>> listener) {
		// The content type and id are both required by validation and both go into the
		// DisAll_Count URL.
		taskGetAllCommentCount(new TypeParams() {
			{
				setType(type);
				setId(id);
				setListener(listener);
			}
		});
	}

	/**
	 * 获取评论总数
	 */
	public void taskGetAllCommentCount(TypeParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskGetAllCommentCount() -> params is null");
		}
		// The count comes back as text and is parsed with HelpClass.toInt into result.t, not into
		// result.list.
		params.task = TASK.TASK_GET_ALL_COMMENT_COUNT;
		if (isParamEmpty(params)) {
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(params.url)) {
				params.url = mServersPort.DisAll_Count(params.type, params.id);
			}
		}
		// A count is always fetched fresh: it is never saved and never read from the cache.
		params.isAllowLoadCache = false;
		new CommonTask().execute(params);
	}

	/**
	 * 添加到购物车接口
	 */
	public void taskAddToShoppingCart(final String isGroup, final String id, final TaskStatusListener<AsyncResult<Integer>> listener) {
		// The group flag travels in the type field, and Cart_Add takes id first and type second.
		taskAddToShoppingCart(new TypeParams() {
			{
				setType(isGroup);
				setId(id);
				setListener(listener);
			}
		});
	}
	
	/**
	 * 预订
	 */
	public void taskBook(final String name, final String tel, final List<BookChannelBean> beans, final String infoid, final String chid, final TaskStatusListener<AsyncResult<Integer>> listener) {
		// BookParams is not among the types isParamEmpty inspects, so none of these fields are
		// checked before the request is sent.
		taskBook(new BookParams() {
			{
				setName(name);
				setTel(tel);
				setBeans(beans);
				setInfoid(infoid);
				setChid(chid);
				setListener(listener);
			}
		});
	}
	
	/**
	 * 预约选项列表
	 */
	public void taskBookChannel(final String type,final String chid, final TaskStatusListener<AsyncResult<Integer>> listener) {
		// The channel id is stored in the id field. Validation also needs a non-empty type,
		// although Book_Channel only uses the id.
		taskBookChannel(new TypeParams() {
			{
				setType(type);
				setId(chid);
				setListener(listener);
			}
		});
	}

	/**
	 * 预约
	 */
	public void taskBook(final BookParams bookParams) {
		if (bookParams == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskCollection() -> params is null");
		}
		// Because isParamEmpty treats BookParams as complete, the PARAMS_NULL branch below is
		// taken only when bookParams is null, which the check above already rejects.
		bookParams.task = TASK.TASK_BOOK;
		if (isParamEmpty(bookParams)) {
			onResult(bookParams, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(bookParams.url)) {
				// Every booking value, including the list of selected options, goes into the URL
				// built by Book_Add.
				bookParams.url = mServersPort.Book_Add(bookParams.name, bookParams.tel, bookParams.beans, bookParams.infoid,bookParams.chid);
			}

		}
		bookParams.isAllowLoadCache = false;
		new CommonTask().execute(bookParams);
	}
	
	/**
	 * 预约选项 列表
	 */
	public void taskBookChannel(final TypeParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskCollection() -> params is null");
		}
		params.task = TASK.TASK_BOOK_CHANNEL;
		if (isParamEmpty(params)) {
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(params.url)) {
				// The response is parsed as a list of BookChannelBean, because CommonTask sets
				// that list type for this task.
				params.url = mServersPort.Book_Channel(params.id);
			}

		}
		params.isAllowLoadCache = false;
		new CommonTask().execute(params);
	}

	/**
	 * 收藏
	 */
	public void taskCollection(final String type, final String id, final TaskStatusListener<AsyncResult<Integer>> listener) {
		// The content type and id are both required by validation.
		taskCollection(new TypeParams() {
			{
				setType(type);
				setId(id);
				setListener(listener);
			}
		});
	}
	
	/**
	 * 加入购物车
	 */
	public void taskAddToShoppingCart(final TypeParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskCollection() -> params is null");
		}
		// The response is a plain status code interpreted in doInBackground: "1" means success,
		// "-1" means repeat, and anything else means failure.
		params.task = TASK.TASK_SHOPPING_CART_ADD;
		if (isParamEmpty(params)) {
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(params.url)) {
				params.url = mServersPort.Cart_Add(params.id, params.type);
			}

		}
		params.isAllowLoadCache = false;
		new CommonTask().execute(params);
	}

	/**
	 * 收藏
	 */
	public void taskCollection(final TypeParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskCollection() -> params is null");
		}
		// A repeat result ("-1") shows the delete_repeat string in onPostExecute.
		params.task = TASK.TASK_COLLECTION;
		if (isParamEmpty(params)) {
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(params.url)) {
				// Fav_Add takes type first and id second, the reverse of Cart_Add.
				params.url = mServersPort.Fav_Add(params.type, params.id);
			}

		}
		params.isAllowLoadCache = false;
		new CommonTask().execute(params);
	}

	/**
	 * 删除我的评论
	 */
	public void taskDeleteMyComment(final String logo, final String id, final TaskStatusListener<AsyncResult<Integer>> listener) {
		// The logo argument is stored in the type field, and DisAll_Del receives it as its second
		// argument.
		taskDeleteMyComment(new TypeParams() {
			{
				setType(logo);
				setId(id);
				setListener(listener);
			}
		});
	}

	/**
	 * 删除我的评论
	 */
	public void taskDeleteMyComment(final TypeParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskDeleteMyComment() -> params is null");
		}
		params.task = TASK.TASK_DELETE_MY_COMMENT;
		if (isParamEmpty(params)) {
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(params.url)) {
				params.url = mServersPort.DisAll_Del(params.id, params.type);
			}
		}
		params.isAllowLoadCache = false;
		new CommonTask().execute(params);
	}

	/**
	 * 添加分享
	 */
	public void taskShareAdd(final String id, final String type, final String title, final TaskStatusListener<AsyncResult<Integer>> listener) {
		// The title is carried in obj, which getShareParams turns into the POST title with
		// toString.
		taskShareAdd(new TypeParams() {
			{
				setType(type);
				setId(id);
				setObj(title);
				setListener(listener);
			}
		});
	}

	/**
	 * 添加分享
	 */
	public void taskShareAdd(final TypeParams params) {
		if (params == null) {
			throw new IllegalArgumentException("tsou.common.Async.taskShareAdd() -> params is null");
		}
		// Validation checks only id and type; obj is not checked even though getShareParams calls
		// toString on it.
		params.task = TASK.TASK_SHARE_ADD;
		if (isParamEmpty(params)) {
			onResult(params, ResultType.PARAMS_NULL, null, null);
			return;
		} else {
			if (HelpClass.isEmpty(params.url)) {
				// Share_Add takes no arguments; the share data is sent as a POST body in
				// doInBackground.
				params.url = mServersPort.Share_Add();
			}

		}
		params.isAllowLoadCache = false;
		new CommonTask().execute(params);
	}

	/**
	 * Builds the form fields for a comment POST, all with the "obj." prefix. The user id comes
	 * from AppShareData and the cid from the app configuration; the logo field holds either the
	 * Base64 image or the placeholder name from encodePhoto.
	 */
	private List<NameValuePair> getReportParams(CommentParams params) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("obj.type", params.type));
		p.add(new BasicNameValuePair("obj.linkid", params.id));
		p.add(new BasicNameValuePair("obj.title", params.title));
		p.add(new BasicNameValuePair("obj.content", params.content));
		p.add(new BasicNameValuePair("obj.uid", AppShareData.userId));
		p.add(new BasicNameValuePair("obj.cid", TsouConfig.APP_CID));
		p.add(new BasicNameValuePair("obj.score", params.getScore()));
		Log.i("test", "" + params.getScore());
		p.add(new BasicNameValuePair("obj.logo", encodePhoto(params.bitmap)));
		return p;
	}

	/**
	 * Builds the form fields for a share POST. The title comes from params.obj, so obj must be set
	 * before the task runs.
	 */
	private List<NameValuePair> getShareParams(TypeParams params) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("obj.infoid", params.id));
		p.add(new BasicNameValuePair("obj.title", params.obj.toString()));
		p.add(new BasicNameValuePair("obj.type", params.type));
		p.add(new BasicNameValuePair("obj.uid", AppShareData.userId));
		p.add(new BasicNameValuePair("obj.cid", TsouConfig.APP_CID));
		return p;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private String encodePhoto(Bitmap gettedPhoto) {
		String userCardString = "";
		if (gettedPhoto == null) {
			// With no bitmap, the fixed name "0.gif" is sent instead of image data.
			userCardString = "0.gif";
		} else {
			// The photo is passed through Utils.resizeBitmap with 300 by 300 before encoding,
			// which limits the size of the POST body.
			gettedPhoto = Utils.resizeBitmap(gettedPhoto, 300, 300);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not affect the output.
			gettedPhoto.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// Base64.DEFAULT wraps the output with line breaks, so the form value can contain
			// newlines.
			userCardString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			if (userCardString == null) {
				userCardString = "";
			}
		}
		return userCardString;
	}

	/**
	 * 任务模式
	 */
	enum TASK {
		/**
		 * The task value decides the URL builder, the Gson list type, the area rule, POST or GET,
		 * how the response is read, and which toast onPostExecute shows.
		 */
		TASK_INIT_AD, TASK_INIT_CHANNEL, TASK_COMMENT, TASK_COLLECTION, TASK_BOOK
		,TASK_BOOK_CHANNEL, TASK_GET_ALL_COMMENT_COUNT, TASK_DELETE_MY_COMMENT, TASK_LIST, TASK_SHARE_ADD, TASK_SHOPPING_CART_ADD;
	}

	/**
	 * 是否从缓存或网络加载的
	 */
	public enum LoadedFrom {
		/**
		 * NET is set when a non-empty network response was handled, and CACHE when the result came
		 * from readObject. Otherwise the AsyncResult keeps its default.
		 */
		NET, CACHE;
	}

	/**
	 * onResult is called on the main thread from onPostExecute. For PARAMS_NULL it is called
	 * synchronously on the caller's thread, with null as both result and loadedFrom.
	 */
	public interface TaskStatusListener<T> {
		/****
		 * 结果回调
		 * 
		 * @param resultType
		 *            , loadedFrom
		 * 
		 */
		void onResult(ResultType resultType, T result, LoadedFrom loadedFrom);
	}

	/**
	 * 参数
	 */
	@SuppressWarnings("rawtypes")
	public static class Params<T> {
		/**
		 * task and url are package-private so that Async and CommonTask can read and set them
		 * directly without accessors.
		 */
		TASK task;
		String url;
		private TaskStatusListener<AsyncResult<T>> listener;
		/**
		 * Every task method except the ad, channel and list tasks sets this to false, so only
		 * those three results are saved to or read from the cache.
		 */
		boolean isAllowLoadCache = true;

		public void setListener(TaskStatusListener<AsyncResult<T>> listener) {
			this.listener = listener;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return "Params [task=" + task + ", url=" + url + "]";
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * 列表参数
	 */
	public static class ListParams extends Params<TsouBean> {
		/**
		 * CommonTask reads these fields through casts. type and extra choose the Gson type, chid
		 * drives the area rules, and page is appended to the URL.
		 */
		private String type;
		private String typeid;
		private String chid;
		/**
		 * When TsouConfig.APP_HAS_AREA is set, CommonTask calls getExtra().equals, so extra must
		 * be non-null for list tasks.
		 */
		private String extra;
		private int page;
		private boolean isSort;
		private boolean isDesc;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTypeid() {
			return typeid;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public String getChid() {
			return chid;
		}

		public void setChid(String chid) {
			this.chid = chid;
		}

		public String getExtra() {
			return extra;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		@Override
		public String toString() {
			return "ListParams [type=" + type + ", typeid=" + typeid + ", chid=" + chid + ", extra=" + extra + ", page=" + page + ", task=" + task + ", url=" + url + "]";
		}

		public boolean isSort() {
			return isSort;
		}

		public void setSort(boolean isSort) {
			this.isSort = isSort;
		}

		public boolean isDesc() {
			return isDesc;
		}

		public void setDesc(boolean isDesc) {
			this.isDesc = isDesc;
		}
	}

	/**
	 * 广告参数
	 */
	public static class ADParams extends Params<ADBean> {
		/**
		 * adLayout is the only field validation requires. A null chid means the general ad list
		 * and also enables two per-app height rules in onPostExecute.
		 */
		private ADLayout adLayout;
		private String chid;
		private boolean isHome = false;

		public ADParams() {

		}

		/**
		 * Zero means unset. onPostExecute overrides the layout size only when both width and
		 * height are non-zero.
		 */
		private int width;
		private int height;

		public void setAdLayout(ADLayout adLayout) {
			this.adLayout = adLayout;
		}

		public void setChid(String chid) {
			this.chid = chid;
		}

		@Override
		public String toString() {
			return "ADParams [adLayout=" + adLayout + ", chid=" + chid + ", task=" + task + ", url=" + url + "]";
		}

		public boolean getIsHome() {
			return isHome;
		}

		public void setHome(boolean isHome) {
			this.isHome = isHome;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}
	}

	/**
	 * 评论举报参数
	 */
	public static class CommentParams extends Params<Integer> {
		private String id;
		private String type;
		private String title;
		private String content;
		private Bitmap bitmap;
		/**
		 * It defaults to "0" and is always sent as obj.score, even when the caller never sets it.
		 */
		private String score = "0";

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public CommentParams() {

		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setContent(String content) {
			this.content = content;
		}

		@Override
		public String toString() {
			return "CommentParams [id=" + id + ", type=" + type + ", title=" + title + ", content=" + content + ", bitmap=" + bitmap + ", task=" + task + ", url=" + url + "]";
		}
	}

	/**
	 * 任务参数
	 */
	public static class TypeParams extends Params<Integer> {
		/**
		 * A general carrier whose type and id mean different things per task, such as the group
		 * flag for the cart task or the logo for comment deletion.
		 */
		private String type;
		private String id;
		/**
		 * Only the share task reads obj, through toString.
		 */
		private Object obj;

		public void setType(String type) {
			this.type = type;
		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "TypeParams [type=" + type + ", id=" + id + ", task=" + task + ", url=" + url + "]";
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}
	}

	/**
	 * 预约参数
	 */
	public static class BookParams extends Params<Integer> {
		/**
		 * None of these fields are validated, and all of them go into the URL built by Book_Add.
		 */
		private String name;
		private String tel;
		private List<BookChannelBean> beans;
		private String infoid;
		private String chid;

		public void setBeans(List<BookChannelBean> beans) {
			this.beans = beans;
		}

		public void setName(String name) {
			this.name = name;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		
		public void setInfoid(String infoid) {
			this.infoid = infoid;
		}
		
		public void setChid(String chid) {
			this.chid = chid;
		}

	}
	
	/**
	 * 最近一次任务的结果
	 */
	public static AsyncResult myResult;

	/**
	 * Each instance runs one request. The Params is stored in doInBackground so that onPostExecute
	 * can read it on the main thread.
	 */
	class CommonTask extends AsyncTask<Params, Void, AsyncResult> {
		private Params mParams;

		@SuppressLint("NewApi")
		@Override
		protected AsyncResult doInBackground(Params... params) {
			// Only the first argument is used, because each task method passes exactly one Params.
			mParams = params[0];
			AsyncResult result = new AsyncResult();
			Type listType = null;
			Gson gson = new Gson();
			List list = new XArrayList();
			// result.list is the same object as list, so items Gson adds later end up in the
			// returned result.
			result.list = list;
			// The ad, share and comment tasks turn this off, and the list task chooses it from the
			// app and channel below. Every other task keeps the default of true.
			boolean isNeedArea = true; // 内容加载是否需要区域ID
			String httpUrl = mParams.url;
			
			switch (mParams.task) {
			case TASK_INIT_CHANNEL:
				listType = new TypeToken<ArrayList<ChannelBean>>() {
				}.getType();
				break;
			case TASK_INIT_AD:
				listType = new TypeToken<ArrayList<ADBean>>() {
				}.getType();
				isNeedArea = false;
				break;
			case TASK_BOOK_CHANNEL:
				listType = new TypeToken<ArrayList<BookChannelBean>>() {
				}.getType();
				break;
			case TASK_SHARE_ADD:
				isNeedArea = false;
				break;
			case TASK_COMMENT:
				isNeedArea = false;
				break;
			case TASK_LIST:
				// TypeConstant chooses the element type from the list's content type and extra, so
				// one task can parse many bean types.
				listType = TypeConstant.getListType(((ListParams) mParams).type, ((ListParams) mParams).extra);
				// The page is appended to a local copy, so params.url keeps the URL without the
				// page number.
				httpUrl = mParams.url + ((ListParams) mParams).page;
			
				if (HelpClass.isEqual(((ListParams) mParams).chid, new String[]{
					"15405", "15406", "15407", "15408", "15801",
				    "15802", "15803", "15804", "15805",})) {
				}
				
				// 列表只在该应用下、且频道不在这组视频频道中时才带区域
				if (TsouConfig.APP_CID.equals("1938") && !HelpClass.isEqual(((ListParams) mParams).chid, new String[]{
					"73966", "73967", "73968", "73969", "73986", "73987", "73988", "73989", "73990", "73992",
					"73993", "73994", "73995", "73996", "73997", "74011", "74012", "74013", "74014",})) {
					isNeedArea = true;
				} else {
					isNeedArea = false;
				}
				
				break;
			default:
				break;
			}

			
			// First area rule: area apps append the current AppShareData.area whenever isNeedArea
			// is still true after the switch above.
			if (TsouConfig.APP_CATEGORY == TsouConfig.Category.AREA && isNeedArea) {
				httpUrl += "&area=" + AppShareData.area;
			}
			
			// Second area rule, applied only to list tasks and independent of the first. A
			// non-null HAS_AREA_CHIDID replaces the NOAREA_CHIDID result. For example, with
			// HAS_AREA_CHIDID = {A}, chid A gets the area and any other chid does not. A matching
			// extra suppresses the area in every case.
			if (TsouConfig.APP_HAS_AREA) {
				if (mParams instanceof ListParams) {
					boolean noarea = false;
					// 一组没有区域的频道ID
					if (TsouConfig.NOAREA_CHIDID != null) {
						noarea = HelpClass.isEqual(((ListParams) mParams).chid, TsouConfig.NOAREA_CHIDID);
					}
					// 一组有区域的频道ID
					if (TsouConfig.HAS_AREA_CHIDID != null) {
						if (HelpClass.isEqual(((ListParams) mParams).chid, TsouConfig.HAS_AREA_CHIDID)) {
							noarea = false;
						} else {
							noarea = true;
						}
					}
					// 一种没有区域的视频播放
					if (!((ListParams) mParams).getExtra().equals(StaticConstant.HOME_RECOMMENT_NOAREA) && !noarea) {
						httpUrl += "&area=" + AppShareData.area;
					}
				}
			}
			


			// The key comes from the final URL, including the page and area, so each page and area
			// has its own cache entry.
			String key = getKey(httpUrl);
			try {
				NetType netType = mApplication.getNetworkType();
				// Wi-Fi always fetches from the network. Another connection fetches only when
				// isCacheDataFailure reports the cached entry for this key against cacheTime. With
				// no connection the cache branch below runs.
				if (netType == NetType.WIFI || (mApplication.isNetworkConnected() && mApplication.isCacheDataFailure(key, cacheTime))) {
					try {
						String JSONString = "";
						// Share and comment send POST form fields; every other task sends a GET.
						switch (mParams.task) {
						case TASK_SHARE_ADD:
							JSONString = mProtocol.postRequestJsonData(httpUrl, getShareParams((TypeParams) mParams));
							break;
						case TASK_COMMENT:
							JSONString = mProtocol.postRequestJsonData(httpUrl, getReportParams((CommentParams) mParams));
							break;
						default:
							JSONString = mProtocol.getJsonData(httpUrl); // 服务器返回数据
							break;
						}

						// A null body, an empty body or "[]" skips parsing and is handled by the
						// two branches at the end.
						if ((JSONString != null) && (!JSONString.isEmpty()) && !JSONString.equals("[]")) {
							switch (mParams.task) {
							// These tasks receive a plain status code. "1" means SUCCESS, "-1"
							// means REPEAT, and "0" or any other text, such as "2", means FAILED.
							case TASK_DELETE_MY_COMMENT:
							case TASK_COLLECTION:
							case TASK_BOOK: // 预约
							case TASK_SHARE_ADD:
							case TASK_SHOPPING_CART_ADD: // 购物车
								if ("0".equals(JSONString)) {
									result.type = ResultType.FAILED;
								} else if ("1".equals(JSONString)) {
									result.type = ResultType.SUCCESS;
								} else if ("-1".equals(JSONString)) {
									result.type = ResultType.REPEAT;
								} else {
									result.type = ResultType.FAILED;
								}
								break;
							case TASK_COMMENT: // 评论列表ID为0则失败-1则重复评论否则成功
								if ("0".equals(JSONString)) {
									result.type = ResultType.FAILED;
								} else if ("-1".equals(JSONString)) {
									result.type = ResultType.REPEAT;
								} else {
									result.type = ResultType.SUCCESS;
								}
								break;
							case TASK_GET_ALL_COMMENT_COUNT:
								if ((JSONString == null) || JSONString.equals("[]")) {
									result.t = 0;
								} else {
									// Only non-empty bodies other than "[]" reach this branch, so
									// the text is always passed to HelpClass.toInt.
									result.t = HelpClass.toInt(JSONString);
								}
								break;
							default:
								// Only tasks that set listType reach Gson here: the channel, ad,
								// booking option and list tasks.
								list.addAll(gson.fromJson(JSONString, listType));

								break;
							}
							// NET is recorded for every non-empty response, including status
							// codes, not just parsed lists.
							result.loadedFrom = LoadedFrom.NET;
						} else if (JSONString != null && JSONString.equals("[]")) {
							// A literal "[]" becomes EMPTY, which onPostExecute handles like a
							// failure for the action tasks and uses to hide the ad layout.
							result.type = ResultType.EMPTY;
						} else {
							result.type = ResultType.FAILED;
						}
					} catch (Exception e) {
						// Any exception from the request or from Gson parsing becomes ERROR, and
						// that result is not cached.
						result.type = ResultType.ERROR;
						e.printStackTrace();
					}
					// ERROR and FAILED results are not cached, so the next request asks the server
					// again. Tasks with isAllowLoadCache false are never stored.
					if (result != null && mParams.isAllowLoadCache && result.type != ResultType.ERROR && result.type != ResultType.FAILED) {
						mApplication.saveObject(result, key);
					}

				} else {
					// A result from the cache only replaces the fresh AsyncResult when caching is
					// allowed. A missing entry becomes FAILED.
					if (mParams.isAllowLoadCache) {
						result = (AsyncResult) mApplication.readObject(key);
						if (result == null) {
							result = new AsyncResult();
							result.type = ResultType.FAILED;
						} else {
							result.loadedFrom = LoadedFrom.CACHE;
						}
					}
				}
			} catch (Exception e) {
				// An exception from the network state checks or from saveObject falls back to the
				// cache here, whatever isAllowLoadCache says.
				result = (AsyncResult) mApplication.readObject(key);
				if (result == null) {
					result = new AsyncResult();
					result.type = ResultType.FAILED;
				} else {
					result.loadedFrom = LoadedFrom.CACHE;
				}

			}
			// The network type is recorded for every outcome, including cache hits and failures.
			result.netType = mApplication.getNetworkType();
			return result;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(AsyncResult result) {
			super.onPostExecute(result);
			Log.d("test", "result.type" + result.type);
			// All UI work happens here on the main thread, before the listener runs, so a listener
			// sees the ad layout and the shared channel list already updated.
			if (result.type == ResultType.SUCCESS) {
				switch (mParams.task) {
				case TASK_INIT_AD:
					ADParams adp = (ADParams) mParams;
					ADLayout adLayout = adp.adLayout;
					// The home flag is applied before the data source is set, on every successful
					// ad result.
					adLayout.setHome(adp.getIsHome());
					// A successful but empty ad list hides the layout instead of showing an empty
					// carousel.
					if (result.list != null && result.list.size() > 0) {
						List<ADBean> data = result.list;
						List<ADBean> adlist = new ArrayList<ADBean>();
						
						for (ADBean adbean : data) {
							adlist.add(adbean);
						}


						// Height rules run in order and later ones win. The default is half the
						// screen width, then the per-app rules apply, then the home ratio, then
						// IS_MYAD_SIZE, and last an explicit width and height. With sWidth 720 the
						// default is 360; a home ad with AD_LAYOUT_HEIGHT 400 and AD_LAYOUT_WIDTH
						// 640 gives 720 * 400 / 640 = 450, using integer division.
						if (adLayout.getLayoutParams() != null) {
								adLayout.getLayoutParams().height = StaticConstant.sWidth / 2;
								
								if (TsouConfig.APP_CID.equals("969")) {  // 广告位高度
									// For example, sWidth 720 gives 720 * 3 / 4 = 540. Multiplying
									// before dividing keeps integer precision.
									adLayout.getLayoutParams().height = StaticConstant.sWidth * 3/4;
								}
								
								if (TsouConfig.APP_CID.equals("1032")  && Utils.isBoth) {  // 广告位高度
									adLayout.getLayoutParams().height = StaticConstant.sWidth * 3/10;
								}
								
								if (TsouConfig.APP_CID.equals("1712")  && Utils.isBoth) {  // 广告位高度
									adLayout.getLayoutParams().height = StaticConstant.sWidth * 8/10;
								}
								if (HelpClass.isEqual(TsouConfig.APP_CID, "1738") && adp.chid == null) {   // 广告高度
									// The extra pixels are scaled by AppStart.scaleRate_W and the
									// sum is truncated to int.
									adLayout.getLayoutParams().height = (int) (StaticConstant.sWidth / 2 + 163.0 * AppStart.scaleRate_W);
								}
								if (HelpClass.isEqual(TsouConfig.APP_CID, "1850") && adp.chid == null) {   // 广告高度
									adLayout.getLayoutParams().height = (int) (StaticConstant.sWidth / 2 + 30.0 * AppStart.scaleRate_W);
								}
								if (HelpClass.isEqual(TsouConfig.APP_CID, "1866") && adp.getIsHome()) {   // 首页广告高度
									adLayout.getLayoutParams().height = StaticConstant.sWidth * 400 / 640;
								}
								
								
								if (adp.getIsHome()) {
									adLayout.getLayoutParams().height = StaticConstant.sWidth * TsouConfig.AD_LAYOUT_HEIGHT / TsouConfig.AD_LAYOUT_WIDTH;
								}
								
								// 我的轮播图片  定义宽高
								if (TsouConfig.IS_MYAD_SIZE) {
									// With IS_MYAD_SIZE set, the configured width and height are
									// scaled by the screen ratio and the carousel is centred both
									// ways.
									adLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
									adLayout.getLayoutParams().width = (int) (AppStart.scaleRate_W * TsouConfig.AD_LAYOUT_WIDTH);
									adLayout.getLayoutParams().height = (int) (AppStart.scaleRate_W * TsouConfig.AD_LAYOUT_HEIGHT);
								}
								  
								// 自定义轮播条宽高
								if (!(adp.getWidth() == 0) && !(adp.getHeight() == 0)) {
									adLayout.getLayoutParams().width = adp.getWidth();
									adLayout.getLayoutParams().height = adp.getHeight();
								}
							}
						if (adlist.size() > 0) {
							adLayout.setDataSource(adlist);
						} else {
							adLayout.setDataSource(data);
						}
						// The layout becomes visible only after its size and data are set.
						adLayout.setVisibility(View.VISIBLE);
					} else {
						adLayout.setVisibility(View.GONE);
					}
					break;
				case TASK_INIT_CHANNEL:
					if (result.list != null && result.list.size() > 0) {
						// Only URLs containing "cid" publish to AppShareData.channelList, so a
						// custom URL without it leaves the shared list unchanged.
						if (mParams.url.contains("cid")) {
							List<ChannelBean> data = result.list;
							AppShareData.channelList = data;
						}

					}

					break;
				case TASK_COMMENT:
					mToastShow.show("评论成功");
					break;
				case TASK_COLLECTION:
					mToastShow.show("收藏成功");
					break;
				case TASK_BOOK:
					mToastShow.show("预订成功！");
					break;
				case TASK_DELETE_MY_COMMENT:
					mToastShow.show("成功删除！^_^！");
					break;
				case TASK_SHARE_ADD:
					mToastShow.show("分享成功！^_^！");
				break;
				case TASK_SHOPPING_CART_ADD:
					// The success toast for the cart task depends on the global
					// StaticConstant.cartAdd flag.
					if (StaticConstant.cartAdd) {
						mToastShow.show("已成功添加至购物车");
					}
				break;
				default:
					break;
				}
			} else if (result.type == ResultType.EMPTY) {

				// EMPTY is treated as a failure for the action tasks, and for ads it hides the
				// layout.
				switch (mParams.task) {
				case TASK_INIT_AD:
					ADParams adp = (ADParams) mParams;
					adp.adLayout.setVisibility(View.GONE);
					break;
				case TASK_COMMENT:
					mToastShow.show("评论失败");
					break;
				case TASK_COLLECTION:
					mToastShow.show(R.string.collect_error);
					break;
				case TASK_BOOK:
					mToastShow.show("预订失败！");
					break;
				case TASK_DELETE_MY_COMMENT:
					mToastShow.show("删除失败！-_-");
					break;
				case TASK_SHARE_ADD:
					mToastShow.show("分享失败！-_-");
				break;

				// On EMPTY or FAILED, the cart task says the add failed unless a purchase is in
				// progress.
				case TASK_SHOPPING_CART_ADD:
					if (!StaticConstant.isBuying) {
						mToastShow.show("加入购物车失败");
					}
				break;
				default:
					break;
				}
			} else if (result.type == ResultType.FAILED || result.type == ResultType.ERROR) {

				// FAILED and ERROR show the same messages as EMPTY, so the user cannot tell a
				// network error from a failure reported by the server.
				switch (mParams.task) {
				case TASK_INIT_AD:
					ADParams adp = (ADParams) mParams;
					adp.adLayout.setVisibility(View.GONE);
					break;
				case TASK_COMMENT:
					mToastShow.show("评论失败");
					break;
				case TASK_COLLECTION:
					mToastShow.show(R.string.collect_error);
					break;
				case TASK_BOOK:
					mToastShow.show("预订失败！");
					break;
				case TASK_DELETE_MY_COMMENT:
					mToastShow.show("删除失败！-_-");
					break;
				case TASK_SHARE_ADD:
					mToastShow.show("分享失败！-_-");
				break;

				case TASK_SHOPPING_CART_ADD:
					if (!StaticConstant.isBuying) {
						mToastShow.show("加入购物车失败");
					}
				break;
				default:
					break;
				}
			} else if (result.type == ResultType.REPEAT) {

				// Only collection, booking and cart have a repeat message; a repeated comment
				// reaches the listener without a toast.
				switch (mParams.task) {
				case TASK_COLLECTION:
					mToastShow.show(R.string.delete_repeat);
					break;
				case TASK_BOOK:
					mToastShow.show("不能重复预订");
					break;
				case TASK_SHOPPING_CART_ADD:
					if (!StaticConstant.isBuying) {
						mToastShow.show("不能重复购买");
					}
					break;
				default:
					break;
				}
			}

			// The listener runs for every result type after the UI handling. myResult is static,
			// so it holds whichever task finished last across all Async instances.
			myResult = onResult(mParams, result.type, result, result.loadedFrom);
		}
	}

	/**
	 * 既然采用后台加载机制 那么加载状态在这边显示,然后返回结果出来
	 */
	private AsyncResult onResult(Params params, ResultType type, AsyncResult result, LoadedFrom loadedFrom) {
		// A missing listener is allowed; the result is still returned, which is how onPostExecute
		// fills myResult.
		if (params != null && params.listener != null) {
			params.listener.onResult(type, result, loadedFrom);
		}
		return result;
	}

	/**
	 * 取key
	 */
	private String getKey(String url) {
		// A null URL gives a null key. Otherwise the characters . : / , % ? & = become "+", runs
		// of "+" collapse, and the text is hashed. For example, "a.b/c?d=e" becomes "a+b+c+d+e",
		// and "a?b" and "a&b" share a key.
		String key = url;
		if (url != null) {
			key = md5s(url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+"));
		}

		return key;
	}

	private static String md5s(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so keys for non-ASCII URLs depend on
			// that charset.
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so -1 becomes 255 and prints as "ff".
				if (i < 0)
					i += 256;
				// Values below 16 get a leading zero, so 10 prints as "0a" and the result is
				// always 32 hex characters.
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only if MD5 is unavailable, and the caller then gets a null key.
		return null;
	}

	/**
	 * 检查参数完整性
	 * 
	 * @param params
	 * @return
	 */
	private boolean isParamEmpty(Params params) {
		// true means incomplete, and a null params counts as incomplete.
		boolean result = true;
		if (params != null) {
			// Each Params subclass has its own rule: ads need a layout, comments need id, type,
			// title and content, TypeParams need id and type, and lists need type.
			if (params instanceof ADParams) {
				ADParams p = ((ADParams) params);
				if (p.adLayout != null) {
					result = false;
				}
			} else if (params instanceof CommentParams) {
				CommentParams p = ((CommentParams) params);
				if (!HelpClass.isEmpty(p.id) && !HelpClass.isEmpty(p.type) && !HelpClass.isEmpty(p.title) && !HelpClass.isEmpty(p.content)) {
					result = false;
				}
			} else if (params instanceof TypeParams) {
				TypeParams p = ((TypeParams) params);
				if (!HelpClass.isEmpty(p.id) && !HelpClass.isEmpty(p.type)) {
					result = false;
				}
			} else if (params instanceof ListParams) {
				ListParams p = ((ListParams) params);
				if (!HelpClass.isEmpty(p.type)) {
					result = false;
				}
			} else {
				// 其他参数类型不做检查
				result = false;
			}
		}
		return result;
	}
}
