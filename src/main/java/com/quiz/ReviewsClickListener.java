/*
 * Opens ReviewsFragment for the product first shown, passing the fragment's initialSku as "sku",
 * replacing the content frame and adding to the back stack. When the shared hasReviews flag is
 * false, it shows a short no-reviews toast instead.
 */
package com.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.quizclothing.R;

class ReviewsClickListener implements View.OnClickListener {
	final ProductDetailFragment fragment;

	ReviewsClickListener(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (ProductDetailFragment.hasReviews) {

			Fragment reviewsFragment = new ReviewsFragment();
			Bundle args = new Bundle();
			args.putString("sku", this.fragment.initialSku);
			reviewsFragment.setArguments(args);
			// Uses the static fragment manager saved by the latest onCreateView.
			ProductDetailFragment.fragmentManager.beginTransaction().replace(R.id.content_frame, reviewsFragment).addToBackStack(null).commit();

		} else {
			Toast.makeText(this.fragment.getActivity(),
					this.fragment.getResources().getString(R.string.product_detail_reviews_none),
					Toast.LENGTH_SHORT).show();
		}
	}
}
