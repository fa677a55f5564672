/*
 * A TextView that lowers its pixel text size one step at a time until one line of text fits inside
 * its width minus padding. The starting size comes from the layout, so it is also the largest size
 * the text can have. Text is refit on each text change and on each width change.
 */
package mn.eq.negdorip.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width.
 */
public class FontFitTextView extends TextView {

    private float maxTextSize;

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super() has applied the layout attributes, so it is the layout's size in
        // pixels.
        maxTextSize = getTextSize();
    }

    private void refitText(String text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so nothing is measured until onSizeChanged gives a real
        // width.
        if (available <= 0) {
            return;
        }
        float size = maxTextSize;
        getPaint().setTextSize(size);
        // Example: at 40px a text 300px wide in 250px of space steps down to about 33px; the loop
        // stops at 2px even if the text still does not fit.
        while (size > 2 && getPaint().measureText(text) > available) {
            size--;
            getPaint().setTextSize(size);
        }
        // The paint sizes are in pixels, so the result is set in pixel units to avoid scaling it
        // again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change can change the fit; a height-only change is ignored.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
