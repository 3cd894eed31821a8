package tsou.lib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouApplication;
import tsou.lib.base.TsouApplication.NotifyLocation;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.WeatherBean;
import tsou.lib.common.Async;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.WeatherUtil;

/**
 * Content of the Home tab, and of the Map tab when Extra is "map". The home page is built by
 * UIFactory from the channel list, in a scroll view under the home title bar, which shows
 * today's weather. The map shows the user's position and the places of the map channels
 * (txt typeid 1200/2000).
 * <p>
 * {@link #handler} carries the tab changes of MainTabhostActivity: each message becomes the
 * "Map" broadcast whose "tag" tells the tab host which tab to rebuild and start.
 */
public class MainHomeActivity extends TsouProtocolActivity {

	/**
	 * Created with the class on the main looper, so it exists before any home screen does; the
	 * broadcast goes out through the application.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			TsouApplication.sTsouApplication.sendBroadcast(new Intent(
					MainTabhostActivity.action).putExtra("tag", msg.what));
		}
	};

	private LinearLayout mHomeContainer;
	private ImageView mWeatherImage;
	private TextView mWeatherText;

	private List<String> mPlaceTitles = new ArrayList<String>();
	private List<double[]> mPlaces = new ArrayList<double[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The area picker (ListColumnClassification) reads this sign to know it came from home.
		AppShareData.contentSign = "FirstMainHomeActivity";
		if ("map".equals(getIntent().getStringExtra("Extra"))) {
			initMap();
		} else {
			initHome();
		}
	}

	private void initHome() {
		setContentView(R.layout.main_home_activity);
		if (!TsouConfig.HOME_HAS_TITLE_BAR) {
			findViewById(R.id.home_title_layout).setVisibility(GONE);
		} else {
			// The home page brings its own title bar, so the shared header stays hidden.
			mHeaderView.setVisibility(GONE);
			if (TsouConfig.HOME_HAS_WEATHER) {
				initWeather();
			} else {
				findViewById(R.id.homeWeatherLayout).setVisibility(GONE);
			}
		}

		mHomeContainer = (LinearLayout) findViewById(R.id.home_container);
		if (AppShareData.channelList == null) {
			// The start screen did not wait for the channels; Async publishes them when loaded.
			mCommonAsyncTask.taskInitChannel(null,
					new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {

						@Override
						public void onResult(AsyncResult.ResultType status,
								AsyncResult<ChannelBean> result, Async.LoadedFrom loadedFrom) {
							if (status == AsyncResult.ResultType.SUCCESS) {
								new UIFactory(mHomeContainer, mContext).createView();
							}
						}
					});
		} else {
			new UIFactory(mHomeContainer, mContext).createView();
		}
	}

	/**
	 * Shows the weather kept from an earlier home screen, else loads it. A weather that follows
	 * the located city is loaded again once the city is known.
	 */
	private void initWeather() {
		mWeatherImage = (ImageView) findViewById(R.id.main_weather_img);
		mWeatherText = (TextView) findViewById(R.id.main_weather_text);
		WeatherBean cached = AppShareData.weatherBean;
		if (cached != null && !HelpClass.isEmpty(cached.getTemp1())) {
			showWeather(cached);
		} else {
			loadWeather();
		}
		if (TsouConfig.HOME_IS_WEATHER_FIXED && HelpClass.isEmpty(StaticConstant.city)) {
			((TsouApplication) getApplication()).setNotifyLocation(new NotifyLocation() {

				@Override
				public void knowLocation() {
					loadWeather();
				}
			});
		}
	}

	/**
	 * Fetches today's weather of the weather city off the UI thread and shows it; the result is
	 * kept in AppShareData.weatherBean for the next home screen.
	 */
	private void loadWeather() {
		new AsyncTask<String, Void, WeatherBean>() {

			@Override
			protected WeatherBean doInBackground(String... params) {
				return WeatherUtil.getWeatherJosn(params[0], mContext);
			}

			@Override
			protected void onPostExecute(WeatherBean bean) {
				if (bean != null && !HelpClass.isEmpty(bean.getTemp1())) {
					AppShareData.weatherBean = bean;
					showWeather(bean);
				}
			}
		}.execute(WeatherActivity.weatherCity(mContext));
	}

	private void showWeather(WeatherBean bean) {
		mWeatherImage.setImageDrawable(WeatherUtil.getWeatherImgId(bean.getWeather(), mContext));
		mWeatherText.setText(bean.getTemp1() + "\n" + bean.getCityName());
	}

	private void initMap() {
		setContentView(R.layout.baidu_map_activity);
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText(R.string.map_title);
		}
		addMapChannels(AppShareData.channelList);
		BaiduMapActivity.showMap(this, mPlaceTitles, mPlaces);
	}

	/**
	 * Collects the places of the map channels anywhere in the channel tree.
	 */
	private void addMapChannels(List<ChannelBean> list) {
		if (list == null) {
			return;
		}
		for (ChannelBean channel : list) {
			if (TypeConstant.TXT.equals(channel.getType())
					&& HelpClass.isEqual(channel.getTypeid(), "1200", "2000")) {
				double[] place = BaiduMapActivity.parsePlace(channel.getContent());
				if (place != null) {
					mPlaceTitles.add(channel.getTitle());
					mPlaces.add(place);
				}
			}
			addMapChannels(channel.getSon());
		}
	}
}
