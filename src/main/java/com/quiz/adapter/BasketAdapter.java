/*
 * Fills basket rows from the Basket singleton's product JSON, showing image, name, size, unit
 * price and quantity. The row count is fixed at construction, while contents are read from the
 * basket on each bind. Two shared click listeners serve every row. Each bind tags the plus and
 * minus buttons with the row position, and the listeners read that tag to change the item's
 * quantity through BasketFragment.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.a.a.checkout.Basket;
import com.quiz.MainActivity;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import org.json.JSONObject;

public class BasketAdapter extends BaseAdapter {

    private Context context;
    private int layoutResId;
    /**
     * The number of rows reported to the list. refresh redraws the rows but keeps this count.
     */
    private int count;
    /**
     * One listener instance per adapter, shared by all rows. Each listener finds its row through
     * the button's tag.
     */
    View.OnClickListener incrementListener = new IncrementQuantityClickListener(this);
    View.OnClickListener decrementListener = new DecrementQuantityClickListener(this);

    public BasketAdapter(Context context, int layoutResId, int count) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.count = count;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public View getView(int position, View view, ViewGroup parent) {
        BasketViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new BasketViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.basket_list_item_image);
            holder.titleText = (TextViewFont) view.findViewById(R.id.basket_list_item_product_title);
            holder.sizeLabelText = (TextViewFont) view.findViewById(R.id.basket_list_item_size_label);
            holder.sizeText = (TextViewFont) view.findViewById(R.id.basket_list_item_size);
            holder.subTotalText = (TextViewFont) view.findViewById(R.id.basket_list_item_sub_total);
            holder.incrementButton = (Button) view.findViewById(R.id.basket_detail_list_item_increment_quantity_button);
            // Listeners are attached only when a row is inflated, because they are shared and the
            // position travels in the tag instead.
            holder.incrementButton.setOnClickListener(incrementListener);
            holder.quantityText = (TextViewFont) view.findViewById(R.id.basket_detail_list_item_quantity);
            holder.decrementButton = (Button) view.findViewById(R.id.basket_detail_list_item_decrement_quantity_button);
            holder.decrementButton.setOnClickListener(decrementListener);
            view.setTag(holder);
        } else {
            holder = (BasketViewHolder) view.getTag();
        }

        // Set on every bind so a recycled row's buttons point at its new position.
        holder.incrementButton.setTag(position);
        holder.decrementButton.setTag(position);

        // A missing JSON key throws, which stops binding at that field, and the exception is
        // printed.
        try {
            Basket basket = Basket.getInstance();
            JSONObject product = basket.getProductAt(position);

            MainActivity mainActivity = MainActivity.getInstance();
            mainActivity.imageLoader.loadImage(product.getString("image"), holder.image);

            String text = product.getString("name");
            holder.titleText.setText(text);
            holder.sizeLabelText.setText("Size: ");

            JSONObject optionValues = product.getJSONObject("optionValues");
            text = optionValues.getString("Size");
            holder.sizeText.setText(text);

            JSONObject unitPrice = product.getJSONObject("unitPrice");
            text = unitPrice.getString("amount");
            // The amount is prefixed with the pound sign, so an amount of 12.50 shows as £12.50.
            holder.subTotalText.setText("\u00A3" + text);

            int quantity = product.getInt("totalQuantity");
            holder.quantityText.setText(String.valueOf(quantity));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }    
}
