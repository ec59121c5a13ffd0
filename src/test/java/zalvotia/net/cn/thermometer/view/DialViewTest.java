/*
 * Checks that DialView's drawing changes with the value it is set to. The view is measured and
 * laid out at 200 by 200 pixels, then drawn into bitmaps of that size. NATIVE graphics mode makes
 * the drawing produce real pixels to compare.
 */
package zalvotia.net.cn.thermometer.view;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialViewTest {

    private static Bitmap draw(DialView dial) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void thePointerFollowsSetValue() {
        DialView dial = new DialView(RuntimeEnvironment.getApplication());
        // Exact measure specs and layout give the view the same 200 by 200 size as the bitmap
        // before it draws.
        dial.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 200, 200);
        dial.setValue(20);
        Bitmap low = draw(dial);
        dial.setValue(400);
        // Only shows that 20 and 400 draw differently, not where the pointer points.
        assertFalse(low.sameAs(draw(dial)));
    }
}
