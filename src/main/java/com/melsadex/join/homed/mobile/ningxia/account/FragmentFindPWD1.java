/*
 * Handles the first step of password recovery. It reuses the find-password layout with only a
 * user-name field and a next button visible. On next it rejects an empty name, disables the button
 * and checks the name with APIManager.findUser. When ret is 0 it replaces the fragment_changeinfo
 * container with FragmentFindPWD2 for that name and adds the change to the back stack, so back
 * returns to this step. Any other ret shows a missing-user tip, and a null response shows a
 * network tip.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.utils.APIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindPWD1 extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_find_password, container, false);
        initUI(v);
        return v;
    }

    ImageView back ;

    TextView tv_name;

    TextView next;

    /**
     * Hides the SMS code field, its container and the request-code button, and turns the phone
     * field into the user-name input.
     */
    private void initUI(View v){
        back = (ImageView) v.findViewById(R.id.title_back);
        back.setOnClickListener(listener);
        ((TextView)v.findViewById(R.id.title_text)).setText("密码找回");

        tv_name = (TextView) v.findViewById(R.id.register_phone);
        tv_name.setHint("用户名");

        v.findViewById(R.id.sms_verification_code).setVisibility(View.GONE);
        v.findViewById(R.id.layout).setVisibility(View.GONE);
        v.findViewById(R.id.request_verify_code).setVisibility(View.GONE);

        next = (TextView) v.findViewById(R.id.login_or_next);
        next.setText("下一步");
        next.setOnClickListener(listener);
    }

    /**
     * One listener serves both the back and next views and dispatches on view id.
     */
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.title_back:
                    getActivity().onBackPressed();
                    break;
                case R.id.login_or_next:
                    if(TextUtils.isEmpty(tv_name.getText())){
                        showTip("用户名不能为空");
                        break;
                    }
                    // Disabling the button blocks duplicate requests while one is in flight. The
                    // callback re-enables it first, even if the fragment has detached.
                    next.setClickable(false);
                    APIManager.getInstance().findUser(tv_name.getText().toString(),null, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String _content) {
                            next.setClickable(true);
                            // Stops before touching the activity when the response arrives after
                            // detachment.
                            if(getActivity()==null){
                                return;
                            }
                            if(_content!=null){
                                LogUtils.e("-----------content:"+_content);
                                try {
                                    JSONObject json=new JSONObject(_content);
                                    if(json.getInt("ret")==0){
                                        // Reads the name from the field again at response time and
                                        // passes it to the next step. addToBackStack lets back
                                        // return here.
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.fragment_changeinfo,FragmentFindPWD2.getInstance(tv_name.getText().toString()))
                                                .addToBackStack(null)
                                                .commit();
                                    }else {
                                        showTip("用户名不存在");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                showTip("请检查网络");
                            }
                        }
                    });

                    break;


            }
        }
    };
}
