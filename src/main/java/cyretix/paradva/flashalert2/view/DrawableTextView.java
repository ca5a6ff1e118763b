/*
 * Lets a TextView resize its compound drawables to the rowDrawableWidth and rowDrawableHeight
 * attributes from the MainRowLayout styleable. Sizing runs once, in the attribute-taking
 * constructors, after the TextView constructor has already loaded the drawables.
 */
package cyretix.paradva.flashalert2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cyretix.paradva.flashalert2.R;

/**
 * Built through the one-argument constructor, the view applies no sizing.
 */
public class DrawableTextView extends TextView {
    public DrawableTextView(Context context) {
        super(context);
    }

    /**
     * Both sizes hold WRAP_CONTENT when the attribute is absent, which means "keep the intrinsic
     * size".
     */
    private int mDrawableWidth;
    private int mDrawableHeight;

    public DrawableTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initDrawableSize(context, attributeSet);
    }

    public DrawableTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDrawableSize(context, attributeSet);
    }

    /**
     * Only drawables present at construction are resized. Ones set later keep their own bounds.
     */
    private void initDrawableSize(Context context, AttributeSet attributeSet) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MainRowLayout);
        mDrawableWidth = typedArray.getDimensionPixelSize(R.styleable.MainRowLayout_rowDrawableWidth, LayoutParams.WRAP_CONTENT);
        mDrawableHeight = typedArray.getDimensionPixelSize(R.styleable.MainRowLayout_rowDrawableHeight, LayoutParams.WRAP_CONTENT);
        if (mDrawableWidth != LayoutParams.WRAP_CONTENT || mDrawableHeight != LayoutParams.WRAP_CONTENT) {
            // oldW ends up as the intrinsic width of the last non-null drawable, in left, top,
            // right, bottom order.
            int oldW = LayoutParams.WRAP_CONTENT;
            for (Drawable drawable : getCompoundDrawables()) {
                if (drawable != null) {
                    oldW = drawable.getIntrinsicWidth();
                    int oldH = drawable.getIntrinsicHeight();

                    int w = mDrawableWidth == LayoutParams.WRAP_CONTENT ? drawable.getIntrinsicWidth() : mDrawableWidth;
                    // The requested height is cut around the intrinsic centre. For example, a
                    // 48px-high icon with height 24 gets top 12 and bottom 36.
                    int top = mDrawableHeight == LayoutParams.WRAP_CONTENT ? 0 : (oldH / 2 - mDrawableHeight / 2);
                    int bottom = mDrawableHeight == LayoutParams.WRAP_CONTENT ? drawable.getIntrinsicHeight() : (oldH / 2 + mDrawableHeight / 2);
                    drawable.setBounds(0, top, w, bottom); // only drawable size
                    mDrawableWidth = w;
                }
            }
            // The padding changes by the width difference. A 48px icon narrowed to 32 loses 16px
            // of padding.
            if (oldW != LayoutParams.WRAP_CONTENT && mDrawableWidth != oldW)
                setCompoundDrawablePadding(getCompoundDrawablePadding() + (mDrawableWidth - oldW));
        }
        typedArray.recycle();
    }
}
