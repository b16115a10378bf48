/*
 * Shows one family member's rule menu and passes the member's id on to the two rule screens.
 * onCreate reads the "userid" and "username" extras and puts the name in the title bar. It then
 * wires three taps: the back arrow, the period row that opens PeriodListActivity, and the channel
 * row that opens AddChannelActivity, with both rule screens getting the same "userid" extra.
 */
package com.melsadex.join.homed.mobile.ningxia.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;

/**
 * Parental rules of one family member (extras "userid" and "username" from MemberListActivity):
 * the time periods in which the member may watch (PeriodListActivity) and the channels hidden
 * from the member (AddChannelActivity).
 */
public class MemberRuleActivity extends BaseActivity {

    /**
     * Kept as a field so the click listeners created in onCreate can read it when a row is tapped.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_rule);

        // If the extra is absent this is null, and null is what both rule screens receive.
        userid = getIntent().getStringExtra("userid");
        String username = getIntent().getStringExtra("username");

        ImageView back = (ImageView) findViewById(R.id.title_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(username);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title-bar arrow acts the same as the system back key.
                onBackPressed();
            }
        });

        findViewById(R.id.rule_period).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberRuleActivity.this, PeriodListActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
            }
        });

        findViewById(R.id.rule_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberRuleActivity.this, AddChannelActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
            }
        });
    }
}
