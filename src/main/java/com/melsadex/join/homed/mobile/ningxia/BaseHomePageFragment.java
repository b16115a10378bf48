package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melsadex.join.homed.widget.HFreeListView;

/**
 * Base of the pages inside the recommend tab's pager. The page builds its view once in initView
 * and loads its data in initData the first time it is both created and visible to the user; a page
 * that clears isDataInitiated loads again the next time it becomes visible.
 */
public abstract class BaseHomePageFragment extends BaseFragment {

	protected Context context;
	protected View rootView;
	protected boolean isViewInitiated;
	protected boolean isVisibleToUser;
	protected boolean isDataInitiated;

	protected abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once and reused whenever the pager asks for it again. It is first
		// detached from its old parent, because a view may have only one parent.
		if (rootView == null) {
			rootView = initView(inflater);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isViewInitiated = true;
		// Either this or setUserVisibleHint may come last, so both run the same check.
		prepareFetchData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		prepareFetchData();
	}

	private void prepareFetchData() {
		// Visibility can arrive before the view exists; in that case the load waits until
		// onActivityCreated.
		if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
			// The flag is set before the call, so if initData fails, the page does not retry until
			// a subclass clears it.
			isDataInitiated = true;
			initData();
		}
	}

	protected void showToast(String msg) {
		// context is set in onAttach, so this works only while the fragment is attached.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The row closing a page's list.
	 */
	protected View getFootView(HFreeListView listView) {
		return LayoutInflater.from(context).inflate(R.layout.home_page_foot, listView, false);
	}
}
