/*
 * Stand-in for the StickyGridHeaders library's StickyGridHeadersGridView: a GridView showing a
 * StickyGridHeadersSimpleAdapter's items in groups, each group under its header, which takes a
 * row of its own across the grid (headers scroll with the grid; they do not stick). Item click and
 * long-click listeners get the adapter's own item positions; header taps go to the header
 * listeners with the header id.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class StickyGridHeadersGridView extends GridView {

    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View view, long id);
    }

    public interface OnHeaderLongClickListener {
        boolean onHeaderLongClick(AdapterView<?> parent, View view, long id);
    }

    private HeadersAdapter headersAdapter;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnHeaderClickListener headerClickListener;
    private OnHeaderLongClickListener headerLongClickListener;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A header is as wide as the grid and draws over the blank cells that follow it.
        setClipChildren(false);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int kind = headersAdapter.kindAt(position);
                int itemPosition = headersAdapter.itemPositionAt(position);
                if (kind == HeadersAdapter.HEADER) {
                    if (headerClickListener != null) {
                        headerClickListener.onHeaderClick(parent, HeadersAdapter.headerViewOf(view), id);
                    }
                } else if (kind == HeadersAdapter.ITEM && itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int kind = headersAdapter.kindAt(position);
                int itemPosition = headersAdapter.itemPositionAt(position);
                if (kind == HeadersAdapter.HEADER) {
                    return headerLongClickListener != null
                            && headerLongClickListener.onHeaderLongClick(parent, HeadersAdapter.headerViewOf(view), id);
                }
                return kind == HeadersAdapter.ITEM && itemLongClickListener != null
                        && itemLongClickListener.onItemLongClick(parent, view, itemPosition, id);
            }
        });
    }

    /** The adapter must be a StickyGridHeadersSimpleAdapter. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        int columns = getNumColumns() > 0 ? getNumColumns() : 1;
        headersAdapter = new HeadersAdapter(this, (StickyGridHeadersSimpleAdapter) adapter, columns);
        super.setAdapter(headersAdapter);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    public void setOnHeaderLongClickListener(OnHeaderLongClickListener listener) {
        headerLongClickListener = listener;
    }

    /** Scrolls to the adapter's item at position. */
    @Override
    public void setSelection(int position) {
        super.setSelection(headersAdapter == null ? position : headersAdapter.gridPositionOf(position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only once the grid is measured; the header rows follow it.
        if (headersAdapter != null && getNumColumns() > 0 && getNumColumns() != headersAdapter.getColumns()) {
            headersAdapter.setColumns(getNumColumns());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
