/*
 * Batches log strings on a Looper-backed handler and appends them to a file. log posts what=1
 * messages, which the handler buffers until mListMax entries have built up. saveCache posts
 * what=2, which flushes the buffer whatever its size. Before each flush, getLogFile creates the
 * folder and file as needed. If the file has passed maxFileSize, it keeps only the file's last
 * maxFileSize/2 bytes. The buffer is read and cleared only inside handleMessage, so it is touched
 * only on the handler's Looper thread.
 */
package zalvotia.net.cn.thermometer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 用于保存日志到本地文件中.
 * <p>调用自L.java</p>
 */
public class MyDiskLogStrategy {

    private final Handler handler;

    /**
     * @param handler 写入日志的Handler
     * @throws NullPointerException if the parameters are {@code null}.
     */
    public MyDiskLogStrategy(Handler handler) {
        // A null handler fails here with NullPointerException rather than on the first log call.
        this.handler = checkNotNull(handler);
    }

    /**
     * 写入日志
     **/
    public void log(String message) {
        checkNotNull(message);
        // Posting returns at once; the text is buffered or written later on the handler's thread.
        handler.sendMessage(handler.obtainMessage(1, message));
    }

    /**
     * 保存缓存
     */
    public void saveCache() {
        handler.sendMessage(handler.obtainMessage(2, "saveCache"));
    }

    /**
     * Throws NullPointerException for null and otherwise returns the argument, so it can be used
     * inline in assignments.
     */
    public static <T> T checkNotNull(T content) {
        Objects.requireNonNull(content);
        return content;
    }

    static class WriteHandler extends Handler {

        private final String folder;
        private final int maxFileSize;
        private final String fileName;
        private volatile List<String> mList;
        private final int mListMax;

        WriteHandler(Looper looper, String folder, String fileName, int maxFileSize, int mListMax) {
            // looper and folder are checked now; a null fileName only throws later in getLogFile,
            // on the handler thread.
            super(checkNotNull(looper));
            this.folder = checkNotNull(folder);
            this.maxFileSize = maxFileSize;
            this.fileName = fileName;
            mList = new ArrayList<>();
            this.mListMax = mListMax;
        }

        @Override
        public void handleMessage(Message msg) {

            // Any other what value, including 2 from saveCache, skips buffering and goes straight
            // to the flush. With mListMax 100, entries 1 to 99 return early, and the 100th writes
            // all 100.
            if (msg.what == 1) {
                String message = (String) msg.obj;
                mList.add(message);
                if (mList.size() < mListMax) {
                    return;
                }
            }
            // A flush with an empty buffer still creates or trims the file and appends an empty
            // string.
            final File file = getLogFile(folder, fileName);
            FileWriter writer = null;
            try {
                // Opened in append mode, so each batch is added after the existing or trimmed
                // content.
                writer = new FileWriter(file, true);
                writeLog(writer, mList);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                if (writer != null) {
                    try {
                        try {
                            writer.flush();
                        } finally {
                            writer.close();
                        }
                    } catch (IOException e1) { /* fail silently */ }
                }
            }
        }

        private void writeLog(OutputStreamWriter fileWriter, List<String> mList) throws IOException {
            if (mList != null) {
                StringBuilder builder = new StringBuilder();
                // The batch is joined into one string so it is appended with a single call.
                for (String str : mList) {
                    builder.append(str);
                }
                writeLog(fileWriter, builder.toString());
                // Cleared only after the append succeeded.
                mList.clear();
            }

        }

        private void writeLog(OutputStreamWriter fileWriter, String message) throws IOException {
            checkNotNull(fileWriter);
            checkNotNull(message);
            fileWriter.append(message);
        }

        private File getLogFile(String folderName, String fileName) {
            checkNotNull(folderName);
            checkNotNull(fileName);

            File folder = new File(folderName);
            // The results of mkdirs and createNewFile are not checked; a failure shows up when the
            // FileWriter opens.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File logFile = new File(folder, fileName);
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                long fileLen = logFile.length();
                if (fileLen > maxFileSize) {
                    // With the 2 MiB limit from L and a 2,100,000-byte file, 1,048,576 bytes are
                    // kept, read from offset 1,051,424. The cut point can fall mid-entry. Trimming
                    // runs before the new batch is appended, so the file can exceed the limit by
                    // up to one batch.
                    int arraySize = maxFileSize >> 1;
                    try {
                        byte[] byteArray = new byte[arraySize];
                        RandomAccessFile ra = new RandomAccessFile(logFile, "rw");
                        try {
                            //用来跳转到指定的位置读取数据
                            ra.seek(fileLen - arraySize);
                            ra.read(byteArray);
                        } finally {
                            ra.close();
                        }
                        // Opened without append, which truncates the file before only the kept
                        // tail is written back.
                        FileOutputStream out = new FileOutputStream(logFile);
                        try {
                            out.write(byteArray);
                            out.flush();
                        } finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return logFile;
        }
    }

}
