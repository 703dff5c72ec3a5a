/*
 * Builds a tabbed refine screen with one FacetValuesFragment tab per active filter group from
 * FilterManager. Each tab is given its group index and whether the group is exclusive. Tab titles
 * are styled by API level, and the total product count from ProductSearch is shown. The accept and
 * cancel buttons hand off to RefineAcceptListener and RefineCancelListener, which apply or reset
 * the shared filter state and leave the screen.
 */
package com.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quiz.callback.ItemListener;
import com.quiz.model.FilterGroup;
import com.quiz.model.FilterManager;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;
import com.a.a.checkout.Basket;
import com.a.a.checkout.ProductSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's NewApi check is silenced for the whole class; the newer-API calls below sit behind
 * sdkVersion checks instead.
 */
@SuppressLint("NewApi")
public class RefineFragment extends Fragment {

    private ItemListener listener;

    private List<FilterGroup> filterGroups;
    private FragmentTabHost tabHost;

    /**
     * Read once per instance. 10 is the cutoff used below to choose between the two tab styles.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement ItemListener; otherwise attaching fails with a
        // ClassCastException naming the activity.
        try {
            listener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle bundle;
        View rootView = inflater.inflate(R.layout.fragment_refine, container, false);

        ImageView acceptButton = (ImageView) rootView.findViewById(R.id.refine_accept);
        ImageView cancelButton = (ImageView) rootView.findViewById(R.id.refine_cancel);

        tabHost = (FragmentTabHost) rootView.findViewById(R.id.tabhost);
        // setup must come before addTab. Tab contents go into tabFrameLayout and are managed by
        // the child fragment manager.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabFrameLayout);

        TextViewFont productCountView = (TextViewFont) rootView.findViewById(R.id.refine_product_count);
        // Read before the tabs are built and shown as plain text, for example 12 products.
        int totalFound = ProductSearch.getInstance().getTotalFound();

        acceptButton.setOnClickListener(new RefineAcceptListener(this));
        cancelButton.setOnClickListener(new RefineCancelListener(this));

        if(sdkVersion > 10){
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }

        // Each tab's bundle carries index, its position in this list, and exclusive, taken from
        // the group. An empty list yields no tabs.
        filterGroups = FilterManager.getInstance().getActiveFilters();
        List<String> titles = new ArrayList<String>();

        // Index i must match across filterGroups, titles and the tab widget children, because
        // getChildAt(i) styles the tab just added.
        for(int i = 0; i < filterGroups.size(); i++) {

            bundle = new Bundle();
            bundle.putInt("index", i);

            if(!filterGroups.isEmpty()) {
                FilterGroup filterGroup = filterGroups.get(i);
                titles.add(filterGroup.getDisplayName());

                if(filterGroup.isExclusive()){
                    bundle.putBoolean("exclusive", true);
                }else{
                    bundle.putBoolean("exclusive", false);
                }
            }
            // The display name serves as both the tab's tag and its label, with no icon.
            tabHost.addTab(tabHost.newTabSpec(titles.get(i)).setIndicator(titles.get(i), null),
                            FacetValuesFragment.class, bundle);

            final TextView title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);

            // Size 16 is set first and then overwritten in either branch: 12 above API 10 and 16
            // otherwise.
            title.setTextSize(16);
            title.setTextColor(getActivity().getResources().getColor(R.color.refine_list_summary_title_text_colour));
            title.setGravity(Gravity.CENTER_VERTICAL);

            if(sdkVersion > 10){
                title.setAllCaps(false);
                tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.apptheme_tab_indicator_holo);
                title.setTextSize(12);
            } else {
                tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.refine_tabhost_background_colour);
                title.setTextSize(16);
            }

        }

        // setPadding takes pixels, so this is 16 px of top padding at any screen density.
        if( sdkVersion <= 10 ) {
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.tabFrameLayout);
            frameLayout.setPadding(0, 16, 0, 0);
        }

        productCountView.setText(totalFound + " products");
        
        // Reports ContentType.Refine to the host once the view is built.
        listener.onItemReceived(ContentType.Refine);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, and that method only refreshes the basket
        // count.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no menu items; it just pushes the basket's total count to the activity.
        MainActivity.getInstance().updateBasketCount(Basket.getInstance().getTotalCount());
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
