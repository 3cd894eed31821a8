/*
 * Shows today's weather for one city. onCreate picks the city (the content of the channel named by
 * the CHID extra, else weatherCity), shows it at once and, when online, starts WeatherTask, which
 * fetches a WeatherBean off the main thread and fills the views in onPostExecute. Offline, or when
 * the answer lacks temp1, only the help text shows the failure message.
 */
package tsou.lib.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.WeatherBean;
import tsou.lib.config.IntentExtra;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Utils;
import tsou.lib.util.WeatherUtil;

/**
 * Today's weather of a weather channel (txt typeid 1000): the city named in the channel's
 * content, else the app's weather city. Shows the city, the weather with its picture and the
 * temperature.
 */
public class WeatherActivity extends TsouProtocolActivity {

	private TextView mCityView;
	private ImageView mWeatherImage;
	private TextView mWeatherView;
	private TextView mTempView;
	private TextView mHelpView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_activity);
		// The default title only fills in when the caller passed no title of its own.
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText(R.string.weather_title);
		}
		mCityView = (TextView) findViewById(R.id.weather_city);
		mWeatherImage = (ImageView) findViewById(R.id.weather_img);
		mWeatherView = (TextView) findViewById(R.id.weather_text);
		mTempView = (TextView) findViewById(R.id.weather_temp);
		mHelpView = (TextView) findViewById(R.id.weather_help);

		String city = null;
		ChannelBean channel = BaiduMapActivity.findChannel(AppShareData.channelList,
				getIntent().getStringExtra(IntentExtra.CHID));
		// No matching channel, or one with empty content, leaves city empty, so the app's weather
		// city is used instead.
		if (channel != null) {
			city = channel.getContent();
		}
		if (HelpClass.isEmpty(city)) {
			city = weatherCity(mContext);
		}
		mCityView.setText(city);
		if (Utils.isConnect(mContext)) {
			new WeatherTask().execute(city);
		} else {
			mHelpView.setText(R.string.weather_failed);
			mToastShow.show();
		}
	}

	/**
	 * The city whose weather the app shows: the located city when HOME_IS_WEATHER_FIXED and a
	 * position is known, else the configured tsou_city_tianqi.
	 */
	static String weatherCity(Context context) {
		// With HOME_IS_WEATHER_FIXED off, or no located city yet, this is null and the configured
		// tsou_city_tianqi string is returned.
		String city = TsouConfig.HOME_IS_WEATHER_FIXED ? StaticConstant.city : null;
		return HelpClass.isEmpty(city) ? context.getString(R.string.tsou_city_tianqi) : city;
	}

	private class WeatherTask extends AsyncTask<String, Void, WeatherBean> {

		@Override
		protected WeatherBean doInBackground(String... params) {
			return WeatherUtil.getWeatherJosn(params[0], mContext);
		}

		@Override
		protected void onPostExecute(WeatherBean bean) {
			// An answer without temp1 counts as a failure, so a partial reply never replaces the
			// city, picture or temperature.
			if (bean == null || HelpClass.isEmpty(bean.getTemp1())) {
				mHelpView.setText(R.string.weather_failed);
				return;
			}
			mHelpView.setText("");
			// The server's city name replaces the requested one only when it sends one.
			if (!HelpClass.isEmpty(bean.getCityName())) {
				mCityView.setText(bean.getCityName());
			}
			mWeatherImage.setImageDrawable(WeatherUtil.getWeatherImgId(bean.getWeather(), mContext));
			mWeatherView.setText(bean.getWeather());
			mTempView.setText(bean.getTemp1());
		}
	}
}
