/*
 * Fills one tab of the product detail pager from the owning detail fragment's product. onAttach
 * binds the owner and points the owner's listener at the activity. onCreateView registers a layout
 * listener on the owner's gallery pager to size it to the tab's text, then fillTab fills the
 * description, delivery or returns text. For reviews, fillTab instead builds a list and requests
 * the reviews, which arrive in onResponse. The owner's static hasReviews, hasDelivery and
 * hasReturns flags choose between content and a none message.
 */
package com.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.shop.api.request.ProductRequest;
import com.a.a.checkout.ApiResponse;
import com.a.a.checkout.JsonResponse;
import com.shop.api.listener.ResponseCallback;
import com.quiz.callback.ItemListener;
import com.quiz.model.Review;
import com.quiz.adapter.ReviewAdapter;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The owner is passed through the constructor. A tab the framework makes again after a restore
 * comes through the no-argument constructor and takes its parent as the owner; the lint check on
 * the other constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class ProductTabFragment extends Fragment implements ResponseCallback {

    /**
     * The review list view, items and adapter exist only in the reviews tab, where fillTab creates
     * them.
     */
    private ListView reviewList;
    private List<Review> reviews;
    private ReviewAdapter reviewAdapter;

    /**
     * Package-visible so that ImageHeightLayoutListener can reach the gallery pager and page
     * heights through it.
     */
    ProductDetailFragment owner;

    public ProductTabFragment() {
    }

    public ProductTabFragment(ProductDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        if (owner == null) {
            owner = (ProductDetailFragment) getParentFragment();
        }
        try {
            // Each tab writes the activity into the owner's listener field; a host that is not an
            // ItemListener fails here.
            owner.listener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.collection_object_fragment, container, false);
        // Position set by ProductPagerAdapter: 0 description, 1 reviews, 2 delivery, 3 returns.
        int position = getArguments().getInt("position");

        // Registered before fillTab and given the view inflated here, whose text1 it measures on
        // the next layout pass.
        owner.galleryPager.getViewTreeObserver().addOnGlobalLayoutListener(new ImageHeightLayoutListener(this, rootView, position));
        rootView = fillTab(inflater, container, position, rootView);

        return rootView;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Responses that arrive after the tab is detached are dropped.
        if (isAdded()) {
            // While the tab is attached, the loader is hidden for every response, including failed
            // ones and other requests.
            MainActivity.getInstance().hideLoader();
            // Only an error-free response with request id 42 is read as the reviews list.
            if (response.getError() == null && response.getRequestId() == 42) {
                JsonResponse jsonResponse = (JsonResponse) response;
                try {
                    JSONArray reviewArray = null;
                    JSONObject jsonResp = jsonResponse.getJsonObject();
                    // A missing or null "reviews" entry leaves the list without an adapter.
                    if (!jsonResp.isNull("reviews")) {
                        reviewArray = jsonResp.getJSONArray("reviews");
                    }
                    if (reviewArray != null) {
                        for (int i = 0; i < reviewArray.length(); i++) {

                            // optJSONObject gives null for an entry that is not an object, and
                            // that null is passed on to Review.
                            JSONObject obj = reviewArray.optJSONObject(i);
                            reviews.add(new Review(obj));
                        }
                        // The owner's review count becomes the number of reviews appended to the
                        // list made in fillTab.
                        owner.reviewCount = reviews.size();
                        reviewAdapter = new ReviewAdapter(getActivity(), R.layout.review_list_item, reviews);
                        reviewList.setAdapter(reviewAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Populate tab content; the reviews tab gives its own view in place of rootView
    public View fillTab(LayoutInflater inflater, ViewGroup container, int position, View rootView) {
        // Without a loaded product, the tab keeps its inflated layout unfilled.
        if (owner.product != null) {
            if (position == 0) {
                TextViewFont describeText = (TextViewFont)rootView.findViewById(android.R.id.text1);
                // The long description is HTML and is rendered as styled text.
                describeText.setText(Html.fromHtml(owner.product.getLongDescription()));

            } else if (position == 1) {
                if (ProductDetailFragment.hasReviews) {
                    rootView = inflater.inflate(R.layout.fragment_reviews, container, false);
                    reviewList = (ListView)rootView.findViewById(R.id.review_list);
                    reviews = new ArrayList<Review>();
                    String sku = (String) getArguments().get("sku");
                    // Reviews are requested for the sku argument with this tab as the callback;
                    // onResponse fills the list made just above.
                    ProductRequest.getInstance().requestProductReviews(sku, this);
                } else {
                    ((TextView)rootView.findViewById(android.R.id.text1)).setGravity(Gravity.TOP);
                    ((TextView)rootView.findViewById(android.R.id.text1)).setText(R.string.product_detail_reviews_none);
                }

            } else if (position == 2) {
                // Delivery and returns show the product's info text when flagged, and otherwise a
                // none message centred in text1. An empty reviews tab places its message at the
                // top instead.
                if (ProductDetailFragment.hasDelivery) {
                    TextViewFont deliveryText = (TextViewFont)rootView.findViewById(android.R.id.text1);
                    deliveryText.setText(owner.product.getDeliveryInfo());
                } else {
                    ((TextViewFont)rootView.findViewById(android.R.id.text1)).setGravity(Gravity.CENTER);
                    ((TextViewFont)rootView.findViewById(android.R.id.text1)).setText(R.string.product_detail_delivery_none);
                }

            } else if (position == 3) {
                if (ProductDetailFragment.hasReturns) {
                    TextViewFont returnsText = (TextViewFont)rootView.findViewById(android.R.id.text1);
                    returnsText.setText(owner.product.getReturnsInfo());
                } else {
                    ((TextViewFont)rootView.findViewById(android.R.id.text1)).setGravity(Gravity.CENTER);
                    ((TextViewFont)rootView.findViewById(android.R.id.text1)).setText(R.string.product_detail_returns_none);
                }
            }
        }
        return rootView;
    }
}
