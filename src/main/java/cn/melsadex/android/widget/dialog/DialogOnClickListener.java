/*
 * Callback with separate handlers for a dialog's left and right buttons.
 */
package cn.melsadex.android.widget.dialog;

import android.app.Dialog;
import android.view.View;

public interface DialogOnClickListener {
    void clickLeftButton(View v, Dialog dialog);

    void clickRightButton(View v, Dialog dialog);
}
