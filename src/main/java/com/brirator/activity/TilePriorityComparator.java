/*
 * Orders tiles by ascending priority through a raw Comparator that casts both arguments to tile
 * objects.
 */
package com.brirator.activity;

import com.ralrarix.dataobject.TileDataObject;

import java.util.Comparator;

class TilePriorityComparator implements Comparator {
    final LoadTilesTask loadTask;

    TilePriorityComparator(LoadTilesTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByPriority((TileDataObject) o1, (TileDataObject) o2);
    }

    public int compareByPriority(TileDataObject tile1, TileDataObject tile2) {
        // For example, priorities 3 and 7 give -4, so the first tile sorts earlier.
        return tile1.getPriority() - tile2.getPriority();
    }
}
