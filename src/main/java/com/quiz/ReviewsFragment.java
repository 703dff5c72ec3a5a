/*
 * Shows a product's reviews. onCreateView reads the sku argument, requests that product's reviews
 * with this fragment as the callback and shows the loader. onResponse hides the loader, turns each
 * element of the reviews array into a Review and sets a ReviewAdapter on the list. The reviews
 * list is created fresh in each onCreateView and filled only by onResponse.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quiz.callback.ItemListener;
import com.quiz.model.Review;
import com.quiz.adapter.ReviewAdapter;
import com.quizclothing.R;
import com.a.a.checkout.ApiResponse;
import com.a.a.checkout.JsonResponse;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.request.ProductRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsFragment extends Fragment implements ResponseCallback {

    private ListView reviewList;
    private ReviewAdapter adapter;
    private ItemListener listener;
    private List<com.quiz.model.Review> reviews;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement ItemListener, or attaching throws.
        try {
            listener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reviews, container, false);

        reviewList = (ListView) rootView.findViewById(R.id.review_list);

        listener.onItemReceived(ContentType.Default);

        reviews = new ArrayList<com.quiz.model.Review>();

        // Get product data
        Bundle arguments = getArguments();
        // Requires arguments carrying sku; the value is cast straight to String.
        String originSKU = (String) arguments.get("sku");
        ProductRequest.getInstance().requestProductReviews(originSKU, this);

        // The loader is shown after the request is sent, and onResponse hides it.
        MainActivity.getInstance().showLoader(R.string.loader_loading);

        return rootView;
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
        // Responses arriving after the fragment is detached are dropped, and the loader is left as
        // it is.
        if( isAdded() ) {
            MainActivity.getInstance().hideLoader();

            // On error the loader is hidden and nothing else happens, so the list gets no adapter.
            if( apiResponse.getError() != null ) return;

            // Only handle the reviews request (id 42)
            if( apiResponse.getRequestId() == 42 ) {
                JsonResponse reviewsResponse = (JsonResponse)apiResponse;
                try {
                    JSONObject jsonObject = reviewsResponse.getJsonObject();
                    JSONArray reviewArray;

                    // With org.json, a missing or JSON-null reviews key leaves no adapter set. A
                    // present key that is not an array throws JSONException, which is only logged.
                    if(jsonObject.isNull("reviews"))
                        reviewArray = null;
                    else
                        reviewArray = jsonObject.getJSONArray("reviews");

                    if( reviewArray != null ) {
                        for( int i = 0; i < reviewArray.length(); i++ ) {
                            // optJSONObject returns null for an element that is not an object, and
                            // that null is passed to the Review constructor as is.
                            JSONObject jsonReviewObject = reviewArray.optJSONObject(i);
                            com.quiz.model.Review reviewObject = new com.quiz.model.Review(jsonReviewObject);
                            reviews.add(reviewObject);
                        }
                        // The adapter is built once after the loop, so an empty array still sets
                        // an empty adapter.
                        adapter = new ReviewAdapter(getActivity(), R.layout.review_list_item, reviews);
                        reviewList.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
