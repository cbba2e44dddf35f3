package com.zalviren.familytree.customviews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per page under a horizontal, paged RecyclerView, with the current page's dot
 * filled. Each item gets bottom space for the dots. The list must use a LinearLayoutManager.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    private final int indicatorHeight = (int) (DP * 16);
    private final float indicatorRadius = DP * 3;
    private final float indicatorItemPadding = DP * 8;
    private final int colorActive = Color.WHITE;
    private final int colorInactive = 0x66FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePagerIndicatorDecoration() {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // A single page needs no indicator.
        if (itemCount < 2) {
            return;
        }

        // The dots are centred horizontally, in the middle of the space reserved at the bottom.
        float totalWidth = indicatorRadius * 2 * itemCount + indicatorItemPadding * (itemCount - 1);
        float startX = (parent.getWidth() - totalWidth) / 2f + indicatorRadius;
        float y = parent.getHeight() - indicatorHeight / 2f;

        paint.setColor(colorInactive);
        float step = indicatorRadius * 2 + indicatorItemPadding;
        for (int i = 0; i < itemCount; i++) {
            c.drawCircle(startX + i * step, y, indicatorRadius, paint);
        }

        // The active page is the first visible one; while it is being swiped away the filled dot
        // moves towards the next one in step with the scroll.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }
        View activeChild = layoutManager.findViewByPosition(activePosition);
        float progress = 0f;
        if (activeChild != null && activeChild.getWidth() > 0) {
            progress = -activeChild.getLeft() / (float) activeChild.getWidth();
        }
        paint.setColor(colorActive);
        c.drawCircle(startX + (activePosition + progress) * step, y, indicatorRadius, paint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }
}
