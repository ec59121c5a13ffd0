/*
 * Exports a list of TemData readings on a background thread, either as a tab-separated UTF-8 text
 * file or as an .xls sheet, into a "thermometer" folder under the path that Config.getSDPath
 * returns, with a file name taken from GetDate.getDate(). onPreExecute shows a toast.
 * doInBackground picks a writer from fileType and returns the file's absolute path, or null on
 * failure. onPostExecute sends null to onSaveFailure and a path to onSaveSuccess, which subclasses
 * implement. setFileType must be called before execute, because the worker thread reads the field.
 */
package zalvotia.net.cn.thermometer.util;

import zalvotia.net.cn.thermometer.GoodApplication;
import zalvotia.net.cn.thermometer.R;
import zalvotia.net.cn.thermometer.TemData;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public abstract class SaveFileTask extends AsyncTask<ArrayList<TemData>, Void, String> {

    /**
     * Only EXCEL is tested in doInBackground, so TXT, the default 0 and any other value all write
     * a text file.
     */
    public static final int TXT = 0x01;
    public static final int EXCEL = 0x02;

    /**
     * The annotation is kept only in source and lists no allowed values, so nothing checks the int
     * passed to setFileType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }

    private Context mContext;

    public void setFileType(@FileType int fileType) {
        this.fileType = fileType;
    }

    /**
     * Starts at 0, which selects the text branch if setFileType is never called.
     */
    private int fileType;


    public SaveFileTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        GoodToast.show(GoodApplication.getContext().getString(R.string.is_to_save));
    }


    @SafeVarargs
    @Override
    protected final String doInBackground(ArrayList<TemData>... params) {
        // mkdir creates only the last directory level and its result is ignored; if the folder
        // cannot be made, the writer below fails and the task returns null.
        File fileDir = new File(Config.getSDPath(mContext), "thermometer");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        if (fileType == EXCEL) {
            String fileName = GetDate.getDate() + ".xls";
            File file = new File(fileDir, fileName);
            // Only the first list passed to execute is written; calling execute with no arguments
            // throws here.
            boolean result = doExcel(params[0], file);
            if (result) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        } else {
            // FileOutputStream truncates an existing file, so a second save that gets the same
            // date string replaces the earlier text file.
            String fileName = GetDate.getDate() + ".txt";
            File file = new File(fileDir, fileName);
            boolean result = doTxt(params[0], file);
            if (result) {
                return file.getAbsolutePath();
            } else {
                return null;
            }

        }
    }

    @Override
    protected void onPostExecute(String filePath) {
        // Runs on the main thread after doInBackground; null is the only failure signal, so a
        // subclass gets exactly one of the two callbacks.
        if (filePath == null) {
            onSaveFailure();
        } else {
            onSaveSuccess(filePath);
        }
    }

    /**
     * Builds the whole file in memory first: a header of four localized titles joined by double
     * tabs, then one line per reading. For example, row 2 with time "12:00", temperature 36.5 and
     * unit "°C" gives "2", a tab, "12:00", a tab, "36.5°C", two tabs and the mode.
     */
    private boolean doTxt(ArrayList<TemData> list, File file) {
        if (file == null || list == null) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(GoodApplication.getContext().getString(R.string.position));
        stringBuilder.append("\t\t");
        stringBuilder.append(GoodApplication.getContext().getString(R.string.time));
        stringBuilder.append("\t\t");
        stringBuilder.append(GoodApplication.getContext().getString(R.string.tem));
        stringBuilder.append("\t\t");
        stringBuilder.append(GoodApplication.getContext().getString(R.string.status));
        stringBuilder.append("\n");
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            TemData temData = list.get(i);
            // The index is zero-based, so the first reading is numbered 0.
            stringBuilder.append(i);
            stringBuilder.append("\t");
            stringBuilder.append(temData.getTime());
            stringBuilder.append("\t");
            stringBuilder.append(temData.getTem());
            stringBuilder.append(temData.getTemUnit());
            stringBuilder.append("\t\t");
            stringBuilder.append(temData.getMode());
            stringBuilder.append("\n");
        }
        // Closing the writer in finally also closes the file stream; any exception, including an
        // unsupported encoding, is turned into a false result.
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, "utf-8");
            try {
                writer.write(stringBuilder.toString());
                writer.flush();
            } finally {
                writer.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes one sheet named "sheet1" with the titles in row 0 and reading i in row i + 1; every
     * cell, the index and the temperature included, is a text Label with centred alignment.
     */
    private boolean doExcel(ArrayList<TemData> list, File file) {
        if (file == null || list == null) {
            return false;
        }
        WritableWorkbook writableWorkbook = null;
        try {
            WritableCellFormat titleCellFormat = new WritableCellFormat();//cell的设置
            titleCellFormat.setAlignment(Alignment.CENTRE);//设置字体水平居中
            titleCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);//设置字体垂直居中
            CellView titleCellView = new CellView();
            titleCellView.setAutosize(true);//设置根据内容自动调整单元格大小
            writableWorkbook = Workbook.createWorkbook(file);
            WritableSheet sheet = writableWorkbook.createSheet("sheet1", 0);
            // Only column 1, the time column, is autosized; the other columns keep the default
            // width.
            sheet.setColumnView(1, titleCellView);
            // The title row gets the same height that each data row gets inside the loop.
            sheet.setRowView(0, 500);
            Label label1 = new Label(0, 0, GoodApplication.getContext().getString(R.string.position), titleCellFormat);
            Label label2 = new Label(1, 0, GoodApplication.getContext().getString(R.string.time), titleCellFormat);
            Label label3 = new Label(2, 0, GoodApplication.getContext().getString(R.string.tem), titleCellFormat);
            Label label4 = new Label(3, 0, GoodApplication.getContext().getString(R.string.status), titleCellFormat);
            sheet.addCell(label1);
            sheet.addCell(label2);
            sheet.addCell(label3);
            sheet.addCell(label4);
            int listSize = list.size();
            int cellRow;
            for (int i = 0; i < listSize; i++) {
                TemData temData = list.get(i);
                cellRow = i + 1;
                Label cellPosition = new Label(0, cellRow, String.valueOf(i), titleCellFormat);
                Label cellTime = new Label(1, cellRow, temData.getTime(), titleCellFormat);
                Label cellTem = new Label(2, cellRow, temData.getTem() + temData.getTemUnit(), titleCellFormat);
                Label cellMode = new Label(3, cellRow, temData.getMode(), titleCellFormat);
                sheet.setRowView(cellRow, 500);//设置高度
                sheet.addCell(cellPosition);//添加数据
                sheet.addCell(cellTime);
                sheet.addCell(cellTem);
                sheet.addCell(cellMode);

            }
            // write must come before close, otherwise the sheet content is not stored in the file.
            writableWorkbook.write();
            writableWorkbook.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The workbook is closed and the partly written file is deleted, so a failed export
            // leaves no file behind; if createWorkbook itself failed, there is nothing to close or
            // delete.
            if (writableWorkbook != null) {
                try {
                    writableWorkbook.close();
                } catch (Exception e1) { /* the save has already failed */ }
                file.delete();
            }
            return false;
        }
    }

    /**
     * Called on the main thread with the absolute path of the written file.
     */
    protected abstract void onSaveSuccess(String filePath);

    protected abstract void onSaveFailure();
}
