/*
 * Binds BaseWriteOffFragment's views. The constructor looks up the title text and both title
 * buttons, keeping the buttons so unbind can detach their listeners. It routes both clicks to
 * OnBackClick, which tells them apart by view id. unbind clears target first, so a second call
 * throws instead of touching the cleared views.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.ningxia.R;

public class BaseWriteOffFragment_ViewBinding implements Unbinder {
  private BaseWriteOffFragment target;

  private View view7f0803e8;

  private View view7f0803ea;

  @UiThread
  public BaseWriteOffFragment_ViewBinding(final BaseWriteOffFragment target, View source) {
    this.target = target;

    View view;
    // findRequired lookups throw if the layout lacks the id, so every subclass layout must contain
    // the title bar.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'OnBackClick'");
    view7f0803e8 = view;
    // The debouncing listener drops a second tap that arrives right after the first, so one press
    // cannot trigger back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_close, "method 'OnBackClick'");
    view7f0803ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBackClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWriteOffFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    view7f0803e8.setOnClickListener(null);
    view7f0803e8 = null;
    view7f0803ea.setOnClickListener(null);
    view7f0803ea = null;
  }
}
