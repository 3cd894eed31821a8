package tsou.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouApplication;
import tsou.lib.base.TsouApplication.NotifyLocation;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.IntentExtra;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.HelpClass;

/**
 * Map of one place together with the user's position. The place is ExtraLAT/ExtraLNG (doubles)
 * when the intent carries them, else the place of the map channel ExtraChid (txt typeid 1200 or 2000),
 * whose content holds it as "latitude,longitude". Opened without either (the side menu), the map
 * shows the user's position alone.
 */
public class BaiduMapActivity extends TsouProtocolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_activity);
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText(R.string.map_title);
		}

		Intent intent = getIntent();
		List<String> titles = new ArrayList<String>();
		List<double[]> places = new ArrayList<double[]>();
		if (intent.hasExtra(IntentExtra.LAT) && intent.hasExtra(IntentExtra.LNG)) {
			titles.add(mTitle);
			places.add(new double[] { intent.getDoubleExtra(IntentExtra.LAT, 0),
					intent.getDoubleExtra(IntentExtra.LNG, 0) });
		} else {
			ChannelBean channel = findChannel(AppShareData.channelList,
					intent.getStringExtra(IntentExtra.CHID));
			double[] place = channel == null ? null : parsePlace(channel.getContent());
			if (place != null) {
				titles.add(channel.getTitle());
				places.add(place);
			}
		}
		showMap(this, titles, places);
	}

	/**
	 * Shows the places on the activity's map (the views of layout baidu_map_activity), and shows
	 * them again once the location client reports the user's position if none is known yet.
	 */
	static void showMap(final Activity activity, final List<String> titles, final List<double[]> places) {
		final MapView mapView = (MapView) activity.findViewById(R.id.map_view);
		final TextView infoView = (TextView) activity.findViewById(R.id.map_info);
		showPlaces(activity, mapView, infoView, titles, places);
		if (!hasUserPosition()) {
			((TsouApplication) activity.getApplication()).setNotifyLocation(new NotifyLocation() {

				@Override
				public void knowLocation() {
					showPlaces(activity, mapView, infoView, titles, places);
				}
			});
		}
	}

	/**
	 * True once the location client has reported a position (0,0 stands for none yet).
	 */
	private static boolean hasUserPosition() {
		return StaticConstant.latitude != 0.0 || StaticConstant.longitude != 0.0;
	}

	/**
	 * Reads a place written as "latitude,longitude"; null when the text holds none.
	 */
	static double[] parsePlace(String content) {
		if (HelpClass.isEmpty(content)) {
			return null;
		}
		String[] parts = content.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(parts[0].trim()),
					Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Finds the channel with this chid anywhere in the channel tree; null when there is none.
	 */
	static ChannelBean findChannel(List<ChannelBean> list, String chid) {
		if (list == null || HelpClass.isEmpty(chid)) {
			return null;
		}
		for (ChannelBean channel : list) {
			if (chid.equals(channel.getChid())) {
				return channel;
			}
			ChannelBean son = findChannel(channel.getSon(), chid);
			if (son != null) {
				return son;
			}
		}
		return null;
	}

	/**
	 * Puts the user's position and the places on the map, and writes below it where the user
	 * is and how far away each place lies.
	 */
	private static void showPlaces(Context context, MapView mapView, TextView infoView,
			List<String> titles, List<double[]> places) {
		mapView.clear();
		StringBuilder info = new StringBuilder();
		boolean located = hasUserPosition();
		if (located) {
			mapView.addMarker(StaticConstant.latitude, StaticConstant.longitude,
					context.getString(R.string.map_me),
					context.getResources().getColor(R.color.map_user));
			info.append(context.getString(R.string.map_me)).append("：");
			if (HelpClass.isEmpty(StaticConstant.city)) {
				info.append(String.format("%.4f, %.4f", StaticConstant.latitude,
						StaticConstant.longitude));
			} else {
				info.append(StaticConstant.city);
			}
		} else {
			info.append(context.getString(R.string.map_locating));
		}
		for (int i = 0; i < places.size(); i++) {
			double[] place = places.get(i);
			mapView.addMarker(place[0], place[1], titles.get(i),
					context.getResources().getColor(R.color.map_place));
			info.append("\n").append(titles.get(i));
			if (located) {
				float[] meters = new float[1];
				Location.distanceBetween(StaticConstant.latitude, StaticConstant.longitude,
						place[0], place[1], meters);
				info.append(context.getString(R.string.map_distance))
						.append(String.format("%.1f", meters[0] / 1000))
						.append(context.getString(R.string.map_km));
			}
		}
		infoView.setText(info);
	}
}
