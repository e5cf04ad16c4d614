/*
 * Stand-in for Google Maps' MapFragment, a framework Fragment usable as a layout <fragment>.
 * Its view is a blank area (nothing is drawn); a tap on it is handed to the GoogleMap as a map
 * click. getMap() gives the fragment's GoogleMap.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), map);
    }

    /** The blank map area: turns a tap into a map click. */
    private static final class MapView extends View {
        private final GoogleMap map;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setClickable(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                map.onTap(event.getX(), event.getY(), getWidth(), getHeight(),
                        getResources().getDisplayMetrics().density);
            }
            return super.onTouchEvent(event);
        }
    }
}
