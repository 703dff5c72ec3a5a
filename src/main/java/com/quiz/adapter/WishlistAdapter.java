/*
 * Shows wishlist items as rows with a name, an image and a delete button. Each bind attaches a
 * delete listener bound to that row's item. The listener removes the item from the WishList
 * singleton, redraws, and calls the CompletionListener once this adapter counts zero rows.
 * Recycled rows reuse the holder in their tag.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.quiz.MainActivity;
import com.quiz.callback.CompletionListener;
import com.quiz.model.WishListItem;
import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.RecyclingImageView;
import com.quizclothing.R;

import java.util.List;

public class WishlistAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResId;
    private List<WishListItem> wishlistItems = null;
    /**
     * Package-visible so the delete listener can signal when the list runs empty.
     */
    CompletionListener listener;

    @Override
    public Object getItem(int position) {
        return getWishlistItem(position);
    }

    /**
     * The context must be an Activity for the inflater cast in getView.
     */
    public WishlistAdapter(Context context, int layoutResId, List<WishListItem> wishlistItems, CompletionListener listener) {
        // The parent ArrayAdapter gets no list. getCount and getItem read wishlistItems.
        super(context, layoutResId);
        this.layoutResId = layoutResId;
        this.context = context;
        this.wishlistItems = wishlistItems;
        this.listener = listener;
    }

    public View getView(int position, View view, ViewGroup parent) {
        WishlistViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new WishlistViewHolder();
            holder.nameText = (TextViewFont)view.findViewById(R.id.wishlist_item_name);
            holder.image = (RecyclingImageView)view.findViewById(R.id.wishlist_item_image);
            holder.deleteButton = (Button)view.findViewById(R.id.wish_list_item_delete_button);
            view.setTag(holder);
        } else {
            holder = (WishlistViewHolder) view.getTag();
        }

        WishListItem wishListItem = getWishlistItem(position);

        holder.nameText.setText(wishListItem.getName());

        // Images load through MainActivity's shared loader.
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.imageLoader.loadImage(wishListItem.getImageUrl(), holder.image);

        // Replaced on every bind so a recycled row deletes its current item, not the one it showed
        // before.
        holder.deleteButton.setOnClickListener(new WishlistDeleteClickListener(this, wishListItem));

        return view;
    }

    public int getCount() {
        return wishlistItems.size();
    }

    public WishListItem getWishlistItem(int position) {
        return wishlistItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
