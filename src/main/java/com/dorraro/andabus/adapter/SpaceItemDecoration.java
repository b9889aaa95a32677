/*
 * Spaces the items of a single-line list along one axis. The first item gets the leading margin,
 * the last item gets the trailing margin, and each side facing a neighbour gets space. Two
 * neighbours are therefore separated by twice space. The cross axis gets the same fixed margins on
 * every item. Values are taken in dp and converted to pixels once, in the constructor.
 */
package com.dorraro.andabus.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * All five values are stored in pixels after conversion.
     */
    private int start, top, end, bottom, space;
    private int orientation = LinearLayoutManager.VERTICAL;

    public SpaceItemDecoration(int start, int top, int end, int bottom, int space, int orientation) {
        this.start = SizeUtils.dp2px(start);
        this.top = SizeUtils.dp2px(top);
        this.end = SizeUtils.dp2px(end);
        this.bottom = SizeUtils.dp2px(bottom);
        this.space = SizeUtils.dp2px(space);
        this.orientation = orientation;
    }

    public SpaceItemDecoration(int start, int top, int end, int bottom, int space) {
        this(start, top, end, bottom, space, LinearLayoutManager.VERTICAL);
    }

    public SpaceItemDecoration(int startAndEnd, int bottomAndTop, int space) {
        this(startAndEnd, bottomAndTop, startAndEnd, bottomAndTop, space, LinearLayoutManager.VERTICAL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int index = parent.getChildAdapterPosition(view);
        int pivot = 0;
        // This local end is the last adapter index and hides the end-margin field, which is why
        // the margin is read below as this.end.
        int end = parent.getAdapter().getItemCount() - 1;
        // Only HORIZONTAL takes this path; any other orientation value is laid out vertically.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (index == pivot) {
                outRect.left = start;
                outRect.right = space;
            } else if (index == end) {
                outRect.left = space;
                outRect.right = this.end;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
            outRect.top = top;
            outRect.bottom = bottom;

        } else {

            // With a single item, index 0 matches pivot before it is tested as end, so its
            // trailing side gets space rather than the bottom margin.
            if (index == pivot) {
                outRect.top = top;
                outRect.bottom = space;
            } else if (index == end) {
                outRect.top = space;
                outRect.bottom = bottom;
            } else {
                outRect.top = space;
                outRect.bottom = space;
            }
            outRect.left = start;
            outRect.right = this.end;
        }
    }

}
