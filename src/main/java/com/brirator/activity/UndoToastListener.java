/*
 * Undoes a tile swipe from the undo toast. It logs the undo, restores the swiped tile from the
 * bundle, reinserts it at its old position in the shared adapter and writes it back to the
 * database.
 */
package com.brirator.activity;

import android.os.Bundle;
import android.os.Parcelable;

import com.brirator.views.ParcelableCallback;

class UndoToastListener implements ParcelableCallback {
    final Home home;

    UndoToastListener(Home home) {
        this.home = home;
    }

    @Override
    public void onParcelable(Parcelable parcelable) {
        // Tracked before the field is replaced, so the logged tile is the stored swiped one, not
        // the one read from the bundle.
        home.trackSwipe(Home.swipedTile, "Home: Undo from toast");
        Bundle bundle = (Bundle) parcelable;
        Home.swipedTile = bundle.getParcelable("lastObject");
        Home.tileAdapter.insertTile(Home.swipedPosition, Home.swipedTile);
        home.updateTileInDb(Home.swipedTile, true);
    }
}
