/*
 * Binds a list of Address objects to rows, each showing the multi-line address and a home button
 * whose background marks the primary billing address. Rows reuse a holder kept in the view's tag.
 * Each bind attaches new home and delete listeners carrying the row position. Those listeners pass
 * the position to the IndexListener, so the owner decides what a tap does.
 */
package com.quiz.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.checkout.Address;
import com.quiz.callback.IndexListener;
import com.quizclothing.R;

import java.util.List;

public class AddressManagerAdapter extends BaseAdapter {

    /**
     * Package-visible so the per-row click listeners can reach it. It receives row positions, not
     * Address objects.
     */
    IndexListener listener;
    private Context context;
    private List<Address> addresses;
    private boolean selectable;
    int layoutResId;

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    /**
     * The context must be an Activity, since getView casts it to get a layout inflater.
     */
    public AddressManagerAdapter(Context context, int layoutResId, List<Address> addresses, boolean selectable,  IndexListener listener) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.addresses = addresses;
        this.listener = listener;
        this.selectable = selectable;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View view, ViewGroup parent) {
        AddressManagerViewHolder holder = null;

        // With no recycled row, the layout is inflated and its holder is stored as the tag.
        // Otherwise the stored holder is reused.
        if (view == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new AddressManagerViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.address_manager_address_name);
            holder.homeButton = (Button) view.findViewById(R.id.address_manager_address_home_button);
            holder.deleteButton = (Button) view.findViewById(R.id.address_manager_address_delete_button);

            view.setTag(holder);
        } else {
            holder = (AddressManagerViewHolder) view.getTag();
        }

        // Both listeners are replaced on every bind because a recycled row may have shown another
        // position. Keeping the old listener would report the wrong index.
        holder.homeButton.setOnClickListener(new AddressHomeClickListener(this, position));
        holder.deleteButton.setOnClickListener(new AddressDeleteClickListener(this, position));

        // Any exception while reading the address, such as a position past the list end, is
        // printed, and the row is returned as it stands.
        try {
            Address address = addresses.get(position);
            StringBuilder name = new StringBuilder();

            if (address.isPrimaryBillingAddress() == true) {
                // setBackground exists only from API 16, so older devices take the
                // setBackgroundDrawable branch. The TargetApi annotation on getView covers the
                // newer call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.homeButton.setBackground(context.getResources().getDrawable(R.drawable.address_home_active));
                } else {
                    holder.homeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.address_home_active));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.homeButton.setBackground(context.getResources().getDrawable(R.drawable.address_home_deactive));
                } else {
                    holder.homeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.address_home_deactive));
                }
            }

            // Six fields are joined by newlines, with the country last and no trailing break.
            name.append(address.getAddress1() + "\n");
            name.append(address.getAddress2() + "\n");
            name.append(address.getTown() + "\n");
            name.append(address.getCounty() + "\n");
            name.append(address.getPostcode() + "\n");
            name.append(address.getCountry());

            holder.nameText.setText(name.toString());
            // The delete button is hidden on every bound row, so only the home button takes taps
            // here.
            holder.deleteButton.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return this.addresses != null ? this.addresses.size() : 0;
    }

    public Address getAddress(int position) {
        return this.addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
