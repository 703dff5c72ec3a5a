/*
 * Smoothly scrolls the fragment's scroll view to the top offset of the toggle listener's header
 * view, at horizontal position zero.
 */
package com.quiz;

class ScrollToViewRunnable implements Runnable {

    final ReturnsToggleListener owner;

    ScrollToViewRunnable(ReturnsToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.scrollView.smoothScrollTo(0, owner.header.getTop());
    }
}
