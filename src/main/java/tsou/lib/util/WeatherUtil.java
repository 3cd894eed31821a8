package tsou.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.WeatherBean;
import tsou.lib.bean.WeatherJsonBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.protocol.Protocol;

/**
 * Today's weather of a city from the weather service (NetworkConstant.urlWeather_str + city),
 * and the icon for a weather word.
 */
public class WeatherUtil {

	/** Receives the weather loaded by loadNewWeatherInfo, on the UI thread. */
	public interface CallBack {
		void back(WeatherJsonBean bean);
	}

	/** The weather of the city; null when it cannot be loaded. Blocks on the network. */
	public static WeatherBean getWeatherJosn(String city, Context context) {
		return fetch(city, context, WeatherBean.class);
	}

	/**
	 * Loads in the background the weather of the located city, or of the configured weather city
	 * (R.string.tsou_city_tianqi) while no location is known, keeps it in
	 * AppShareData.weatherJsonBean and hands it to callBack. Nothing is called back when it
	 * cannot be loaded.
	 */
	public static void loadNewWeatherInfo(final Context context, final CallBack callBack) {
		final String city = HelpClass.isEmpty(StaticConstant.city) ? context.getString(R.string.tsou_city_tianqi)
				: StaticConstant.city;
		new AsyncTask<Void, Void, WeatherJsonBean>() {
			@Override
			protected WeatherJsonBean doInBackground(Void... params) {
				return fetch(city, context, WeatherJsonBean.class);
			}

			@Override
			protected void onPostExecute(WeatherJsonBean bean) {
				if (bean != null) {
					AppShareData.weatherJsonBean = bean;
					callBack.back(bean);
				}
			}
		}.execute();
	}

	/**
	 * The icon for a weather word such as "晴", "多云", "小雨" or "雨夹雪"; snow wins over rain and
	 * rain over clouds when a word names several.
	 */
	public static Drawable getWeatherImgId(String weather, Context context) {
		int id = R.drawable.weather_unknown;
		if (weather != null) {
			if (weather.contains("雪")) {
				id = R.drawable.weather_snow;
			} else if (weather.contains("雨")) {
				id = R.drawable.weather_rain;
			} else if (weather.contains("雾") || weather.contains("霾") || weather.contains("沙") || weather.contains("尘")) {
				id = R.drawable.weather_fog;
			} else if (weather.contains("云") || weather.contains("阴")) {
				id = R.drawable.weather_cloudy;
			} else if (weather.contains("晴")) {
				id = R.drawable.weather_sunny;
			}
		}
		return context.getResources().getDrawable(id);
	}

	private static <T> T fetch(String city, Context context, Class<T> type) {
		String json = Protocol.getInstance(context).getHttpGep(NetworkConstant.urlWeather_str + city);
		if (HelpClass.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
