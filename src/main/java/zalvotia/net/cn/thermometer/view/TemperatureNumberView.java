/*
 * Shows a temperature with seven-segment digits. The constructor inflates a layout that holds five
 * NumberViews, a minus sign and a decimal point, and gives every digit the size from this view's
 * attribute. setNumber sets the minus sign from the sign of the input, scales the value by ten and
 * splits it into digits. It then hides leading zeros, and hides the tenth place with its decimal
 * point when that digit is zero.
 */
package zalvotia.net.cn.thermometer.view;

import zalvotia.net.cn.thermometer.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 为了根据体温设置不同数字的显示，自定义的类
 */

public class TemperatureNumberView extends RelativeLayout {

    private NumberView thousandDigit;
    private NumberView hundredsDigit;
    private NumberView tensDigit;
    private NumberView singleDigit;
    private NumberView tenths;
    private View minus;
    private View decimalPoint;

    public TemperatureNumberView(Context context) {
        this(context, null);
    }

    public TemperatureNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.temperature_numberview_layout, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemperatureNumberView);
        // The attribute is read by raw index 0, in pixels, so without it each digit is 40 px wide.
        int numSize = a.getDimensionPixelSize(0, 40);
        a.recycle();

        minus =  this.findViewById(R.id.minus);
        decimalPoint =  this.findViewById(R.id.decimal_point);
        thousandDigit = this.findViewById(R.id.thousand_digit);
        hundredsDigit = this.findViewById(R.id.hundreds_digit);
        tensDigit = this.findViewById(R.id.tens_digit);
        singleDigit = this.findViewById(R.id.single_digit);
        tenths = this.findViewById(R.id.tenths);
        // Sizes are applied here, before the first measure, so each digit's wrap_content size
        // already follows them.
        thousandDigit.setNumSize(numSize);
        hundredsDigit.setNumSize(numSize);
        tensDigit.setNumSize(numSize);
        singleDigit.setNumSize(numSize);
        tenths.setNumSize(numSize);

    }

    public void setNumber(float number) {

        // Only INVISIBLE is undone here; a view set to GONE stays gone.
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }

        if (number < 0) {
            minus.setVisibility(VISIBLE);
        } else {
            minus.setVisibility(GONE);
        }

        //放大10倍后取整，最后一位即为小数位
        float scaled = number * 10;
        scaled = Math.abs(scaled);
        // The cast truncates, so 36.57 becomes 365 and shows as 36.5, and because the sign was
        // taken from the input above, digits is never negative.
        int digits = (int) scaled;

        // For example, digits 365 gives thousands 0, hundreds 0, tens 3, ones 6, tenth 5. thousands
        // is not capped, so from 10000.0 upwards it exceeds 9 and NumberView draws it blank.
        int thousands = digits / 10000;
        int hundreds = digits % 10000 / 1000;
        int tens = digits % 1000 / 100;
        int ones = digits % 100 / 10;
        int tenth = digits % 10;
        // Leading zeros are hidden: a place is shown when it or any higher place is non-zero, so
        // digits 1005 shows hundreds 1 and tens 0, that is 100.5.
        if (thousands == 0) {
            thousandDigit.setVisibility(GONE);
        } else {
            thousandDigit.setVisibility(VISIBLE);
            thousandDigit.setNumber(thousands);
        }
        if (hundreds == 0 && thousands == 0) {
            hundredsDigit.setVisibility(GONE);
        } else {
            hundredsDigit.setVisibility(VISIBLE);
            hundredsDigit.setNumber(hundreds);
        }
        if (tens == 0 && hundreds == 0 && thousands == 0) {
            tensDigit.setVisibility(GONE);
        } else {
            tensDigit.setVisibility(VISIBLE);
            tensDigit.setNumber(tens);
        }
        // The ones place is never hidden here, so 0.5 shows as 0.5 rather than .5.
        singleDigit.setNumber(ones);
        // A zero tenth hides both the point and the digit, so 37.0 shows as 37.
        if (tenth == 0) {
            tenths.setVisibility(GONE);
            decimalPoint.setVisibility(GONE);
        } else {
            tenths.setVisibility(VISIBLE);
            decimalPoint.setVisibility(VISIBLE);
            tenths.setNumber(tenth);
        }
    }
}
