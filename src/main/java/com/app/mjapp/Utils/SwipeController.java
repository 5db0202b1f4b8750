/*
 * Lets rows of the cart list be swiped only to the left, and never dragged to a new place.
 * onChildDraw records the uncovered strip beside the moving row, and onDraw paints that strip red
 * with a label when given a canvas. onSwiped clears the strip and tells the list's
 * CartItemsAdapter which position went.
 */
package com.app.mjapp.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.app.mjapp.Adapters.CartItemsAdapter;
import com.app.mjapp.Interfaces.SwipeControllerActions;
import com.app.mjapp.R;

/**
 * Swiping a cart row to the left removes it: the row's adapter hands its dispensary and variant
 * to the actions. While the row moves, a red "Delete" band is drawn behind it.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private Paint mBackground = new Paint();
    private Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null when no row is moving left; otherwise the gap between the row's shifted edge and its
     * right edge, in the list's coordinates.
     */
    private RectF mSwipedArea;

    public SwipeController(SwipeControllerActions actions, Context context) {
        mBackground.setColor(ContextCompat.getColor(context, R.color.red_color));
        mText.setColor(ContextCompat.getColor(context, R.color.white));
        // 14 scaled pixels turned into pixels, so the label follows the user's font scale.
        mText.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mSwipedArea = null;
        // The row's parent is cast to RecyclerView and its adapter to CartItemsAdapter, so this
        // callback works only on a list backed by that adapter.
        RecyclerView recyclerView = (RecyclerView) viewHolder.itemView.getParent();
        ((CartItemsAdapter) recyclerView.getAdapter()).deleteBtnClick(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View row = viewHolder.itemView;
        // dX is negative while moving left; for a row with right edge 400 moved by -120, the strip
        // spans 280 to 400.
        mSwipedArea = dX < 0 ? new RectF(row.getRight() + dX, row.getTop(), row.getRight(), row.getBottom()) : null;
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void onDraw(Canvas c) {
        if (mSwipedArea == null) return;
        c.drawRect(mSwipedArea, mBackground);
        String label = "Delete";
        // The label sits 24 px in from the strip's right edge and is drawn only once its start is
        // inside the strip.
        float x = mSwipedArea.right - mText.measureText(label) - 24;
        if (x > mSwipedArea.left) c.drawText(label, x, mSwipedArea.centerY() + mText.getTextSize() / 3, mText);
    }
}
