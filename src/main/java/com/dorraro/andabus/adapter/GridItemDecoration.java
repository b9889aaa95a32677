/*
 * Lays out spacing for cells in a grid. Cells on an outer edge get that edge's margin, and sides
 * that face another cell get the inner spacing instead. All values arrive in dp and are converted
 * to pixels once, in the widest constructor, and the shorter constructors all forward to it. For
 * each cell, the column comes from the index modulo the span count, and the row from comparing the
 * index with the first and last row starts.
 */
package com.dorraro.andabus.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mRight;
    private int mTop;
    private int mLeft;
    private int mBottom;
    private int orientation = LinearLayoutManager.VERTICAL;
    private int mSpacingX;
    private int mSpacingY;

    public GridItemDecoration(float left, float top, float right, float bottom, float spacingX, float spacingY, int spanCount) {
        this.mLeft = SizeUtils.dp2px(left);
        this.mTop = SizeUtils.dp2px(top);
        this.mRight = SizeUtils.dp2px(right);
        this.mBottom = SizeUtils.dp2px(bottom);
        this.mSpacingX = SizeUtils.dp2px(spacingX);
        this.mSpacingY = SizeUtils.dp2px(spacingY);
        this.mSpanCount = spanCount;
    }

    public GridItemDecoration(float left, float top, float right, float bottom, float spacing, int spanCount) {
        this(left, top, right, bottom, spacing, spacing, spanCount);
    }

    public GridItemDecoration(float leftAndRight, float topAndBottom, float spacingX, float spacingY, int spanCount) {
        this(leftAndRight, topAndBottom, leftAndRight, topAndBottom, spacingX, spacingY, spanCount);
    }

    public GridItemDecoration(float leftAndRight, float topAndBottom, float spacing, int spanCount) {
        this(leftAndRight, topAndBottom, spacing, spacing, spanCount);
    }

    /**
     * Only spacing is given here, so the outer edges get a zero margin on every side.
     */
    public GridItemDecoration( float spacing, int spanCount) {
        this(0,0, spacing, spanCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int index = parent.getChildAdapterPosition(view);
        // The item total is read from the adapter on each call, so the last-row test follows the
        // current data.
        final int count = parent.getAdapter().getItemCount();

        int lineCount = mSpanCount;
        int lastLineIndex = mSpanCount - 1;

        // With span 3, index 4 gives 4 % 3 = 1, which is neither 0 nor lastLineIndex 2, so it gets
        // spacing on both sides. With span 1 every index matches this first branch, so the right
        // edge gets mSpacingX, never mRight.
        if (index % lineCount == 0) {
            //在第一列
            outRect.left = mLeft;
            outRect.right = mSpacingX;
        } else if (index % lineCount == lastLineIndex) {
            //在最后一列
            outRect.left = mSpacingX;
            outRect.right = mRight;
        } else {
            //中间列
            outRect.left = mSpacingX;
            outRect.right = mSpacingX;
        }

        // Last row starts at the last multiple of mSpanCount below count; with 10 items and 3
        // columns, only index 9 counts as last.
        if (index < mSpanCount) {
            //在第一行
            outRect.top = mTop;
            // When the item count is at most the span count, every index falls here, so the single
            // row's bottom gets mSpacingY rather than mBottom.
            outRect.bottom = mSpacingY;
        } else if (index >= (count - 1) / mSpanCount * mSpanCount) {
            //在最后一行
            outRect.top = mSpacingY;
            outRect.bottom = mBottom;
        } else {
            //中间行
            outRect.top = mSpacingY;
            outRect.bottom = mSpacingY;
        }
    }
}
