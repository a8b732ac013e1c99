/*
 * Binds a list of Earthquake objects to list rows: getView reuses or inflates a main_row view,
 * fills its four text views and colors the magnitude by size. The adapter keeps the list reference
 * it was given, and getCount and getItem read that list on every call. Positions double as item
 * ids.
 */
package com.torsalia.earthquake;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class EarthquakeAdapter extends BaseAdapter {
    private Context context;
    private List<Earthquake> earthquakes;
    /**
     * These four fields hold the views of the row bound most recently; each getView call
     * overwrites all of them.
     */
    public TextView depthView;
    public TextView magnitudeView;
    public TextView placeView;
    public TextView timeView;

    public EarthquakeAdapter(Context context, List<Earthquake> earthquakes) {
        this.context = context;
        this.earthquakes = earthquakes;
    }

    @Override
    public int getCount() {
        return this.earthquakes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.earthquakes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        View view;
        try {
            Earthquake earthquake = this.earthquakes.get(position);
            // A recycled row already has these children, so only a fresh row is inflated. Every
            // value below, the color included, must be set again, because a recycled row still
            // shows its previous quake.
            if (convertView == null) {
                inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.main_row, null);
            } else {
                view = convertView;
            }
            this.magnitudeView = (TextView) view.findViewById(R.id.tvMagnitude);
            this.placeView = (TextView) view.findViewById(R.id.tvPlace);
            this.timeView = (TextView) view.findViewById(R.id.tvTime);
            this.depthView = (TextView) view.findViewById(R.id.tvDepth);
            // Magnitude 5.2 turns red, 4.0 to 4.9 yellow, and 3.9 or lower green.
            if (Double.valueOf(earthquake.getMagnitude()) >= 5.0D) {
                this.magnitudeView.setTextColor(Color.RED);
            } else if (Double.valueOf(earthquake.getMagnitude()) >= 4.0D && Double.valueOf(earthquake.getMagnitude()) < 5.0D) {
                this.magnitudeView.setTextColor(Color.YELLOW);
            } else {
                this.magnitudeView.setTextColor(Color.GREEN);
            }
            this.magnitudeView.setText("M " + earthquake.getMagnitude());
            this.placeView.setText(earthquake.getPlace());
            this.timeView.setText(earthquake.getTime());
            this.depthView.setText(earthquake.getDepth() + " Km deep");

        } catch (Exception e) {
            // An exception anywhere above, such as a position outside the list or a row lacking
            // one of the four ids, makes the method return null.
            view = null;
        }

        return view;
    }
}
