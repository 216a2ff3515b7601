/*
 * Draws a horizontal row of equal filled black circles. Count, radius and spacing are read from
 * XML attributes at construction and never change.
 */
package net.valdeza.turunjoukkoliikenne.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.payiq.otksamara.R;

public class DotsProgressBar extends View {
    private Paint paint;
    private int dotCount;
    private float dotRadius;
    private int dotSpacing;

    // Initialize the view
    public DotsProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes, every field stays 0, so onDraw draws nothing.
        if (attrs != null) {
            TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.DotsProgressBar);

            a.getColor(4, 0);
            a.getColor(5, 0);
            a.getColor(0, 0);
            dotRadius = a.getDimension(3, 0);
            dotCount = a.getInteger(1, 1);
            // Read as a plain integer, not a dimension, so spacing is in raw pixels with no
            // density scaling.
            dotSpacing = a.getInteger(2, 1);
            a.recycle();
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        paint.setColor(Color.BLACK);

        // With width 100, three dots of radius 5 and spacing 10, the row measures 3*10 + 2*10 =
        // 50, so the row starts at 25 and dotStartX, the first centre, is 30, giving centres at
        // 30, 50 and 70.
        float dotStartX = (width-dotCount * dotRadius * 2 - (dotCount-1)*dotSpacing)/2 + dotRadius;
        // height / 2 is integer division before the float conversion.
        float dotCenterY = height / 2;
        for (int i = 0; i < dotCount; i++) {
            canvas.drawCircle(dotStartX, dotCenterY, dotRadius, paint);
            dotStartX += (dotRadius * 2) + dotSpacing;
        }
    }
}
