/*
 * Draws a drawable line beneath every visible RecyclerView child, spanning the list between its
 * left and right padding.
 */
package com.pelvorix.sports.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvorix.sports.R;

//A class responsible for drawing a divider below items
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
   public DividerDecoration(Context context){
     divider=context.getResources().getDrawable(R.drawable.line_divider);
   }
  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // The line starts under the child's bottom margin and is as tall as the drawable. A bottom
      // of 200 with margin 8 and height 2 gives 208 to 210. onDrawOver paints it after the items,
      // so it sits on top.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();

      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}
