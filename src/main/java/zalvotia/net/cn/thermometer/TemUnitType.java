/*
 * Defines two integer unit codes and an annotation that lets lint check that an int holds one of
 * them.
 */
package zalvotia.net.cn.thermometer;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : Temperature units, 16 units are ℃, 17 units is ℉
 */
public class TemUnitType {
    public static final int C = 0X10;
    public static final int F = 0X11;

    @IntDef({C, F})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialUnit {
    }
}
