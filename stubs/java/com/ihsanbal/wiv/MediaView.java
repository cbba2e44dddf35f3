// Stand-in for WhatsApp-style image view (com.ihsanbal.wiv.MediaView): shows the first four of the
// given images (paths or URLs, loaded with Glide) in a grid filling the view: one whole, two side by
// side, three or four in two rows; a tap on one tells the OnMediaClickListener its index.
package com.ihsanbal.wiv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MediaView extends ViewGroup {
    private static final int MAX_SHOWN = 4;
    private OnMediaClickListener onMediaClickListener;

    public interface OnMediaClickListener {
        void onMediaClick(View view, int index);
    }

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMediaClickListener(OnMediaClickListener onMediaClickListener) {
        this.onMediaClickListener = onMediaClickListener;
    }

    public void setMedias(List<String> medias) {
        removeAllViews();
        for (int i = 0; i < Math.min(medias.size(), MAX_SHOWN); i++) {
            final int index = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onMediaClickListener != null) onMediaClickListener.onMediaClick(view, index);
                }
            });
            addView(image);
            Glide.with(this).load(medias.get(i)).into(image);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int columns = getChildCount() > 1 ? 2 : 1;
        int rows = getChildCount() > 2 ? 2 : 1;
        for (int i = 0; i < getChildCount(); i++) {
            int cellWidth = (i == 2 && getChildCount() == 3) ? width : width / columns;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / rows, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = getChildCount() > 1 ? 2 : 1;
        int cellWidth = (r - l) / columns;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % columns) * cellWidth;
            int top = (i / columns) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
