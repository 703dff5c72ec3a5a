/*
 * Shows a full-screen, swipeable gallery of product images. Its arguments supply the URL array and
 * the index to open at. onCreate hides the action bar and builds an image loader for zooming, and
 * onCreateView binds the views, feeds the URLs and that loader into a gallery adapter, and jumps
 * to the starting image. The close button pops the back stack, and the loader is released when the
 * view is destroyed.
 */
package com.quiz;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quiz.callback.ItemListener;
import com.quiz.callback.NamedValueListener;
import com.quiz.util.CartUtils;
import com.quiz.util.CirclePageIndicator;
import com.quiz.util.image.ImageLoader;
import com.quiz.util.image.ImageLoaderConfig;
import com.quiz.util.pagerzoom.gallerywidget.GalleryViewPager;
import com.quiz.util.pagerzoom.gallerywidget.ImageGalleryAdapter;
import com.quizclothing.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageViewerFragment extends Fragment implements NamedValueListener {

    protected View rootView;
    protected RelativeLayout container;
    protected GalleryViewPager viewPager;
    protected ImageButton closeButton;

    protected Resources resources;

    /**
     * The hosting activity, cast in onAttach and told in onCreateView which content type is
     * showing.
     */
    private ItemListener listener;

    /**
     * Image URLs and starting page, read from the "urls" and "imageNumber" arguments in
     * onCreateView.
     */
    private String[] imageUrls;
    private int startIndex = 0;
    /**
     * Image loader handed to the gallery adapter; created in onCreate and released in
     * onDestroyView.
     */
    private ImageLoader zoomHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not an ItemListener fails at attach time, with a message naming the
            // activity.
            listener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.getInstance().getSupportActionBar().hide();
        setHasOptionsMenu(true);
        // Built before onCreateView because setupGallery passes it to the adapter; it needs the
        // activity, which is available once attached.
        initZoomHelper();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        rootView = layoutInflater.inflate(R.layout.fragment_product_image_viewer, viewGroup, false);
        bindViews(rootView);
        resources = getActivity().getResources();
        // Both must be read before setupGallery, which copies imageUrls into the adapter's list.
        imageUrls = getArguments().getStringArray("urls");
        startIndex = getArguments().getInt("imageNumber");

        setupGallery();

        // Set after the adapter is attached so that the pager has pages to select from.
        viewPager.setCurrentItem(startIndex);
        listener.onItemReceived(ContentType.Empty);
        return rootView;
    }

    private void bindViews(View rootView) {
        container = (RelativeLayout)rootView.findViewById(R.id.container);
        viewPager = (GalleryViewPager)rootView.findViewById(R.id.viewer);
        closeButton = (ImageButton)rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    private void setupGallery() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        List<String> urlList = new ArrayList<String>();
        // The adapter takes a List, so the argument array is copied into a new ArrayList.
        Collections.addAll(urlList, imageUrls);
        ImageGalleryAdapter imageAdapter = new ImageGalleryAdapter(getActivity(), urlList, zoomHelper);
        imageAdapter.setPageCallback(new ImagePageListener(this));
        viewPager.setAdapter(imageAdapter);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The dot indicator is added only when there is more than one image, and it is anchored to
        // the container's bottom edge.
        if (imageUrls.length > 1) {
            CirclePageIndicator pageIndicator = new CirclePageIndicator(getActivity());
            pageIndicator.setViewPager(viewPager);
            // Converts 10 density-independent pixels to pixels, truncating. At density 2.0 this
            // gives 20 px on each side, and at 0.75 it gives 7.
            int spaceInPx = (int) (10 * metrics.density);
            pageIndicator.setPadding(spaceInPx, spaceInPx, spaceInPx, spaceInPx);
            container.addView(pageIndicator, lp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper is released with the views it loads into; a new view loads through it again.
        releaseZoomHelper();
    }

    @Override
    public void onNamedValue(int count, String facetId) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the list and detail actions in the viewer and keeps search visible.
        menu.findItem(R.id.menu_refine).setVisible(false);
        menu.findItem(R.id.menu_wishlist).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_search).setVisible(true);
        // The bag item is shown or hidden according to whether the basket is enabled for this
        // activity.
        if (!CartUtils.isBasketEnabled(getActivity())) {
            menu.findItem(R.id.menu_bag).setVisible(false);
        } else {
            menu.findItem(R.id.menu_bag).setVisible(true);
        }
    }

    private void initZoomHelper() {
        // Create ImageLoader with config:
        ImageLoaderConfig config = new ImageLoaderConfig(getActivity(), "zoom");
        // The loader is created through the activity's support fragment manager with a config
        // labelled "zoom".
        zoomHelper = ImageLoader.create(getActivity().getSupportFragmentManager(), config);
    }

    /**
     * Called from onDestroyView; the helper is not created again afterwards in this class.
     */
    public void releaseZoomHelper() {
        // initZoomHelper must have run first, or zoomHelper is still null here.
        zoomHelper.release();
    }
}
