/*
 * Builds the "my home" page: a header that shows either the user's avatar or a login link, above a
 * GridView of feature tiles taken from the infos table. Each time the fragment resumes, it
 * re-checks login state, switches the header, sets the settings tile's update dot from the local
 * update database, and refills the adapter through getItems. getItems drops the membership-fee
 * tile unless the user is a logged-in super user. A tile's click is routed by its type code, so
 * the action stays correct even when a tile is filtered out. getApplyList can query the server for
 * pending relevance applications and toggle the dot on the family-members tile.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.UpdateInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.ningxia.account.RemoteControlActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.parent.MemberListActivity;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseFragment {
	
	public final String TAG = HomeFragment.class.getSimpleName();
	
	MyAdapter mAdapter;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

    RoundImageView img;
    ImageView imageView;

    public String path="http://apps.tvportal.example/sys_img/role/user0.jpg";
    private TextView textview_login;

	/**
	 * The same GridItemInfo objects are placed into the adapter's list, so calling setShowDot on
	 * an element of infos changes what the grid shows after notifyDataSetChanged. Index 5 is the
	 * settings tile and index 7 is the membership-fee tile.
	 */
	private GridItemInfo[] infos = {
		new GridItemInfo("\u4e5b", "家庭成员", 1, "#e7507d"),
		new GridItemInfo("\u4e5c", "收视习惯", 2, "#f26c60"),
		new GridItemInfo("\u4e5d", "我的收藏", 3, "#f39700"),
		new GridItemInfo("\u4e5f", "我的预约", 4, "#7687f1"),
		new GridItemInfo("\u4e60", "我的消息", 5, "#ff7c9e"),
		new GridItemInfo("\u4e6f", "设置", 6, "#19b586"),
		new GridItemInfo("\u4f50", "家长控制", 7, "#6ab852"),
        new GridItemInfo("\u4ff2", "会员资费", 8, "#06bbd6"),
        new GridItemInfo("\u4ff3", "我的下载", 9, "#9966cc"),
        new GridItemInfo("\u5392", "拉屏", 10, "#66ccee"),
        new GridItemInfo("\u5390", "扫一扫", 11, "#faa404"),
        new GridItemInfo("\u5391", "遥控器", 12, "#7687f1"),
        new GridItemInfo("\u5388", "DLNA", 13, "#f26c60"),
        new GridItemInfo("\u5389", "排行榜", 14, "#6ec952")
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_home, container, false);
		preferences = getActivity().getSharedPreferences("homed", Context.MODE_PRIVATE);
		editor = preferences.edit();
		initUI(root);
		return root;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	

	/**
	 * Runs on every return to the fragment, so the header and the filtered tile list follow any
	 * login or super-user change made in another activity.
	 */
	@Override
	public void onResume() {
		if(Config.islogin<=0){
			img.setVisibility(View.GONE);
			 textview_login.setVisibility(View.VISIBLE);
		}else{
			textview_login.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			String iconUrl = Config.icon_url;
			if(!TextUtils.isEmpty(iconUrl)){
				SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(iconUrl, img);
			}
		}
        // When the stored update-version record has show_dot equal to 1, the settings tile gets a
        // dot; when the record is missing or the value is anything else, the dot is cleared.
        UpdateInfo Info = dbHelper.getInstance(getActivity()).getUpdateDataByName(dbHelper.UpdateType.UpdateVersion, "null");
        if(Info!=null && Info.getShow_dot()==1){
                infos[5].setShowDot(true);
        }else{
            infos[5].setShowDot(false);
        }

        // Replaces the adapter's contents with a freshly filtered list rather than editing it in
        // place, so a tile can appear or disappear when the user's role changes.
        if(mAdapter!=null) {
            mAdapter.clear();
            mAdapter.addAll(getItems());
            mAdapter.notifyDataSetChanged();
        }
		super.onResume();  
	}

    /**
     * Copies infos in order and skips index 7 unless islogin == 1 and is_super_user == 1. For
     * example, a logged-in non-super user gets 13 tiles, and the settings tile stays at position
     * 5.
     */
    private List<GridItemInfo> getItems() {
        List<GridItemInfo> infolists = new ArrayList<GridItemInfo>();
        for(int i=0;i<infos.length;i++){
            // the membership fee entry is only shown to a logged-in super user
            if(i==7){
                if(Config.islogin==1&&Config.is_super_user==1){
                    infolists.add(infos[i]);
                }
            }else{
                infolists.add(infos[i]);
            }
        }
        return infolists;
    }

    /**
     * Must run before onResume, because onResume dereferences img and textview_login without a
     * null check.
     */
    private void initUI(View v){
        TextView back = (TextView) v.findViewById(R.id.title_back);
        Icon.applyTypeface(back);
		back.setVisibility(View.INVISIBLE);
        img = (RoundImageView) v.findViewById(R.id.roundImageView);
        textview_login=(TextView) v.findViewById(R.id.login);
        mGridView = (GridView) v.findViewById(R.id.gridview);
        List<GridItemInfo> infolists = new ArrayList<GridItemInfo>();
        for(int i=0;i<infos.length;i++){
          infolists.add(infos[i]);
        }
        // Applies the same membership-fee rule as getItems, so the first draw matches what
        // onResume later rebuilds. Removing index 7 moves every later tile up one grid position.
        if(!(Config.islogin==1&&Config.is_super_user==1)){
            infolists.remove(7);
        }
        mGridView.setAdapter(mAdapter = new MyAdapter(getActivity(),infolists));

        
        textview_login.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				
			}
		});
        img.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MyCenterActivity.class);
				startActivity(intent);
				
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
    }


    private GridView mGridView;
    /**
     * Asks for up to 10000 items in one page, then keeps only applications with status 1. After
     * reversing the kept list, it compares the first item's relevance_id with the id of the given
     * UpdateInfo. The family-members dot is cleared when the two match or nothing is pending, and
     * it is set otherwise. For example, kept ids [3, 7] reverse to [7, 3], and an update id of "7"
     * clears the dot.
     */
    private void getApplyList(final UpdateInfo info) {

    	String url = Config.SERVER_ACCESS + "account/home/get_relevance_apply_list?homeid=" + Config.home_id + "&pageidx=1&pagenum=10000&accesstoken=" + Config.access_token;
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null,
               new JSONApiHelper.StringResponseListener() {
                    public void onResponse(String content) {
                    if(null == content) {
                            return;
                        }else{
                            Log.i(TAG, content);
                            Gson gson = new Gson();
                            RelevanceApplyList object = gson.fromJson(content, RelevanceApplyList.class);
                            List<RelevanceApplyList.ApplyListItem> applys = object.getApply_list();
                            List<RelevanceApplyList.ApplyListItem> deleteApplys = new ArrayList<RelevanceApplyList.ApplyListItem>();
                            for (RelevanceApplyList.ApplyListItem item : applys) {
                            	if(item.getStatus() != 1){
                            		deleteApplys.add(item);
                            	}
                            }
                            // removeAll relies on the equals method of ApplyListItem; with
                            // identity equality, it removes exactly the collected non-status-1
                            // objects.
                            applys.removeAll(deleteApplys);
                            if(applys!=null&&applys.size()>0){
                            	Collections.reverse(applys);
                                String updateId = info.getId();
                                // The relevance_id is turned into a string by concatenation so
                                // that it can be compared with the String id from UpdateInfo.
                                if(updateId.equals(applys.get(0).getRelevance_id()+"")){
                                    infos[0].setShowDot(false);
                                }else{
                                    infos[0].setShowDot(true);
                                }
                            }else{
                                infos[0].setShowDot(false);
                            }

                            if(mAdapter!=null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
            }  );
    }

	/**
	 * Row data for a tile. The type code, not the tile's position in the grid, selects the tile's
	 * click action.
	 */
	private static class GridItemInfo {
		private final String icon, text;
		private final int type;
		private final String color;
		private boolean showDot = false;

		public GridItemInfo(String icon, String text, int type, String color) {
			super();
			this.icon = icon;
			this.text = text;
			this.type = type;
			this.color = color;
		}

		public void setShowDot(boolean showDot) {
			this.showDot = showDot;
		}

		public boolean getShowDot(){
			return this.showDot;
		}
	}

	/**
	 * An ArrayAdapter over GridItemInfo with a resource id of 0, which works because getView
	 * inflates list_item_myhome itself.
	 */
	private class MyAdapter extends ArrayAdapter<GridItemInfo> {

		public MyAdapter(Context context, List<GridItemInfo> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled views, so every field, the dot's visibility and the click listener
			// must be reset on every bind to avoid showing a previous tile's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_myhome, parent, false);
			}
			final GridItemInfo info = getItem(position);
			
			TextView icon = (TextView) convertView.findViewById(R.id.icon);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			TextView dot = (TextView) convertView.findViewById(R.id.dot);
			
			icon.setText(info.icon);
			icon.setTextColor(Color.parseColor(info.color));
			Icon.applyTypeface(icon);
			text.setText(info.text);
            if(info.getShowDot()){
                dot.setVisibility(View.VISIBLE);
            }else{
                dot.setVisibility(View.GONE);
            }
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switching on info.type keeps each action tied to its tile even after index 7
					// is removed and the later positions shift.
					switch (info.type) {
						case 1:
							Intent member=new Intent(getActivity(),MyHomeActivity.class);
							member.putExtra("type", MyHomeActivity.Fragment_Member);
							startActivity(member);
							break;
						case 2:
							Intent intent=new Intent(getActivity(),MyHomeActivity.class);
							intent.putExtra("type", MyHomeActivity.Fragment_HistoryList);
							startActivity(intent);
							break;
						case 3:
							Intent  favorite = new Intent(getActivity(),MyHomeActivity.class);
							favorite.putExtra("type", MyHomeActivity.Fragment_FavoriteList);
							startActivity(favorite);
							break;
						case 4:
							Intent order = new Intent(getActivity(),MyHomeActivity.class);
							order.putExtra("type", MyHomeActivity.Fragment_OrderList);
							startActivity(order);
							break;
						case 5:
							Intent message = new Intent(getActivity(),MyHomeActivity.class);
							message.putExtra("type", MyHomeActivity.Fragment_Message);
							startActivity(message);
							break;
						case 6:
							Intent set = new Intent(getActivity(),MyHomeActivity.class);	
							set.putExtra("type", MyHomeActivity.Fragment_SET);
							startActivity(set);
							break;
						// Parental control opens only when the user is logged in and is_super_user
						// is non-zero; otherwise the tap does nothing.
						case 7:
							if (Config.islogin>0 && Config.is_super_user != 0) {
									Intent parent = new Intent(getActivity(),MemberListActivity.class);
									startActivity(parent);
							}
							break;
						// Membership fee and downloads show the login dialog only when islogin is
						// negative, so an islogin of 0 goes straight to MyHomeActivity.
						case 8:
							if(Config.islogin<0){
								showLoginDialog();
							}else{
								Intent mem = new Intent(getActivity(), MyHomeActivity.class);
								// A literal extra type of 111 is passed here, where the other
								// tiles use a named MyHomeActivity constant.
								mem.putExtra("type" ,111);
								startActivity(mem);
							}
							break;
		                case 9:
		                if(Config.islogin<0){
								showLoginDialog();
							}else{
		                  		Intent down = new Intent(getActivity(), MyHomeActivity.class);
		                  		down.putExtra("type" ,MyHomeActivity.Fragment_OfflineList);
		                  		startActivity(down);
							}
		                	break;
                        // Tiles 10 to 14 repeat the discover page's pull-screen, scan,
                        // remote-control, DLNA and rankings actions, with the same login checks
                        // (islogin <= 0 shows the login dialog).
                        case 10:
                            if(Config.islogin<=0){
                                showLoginDialog();
                            }else{
                                SendMessage.getInstance(getActivity()).sendPullMessage(10101L);
                            }
                            break;

                        case 11:
                            Intent code = new Intent(getActivity(),QRZbarActivity.class);
                            startActivity(code);
                            break;

                        case 12:
                            if (Config.islogin<=0) {
                                showLoginDialog();
                            }else{
                                Intent contIntent = new Intent(getActivity(),RemoteControlActivity.class);
                                startActivity(contIntent);
                            }
                            break;

                        case 13:
                            Intent dlan = new Intent(getActivity(),cn.melsadex.dlna.MainActivity.class);
                            startActivity(dlan);
                            break;

                        case 14: {
                            Intent i = new Intent(getActivity(), RankListActivity.class);
                            startActivity(i);
                        }
                            break;
						default:
							break;
					}

				}
			});
			
			return convertView;
		}
	}
}
