/*
 * Shows one product and lets the user pick a size and add it to the basket. onCreateView finds and
 * wires the views, then either fills them from a product already held or reads the "sku" argument,
 * shows the loader and asks ProductSearch for the detail. onItemResult hides the loader, stores
 * the product and calls populateProduct, which fills prices, images, colour swatches, the size
 * spinner and the info texts. onItemSelected maps the chosen size to a SKU and enables or disables
 * the basket button. Basket replies come back through the callback methods, which refresh
 * MainActivity's basket count and total.
 */
package com.quiz;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.checkout.Basket;
import com.a.a.checkout.ProductDetail;
import com.a.a.checkout.ProductSearch;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.callback.NamedValueListener;
import com.quiz.model.CartPersistence;
import com.quiz.model.WishList;
import com.quiz.model.WishListItem;
import com.quiz.util.ImageUrls;
import com.quiz.util.ImageViewPager;
import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.ImagePagerAdapter;
import com.quiz.util.image.RecyclingImageView;
import com.quizclothing.R;
import com.shop.api.listener.AddressCallback;
import com.shop.api.listener.CartItemCallback;
import com.shop.api.listener.RequestInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for displaying product detail.
 */
public class ProductDetailFragment extends Fragment
		implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener, AddressCallback, CartItemCallback, NamedValueListener {

	/**
	 * Package-visible so the toggle listeners and scroll runnables can post scrolls onto it.
	 */
	ScrollView scrollView;

	/**
	 * Set to the newest fragment in onCreate, which then reads the display metrics through it.
	 */
	private static ProductDetailFragment instance = null;
	/**
	 * Static so ReviewsClickListener can commit through it; each onCreateView overwrites it with
	 * the current activity's support manager.
	 */
	static FragmentManager fragmentManager;
	private FragmentActivity activity;
	protected RatingBar ratingBar;
	protected TextViewFont readReviewView;
	protected TextViewFont reviewCountView;
	/**
	 * Set only from the "sku" argument, so size choices and reloadProduct never change it and
	 * reviews open for the product first shown.
	 */
	String initialSku;
	/**
	 * Starts as the argument, then is replaced by the chosen size's SKU in onItemSelected or by
	 * reloadProduct; it becomes null when no option name matches.
	 */
	String sku;
	/**
	 * Null until onItemResult succeeds; when it is already set, onCreateView fills the new view
	 * from it instead of loading again.
	 */
	ProductDetail product;
	/**
	 * The host activity, cast in onAttach.
	 */
	ItemListener listener;
	/**
	 * These flags are static, so every instance shares them. Each follows the product last filled
	 * in.
	 */
	static boolean hasReviews;
	static boolean hasDelivery;
	static boolean hasReturns;
	private View rootView;
	private ImagePagerAdapter galleryAdapter;
	ViewPager galleryPager;
	private LinearLayout colourGallery;
	protected Spinner sizeSpinner;
	private TextViewFont reviewCountText;
	private TextViewFont reviewLinkView;
	protected Button basketButton;
	protected RelativeLayout wishlistButton;
	protected RelativeLayout shareButton;
	private ArrayAdapter<String> sizeAdapter;
	/**
	 * Size name passed to the checkout dialog; for a product with a single size it keeps its empty
	 * start value, since onItemSelected does not set it in that case.
	 */
	private String selectedOption = "";
	/**
	 * Cleared in onCreate when density is at most DENSITY_HIGH; it chooses between the alt and the
	 * plain image URL lists and which swatch size key is read.
	 */
	boolean highDensity = true;
	private HorizontalScrollView variationsScroller;
    private RelativeLayout reviewsHeader;

	ProductSummaryHelper summaryHelper;

	/**
	 * Indexed by the gallery page position in onPageSelected, so only positions 0 to 3 are in
	 * range.
	 */
	int pageHeights[] = new int[4];
	/**
	 * Written into the review count text each time the view is created.
	 */
	int reviewCount = 0;

	/**
	 * Compared with 19 in populateProduct to choose whether the reviews header text gets fixed
	 * padding.
	 */
	int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * Key read from a swatch's "sizes" object when highDensity is false; when it is true,
	 * "original" is read instead.
	 */
	private static String lowDensitySizeKey = "298298";
	private static String fallbackSizeKey = "256256";


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement ItemListener fails at attach time with a message naming
		// the host.
		try {
			listener = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.getInstance().getSupportActionBar().show();
		// Nothing changes when the shared flag is true; when it is false all four review views are
		// hidden, even if this fragment's product has not arrived yet.
		if (hasReviews) {
		} else {
			reviewsHeader.setVisibility(View.GONE);
			ratingBar.setVisibility(View.INVISIBLE);
			reviewCountView.setVisibility(View.INVISIBLE);
			readReviewView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before the density check below, which reads resources through it.
		instance = this;
		setHasOptionsMenu(true);
		// Example: a 240 dpi (DENSITY_HIGH) screen sets highDensity false, while a 320 dpi screen
		// keeps it true.
		if (ProductDetailFragment.instance.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			highDensity = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_product_detail, container,
				false);

		galleryPager = (ImageViewPager) rootView
				.findViewById(R.id.product_image_gallery_pager);
		scrollView = (ScrollView) rootView
				.findViewById(R.id.product_details_scroll_view);

		// Get stars/reviews views
		ratingBar = (RatingBar) rootView.findViewById(R.id.product_list_rating);
		reviewCountView = (TextViewFont) rootView
				.findViewById(R.id.product_details_number_of_reviews);
		readReviewView = (TextViewFont) rootView
				.findViewById(R.id.product_details_read_review);


		// Kept for building the size adapter in populateProduct.
		activity = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();

		if (product != null) {
			populateProduct();
		} else {
			// The arguments must carry a "sku" String; the reply to this request arrives in
			// onItemResult.
			sku = (String) (this.getArguments()).get("sku");
			initialSku = sku;

			MainActivity.getInstance()
					.showLoader(R.string.loader_loading);
			ProductSearch.getInstance().loadProductDetail(this, sku);
		}

		LinearLayout descriptionHeader = (LinearLayout) rootView
				.findViewById(R.id.product_detail_description_header);
		final TextView descriptionText = (TextView) rootView
				.findViewById(R.id.product_detail_description_text);
		final TextView deliveryText = (TextView) rootView
				.findViewById(R.id.product_detail_delivery_text);
		final TextView returnsText = (TextView) rootView
				.findViewById(R.id.product_detail_returns_text);
		// Each toggle listener takes the three texts in its own order: its own text first, then
		// the two it hides when opening.
		descriptionHeader.setOnClickListener(new DescriptionToggleListener(
				this, descriptionText, deliveryText, returnsText,
				descriptionHeader));

		reviewsHeader = (RelativeLayout) rootView
				.findViewById(R.id.product_detail_reviews_header);
		reviewsHeader.setOnClickListener(new ReviewsClickListener(this));

		LinearLayout deliveryHeader = (LinearLayout) rootView
				.findViewById(R.id.product_detail_delivery_header);
		deliveryHeader.setOnClickListener(new DeliveryToggleListener(this,
				deliveryText, descriptionText, returnsText, deliveryHeader));
		LinearLayout returnsHeader = (LinearLayout) rootView
				.findViewById(R.id.product_detail_returns_header);
		returnsHeader.setOnClickListener(new ReturnsToggleListener(this,
				returnsText, descriptionText, deliveryText, returnsHeader));

		basketButton = (Button) rootView
				.findViewById(R.id.product_detail_basket_button);
		basketButton.setOnClickListener(new AddToBagClickListener(this));

		// Same view as reviewCountView, found again by the same id; reviewLinkView below likewise
		// repeats readReviewView.
		reviewCountText = (TextViewFont) rootView
				.findViewById(R.id.product_details_number_of_reviews);
		reviewCountText.setText(String.valueOf(reviewCount));

		reviewLinkView = (TextViewFont) rootView
				.findViewById(R.id.product_details_read_review);
		// Reads the shared flag, which may still hold the value from the product populated last.
		if (hasReviews == false) {
			reviewLinkView.setTextColor(getResources().getColor(
					R.color.product_details_disabled_review_stars_colour));
			reviewCountText.setTextColor(getResources().getColor(
					R.color.product_details_disabled_review_stars_colour));
		}
		reviewLinkView.setOnClickListener(new ScrollOnClickListener(this));

		wishlistButton = (RelativeLayout)rootView.findViewById(R.id.btn_wishlist);
		wishlistButton.setOnClickListener(new WishListClickListener(this));
		shareButton = (RelativeLayout)rootView.findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new ShareClickListener(this));
		// Reports a default content type to the host every time the view is created.
		listener.onItemReceived(ContentType.Default);
		return rootView;
	}

	/**
	 * Show the post addition dialog
	 */
	void showBasketDialog() {
		// The transaction goes onto the back stack before the dialog is shown with it; product
		// must already be loaded for the name and price.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		CheckoutDialogFragment cdf = CheckoutDialogFragment.newInstance(
				product.getName(), product.getPrice(), selectedOption);
		cdf.show(ft, "dialog");
	}

	/**
	 * Adds the product with the given sku to the basket and tracks the addition.
	 */
	final void addToBasket(String sku) {
		MainActivity.getInstance()
				.showLoader(R.string.loader_loading);
		// Quantity is fixed at 1 and this fragment is the callback; the loader shown above stays
		// up until onProductAdded hides it.
		Basket.getInstance().addProduct(sku, 1, this);
		// Tracked when the request is sent, before its result is known.
		AnalyticsTracker.getInstance().trackAddToBasket(sku, product.getName(), "1",
				product.getPrice(), "GBP");
	}

	/**
	 * Opens ImageViewerFragment with every wide product image and value as "imageNumber",
	 * replacing the content frame and adding to the back stack.
	 */
	@Override
	public void onNamedValue(int value, String name) {
		
		Fragment fragment = new ImageViewerFragment();
		Bundle args = new Bundle();
		ImageUrls urls = new ImageUrls(product.getMainImage(),
				product.getResizedImages());
		List<String> productUrls = null;
		// Same density split as the gallery: alt wide URLs when highDensity, plain wide URLs
		// otherwise.
		if (highDensity) {
			productUrls = urls.getAltWideUrls();
		} else {
			productUrls = urls.getWideUrls();
		}
		

		args.putInt("imageNumber", value);
		// Copied into an array because the Bundle stores a String array.
		String[] stringArray = new String[productUrls.size()];
		productUrls.toArray(stringArray);
		args.putStringArray("urls", stringArray);

		fragment.setArguments(args);

		// Insert the fragment by replacing any existing fragment
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).addToBackStack(null)
				.commit();
	}

	/**
	 * Callback called when product data is fetched.
	 * 
	 * @param success
	 *            boolean indicating whether load was successful or not.
	 */
	@Override
	public void onItemResult(ProductDetail product, boolean success,
			String message) {
		// A reply arriving after the fragment is detached is dropped entirely, loader included.
		if (isAdded()) {
			MainActivity.getInstance().hideLoader();

			if (success) {
				// Stored before populating, because populateProduct reads the field rather than a
				// parameter.
				this.product = product;
				populateProduct();
			} else {
				MainActivity.getInstance().showResourceAlert(
						R.string.dialog_loading_error_title,
						R.string.dialog_product_detail_error_message);
			}
		}
	}

	@Override
	public void onTrackingResult(boolean success, RequestInfo reqInfo,
			JSONObject jsonObject) {
		if (isAdded()) {

		}
	}

	/**
	 * Fills the user interface with data about the product. Executed only when
	 * data has been fetched.
	 */
	private void populateProduct() {
		((TextViewFont) rootView.findViewById(R.id.product_details_summary_name)).setText(product
				.getName());

		// A new helper is made on each populate, holding this fragment.
		summaryHelper = new ProductSummaryHelper(this);

		TextViewFont summaryPrice = (TextViewFont) rootView.findViewById(R.id.product_details_summary_price);
		TextViewFont salePrice = (TextViewFont) rootView.findViewById(R.id.product_details_sale_summary_price);

		// Example: lowest 10 and highest 25 with unit string X show "X10 - X25" and hide the sale
		// price.
		if (product.getHasPriceRange()) {
			String priceRange = this.getResources().getString(
					R.string.product_detail_currency_unit)
					+ product.getLowestPrice()
					+ " - "
					+ this.getResources().getString(
							R.string.product_detail_currency_unit)
					+ product.getHighestPrice();
			summaryPrice.setText(priceRange);
			salePrice.setVisibility(View.GONE);
		} else {
			// Discounted: the previous price is struck through in the main field and the current
			// price goes in the sale field.
			if (product.isDiscounted()) {
				summaryPrice.setText(this.getResources().getString(
						R.string.product_detail_currency_unit)
						+ product.getPreviousPrice());
				summaryPrice.setPaintFlags(summaryPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				salePrice.setText(this.getResources().getString(
						R.string.product_detail_currency_unit)
						+ product.getPrice());
				salePrice.setVisibility(View.VISIBLE);
			} else {
				// Flags are reset to 0 so a strike-through from an earlier populate does not carry
				// over.
				summaryPrice.setPaintFlags(0);
				summaryPrice.setText(this.getResources().getString(
						R.string.product_detail_currency_unit)
						+ product.getPrice());
				salePrice.setVisibility(View.GONE);
			}
		}
		
		ImageUrls urls = new ImageUrls(product.getMainImage(), product.getResizedImages());
		List<String> largeUrls = null;

		// Use alternate urls if the density is above HIGH (i.e. XHIGH,
		// XXHIGH)
		if (highDensity) {
            largeUrls = urls.getAltLargeUrls();
        } else {
            largeUrls = urls.getLargeUrls();
        }

		// Rebuilt on each populate so a reloaded product replaces the old gallery images.
		galleryAdapter = new ImagePagerAdapter(getActivity(), this,
				largeUrls, null, null, 1);
		galleryPager.setAdapter(galleryAdapter);

		
		TextViewFont variationsHeader = (TextViewFont) rootView
				.findViewById(R.id.product_variations_title);
		colourGallery = (LinearLayout) rootView
				.findViewById(R.id.product_colours_gallery_scroller);
		variationsScroller = (HorizontalScrollView) rootView
				.findViewById(R.id.product_variations_scroller);

        // Example: one variation gives "1 " plus the single title text; three give "3 " plus the
        // multiple title text.
        if (product.getColourVariations().length() != 0) {
            variationsScroller.setVisibility(View.VISIBLE);
            String variationsTitleText = product.getColourVariations().length() == 1 ?
                    this.getResources().getString(
                            R.string.product_colours_single_title_text)
                    :
                    this.getResources().getString(
                            R.string.product_colours_multiple_title_text);
            variationsHeader.setText(product.getColourVariations().length() + " "
                    + variationsTitleText);
            variationsHeader.setVisibility(View.VISIBLE);

            // Old swatches are removed first so a reload does not append to them.
            colourGallery.removeAllViews();
            JSONArray variations = product.getColourVariations();
            for (int colourIndex = 0; colourIndex < variations.length(); colourIndex++) {
                // Stays empty when any level of resizedMainImage, sizes, the chosen key or URL is
                // missing or null; a JSON error also resets it, and the swatch is still added.
                String imageUrl = "";
                try {
                    JSONObject variation = variations.getJSONObject(colourIndex);
                    if (!variation.isNull("resizedMainImage")) {
                        JSONObject mainImage = variation.getJSONObject("resizedMainImage");
                        if (!mainImage.isNull("sizes")) {
                            JSONObject imageSizes = mainImage.getJSONObject("sizes");
                            if (highDensity) {
                                if (!imageSizes.isNull("original")) {
                                    JSONObject imageData = imageSizes.getJSONObject("original");
                                    if (!imageData.isNull("URL")) {
                                        imageUrl = imageData.getString("URL");
                                    }
                                }
                            } else {
                                if (!imageSizes.isNull(lowDensitySizeKey)) {
                                    JSONObject imageData = imageSizes.getJSONObject(lowDensitySizeKey);
                                    if (!imageData.isNull("URL")) {
                                        imageUrl = imageData.getString("URL");
                                    }
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    imageUrl = "";
                }
                RecyclingImageView colourView = new RecyclingImageView(getActivity());

                // Example: at density 2.0 each swatch is 400 by 400 px with 20 px padding on each
                // side.
                float dpScale = getActivity().getResources().getDisplayMetrics().density;
                int sizePixels = (int) (200 * dpScale);
                int marginPixels = (int) (10 * dpScale);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizePixels, sizePixels);
                colourView.setLayoutParams(layoutParams);
                colourView.setPadding(marginPixels, 0, marginPixels, 0);

                MainActivity.getInstance().imageLoader
                        .loadImage(imageUrl, colourView);
                // Each swatch's id is its variation index, and every swatch's listener receives
                // the whole variations array.
                colourView.setId(colourIndex);
                colourView.setOnClickListener(new ColourSwatchClickListener(this, variations));

                colourGallery.addView(colourView);
            }
        } else {
            variationsScroller.setVisibility(View.GONE);
            variationsHeader.setVisibility(View.GONE);
        }
		
		TextViewFont promotionMessageView = (TextViewFont) rootView.findViewById(R.id.product_promotional_text);
		if(product.getProductMessage()!=null) {
			promotionMessageView.setVisibility(View.VISIBLE);
			promotionMessageView.setText(product.getProductMessage());
		}
		else {
			promotionMessageView.setVisibility(View.GONE);
		}	

		 // Populate the Size dropdown
        sizeSpinner = (Spinner) rootView.findViewById(R.id.product_detail_size_button);
        JSONArray sizeOptions = product.getSortedOptions();

        // When sorted options are null the spinner gets no adapter and no listener.
        if(sizeOptions != null) {

            String[] sizeNames = null;
            // One option: the list is just its name with no prompt, so position 0 is a real size;
            // on a JSON error that entry stays null.
            if (sizeOptions.length() == 1) {
                try {
                    sizeNames = new String[1];
                    sizeNames[0] = sizeOptions.getJSONObject(0).getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else {
                // Several options: entry 0 is the prompt and option i goes at i + 1, so three
                // sizes give four entries and an empty array gives only the prompt.
                sizeNames = new String[sizeOptions.length() + 1];
                String defaultText = this.getResources().getString(
                        R.string.product_size_select_button_text);
                sizeNames[0] = defaultText;

                for (int i = 0; i < sizeOptions.length(); i++) {
                    try {
                        JSONObject option = sizeOptions.getJSONObject(i);
                        // Populate using name of product option
                        String optionName = option.getString("name");
                        sizeNames[i + 1] = optionName;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Highlight shown while no size is chosen; onItemSelected sets it transparent on a
                // real choice.
                sizeSpinner.setBackgroundColor(Color.parseColor("#df9cbf"));
            }
            sizeAdapter = new ArrayAdapter<String>(activity,
                    R.layout.option_spinner_list_item, sizeNames);
            sizeAdapter
                    .setDropDownViewResource(R.layout.option_spinner_list_item_drop_down);
            sizeSpinner.setAdapter(sizeAdapter);
            sizeSpinner.setOnItemSelectedListener(this);
            // Starts on the prompt, or on the only size when there is one.
            sizeSpinner.setSelection(0);
        }

		hasReviews = product.hasRating();

		hasDelivery = product.getDeliveryInfo() != null;
		hasReturns = product.getReturnsInfo() != null;

		TextView descriptionText = (TextView) rootView
				.findViewById(R.id.product_detail_description_text);
		if (product.getLongDescription() != null) {
			descriptionText.setText(product.getLongDescription());
		}
		TextView deliveryText = (TextView) rootView
				.findViewById(R.id.product_detail_delivery_text);
		if (product.getDeliveryInfo() != null) {
			// Each "\n" in the text is replaced with the platform line separator.
			deliveryText.setText(product.getDeliveryInfo().replace("\n",
					System.getProperty("line.separator")));

		}
		TextView returnsText = (TextView) rootView
				.findViewById(R.id.product_detail_returns_text);
		if (product.getReturnsInfo() != null) {
			returnsText.setText(product.getReturnsInfo().replace("\n",
					System.getProperty("line.separator")));

		}

		TextView reviewsHeaderText = (TextView) rootView
				.findViewById(R.id.product_detail_reviews_header_text);
		// Below API 19 the header text gets 13 px top and bottom and 10 px right padding.
		if (sdkVersion < 19)
			reviewsHeaderText.setPadding(0, 13, 10, 13);
		RatingBar reviewRatingBar = (RatingBar) rootView
				.findViewById(R.id.product_detail_reviews_rating_bar);

		if (product.hasRating()) {
			hasReviews = true;
			reviewRatingBar.setRating(product.getRoundedRating());
			reviewsHeader.setVisibility(View.VISIBLE);
		}
		// onResume may have hidden the header before the product arrived.
		if (hasReviews == false) {
			reviewsHeader.setVisibility(View.GONE);
			ratingBar.setVisibility(View.INVISIBLE);
			reviewCountView.setVisibility(View.INVISIBLE);
			readReviewView.setVisibility(View.INVISIBLE);
		}

        // Only the last category's name is tracked, and a null name sends an empty string; an
        // empty array makes index -1 throw JSONException, which is caught, so nothing is tracked.
        JSONArray categories = product.getCategories();

        if(categories!=null) {
            try {
                JSONObject lastCategory = categories.getJSONObject(categories.length() - 1);
                String category = !lastCategory.isNull("name") ? lastCategory.getString("name") : "";
                AnalyticsTracker.getInstance().encodeParams(product.getSku(),product.getName(),category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		// Reset scroller to top
		if (scrollView != null) {
			// Runs last so the newly filled content is shown from the top.
			scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * Reloads product using id specified.
	 */
	final void reloadProduct(String sku) {
		// Unlike onCreateView, this shows no loader and leaves initialSku unchanged; the reply
		// still goes through onItemResult.
		this.sku = sku;
		ProductSearch.getInstance().loadProductDetail(this, this.sku);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = false;
		switch (item.getItemId()) {

		// Adds the product to the wish list once; a repeat shows the "existing" toast, and before
		// the product loads nothing happens but the item still counts as handled.
		case R.id.menu_wishlist:
			if (product != null) {
				// Thumbnail at medium size on high density screens and small size otherwise.
				ImageUrls urls = new ImageUrls(product.getThumbnailImage());
				String imageUrl = null;
				if (highDensity) {
                    imageUrl = urls.getMediumUrl();
                } else {
                    imageUrl = urls.getSmallUrl();
                }
				WishListItem wishListItem = new WishListItem(product.getSku(),
						product.getName(), imageUrl);

				if (WishList.getInstance().contains(wishListItem)) {
					Toast toast = Toast.makeText(this.getActivity(), this
							.getResources().getText(
									R.string.product_detail_wish_list_existing),
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					WishList.getInstance().add(wishListItem);
					Toast toast = Toast.makeText(this.getActivity(), this
							.getResources()
							.getText(
									R.string.product_detail_wish_list_saved),
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is the prompt whenever there are several sizes.
		if (position != 0) {
			if (parent == sizeSpinner) {
				String value = parent.getSelectedItem().toString();
				// Get the product sku associated with the size option
				sku = findSkuForSize(value);
				selectedOption = value;
			}

			// Any non-prompt choice enables the basket button with its enabled colours.
			basketButton.setEnabled(true);
			// Transparent removes the highlight set in populateProduct.
			sizeSpinner.setBackgroundColor(Color.TRANSPARENT);
			basketButton
					.setBackgroundColor(this
							.getResources()
							.getColor(
									R.color.product_detail_basket_button_enabled_background_colour));
			basketButton
					.setTextColor(this.getResources().getColor(
							R.color.product_detail_basket_button_enabled_text_colour));
		} else {

            // A single-size list has no prompt, so position 0 is that size: its SKU is looked up
            // and the button enabled, while selectedOption and the spinner colour stay unchanged.
            if(parent.getAdapter().getCount()==1){
                sku = findSkuForSize(parent.getSelectedItem().toString());
                basketButton.setEnabled(true);
                basketButton.setBackgroundColor(getResources()
                        .getColor(R.color.product_detail_basket_button_enabled_background_colour));
                basketButton.setTextColor(getResources().getColor(R.color.product_detail_basket_button_enabled_text_colour));
                return;
            }
			// Prompt chosen: the button is disabled and gets its default colours.
			basketButton.setEnabled(false);
			basketButton.setBackgroundColor(this.getResources().getColor(
					R.color.product_detail_basket_button_background_colour));
			basketButton.setTextColor(this.getResources().getColor(
					R.color.product_detail_basket_button_text_colour));
		}
	}

	/**
	 * Finds the SKU value for a specific size
	 * 
	 * @param size
	 *            - String value for size e.g. 8 Months
	 * @return String value for sku
	 */
	private String findSkuForSize(String size) {
		// Requires a loaded product with non-null sorted options. Names match case-insensitively
		// and the first match's product SKU is returned; options with bad JSON are skipped and
		// null means no match.
		JSONArray sizeOptions = product.getSortedOptions();

		for (int i = 0; i < sizeOptions.length(); i++) {
			JSONObject option;
			try {
				option = sizeOptions.getJSONObject(i);
				String optionName = option.getString("name");
				if (optionName.equalsIgnoreCase(size)) {
					JSONObject skuObject = option.getJSONObject("product");
					return skuObject.getString("SKU");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onProductAdded(boolean success, RequestInfo reqInfo, JSONObject jsonObject) {
		if (isAdded()) {
			// On success the dialog is shown, the loader hidden, the device vibrated and the
			// basket count, total and indicator refreshed.
			if (success) {
				showBasketDialog();
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().vibrate(500L);

				MainActivity.getInstance().updateBasketCount(Basket.getInstance().getTotalCount());
				MainActivity.getInstance().updateBasketTotal(Basket.getInstance().getFormattedBalanceToPay());

				MainActivity.getInstance().setBasketIndicatorVisible(true);

				// The basket is saved locally only after a successful add.
				CartPersistence.getInstance().save(getActivity());

			} else {
				MainActivity.getInstance().hideLoader();

				// 409 shows the out-of-stock alert; any other code shows the server message.
				switch (reqInfo.getCode()) {
					case 409:
						MainActivity.getInstance().showResourceAlert(
								R.string.dialog_out_of_stock_title, R.string.dialog_out_of_stock_message);
						break;
					default:
						MainActivity.getInstance().showAlert("PVDC1",reqInfo.getMessage());
						break;
				}
			}
		}
	}


	@Override
	public void onBasketLoaded(boolean success, RequestInfo reqInfo, JSONObject jsonObject) {
		// This fragment is the callback for the basket reload started in onQuantityUpdated, so a
		// successful update ends here with the loader hidden and counts refreshed.
		if (isAdded()) {

			if (success) {
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().vibrate(500L);
				MainActivity.getInstance().updateBasketCount(Basket.getInstance().getTotalCount());
				MainActivity.getInstance().updateBasketTotal(Basket.getInstance().getFormattedBalanceToPay());
				MainActivity.getInstance().setBasketIndicatorVisible(true);
			} else {
				MainActivity.getInstance().hideLoader();
				MainActivity.getInstance().showAlert("Error", reqInfo.getMessage());

			}
		}
	}

	@Override
	public void onCustomerSet(boolean success, RequestInfo reqInfo, JSONObject jsonObject) {
		if (isAdded()) {

		}
	}


	@Override
	public void onBillingAddressSet(boolean success, RequestInfo reqInfo,JSONObject jsonObject) {
		if (isAdded()) {

		}
	}

	@Override
	public void onDeliveryMethodUpdated(boolean success, RequestInfo reqInfo,	JSONObject jsonObject) {
		if (isAdded()) {

		}
	}

	@Override
	public void onStoreDeliverySet(boolean success, RequestInfo reqInfo, JSONObject jsonObject) {
		if (isAdded()) {

		}
	}

	/**
	 * On success the loader is not hidden here; the basket reload continues with this fragment as
	 * callback. Failures other than 409 only hide the loader.
	 */
	@Override
	public void onQuantityUpdated(boolean success, RequestInfo reqInfo, JSONObject jsonObject) {
		if (isAdded()) {
			if (success) {
				showBasketDialog();
				Basket basket = Basket.getInstance();
				basket.loadBasket(basket.getBasketId(), this);

			} else {
				MainActivity.getInstance().hideLoader();

				switch (reqInfo.getCode()) {
					case 409:
						MainActivity.getInstance().showResourceAlert(
								R.string.dialog_out_of_stock_title, R.string.dialog_out_of_stock_message);
						break;
				}
			}
		}
	}

	@Override
	public void onStoresLookedUp(boolean success, RequestInfo reqInfo, JSONObject jsonObject) {
		if (isAdded()) {

		}
	}


	@Override
	public void onPromoCodeApplied(boolean success, RequestInfo reqInfo, JSONObject jsonObject) {
		if (isAdded()) {

		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The count is refreshed only once a basket id exists; no menu items are inflated here.
        if(Basket.getInstance().getBasketId()!=null) {
            MainActivity.getInstance().updateBasketCount(Basket.getInstance().getTotalCount());
        }
	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset,
			final int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Update the height of the viewpager so that it wraps content

	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The pager keeps its current width and takes the stored height for the selected page.
	    layoutParams.width = galleryPager.getWidth();
	    layoutParams.height = pageHeights[position];

	    galleryPager.setLayoutParams(layoutParams);

	    // Posted so the scroll runs after the new layout params have been applied.
	    scrollView.post(new ScrollToGalleryRunnable(ProductDetailFragment.this));
	}

}
