/*
 * Adds a fixed gap of spacing pixels to the right of every item and nothing on the other sides.
 */
package com.pelvorix.sports.utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//A class responsible for drwing spacing between items
public class SpacingDecoration extends RecyclerView.ItemDecoration{

  private int spacing;
  public SpacingDecoration(int spacing){
   this.spacing=spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.right=spacing;
  }
}
