/*
 * Displays a plain-text document read from the app's assets under a title, both chosen through
 * bundle arguments and defaulting to the service agreement file. initUI resolves the title and
 * asset name, sets the title, then reads the asset as UTF-8 into the service TextView.
 */
package com.melsadex.join.homed.mobile.ningxia.set;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.base.AbsBaseFragment;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示assets中的协议文本
 */
public class PrivacyDetailFragment extends AbsBaseFragment {
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_ASSETNAME = "asset_name";
    private final String DEFAULT_TITLE = "服务协议";
    private final String DEFAULT_ASSETS = "privacy_service.txt";
    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.service_text)
    TextView service;

    /**
     * Starting from the defaults lets a call with a null bundle still show the default document.
     */
    String titleName = DEFAULT_TITLE;
    String assetName = DEFAULT_ASSETS;
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_serviceagree;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        if (getArguments() != null){
            // Bundle.getString with a default returns that default when the key is absent or
            // mapped to null, so either case falls back to the service agreement.
            titleName = getArguments().getString(PARAM_TITLE, DEFAULT_TITLE);
            assetName = getArguments().getString(PARAM_ASSETNAME, DEFAULT_ASSETS);
        }

        title.setText(titleName);
        if (!TextUtils.isEmpty(assetName)){
            InputStream is;
            try {
                is = getActivity().getAssets().open(assetName);
                // The buffer is sized from available() and filled by one read, then decoded as
                // UTF-8 text.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                String content = new String(buffer, "UTF-8");
                service.setText(content);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.back_image)
    public void onClick(View v){
        getActivity().onBackPressed();
    }

}
