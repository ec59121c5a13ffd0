/*
 * Checks the file log that GoodApplication sets up at start. Lines from e, iw and write are
 * buffered and reach logs.txt under the files dir only after a flush or once a hundred are
 * pending. A file over the size limit is cut before new lines go in. CrashHandler logs an uncaught
 * exception and then passes it on to the handler installed before it. Each read first drains L's
 * writer thread, so the file reflects every queued write.
 */
package zalvotia.net.cn.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.util.L;

import android.app.Application;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File log = new File(app.getFilesDir(), "logger/logs.txt");

    /**
     * The log file once the writer thread that GoodApplication started has done its work.
     */
    private String logged() throws IOException {
        // The writer is a HandlerThread with its own looper, so idling the main looper alone would
        // not run its writes.
        HandlerThread writer = ReflectionHelpers.getStaticField(L.class, "mHandlerThread");
        shadowOf(writer.getLooper()).idle();
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void buffersAHundredLinesOrUntilFlushed() throws IOException {
        L.e("first");
        L.iw("second");
        L.write("third");
        L.i("logcat only");
        assertFalse(logged().contains("first"));
        // Here getDefaultLogPath acts as the flush: after it the three buffered lines appear after
        // the ||==> marker, while i goes to logcat only.
        L.getDefaultLogPath(app);
        String text = logged();
        assertTrue(text.contains("||==>first") && text.contains("||==>second") && text.contains("||==>third"));
        assertFalse(text.contains("logcat only"));

        // The earlier lines were flushed, so 99 more leave the buffer one short of a hundred, and
        // the hundredth triggers the write.
        for (int i = 0; i < 99; i++) {
            L.write("line " + i);
        }
        assertFalse(logged().contains("line 98"));
        L.write("line 99");
        assertTrue(logged().contains("line 99"));
    }

    @Test
    public void cutsAFilePastTwoMegabytesToItsNewestHalf() throws IOException {
        log.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
            // The file is exactly 3 MB, zeros ending in tail, so the cut applies before the new
            // entry goes in.
            file.setLength(3 * 1024 * 1024 - 4);
            file.seek(file.length());
            file.write("tail".getBytes(StandardCharsets.UTF_8));
        }
        L.e("after the cut");
        L.getDefaultLogPath(app);
        String text = logged();
        // After the cut the file still starts with a zero byte and holds tail, so its newest part
        // was kept.
        assertTrue(text.startsWith("\0") && text.contains("tail") && text.endsWith("-------\n"));
        assertTrue(text.contains("after the cut"));
        // The first separator sits at exactly 1024*1024 characters, so 1 MB of the old file was
        // kept ahead of the new entry.
        assertEquals(1024 * 1024, text.indexOf("-------"));
    }

    @Test
    public void aCrashIsLoggedAndHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            new CrashHandler().init();
            RuntimeException crash = new IllegalStateException("sensor gone");
            Thread thread = new Thread(() -> {
                throw crash;
            }, "reader");
            thread.start();
            thread.join();
            assertSame(crash, handedOn.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The crash entry holds the thread's name and the exception line, flushed the same way as
        // in the other tests.
        L.getDefaultLogPath(app);
        String text = logged();
        assertTrue(text, text.contains("reader") && text.contains("java.lang.IllegalStateException: sensor gone"));
    }
}
