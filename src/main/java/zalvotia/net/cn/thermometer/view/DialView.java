/*
 * Draws a temperature gauge: a background plate, a pivot dot, a red needle rotated by the current
 * value, a dark track arc, a blue or red progress arc and tick gaps. setValue and setUnit only
 * store state and call invalidate; onDraw maps the value to an angle in degrees and paints each
 * layer in order. Geometry comes from radius, which onSizeChanged sets, so nothing is drawn
 * correctly before layout.
 */
package zalvotia.net.cn.thermometer.view;

import zalvotia.net.cn.thermometer.R;
import zalvotia.net.cn.thermometer.TemUnitType;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DialView extends View {

    /**
     * The Celsius range is -30 to 550 and the Fahrenheit range is -22 to 1022; setUnit picks one
     * pair.
     */
    private final float C_MAX = 550;
    private final float F_MAX = 1022;
    private final float C_MIN = -30;
    private final float F_MIN = -22;
    /**
     * -110 is the needle angle for a value of 0; onDraw recomputes it on every draw.
     */
    private float degrees = -110;
    private float maxValue = C_MAX;
    private float minValue = C_MIN;
    private float value = 0;
    private Paint paint;
    private float radius;
    private RectF rectF;
    private Path path;

    private int bgColor;
    private int blackColor;
    private int redColor;
    private int blueColor;


    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setKeepScreenOn(true);
        bgColor = context.getResources().getColor(R.color.dial_bg_color);
        blackColor = context.getResources().getColor(R.color.text_black);
        redColor = context.getResources().getColor(R.color.red);
        blueColor = context.getResources().getColor(R.color.colorPrimary);
        path = new Path();
        rectF = new RectF();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre is drawn at (radius, radius), so the dial is centred only in a square view.
        // The division is integer division before conversion, so a 301-pixel side gives a radius
        // of 150.
        radius = Math.min(w, h) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before layout; the equal-range check guards the divisions by maxValue and
        // minValue below.
        if (getWidth() == 0 || getHeight() == 0 || minValue == maxValue) {
            return;
        }
        float blackRoundRadius = dp2px(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        path.reset();
        paint.setColor(bgColor);//设置背景圆环
        // The plate is a chord across the lower part of the view, closed by a 280-degree arc over
        // the full view bounds starting at 130 degrees.
        path.moveTo(getWidth() - radius / 1.8f, getHeight() - radius / 2.2f);
        path.lineTo(radius / 1.8f, getHeight() - radius / 2.2f);
        rectF.set(0, 0, getWidth(), getHeight());
        path.arcTo(rectF, 130, 280);
        path.close();
        canvas.drawPath(path, paint);

        path.reset();
        paint.setColor(blackColor);
        canvas.drawCircle(radius, radius, blackRoundRadius, paint);////设置内部的小圆点

        ////设置红色指针底部的弧形
        canvas.save();
        // Positive values share 240 degrees and negative values share 20. For example, 275 °C
        // gives -110 + 240 × 0.5 = 10, and -15 °C gives -110 - 20 × (-15 / -30) = -120. Values at
        // or beyond the limits clamp to -130 or 130, which matches the formulas at the ends.
        if (value == 0) {
            degrees = -110;
        } else if (value <= minValue) {
            degrees = -130;
        } else if (value >= maxValue) {
            degrees = 130;
        } else if (value > 0) {
            degrees = -110 + (240 * (value / maxValue));
        } else {
            degrees = -110 - (20 * (value / minValue));
        }

        canvas.rotate(degrees, radius, radius);
        paint.setColor(redColor);
        // The needle is drawn pointing straight up from the pivot to radius / 4, closed by a small
        // arc around the dot, and the canvas rotation turns it to the target angle.
        path.moveTo(radius, radius / 4);
        rectF.set(radius - blackRoundRadius / 2, radius - blackRoundRadius / 2,
                radius + blackRoundRadius / 2, radius + blackRoundRadius / 2);
        path.arcTo(rectF, 240, -300, false);
        canvas.drawPath(path, paint);
        canvas.restore();
        ////设置红色指针底部的弧形

        ////设置进度条的背景颜色
        paint.setColor(blackColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(10));
        path.reset();
        // The track is inset by radius / 9 and sweeps 260 degrees from 140; the progress and tick
        // arcs below reuse this rectangle.
        rectF.set(radius / 9, radius / 9, getWidth() - radius / 9, getHeight() - radius / 9);
        path.arcTo(rectF, 140, 260);
        canvas.drawPath(path, paint);
        ////设置进度条的背景颜色


        ///设置进度条的颜色
        path.reset();
        // The progress arc starts at 160 degrees and sweeps degrees + 110. A negative value gives
        // a negative, counterclockwise sweep in blue (-120 gives -10); a positive value sweeps
        // clockwise in red (10 gives 120).
        if (degrees < -110) {
            paint.setColor(blueColor);
            path.arcTo(rectF, 160, degrees + 110);
            canvas.drawPath(path, paint);
        } else {
            paint.setColor(redColor);
            path.arcTo(rectF, 160, degrees + 110);
            canvas.drawPath(path, paint);
        }
        ///设置进度条的颜色


        ///设置进度中间的刻度
        paint.setColor(bgColor);
        paint.setStrokeWidth(dp2px(11));
        // Twelve 2-degree gaps every 20 degrees, from 159 to 379, are painted in the plate colour
        // with a stroke 1 dp wider than the track, so they cut tick marks into it.
        for (int i = 0; i < 12; i++) {
            path.reset();
            path.arcTo(rectF, 159 + i * 20, 2);
            canvas.drawPath(path, paint);
        }
        ///设置进度中间的刻度


        ///设置布局与初始化其实一致
        canvas.save();
        // A thin blue line from the centre, rotated to -110, marks where the needle rests for 0.
        canvas.rotate(-110, radius, radius);
        paint.setColor(blueColor);
        paint.setStrokeWidth(1);
        canvas.drawLine(radius, 0, radius, radius, paint);
        canvas.restore();
        ///设置布局与初始化其实一致


    }

    /**
     * The value is not clamped here; onDraw clamps the angle at the range limits.
     */
    public void setValue(float value) {

        this.value = value;
        invalidate();

    }

    /**
     * TemUnitType.C selects the Celsius range and TemUnitType.F the Fahrenheit range. Any other
     * code keeps the current range but still redraws.
     */
    public void setUnit(int unit) {
        if (unit == TemUnitType.C) {
            maxValue = C_MAX;
            minValue = C_MIN;
        } else if (unit == TemUnitType.F) {
            maxValue = F_MAX;
            minValue = F_MIN;
        }
        invalidate();
    }

    /**
     * Converts dp to pixels with the display density, so strokes and the pivot dot keep their
     * physical size across screens.
     */
    private float dp2px(int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics()
        );
    }


}
