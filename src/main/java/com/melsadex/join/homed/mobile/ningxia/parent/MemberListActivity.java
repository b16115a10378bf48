/*
 * Lists the users registered to this device and opens MemberRuleActivity for the one tapped.
 * onCreate sets up the title and list, then requests the user list once. The reply fills an
 * adapter whose rows pass the chosen user's id and name on.
 */
package com.melsadex.join.homed.mobile.ningxia.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

public class MemberListActivity extends BaseActivity {


    /**
     * Gets an adapter only when the request returns at least one user; until then it has none.
     */
    public ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);

        initUI();
        getMemberList();

    }

    private void initUI() {
        ImageView back = (ImageView) findViewById(R.id.title_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("家长控制");
        mListView = (ListView) findViewById(R.id.listview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Asks for page 1, at most 20 users, for this device's id with devicetype 3, without the cache
     * and through the application context. A null reply or an empty list leaves the screen empty,
     * and a single user yields an empty list after the removal below.
     */
    public void getMemberList() {
        String url = Config.SERVER_ACCESS
                + "account/user/get_list?deviceno=" + DeviceUtils.getDeviceId(MobileApplication.sApp)
                + "&devicetype=3"
                + "&pageidx=1"
                + "&pagenum=20"
                + "&accesstoken=" + Config.access_token;

        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    LogUtils.i("MemberManagerFragment,getdata: " + json);
                    Gson gson = new Gson();
                    UserListObject userListObject = gson.fromJson(json, UserListObject.class);
                    if (userListObject.getUser_list() != null && userListObject.getUser_list().size() > 0) {

                        //跳过列表中的第一个用户
                        userListObject.getUser_list().remove(0);
                        // For example, a reply with three users shows the second and the third.
                        mListView.setAdapter(new MyAdapter(MemberListActivity.this, userListObject.getUser_list()));

                    }
                }
            }
        });
    }

    class MyAdapter extends ArrayAdapter<UserListObject.UserListItem> {

        public MyAdapter(Context context, List<UserListObject.UserListItem> objects) {
            super(context, 0, objects);
        }


        /**
         * Rows reuse convertView, and the click listener is set again on every binding, so a tap
         * always opens the user at the row's current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.list_set_item1, parent, false);
            }
            TextView setItemName = (TextView) convertView.findViewById(R.id.setitem_title);
            setItemName.setText(getItem(position).getUser_name());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // MemberRuleActivity receives the user's id and name as the userid and
                    // username extras.
                    Intent intent = new Intent(MemberListActivity.this, MemberRuleActivity.class);
                    intent.putExtra("userid", getItem(position).getUser_id());
                    intent.putExtra("username", getItem(position).getUser_name());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }


}
