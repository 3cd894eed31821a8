/*
 * Stand-in for the Baidu map view: no map tiles can be had, so it draws a plain background with
 * a light grid and one round marker per point, labelled with the point's title. The points are
 * fitted into the view at one scale for both axes, so their places relative to each other stay true.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A map area that shows markers at latitude/longitude positions.
 */
public class MapView extends View {
	/** Smallest span in degrees shown, so a single point or close points do not fill the view edge to edge. */
	private static final double MIN_SPAN = 0.02;

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Adds a marker in the given colour at the position, with the title written beside it.
	 */
	public void addMarker(double latitude, double longitude, String title, int color) {
		mMarkers.add(new Marker(latitude, longitude, title, color));
		invalidate();
	}

	/** Removes all markers. */
	public void clear() {
		mMarkers.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawColor(Color.rgb(0xE9, 0xEF, 0xE2));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(Color.rgb(0xD3, 0xDC, 0xC8));
		for (int i = 1; i < 8; i++) {
			canvas.drawLine(width * i / 8f, 0, width * i / 8f, height, mPaint);
			canvas.drawLine(0, height * i / 8f, width, height * i / 8f, mPaint);
		}
		if (mMarkers.isEmpty()) {
			return;
		}
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (Marker m : mMarkers) {
			minLat = Math.min(minLat, m.latitude);
			maxLat = Math.max(maxLat, m.latitude);
			minLng = Math.min(minLng, m.longitude);
			maxLng = Math.max(maxLng, m.longitude);
		}
		double latSpan = Math.max(maxLat - minLat, MIN_SPAN);
		double lngSpan = Math.max(maxLng - minLng, MIN_SPAN);
		double centerLat = (minLat + maxLat) / 2;
		double centerLng = (minLng + maxLng) / 2;
		// One scale for both axes keeps the shape between the points; a margin of a fifth of the
		// view on each side keeps markers and labels inside.
		double scale = Math.min(width * 0.6 / lngSpan, height * 0.6 / latSpan);
		float radius = 8 * mDensity;
		for (Marker m : mMarkers) {
			float x = (float) (width / 2.0 + (m.longitude - centerLng) * scale);
			float y = (float) (height / 2.0 - (m.latitude - centerLat) * scale);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(m.color);
			canvas.drawCircle(x, y, radius, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2 * mDensity);
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(x, y, radius, mPaint);
			if (m.title != null) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
				float textWidth = mPaint.measureText(m.title);
				float textX = Math.max(0, Math.min(x - textWidth / 2, width - textWidth));
				canvas.drawText(m.title, textX, y + radius + mPaint.getTextSize() + 2 * mDensity, mPaint);
			}
		}
	}

	private static class Marker {
		final double latitude;
		final double longitude;
		final String title;
		final int color;

		Marker(double latitude, double longitude, String title, int color) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.title = title;
			this.color = color;
		}
	}
}
