/*
 * A SurfaceView that starts a render thread when its surface is created and stops it when the
 * surface is destroyed. The thread calls draw in a loop, and each pass locks the surface canvas
 * and posts it straight back. The surface callbacks are the only things that start and stop the
 * loop, through the shared isRunning flag.
 */
package zalvotia.net.cn.thermometer.view;

import zalvotia.net.cn.thermometer.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DialPlateView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder holder;
    /**
     * volatile so that the render thread sees the false written by surfaceDestroyed on the main
     * thread.
     */
    private volatile boolean isRunning;
    private Thread thread;

    private Paint paint;
    private Canvas canvas;

    private int bgColor;
    private int blackColor;
    private int redColor;
    private int blueColor;


    public DialPlateView(Context context) {
        this(context, null);
    }

    public DialPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        // Registering the callback is what makes surfaceCreated and surfaceDestroyed start and
        // stop the render thread.
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        bgColor = context.getResources().getColor(R.color.led_number_bg);
        blackColor = context.getResources().getColor(R.color.text_black);
        redColor = context.getResources().getColor(R.color.red);
        blueColor = context.getResources().getColor(R.color.colorPrimary);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before the thread starts; otherwise the loop could see false and exit at
        // once.
        isRunning = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the thread finishes its current pass and ends, and it is not
        // joined.
        isRunning = false;
    }

    @Override
    public void run() {

        // There is no sleep, so the loop runs as fast as lockCanvas returns.
        while (isRunning) {
            draw();
        }
    }

    private void draw() {
        try {
            // lockCanvas returns null when the surface is not ready; the early return still runs
            // finally, which then skips the unlock.
            canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Every successful lock must be paired with unlockCanvasAndPost, or the next
            // lockCanvas call cannot get the surface.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }


    }


}
