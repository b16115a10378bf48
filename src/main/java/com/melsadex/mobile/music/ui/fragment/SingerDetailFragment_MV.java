/*
 * Shows one singer's entries across the sections of a music category. The singer name travels in
 * the fragment arguments from createFragment to initData, which looks up the category and, when it
 * has children, calls getTopData. A successful reply leads to showData, which builds one
 * ProgramHView per child into a fresh MergeAdapter and has getProgramContent fill each view with
 * only that singer's items. Failures go through showNoData, which hides the list container and
 * picks an error page; a retry from that page or a pull-down reruns getTopData. When the
 * application's root is null on resume, getTypeData reloads the category and then reruns initData.
 */
package com.melsadex.mobile.music.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.MergeAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ProgramTypeBaseDispatch;
import com.melsadex.join.homed.utils.Utils;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.ningxia.widget.view.ProgramBaseView;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.base.BaseHomePageFragment;
import com.melsadex.mobile.music.ui.widget.ProgramHView;
import com.melsadex.mobile.music.ui.widget.ProgramViewListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SingerDetailFragment_MV extends BaseHomePageFragment {
	private static final String TAG = "SingerDetailFragment_MV";
	/**请求服务器返回false*/
	private static final int TYPE_SERVER_RETURN_FALSE = 0;
	/**服务器异常*/
	private static final int TYPE_SERVER_EXCEPTION = 1;
	/**服务器正常，无数据*/
    private static final int TYPE_NO_DATA = 2;
    
	private PageStateLayout page_state;
	private HFreeListView hListView;
	private ViewPager sildeViewPager;
	private PtrHTFrameLayout ptrHomedFrameLayout;
	
	/**
	 * Parent category whose children become the page sections; its id drives the top request and
	 * header navigation, and getTypeData replaces it after a reload.
	 */
	private TypeListObject.TypeChildren mTypeChildren;
	
	/**海报10秒更新一次*/
	private final int POSTER_UPDATE_TIME = 10*1000;
	/**
	 * 第一次通知无网络连接
	 */
	private boolean isFirstNoticeNetworkDisconnection = true;
	/**
	 * 第一次通知网络未连接
	 */
	private boolean isFirstNoticeNetworkDisable = true;

	/**
	 * Rebuilt on every showData, so each successful refresh discards the previous sections and
	 * requests their content again.
	 */
	MergeAdapter mergeAdapter;
	/**
	 * Exact, case-sensitive match key for filtering items in getProgramContent; a null value
	 * matches no item.
	 */
	private String singer_name;
	
	/**
	 * initData reads the name back from the arguments set here, so an instance made without them
	 * has no arguments to read.
	 */
	public static SingerDetailFragment_MV createFragment(String name) {
		SingerDetailFragment_MV fragment = new SingerDetailFragment_MV();
		Bundle bundle = new Bundle();
		bundle.putSerializable("singer_name", name);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_music_recommend_page,null) ;
        initUI(view);
		return view;
	}

	@Override
	public void initData() {
		// Runs on every initData call, including the one getTypeData makes after a reload, so the
		// name is read again each time.
		singer_name = (String) getArguments().getSerializable("singer_name");
        Log.i(TAG, "singer===" + singer_name );
		mTypeChildren = BaseApplication.getTypeChildren("音乐");
		// A missing category, or one without children, cannot produce any section, so it goes
		// straight to the no-data page, whose exact message depends on the network checks in
		// showNoData.
		if (mTypeChildren != null && mTypeChildren.getChildren() != null) {
			showLoadingDialog();
			// Makes the pull-to-refresh container visible again in case an earlier showNoData hid
			// it.
			hideNetwordDisable();
			getTopData();
		} else {
			showNoData(TYPE_NO_DATA);
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// When the application's root is null, the category list is fetched again; its callback
		// stores the result and reruns initData.
		if(BaseApplication.sApp.root == null){
			getTypeData();
		}
	}


	private void initUI(View view) {
		page_state = (PageStateLayout) view.findViewById(R.id.page_state);
		// Retry from an error page repeats the steps of initData's success path without looking up
		// the category again.
		page_state.setRefreshListener(new PageStateLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				showLoadingDialog();
				hideNetwordDisable();
				getTopData();
			}
		});
		ptrHomedFrameLayout = (PtrHTFrameLayout)view.findViewById(R.id.pull_to_fresh_view);
		hListView = (HFreeListView) view.findViewById(R.id.listView);
		ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout layout) {
				// The request starts 1800 ms after the pull, and refreshComplete closes the header
				// right after the request is issued, not when its reply arrives.
				layout.postDelayed(new Runnable() {
					@Override
					public void run() {
						getTopData();
						ptrHomedFrameLayout.refreshComplete();
					}
				}, 1800);
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Pull-down is allowed only while the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}
	
	private void showData(List<ProgramListObject.ProgramListItem> posterList) {
		// Returns without touching the list when there is no category, keeping any adapter already
		// attached.
		if(mTypeChildren == null){
			return ;
		}
		mergeAdapter = new MergeAdapter();
		addSportOrMusicModule();
		
		// Sections are created against the new adapter before it is attached to the list; their
		// content arrives later through separate requests.
		hListView.setAdapter(mergeAdapter);
	}
	
	private void addSportOrMusicModule() {
		if (mTypeChildren != null  && mTypeChildren.getChildren() != null) {
			int size = mTypeChildren.getChildren().size();
			for (int i=0; i<size; i++) {
				TypeListObject.TypeChildren type = mTypeChildren.getChildren().get(i);
				// Request size depends on the child's position: with six children, indexes 0, 3
				// and 4 ask for 6 items, 1 and 2 ask for 7, and 5 asks for 4; only that last group
				// is set to show 4 posters instead of 6.
				if (i == 0 || i == 3 || i == 4) {
					ProgramHView programHView = new ProgramHView(context, hListView, type,null);
					programHView.setHasBigPoster(false);
					programHView.setPosterNumber(6);
					programHView.setListener(programViewListener);
					programHView.createView(mergeAdapter);
					getProgramContent(programHView, 6, type.getId());
				} else if (i == 1 || i == 2) {
					ProgramHView programHView = new ProgramHView(context, hListView, type, null);
					programHView.setHasBigPoster(false);
					programHView.setPosterNumber(6);
					programHView.setListener(programViewListener);
					programHView.createView(mergeAdapter);
					getProgramContent(programHView, 7, type.getId());
				} else {
					ProgramHView programHView = new ProgramHView(context, hListView, type, null);
					programHView.setHasBigPoster(false);
					programHView.setPosterNumber(4);
					programHView.setListener(programViewListener);
					programHView.createView(mergeAdapter);
					getProgramContent(programHView, 4, type.getId());
				}
			}
		}
	}
	
	/**
	 * Fetches the first page of punber programs of type_id and keeps only the items whose singer
	 * name equals singer_name, so a section can show fewer items than requested: of 7 fetched with
	 * 2 matching, only those 2 are passed on. When nothing matches, or the reply or its list is
	 * null, setData is not called and the view keeps its previous state.
	 */
	private void getProgramContent(final ProgramBaseView programBaseView, final int punber, final int type_id) {
		APIManager.getInstance().getProgramList("" + type_id, 1, punber, "0",
                null, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
                        if (response != null) {
                            Log.i(TAG, response );
                            ProgramListObject result = new GsonBuilder().create()
                                    .fromJson(response, ProgramListObject.class);
                            List<ProgramListObject.ProgramListItem> list = new ArrayList<ProgramListObject.ProgramListItem>();
                            if(result.getList() !=null){
                            	for (ProgramListObject.ProgramListItem item : result.getList()) {
									if (item.getSinger_name() != null && item.getSinger_name().equals(singer_name)) {
										list.add(item);
									}
								}
                            	if (list.size() > 0) {
                            		programBaseView.setData(list);
								}
                            	
                            }
                            
                        }
                        
                    }
				});
		
	}
	    
		/**
		 * 获取编程类型列表
		 */
		private void getTypeData() {
			showLoadingDialog();
			APIManager.getInstance().getProgramTypeList("0",
					JSONApiHelper.CallbackType.ForceUpdate, new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								TypeListObject result = new GsonBuilder().create().fromJson(response, TypeListObject.class);
								// A ret other than "0" shows the server-false page; an empty or
								// missing type list shows the no-data page.
								if(result.getRet().equals("0")){
									if(result != null && result.getType_list() != null && result.getType_list().size()>0 ){
										// The first entry of the type list becomes the category,
										// stored both in the application and in this fragment
										// before initData is rerun with it.
										TypeListObject.TypeChildren typeChildren = result.getType_list().get(0);
										BaseApplication.setTypeData(typeChildren);
										mTypeChildren = typeChildren;
										hideLoadingDialog();
										initData();
										hideNetwordDisable();
									} else {
										showNoData(TYPE_NO_DATA);
									}
								}else{
									showNoData(TYPE_SERVER_RETURN_FALSE);
								}
								
							} else {
								showNoData(TYPE_NO_DATA);
							}
						}
					});
		}
		/**
		 * 获取前5条数据。
		 */
		private void getTopData() {
			int id = mTypeChildren.getId();
			// Asks for the first page of five items of the parent category; the reply only decides
			// between showing the sections and showing an error page.
			APIManager.getInstance().getProgramList("" + id, 1, 5, null,
					null, new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								Log.i(TAG, response );
								// May show the disconnection toast before parsing; it shares the
								// first-notice flag with showNoData, so that toast appears at most
								// once per fragment instance.
								checkNetworkStatus();
								ProgramListObject result = new GsonBuilder().create().fromJson(response, ProgramListObject.class);
								// A ret of 0 leads to showData even when the list is empty or
								// null, because the sections come from the category rather than
								// from this list.
								if (result.getRet() == 0) {
									List<ProgramListObject.ProgramListItem> list = result.getList();
									List<ProgramListObject.ProgramListItem> newlist = new ArrayList<ProgramListObject.ProgramListItem>();
									if (list ==null){
										list = newlist;
									}
									hideLoadingDialog();
									showData(list);
								}else{
									showNoData(TYPE_SERVER_RETURN_FALSE);
								}
							} else {
								showNoData(TYPE_NO_DATA);
							}
						}
					});
		}
	
		private void hideNetwordDisable() {
			ptrHomedFrameLayout.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Clears isDataInitiated, closes the loading view and hides the list container before
		 * choosing which error page to show.
		 */
		private void showNoData(int type) {
			isDataInitiated = false;
			hideLoadingDialogDelayed();
			ptrHomedFrameLayout.setVisibility(View.GONE);
			// TYPE_SERVER_EXCEPTION reaches an empty branch and leaves the page state unchanged.
			if (type == TYPE_SERVER_RETURN_FALSE) {
				page_state.setResources(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true)
						.show();
			} else if (type == TYPE_SERVER_EXCEPTION) {
			} else {
				// A network type of 0 shows the disconnected page; otherwise a successful
				// Utils.checkInternet means the network works but this server does not answer, and
				// a failed one shows the network-disabled page.
				if (NetWorkUtils.getNetWorkType(getActivity()) == 0) {
					page_state.setResources(R.drawable.image_network_not_connection,
							getResources().getString(R.string.network_disconnection), true).show();
					if (isFirstNoticeNetworkDisconnection) { // 第一次通知无网络连接
						showToast(getResources().getString(R.string.network_disconnection));
						isFirstNoticeNetworkDisconnection = false;
					}
				} else {
					if (Utils.checkInternet()) {
						Log.d(TAG, "connect baidu.com success,but unable connect homed server");
						page_state.setResources(R.drawable.image_service_exception,
								getResources().getString(R.string.service_exception), true).show();
					} else {
						page_state.setResources(R.drawable.image_network_disable, getResources().getString(R.string.network_disable),
								true).show();
						if (isFirstNoticeNetworkDisable) {// 第一次检测到没有网络
							showToast(getResources().getString(R.string.network_disable));
							isFirstNoticeNetworkDisable = false;
						}
					}
				}
			}
		}
		
		/**
		 * Only shows a toast, never changes the page, and only for the first disconnection this
		 * instance notices.
		 */
		private void checkNetworkStatus() {
			if (NetWorkUtils.getNetWorkType(getActivity()) == 0) {
				if(isFirstNoticeNetworkDisconnection){
					showToast(getResources().getString(R.string.network_disconnection));
					isFirstNoticeNetworkDisconnection = false;
				}
			}
		}
		
		
		 /**
	     * 频道编程节目点击响应
	     */
	    private ProgramViewListener programViewListener = new ProgramViewListener() {
	        @Override
	        public void onItemClickListener(TypeListObject.TypeChildren type, ProgramListObject.ProgramListItem program) {
				// Hands the clicked program to ProgramTypeBaseDispatch with its type, id and
				// series id, a music play item built from it, and action parameter 10.
				new ProgramTypeBaseDispatch.Builder(getActivity(),program.getType(),program.getId())
						.setActionParam(10l).setSeriesId(program.getSeries_id()).setMusicPlayItem(new MusicPlayObject.MusicPlayItem(program))
						.setOnTipCallBack(new ProgramTypeBaseDispatch.OnTipCallBack() {
							@Override
							public void showTip(int code, boolean needTip) {
								if(needTip)
									return;
							}
						}).build().start();
	        }

	        @Override
	        public void onHeaderClickListener(TypeListObject.TypeChildren type) {
	        	// Channel-labelled headers do nothing; other headers open the program list route
	        	// for the parent category's id, not the clicked child's.
	        	if (type.getLabelPosition() == Config.LABEL_CHANNEL) {
	 
				} else {
					if (mTypeChildren != null) {
						ARouter.getInstance()
								.build("/activity/program")
								.withInt("type", 2)
								.withInt("label",
										mTypeChildren.getId())
								.navigation();
					}
				}
	        }
	    };
	
	@Override
	protected void showLoadingDialog() {
		page_state.showLoadingView();
	}

	@Override
	protected void hideLoadingDialog() {
		page_state.loadingComplete();
	}

	@Override
	protected void hideLoadingDialogDelayed() {
		// No delay is applied here; it behaves exactly like hideLoadingDialog.
		page_state.loadingComplete();
	}

}
