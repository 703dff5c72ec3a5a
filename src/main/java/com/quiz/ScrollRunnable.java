/*
 * Smoothly scrolls the detail screen's scroll view to the gallery pager's top offset, at
 * horizontal position zero.
 */
package com.quiz;

class ScrollRunnable implements Runnable {

    final ScrollOnClickListener owner;

    ScrollRunnable(ScrollOnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.scrollView.smoothScrollTo(0, owner.owner.galleryPager.getTop());
    }
}
