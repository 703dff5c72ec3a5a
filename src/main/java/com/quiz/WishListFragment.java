/*
 * Shows the shared wish list with an item-count heading, or an empty-state panel when it has no
 * items. The list adapter gets this fragment as its CompletionListener, and onComplete switches
 * the screen to the empty state with a zero count. A tapped row is handled by
 * WishListItemClickListener, which reads the wishItems field set here.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quiz.callback.CompletionListener;
import com.quiz.callback.ItemListener;
import com.quiz.model.WishList;
import com.quiz.model.WishListItem;
import com.quiz.adapter.WishlistAdapter;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;
import com.a.a.checkout.Basket;

import java.util.List;

public class WishListFragment extends Fragment implements CompletionListener {

	private WishlistAdapter adapter;
	/**
	 * The list taken from WishList when the view is created. It has package access so
	 * WishListItemClickListener can index it by position.
	 */
	List<WishListItem> wishItems;
	private ListView listView;
	private TextViewFont summaryText;
	private LinearLayout emptyContainer;

	private ItemListener listener;

	public WishListFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wish_list, container,
				false);

		// Get UI elements
		listView = (ListView) rootView.findViewById(R.id.wish_list);
		summaryText = (TextViewFont) rootView.findViewById(R.id.wish_list_summary_number);

		emptyContainer = (LinearLayout) rootView.findViewById(R.id.wish_list_empty_container);

		listener.onItemReceived(ContentType.Default);

		wishItems = WishList.getInstance().getItems();

		// Pluralise 'item' if more than one (or zero)
		String itemsText = (wishItems.size() != 1) ? getResources()
				.getString(R.string.wish_list_heading_items_text) : getResources()
				.getString(R.string.wish_list_heading_item_text);

		// The heading reads, for example, "3 " followed by the plural string, or "1 " followed by
		// the singular one.
		summaryText.setText(wishItems.size() + " "
				+ itemsText);

		// When the list is empty no adapter is set, so the list is hidden and only the empty panel
		// shows.
		if (wishItems == null || wishItems.size() == 0) {
			emptyContainer.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyContainer.setVisibility(View.GONE);

			
			adapter = new WishlistAdapter(getActivity(), R.layout.wishlist_list_item,
					wishItems, this);

			listView.setOnItemClickListener(new WishListItemClickListener(this));
			listView.setAdapter(adapter);
		}

		return rootView;
	}

	@Override
	public void onComplete() {
		// Each time the adapter reports completion, the screen switches to the empty state and a
		// count of zero, whatever is left in the list.
		emptyContainer.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

		summaryText.setText("0 " + getResources()
				.getString(R.string.wish_list_heading_items_text));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed so that onCreateOptionsMenu is called, which refreshes the basket count.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Update the basket count in the menu
		if (Basket.getInstance().getBasketId() != null) {
			// Runs only when a basket exists; no menu items are inflated here.
			MainActivity.getInstance().updateBasketCount(Basket
					.getInstance().getTotalCount());
		}
	}
}
