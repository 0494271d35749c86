package com.galvarix.jttextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose compound drawables can be tapped, e.g. the eye icon of a password field. Each
 * tap on a drawable flips a state that starts out false and reports it to the listener; password
 * fields show the text while it is true.
 */
public class JTTextView extends AppCompatEditText {

    /** Positions passed to the listener, in the order of getCompoundDrawables(). */
    private static final int POSITION_LEFT = 0;
    private static final int POSITION_TOP = 1;
    private static final int POSITION_RIGHT = 2;
    private static final int POSITION_BOTTOM = 3;

    private OnDrawableClickListener mOnDrawableClickListener;
    private boolean mDrawableEnabled;

    public JTTextView(Context context) {
        super(context);
    }

    public JTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JTTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDrawableClickListener(OnDrawableClickListener listener) {
        mOnDrawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The EditText handles every event as usual, so press and long-press tracking stay
        // consistent; a release over a drawable is reported in addition.
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && mOnDrawableClickListener != null) {
            int position = findDrawableAt(event.getX(), event.getY());
            if (position >= 0) {
                mDrawableEnabled = !mDrawableEnabled;
                mOnDrawableClickListener.onDrawableClickListener(mDrawableEnabled, this, position, getText());
            }
        }
        return handled;
    }

    /**
     * Position of the drawable whose side strip (drawable, its padding and the view padding)
     * contains the point, or -1.
     */
    private int findDrawableAt(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[POSITION_RIGHT] != null && x >= getWidth() - getCompoundPaddingRight()) {
            return POSITION_RIGHT;
        }
        if (drawables[POSITION_LEFT] != null && x <= getCompoundPaddingLeft()) {
            return POSITION_LEFT;
        }
        if (drawables[POSITION_TOP] != null && y <= getCompoundPaddingTop()) {
            return POSITION_TOP;
        }
        if (drawables[POSITION_BOTTOM] != null && y >= getHeight() - getCompoundPaddingBottom()) {
            return POSITION_BOTTOM;
        }
        return -1;
    }

    /**
     * Called when a compound drawable is tapped.
     */
    public interface OnDrawableClickListener {
        /**
         * @param isEnable the flipped state, true after the first tap
         * @param view     the tapped view
         * @param position 0 left, 1 top, 2 right, 3 bottom, as in getCompoundDrawables()
         * @param text     the current text
         */
        void onDrawableClickListener(Boolean isEnable, JTTextView view, int position, Editable text);
    }
}
