/*
 * Lists delivery methods, showing each one's name in a row and reusing the holder kept in recycled
 * views' tags. The list accepts any DeliveryMethod subtype, and getItem returns the method object
 * itself.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quiz.model.DeliveryMethod;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.util.List;

public class DeliveryOptionAdapter extends BaseAdapter {

    private Context context;
    int layoutResId;
    /**
     * The wildcard type lets a list of any DeliveryMethod subclass be passed without copying.
     */
    private List<? extends DeliveryMethod> deliveryMethods;

    /**
     * The context must be an Activity, since getView casts it to obtain a layout inflater.
     */
    public DeliveryOptionAdapter(Context context, int layoutResId, List<? extends DeliveryMethod> deliveryMethods) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.deliveryMethods = deliveryMethods;
    }

    public View getView(int position, View view, ViewGroup parent) {
        DeliveryOptionViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new DeliveryOptionViewHolder();
            holder.nameText = (TextViewFont)view.findViewById(R.id.delivery_option_name);
            view.setTag(holder);
        } else {
            holder = (DeliveryOptionViewHolder) view.getTag();
        }

        // Not wrapped in a try block, so an out-of-range position throws to the list.
        DeliveryMethod deliveryMethod = deliveryMethods.get(position);

        holder.nameText.setText(deliveryMethod.getName());

        return view;
    }

    public int getCount() {
        return deliveryMethods.size();
    }

    public Object getItem(int position) {
        return deliveryMethods.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }    
}
