/*
 * List item handler that makes the tapped row the active color filter, then refreshes the filter
 * list.
 */
package com.torrelix.flashlight;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final NightVisionActivity  activity;

    ItemClickListener ( final NightVisionActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onItemClick ( final AdapterView<?> parent, final View view, final int position, final long id ) {
        activity.selectColorFilter ( position );
        // Redraws the rows so the adapter can move its highlight to the newly selected filter.
        activity.filterAdapter.notifyDataSetChanged();
    }
}
