package com.quiz;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.quiz.analytics.AnalyticsTracker;
import com.quiz.model.NavigationMenuItem;
import com.quiz.model.MenuItemType;
import com.quiz.model.NavigationMenu;

/**
 * Listens for navigation item clicks, expanding or collapsing the navigation tree or showing the fragment of a leaf item.
 */
class NavigationItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	NavigationItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
		NavigationMenu menu = NavigationMenu.getInstance();
		NavigationMenuItem item = menu.getItem(position);
		
		AnalyticsTracker.getInstance().trackPageView(item.getTitle());

		// Leaves open their fragment and close the drawer; other items toggle between expanded and
		// collapsed.
		if (item.isLeaf()) {
			Fragment fragment = NavigationMenu.getInstance().createFragment(position);
			// Both branches below yield the item's target, so url equals getTarget() for every
			// item type, null included.
			String target = (item.getTarget() != null) ? item.getTarget(): null;
			String url = (item.getType() == MenuItemType.InfoPageItem) ? item.getTarget() : target;
            // Filters travel as their string form, or null when the item has none.
            String filters = (item.getFilters() != null) ? item.getFilters().toString() : null;
            activity.showFragment(fragment, "", url, filters, null);
	        activity.drawerLayout.closeDrawer(activity.drawerList);
	    } else {	
			if (item.isExpanded()) {
				menu.collapse(position);
				// The adapter must be notified after every expand or collapse or the list keeps
				// showing stale rows.
				activity.drawerAdapter.notifyDataSetChanged();
			} else {
				menu.expand(position);
				activity.drawerAdapter.notifyDataSetChanged();
				
				// Clear currently selected items and focus
				activity.drawerList.clearFocus();

				// Post the selection change so it runs after the list has been updated
				activity.drawerList.post(new FocusSelectionRunnable(this, position));
			}
		}
	}
}
