/*
 * Builds a home toolbar row from the toolbar_home2 layout, gives its five text icons the icon font
 * and sends taps on four of them to other screens. The view is its own click listener, and onClick
 * chooses the action from the tapped view's id.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.MyHomeActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.RemoteControlActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;

public class ToolsBarView extends LinearLayout implements View.OnClickListener {


    TextView remote;
    TextView scan_qr;
    TextView history_record;
    TextView search_icon;
    TextView homed;

    public ToolsBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflating with attach set to true adds the layout's views under this LinearLayout, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.toolbar_home2, this, true);
        remote = (TextView)findViewById(R.id.icon_remote);
        history_record = (TextView)findViewById(R.id.icon_history);
        search_icon = (TextView)findViewById(R.id.icon_search);
        scan_qr = (TextView)findViewById(R.id.icon_code);
        // homed gets the icon font but no click listener, so tapping it does nothing.
        homed = (TextView)findViewById(R.id.actionbar_smallTitle);
        Icon.applyTypeface(scan_qr);
        Icon.applyTypeface(remote);
        Icon.applyTypeface(history_record);
        Icon.applyTypeface(search_icon);
        Icon.applyTypeface(homed);

        remote.setOnClickListener(this);
        history_record.setOnClickListener(this);
        search_icon.setOnClickListener(this);
        scan_qr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_remote:
                Intent contIntent = new Intent(getContext(),RemoteControlActivity.class);
                getContext().startActivity(contIntent);
                break;
            // Opens MyHomeActivity with the type extra set to its history list fragment.
            case R.id.icon_history:
                Intent history = new Intent(getContext(),MyHomeActivity.class);
                history.putExtra("type",MyHomeActivity.Fragment_HistoryList);
                getContext().startActivity(history);
                break;
            // Search is wired to this listener but has no action, so the tap is ignored.
            case R.id.icon_search:
                break;
            case R.id.icon_code:
                QRZbarActivity.start(getContext());
                break;
        }
    }
}
