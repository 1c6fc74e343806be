/*
 * Draws a circular timer cell: a black disc, then, when selected, a white ring whose sweep follows
 * ring_time in seconds, and last a filled wedge sweeping pie_time times 360 degrees. Callers set
 * the public fields and trigger redraws, and onDraw recomputes every size from the view height on
 * each pass. isFlipped persists between draws and toggles when the ring completes a full minute.
 * It switches the ring between two drawing rules, one for each half of the cycle.
 */
package com.DradaRo.Prayers.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PrayerCellCounterView extends View
{

    private Paint mPaint;

    private int radiusDividingNumber;
    private int radius;
    private int ringPadding;
    private int piePadding;

    public boolean isSelected = false;

    public boolean isCounterUp = false;

    public boolean isFlipped = false;

    public int ring_time = 0;
    public float pie_time = 0;



    /**
     * zero degrees is at the 3 o'clock position, so 270 starts arcs at 12 o'clock
     */
    private static final int START_ANGLE_TOP = 270;
    private static final int SEC_60 = 60;

    public PrayerCellCounterView(Context context) {
        super(context);
        init();
    }

    public PrayerCellCounterView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init()
    {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (isSelected)
        {
            radiusDividingNumber = 3;
        }
        else
        {
            radiusDividingNumber = 4;
        }

        // Selected cells are larger: a 120-pixel-tall view gives radius 40 when selected (divide
        // by 3) and 30 otherwise (divide by 4).
        radius = this.getHeight() / radiusDividingNumber;


        // With radius 40, piePadding is 10 and ringPadding is 6; the int casts drop fractions.
        piePadding = (int) (radius * 0.25F);
        ringPadding = (int) (radius * 0.15F);

        float angle = 360.0f;

        float angleRing = 6.0f; // degrees per second: 360 / 60

        int ringAngle = 0;

        // ringAngle is in seconds: with ring_time 15, counting down gives 45 and counting up gives
        // -45.
        if (isCounterUp)
        {
            ringAngle = ring_time - 60;
        }
        else
        {
            ringAngle = 60 - ring_time;
        }

        // --- black outer cell ---
        mPaint.setColor(Color.BLACK);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, mPaint);

        // --- inner ring ---
        if (this.isSelected)
        {
            RectF rectRing = new RectF();
            // Square box centred in the view, so the ring arc and the discs share one centre.
            rectRing.set(-radius + this.getWidth() / 2, -radius + this.getHeight() / 2, radius + this.getWidth() / 2, radius + this.getHeight() / 2);
            if (!isFlipped)
            {
                mPaint.setColor(Color.WHITE);
                if (isCounterUp)
                {
                    // starting at 270, going clockwise till current time
                    canvas.drawArc(rectRing, START_ANGLE_TOP, (SEC_60 * angleRing + (ringAngle * angleRing)) == 0 ? 360 : (SEC_60 * angleRing + (ringAngle * angleRing)), true, mPaint);

                    // The sweep above is 360 + ringAngle * 6, e.g. 90 degrees at ring_time 15; it
                    // reaches 0 at ring_time 60, where a full circle is drawn instead and
                    // isFlipped is set.
                    if (Math.abs(SEC_60 * angleRing + (ringAngle * angleRing)) == 0)
                    {
                        isFlipped = true;
                    }
                }
                else
                {
                    // starting at 270, going clockwise till current time
                    canvas.drawArc(rectRing, START_ANGLE_TOP, (ringAngle) * angleRing, true, mPaint);
                    // Counting down, the sweep is ringAngle * 6, e.g. 270 degrees at ring_time 15;
                    // ring_time 0 gives 360 and sets isFlipped.
                    if (Math.abs(ringAngle * angleRing) == 360)
                    {
                        isFlipped = true;
                    }
                }
            }
            else
            {
                mPaint.setColor(Color.WHITE);
                // Flipped and counting up, the sweep is ringAngle * 6, e.g. -270 at ring_time 15;
                // the value -360, reached at ring_time 0, is replaced by 0.
                if (isCounterUp)
                {
                    // flipped cell
                    canvas.drawArc(rectRing, START_ANGLE_TOP, (ringAngle * angleRing) == -(SEC_60*angleRing) ? 0 : (ringAngle * angleRing), true, mPaint);
                }
                else
                {
                    // starting at current time, going clockwise till 270
                    canvas.drawArc(rectRing, START_ANGLE_TOP + (ringAngle * angleRing), ((SEC_60 * angleRing) - (ringAngle * angleRing)), true, mPaint);
                }

                // Flipped and counting down, the arc starts at 270 + ringAngle * 6 and covers 360
                // - ringAngle * 6, e.g. start 540 and sweep 90 at ring_time 15; a magnitude of
                // 360, reached at ring_time 0 in either direction, clears isFlipped.
                if (Math.abs(ringAngle * angleRing) == 360)
                {
                    isFlipped = false;
                }
            }
            // A smaller black disc over the centre leaves only a band ringPadding wide of the
            // white wedge, which is what shows as the ring.
            mPaint.setColor(Color.BLACK);
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, (radius - ringPadding), mPaint);
            // The pie below is white on a selected cell and dark grey otherwise.
            mPaint.setColor(Color.WHITE);
        }
        else
        {
            mPaint.setColor(Color.DKGRAY);
        }

        // The pie is inset by piePadding: radius 40 gives a pie radius of 30.
        radius = this.getHeight() / radiusDividingNumber - piePadding;

        RectF rectF = new RectF();
        rectF.set(-radius + this.getWidth() / 2, -radius + this.getHeight() / 2, radius + this.getWidth() / 2, radius + this.getHeight() / 2);
        // pie_time is a fraction of a turn: 0.25 draws a 90-degree wedge clockwise from the top.
        canvas.drawArc(rectF, START_ANGLE_TOP, pie_time * angle, true, mPaint);


    }
}
