// Stand-in for uk.co.deanwild:flowtextview FlowTextView: a RelativeLayout that lays out its
// children as a RelativeLayout does and draws its text (at the given px size, typeface and colour)
// from the top, beside its children while they last, then across its whole width.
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
        int childRight = 0, childBottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                childRight = Math.max(childRight, child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
                childBottom = Math.max(childBottom, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
            }
        }
        int width = getMeasuredWidth();
        int textWidth = width - getPaddingLeft() - getPaddingRight();
        if (textWidth <= 0) {
            textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
            width = Math.max(width, textWidth + getPaddingLeft() + getPaddingRight());
        }
        // The lines beside the children start after them; the last indent holds for the rest.
        float lineHeight = textPaint.getFontSpacing();
        int[] indents = new int[lineHeight > 0 ? (int) Math.ceil(childBottom / lineHeight) + 1 : 1];
        // This stub indents each line beside the children by the same amount, the widest child
        // extent plus margins, always from the left. The library instead flows the text around
        // each child's own bounds, so text can also sit to the left of a child that is placed on
        // the right.
        for (int i = 0; i < indents.length - 1; i++) {
            indents[i] = Math.min(childRight, textWidth - 1);
        }
        textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(1, textWidth))
                .setIndents(indents, null).build();
        int height = getPaddingTop() + Math.max(childBottom, textLayout.getHeight()) + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (textLayout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            textLayout.draw(canvas);
            canvas.restore();
        }
    }
}
