/*
 * Shows the privacy declaration and requires an explicit choice, since back presses are swallowed.
 * Part of the declaration text is a clickable link that opens PrivacyDetailFragment in
 * ContainerActivity. Agreeing stores an "agree_privacy" flag in the "set" preferences and returns
 * RESULT_OK, while disagreeing only shows a tip and keeps the screen open.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.ningxia.base.ContainerActivity;
import com.melsadex.join.homed.mobile.ningxia.set.PrivacyDetailFragment;

public class AgreementPrivacyActivity extends AbsBaseActivity {

    @BindView(R.id.declare_desc)
    TextView tvDeclareDesc;

    @Override
    public Integer getLayoutId() {
        return R.layout.privacy_activity_agreement;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.declare_title));
        // Characters 53 to 58 of the declare_title string become the link, so these offsets must
        // be changed together with that string.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ContainerActivity.showFragment(AgreementPrivacyActivity.this, PrivacyDetailFragment.class.getName(), null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in privacy_blue and underlined.
                ds.setColor(AgreementPrivacyActivity.this.getResources().getColor(R.color.privacy_blue));
                ds.setUnderlineText(true);
            }
        }, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spanned text is appended after whatever the layout already put in the view.
        tvDeclareDesc.append(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tvDeclareDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the link from showing a colored background while it is
        // pressed.
        tvDeclareDesc.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Left empty so the back key cannot close the screen without agreeing or disagreeing.
     */
    @Override
    public void onBackPressed() {

    }

    @OnClick({R.id.declare_agree, R.id.declare_disagree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.declare_agree:
                // commit writes the flag synchronously before RESULT_OK is set and the activity
                // finishes.
                getSharedPreferences("set", MODE_PRIVATE).edit().putBoolean("agree_privacy", true).commit();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.declare_disagree:
                showTip(getResources().getString(R.string.declare_tip));
                break;
        }
    }
}
