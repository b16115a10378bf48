/*
 * Lists the user accounts tied to a device number and opens the login screen for the user that is
 * tapped. createFragment stores the device number in the arguments. onCreateView reads it back,
 * builds the list and calls getData. getData fetches the first page of users without caching and
 * binds them through userAdapter. Tapping a row passes that user's name to LoginActivity and
 * finishes the host activity. The click handler and the adapter both read mList, so both must
 * refer to the same list for positions to match.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.entity.UserListObject.UserListItem;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends BaseFragment {

    /**
     * Read from the fragment arguments and placed in the request URL.
     */
    private String deviceno;
    private ListView list;
    private ImageButton back;
    /**
     * Replaced by the server's list on each non-empty reply and cleared on an empty one. The click
     * handler indexes into it.
     */
    private List<UserListItem> mList = new ArrayList<UserListItem>();
    private userAdapter mAdapter;
    
    /**
     * The only setup shown that fills the arguments onCreateView reads. Building the fragment any
     * other way leaves getArguments null.
     */
    public static UserListFragment createFragment(String deviceno){
        UserListFragment fragment = new UserListFragment();
        
        Bundle b = new Bundle();
        b.putString("deviceno", deviceno);
        fragment.setArguments(b);
        
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    
        deviceno = getArguments().getString("deviceno");
        
        View view = inflater.inflate(R.layout.frag_code_user_list, container, false); 
        initView(view);
        // The fetch starts on every view creation, so recreating the view requests the list again.
        getData();
        return view;
    }

    void initView(View view){
        back = (ImageButton)view.findViewById(R.id.codeuser_back);
        list = (ListView)view.findViewById(R.id.codeuser_list);
        
        back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                UserListItem item = mList.get(position);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("username", item.getUser_name());
                startActivity(intent);
                // The host activity finishes right after starting login, so back from login does
                // not return to this list.
                getActivity().finish();
            }
        });
    }
    
    public void getData(){
        // Device type 1, page index 1 and page size 20 are fixed, so at most twenty users are
        // requested.
        String url = Config.SERVER_ACCESS + "account/user/get_list?deviceno=" + deviceno + "&devicetype=1&pageidx=1&pagenum=20";
        // NoCache makes every call go to the server.
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {
            
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i("UserListFragment,getdata: " + content);

                    UserListObject object = GsonUtils.fromJson(content, UserListObject.class);
                    // If the reply cannot be parsed, the method returns and the list already shown
                    // stays as it was.
                    if (object == null) {
                        return;
                    }
                    // Points mList at the server's list. On an empty user list it clears the
                    // current list, so the screen shows no users.
                    if (object.getUser_list() != null && object.getUser_list().size() > 0) {
                        mList = object.getUser_list();
                    } else {
                        mList.clear();
                    }
                    // The adapter is created once. Later replies hand it the new list through
                    // setItems, so it and mList keep pointing at the same list.
                    if (mAdapter == null) {
                        mAdapter = new userAdapter(mList);
                    } else {
                        mAdapter.setItems(mList);
                    }
                    list.setAdapter(mAdapter);
                }
            }

        });
        
    }
    
    /**
     * Serves rows straight from the list it was given; item ids are just positions.
     */
    class userAdapter extends BaseAdapter{

        private List<UserListItem> mUserList;
        
        public userAdapter(List<UserListItem> mList) {
            mUserList = mList;
        }
        
        /**
         * Swaps the backing list and refreshes the rows that are visible.
         */
        public void setItems(List<UserListItem> items){
            mUserList = items;
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return mUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows cache their three child views in a MyView tag; recycled rows reuse them
            // instead of looking the views up again.
            MyView myView = null;
            if(convertView == null){
                myView = new MyView();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_code_user_item,parent,false);
                myView.icon = (ImageView)convertView.findViewById(R.id.codeuser_icon);
                myView.username = (TextView)convertView.findViewById(R.id.codeuser_username);
                myView.userid = (TextView)convertView.findViewById(R.id.codeuser_userid);
                convertView.setTag(myView);
            }else{
                myView = (MyView) convertView.getTag();
            }
            UserListItem item = mUserList.get(position);
            // Loads the 140-size icon URL into the row's ImageView, which may be a recycled one.
            SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(item.getIcon_url().getIcon_140(), myView.icon);
            myView.username.setText(item.getUser_name());
            myView.userid.setText(item.getUser_id());
            return convertView;
        }
    }
    
    /**
     * Row holder stored as the view tag, with the icon, the user name and the user id views.
     */
    class MyView{
        ImageView icon;
        TextView username;
        TextView userid;
    }
}
