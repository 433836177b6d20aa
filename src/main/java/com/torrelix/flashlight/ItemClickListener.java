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
    public void onItemClick ( final AdapterView<?> arg0, final View arg1, final int which, final long arg3 ) {
        // Selects the tapped row, then redraws the list so the highlight moves to it.
        activity.selectSpainFilter ( which );
        activity.filterAdapter.notifyDataSetChanged();
    }
}
