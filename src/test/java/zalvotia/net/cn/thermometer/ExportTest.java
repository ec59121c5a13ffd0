/*
 * Exercises the data page's save menu. With no rows it only toasts. With readings it writes an
 * Excel sheet or a tab-separated text file under the files dir's thermometer folder, then starts a
 * share chooser whose stream Uri comes from the app's FileProvider. A write that cannot make the
 * folder toasts instead of sharing. The helper save records two frames, picks a menu item, checks
 * the toast, dialog and intents, and returns the written file for the tests to read.
 */
package zalvotia.net.cn.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.util.GetDate;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import jxl.Sheet;
import jxl.Workbook;

public class ExportTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runSavesAtOnce() {
        // Saves would otherwise wait on the paused AsyncTask executor; running them inline means
        // the file exists and the chooser has started by the time the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the first test's files dir in a static cache; each test here has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void withNoRowsSaveShowsNoDataAndNoMenu() {
        connect();
        click(page("data").requireView().findViewById(R.id.save_btn));
        assertEquals(app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        // No popup window at all shows the menu was never opened, not merely hidden.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void savesAnExcelSheetAndSharesIt() throws Exception {
        File file = save(R.id.save_excel, ".xls");
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet("sheet1");
        // Three rows: the header and the two readings. Row 2 is the second reading, numbered 1, in
        // Fahrenheit with mode AVG. The header cells come from string resources, so they follow
        // the test's locale.
        assertEquals(3, sheet.getRows());
        assertEquals(app.getString(R.string.position), sheet.getCell(0, 0).getContents());
        assertEquals(app.getString(R.string.status), sheet.getCell(3, 0).getContents());
        assertEquals("1", sheet.getCell(0, 2).getContents());
        assertTrue(sheet.getCell(1, 2).getContents().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("97.2(℉)", sheet.getCell(2, 2).getContents());
        assertEquals("AVG", sheet.getCell(3, 2).getContents());
        book.close();
    }

    @Test
    public void savesATextTableAndSharesIt() throws Exception {
        File file = save(R.id.save_txt, ".txt");
        String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n");
        assertEquals(3, lines.length);
        assertEquals(app.getString(R.string.position) + "\t\t" + app.getString(R.string.time) + "\t\t"
                + app.getString(R.string.tem) + "\t\t" + app.getString(R.string.status), lines[0]);
        // The first reading is numbered 0, in Celsius with mode MAX; columns are single tabs, with
        // a double tab before the mode.
        assertTrue(lines[1], lines[1].matches("0\t\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\t36\\.9\\(℃\\)\t\tMAX"));
        assertTrue(lines[2], lines[2].endsWith("\t97.2(℉)\t\tAVG"));
    }

    @Test
    public void aFailedWriteShowsSaveFile() throws Exception {
        connect();
        thermometer.send("BC 00 71 01 6D 01 01 00");
        // A plain file named thermometer sits where the folder belongs, so creating the folder
        // fails and the error path runs.
        assertTrue(new File(app.getFilesDir(), "thermometer").createNewFile()); // no folder can be made there
        click(page("data").requireView().findViewById(R.id.save_btn));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.save_txt));
        assertEquals(app.getString(R.string.save_file), ShadowToast.getTextOfLatestToast());
        // When the write fails, no chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Two readings recorded, then save chosen in the menu: the shared file, after the share sheet's checks.
     */
    private File save(int item, String suffix) throws Exception {
        connect();
        thermometer.send("BC 00 71 01 6D 01 01 00");
        thermometer.send("BC 01 6A 01 68 01 21 00");
        click(page("data").requireView().findViewById(R.id.save_btn));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Taken before the click, so the file name, built from the save time in the digits-only
        // pattern, must sort at or after it.
        String before = GetDate.getDate();
        click(menu.getContentView().findViewById(item));
        assertFalse(menu.isShowing());
        assertEquals(app.getString(R.string.is_to_save), ShadowToast.getTextOfLatestToast());
        // The latest dialog must be closed again once the save has run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals(app.getString(R.string.measure_record), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus .fileprovider, as FileProvider7 builds it.
        assertEquals("zalvotia.net.cn.thermometer.fileprovider", uri.getAuthority());

        // The Uri's last segment is the file's name inside the thermometer folder of the files
        // dir.
        File file = new File(new File(app.getFilesDir(), "thermometer"), uri.getLastPathSegment());
        assertTrue(file.getName(), file.getName().compareTo(before + suffix) >= 0 && file.getName().endsWith(suffix));
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver shows the provider maps the Uri back to this
            // same file, byte count for byte count.
            assertEquals(file.length(), in.readAllBytes().length);
        }
        return file;
    }
}
