/*
 * Shows a grid of product search results and drives the shared ProductSearch singleton. When the
 * view is created, it reuses the singleton's products if facet filters are active. Otherwise it
 * starts a search from the "target", "filter" and "search" arguments, and the results arrive
 * through onMessage, which fills or refreshes the grid. Sorting, loading further pages and opening
 * refine each reissue the search or check against the singleton's category, keywords, filters and
 * total, and the loading flag blocks refine while a request is outstanding.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.a.a.checkout.FacetFilter;
import com.a.a.checkout.ProductSearch;
import com.a.a.checkout.ProductSummary;
import com.shop.api.listener.MessageCallback;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.callback.SelectionListener;
import com.quiz.model.FilterManager;
import com.quiz.adapter.ProductListAdapter;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends Fragment implements MessageCallback, SelectionListener {

    /**
     * Set in onCreateView; ProductItemClickListener uses it to open the detail screen.
     */
    FragmentManager fragmentManager;
    private FragmentActivity activity;

    private View rootView;
    private ItemListener listener;

    /**
     * Taken from ProductSearch when results exist, or set to a fresh empty list before a new
     * search or resort; ProductItemClickListener reads it.
     */
    List<ProductSummary> products;
    private GridView gridView;
    private String target;
    /**
     * Search term of the last request this fragment started; it outlives view re-creation, so a
     * repeated term can be told from a new one.
     */
    private String lastSearch;
    protected Button refineButton;
    private List<FacetFilter> filters;
    private ProductListAdapter adapter;
    /**
     * Summary title from the last successful onMessage, put back into nameView when the view is
     * rebuilt.
     */
    private String summaryName;
    private TextViewFont nameView;
    private TextViewFont resultsView;
    private LinearLayout loaderContainer;
    /**
     * Total-found count copied from ProductSearch just before refine is opened, by the menu item
     * or by RefineClickListener.
     */
    int refineCount;
    /**
     * True from sending a search until onMessage runs; refine is refused while it is set.
     */
    boolean loading = false;
    boolean initialized = false;

    private int resultCount = 0;
    /**
     * First visible grid position restored from saved state; -1 means there is none, so no
     * selection is made.
     */
    private int scrollPosition = -1;

    /**
     * Makes the product-list page view be tracked once per fragment instance, even if the fragment
     * is attached again.
     */
    private boolean firstLaunch = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }

        if (firstLaunch) {
            AnalyticsTracker.getInstance().trackPageView("/product-list");
            firstLaunch = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        rootView = layoutInflater.inflate(R.layout.fragment_product_list, viewGroup, false);

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // The column count comes from resources, so it can differ by screen configuration.
        int numColumns = getResources().getInteger(R.integer.prod_list_columns);
        gridView.setNumColumns(numColumns);

        nameView = (TextViewFont) rootView.findViewById(R.id.product_list_summary_name);
        resultsView = (TextViewFont) rootView.findViewById(R.id.product_list_summary_results);
        refineButton = (Button) rootView.findViewById(R.id.product_list_refine_button);

        refineButton.setOnClickListener(new RefineClickListener(this));
        loaderContainer = (LinearLayout) rootView.findViewById(R.id.product_list_loader_container);

        Bundle bundle = getArguments();

        target = (String) bundle.get("target");
        String filter = (String) bundle.get("filter");
        String search = (String) bundle.get("search");
        // The filter argument is a JSON object of key-to-value pairs; if parsing fails, filters
        // keeps its previous value.
        if (filter != null) {
            try {
                filters = parseFilters(new JSONObject(filter));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Active facet filters in the shared search take precedence: its products and filters
        // replace whatever the arguments gave.
        if (ProductSearch.getInstance().getFacetFilters() != null) {
            if (ProductSearch.getInstance().getFacetFilters().size() != 0) {
                products = ProductSearch.getInstance().getProducts();
                filters = ProductSearch.getInstance().getFacetFilters();
            }
        }
        if (summaryName != null) {
            nameView.setText(summaryName);
        }

        // Existing results are shown at once without a request; otherwise a search is started and
        // the loader stays up until onMessage.
        if (products != null && products.size() != 0) {
            MainActivity.getInstance().hideLoader();
            adapter = new ProductListAdapter(getActivity(), R.layout.product_list_item, products, this);
            gridView.setAdapter(adapter);
            // Restores the position saved by onSaveInstanceState.
            if (scrollPosition != -1) {
                gridView.setSelection(scrollPosition);
            }
            resultCount = ProductSearch.getInstance().getTotalFound();
            resultsView.setText(resultCount + " " + getResources().getString(R.string.summary_results));
        } else {
            products = new ArrayList<ProductSummary>();
            boolean sendSearch = true;
            // A new search term resets ProductSearch; the same term as last time asks again
            // without the reset, unless its request is still loading.
            if (search != null) {
                if (!search.equals(lastSearch)) {
                    lastSearch = search;
                    ProductSearch.getInstance().reset();
                } else {
                    sendSearch = !loading;
                }
            }
            // For example, "shirt" after "dress" resets and searches, while "shirt" again during
            // its own load sends nothing but still shows the loader. With no search argument, the
            // request goes out with lastSearch as it stands.
            if (sendSearch) {
                ProductSearch.getInstance().search(this, target, lastSearch, filters);
            }
            MainActivity.getInstance().showLoader(R.string.loader_loading);
            loading = true;
        }
        gridView.setOnScrollListener(new ProductScrollListener(this));

        activity = getActivity();
        fragmentManager = activity.getSupportFragmentManager();
        gridView.setOnItemClickListener(new ProductItemClickListener(this));

        listener.onItemReceived(ContentType.ProductList);
        MainActivity.getInstance().setCurrentFragment(this);
        MainActivity.getInstance().collapseSearch();
        return rootView;
    }

    /**
     * The adapter is given this fragment as its SelectionListener; it opens the detail screen the
     * same way a grid tap does.
     */
    @Override
    public void onIndexSelected(int index) {
        MainActivity.getInstance().showLoader(R.string.loader_loading);
        Fragment newFragment = new ProductDetailFragment();
        ProductSummary product = products.get(index);

        // Pass product SKU
        Bundle args = new Bundle();
        args.putString("sku", product.getSku());
        newFragment.setArguments(args);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, newFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Only a saved state carries a position; a fresh fragment keeps -1.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("ListPosition");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the first visible cell so that onCreate can restore it after re-creation.
        savedInstanceState.putInt("ListPosition", gridView.getFirstVisiblePosition());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the list resets the shared sort mode to 0 and clears FilterManager, so the next
        // list starts without this list's sort and filters.
        ProductSearch.getInstance().setSortMode(0);
        FilterManager.getInstance().reset();
    }

    @Override
    public void onMessage(String message, boolean success, String target) {

        // A response that arrives after detach updates no views, but still clears loading and
        // hides the load-more loader below.
        if (isAdded()) {
            MainActivity.getInstance().hideLoader();
            if (success) {
                // On success, the message is the summary title.
                summaryName = message;
                resultCount = ProductSearch.getInstance().getTotalFound();
                nameView.setText(message);
                resultsView.setText(resultCount + " " + getResources().getString(R.string.summary_results));
                // A null adapter means a first load or a resort cleared it, so the grid is rebuilt
                // on the singleton's current product list; otherwise the existing adapter is asked
                // to refresh.
                if (gridView.getAdapter() == null) {
                    products = ProductSearch.getInstance().getProducts();
                    adapter = new ProductListAdapter(getActivity(), R.layout.product_list_item, products, this);
                    gridView.setAdapter(adapter);
                } else {
                    gridView.invalidate();
                    adapter.notifyDataSetChanged();
                }
            } else {
                MainActivity.getInstance().showResourceAlert(R.string.dialog_loading_error_title, R.string.dialog_product_list_error_message);
            }
        }
        loading = false;
        loaderContainer.setVisibility(View.GONE);
    }

    /**
     * Requests another page with the singleton's current category, keywords and filters when
     * ProductSearch reports more can be loaded. It shows the inline loader rather than the
     * full-screen one, and does nothing otherwise.
     */
    final void refreshIfNeeded() {
        if (ProductSearch.getInstance().canLoadMore()) {
            ProductSearch.getInstance().search(this,
                    ProductSearch.getInstance().getCategory(),
                    ProductSearch.getInstance().getKeywords(),
                    ProductSearch.getInstance().getFacetFilters());
            loaderContainer.setVisibility(View.VISIBLE);
            loading = true;
        }
    }

    /**
     * A resort happens only when the mode changes. It sends a new search and clears the grid
     * adapter, so onMessage builds a fresh adapter for the re-sorted results.
     */
    public void setSortOption(int sortOption) {
        if (sortOption != ProductSearch.getInstance().getSortMode()) {
            MainActivity.getInstance().showLoader(R.string.loader_loading);
            ProductSearch.getInstance().setSortMode(sortOption);
            ProductSearch.getInstance().search(this,
                    ProductSearch.getInstance().getCategory(),
                    ProductSearch.getInstance().getKeywords(),
                    ProductSearch.getInstance().getFacetFilters());
            products = new ArrayList<ProductSummary>();
            gridView.setAdapter(null);
            loading = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_refine:
                refineCount = ProductSearch.getInstance().getTotalFound();
                // Refine opens only when no request is loading and at least one product was found;
                // otherwise the item is reported as unhandled.
                if (!loading && refineCount != 0) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, new RefineFragment())
                            .addToBackStack(null)
                            .commit();
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Turns each key and its string value into a FacetFilter, with the key as the second argument,
     * the value as the fourth and the others null. For example, {"colour":"red"} gives one filter
     * with key colour and value red. A JSONException ends the loop and returns what was parsed so
     * far.
     */
    private List<FacetFilter> parseFilters(JSONObject jsonFilters) {
        List<FacetFilter> result = new ArrayList<FacetFilter>();
        Iterator<String> iter = jsonFilters.keys();
        try {
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonFilters.getString(key);
                result.add(new FacetFilter(null, key, null, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
