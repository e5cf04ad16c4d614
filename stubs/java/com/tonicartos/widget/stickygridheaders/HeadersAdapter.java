/*
 * Part of the stand-in for the StickyGridHeaders library: lays a
 * StickyGridHeadersSimpleAdapter's items out as grid cells. Each group starts on a new row with
 * its header cell followed by blank cells to the row's end; the last row of a group is filled up
 * with blank cells.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

final class HeadersAdapter extends BaseAdapter {

    static final int ITEM = 0;
    static final int HEADER = 1;
    static final int BLANK = 2;

    private final StickyGridHeadersGridView grid;
    private final StickyGridHeadersSimpleAdapter adapter;
    private int columns;
    /** Per cell: its kind and the adapter position it stands for (-1 for a blank cell). */
    private final List<int[]> cells = new ArrayList<int[]>();

    HeadersAdapter(StickyGridHeadersGridView grid, StickyGridHeadersSimpleAdapter adapter, int columns) {
        this.grid = grid;
        this.adapter = adapter;
        this.columns = columns;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildCells();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildCells();
                notifyDataSetInvalidated();
            }
        });
        buildCells();
    }

    int getColumns() {
        return columns;
    }

    void setColumns(int columns) {
        this.columns = columns;
        buildCells();
        notifyDataSetChanged();
    }

    private void buildCells() {
        cells.clear();
        int column = 0;
        for (int position = 0; position < adapter.getCount(); position++) {
            if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                while (column != 0) {
                    cells.add(new int[] {BLANK, -1});
                    column = (column + 1) % columns;
                }
                cells.add(new int[] {HEADER, position});
                for (int i = 1; i < columns; i++) {
                    cells.add(new int[] {BLANK, -1});
                }
            }
            cells.add(new int[] {ITEM, position});
            column = (column + 1) % columns;
        }
    }

    int kindAt(int cell) {
        return cells.get(cell)[0];
    }

    int itemPositionAt(int cell) {
        return cells.get(cell)[1];
    }

    /** The cell showing the adapter's item at position. */
    int gridPositionOf(int position) {
        for (int cell = 0; cell < cells.size(); cell++) {
            if (cells.get(cell)[0] == ITEM && cells.get(cell)[1] == position) {
                return cell;
            }
        }
        return position;
    }

    static View headerViewOf(View cell) {
        return ((ViewGroup) cell).getChildAt(0);
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int cell) {
        return kindAt(cell) == ITEM ? adapter.getItem(itemPositionAt(cell)) : null;
    }

    @Override
    public long getItemId(int cell) {
        switch (kindAt(cell)) {
            case ITEM:
                return adapter.getItemId(itemPositionAt(cell));
            case HEADER:
                return adapter.getHeaderId(itemPositionAt(cell));
            default:
                return -1;
        }
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int cell) {
        switch (kindAt(cell)) {
            case ITEM:
                return adapter.isEnabled(itemPositionAt(cell));
            case HEADER:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int cell) {
        switch (kindAt(cell)) {
            case ITEM:
                return adapter.getItemViewType(itemPositionAt(cell));
            case HEADER:
                return adapter.getViewTypeCount();
            default:
                return adapter.getViewTypeCount() + 1;
        }
    }

    @Override
    public View getView(int cell, View convertView, ViewGroup parent) {
        switch (kindAt(cell)) {
            case ITEM:
                return adapter.getView(itemPositionAt(cell), convertView, parent);
            case HEADER:
                HeaderCell headerCell = convertView instanceof HeaderCell
                        ? (HeaderCell) convertView : new HeaderCell(parent.getContext(), grid);
                View oldHeader = headerCell.getChildAt(0);
                View header = adapter.getHeaderView(itemPositionAt(cell), oldHeader, headerCell);
                if (header != oldHeader) {
                    headerCell.removeAllViews();
                    headerCell.addView(header);
                }
                return headerCell;
            default:
                return convertView != null ? convertView : new View(parent.getContext());
        }
    }

    /** Holds a header view and lays it out as wide as the grid's content. */
    private static final class HeaderCell extends FrameLayout {
        private final StickyGridHeadersGridView grid;

        HeaderCell(Context context, StickyGridHeadersGridView grid) {
            super(context);
            this.grid = grid;
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int gridWidth = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            int width = Math.max(gridWidth, MeasureSpec.getSize(widthMeasureSpec));
            int height = 0;
            View header = getChildAt(0);
            if (header != null) {
                header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, header.getLayoutParams().height));
                height = header.getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View header = getChildAt(0);
            if (header != null) {
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }
}
