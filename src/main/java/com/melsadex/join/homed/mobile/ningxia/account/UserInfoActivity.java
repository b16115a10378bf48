/*
 * Shows one family member's profile as a list of rows and lets the user edit it. The row list
 * comes from a fixed table; each time the screen resumes, the member's data is fetched from the
 * account server. Edits come from several places: wheel pickers, a date picker, a nickname screen
 * and a channel screen. Each change is posted to adjust_info and then the profile is fetched again
 * so the rows redraw. The userid passed in the intent is required: when it is empty, nothing is
 * fetched or changed. A confirm dialog can also unlink the member from the current home and then
 * close the screen.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelManageActivity;
import com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.homed.widget.WheelView;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity{
	public static String TAG = UserInfoActivity.class.getSimpleName(); 
	private ImageView back;
	private TextView title;
	private ListView mListView;
	/**
	 * Both are read from intent extras in onCreate; nickname becomes the title, and userid is sent
	 * with every request.
	 */
	private String nickname = "";
	private String userid = "";
	private int lastitem = 0;
	/**
	 * Null until getData gets a response with ret 0. The adapter is only set after that, so
	 * showInfo, getView and clickOperation can read it.
	 */
	public UserInfoObject userInfo;
	/**
	 * Set to true by the date dialog's OK button and to false by its Cancel button. DateSet only
	 * posts a birthday while it is true.
	 */
	public Boolean setDateFlag= false;
	/**
	 * Wheel index i is sent to the server as i+1. For example, picking "男" at index 0 sends
	 * gender=1, and showInfo shows gender 1 as "男".
	 */
	public String[] GENDERS = {"男","女"}; 
	public String[] COLORS = {"儿童绿","深海蓝","烂漫紫","深灰色"};
	public String[] SHOWS = {"用户名","昵称"};
	public String[] PORTALS = {"版式一","版式二","版式三","版式四","版式五"};
	private int selectIndex = 1;
	
	/**
	 * monthOfYear is zero-based, so 1 is added. Picking 5 March 2000 builds "2000-3-5", with no
	 * zero padding.
	 */
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() { 
	    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) { 
	    	
	    	if(setDateFlag) adjustbirth(year + "-" + (monthOfYear+1)+"-"+dayOfMonth);	          
	    } 	    
	}; 	
	
	/**
	 * Negative row ids. showInfo switches on an item's id to choose which field to show, and
	 * clickOperation compares its argument against the same constants.
	 */
	static final int ID_USERNAME = -100;
	static final int ID_NICKNAME = -101;
	static final int ID_GENDER = -102;
	static final int ID_BIRTHDAY = -103;
	static final int ID_SHOW = -104;
	static final int ID_COLOR = -105;
	static final int ID_PORTAL = -106;
	static final int ID_CHANGEPWD = -107;
	static final int ID_PHONEBIND = -108;
	static final int ID_QQBIND = -109;
	static final int ID_ICON = -109;
	static final int ID_ADDRESS = -110;
	static final int ID_CHANNELMANAGER = -111;
	static final int ID_CANCELRELVANCE = -112;
	
	// type: 0 spacer, 1 icon row, 2 info row, 3 button row
	private static final UserInfoItem[] items = new UserInfoItem[] {
		new UserInfoItem("", "", "", 0, 0),
		new UserInfoItem("头像", "", "丨", 1, ID_ICON),
		new UserInfoItem("用户名", "demo_user", "丨", 2, ID_USERNAME),
		new UserInfoItem("昵称", "幸福", "丨", 2, ID_NICKNAME),
		new UserInfoItem("性别", "女", "丨", 2, ID_GENDER),
		new UserInfoItem("生日", "1999-09-12", "丨", 2, ID_BIRTHDAY),
		new UserInfoItem("名称显示", "昵称", "丨", 2, ID_SHOW),
		new UserInfoItem("", "", "", 0, 0),
		new UserInfoItem("主题选择", "儿童绿", "丨", 2, ID_COLOR),
		new UserInfoItem("Portal选择", "版式一", "丨", 2, ID_PORTAL),
		new UserInfoItem("", "", "", 0, 0),
		new UserInfoItem("手机号验证", "", "丨", 2, ID_PHONEBIND),
		new UserInfoItem("QQ绑定", "已绑定", "丨", 2, ID_QQBIND),
		new UserInfoItem("", "", "", 0, 0),
		new UserInfoItem("家庭住址", "", "丨", 2, ID_ADDRESS),
		new UserInfoItem("", "", "", 0, 0),
		new UserInfoItem("解除关联家庭", "", "", 3, ID_CANCELRELVANCE),
		};
	 /**
	  * One row of the fixed table. getView reads type to choose the layout (0 spacer, 1 icon, 2
	  * label and value, 3 button), uses text as the row label, and passes the row on to showInfo,
	  * which switches on id.
	  */
	 private static class UserInfoItem{
		 	private final String text;
		 	private final String info;
		 	private final String right;
		 	private final int type;
		 	private final int id;
		 	public UserInfoItem(String text, String info,String right,int type,int id) {
		 		this.text = text;
		 		this.info = info;
		 		this.right = right;
		 		this.type = type;
		 		this.id = id;
		 	}
	 }
	 
	 /**
	  * Passed to the unlink confirm dialog. Only button code 102 calls cancelRelevance; any other
	  * value does nothing.
	  */
	 DialogClickListener listener = new DialogClickListener() {
		 
	    @Override
	    public void onShareToFamilyDialogClick(int[] members) {
	                   
	    }
	           
	    @Override
	    public void onMessageDialogClick(int which) {
	        if (which == 102) {
	            cancelRelevance();
	        }
	    }
	 };
	 
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.activity_mycenter);
	    	
	    	Intent intent = getIntent();
	    	// The extras are read before initView because initView puts nickname into the title.
	    	nickname = intent.getStringExtra("nickname");
	    	userid = intent.getStringExtra("userid");
	    	initView();
    }

	private void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		  
		title = (TextView) findViewById(R.id.title_text);
		mListView = (ListView) findViewById(R.id.mycenter_list);
		
		title.setText(nickname);
		
	   	back.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View v) {
  				onBackPressed();
  			}
  		});
	}

	/**
	 * getData runs on every resume, so returning from ChangeInfoActivity or ChannelManageActivity
	 * reloads the changed profile.
	 */
	@Override
	protected void onResume() {
		getData();
	    super.onResume(); 
	}	 

	/**
	 * Does a GET with the access token and userid, without caching, and parses the body with Gson.
	 * The list only gets a new adapter when ret is 0; a null body or a non-zero ret leaves the
	 * current list as it is.
	 */
	private void getData() {
		if(TextUtils.isEmpty(userid)){
			return;
		}
	
		String url = Config.SERVER_ACCESS + "account/user/get_info?accesstoken="+ Config.access_token;
	 	
	 	url += "&userid=" + userid;
	 	
	 	JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
	 			
	 			@Override
	 			public void onResponse(String content) {  	
	 				if(content != null){
	 					Gson gson = new Gson();
	 					userInfo = gson.fromJson(content, UserInfoObject.class);
	 					if(userInfo.getRet() == 0){							
	 				    	mListView.setAdapter(new UserInfoAdapter());     	   	
	 					}
	 				
	 				}
	 			}
	 		});
	}
	
	
	/**
	 * Shows a bottom sheet with a WheelView over content, starting at the zero-based selection. OK
	 * sends the chosen index through update under key.
	 */
	public void showDialog(final String key, String[] content, int selection) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(). AlertDialog installs its own layout when it is
		// first shown, which would otherwise replace this one.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		
    	window.setGravity(Gravity.BOTTOM);
     
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
		
		TextView ok = (TextView)window.findViewById(R.id.dialog_ok);
		TextView cancel = (TextView)window.findViewById(R.id.dialog_cancel);
		final WheelView wheelView = (WheelView)window.findViewById(R.id.wheel_view);
		wheelView.setItems(Arrays.asList(content));    
		wheelView.setSeletion(selection);
		
		ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.cancel();
               // Adds 1 to the wheel index to get the server value. For example, picking "烂漫紫" at
               // index 2 sends styleid=3.
               update(key, wheelView.getSeletedIndex()+1);
            }
        });
		
		cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.cancel();
            }
        });			
	}
	
	
	/**
	 * Posts a JSON body made of accesstoken, key mapped to position, and userid as a number.
	 * Long.parseLong throws NumberFormatException if userid is not numeric, and that exception is
	 * not caught here.
	 */
	public void update(String key, int position){
		if(TextUtils.isEmpty(userid)){
			return;
		}
		
		String updateUrl = Config.SERVER_ACCESS + "account/user/adjust_info";
	    JSONObject para = new JSONObject();

        AsyncHttpClient mClient = new AsyncHttpClient(); 
        HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put(key, position);
			para.put("userid", Long.parseLong(userid));
			entity = new StringEntity(para.toString(), "UTF-8");
			LogUtils.i(TAG, "adjust: " + key + "=" + position);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // The body is sent as "text/html". On success, ret 0 means the change was saved; any other
        // value shows a failure tip. The profile is reloaded in both cases.
        mClient.post(this, updateUrl,  entity, "text/html", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				try {
					LogUtils.d(TAG, content);
					int ret = new JSONObject(content).getInt("ret");
					if(ret == 0){
						getData();
					}
					else {
						showTip("修改失败");
					}
					
					getData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.onSuccess(content);
			}
        	
        });
	}
	
	@Override
	public void showTip(String content){
		// Type 105 is the MessageDialog variant used for plain tips here.
		MessageDialog dialog = MessageDialog.getInstance(105, content);
		dialog.show(getSupportFragmentManager(), "tipDialog");
	}
	
	/**
	 * Turns server codes into display text for the row at position. Gender 1 and show_name 1 map
	 * to the first label and anything else to the second. For style_id and format_id, 0 means the
	 * first option and n means index n-1, so format_id 3 shows PORTALS[2], "版式三".
	 */
	public void showInfo(int position, TextView text){    	
    	switch(items[position].id){
    	case ID_USERNAME:
    		text.setText(userInfo.getUser_name());    		
    		break;
    	case ID_NICKNAME:
    		text.setText(userInfo.getNick_name());
    		break;
    	case ID_GENDER:
    		text.setText(userInfo.getGender() == 1 ? "男" : "女");
    		break;
    	case ID_BIRTHDAY:
    		text.setText(userInfo.getBirthday());
    		break;
    	case ID_SHOW:
    		text.setText(userInfo.getShow_name() == 1 ? "用户名" : "昵称");
    		break;
    	case ID_COLOR:
    		text.setText(userInfo.getStyle_id() == 0 ? "儿童绿" : COLORS[userInfo.getStyle_id()-1]);
    		break;
    	case ID_PORTAL:
    		text.setText(userInfo.getFormat_id() == 0 ? "版式一" : PORTALS[userInfo.getFormat_id()-1]);
    		break;
    	case ID_CHANGEPWD:
    		break;
    	case ID_PHONEBIND:
    		text.setText(userInfo.getTelephone());
    		break;
    	case ID_QQBIND:
    		text.setText(userInfo.getQq_bind_flag() == 1 ? "已绑定" : "未绑定");
    		break;
    	case ID_ADDRESS:
    		text.setText(userInfo.getAddress());
    		// Addresses can be long, so they are kept to one line in the row.
    		text.setSingleLine(true);
    		break;
    	case ID_CHANNELMANAGER:
    		break;
    	case ID_CANCELRELVANCE:
    		break;
    		
    	}
 }
	
	/**
	 * Despite its name, position is compared against the ID_ constants, so callers must pass the
	 * row's id, not its list index.
	 */
	public void clickOperation(int position){
		
		switch(position){
		case ID_NICKNAME:{
			// The nickname is edited in ChangeInfoActivity. type 0 plus a "data" bundle carrying
			// member=true and userid go with it, and the new value appears when onResume reloads.
			Intent intent = new Intent(this, ChangeInfoActivity.class);
			intent.putExtra("type", 0);
			Bundle bundle = new Bundle();
			bundle.putBoolean("member", true);
			bundle.putString("userid",userid );
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		}
		case ID_GENDER:{
			// This inverts showInfo's mapping: gender 1 starts the wheel at index 0 ("男"), and
			// anything else starts it at index 1.
			int selection = userInfo.getGender() == 1 ? 0 : 1;
			showDialog("gender",GENDERS, selection);
			break;
		}
		case ID_BIRTHDAY:{
			Calendar calendar = Calendar.getInstance();
			int year, month, day;
			// The birthday is expected as year-month-day. "0000-00-00" means no date is set, and
			// the picker then opens at 1970-01-01. "1999-09-12" gives year 1999, month 9, day 12,
			// and month-1 = 8 is passed because DatePickerDialog months count from 0.
			String data = userInfo.getBirthday();
			if(data.equals("0000-00-00")){
				year = 1970;
				month = 1;
				day = 1;
			}
			else{
				year = Integer.valueOf(data.split("-")[0]);
				month = Integer.valueOf(data.split("-")[1]);
				day = Integer.valueOf(data.split("-")[2]);	
			}
			
			final DatePickerDialog dpd = new DatePickerDialog(
	                new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar ),                     
	                DateSet , year, month-1, day); 
			
			dpd.setCancelable(true);	
			dpd.setCanceledOnTouchOutside(true);

	        // Replacing the positive button turns the flag on first and then forwards to the
	        // dialog's own onClick, which delivers the date to DateSet.
	        dpd.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int which) {
	            	setDateFlag = true;
	                dpd.onClick(dialog, which);                
	            }
	        });
	       
	        // Cancel clears the flag, so no birthday is posted.
	        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int which) {
	            	setDateFlag = false;
	            }
	        });
	        dpd.show();	
			break;
		}
		case ID_SHOW:{
			int selection = userInfo.getShow_name() == 1 ? 0 : 1;
			showDialog("showname", SHOWS, selection);
			
			break;
		}
		case ID_COLOR:{
			// style_id 0 and 1 both start the wheel at index 0. A value n above 0 starts it at
			// n-1, matching showInfo.
			int selection = userInfo.getStyle_id() == 0 ? 0 : userInfo.getStyle_id()-1;
			showDialog("styleid", COLORS, selection);
			break;
		}
		case ID_PORTAL:{
			int selection = userInfo.getFormat_id() == 0 ? 0 : userInfo.getFormat_id()-1;
			showDialog("formatid", PORTALS, selection);
			break;
		}
		case ID_CHANNELMANAGER:{
			Intent intentchannel = new Intent(this, ChannelManageActivity.class);
			intentchannel.putExtra("member", true);
			intentchannel.putExtra("userid",userid );
			startActivity(intentchannel);
			break;
		}
		}
	}
	
	/**
	 * Posts the birthday string in the same body shape as update. The profile is reloaded only
	 * when ret is 0, and a failure shows no tip.
	 */
	public void adjustbirth(String birth){
		if(TextUtils.isEmpty(userid)){
			return;
		}
		
		String updateUrl = Config.SERVER_ACCESS + "account/user/adjust_info";
	    JSONObject para = new JSONObject();

        AsyncHttpClient mClient = new AsyncHttpClient(); 
        HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("birthday", birth);
			para.put("userid", Long.parseLong(userid));
			LogUtils.i(TAG, "adjust para: birthday=" + birth);
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        mClient.post(this, updateUrl,  entity, "text/html", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				try {
					LogUtils.d(TAG, content);
					int ret = new JSONObject(content).getInt("ret");
					if(ret == 0){
						 LogUtils.i(TAG, "adjust birth :" + content);
						 getData();						  				
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.onSuccess(content);
			}
        	
        });
	}
	
	
     /**
      * Built only after userInfo has loaded. Every row is backed by the fixed items table, and
      * getItemId is simply the position.
      */
     class UserInfoAdapter extends BaseAdapter{
    	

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			 // Each call inflates a new view for the row's type and fills it from items and
			 // userInfo.
			 int type = items[position].type;
		    switch (type) {
		    case 0:
	             convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
		         break;
		    case 1:
		         convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_item1, parent, false);
		         RoundImageView icon = (RoundImageView) convertView.findViewById(R.id.user_icon);
		         // The avatar comes from the 140-size icon URL through the shared image fetcher.
		         SharedImageFetcher.getSharedFetcher(UserInfoActivity.this).loadImage(
		   				 userInfo.getIcon_url().getIcon_140(), icon);
		         break;
		    case 2:
		         convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item2, parent, false);
		         TextView title = (TextView) convertView.findViewById(R.id.mycenter_title);
		         TextView info = (TextView) convertView.findViewById(R.id.mycenter_info);
		         title.setText(items[position].text);
		         showInfo(position, info);
		         View click = convertView.findViewById(R.id.click_region);
		         click.setOnClickListener(new View.OnClickListener() {
		       			public void onClick(View v) {
		       			}
		       	});
		         break;
		    case 3:
		         convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_item3, parent, false);
		         Button cancelrela = (Button) convertView.findViewById(R.id.cancel_relevance);
		         cancelrela.setOnClickListener(new View.OnClickListener() {
			       			public void onClick(View v) {
			       				// Dialog type 100 is a confirm dialog. The pending fragment
			       				// transaction is run at once so the dialog is added before its
			       				// text and button visibility are set. The second button is hidden,
			       				// and the reply goes to listener.
			       				MessageDialog dialog = MessageDialog.getInstance(100);
			                    dialog.show(UserInfoActivity.this.getSupportFragmentManager(), "cancel relevance");
			                    UserInfoActivity.this.getSupportFragmentManager().executePendingTransactions();
			                    dialog.setText("取消关联将删去该家庭成员，是否继续？","是","","否");                   
			                    dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
			                    dialog.setDialogClickListener(listener);
			       			}
			       	});
		         break;
		    }	    


			return convertView;
		}
     }
  /**
   * Does a GET with the access token, Config.home_id and userid. When ret is 0, the screen goes
   * back; any other ret shows a failure tip, and a null body or unparsable JSON does nothing
   * visible.
   */
  public void cancelRelevance() {
     
     String url = Config.SERVER_ACCESS + "account/user/cancel_relevance?accesstoken="+ Config.access_token;
  	 url += "&homeid="+ Config.home_id;
  	 url += "&userid="+ userid;  	
  	 JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
							
							@Override
							public void onResponse(String content) {  	
				    			
								if(content != null){
									LogUtils.i(TAG, content);
									 try {
											int ret = new JSONObject(content).getInt("ret");
											if(ret == 0){
												UserInfoActivity.this.onBackPressed();
												
											}
											else{
												showTip("解除关联失败！");
											}
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
								}
							}
				    		});
               
  }

}
