/*
 * Collects static helpers for an Android app: network and device queries, bitmap scaling and
 * rotation, object caching in private files, date arithmetic, clipboard and app launching, plus a
 * builder for the slide-out menu and several background loads. A single waiting dialog is shared
 * through static fields. onCreateDialog shows it and arms a 10-second timer, and onfinishDialog
 * dismisses it and cancels the timer; if the timer fires, mHandler shows a network toast through
 * the static context. The AsyncTask classes fetch JSON through Protocol and ServersPort off the UI
 * thread, then hand an AsyncResult to a UtilsTaskStatusListener or start AlbumActivity on the UI
 * thread. ImagePickTask and setArray share the static albumData and pics fields, which each run
 * rebuilds. Menu items follow TsouConfig.TAB_BOTTOM_TYPE and route clicks by BottomType, sending
 * logged-out users to LoadOrRegister for the PERSEONAL, COLLECTION, INTEGRAL and SIGN entries.
 */
package tsou.lib.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.api.sns.UMSnsService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import photoview.AlbumActivity;
import photoview.AlbumData;
import photoview.AlbumPic;

import tsou.lib.R;
import tsou.lib.activity.BaiduMapActivity;
import tsou.lib.activity.EditBBSReport;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.MainCollectionActivity;
import tsou.lib.activity.MainSearchActivity;
import tsou.lib.activity.MainSettingActivity;
import tsou.lib.activity.PersonalCenterActivity;
import tsou.lib.activity.WebViewShow;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.AsyncResult.ResultType;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.DeviceInfo;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.bean.WeatherJsonBean;
import tsou.lib.common.Async;
import tsou.lib.common.Async.LoadedFrom;
import tsou.lib.common.Async.TaskStatusListener;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouConfig.BottomType;
import tsou.lib.protocol.Protocol;
import tsou.lib.view.ResideMenu;
import tsou.lib.view.ResideMenuItem;
import tsou.share.UMShareUtil;
import tsou.zxing.MipcaActivityCapture;

@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Utils {
	

	/**
	 * Holds the context from the last onCreateDialog call, which is the outermost parent activity.
	 * The timeout toast in mHandler and the toasts in Goto_QQ are shown through it, so it stays
	 * null until a dialog has been created.
	 */
	private static Context context;
	/**
	 * The one waiting dialog shared by onCreateDialog and onfinishDialog; each new call dismisses
	 * the previous dialog before replacing it.
	 */
	private static ProgressDialog dialog;
	/**
	 * The pending 10-second timeout for the current dialog. onfinishDialog cancels it and sets it
	 * to null, so a dialog closed in time never triggers the network toast.
	 */
	private static TimerTask mSendTimer;
	/**
	 * Message code that the timeout task posts to mHandler to request the network-check toast.
	 */
	public final static int Dialog_S = 1001;

	// 友盟分享 总的util
	public static UMShareUtil umShareUtil;

	// 友盟分享 获取实例---------------------------------------------------------------
	public static UMShareUtil getUmShareUtil(Context context) {
		// Returns umShareUtil when it is set. Otherwise it constructs a UMShareUtil from the
		// context, which must be an Activity for the cast to succeed, together with the IDs, keys
		// and channel switches in TsouConfig.
		return (umShareUtil == null ? new UMShareUtil((Activity) context,
				TsouConfig.APP_WX_ID, TsouConfig.APP_WX_KEY,
				TsouConfig.APP_QQ_ID, TsouConfig.APP_QQ_KEY,
				TsouConfig.HAS_QQ_QZone, TsouConfig.HAS_WX_CIRCLE,
				TsouConfig.HAS_EMAIL, TsouConfig.HAS_SMS, TsouConfig.HAS_QQ,
				TsouConfig.HAS_WEIXIN) : umShareUtil);

	}

	public static UtilsTaskStatusListener mlistener;

	public static boolean isBoth = true;

	// ///判断网络是否连接
	public static boolean isConnect(Context context) {
		try {
			// Returns true as soon as any entry from getAllNetworkInfo is in state CONNECTED. A
			// missing service, a null array, no connected entry or any exception all give false.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			} else {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void hideSoftInputFromWindow(IBinder binder, Context context) {
		// Hides the keyboard for the given window token with flags 0, and does nothing when the
		// input method manager is not active.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(binder, 0);
		}
	}

	// /////////////////////////////////////////////
	private static final String CPU_INFO_ARM = "armv";
	/**
	 * Substring that getCpuInfo searches for in the lower-cased /proc/cpuinfo lines to fill its
	 * second slot.
	 */
	private static final String CPU_INFO_FEATURES = "features";

	public static int getCpuVersion(String cupInfo) {
		int i;
		// Takes the two characters after "armv" and keeps the prefix that ends at the last digit.
		// For "processor : armv7 processor" the slice is "7 ", which trims to "7" and gives 7. A
		// slice with no digit returns the default 7.
		int cupStartIndex = cupInfo.indexOf(CPU_INFO_ARM);
		String cpuVersionTmp = cupInfo.substring(cupStartIndex + 4,
				cupStartIndex + 6).trim();
		// 从末尾查找最后一个数字的位置
		for (i = -1, i = cpuVersionTmp.length(); i-- > 0;) {
			if (Character.isDigit(cpuVersionTmp.charAt(i))) {

				break;
			}
		}
		Integer cupI = 7;
		if (++i > 0) {
			String s = cpuVersionTmp.substring(0, i);
			try {
				cupI = Integer.valueOf(s);
			} catch (NumberFormatException e) {
			}
		}
		return cupI.intValue();
	}

	public static String getArmType(String cupInfo) {
		// Returns the six characters that start at "armv", trimmed, e.g. "armv7" from "... armv7
		// processor"; returns an empty string when "armv" does not occur.
		int cupStartIndex = cupInfo.indexOf(CPU_INFO_ARM);
		String cpuVersionTmp = "";
		if (cupStartIndex != -1) {
			cpuVersionTmp = cupInfo.substring(cupStartIndex,
					cupStartIndex + 6).trim();// armv5
		}
		return cpuVersionTmp;
	}

	/**
	 * Scans /proc/cpuinfo line by line in lower case. The last line containing "armv" goes to slot
	 * 0, and the last other line containing "features" goes to slot 1. A slot stays "" when no
	 * line matches or reading fails with an IOException.
	 */
	public static String[] getCpuInfo() {
		FileReader fr;
		String[] cpuInfo = { "", "" };
		String cpuPath = "/proc/cpuinfo";
		try {
			fr = new FileReader(cpuPath);
			BufferedReader bufferedReader = new BufferedReader(fr, 8 * 1024);
			String line;
			for (; (line = bufferedReader.readLine()) != null;) {
				line = line.toLowerCase();
				if (line.contains(CPU_INFO_ARM)) {
					cpuInfo[0] = line;
				} else if (line.contains(CPU_INFO_FEATURES)) {
					cpuInfo[1] = line;
				}
			}
			bufferedReader.close();
		} catch (IOException e) {
		}
		return cpuInfo;
	}

	// //////硬件设备信息/////////////////////////////

	@SuppressWarnings("deprecation")
	public static DeviceInfo getDeviceInfo(Activity context) {
		// Fills DeviceInfo from the activity's default display metrics, the Build fields and the
		// ARM type parsed from /proc/cpuinfo. screenType and machineType are always set to 1.
		DeviceInfo deviceInfo = new DeviceInfo();
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);

		deviceInfo.screenWidth = displaysMetrics.widthPixels;
		deviceInfo.screenHeight = displaysMetrics.heightPixels;
		deviceInfo.screenType = 1;
		deviceInfo.sdkVersion = Build.VERSION.SDK_INT;
		// getCpuInfo already lower-cases each line, and an empty slot 0 makes getArmType return
		// "".
		deviceInfo.cpuVersion = getArmType(getCpuInfo()[0].toLowerCase());
		deviceInfo.machineType = 1;
		deviceInfo.manufacturer = Build.MANUFACTURER;
		deviceInfo.model = Build.MODEL;
		return deviceInfo;
	}

	// ////bitmap转换成byte数组示例////////////////////////////////////////////////////
	public static byte[] getBitmapByte(Bitmap bitmap) {
		// Encodes the bitmap into memory as JPEG at quality 100, a format that carries no alpha
		// channel.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A ByteArrayOutputStream still returns its bytes after close, so reading them after
		// closing works.
		return out.toByteArray();
	}

	/** 弹出等待Dialog */
	public static void onCreateDialog(Context mContext) {
		// Climbs the getParent chain so the dialog is created on the outermost activity rather
		// than on an embedded child activity.
		if (mContext instanceof Activity) {
			while (((Activity) mContext).getParent() != null) {
				mContext = ((Activity) mContext).getParent();
			}
		}
		context = mContext;
		// Only the latest dialog is kept, so one still open is closed with its timer first.
		onfinishDialog();
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(mContext.getResources().getText(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// Each call creates a new Timer. After 10000 ms its thread closes the dialog and posts
		// Dialog_S, so mHandler shows a network-check toast. When the load ends in time,
		// onfinishDialog cancels this task first.
		Timer timer = new Timer();
		mSendTimer = new TimerTask() {
			@Override
			public void run() {
				onfinishDialog();
				mHandler.sendEmptyMessage(Dialog_S);
			}
		};
		timer.schedule(mSendTimer, 10000);
	}

	/** 关闭Dialog */
	public static void onfinishDialog() {

		// Can be called when no dialog or timer exists, since both are checked for null.
		// Cancelling the timer first keeps the pending timeout from firing after a normal close.
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 获得当前应用程序的版本号
	public static int getAppVersionName(Context context) {
		// Returns versionCode from the package info; versionName is only printed. A non-positive
		// code or any lookup exception yields 0.
		String versionName = "";
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
			System.out.println("version  info " + versionCode + "     "
					+ versionName);
			if (versionCode <= 0) {
				return 0;
			}
		} catch (Exception e) {
			Log.w("VersionInfo", "Exception", e);
		}
		return versionCode;
	}

	/************************************************* 得到设备唯一标识码IMEI **********************************************************/
	public static String getIMEI(Context context) {
		// Returns TelephonyManager.getDeviceId() for the given context's telephony service.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	// ********************************************获得当前应用名字****************************
	// 获得当前应用的名字
	public static String getAPPname(Context context) {
		// Walks the running processes in the order ActivityManager returns them. It returns the
		// label of the first process whose name resolves as an installed application package,
		// skips processes that don't resolve, and returns null when none does.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am
				.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			try {
				CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(
						info.processName, PackageManager.GET_META_DATA));
				return c.toString();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static Bitmap resizeBitmap(Bitmap bmp, int limitWidth, int limitHeight) {
		if (bmp == null) {
			return null;
		}

		// A bitmap smaller than both limits comes back unchanged. Otherwise each axis shrinks to
		// its own limit, so the aspect ratio can change: 2000x1000 with limits 1000x1000 gives
		// scaleW 0.5, and scaleH stays 1 because 1000 is not above 1000, so the result is
		// 1000x1000.
		int bmpW = bmp.getWidth();
		int bmpH = bmp.getHeight();
		if (bmpW < limitWidth && bmpH < limitHeight) {
			return bmp;
		}
		float scaleW = 1f;
		float scaleH = 1f;
		if (bmpW > limitWidth) {
			scaleW = (float) limitWidth / (float) bmpW;
		}
		if (bmpH > limitHeight) {
			scaleH = (float) limitHeight / (float) bmpH;
		}
		Matrix mt = new Matrix();
		mt.postScale(scaleW, scaleH);
		// createBitmap with filtering on builds a new bitmap; the input bitmap is left as it is.
		return Bitmap.createBitmap(bmp, 0, 0, bmpW, bmpH, mt, true);
	}

	/**
	 * 
	 * @描述：获取下载的文件名
	 */
	public static String getDownloadFileName(HttpResponse response) {
		// Checks every header, not only Content-Disposition. Each value is URL-decoded as UTF-8
		// and the first one containing filename=" wins: filename="a%20b.txt" decodes to
		// filename="a b.txt" and returns a b.txt. Returns null when no header has it.
		Header[] hs = response.getAllHeaders();
		for (Header h : hs) {
			String value = "";
			try {
				// If decoding throws, value stays "" and that header is skipped.
				value = URLDecoder.decode(h.getValue(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int start = value.indexOf("filename=\"");
			if (start >= 0) {
				// Skips filename= plus the opening quote. A closing quote must follow, or end is
				// -1 and substring throws StringIndexOutOfBoundsException.
				start = start + "filename=".length() + 1;
				int end = value.indexOf("\"", start);
				value = value.substring(start, end);
				return value;
			}
		}
		return null;
	}

	/**
	 * Created when the class loads, so it is bound to that thread's looper. Only Dialog_S is
	 * handled, and it shows the toast through the static context.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Dialog_S:
				ToastShow.getInstance(context).show("请检查网络连接");
				break;
			}
		}
	};

	/**
	 * Serializes the object into the app's private file storage under the given name, replacing
	 * earlier content, and returns false on any exception. Failures while closing are ignored,
	 * including the null streams left when opening failed.
	 */
	public static boolean saveObject(Context context, Serializable ser,
			String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public static Serializable readObject(Context context, String file) {
		// A missing file returns null without opening a stream.
		if (!isExistDataCache(context, file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Serializable ser = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			ser = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException
					|| e instanceof EOFException) {
				try {
					// Only InvalidClassException and EOFException remove the file, so the next
					// read returns null at once. Other failures keep the file and also return
					// null.
					File data = context.getFileStreamPath(file);
					data.delete();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return ser;
	}

	/**
	 * 判断缓存是否已存在
	 * 
	 * @param ctx
	 * @param cachefile
	 * @return
	 */
	public static boolean isExistDataCache(Context ctx, String cachefile) {
		boolean exist = false;
		// getFileStreamPath resolves the name inside the app's private files directory, the same
		// place openFileOutput and openFileInput use.
		File data = ctx.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
		// The angle comes from the EXIF data of the file at path, while the pixels come from
		// bitmap, so both should describe the same image. An angle of 0 still goes through
		// createBitmap.
		Matrix matrix = new Matrix();
		matrix.postRotate(readPicDegree(path));
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);// 旋转图片
		return bm;
	}

	// ***************************读取图片角度*******************************
	@SuppressLint("NewApi")
	public static int readPicDegree(String path) {
		
		// Maps ORIENTATION_ROTATE_90, _180 and _270 to 90, 180 and 270 degrees. Any other
		// orientation value, including mirrored ones, or a file whose EXIF cannot be read gives 0.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		}

		return degree;
	}

	/** 设置自定义滑动菜单项 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setUpMenu(final Context context,
			final ResideMenu resideMenu, int width, int height)
			throws IllegalArgumentException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// add menu items
		resideMenu.setBackgroundDrawable(Utils.getOptionsDrawable(context,
				R.drawable.menubar_bg));
		// The context must be an Activity: the menu attaches to it here, and the click handlers
		// cast it again for startActivityForResult.
		resideMenu.attachToActivity((Activity) context);

		// Adds one item per TsouConfig.TAB_BOTTOM_TYPE entry, in array order. Btype is final per
		// iteration, so each click listener keeps its own type.
		for (int i = 0; i < TsouConfig.TAB_BOTTOM_TYPE.length; i++) {
			final BottomType Btype = TsouConfig.TAB_BOTTOM_TYPE[i];
			ResideMenuItem item = new ResideMenuItem(context,
					getBottomImgId(BottomType.HOME), "首页", width, height);
			// A type with no case here, such as SPECIAL0 or SPECIAL1, gets the home icon and label
			// from default.
			switch (Btype) {
			case HOME:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.HOME), "首页", width, height);
				break;
			case PERSEONAL:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.PERSEONAL), "个人中心", width,
						height);
				break;
			case COLLECTION:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.COLLECTION), "收藏", width,
						height);
				break;
			case MAP:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.MAP), "地图", width, height);
				break;
			case SET:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.SET), "设置", width, height);
				break;
			case MORE:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.MORE), "更多", width, height);
				break;
			case SEARCH:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.SEARCH), "搜索", width, height);
				break;
			case COMMENT:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.COMMENT), "评论", width, height);
				break;
			case SHARE:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.SHARE), "分享", width, height);
				break;
			case SHOPPING:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.SHOPPING), "购物", width,
						height);
				break;
			case OTHER:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.OTHER), "其他", width, height);
				break;
			case SAOYISAO:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.SAOYISAO), "扫一扫", width,
						height);
				break;
			case INTEGRAL:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.INTEGRAL), "积分", width,
						height);
				break;
			case SIGN:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.SIGN), "签到", width, height);
				break;
			case FEEDBACK:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.FEEDBACK), "意见反馈", width,
						height);
				break;
			case ABOUT:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.ABOUT), "关于我们", width,
						height);
				break;
			case APPSHARE:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.APPSHARE), "软件分享", width,
						height);
				break;
			default:
				item = new ResideMenuItem(context,
						getBottomImgId(BottomType.HOME), "首页", width, height);
				break;
			}
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (Btype) {
					case HOME:
						resideMenu.closeMenu();
						break;
					case PERSEONAL:// 个人中心
						// Logged-out users go to LoadOrRegister with a task extra and request code
						// 0, so the calling activity's onActivityResult receives the outcome.
						// Logged-in users open the target directly. COLLECTION, INTEGRAL and SIGN
						// follow the same split.
						if (isUserLogin()) {
							context.startActivity(new Intent(context,
									PersonalCenterActivity.class).putExtra(
									"ExtraHasBack", true));
						} else {
							((Activity) context).startActivityForResult(
									new Intent(context, LoadOrRegister.class)
											.putExtra("Extra",
													LoadOrRegister.TASK_SPECIAL_PERSONAL)
											.putExtra("ExtraHasBack", true), 0);
						}
						resideMenu.closeMenu();
						break;
					case COLLECTION:// 收藏
						if (isUserLogin()) {
							Intent intent = new Intent(context,
									MainCollectionActivity.class);
							intent.putExtra("ExtraTitle", context
									.getString(R.string.collection_title));
							intent.putExtra("ExtraHasBack", true);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									LoadOrRegister.class)
									.putExtra("Extra",
											LoadOrRegister.TASK_COLLECT)
									.putExtra("ExtraHasBack", true);
							((Activity) context).startActivityForResult(intent,
									0);
						}
						resideMenu.closeMenu();
						break;
					case MAP:// 地图
						context.startActivity(new Intent(context,
								BaiduMapActivity.class).putExtra("ExtraHasBack",
								true));
						resideMenu.closeMenu();
						break;
					case SET:// 设置
						context.startActivity(new Intent(context,
								MainSettingActivity.class));
						resideMenu.closeMenu();
						break;
					case MORE:// 更多
						context.startActivity(new Intent(context,
								MainSettingActivity.class));
						resideMenu.closeMenu();
						break;
					case SEARCH:// 搜索
						context.startActivity(new Intent(context,
								MainSearchActivity.class).putExtra(
								"ExtraHasBack", true));
						resideMenu.closeMenu();
						break;
					case COMMENT:// 评论
						resideMenu.closeMenu();
						break;
					case SHARE:// 分享
						resideMenu.closeMenu();
						break;
					case SHOPPING:// 购物
						resideMenu.closeMenu();
						break;
					case OTHER:// 其他
						
						resideMenu.closeMenu();
						break;
					case SAOYISAO:// 扫一扫
						resideMenu.closeMenu();
						// The scanner starts with FLAG_ACTIVITY_CLEAR_TOP, so an instance already
						// in the task comes forward and the activities above it are removed.
						context.startActivity(new Intent(context,
								MipcaActivityCapture.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						break;
					case SPECIAL0:
						resideMenu.closeMenu();
						break;
					case SPECIAL1:
						resideMenu.closeMenu();
						break;
					case INTEGRAL:// 积分
						if (isUserLogin()) {
							// INTEGRAL and SIGN open the same WebViewShow address and differ only
							// in the title string.
							Intent intentsign = new Intent(context,
									WebViewShow.class);
							intentsign.putExtra("ExtraTitle", context
									.getResources().getString(R.string.my_integral));
							intentsign
									.putExtra(
											"ExtraWebUrl",
											"http://modules.appserver.example/Score/Home.do?Action=login");
							context.startActivity(intentsign);
						} else {
							Intent intentsign = new Intent(context,
									LoadOrRegister.class)
									.putExtra("Extra",
											LoadOrRegister.TASK_SIGN)
									.putExtra("ExtraHasBack", true);
							((Activity) context).startActivityForResult(
									intentsign, 0);
						}
						resideMenu.closeMenu();
						break;
					case SIGN:// 签到
						if (isUserLogin()) {
							Intent intentsign = new Intent(context,
									WebViewShow.class);
							intentsign.putExtra("ExtraTitle",
									context.getResources().getString(R.string.my_sign));
							intentsign
									.putExtra(
											"ExtraWebUrl",
											"http://modules.appserver.example/Score/Home.do?Action=login");
							context.startActivity(intentsign);
						} else {
							Intent intentsign = new Intent(context,
									LoadOrRegister.class)
									.putExtra("Extra",
											LoadOrRegister.TASK_SIGN)
									.putExtra("ExtraHasBack", true);
							((Activity) context).startActivityForResult(
									intentsign, 0);
						}
						resideMenu.closeMenu();
						break;
					case FEEDBACK:// 意见反馈
						Intent intent = new Intent(context,
								EditBBSReport.class);
						intent.putExtra("Extra", EditBBSReport.TASK_FEEDBACK);
						context.startActivity(intent);
						resideMenu.closeMenu();
						break;
					case ABOUT:// 关于我们
						resideMenu.closeMenu();
						break;
					case APPSHARE:// 软件分享
						// A configured value that starts with "http" is used as the whole link;
						// any other value is appended to a fixed site prefix. Html.fromHtml then
						// turns the anchor into its link text, which ends shareText.
						String indent = TsouConfig.APP_SHARE_URL_INDENT;
						String surl = "";
						if (indent.startsWith("http")) {
							surl = "<a href='" + indent + "'>" + indent
									+ "</a>";
						} else {
							surl = "<a href='http://app.example/" + indent
									+ "'>http://app.example/" + indent
									+ "</a>";
						}
						final String shareText = "我正在使用“"
								+ context.getResources().getString(
										R.string.app_name)
								+ "”,这是一款非常好的软件，推荐给你哦！下载地址 "
								+ Html.fromHtml(surl);
						// =========== 系统分享 =============//
						if (TsouConfig.SETTING_SHARE_IN_SYSTEM) {
							Intent intentF = new Intent(Intent.ACTION_SEND);
							intentF.setType("text/plain");
							intentF.putExtra(android.content.Intent.EXTRA_SUBJECT,
									context.getString(R.string.app_name));
							intentF.putExtra(
									Intent.EXTRA_TEXT,
									"我正在使用“"
											+ context
													.getString(R.string.app_name)
											+ "”,"
											+ "这是一款非常好的软件，推荐给你哦！下载地址 "
											+ shareText);
							context.startActivity(Intent.createChooser(intentF,
									"分享到"));
							resideMenu.closeMenu();
							break;
						} else {
							if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
								Utils.getUmShareUtil(context).share(shareText,
										Html.fromHtml(surl).toString());

							} else {
								UMSnsService.share(context, surl, null);
							}
						}
						break;
					default:
						break;
					}
				}
			});
			resideMenu.addMenuItem(item);
		}
	}

	/** 设置底部按钮 */
	private static int getBottomImgId(BottomType type) {
		// Returns the drawable for each BottomType; a type with no case keeps 0.
		int bottom_home = 0;
		switch (type) {
		case HOME:
			bottom_home = R.drawable.bottom_home;
			break;
		case PERSEONAL:
			bottom_home = R.drawable.bottom_personal;
			break;
		case COLLECTION:
			bottom_home = R.drawable.bottom_collection;
			break;
		case MAP:
			bottom_home = R.drawable.bottom_map;
			break;
		case SET:
			bottom_home = R.drawable.bottom_set;
			break;
		case MORE:
			bottom_home = R.drawable.bottom_more;
			break;
		case SEARCH:
			bottom_home = R.drawable.bottom_search;
			break;
		case COMMENT:
			bottom_home = R.drawable.bottom_comment;
			break;
		case SHARE:
			bottom_home = R.drawable.bottom_share;
			break;
		case SHOPPING:
			bottom_home = R.drawable.bottom_shopping;
			break;
		case OTHER:
			bottom_home = R.drawable.bottom_other;
			break;
		case SAOYISAO:
			bottom_home = R.drawable.bottom_saoyisao;
			break;
		case SPECIAL0:
			bottom_home = R.drawable.bottom_special0;
			break;
		case SPECIAL1:
			bottom_home = R.drawable.bottom_special1;
			break;
		case INTEGRAL:
			bottom_home = R.drawable.bottom_jifen;
			break;
		case SIGN:
			bottom_home = R.drawable.bottom_qiandao;
			break;
		case FEEDBACK:
			bottom_home = R.drawable.bottom_feedback;
			break;
		case ABOUT:
			bottom_home = R.drawable.bottom_about;
			break;
		case APPSHARE:
			bottom_home = R.drawable.bottom_app_share;
			break;
		}
		return bottom_home;
	}

	/** 获取UserId 判断是否登陆 */
	public static boolean isUserLogin() {
		// Login is judged only by whether AppShareData.userId is empty according to
		// HelpClass.isEmpty.
		return !HelpClass.isEmpty(AppShareData.userId);
	}
	
//	***********************************天气功能***************************************************************
	
	
	public static void loadNewWeatherInfo(final Context mContext,
			final TextView mWeatherText, final ImageView mWeatherImage) {
		// WeatherUtil gets the application context, while the callback writes into the two views
		// passed here.
		WeatherUtil.loadNewWeatherInfo(mContext.getApplicationContext(),
				new WeatherUtil.CallBack() {
					@Override
					public void back(WeatherJsonBean bean) {
						// Shows the temperature and the city on two lines.
						mWeatherText.setText(new StringBuilder()
								.append(bean.getWeather0()
										.getTemperature()).append("\n")
								.append(bean.getCity()
										.getCity()).toString());
						// Looks up a raw resource named after the weather logo and builds an
						// android.resource URI from its numeric id. getIdentifier returns 0 when
						// no resource has that name.
						int id=mContext.getApplicationContext().getResources()
								.getIdentifier(bean.getWeather0().getLogo(), "raw", mContext.getApplicationContext().getPackageName());
										Uri uri=Uri.parse("android.resource://"+mContext.getApplicationContext()
										.getPackageName()+"/"+id);
						mWeatherImage.setImageURI(uri);
						// Sets both height and width to 28 dp, converted to pixels by
						// DimensionUtility, then invalidates the view.
						mWeatherImage.getLayoutParams().height = mWeatherImage
								.getLayoutParams().width = DimensionUtility
								.dip2px(mContext, 28);
						mWeatherImage.invalidate();
					}
				});
	}

	// ImagePick Task=============== http
	
	public static void ToImagePick(Context context,String type,String mID,String title,String index){
		// The task receives its parameters in the order type, id, title, index; title and index
		// are used only when the server returns pictures.
		new ImagePickTask(context).execute(type,mID,title,index);
	}
	
	/**
	 * Static state filled by ImagePickTask and setArray and read in onPostExecute. Each task
	 * replaces both fields, so overlapping tasks write into the same objects.
	 */
	private static AlbumData albumData;
	private static List<AlbumPic> pics;

	public static class ImagePickTask extends AsyncTask<String, Void, Void> {
		private Context mContext;

		public ImagePickTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Shows the shared waiting dialog, with its 10-second timeout, before the request
			// starts.
			onCreateDialog(mContext);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// A fresh AlbumData and list are created before the ImagePick request, so a failed
				// or empty reply leaves a new AlbumData with no pictures set.
				albumData = new AlbumData();
				String returns = Protocol.getInstance(mContext).getJsonData(
						"ImagePick?type=" + params[0] + "&id=" + params[1]);
				pics = new ArrayList<AlbumPic>();
				// An empty reply or "[]" skips parsing. Any exception, including a bad index, is
				// printed, and the album still opens.
				if (!TextUtils.isEmpty(returns) && !returns.equals("[]"))
					setArray(returns, params[2], params[3]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onfinishDialog();
			// Always starts AlbumActivity, even after a failed load, and passes the share IDs,
			// keys and switches from TsouConfig as extras.
			Intent intent = new Intent(mContext, AlbumActivity.class);
			intent.putExtra("EXTRA_ALBUM_DATA", albumData);

			intent.putExtra("APP_WX_ID", TsouConfig.APP_WX_ID);
			intent.putExtra("APP_WX_KEY", TsouConfig.APP_WX_KEY);
			intent.putExtra("HAS_WX_SHARE", TsouConfig.HAS_WEIXIN);
			intent.putExtra("HAS_WX_CIRCLE_SHARE", TsouConfig.HAS_WX_CIRCLE);
			intent.putExtra("APP_QQ_ID", TsouConfig.APP_QQ_ID);
			intent.putExtra("APP_QQ_KEY", TsouConfig.APP_QQ_KEY);
			intent.putExtra("HAS_QQ_SHARE", TsouConfig.HAS_QQ);
			intent.putExtra("HAS_QQ_SPACE_SHARE", TsouConfig.HAS_QQ_QZone);
			mContext.startActivity(intent);
		}
	}

	private static void setArray(String array,String title,String index) {
		// Parses a JSON string array by hand: it drops the outer brackets, removes backslashes,
		// splits on commas and strips the quotes from each part. ["a.jpg","b.jpg"] gives a.jpg and
		// b.jpg, and a URL containing a comma is split into two parts.
		String[] urls = array.substring(1, array.length() - 1).replace("\\", "")
				.split(",");
		for (int i = 0; i < urls.length; i++) {
			AlbumPic pic = new AlbumPic();
			pic.setContent("");
			pic.setUrl(urls[i].substring(1, urls[i].length() - 1));
			pics.add(pic);
		}
		
		albumData.setAlbumPics(pics);
		// index must be a decimal integer, or parseInt throws NumberFormatException. By then the
		// pictures are already stored, but the title is not.
		albumData.setIndex(Integer.parseInt(index));
		albumData.setTitle(title);

	}
	
	
	
// http================获取评分
	
	public static void BeanAsyncTaskScore(Context context, String type,
			String id, UtilsTaskStatusListener listener) {
		// The task receives type and id in that order, to build the ServersPort.DisAll_Score
		// address.
		new Task(context, listener).execute(type, id);
	}

	public static class Task extends
			AsyncTask<String, Void, AsyncResult> {

		private UtilsTaskStatusListener listener;
		private Context mContext;

		public Task(Context context, UtilsTaskStatusListener listener) {
			this.mContext = context;
			this.listener = listener;
		}

		@SuppressLint("NewApi")
		@Override
		protected AsyncResult doInBackground(String... params) {
			AsyncResult<Object> result = new AsyncResult<Object>();
			Gson gson = new Gson();
			String httpUrl = ServersPort.getInstance().DisAll_Score(
					params[0],params[1]);

			Type listType = new TypeToken<ContentBean>() {
			}.getType();

			try {

				// Any exception from the request or its handling sets ERROR.
				String JSONString = Protocol.getInstance(mContext)
						.getJsonData(httpUrl);
				if (null != JSONString) {
					// "[]" is EMPTY and "" is FAILED. Any other reply only sets msg and keeps the
					// default result type.
					if (!JSONString.isEmpty() && !JSONString.equals("[]")) {
						Log.i("test","TsouNewsDetailsActivity"+ JSONString);
						// Strips every double quote, so a quoted reply such as "4.5" becomes 4.5
						// in msg.
						result.msg=JSONString.replaceAll("\"", "");
					} else if (JSONString.equals("[]")) {
						result.type = ResultType.EMPTY;
					} else {
						result.type = ResultType.FAILED;
					}
				} else {
					result.type = ResultType.FAILED;
				}

			} catch (Exception e) {
				result.type = ResultType.ERROR;
			}

			return result;
		}

		@Override
		protected void onPostExecute(AsyncResult result) {
			super.onPostExecute(result);
			// Only SUCCESS and EMPTY results reach the listener. FAILED and ERROR end without a
			// callback.
			if (result.type == ResultType.SUCCESS) {
				listener.onResult(result);
			} else if (result.type == ResultType.EMPTY) {
				listener.onResult(result);
			} else if (result.type == ResultType.FAILED) {

			} else if (result.type == ResultType.ERROR) {
				result.type = ResultType.ERROR;
			}
		}
	}

	/**
	 * Callback that receives the raw AsyncResult from the score, comment-count and user-info
	 * loads; for the AsyncTask-based loads it runs on the UI thread.
	 */
	public interface UtilsTaskStatusListener {
		void onResult(AsyncResult result);
	}
	
	/**
	 * 
	 * 获取所有评论的数量
	 * 
	 */
	public static void getAllCounts(Context context,String type,
			String id, final UtilsTaskStatusListener listener) {
		Async async = new Async(context);
		// Delegates to Async.taskGetAllCommentCount and forwards t to the listener whatever the
		// status. The listener must therefore be non-null and check the outcome itself.
		async.taskGetAllCommentCount(type, id,
				new TaskStatusListener<AsyncResult<Integer>>() {

					@Override
					public void onResult(ResultType status,
							AsyncResult<Integer> t, LoadedFrom loadedFrom) {
						if (status == ResultType.SUCCESS) {

							String s = "" + String.valueOf(t.getT());

						}

						listener.onResult(t);
					}
				});

	}
	
//	************************************************获取用户名************************************************************
	
	
	public static void getUserInfo(TextView tV,Context context, String userid, final UtilsTaskStatusListener listener) {
		// The TextView may be null; it is filled only when a real name is loaded.
		new UserInfo(tV,context, userid,listener).execute();
	}
	
	public static class UserInfo extends AsyncTask<Void, Void, AsyncResult<UserInfoBean>> {

		/**
		 * One result object per task, created with the task and returned from doInBackground. Its
		 * t stays null unless parsing succeeds.
		 */
		private AsyncResult<UserInfoBean> result = new AsyncResult<UserInfoBean>();
		private Context context;
		private String userid;
		private UtilsTaskStatusListener listener;
		private TextView tV;

		public UserInfo(TextView tV,Context context, String userid,
				UtilsTaskStatusListener listener) {
			this.context = context;
			this.userid = userid;
			this.listener = listener;
			this.tV=tV;
		}

		@SuppressLint("NewApi")
		@Override
		protected AsyncResult<UserInfoBean> doInBackground(Void... params) {
			try {
				// A non-empty reply other than "[]" is parsed by Gson into UserInfoBean. A null
				// reply throws inside the try and is printed, which leaves t null.
				String userData = Protocol.getInstance(context).getJsonData(
						ServersPort.getInstance().User_Json(userid));
				if (!userData.isEmpty() && !userData.equals("[]")) {
					Type listType = new TypeToken<UserInfoBean>() {
					}.getType();
					Gson gson = new Gson();
					result.t = gson.fromJson(userData, listType);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncResult<UserInfoBean> result) {
			if(null!=tV && null!=result.t){
				tV.setText(result.t.getRealname());
			}
			// The listener is called on every outcome, so it must be non-null and must handle a
			// null t.
			listener.onResult(result);

		}
	}

	// 获取SD卡安装状态
	public static boolean isSdCardExist() {
		// True only when the external storage state is MEDIA_MOUNTED; a read-only mount counts as
		// absent.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
	}

	// 获取SD卡路径
	public static String getSdCardPath() {

		// When storage is not mounted, a fixed non-path string comes back, so callers must compare
		// against it before using the result as a directory.
		String sdpath = "不适用";
		if (isSdCardExist()) {
			sdpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}

		return sdpath;
	}

	public static String getDefaultFilePath(String path) {
		String filepath = "不适用";
		// path is appended to the storage root as it is, so it needs a leading separator, e.g.
		// "/app/cache".
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + path);
		// The path is returned when the directory exists or is made; "不适用" when it cannot be made.
		if (file.exists() || file.mkdirs()) {
			filepath = file.getAbsolutePath();
		}
		return filepath;
	}
	
//	SampleSize=2
	public static BitmapDrawable getOptionsDrawable(Context mContext,int resourceid){
		// The first decode only reads the bounds into options and returns no bitmap, and those
		// bounds are not used afterwards. The second decode uses inSampleSize 2, halving width and
		// height, so 720x1280 becomes 360x640, a quarter of the pixels.
		Options options = new Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(mContext.getResources(), resourceid, options);
		options.inSampleSize= 2;
		options.inJustDecodeBounds=false;
		BitmapDrawable bitmapDrawable=new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), resourceid, options));
		return bitmapDrawable;
	}
	public static Date getDate(String time){
		 Date date = null;
		try {
			// Parses the "yyyy-MM-dd HH:mm:ss" pattern in the default time zone. A string that
			// doesn't match prints the exception and returns null.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = df.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	//获取当前时间
	public static Date getCurrentTime(){
		
		// Formatting the current time and parsing it back drops the milliseconds: a moment 750 ms
		// past a second becomes that second, the same precision getDate gives other times.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String date = formatter.format(curDate);
		
		return getDate(date);
	}
	/**
	 * 
	 * @param startTime  活动开始时间
	 * @param endTime	 活动结束时间
	 * @return  -1 活动未开始，0 活动已结束，>0 距结束时间的剩余毫秒数
	 */
	public static Long getRemainTime(String startTime,String endTime){
		
		Date startDate = getDate(startTime);//开始时间
		Date endDate = getDate(endTime);//结束时间
		Date currentDate = getCurrentTime();//当前时间
		// Worked cases: a start 10 s ahead gives -1; a start already passed with the end 60 s
		// ahead gives 60000; an end already passed gives 0. A start equal to now counts as not
		// started. Both strings must parse, since a null Date throws NullPointerException at
		// getTime.
		Long a = startDate.getTime()-currentDate.getTime();
		Long remain;
		if(a>=0){
			remain = (long) -1;  //活动未开始
		}else{
			remain = endDate.getTime()-currentDate.getTime();
			if(remain<=0){
				remain = (long) 0;  //活动已结束
			}
		}
		return remain;
	}
	/**
	 * 将数据copy到剪切板
	 * @param content
	 * @param context
	 */
	public static void copy(String content,Context context) {
		// 得到剪贴板管理器
		if(Integer.parseInt(Build.VERSION.SDK)<Build.VERSION_CODES.HONEYCOMB){ 
			// Below HONEYCOMB, going by Build.VERSION.SDK parsed as an integer, the older
			// android.text.ClipboardManager is used. Both branches copy the trimmed content.
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
			cmb.setText(content.trim()); 
		}else{ 
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 

			cmb.setText(content.trim()); 
		 }
		// After copying, shows a fixed toast and then calls Goto_QQ, ignoring its boolean result.
		ToastShow.getInstance(context).show("号码已复制到剪切板");
		Goto_QQ(context);
	}
	
	/**
	 * 启动QQ程序
	 * @param mContext
	 */
	public static boolean Goto_QQ(Context mContext){
		boolean res = false;
    	// Lists the launcher activities and takes the first whose package equals the fixed package
    	// name, logging each package name during the search.
    	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);     
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);     
	  
	    List<ResolveInfo> mAllApps = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);     

	    ResolveInfo QQinfo=null;
	    for(ResolveInfo info:mAllApps){
	    	Log.i("test", info.activityInfo.packageName);
	    	if("com.tencent.mobileqq".equals(info.activityInfo.packageName)){

                QQinfo = info;
                break;
            }
	    }
	    if (QQinfo == null) {

            // Toasts here go through the static context field from onCreateDialog, not through
            // mContext.
            ToastShow.getInstance(context).show("未安装QQ程序");

        } else {
            String pkg = QQinfo.activityInfo.packageName;
            String cls = QQinfo.activityInfo.name;
            ComponentName componet = new ComponentName(pkg, cls);
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets mContext be a non-activity context. The method returns
            // true only when startActivity does not throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componet);
            try {
            	mContext.startActivity(intent);
            	res = true;
            }catch (android.content.ActivityNotFoundException e) {

                ToastShow.getInstance(context).show("未安装QQ程序");
                e.printStackTrace();
            } catch (Exception e) {
            	
                ToastShow.getInstance(context).show("抱歉，启动QQ程序失败");
            } 
        }
		return res;
		
	
		
	}
	

	/**
	 * 启动GPU加速 
	 * @param activity
	 */
	public static void setWindowHardWareAccelerated(Activity activity) {
		// -1 from the lookup means no flag was found, and nothing is set. Otherwise the flag
		// serves as both value and mask, so only that bit changes.
		int flagHardWareAccelerated = getFlagHardWareAccelerated();
		if (flagHardWareAccelerated != -1)
			activity.getWindow().setFlags(flagHardWareAccelerated,
					flagHardWareAccelerated);
	}
	
	/**
	 * 获取硬件加速启动码
	 * @return
	 */
	public static int getFlagHardWareAccelerated() {
		int flagHardWareAccelerated = -1;
		try {
			// Reads the public static field by reflection and returns -1 when it is missing or
			// cannot be read. For a static field, getInt ignores the object passed in.
			Field field = WindowManager.LayoutParams.class
					.getField("FLAG_HARDWARE_ACCELERATED");
			flagHardWareAccelerated = field
					.getInt(WindowManager.LayoutParams.class);
		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		} catch (SecurityException e) {

		} catch (NoSuchFieldException e) {

		}
		return flagHardWareAccelerated;
	}
	/**
	 * app启动时需要初始化频道信息
	 * @param context
	 */
	public static void initData(final Context context) {
		final Async async = new Async(context);

		// Loads the channels through Async with null as the first argument. On success,
		// result.list is stored in AppShareData.channelList.
		async.taskInitChannel(null,
				new TaskStatusListener<AsyncResult<ChannelBean>>() {
					@Override
					public void onResult(ResultType status,
							AsyncResult<ChannelBean> result,
							LoadedFrom loadedFrom) {
						if (status == ResultType.SUCCESS) {
							AppShareData.channelList = result.list;
						} else {
							// Any non-success result starts the load again after 3 seconds, so it
							// keeps going until a success arrives.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									initData(context);
								}
							}, 3000);
						}
					}
				});
	}

}
