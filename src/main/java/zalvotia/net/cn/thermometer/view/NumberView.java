/*
 * Draws one digit as a seven-segment figure. The constructor reads colour, size and value from XML
 * attributes, derives segment thickness, gap and vertical centre from the width, and turns the
 * value into an on/off table with one entry per segment. onSizeChanged sets the horizontal start
 * so the figure is centred in the view. onDraw builds one horizontal segment path and redraws it
 * seven times under canvas rotations and translations, painting lit segments in the number colour
 * and unlit ones in the background colour. setNumber rebuilds the table and redraws, while
 * setNumSize only recomputes the derived sizes.
 */
package zalvotia.net.cn.thermometer.view;

import zalvotia.net.cn.thermometer.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义数字样式
 */
public class NumberView extends View {

    //数字颜色
    private int numColor;
    //数字背景色
    private int numBgColor;
    //数字的宽度
    private int numWidth;
    //要显示的数字 默认为-1，即不显示
    private int number = -1;
    //每一段的粗细，为数字宽度的五分之一
    private int numHeight;
    //各段之间的间隙，为每段粗细的一半
    private int gap;
    //画笔
    private Paint paint;
    //数字的起始x值
    private int startPointX;
    //记录中心点Y值
    private int centerY;
    //绘图路径
    private Path path;
    //定义一个byte[]用于存放数字下各段的状态
    private byte[] bytes;

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by raw index 0 to 3, so this relies on the order of the NumberView
        // styleable: background colour, number colour, width, number.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberView);
        numColor = a.getColor(1, Color.parseColor("#ffffffff"));
        numBgColor = a.getColor(0, Color.parseColor("#00ffffff"));
        // getDimension returns pixels, so without the attribute the digit is 40 px wide.
        numWidth = (int) a.getDimension(2, 40.0F);
        // The default -1 matches no digit, so initBytes turns every segment off.
        number = a.getInteger(3, -1);
        a.recycle();

        // With a width of 40 this gives thickness 8, gap 4 and centerY (80 + 12 + 8) / 2 = 50,
        // which is half the height of two vertical segments, three gaps and one thickness.
        numHeight = numWidth/5;
        gap = numHeight / 2;
        centerY = (numWidth * 2 + gap * 3 + numHeight) / 2;
        // This must run after number is read, because the table is built from it.
        initBytes();

        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mw = 0;
        int mh = 0;

        // The integer division runs first, so a width of 40 gives 40 / 5 * 8 = 64, and 42 also
        // gives 8 * 8 = 64.
        int defaultWidth = numWidth/5*8;
        int defaultHeight = 2 * centerY;

        int widthSpeMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpeSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpeMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpeSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only AT_MOST (wrap_content) takes the drawn size; EXACTLY and UNSPECIFIED both take the
        // size in the spec as given.
        if (widthSpeMode == MeasureSpec.AT_MOST) {
            mw = defaultWidth;
        } else {
            mw = widthSpeSize;
        }


        if (heightSpeMode == MeasureSpec.AT_MOST) {
            mh = defaultHeight;
        } else {
            mh = heightSpeSize;
        }

        setMeasuredDimension(mw, mh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This centres the figure horizontally, matching the getWidth() / 2 pivot of the bottom
        // rotation in onDraw.
        startPointX = w / 2 - numWidth / 2;
    }

    public void setNumber(int number) {
        // The same value returns early, skipping the table rebuild and the redraw.
        if (this.number == number)
            return;
        this.number = number;
        initBytes();
        invalidate();
    }

    /**
     * Recomputes the same derived sizes as the constructor, which take effect at the next measure
     * and draw because this method requests neither.
     */
    public void setNumSize(int numWidth){
        this.numWidth =numWidth;
        numHeight = numWidth/5;
        gap = numHeight / 2;
        centerY = (numWidth * 2 + gap * 3 + numHeight) / 2;
    }

    /**
     * Index map, as used by onDraw: 0 middle, 1 upper left, 2 lower left, 3 bottom, 4 lower right,
     * 5 upper right, 6 top. The array is allocated once and reused, and any value outside 0 to 9,
     * such as the default -1, turns all seven segments off.
     */
    private void initBytes() {
        if (bytes == null)
            bytes = new byte[7];
        switch (number) {
            case 0:
                bytes[0] = 0;
                bytes[1] = 1;
                bytes[2] = 1;
                bytes[3] = 1;
                bytes[4] = 1;
                bytes[5] = 1;
                bytes[6] = 1;
                break;
            case 1:
                bytes[0] = 0;
                bytes[1] = 0;
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = 1;
                bytes[5] = 1;
                bytes[6] = 0;
                break;
            case 2:
                bytes[0] = 1;
                bytes[1] = 0;
                bytes[2] = 1;
                bytes[3] = 1;
                bytes[4] = 0;
                bytes[5] = 1;
                bytes[6] = 1;
                break;
            case 3:
                bytes[0] = 1;
                bytes[1] = 0;
                bytes[2] = 0;
                bytes[3] = 1;
                bytes[4] = 1;
                bytes[5] = 1;
                bytes[6] = 1;
                break;
            case 4:
                bytes[0] = 1;
                bytes[1] = 1;
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = 1;
                bytes[5] = 1;
                bytes[6] = 0;
                break;
            case 5:
                bytes[0] = 1;
                bytes[1] = 1;
                bytes[2] = 0;
                bytes[3] = 1;
                bytes[4] = 1;
                bytes[5] = 0;
                bytes[6] = 1;
                break;
            case 6:
                bytes[0] = 1;
                bytes[1] = 1;
                bytes[2] = 1;
                bytes[3] = 1;
                bytes[4] = 1;
                bytes[5] = 0;
                bytes[6] = 1;
                break;
            case 7:
                bytes[0] = 0;
                bytes[1] = 0;
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = 1;
                bytes[5] = 1;
                bytes[6] = 1;
                break;
            case 8:
                bytes[0] = 1;
                bytes[1] = 1;
                bytes[2] = 1;
                bytes[3] = 1;
                bytes[4] = 1;
                bytes[5] = 1;
                bytes[6] = 1;
                break;
            case 9:
                bytes[0] = 1;
                bytes[1] = 1;
                bytes[2] = 0;
                bytes[3] = 1;
                bytes[4] = 1;
                bytes[5] = 1;
                bytes[6] = 1;
                break;
            default:
                for (int i = 0; i < 7; i++) {
                    bytes[i] = 0;
                }
        }
    }

    /**
     * Unlit segments are still painted, in the background colour, which by default is fully
     * transparent.
     */
    private void changePaintColor(byte aByte) {
        if (aByte == 1) {
            paint.setColor(numColor);
        } else {
            paint.setColor(numBgColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The path is rebuilt on every draw, so it is cleared first; otherwise the new lineTo
        // calls would add to the old outline.
        path.reset();
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        //====================顶部一段======================
        path.moveTo(startPointX, numHeight / 2);
        path.lineTo(startPointX + numHeight / 2, 0);
        path.lineTo(startPointX + numWidth - numHeight / 2, 0);
        path.lineTo(startPointX + numWidth, numHeight / 2);
        path.lineTo(startPointX + numWidth - numHeight / 2, numHeight);
        path.lineTo(startPointX + numHeight / 2, numHeight);
        path.close();
        // The untransformed path is the top segment, a hexagon numHeight thick and numWidth long
        // with pointed ends, starting at startPointX.
        changePaintColor(bytes[6]);
        canvas.drawPath(path, paint);

        canvas.save();
        //====================右侧两段======================
        canvas.rotate(90, startPointX, numHeight / 2);
        canvas.translate(gap, -numWidth - gap);
        changePaintColor(bytes[5]);
        canvas.drawPath(path, paint);
        canvas.translate(numWidth + gap, 0);
        changePaintColor(bytes[4]);
        canvas.drawPath(path, paint);
        canvas.restore();
        //====================底部一段==========================
        canvas.save();
        // Turning the top segment 180 degrees about the figure's centre places it from 2 * centerY
        // - numHeight to 2 * centerY, for example 92 to 100 for width 40.
        canvas.rotate(180, getWidth() / 2, centerY);
        changePaintColor(bytes[3]);
        canvas.drawPath(path, paint);
        canvas.restore();
        //======================左侧两段==========================
        canvas.save();
        // The -90 degree turn mirrors the right side: this translate lands on the lower left
        // segment first, and the next one moves it up one segment plus a gap to the upper left.
        canvas.rotate(-90, startPointX, numHeight / 2);
        canvas.translate(-numWidth * 2 - gap * 2, -gap);
        changePaintColor(bytes[2]);
        canvas.drawPath(path, paint);
        canvas.translate(numWidth + gap, 0);
        changePaintColor(bytes[1]);
        canvas.drawPath(path, paint);
        canvas.restore();
        //=====================中间一段===========================
        canvas.save();
        // The shift centres the middle segment on centerY.
        canvas.translate(0, centerY - numHeight / 2);
        changePaintColor(bytes[0]);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
