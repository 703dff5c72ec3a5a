/*
 * Draws a page indicator sized from the pager adapter's count and redrawn when the pager reports a
 * selection. Screen density is read once in the constructor to turn dp into pixels for the radius,
 * the gap and the stroke. The view registers itself on the pager and relays all three page
 * callbacks to one optional outside listener. Only a selection updates currentPage; scrolling
 * between pages does not.
 */
package com.quiz.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager, centred in the view: the current page's is
 * filled, the others are rings. setViewPager makes it follow the pager, and the pager's page
 * events are passed on to the listener given to setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ImagePageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Index of the filled circle; it changes on selection, not while a swipe is in progress.
	 */
	private int currentPage = 0;

	private final float radius;
	private final float gap;
	private final Paint currentPaint;
	private final Paint otherPaint;
	private final Paint ringPaint;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * Circles are 8dp across with 8dp between them: dark grey, the others' insides half-clear
	 * white, so they show on light and dark pictures alike.
	 */
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// A 4dp radius gives the 8dp diameter. At density 2 that is an 8px radius and a 16px gap.
		radius = 4 * density;
		gap = 8 * density;

		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setStyle(Paint.Style.FILL);
		currentPaint.setColor(0xFF444444);

		otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		otherPaint.setStyle(Paint.Style.FILL);
		otherPaint.setColor(0x80FFFFFF);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		// The ring is 1dp wide and drawn centred on the radius, so it extends half a dp beyond the
		// fill.
		ringPaint.setStrokeWidth(density);
		ringPaint.setColor(0xFF444444);
	}

	/**
	 * The pager should have its adapter already; the circles are counted from it.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Added alongside any other listeners the pager already has, rather than replacing them.
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		// The width depends on the page count, hence requestLayout; invalidate redraws the filled
		// circle.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Only one listener is held; a second call replaces the first.
		this.listener = listener;
	}

	private int getPageCount() {
		// No pager or no adapter counts as zero pages, so nothing is drawn and only the padding is
		// measured.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		int width = getPaddingLeft() + getPaddingRight()
				+ (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap);
		int height = getPaddingTop() + getPaddingBottom()
				+ (int) Math.ceil(2 * radius + ringPaint.getStrokeWidth());
		// resolveSize keeps to any exact or at-most limit from the parent.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		// Returning here also keeps rowWidth from ever using count - 1 = -1.
		if (count == 0) {
			return;
		}

		float rowWidth = count * 2 * radius + (count - 1) * gap;
		// Centres the row in the padded area. If the view is narrower than the row, left falls
		// before the padding and the circles overflow on both sides.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
		float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		for (int i = 0; i < count; i++) {
			// Centres are one diameter plus one gap apart; with radius 8 and gap 16 they fall at
			// left + 8, left + 32 and left + 56.
			float centreX = left + radius + i * (2 * radius + gap);
			canvas.drawCircle(centreX, centreY, radius, i == currentPage ? currentPaint : otherPaint);
			// The ring is drawn over every fill, the current one included.
			canvas.drawCircle(centreX, centreY, radius, ringPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before invalidate, so the redraw fills the newly selected page.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
