/*
 * Callback for a tap on a dialog's list button, with its position.
 */
package cn.melsadex.android.widget.dialog;

import android.widget.Button;

public interface DialogOnItemClickListener {
    void onItemClick(Button bn, int position);
}
