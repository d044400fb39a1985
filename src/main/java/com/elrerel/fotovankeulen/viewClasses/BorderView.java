/*
 * Draws a rectangular border in a resource colour over the ImageView's own image. setStrokeWidth
 * derives the stroke thickness and creates the paint, so nothing is drawn until it has been
 * called; onDraw then insets the rectangle so the whole stroke stays inside the view.
 */
package com.elrerel.fotovankeulen.viewClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class BorderView extends ImageView {

    private Paint paint;
    private int strokeWidth;

    public BorderView(Context context) {
        super(context);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStrokeWidth(int width) {
        // The stroke is 3 scaled by view width over the given width; e.g. a 300-pixel view and
        // width 600 give 3 / 0.5 = 6.
        strokeWidth = (int)(3 / ((float)width / (float)getWidth()));
        paint = new Paint();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the border stays on top of it.
        super.onDraw(canvas);

        if ((!isInEditMode()) && (getWidth() > 0) && (getHeight() > 0) && (canvas != null) && (paint != null)) {

            paint.setColor(SnappicModel.getColorFromResources(R.color.wanddecoratieAfloopRand));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            int offset = strokeWidth;
            int offsetWidthHeight = 0;

            // A stroke is centred on the rectangle edge, so it is inset by half; for an odd stroke
            // such as 5 the offset is 2 and the right and bottom move in one pixel more.
            if ((offset & 1) != 0) {
                offset /= 2;
                offsetWidthHeight = 1;
            }
            else {
                offset /= 2;
            }

            canvas.drawRect(offset, offset, getWidth() - (offset + offsetWidthHeight), getHeight() - (offset + offsetWidthHeight), paint);
        }
    }
}
