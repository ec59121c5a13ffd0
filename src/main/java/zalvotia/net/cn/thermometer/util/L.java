/*
 * Routes messages to Logcat, to a log file, or to both. The tagged methods reach Logcat only when
 * init enabled it. e, iw and write also send the content to the file whatever that flag is.
 * logContent walks the current call stack to find the first frame outside this class. That frame
 * supplies the automatic tag and the location shown in each entry. File output passes through
 * MyDiskLogStrategy on a dedicated HandlerThread. init must run before file output starts, and
 * quit flushes the buffer and stops that thread.
 */
package zalvotia.net.cn.thermometer.util;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log util
 *
 * <p>调用了MyDiskLogStrategy.java</p>
 */

public class L {
    /**
     * False until init passes true, so the Logcat output of every level stays silent by default.
     */
    private static boolean isLog = false;
    private static String TAG = "TagOther";
    /**
     * Passed to the writer as the size limit; once the file grows past it, the file is cut back to
     * half this size.
     */
    private static int MAX_BYTES = 2 * 1024 * 1024;      //(2048KB)
    /**
     * The number of entries the writer buffers before it appends them to the file in one batch.
     */
    private static int CACHE_NUMBER_LINES = 100;
    /**
     * A running entry number shared by the Logcat and file outputs; post-incremented, so the first
     * formatted entry shows ID 0.
     */
    private static long mId;

    private static MyDiskLogStrategy myDiskLogStrategy;
    private static HandlerThread mHandlerThread;

    /**
     * get Default Log Path
     *
     * @param context context
     * @return path String
     */
    public static String getDefaultLogPath(Context context) {
        // The flush is only queued on the log thread, so it may not have run yet when the path is
        // returned.
        if (myDiskLogStrategy != null) {
            myDiskLogStrategy.saveCache();
        }
        return context.getFilesDir().getPath() + File.separatorChar + "logger";
    }

    /**
     * init
     *
     * @param folder folder
     * @param fileName file name
     */
    public static void init(String folder, String fileName, boolean isLogMessage) {
        isLog = isLogMessage;
        // File I/O runs on this thread, named by TAG, so callers never wait on disk writes.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // The log file is fileName inside folder. File writes are dropped
        // until init has run.
        MyDiskLogStrategy.WriteHandler logHandler = new MyDiskLogStrategy.WriteHandler(mHandlerThread.getLooper(), folder, fileName, MAX_BYTES, CACHE_NUMBER_LINES);
        myDiskLogStrategy = new MyDiskLogStrategy(logHandler);
    }


    /**
     * vMessage
     *
     * @param tag    TAG
     * @param content content
     */
    public static void v(String tag, String content) {
        if (isLog) {
            // Type 4 falls to the default branch, which prints the bare content without the
            // formatted header.
            logContent(tag, content, 4);
        }
    }

    /**
     * vMessage
     *
     * @param content content
     */
    public static void v(String content) {
        v("", content);
    }

    public static void e(String tag, String content) {
        if (isLog) {
            logContent(tag, content, 1);
        }
        // Runs even when isLog is false, so error text always reaches the file once init has run.
        write(content);
    }

    public static void e(String content) {
        e("", content);
    }

    public static void w(String tag, String content) {
        if (isLog) {
            logContent(tag, content, 3);
        }
    }

    public static void w(String content) {
        w("", content);
    }

    public static void i(String tag, String content) {
        if (isLog) {
            logContent(tag, content, 0);
        }
    }

    public static void iw(String content) {
        iw("", content);
    }

    public static void iw(String tag, String content) {
        if (isLog) {
            logContent(tag, content, 0);
        }
        // Info level for Logcat, plus an unconditional copy to the file.
        write(content);
    }


    /**
     * write
     *
     * @param log 需要写入的数据
     */
    public static void write(String log) {
        // Goes through the four-argument logContent with isSd true; the type and tag are ignored
        // on that path.
        logContent(log);
    }

    /**
     * 不支持的指令
     *
     * @param content 数据
     */
    public static void iNoCode(Object content) {
        // Info level only, so unrecognised commands never reach the file.
        i("", "未识别的指令:" + content);
    }

    public static void i(String content) {
        i("", content);
    }

    public static void d(String tag, String content) {
        if (isLog) {
            logContent(tag, content, 2);
        }
    }

    public static void d(String message) {
        d("", message);
    }

    public static void quit() {
        // A no-op when init never ran.
        if (mHandlerThread != null) {
            // Buffered lines are flushed, and queued messages are handled before the thread ends.
            myDiskLogStrategy.saveCache();
            mHandlerThread.quitSafely();
        }
    }

    private static void logContent(String content) {
        logContent("", content, 0, true);
    }

    private static void logContent(String tag, String content, int type) {
        logContent(tag, content, type, false);
    }

    /**
     * 输出日志
     *
     * @param tag     TAG
     * @param content 输出内容
     * @param type    输出类型：0 info,1 error,2 debug,3 warning,其他 verbose
     * @param isSd    是否写入文件
     */
    private static void logContent(String tag, String content, int type, boolean isSd) {
        try {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();

            StackTraceElement st;

            // getStackOffset returns the index of the last frame belonging to this class, so index
            // + 1 is the caller. For example, when L.e("x") is called from onCreate, the frames
            // from logContent up to both e overloads belong to L, and st becomes the onCreate
            // frame.
            int index = getStackOffset(sts);
            int offset = 1;
            if (index + 1 > sts.length) {
                offset = sts.length - index - 1;
            }
            // offset stays 1, so the loop body runs once. If getStackOffset found no outside frame
            // it returned -1, and frame 0 is used.
            for (int i = offset; i > 0; i--) {
                int stackOffset = index + i;
                if (stackOffset >= sts.length) {
                    continue;
                }
                st = sts[stackOffset];
                if (isSd) {
                    if (myDiskLogStrategy != null) {
                        myDiskLogStrategy.log(getLogContent(content, st));
                    }
                    // File entries return here, so they never reach Logcat in the same call.
                    return;
                }
                if (TextUtils.isEmpty(tag)) {
                    // Only an empty tag is replaced; a caller in
                    // zalvotia.net.cn.thermometer.util.CtoF gives "Tag_cn_CtoF".
                    tag = getTag(st);
                }
                switch (type) {
                    case 0:
                        Log.i(tag, getLogContent(content, st));
                        break;
                    case 1:
                        Log.e(tag, getLogContent(content, st));
                        break;
                    case 2:
                        Log.d(tag, getLogContent(content, st));
                        break;
                    case 3:
                        Log.w(tag, getLogContent(content, st));
                        break;
                    default:
                        // Verbose output skips getLogContent, so it gets no header and does not
                        // advance mId.
                        Log.v(tag, content);
                }
            }
        } catch (Exception e) {
            // Any failure while building or printing is swallowed here, so a logging call never
            // throws to its caller.
            e.printStackTrace();
        }
    }

    private static String getTag(StackTraceElement st) {
        return "Tag_" + getModuleName(st.getClassName()) + "_" + getSimpleClassName(st.getClassName());
    }

    private static String getLogContent(String message, StackTraceElement st) {
        String format = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is made on each call, with the device default locale.
        String dateTime = new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
        // Each entry is a dashed block holding the ID, the timestamp, Class.method (File:line) of
        // the caller, and the message after "||==>".
        return "-------------------------------------------------------\n"
                + "| ID:" + mId++ + "\n"
                + "|" + dateTime + "\n"
                + "|" + getSimpleClassName(st.getClassName()) + "." + st.getMethodName() + "  (" + st.getFileName() + ":" + st.getLineNumber() + ")" + "\n"
                + "||==>" + message + "\n"
                + "-------------------------------------------------------\n";

    }

    private static int getStackOffset(StackTraceElement[] trace) {
        final String logClassName = L.class.getName();


        // The scan starts at frame 2 and compares full class names exactly; the frame before the
        // first non-L frame is returned.
        for (int i = 2; i < trace.length; i++) {
            StackTraceElement e = trace[i];

            String name = e.getClassName();
            if (!name.equals(logClassName)) {
                return --i;
            }
        }
        return -1;
    }

    private static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf(".");
        // A name without a dot gives lastIndex -1, so the whole name is returned.
        return name.substring(lastIndex + 1);
    }

    private static String getModuleName(String className) {
        String[] split = className.split("\\.");
        // For zalvotia.net.cn.thermometer.util.L this gives "cn". Names with fewer than three parts
        // give "".
        return split.length > 2 ? split[2] : "";
    }

    public static String getDefaultLogName() {
        return "logs.txt";
    }
}
