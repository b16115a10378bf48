/*
 * Shows the service agreement and privacy terms. The screen sets a fixed title and a heading built
 * from the app name. It then reads the bundled `service.txt` asset as GB2312 text into a
 * `TextView`. The back button closes the screen.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ServiceAgreeFragment extends BaseFragment {
    public static String TAG = ServiceAgreeFragment.class.getSimpleName();
    
    private TextView top;
    private ImageView back;
    private TextView title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_serviceagree, container, false);
        initView(view);
        return view;
    }
    private void initView(View view){
        back = (ImageView) view.findViewById(R.id.title_back);
        title = (TextView) view.findViewById(R.id.title_text);
        title.setText("服务协议及隐私条款");
        
        top = (TextView) view.findViewById(R.id.service_title);
        // The heading is the app name from resources with the licence-agreement suffix appended.
        top.setText(getActivity().getResources().getString(R.string.app_name)+"软件许可协议");
        
        try {
            // The whole asset is read into one buffer sized by `available()`. The bytes are then
            // decoded as GB2312, so the file has to be stored in that encoding to show correctly.
            InputStream inputStream = getActivity().getAssets().open("service.txt");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String service = new String(buffer, "GB2312");
            TextView textView =(TextView)view.findViewById(R.id.service_text);
            textView.setText(service);
        } catch (IOException e) {
            e.printStackTrace();
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
}
