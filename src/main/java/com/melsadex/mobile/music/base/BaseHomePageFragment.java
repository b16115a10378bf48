package com.melsadex.mobile.music.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Page of a pager that loads its data lazily: initData runs once the view exists and the page is
 * shown to the user. A subclass clears isDataInitiated to load again the next time it is shown.
 */
public abstract class BaseHomePageFragment extends BaseFragment {

	protected Context context;
	protected boolean isDataInitiated = false;
	private boolean isViewInitiated = false;
	private boolean isVisibleToUser = false;

	protected abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	protected abstract void showLoadingDialog();

	protected abstract void hideLoadingDialog();

	protected abstract void hideLoadingDialogDelayed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the activity. It stays null until onCreate, which is why showToast checks it.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view and the visibility hint can come in either order, so both this method and
		// setUserVisibleHint try the load. It runs on whichever comes last.
		isViewInitiated = true;
		prepareFetchData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The pager can send this before the view exists. prepareFetchData then waits for
		// onActivityCreated.
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		prepareFetchData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewInitiated = false;
		// Both flags are reset, so a recreated view loads its data again the next time it is
		// shown.
		isDataInitiated = false;
	}

	private void prepareFetchData() {
		if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
			// set first: initData may clear it again when it finds nothing to show
			isDataInitiated = true;
			initData();
		}
	}

	protected void showToast(String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
