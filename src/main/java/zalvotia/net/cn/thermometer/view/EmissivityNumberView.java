/*
 * A compound view that inflates a layout of three NumberView digits and a decimal point, and shows
 * a float as a single digit followed by two decimals.
 */
package zalvotia.net.cn.thermometer.view;

import zalvotia.net.cn.thermometer.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class EmissivityNumberView extends LinearLayout {


    private NumberView singleDigitView;
    private NumberView tenthsView;
    private NumberView hundredthView;
    private View decimalPoint;


    public EmissivityNumberView(Context context) {
        this(context, null);
    }

    public EmissivityNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmissivityNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.emissivity_numberview_layout, this, true);
        decimalPoint = findViewById(R.id.decimal_point);
        singleDigitView = findViewById(R.id.single_digit);
        tenthsView = findViewById(R.id.tenths);
        hundredthView = findViewById(R.id.hundredth);

    }


    /**
     * The value is scaled by 100, made positive and truncated. For example, 1.25 becomes 125 and
     * shows 1, 2 and 5. The sign is dropped, so -1.25 also shows 1.25, and a whole part above 9
     * keeps only its last digit: 12.5 gives 1250, so it shows 2.50.
     */
    public void setNumber(float number) {
        int absNumber = (int) Math.abs(number * 100);
        int singleDigitNum = absNumber / 100;
        if (singleDigitNum > 9) {
            singleDigitNum = singleDigitNum % 10;
        }
        // The decimal point is made visible on the first number shown if the layout had hidden it.
        if (decimalPoint.getVisibility() == GONE) {
            decimalPoint.setVisibility(VISIBLE);
        }
        singleDigitView.setNumber(singleDigitNum);

        int decimalPartNum = absNumber % 100;
        int tenthsNum = decimalPartNum / 10;
        tenthsView.setNumber(tenthsNum);
        int hundredthNum = decimalPartNum % 10;
        hundredthView.setNumber(hundredthNum);
    }
}
