/*
 * Callback for the button of a dialog that has only one.
 */
package cn.melsadex.android.widget.dialog;

import android.app.Dialog;
import android.view.View;

public interface DialogOnSingleClickListener {
    void clickSingleButton(View v, Dialog dialog);
}
