/*
 * Shows the fragment's currentPage on the pager and then advances it, first resetting it to zero
 * once it reaches pageCount.
 */
package com.quiz;

class AutoScrollStep implements Runnable {
	final AutoScrollTask task;
	
	AutoScrollStep(AutoScrollTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if (task.homePage.currentPage == task.pageCount) {
			task.homePage.currentPage = 0;
		}
		task.pager.setCurrentItem(task.homePage.currentPage);
		task.homePage.currentPage++;
	}
};
