/*
 * A FrameLayout that inflates an icon-and-dot layout into itself, so every constructor ends with
 * the same setup. After that, the setters swap the icon image or show or hide the dot.
 */
package cn.melsadex.android.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mobile.lib.R;

public class IconWithDot extends FrameLayout {

    ImageView iconView;
    TextView dot;

    public IconWithDot(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public IconWithDot(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IconWithDot(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find the icon and dot children.
        LayoutInflater.from(context).inflate(R.layout.image_icon_with_dot, this, true);
        iconView = findViewById(R.id.icon);
        dot = findViewById(R.id.dot);
    }

    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    public void setDotVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden dot takes up no layout space.
        dot.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
