/*
 * Supplies the rows of the filter list: the row count and each row's name come from the night
 * vision activity, and the icon comes from a resource array by position. The row matching the
 * active filter gets a highlighted background and blue text, found through selectedPosition, which
 * only reports a row when the filter type is 2. An item and its id are both just the position.
 */
package com.torrelix.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
*
* Adapter for the filter list
*/
class ModeListAdapter extends BaseAdapter
{
    final NightVisionActivity activity;
    private LayoutInflater    inflater = null;
    private Activity          parentActivity;

    public ModeListAdapter ( NightVisionActivity activity, final Activity parentActivity ) {
        super();
        this.activity = activity;

        this.parentActivity = parentActivity;
        // The inflater is fetched once here and reused for every new row.
        inflater = ( LayoutInflater ) this.parentActivity.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount () {
        return activity.getFilterCount();
    }

    @Override
    public Object getItem ( final int position ) {
        return position;
    }

    @Override
    public long getItemId ( final int position ) {
        return position;
    }

    /**
     * Get the filter index that is currently active
     * 
     * @return -1 if there is none
     */
    private int selectedPosition () {
        int result = -1;
        // Only filter type 2 has a selected row; the activity's filter index is mapped to a list
        // position, so -1 highlights no row.
        if ( activity.getFilterType() == 2 ) {
            result = activity.indexOfColorCode ( activity.getFilterIndex() );
        }
        return result;
    }

    @Override
    public View getView ( final int position, View convertView, final ViewGroup parent ) {
        if ( convertView == null ) {
            // Only new rows are inflated; a recycled view keeps its old look, so background and
            // text color are set on every call.
            convertView = inflater.inflate ( R.layout.preset_list_item, null );
        }

        if ( position == selectedPosition() ) {
            convertView.setBackgroundResource ( R.drawable.texture_bln );
        } else {
            convertView.setBackgroundResource ( R.drawable.texture_b );
        }

        TextView filter = ( TextView ) convertView.findViewById ( R.id.filter );
        String name = activity.getFilterNameAt ( position );
        if ( name != null ) {
            filter.setText ( name );
        } else {
            filter.setText ( "Nameless" );
        }

        if ( position == selectedPosition() ) {
            filter.setTextColor ( Color.rgb ( 37, 178, 230 ) );
        } else {
            filter.setTextColor ( Color.WHITE );
        }

        ImageView thumbImage = ( ImageView ) convertView.findViewById ( R.id.thumb_image );

        // set the icon image
        TypedArray icons = activity.getResources().obtainTypedArray ( R.array.res_array );

        // Falls back to the default logo when the resource array has no entry at this position.
        thumbImage.setImageResource ( icons.getResourceId ( position,
                                                            R.drawable.logo_icon_256x256 ) );
        // Releases the typed array, which is obtained anew for each row.
        icons.recycle();

        return convertView;
    }
}
