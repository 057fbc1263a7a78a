package com.selbero.azimov.viewholders;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the cells of a grid, and around it if the edge is included
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = params.getSpanIndex();
        int span = params.getSpanSize();
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        boolean firstRow = position == RecyclerView.NO_POSITION || manager == null
                || manager.getSpanSizeLookup().getSpanGroupIndex(position, mSpanCount) == 0;
        if (mIncludeEdge) {
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + span) * mSpacing / mSpanCount;
            outRect.top = firstRow ? mSpacing : 0;
            outRect.bottom = mSpacing;
        } else {
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + span) * mSpacing / mSpanCount;
            outRect.top = firstRow ? 0 : mSpacing;
        }
    }
}
