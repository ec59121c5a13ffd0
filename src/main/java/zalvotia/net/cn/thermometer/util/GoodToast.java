/*
 * Shows messages through a single shared Toast that the holder class creates lazily on the first
 * show call. Each call replaces the text and shows the same toast again, so quick successive calls
 * update one toast instead of stacking several. Because the toast is shared, a duration set by a
 * two-argument overload stays in effect for later one-argument calls.
 */
package zalvotia.net.cn.thermometer.util;

import zalvotia.net.cn.thermometer.GoodApplication;

import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义Toast工具类
 */

public class GoodToast {

    /**
     * 内部类管理单例
     */
    private static final class ToastHolder {
        /**
         * Built with empty text and a short duration; every show call overwrites the text before
         * display.
         */
        private static final Toast TOAST = Toast.makeText(GoodApplication.getContext(), "", Toast.LENGTH_SHORT);
    }

    /**
     * showToast
     *
     * @param text text
     */
    public static final void show(String text) {
        Toast toast = ToastHolder.TOAST;
        toast.setText(text);
        toast.show();
    }

    /**
     * showToast
     *
     * @param text     text
     * @param duration duration
     */
    public static final void show(String text, @Duration int duration) {
        Toast toast = ToastHolder.TOAST;
        // Persists on the shared toast, so a later show(text) keeps this duration rather than
        // going back to short.
        toast.setDuration(duration);
        toast.setText(text);
        toast.show();
    }

    /**
     * showToast
     *
     * @param resId res id
     */
    public static final void show(int resId) {
        Toast toast = ToastHolder.TOAST;
        toast.setText(resId);
        toast.show();
    }

    /**
     * showToast
     *
     * @param resId    res id
     * @param duration duration
     */
    public static final void show(int resId, @Duration int duration) {
        Toast toast = ToastHolder.TOAST;
        toast.setDuration(duration);
        toast.setText(resId);
        toast.show();
    }


    /**
     * 吐司的时间
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Duration {

    }
}
