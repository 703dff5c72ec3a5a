/*
 * Stand-in for Google Play services' map. It keeps its markers, info window adapter, click
 * listener and camera but draws no map: the SupportMapFragment that owns it lists each marker's
 * info window instead.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	/**
	 * Gives the view of a marker's info window: getInfoWindow(marker) the whole window or, when
	 * that is null, getInfoContents(marker) its contents.
	 */
	public interface InfoWindowAdapter {

		View getInfoContents(Marker marker);

		View getInfoWindow(Marker marker);
	}

	/**
	 * Called when the info window of a marker is tapped.
	 */
	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private int markerCount = 0;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private boolean myLocationEnabled;
	private LatLng cameraTarget;
	private float cameraZoom;

	/**
	 * The list the info windows are shown in, while the fragment has a view.
	 */
	private ViewGroup infoWindows;

	GoogleMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stores the flag; the library's map also draws the my-location layer and needs a
		// location permission, which this stub never checks.
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		// The zoom is kept as given; the library's map clamps it to its minimum and maximum zoom.
		cameraZoom = update.zoom;
	}

	/**
	 * Moves at once, as nothing is drawn; then runs the callback, if any.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, Runnable callback) {
		// durationMs is ignored and the callback runs before this returns; the library animates
		// over that time and calls back when the move ends.
		moveCamera(update);
		if (callback != null) {
			callback.run();
		}
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + markerCount++, options);
		markers.add(marker);
		if (infoWindows != null) {
			infoWindows.addView(infoWindow(marker, infoWindows.getContext()));
		}
		return marker;
	}

	/**
	 * Called when the fragment's view is made: lists the markers added so far.
	 */
	void show(ViewGroup list) {
		infoWindows = list;
		for (Marker marker : markers) {
			list.addView(infoWindow(marker, list.getContext()));
		}
	}

	/**
	 * Called when the fragment's view goes: its markers go with it, and are added again when the
	 * map is next filled.
	 */
	void hide() {
		infoWindows = null;
		markers.clear();
	}

	/**
	 * The adapter's view for the marker, drawn into an image since the adapter may hand out the
	 * same view for every marker, and described by the window's text; a tap on it calls the info
	 * window click listener. Without an adapter view, the marker's title and snippet are shown.
	 */
	private View infoWindow(final Marker marker, Context context) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}

		View row;
		if (window != null) {
			// Drawn without a parent, so it is given the size a parent would give.
			if (window.getLayoutParams() == null) {
				window.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			int width = context.getResources().getDisplayMetrics().widthPixels;
			window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
			Bitmap image = Bitmap.createBitmap(Math.max(1, window.getMeasuredWidth()),
					Math.max(1, window.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(image));

			ImageView imageRow = new ImageView(context);
			imageRow.setImageBitmap(image);
			imageRow.setContentDescription(text(window));
			row = imageRow;
		} else {
			TextView textRow = new TextView(context);
			textRow.setText(marker.getTitle() + "\n" + marker.getSnippet());
			row = textRow;
		}

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		return row;
	}

	/**
	 * The text of the view's text views, one per line, as the drawn window reads.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = text(((ViewGroup) view).getChildAt(i));
				if (child.length() > 0) {
					text.append(text.length() > 0 ? "\n" : "").append(child);
				}
			}
		}
		return text.toString();
	}
}
