/*
 * Handles taps on a delivery option row. It copies the tapped option into the fragment's
 * selectedOption and moves the adapter's single selection to it, then redraws the list.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

import com.quiz.model.DeliveryOption;

class DeliveryOptionClickListener implements AdapterView.OnItemClickListener {
    final DeliveryOptionsFragment outer;
    DeliveryOptionClickListener(DeliveryOptionsFragment fragment) {
        super();

        outer = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        outer.selectedOption = (DeliveryOption) outer.listView.getAdapter().getItem(position);
        
        if (!outer.selectedOption.equals(outer.adapter.selected)) {
        	outer.selectedOption.setSelected(true);
        	if (outer.adapter.selected != null) {
        		outer.adapter.selected.setSelected(false);
        	}
        	outer.adapter.selected = outer.selectedOption;
	        outer.adapter.notifyDataSetChanged();
        } else {
        	if (outer.selectedOption.isSelected()) {
        		outer.selectedOption.setSelected(false);
        	} else {
        		outer.selectedOption.setSelected(true);
        	}
        	outer.adapter.notifyDataSetChanged();
        }
    }
}
