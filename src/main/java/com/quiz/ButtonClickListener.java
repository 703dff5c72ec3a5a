/*
 * Closes the tutorial when its button is pressed, by popping the newest entry off the host
 * activity's fragment back stack.
 */
package com.quiz;

import android.view.View;

class ButtonClickListener implements android.view.View.OnClickListener {

		final TutorialFragment tutorial;
		
		ButtonClickListener(TutorialFragment frag) {
			tutorial = frag;
		}
		
		@Override
		   public void onClick(View v) {
	
			if (v.equals(tutorial.button)) {
				tutorial.getActivity().getSupportFragmentManager().popBackStack();
			}
			
		}
	
}
