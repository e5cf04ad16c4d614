/*
 * Rebuilds the home screen's tile list. In the background it gathers reminder and event tiles for
 * the current phase duration and sorts them by priority. On the main thread it swaps them into the
 * shared adapter, scrolls to a widget's tile when opened from one, restores saved scroll state and
 * logs an empty-state event. The tiles field carries the sorted list between the two steps.
 */
package com.brirator.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.SignalsHelper;
import com.brirator.widget.HomeTileLoader;

import java.util.Collections;
import java.util.List;

class LoadTilesTask extends AsyncTask<Integer, Void, Integer> {
    final Home home;
    List<TileDataObject> tiles;

    LoadTilesTask(Home home) {
        this.home = home;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return loadTiles(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showTiles(result);
    }

    protected Integer loadTiles(Integer... params) {
        int phaseDurationHr = SignalsHelper.getPhaseDuration(home);

        tiles = HomeTileLoader.getReminderTiles(home, phaseDurationHr);
        // Event tiles are appended to the reminder list, so the list returned by getReminderTiles
        // must accept additions.
        tiles.addAll(HomeTileLoader.getEventTiles(home, phaseDurationHr));

        // Sorts by ascending priority; a tile with priority 2 is placed before one with 5.
        Collections.sort(tiles, new TilePriorityComparator(this));
        return 0;
    }

    protected void showTiles(Integer result) {
        super.onPostExecute(result);
        home.listView.setVisibility(View.VISIBLE);
        home.progressBar.setVisibility(View.GONE);

        Home.tileAdapter.clearTiles();
        Home.tileAdapter.addTiles(tiles);

        if (home.openedFromWidget) {
            int position = 0;
            // Finds the index of the tile whose id and db type match the widget. If none matches,
            // position ends at tiles.size(), for example 4 for four tiles.
            for (TileDataObject tile : tiles) {
                if (tile.get_id() == home.widgetId && tile.getDbType() == home.widgetDbType)
                    break;
                position++;
            }
            home.listView.setSelection(position);
        }

        // Restores the Saved list state.
        if (home.listState != null)
            home.listView.onRestoreInstanceState(home.listState);

        // Checked after the adapter is filled, so the empty state is logged each time a load
        // yields no tiles.
        if (tiles.size() <= 0) {
            home.tracker.logEvent(home, "Home: Empty state");
        }
    }
}
