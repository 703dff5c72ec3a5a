package com.quiz;

class AutoScrollStep implements Runnable {
	final AutoScrollTask task;
	
	AutoScrollStep(AutoScrollTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// Wraps to 0 at pageCount, so 3 pages show 0, 1, 2, 0 and so on.
		if (task.f.currentPage == task.pageCount) {
			task.f.currentPage = 0;
		}
		task.p.setCurrentItem(task.f.currentPage);
		task.f.currentPage++;
	}
};
