/*
 * Lists three help topics and, when one is tapped, opens ChangeInfoActivity with a type code
 * chosen by the row position; the back button simply pops the screen.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;

public class HelpUseFragment extends BaseFragment {
    public static String TAG = HelpUseFragment.class.getSimpleName();
    private ImageView back;
    private TextView title;
    private ListView mListView;
    /**
     * Row order matters: the click listener picks the type code by position, so adding or
     * reordering a topic needs a matching branch there.
     */
    private String[] items = {
            "推屏怎么用？",
            "如何使用二维码？",
            "全屏播放手势"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_helpuse, container, false);
        initView(root);
        return root;
    }


    private void initView(View v) {
        back = (ImageView) v.findViewById(R.id.title_back);
        title = (TextView) v.findViewById(R.id.title_text);
        title.setText("使用帮助");

        mListView = (ListView) v.findViewById(R.id.helpuse_listview);
        mListView.setAdapter(new MyAdapter());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first topic also passes a bundle with a display name and showSearch set
                // to false; the other two send just their type code.
                if (position == 0) {
                    Intent intent0 = new Intent(getActivity(), ChangeInfoActivity.class);
                    intent0.putExtra("type", 14);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "多屏小助手");
                    bundle.putBoolean("showSearch", false);
                    intent0.putExtra("data", bundle);
                    startActivity(intent0);
                } else if (position == 1) {
                    Intent intent0 = new Intent(getActivity(), ChangeInfoActivity.class);
                    intent0.putExtra("type", 16);
                    startActivity(intent0);
                }else if (position == 2) {
                    Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
                    intent.putExtra("type", 19);
                    startActivity(intent);
                }
            }
        });
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView; the list has
            // only three rows.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_helpuse, parent, false);
            TextView text = (TextView) view.findViewById(R.id.setitem_title);
            text.setText(items[position]);
            return view;
        }
    }
}
