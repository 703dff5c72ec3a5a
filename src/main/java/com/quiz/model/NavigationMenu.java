/*
 * Builds and maintains the flat list of rows shown in the navigation menu. build fills it with a
 * Home row, one row per top-level menu entry (children parsed but not listed), then fixed static
 * rows; addInfoPages appends rows and must follow build, which creates the list. expand and
 * collapse insert or remove a row's children right after it, shifting later positions.
 * createFragment maps a row position to the screen to show.
 */
package com.quiz.model;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quiz.BasketFragment;
import com.quiz.CustomerAccountFragment;
import com.quiz.CustomerLoginDialogFragment;
import com.quiz.HomePageFragment;
import com.quiz.InfoPageFragment;
import com.quiz.MainActivity;
import com.quiz.QuizApplication;
import com.quiz.ProductListFragment;
import com.quiz.StoreFinderFragment;
import com.quiz.TutorialFragment;
import com.quiz.WishListFragment;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Navigation menu model class, all menu change logic is in here.
 *
 */
public class NavigationMenu {
	private static NavigationMenu instance = null;
	
	/**
	 * Static and replaced by every build, so a list obtained before a rebuild keeps pointing to
	 * the old one.
	 */
	private static ArrayList<NavigationMenuItem> items;	
	/**
	 * Level handed to items as parseMenuItem recurses: 1 for top-level entries, one more for each
	 * nesting of children.
	 */
	private int depth;
	/**
	 * Scratch counter filled by collapseChildren and read then reset by collapse; it has to be 0
	 * when collapse starts.
	 */
	private int hiddenCount = 0;
	
	private JSONArray menuJson;
	private JSONArray sectionJson;
	
	protected NavigationMenu() {}

	public static synchronized NavigationMenu getInstance() {
		if(instance == null) {
			instance = new NavigationMenu();
		}
		
		return instance;
	}
	
	public void build(JSONArray menu, Context context) {
		menuJson = menu;
		items = new ArrayList<NavigationMenuItem>();
		items.clear();
		
		depth = 1;
		
		// Static rows are leaves at level 1 or 2 with no name or target; their titles come from
		// string resources and createFragment later matches them against fixed English titles.
		NavigationMenuItem item = new NavigationMenuItem(context.getResources().getString(R.string.nav_home), MenuItemType.NavItem, null, null, 1, true, "ic_action_home", null);
		items.add(item);
		
		if (menuJson != null) {
			for (int i=0; i<menuJson.length(); i++) {
				try {
					JSONObject nav = menuJson.getJSONObject(i);
					
					NavigationMenuItem navItem = parseMenuItem(nav);
					items.add(navItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		item = new NavigationMenuItem(context.getResources().getString(R.string.nav_basket), MenuItemType.StaticItem, null, null, 1, true, "ic_action_basket", null);
		items.add(item);
		
		item = new NavigationMenuItem(context.getResources().getString(R.string.nav_barcode), MenuItemType.StaticItem, null, null, 1, true, "ic_action_scan", null);
		items.add(item);
		
		item = new NavigationMenuItem(context.getResources().getString(R.string.nav_wishlist), MenuItemType.StaticItem, null, null, 2, true, "ic_action_heart", null);
		items.add(item);
		
		item = new NavigationMenuItem(context.getResources().getString(R.string.nav_store_finder), MenuItemType.StaticItem, null, null, 2, true, "ic_action_stores", null);
		items.add(item);
		
		item = new NavigationMenuItem(context.getResources().getString(R.string.nav_account), MenuItemType.StaticItem, null, null, 2, true, "ic_action_settings", null);
		items.add(item);
	}
	
	/**
	 * Each section becomes a leaf InfoPageItem at level 2 whose target holds the section ID; a
	 * missing title, ID or icon stays null.
	 */
	public void addInfoPages(JSONArray sections, Context context) {
		sectionJson = sections;
		
		if (sectionJson != null) {
			for (int i=0; i<sectionJson.length(); i++) {
				try {
					JSONObject section = sectionJson.getJSONObject(i);
					
					String title = null;
					String navName = null;
					String icon = null;
					if (!section.isNull("title")) title = section.getString("title");
					if (!section.isNull("ID")) navName = section.getString("ID");
					
					if (!section.isNull("icon")) {
						JSONObject iconJSON = section.getJSONObject("icon");
						if (!iconJSON.isNull("name")) {
							icon = iconJSON.getString("name");
						}
					}
			
					NavigationMenuItem item = new NavigationMenuItem(title, MenuItemType.InfoPageItem, null, navName, 2, true, icon, null);
					items.add(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public ArrayList<NavigationMenuItem> getItems() {
		return items;
	}
	
	public NavigationMenuItem getItem(int index) {
		return items.get(index);
	}
	
	/**
	 * Example: expanding row 3 with children A and B puts A at 4 and B at 5 and moves every later
	 * row down by two.
	 */
	public void expand(int pos) {
		items.get(pos).setExpanded(true);
		
		List<NavigationMenuItem> childList = items.get(pos).getChildren();
		
		int nextPos = pos+1;
		for (NavigationMenuItem child : childList) 
			items.add(nextPos++, child);
		
		NavigationMenuItem parent = items.get(pos);
		NavigationMenuItem item;
		
		// collapse the first other expanded item on the same level
		for (int i=0;i< items.size();i++) {
			item = items.get(i);
			boolean collapsed = false;
			
			if ( i != pos && item.getLevel() == parent.getLevel() ) {
				if ( item.isExpanded() && !item.isLeaf()) {
					collapse(i);
					collapsed = true;
				}
			}
			
			if ( collapsed )
				break;
		}
	}

	/**
	 * collapseChildren counts every hidden descendant, including those of expanded children, and
	 * that count sets how many rows after pos are removed. Example: three children, one expanded
	 * with two of its own, gives hiddenCount 5, so rows pos+1 to pos+5 go.
	 */
	public void collapse(int pos) {
		collapseChildren(items.get(pos));
		
		int nextPos = pos+hiddenCount+1;
		items.subList(pos+1, nextPos).clear();

		hiddenCount = 0;
	}
	
	private void collapseChildren(NavigationMenuItem item) {
		if (item != null) {
			item.setExpanded(false);
			
			for (int i=0; i<item.getChildCount(); i++) {
				NavigationMenuItem child = item.getChild(i);
				
				if (child.isExpanded()) {
					collapseChildren(child);
				}

				hiddenCount++;
			}
		}
	}
	
	/**
	 * Fields default to empty strings; name, navigationName, target and isLeaf use throwing
	 * getters, so a missing one skips the keys after it and the item is built from what was read.
	 */
	private NavigationMenuItem parseMenuItem(JSONObject menuItem) {
		String title = "";
		String typeString = "";
		String name = "";
		String target = "";
		String icon = "";
		boolean leaf = true;
		
		JSONObject filters = null;
		
		if (menuItem != null) {
			JSONArray childJSONArray = null;

			try {
				name = menuItem.getString("name");
				if (!menuItem.isNull("type"))
					typeString = menuItem.getString("type");
				title = menuItem.getString("navigationName");
				target = menuItem.getString("target");
				
				if (!menuItem.isNull("icon")) {
					JSONObject iconJSON = menuItem.getJSONObject("icon");
					icon = iconJSON.getString("name");
				}
			
				leaf = menuItem.getBoolean("isLeaf");
				
				if (!leaf) {
					childJSONArray = menuItem.getJSONArray("children");
				}
				
				
				// filters is kept only when it is a JSON object; any other type leaves it null.
				if (menuItem.isNull("filters")) {
				} else {
					Object obj = menuItem.get("filters");
					if (obj instanceof JSONObject) {
						filters = menuItem.getJSONObject("filters");
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 

			NavigationMenuItem item;
			
			item = new NavigationMenuItem(title, MenuItemType.NavItem, name, target, depth, leaf, icon, filters);
		
			// depth is raised around the recursive calls so children get the parent's level plus
			// one, and lowered after so later siblings keep the parent's level.
			if (childJSONArray != null)  {
				
				depth++;
				
				for (int i=0; i<childJSONArray.length(); i++) {
					try {
						JSONObject child = childJSONArray.getJSONObject(i);
						item.addChild(parseMenuItem(child));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				depth--;
			}
			
			return item;
		}
		
		return null;
	}
	
	/**
	 * Chooses by title text first, then by type, in the order listed. Returns null for the barcode
	 * row after calling showRatePrompt, when Google Play services is unavailable, and for rows
	 * matching nothing, such as non-leaf nav rows.
	 */
	public Fragment createFragment(int position) {
		Fragment fragment = null;
		
		NavigationMenuItem nav = getItem(position);

		if ("Home".equalsIgnoreCase(nav.getTitle()))  {
			fragment = new HomePageFragment();
			
		} else if (nav.getType()==MenuItemType.NavItem && nav.isLeaf() ) { // a menu item (and not category)
			fragment = new ProductListFragment();

		} else if ("My Basket".equalsIgnoreCase(nav.getTitle())) {
			fragment = new BasketFragment();

		} else if ("Scan a Barcode".equalsIgnoreCase(nav.getTitle())) {
			MainActivity.getInstance().showRatePrompt();
		
		} else if ("Wishlist".equalsIgnoreCase(nav.getTitle())) {
			fragment = new WishListFragment();
		
		} else if ("Store Finder".equalsIgnoreCase(nav.getTitle())) {
	    	if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.getInstance()) == ConnectionResult.SUCCESS)
	        	fragment = new StoreFinderFragment();
	        else {
	        	MainActivity.getInstance().showAlert("Sorry!", "Play Store is required to be installed on this device to use our store finder.");
	        }
			

		} else if ("Tutorials".equalsIgnoreCase(nav.getTitle())) {
			fragment = new TutorialFragment();
			
		} else if ("My Account".equalsIgnoreCase(nav.getTitle())) {
			if (QuizApplication.getInstance().isLoggedIn()) {
				fragment = new CustomerAccountFragment();
			} else {
				fragment = new CustomerLoginDialogFragment();
				((CustomerLoginDialogFragment) fragment).setCheckoutMode(false);
			}
			
		} else if (nav.getType() == MenuItemType.InfoPageItem) {
			fragment = new InfoPageFragment();
			
		}		
		
		return fragment;
	}	

}
