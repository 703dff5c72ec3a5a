/*
 * Page-selection callback that the image viewer registers on its gallery adapter; selecting a page
 * does nothing.
 */
package com.quiz;

import com.quiz.util.pagerzoom.gallerywidget.ImagePageCallback;

class ImagePageListener implements ImagePageCallback {

    final ImageViewerFragment owner;

    ImagePageListener(ImageViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int index) {

    }
}
