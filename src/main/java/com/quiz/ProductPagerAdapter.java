/*
 * Supplies the four tabs of the product detail pager: Description, Reviews, Delivery and Returns.
 * For each position it creates a new ProductTabFragment, with the position and the owner's initial
 * SKU as arguments.
 */
package com.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ProductPagerAdapter extends FragmentStatePagerAdapter {

    final ProductDetailFragment owner;

    public ProductPagerAdapter(ProductDetailFragment owner) {
        super(owner.getChildFragmentManager());
        this.owner = owner;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new ProductTabFragment(owner);
        Bundle bundle = new Bundle();
        // The position tells each tab fragment which content to fill, and the reviews tab asks
        // for the reviews of the sku.
        bundle.putInt("position", position);
        bundle.putString("sku", owner.initialSku);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getPageTitle; any position outside 0 to 3 gets an empty title.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tabText = "";
        switch (position) {
            case 0: tabText = "Description"; break;
            case 1: tabText = "Reviews"; break;
            case 2: tabText = "Delivery"; break;
            case 3: tabText = "Returns"; break;
        }
        return tabText;
    }
}
