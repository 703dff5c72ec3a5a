/*
 * Lists delivery options as rows with a name, a price and a checkbox that reflects each option's
 * own selected flag. The checkbox is display-only. Selection state lives in the DeliveryOption
 * objects, and the rows only mirror it on each bind.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quiz.callback.Listener;
import com.quiz.model.DeliveryOption;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.util.List;

public class DeliveryPriceAdapter extends BaseAdapter {

    private Context context;
    int layoutResId;
    private List<DeliveryOption> deliveryOptions;
    private Listener listener;

    public DeliveryOption selected = null;

    /**
     * The context must be an Activity, since getView casts it to get a layout inflater.
     */
    public DeliveryPriceAdapter(Context context, int layoutResId, List<DeliveryOption> deliveryOptions, Listener listener) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.deliveryOptions = deliveryOptions;
        this.listener = listener;
    }

    public View getView(int position, View view, ViewGroup parent) {
        DeliveryPriceViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new DeliveryPriceViewHolder();
            holder.nameText = (TextViewFont)view.findViewById(R.id.delivery_option_name);
            holder.priceText = (TextViewFont)view.findViewById(R.id.delivery_option_price);
            holder.checkBox = (CheckBox)view.findViewById(R.id.checkBox_list_item_1);
            view.setTag(holder);
        } else {
            holder = (DeliveryPriceViewHolder) view.getTag();
        }

        DeliveryOption deliveryOption = deliveryOptions.get(position);
        // A new listener is attached before setChecked, so the recycled row's old listener is not
        // the one that sees this programmatic change.
        holder.checkBox.setOnCheckedChangeListener(new DeliveryCheckedChangeListener(this));
        // Because the box is not clickable, a tap never toggles it directly. Its state follows
        // isSelected on every bind.
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(deliveryOption.isSelected());
        holder.nameText.setText(deliveryOption.getName());

        // The price is appended after the pound sign as the option returns it, so 3.95 shows as
        // £3.95.
        holder.priceText.setText(this.getCurrencySymbol() + deliveryOption.getPrice());

        return view;
    }

    private String getCurrencySymbol() {
        return "\u00A3";
    }

    public int getCount() {
        return deliveryOptions.size();
    }

    public Object getItem(int position) {
        return deliveryOptions.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }    
}
