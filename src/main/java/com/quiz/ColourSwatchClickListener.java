/*
 * Switches the detail screen to another colour. The clicked swatch's view id picks an entry of the
 * SKU array, the product is reloaded with that entry's SKU, and the click is tracked under the
 * product's name, the colour name and the category.
 */
package com.quiz;

import android.view.View;

import com.quiz.analytics.AnalyticsTracker;
import com.quizclothing.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ColourSwatchClickListener implements View.OnClickListener {

    final ProductDetailFragment owner;
    final JSONArray skus;

    ColourSwatchClickListener(ProductDetailFragment owner, JSONArray skus) {
        this.owner = owner;
        this.skus = skus;
    }

    @Override
    public void onClick(View v) {
        MainActivity.getInstance().showLoader(R.string.loader_loading);
        try {
            // The view id is used as the array index, so each swatch must carry its position in
            // the array as its id.
            JSONObject obj = (JSONObject) skus.get(v.getId());
            String colourSku = obj.getString("SKU");
            owner.reloadProduct(colourSku);
            String colourName = obj.getString("colourDescription");
            AnalyticsTracker.getInstance().trackLinkClick(owner.product.getName(), colourName, owner.product.getCategoryName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
