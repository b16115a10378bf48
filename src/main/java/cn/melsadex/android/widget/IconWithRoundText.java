/*
 * Uses the same inflate-into-self setup as the dot icon, but with a different layout. The icon
 * comes from a drawable resource or a URL, and the dot is a TextView whose text can be set.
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

import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.android.mobile.lib.R;

public class IconWithRoundText extends FrameLayout {

    ImageView iconView;
    TextView dot;

    public IconWithRoundText(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public IconWithRoundText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IconWithRoundText(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.image_icon_with_round_text, this, true);
        iconView = findViewById(R.id.icon);
        dot = findViewById(R.id.dot);
    }

    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    public void setIconUrl(String url) {
        // Passes the URL and the image view to loadImage on the fetcher obtained for this view's
        // context.
        SharedImageFetcher.getSharedFetcher(this.getContext()).loadImage(url, iconView);
    }

    public void setDotVisible(boolean isVisible) {
        // GONE lets the hidden dot give up its space in the layout.
        dot.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setDotText(String s) {
        dot.setText(s);
        // Setting text also makes the dot visible, so callers need no separate setDotVisible(true)
        // call. An empty string still shows the dot.
        setDotVisible(true);
    }
}
