/*
 * Each test starts ShopServer, builds and resumes MainActivity under Robolectric, and waits for
 * its requests before driving the left drawer by position. Drawer titles are read from the
 * NavigationMenu singleton for each adapter position, so a click on titles().indexOf(x) lands on
 * the entry the menu lists there. Every click is followed by ShopSupport.idle, so the fragment
 * swap and the requests it starts are finished before anything is asserted.
 */
package com.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quiz.model.NavigationMenu;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the menu and the home page come from the shop server, and the drawer opens
 * sections and expands parents.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private ListView drawer;

	@Before
	public void setUp() throws Exception {
		ShopSupport.startShop();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without this wait the menu and home-page requests would still be pending when the drawer
		// and banners are read.
		ShopSupport.idle();
		drawer = (ListView) activity.findViewById(R.id.left_drawer);
	}

	@Test
	public void startShowsTheHomeBannersAndTheServersMenu() {
		assertTrue(top() instanceof HomePageFragment);
		assertTrue(countImages(activity.findViewById(R.id.homepage_container)) > 0);
		List<String> titles = titles();
		assertEquals("Home", titles.get(0));
		assertTrue(titles.toString(), titles.contains("Clothing") && titles.contains("Delivery"));
	}

	@Test
	public void drawerExpandsAParentAndOpensASection() {
		int clothing = titles().indexOf("Clothing");
		click(clothing);
		// Expanding a parent inserts its children right after it, so Dresses lands at clothing +
		// 1.
		assertEquals("Dresses", titles().get(clothing + 1));

		click(titles().indexOf("Sale"));
		assertTrue(top() instanceof ProductListFragment);
		assertEquals("sale", top().getArguments().getString("target"));
	}

	@Test
	public void homePageShownAgainKeepsOneBannerTimer() throws Exception {
		// Thread.getAllStackTraces spans the whole JVM, so only the change from this starting
		// count is compared, not an absolute number.
		int timers = timerThreads();
		click(titles().indexOf("Sale"));
		activity.onBackPressed();
		ShopSupport.idle();
		assertTrue(top() instanceof HomePageFragment);
		// Polls at most 100 times 10 ms, about a second, for surplus timer threads to end before
		// the final check.
		for (int wait = 0; wait < 100 && timerThreads() > timers; wait++) {
			Thread.sleep(10); // a cancelled timer's thread ends on its own
		}
		assertEquals(timers, timerThreads());
	}

	private static int timerThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			count += thread.getName().startsWith("Timer-") ? 1 : 0;
		}
		return count;
	}

	private void click(int position) {
		drawer.performItemClick(null, position, position);
		ShopSupport.idle();
	}

	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Only the count comes from the adapter, so this assumes the adapter's positions match
			// NavigationMenu's items one for one.
			titles.add(NavigationMenu.getInstance().getItem(i).getTitle());
		}
		return titles;
	}

	private static int countImages(View view) {
		// An ImageView counts only when it has a drawable; an empty one adds 0.
		if (view instanceof ImageView) {
			return ((ImageView) view).getDrawable() != null ? 1 : 0;
		}
		int count = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += countImages(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}
}
