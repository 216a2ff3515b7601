/*
 * LinearLayout that paints a rounded rectangle in the ticket colour across its whole bounds before
 * drawing its own content. Colour and corner radius come from XML attributes; black is used when
 * no colour is given.
 */
package net.valdeza.turunjoukkoliikenne.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.payiq.otksamara.R;

public class TicketLayout extends LinearLayout {

    private int ticketColor;
    private float cornerRadius;

    private Paint fillPaint;
    private Paint clearPaint;

    /**
     * This is the only constructor, so the layout is built only with a non-null attrs set, as in
     * XML inflation.
     */
    public TicketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.TicketLayout);

        try {
            ticketColor = a.getColor(0, Color.BLACK);
            a.getDimension(2, 0);
            a.getDimension(3, 0);
            cornerRadius = a.getDimension(1, 0);
        } finally {
            a.recycle();
        }

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ticketColor);

        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
        // Painted before super.draw, so background, children and any other drawing land on top of
        // the fill.
        canvas.drawRoundRect(rectF, this.cornerRadius, this.cornerRadius, fillPaint);

        super.draw(canvas);
    }
}
