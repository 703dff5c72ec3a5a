/*
 * Builds the app exactly as the tests do, then prints the action-bar title, each drawer row's text
 * and a walk of the content frame to stdout. The walk prints non-empty text, image drawables by
 * intrinsic size and pagers by page count, and descends only into other ViewGroups, so a
 * ViewPager's own children are never walked.
 */
package com.quiz;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quizclothing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the stand-in shop server and MainActivity under Robolectric, which plays the
 * Android host, then prints what the screen shows. Run it with the README's start command; the
 * test suite leaves it out (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopSupport.startShop();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShopSupport.idle();

		System.out.println("Title: " + activity.getActionBar().getTitle());
		System.out.println("Drawer:");
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter with no convertView, so every entry prints
			// whether or not the ListView has laid it out.
			View row = drawer.getAdapter().getView(i, null, drawer);
			System.out.println("  " + ((TextView) row.findViewById(R.id.drawer_list_item_text)).getText());
		}
		System.out.println("Home page:");
		print(activity.findViewById(R.id.content_frame), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE hides its whole subtree, so nothing beneath it prints.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "banner image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
					+ ((ImageView) view).getDrawable().getIntrinsicHeight());
		} else if (view instanceof ViewPager) {
			System.out.println(indent + "banner pager of " + ((ViewPager) view).getAdapter().getCount() + " pages");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
