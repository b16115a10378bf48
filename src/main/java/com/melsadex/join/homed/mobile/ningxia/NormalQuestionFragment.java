/*
 * Shows a help page made of a titled header with a back arrow and a list holding one fixed
 * question and answer. onCreateView inflates the layout and passes it to initView, which sets the
 * title to "Frequently asked questions", attaches the inner adapter and sends back clicks to the
 * host activity's back handling.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class NormalQuestionFragment extends BaseFragment {
    public static String TAG = NormalQuestionFragment.class.getSimpleName();
    private ImageView back;
    private TextView title;
    private ListView mListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_helpuse, container, false);
        initView(root);
        return root;
    }

    public void initView(View v){
        back = (ImageView) v.findViewById(R.id.title_back);
        title = (TextView) v.findViewById(R.id.title_text);
        title.setText("常见问题");

        mListView = (ListView) v.findViewById(R.id.helpuse_listview);
        MyAdapter adapter = new MyAdapter();
        mListView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves navigation to the host activity instead of managing fragments here.
                getActivity().onBackPressed();
            }
        });
    }

    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Fixed at one row, so getView is only ever asked for position 0.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // No data object backs the list; the position itself stands in as the item and as its
            // id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used. The question and
            // answer text below is the same for any position.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_normalques,parent,false);
            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView desc = (TextView) view.findViewById(R.id.item_desc);
            title.setText("如何注册/登录");
            desc.setText("由超级管理员统一新建用户，普通用户在新建完成后可直接登录。也可由绑定QQ直接登录.");
            return view;
        }
    }
}
