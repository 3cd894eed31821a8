/*
 * Abstract application base that sets up crash handling, two image loaders and a one-shot location
 * fix at startup, then offers network checks and a small object cache in private app files.
 * onCreate runs error handling setup and the subclass hooks synchronously, then posts location
 * start, tab image sizing and a device report to run after onCreate returns. The location listener
 * writes the first fix into StaticConstant, stops the client and calls the single registered
 * NotifyLocation. saveObject, readObject and isCacheDataFailure share files by name: write with
 * saveObject, check age with isCacheDataFailure, read with readObject.
 */
package tsou.lib.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import luki.base.AppException;

import net.tsz.afinal.FinalBitmap;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.bean.AsyncResult;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.CrashHandler;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Utils;

public abstract class TsouApplication extends Application {
	private String appname;

	private String imei;

	public static String TAG = TsouApplication.class.getSimpleName();

	/**
	 * Set at the start of onCreate and stays null until the framework creates the application.
	 */
	public static TsouApplication sTsouApplication;

	/** 位置操作客户端 */
	public LocationClient mLocationClient = null;
	/**
	 * Created with the application so it is ready to register once the posted task builds the
	 * location client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/** 通知地点刷新 */
	private NotifyLocation mNotifyLocation;

	/**
	 * Shared loader configured in onCreate; null before then.
	 */
	public static FinalBitmap sFinalBitmap;

	@Override
	public void onCreate() {
		// Configured before the rest of startup runs, naming AppStart as the activity target and
		// the app name as the log name.
		new AppException.Config(this).clazz(AppException.IntentType.ACTIVITY,
				AppStart.class).resease(true).logName(
				getResources().getString(R.string.app_name));
		sTsouApplication = this;
		// 崩溃日志处理类
		CrashHandler.getInstance().init(getApplicationContext());
		// Subclass hooks run before the SDK and image loaders below are initialised, so they
		// cannot rely on them.
		initConstant();
		initResource();
		SDKInitializer.initialize(this);
		sFinalBitmap = FinalBitmap.create(this).configBitmapLoadThreadSize(8)
				.configLoadingImage(R.drawable.acquiescein);
		// 1024 * 1024 * 10 = 10,485,760 bytes, i.e. 10 MiB of disk cache.
		sFinalBitmap.configDiskCacheSize(1024 * 1024 * 10);
		initImageLoader(getApplicationContext());
		// Posted to the main thread's queue, so this runs only after onCreate has finished,
		// including the APP_NAME assignment below.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mLocationClient = new LocationClient(sTsouApplication);
				mLocationClient.registerLocationListener(myListener);
				// Options are applied before start and the immediate requestLocation so the first
				// request uses them.
				setLocationOption();
				startLocationClient();
				try {
					if (TsouConfig.TAB_DEFAULT_CHECKED == TsouConfig.BottomType.HOME) {
						BitmapFactory.Options bfOptions = new BitmapFactory.Options();
						// Disables density scaling so TAB_WIDTH and TAB_HEIGHT hold the drawable's
						// pixel size as stored in the resource, not scaled for the screen.
						bfOptions.inScaled = false;
						Bitmap bm = BitmapFactory.decodeResource(
								getResources(), R.drawable.bt_home, bfOptions);
						TsouConfig.TAB_WIDTH = bm.getWidth();
						TsouConfig.TAB_HEIGHT = bm.getHeight();
					}
				} catch (Exception ex) {
				}
				imei = Utils.getIMEI(sTsouApplication);
				appname = Utils.getAPPname(sTsouApplication);
				if (Utils.isConnect(sTsouApplication)) {
					// The report does network I/O, so it runs on its own thread; a failure is only
					// printed.
					new Thread() {
						public void run() {
							try {
								Protocol
										.getInstance(sTsouApplication)
										.getJsonIMEI(
												"http://api.example/IMEI/saveImei?imei="
														+ Uri.encode(imei) + "&soft="
														+ Uri.encode(appname) + "&id="
														+ TsouConfig.APP_CID);
							} catch (AppException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		});

		// Assigned at the end of onCreate, so code run earlier in onCreate reads the previous
		// value of APP_NAME.
		TsouConfig.APP_NAME = getString(R.string.app_name);
	}

	/**
	 * inSampleSize 2 decodes at half width and half height, a quarter of the pixels; with
	 * ARGB_4444 at 2 bytes per pixel a 1000x1000 source takes 500 * 500 * 2 = 500,000 bytes. The
	 * memory cache is capped at 5% of available memory, LIFO loads the newest request first, and
	 * up to 30 threads load in parallel.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void initImageLoader(Context context) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 2;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_4444).cacheOnDisc(true)
				.decodingOptions(option).cacheInMemory(true).build();
		// 属性设置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSizePercentage(5)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.threadPoolSize(30).defaultDisplayImageOptions(options).build();

		// 配置ImageLoader
		ImageLoader.getInstance().init(config);
	}

	/**
	 * <p>
	 * 描述: 启动定位客户端
	 * </p>
	 * 
	 * @return void
	 */
	public void startLocationClient() {
		// Needs mLocationClient, which is only created in the task posted by onCreate;
		// requestLocation asks for a fix right away instead of waiting for the first scan
		// interval.
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * <p>
	 * 描述: 结束定位客户端
	 * </p>
	 * 
	 * @return void
	 */
	public void stopLocationClient() {
		mLocationClient.stop();
	}

	/**
	 * Coordinates in bd09ll, full address data, a 5000 ms scan interval and no cached fixes; since
	 * the listener stops the client after its first fix, the interval only matters until a
	 * location arrives.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(5000);
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored and the client is left running.
			if (location != null) {
				StaticConstant.location = location;
				StaticConstant.latitude = location.getLatitude();
				StaticConstant.longitude = location.getLongitude();
				StaticConstant.city = location.getCity();
				// Stopping here gives one fix per startLocationClient call; call
				// startLocationClient again to refresh.
				stopLocationClient();
				// The listener is told only after StaticConstant is updated, so knowLocation can
				// read the new values.
				notifyLocation();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * <p>
	 * 描述: 通知获取地址信息
	 * </p>
	 * 
	 * @return void
	 */
	private void notifyLocation() {
		// Only one listener is held; nothing is called if none has been set.
		if (mNotifyLocation != null) {
			mNotifyLocation.knowLocation();
		}
	}

	/**
	 * <p>
	 * 描述: 设置监听当前定位
	 * </p>
	 * 
	 * @return void
	 * @param notifyLocation
	 */
	public void setNotifyLocation(NotifyLocation notifyLocation) {
		// Replaces any earlier listener; passing null stops notifications.
		this.mNotifyLocation = notifyLocation;
	}

	/**
	 * <p>
	 * 描述: 获取到当前定位时触发
	 * </p>
	 */
	public interface NotifyLocation {
		public void knowLocation();
	}

	protected abstract void initConstant();

	protected abstract void initResource();

	/**
	 * Mobile networks are split by the extra info name: "cmnet" in any case gives CMNET, any other
	 * non-empty name gives CMWAP, and an empty one leaves NONE. Wi-Fi gives WIFI; other types or
	 * no active network give NONE.
	 */
	public AsyncResult.NetType getNetworkType() {
		AsyncResult.NetType netType = AsyncResult.NetType.NONE;
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if (!HelpClass.isEmpty(extraInfo)) {
					if (extraInfo.toLowerCase(Locale.CHINA).equals("cmnet")) {
						netType = AsyncResult.NetType.CMNET;
					} else {
						netType = AsyncResult.NetType.CMWAP;
					}
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = AsyncResult.NetType.WIFI;
			}
		}
		return netType;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A connection still being set up counts as connected.
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * Writes ser to a private app file named file, replacing earlier content; any failure is
	 * printed and gives false.
	 */
	public boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close is guarded on its own, so a stream left null by an early failure does not
			// keep the other from closing.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Returns null when the file is missing or unreadable; files failing with
	 * InvalidClassException or EOFException, such as a changed serialVersionUID or a truncated
	 * write, are deleted so later reads skip them.
	 */
	public Serializable readObject(String file) {
		if (!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			// 缓存文件已失效或不完整时删除
			if (e instanceof InvalidClassException || e instanceof EOFException) {
				try {
					File data = getFileStreamPath(file);
					data.delete();
				} catch (Exception ex) {
					ex.printStackTrace();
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
		return null;
	}

	private boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * True when the file is missing or older than overtime milliseconds by last modified time;
	 * e.g. overtime 60000 and a file written 90 s ago gives 90000 > 60000, so true. Equal age
	 * counts as fresh.
	 */
	public boolean isCacheDataFailure(String cachefile, long overtime) {
		boolean failure = false;
		File data = getFileStreamPath(cachefile);
		if (data.exists()
				&& (System.currentTimeMillis() - data.lastModified()) > overtime)
			failure = true;
		else if (!data.exists())
			failure = true;
		return failure;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees only the ImageLoader memory cache; FinalBitmap's cache is left as is.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
