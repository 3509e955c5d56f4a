// Stand-in for uk.co.deanwild:flowtextview FlowTextView: a RelativeLayout that lays out its
// children as a RelativeLayout does and draws its text (at the given px size, typeface and colour)
// across its width below them, rather than flowing it around them.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

public class FlowTextView extends RelativeLayout {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout textLayout;
    private int textTop;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        setWillNotDraw(false);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        boolean hasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            hasChild |= getChildAt(i).getVisibility() != View.GONE;
        }
        textTop = hasChild ? getMeasuredHeight() - getPaddingBottom() : getPaddingTop();
        int width = getMeasuredWidth();
        int textWidth = width - getPaddingLeft() - getPaddingRight();
        if (textWidth <= 0) {
            textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
            width = Math.max(width, textWidth + getPaddingLeft() + getPaddingRight());
        }
        textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(1, textWidth))
                .build();
        int height = textTop + textLayout.getHeight() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (textLayout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), textTop);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }
}
