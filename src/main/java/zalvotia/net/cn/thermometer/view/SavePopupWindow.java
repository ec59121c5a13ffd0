/*
 * Shows a wrap-content popup with two text choices for saving; tapping either one closes the popup
 * and then calls the matching method of the listener, if one has been set.
 */
package zalvotia.net.cn.thermometer.view;

import zalvotia.net.cn.thermometer.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 自定义保存数据的弹窗
 */

public class SavePopupWindow extends PopupWindow implements View.OnClickListener {

    private TextView saveExcel;
    private TextView saveTxt;
    private SaveItemOnclickListener listener;

    public SavePopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.save_popupwindow_view, null);
        saveExcel = view.findViewById(R.id.save_excel);
        saveTxt = view.findViewById(R.id.save_txt);

        //设置popupwindow的属性
        saveExcel.setOnClickListener(this);
        saveTxt.setOnClickListener(this);
        setTouchable(true);
        // Lets a touch outside the content dismiss the popup.
        setOutsideTouchable(true);
        setContentView(view);
        Drawable drawable = context.getResources().getDrawable(R.drawable.popup_bg);
        setBackgroundDrawable(drawable);
    }

    public void show(View view) {
        // Skips the call when the popup is already showing, and otherwise anchors it just below
        // the given view with no offset.
        if (!isShowing()) {
            showAsDropDown(view, 0, 0);
        }
    }

    public void setListener(SaveItemOnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed before the callback runs, and with no listener a tap only
        // dismisses it.
        switch (view.getId()) {
            case R.id.save_excel:
                dismiss();
                if (listener != null)
                    listener.saveExcel();
                break;
            case R.id.save_txt:
                dismiss();
                if (listener != null)
                    listener.saveTxt();
                break;
        }
    }

    /**
     * Callback for the two save choices, set through setListener, with one method per menu item.
     */
    public interface SaveItemOnclickListener {
        void saveExcel();

        void saveTxt();
    }
}
