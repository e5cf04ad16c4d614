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
        tiles.addAll(HomeTileLoader.getEventTiles(home, phaseDurationHr));

        Collections.sort(tiles, new TilePriorityComparator(this));
        return 0;
    }

    protected void showTiles(Integer result) {
        super.onPostExecute(result);
        home.tileList.setVisibility(View.VISIBLE);
        home.progressView.setVisibility(View.GONE);

        Home.tileAdapter.clearTiles();
        Home.tileAdapter.addTiles(tiles);

        if (home.restoreSelection) {
            int position = 0;
            for (TileDataObject tile : tiles) {
                if (tile.get_id() == home.savedTileId && tile.getDbType() == home.savedTileType)
                    break;
                position++;
            }
            home.tileList.setSelection(position);
        }

        // Restores the Saved list state.
        if (home.savedListState != null)
            home.tileList.onRestoreInstanceState(home.savedListState);

        if (tiles.size() <= 0) {
            home.analytics.trackEvent(home, "Home: Empty state");
        }
    }
}
