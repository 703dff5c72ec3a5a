/*
 * Shows each JSON address as a row holding only its address1 value. Recycled rows reuse the holder
 * kept in the view tag. getItem returns the raw JSONObject for the caller to read.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.util.List;

import org.json.JSONObject;

public class AddressOptionAdapter extends BaseAdapter {

    private Context context;
    int layoutResId;
    private List<JSONObject> addresses;

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     */
    public AddressOptionAdapter(Context context, int layoutResId, List<JSONObject> addresses) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.addresses = addresses;
    }

    public View getView(int position, View view, ViewGroup parent) {
        AddressOptionViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new AddressOptionViewHolder();
            holder.nameText = (TextViewFont)view.findViewById(R.id.address_option_name);

            view.setTag(holder);
        } else {
            holder = (AddressOptionViewHolder) view.getTag();
        }

        // A missing address1 key makes getString throw. The exception is printed, and the row
        // keeps its previous text.
        try {
            JSONObject address = addresses.get(position);
            String address1 = address.getString("address1");
            holder.nameText.setText(address1 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public int getCount() {
        // There is no null check here, so the list must be set before the adapter is attached.
        return addresses.size();
    }

    public JSONObject getAddress(int position) {
        return addresses.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }    
}
