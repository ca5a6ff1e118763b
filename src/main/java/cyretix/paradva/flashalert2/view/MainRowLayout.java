/*
 * Builds a settings-style row from attributes. It inflates one of three child layouts by rowType,
 * then wires the title click and the compound button to row-level listeners that report the row's
 * own id. The constructor inflates the children, and onFinishInflate then finds them by id. Every
 * later method null-checks the children, because each layout may lack some of them. isChecked
 * mirrors the button and, together with isEnable, decides whether the title is clickable.
 * isIgnoreCallBack lets code change the button without notifying the listener.
 */
package cyretix.paradva.flashalert2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cyretix.paradva.flashalert2.R;

public class MainRowLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * These values match the integer values of the rowType attribute. A value outside them
     * inflates no children.
     */
    private static final int BUTTON_SWITCH = 0;
    private static final int ONLY_SWITCH = 1;
    private static final int BUTTON_TEXT = 2;

    private OnRowClickListener mClickListener;
    private OnRowCheckedChangeListener mCheckListener;
    private int mCurrentType;
    private String mText;
    private boolean isShowBottomLine;
    private boolean isEnable = true;
    private boolean isChecked = true;
    /**
     * This is true only while setCheckedNoCallBack is changing the button, so onCheckedChanged
     * skips the listener.
     */
    private boolean isIgnoreCallBack;

    private TextView mTitleView;
    private CompoundButton mCompondButton;
    private TextView mTextView;

    /**
     * This constructor inflates nothing and reads no attributes, so the row has no children.
     */
    public MainRowLayout(Context context) {
        super(context);
    }

    public MainRowLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    public MainRowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MainRowLayout);
        mCurrentType = typedArray.getInt(R.styleable.MainRowLayout_rowType, BUTTON_SWITCH);
        switch (mCurrentType) {
            case BUTTON_SWITCH:
                inflate(context, R.layout.main_row_layout, this);
                break;
            case ONLY_SWITCH:
                inflate(context, R.layout.main_row_layout_s, this);
                break;
            case BUTTON_TEXT:
                inflate(context, R.layout.main_row_layout_b_t, this);
                break;
        }
        // The text is kept here and applied in onFinishInflate, once mTitleView has been resolved.
        mText = typedArray.getString(R.styleable.MainRowLayout_rowText);
        isShowBottomLine = typedArray.getBoolean(R.styleable.MainRowLayout_rowShowBottomLine, false);
        if (isShowBottomLine) {
            // One-pixel divider pinned to the bottom, inset on both sides by the title's left
            // padding.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            int horizotalPadding = getResources().getDimensionPixelSize(R.dimen.padding_pref_title_left);
            layoutParams.setMargins(horizotalPadding, 0, horizotalPadding, 0);
            // The divider is added after the inflated children, so it is drawn on top of them.
            View view = new View(context);
            view.setBackgroundColor(Color.GREEN);
            addView(view, layoutParams);
        }
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = findViewById(R.id.drawableBtn);
        if (view != null) {
            mTitleView = (TextView) view;
            // In ONLY_SWITCH rows the title does not report clicks. Only the button reacts.
            if (mCurrentType != ONLY_SWITCH)
                mTitleView.setOnClickListener(this);
            mTitleView.setText(mText);
        }
        view = findViewById(R.id.compoundBtn);
        if (view != null) {
            mCompondButton = (CompoundButton) view;
            mCompondButton.setOnCheckedChangeListener(this);
            // If a button exists, its inflated state replaces the field's default of true.
            isChecked = mCompondButton.isChecked();
        }
        view = findViewById(R.id.textView);
        if (view != null)
            mTextView = (TextView) view;
        // This applies the colours and title clickability even when the row has no button.
        setCheckedNoCallBack(isChecked);
    }

    public String getText() {
        return mText;
    }

    public String getContentText() {
        return mTextView != null ? mTextView.getText().toString() : null;
    }

    public void setContentText(String text) {
        if (mTextView != null)
            mTextView.setText(text);
    }

    /**
     * The row's enabled flag lives in isEnable. Only the title's clickability and the button's
     * enabled state change, and an unchanged value does nothing.
     */
    @Override
    public void setEnabled(boolean enable) {
        if (isEnable != enable) {
            isEnable = enable;
            updateEnableState(isEnable);
            if (mCompondButton != null)
                mCompondButton.setEnabled(isEnable);
        }
    }

    public boolean isEnabled() {
        return isEnable;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * With a button, this goes through onCheckedChanged and so notifies the listener. Without one,
     * it updates the state directly and nobody is notified.
     */
    public void setChecked(boolean checked) {
        if (isChecked != checked) {
            isChecked = checked;
            if (mCompondButton == null)
                updateEnableState(isEnable);
            else
                mCompondButton.setChecked(isChecked);
        }
    }

    /**
     * If the button already matches, setChecked would not fire, so the state is refreshed
     * directly. Otherwise the flag brackets the change so the listener is skipped.
     */
    public void setCheckedNoCallBack(boolean checked) {
        isChecked = checked;
        if (mCompondButton != null && mCompondButton.isChecked() != isChecked) {
            isIgnoreCallBack = true;
            mCompondButton.setChecked(isChecked);
            isIgnoreCallBack = false;
        } else
            updateEnableState(isEnable);
    }

    /**
     * The title is clickable only when the row is both enabled and checked. For example, isEnable
     * true with isChecked false leaves it unclickable.
     */
    private void updateEnableState(boolean enable) {
        enable = enable && isChecked;
        if (mTitleView != null)
            mTitleView.setTextColor(Color.GREEN);
        if (mTextView != null)
            mTextView.setTextColor(Color.GREEN);

        if (mCurrentType != ONLY_SWITCH && mTitleView != null)
            mTitleView.setClickable(enable);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        isChecked = checked;
        updateEnableState(isEnable);
        if (!isIgnoreCallBack && mCheckListener != null)
            mCheckListener.onRowCheckedChanged(getId(), buttonView, checked);
    }

    public void setOnRowClickListener(OnRowClickListener listener) {
        mClickListener = listener;
    }

    public void setOnRowCheckedChangeListener(OnRowCheckedChangeListener listener) {
        mCheckListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null)
            mClickListener.onRowClick(getId(), v);
    }

    public interface OnRowClickListener {
        public void onRowClick(int id, View v);
    }

    public interface OnRowCheckedChangeListener {
        public void onRowCheckedChanged(int id, CompoundButton button, boolean check);
    }
}
