/*
 * Builds a news section in a MergeAdapter: a tappable header followed by a NewsModule list holding
 * at most three items. createView must run first. setData before it only stores the list, which
 * createView then applies through updateView.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.widget.MergeAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.R;

import java.util.ArrayList;
import java.util.List;

public class News3View extends ProgramBaseView
{
	private TypeListObject.TypeChildren mCurrentType;
	private List<ProgramListObject.ProgramListItem> items;
	private NewsModule newsModule;
	private Context mContext;
	private ViewGroup root;
	private ProgramViewListener listener;
	private LinearLayout header_layout;
	
	public ProgramViewListener getListener() {
		return listener;
	}

	public void setListener(ProgramViewListener listener) {
		this.listener = listener;
	}

	public News3View(Context context, ViewGroup root, TypeListObject.TypeChildren mCurrentType, List<ProgramListObject.ProgramListItem> items)
	{
		this.mContext = context;
		this.root = root;
		this.mCurrentType = mCurrentType;
		this.items = items;
	}

	@Override
	public void createView(MergeAdapter mergeAdapter)
	{
		// The header reads the type's name, so a null type adds no views, and later setData calls
		// change nothing.
		if (mCurrentType == null)
			return;
		// A null list becomes empty so the module has a list to hold.
		if (items == null)
			items = new ArrayList<ProgramListObject.ProgramListItem>();
		mergeAdapter.addView(addHeader());
		newsModule = new NewsModule(mContext, items);
		newsModule.setListener(listener);
		newsModule.setmCurrentType(mCurrentType);
		newsModule.createView(mergeAdapter);
		updateView();
	}

	@Override
	public void setData(List<ProgramListObject.ProgramListItem> list)
	{
		items = list;
		updateView();
	}

	/**
	 * Caps the list at three: 5 items show the first 3, and 2 items show both. The two branches
	 * cover every positive count. A null or empty list leaves the module unchanged.
	 */
	private void updateView()
	{
		if (newsModule == null)
				return;
		if (items != null && items.size() > 0)
		{
			int count = items.size();
			if(count > 3){
				header_layout.setVisibility(View.VISIBLE);
				newsModule.setData(items.subList(0, 3));
			}else if (count < 4){
				header_layout.setVisibility(View.VISIBLE);
				newsModule.setData(items);
			}
		}

	}

	/**
	 * Inflated with attachToRoot false and kept out of root. header_layout is stored for
	 * updateView, the divider takes the theme colour, and a tap reports mCurrentType to the
	 * listener.
	 */
	private View addHeader()
	{
		View hView = LayoutInflater.from(mContext).inflate(R.layout.home_header_new, root, false);
		header_layout = (LinearLayout)hView.findViewById(R.id.header_layout);
		header_layout.setVisibility(View.VISIBLE);
		((TextView) hView.findViewById(R.id.name)).setText(mCurrentType.getName());
		((TextView) hView.findViewById(R.id.more)).setText(R.string.more_2);
		View line = hView.findViewById(R.id.line);
		line.setBackgroundColor(mContext.getResources().getColor(Config.currentThemeColorId));
		hView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
					listener.onHeaderClickListener(mCurrentType);
			}
		});
		return hView;
	}

}
