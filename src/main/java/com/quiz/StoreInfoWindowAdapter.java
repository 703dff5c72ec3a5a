/*
 * Fills the store map's info windows from one layout, inflated once in the constructor.
 * getInfoWindow returns null, so the map keeps its default frame and asks getInfoContents for the
 * inside. getInfoContents refills and returns the same view for each marker: the badge and arrow
 * images, the title in white and the snippet text.
 */
package com.quiz;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

 class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	final StoreFinderFragment storeFinder;
	
	private final View infoView;
	
	StoreInfoWindowAdapter(StoreFinderFragment finder) {
		storeFinder = finder;
		
		// Inflated once with no parent and reused. The map draws the returned view as a picture,
		// so one view can serve every marker.
		infoView = storeFinder.getActivity().getLayoutInflater()
				 .inflate(R.layout.custom_info_window, null);
	}
	
	@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

	@Override
		public View getInfoContents(Marker marker) {
			
				 fillInfoWindow(marker, infoView);
				 
				 return infoView;
		}

		private void fillInfoWindow(Marker marker, View view) {
			
			ImageView badgeView = ((ImageView)view.findViewById(R.id.badge));
			badgeView.setImageResource(R.drawable.ic_launcher);
			
			ImageView arrowView = ((ImageView)view.findViewById(R.id.arrow));
			arrowView.setImageResource(R.drawable.arrow);
			
			
			String title = marker.getTitle();
			TextViewFont titleUi = ((TextViewFont) view.findViewById(R.id.title));

			if (title != null) {
				// Spannable string allows us to edit the formatting of the text.
				SpannableString titleText = new SpannableString(title);

				// Colours the whole title, from index 0 to its length.
				titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText.length(), 0);
				titleUi.setText(titleText);
			} else {
				// Cleared rather than left alone, because the shared view still holds the previous
				// marker's text.
				titleUi.setText("");
			}

			String snippet = marker.getSnippet();
			
			TextViewFont snippetUi = ((TextViewFont)view.findViewById(R.id.snippet));
			// The snippet is reset the same way.
			if (snippet != null) {
				 snippetUi.setText(snippet);
			} else {
				snippetUi.setText("");
			}
		}
	
}
