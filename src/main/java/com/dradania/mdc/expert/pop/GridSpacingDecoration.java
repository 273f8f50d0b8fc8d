/*
 * Adds fixed spacing around the items of a RecyclerView grid with spanCount columns. It splits
 * each gap between neighbouring cells so every gap comes out equal.
 */
package com.dradania.mdc.expert.pop;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{

    private int spacing;
    private int spanCount;
    private boolean vertical;

    public GridSpacingDecoration(int spanCount, int spacing, boolean vertical) {
        super();
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if(vertical){
            // Example with spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column
            // 1 gets 20 and 20, column 2 gets 10 and 30. Each inner gap is 30, and so is each
            // outer edge.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {//第一行
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
        else{
            // Here the outer edges get no spacing: column 0 has left 0 and the last column has
            // right 0. Only rows after the first get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
