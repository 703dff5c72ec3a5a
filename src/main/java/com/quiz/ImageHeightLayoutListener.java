/*
 * Sizes the product tab pager to fit a tab's text once its layout is known. It multiplies text1's
 * line count by its line height and adds 80. It records that height per tab index in the owner's
 * pageHeights, and applies it to the pager only for the first tab while the pager shows item 0. It
 * then removes itself, so each instance acts on one layout pass.
 */
package com.quiz;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.quiz.util.font.TextViewFont;

class ImageHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    // Adjust size of the tab pager on the detail screen
    final ProductTabFragment owner;
    final View rootView;
    /**
     * Tab position, used as the index into pageHeights.
     */
    final int index;

    ImageHeightLayoutListener(ProductTabFragment owner, View rootView, int index) {
        this.owner = owner;
        this.rootView = rootView;
        this.index = index;
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextViewFont text = (TextViewFont)rootView.findViewById(android.R.id.text1);
        int lines = text.getLineCount();
        int textHeight = text.getLineHeight() * lines;
        lp.width = owner.owner.galleryPager.getWidth();
        // For example, 3 lines at a line height of 40 give 120, and a pager height of 200.
        lp.height = textHeight + 80;
        if (index == 0 && owner.owner.galleryPager.getCurrentItem() == 0) {
            owner.owner.galleryPager.setLayoutParams(lp);
        }
        // Only the first height recorded for a tab is kept; a nonzero entry is left alone.
        if (owner.owner.pageHeights[index] == 0) {
            owner.owner.pageHeights[index] = textHeight + 80;
        }
        // removeOnGlobalLayoutListener exists only from API 16, so older versions use the earlier
        // method name.
        if (owner.owner.sdkVersion < 16) {
            owner.owner.galleryPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            owner.owner.galleryPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
