/*
 * Static helpers that show toasts through one shared Toast, so a new message replaces the visible
 * one instead of queuing behind it. The context of the first call creates the Toast; every later
 * call ignores its context argument and only changes the text and duration.
 */
package zalvotia.net.cn.thermometer.util;

import android.content.Context;
import android.widget.Toast;

public class T {

    /**
     * Throwing here also stops instances from being created through reflection.
     */
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Created on the first show call and kept for the life of the process, together with the
     * context it was made with.
     */
    private static Toast mToast;

    public static void showShort(Context context, CharSequence message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            // This branch does not use the context argument; the existing Toast is updated in
            // place and shown again.
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * In the int overloads the message is a string resource id; setText(int) resolves it through
     * the Toast's own context.
     */
    public static void showShort(Context context, int message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLong(Context context, CharSequence message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void showLong(Context context, int message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * The duration is passed straight to makeText or setDuration, so it should be
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void show(Context context, int message, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
