/*
 * Sets the offsets for each RecyclerView item so that every gap between neighbours equals the
 * configured spacing and the outer edges get the full spacing. Each call reads the span count and
 * orientation from the layout manager, finds the item's index across the scroll axis, and splits
 * the cross-axis spacing between that item's two sides.
 */
package app.audio;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int horizontalSpacing;
    public int spanCount;
    public final int verticalSpacing;

    public GridSpacingItemDecoration(int verticalSpacing, int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        RecyclerView.LayoutManager lm;
        boolean isVertical = true;
        int orientation;

        lm = parent.getLayoutManager();

        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glManager = (GridLayoutManager) lm;
            // spanCount is a field overwritten on every call. With a layout manager that is
            // neither grid nor linear, the value stored last (initially 1) stays in use.
            this.spanCount = glManager.getSpanCount();
            orientation = glManager.getOrientation();
        } else if (lm instanceof LinearLayoutManager) {
            this.spanCount = 1;
            orientation = ((LinearLayoutManager) lm).getOrientation();
        } else {
            // default for other LayoutManagers
            orientation = LinearLayoutManager.VERTICAL;
        }

        // child's index
        int childIndex = parent.getChildAdapterPosition(view);
        // This is the index across the scroll axis. With 3 spans, positions 0 to 5 map to 0, 1, 2,
        // 0, 1, 2.
        int positionInRow = childIndex % spanCount;

        // This branch handles horizontal scrolling and spreads spacing over top and bottom.
        if (orientation != LinearLayoutManager.VERTICAL) {
            // This mirrors the vertical case on the top and bottom sides. Only the first column
            // gets left spacing, and every item gets right spacing.
            outRect.top = verticalSpacing - positionInRow * verticalSpacing / spanCount;
            outRect.bottom = (positionInRow + 1) * verticalSpacing / spanCount;
            outRect.right = horizontalSpacing;
            if (childIndex < spanCount) {
                outRect.left = horizontalSpacing;
            }
            isVertical = false;
        }

        if (isVertical) {
            // Example with horizontalSpacing 12 and 3 spans: left is 12, 8, 4 and right is 4, 8,
            // 12. Each inner gap is 4+8 or 8+4 = 12, and both outer edges get 12.
            outRect.left = horizontalSpacing - positionInRow * horizontalSpacing / spanCount;
            outRect.right = (positionInRow + 1) * horizontalSpacing / spanCount;
            outRect.bottom = verticalSpacing;
            // Only the first row gets top spacing and every item gets bottom spacing, so rows stay
            // one verticalSpacing apart without the gap doubling.
            if (childIndex < spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
