/*
 * Shows a full-screen translucent menu of three actions (detail, favorite, recommend) over the
 * player and passes each tap to a MoreListener. createFragment packs a favorite flag and a type
 * into the arguments, onCreateView reads them back, and initUI labels the buttons from them.
 * Tapping the empty area only closes the menu, while each action button closes it and then calls
 * the listener.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;

public class MoreFragment extends DialogFragment {

	private Button detailButton, favoriteButton, recomendButton;
	private View more_space;
	boolean isFavorite = false;
	/**
	 * Argument key for the favorite flag, written by createFragment and read back in onCreateView.
	 */
	public static String ISFavorite = "isFavorite";
	private int type;
	private MoreListener moreListener;

	/**
	 * Sets the arguments that onCreateView reads, so instances meant to show the menu are built
	 * here.
	 */
	public static MoreFragment createFragment(boolean isFavorite, int type,
			MoreListener l) {
		MoreFragment fragment = new MoreFragment(l);
		Bundle b = new Bundle();
		b.putBoolean(ISFavorite, isFavorite);
		b.putInt("type", type);
		fragment.setArguments(b);
		return fragment;
	}

	public MoreFragment() {
	}

	/**
	 * The listener is kept only in the field, not in the Bundle, so an instance rebuilt through
	 * the no-arg constructor has none until setMoreListener is called; every click handler checks
	 * for null.
	 */
	public MoreFragment(MoreListener l) {
		LogUtils.i("MoreFragment,MoreFragment");
		moreListener = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		int style = STYLE_NO_TITLE, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		setStyle(style, theme);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With the keys absent, the menu shows as not favorited and with type 2, which takes the
		// else branch for the recommend label in initUI.
		isFavorite = getArguments().getBoolean(ISFavorite, false);
		type = getArguments().getInt("type", 2);
		View v = inflater.inflate(R.layout.frag_more, container, false);
		initUI(v);
		return v;
	}

	View.OnClickListener spaceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Each action listener dismisses first and then notifies moreListener, if set, so the callback runs
	 * with the dialog already closing.
	 */
	View.OnClickListener favoriteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (moreListener != null)
				moreListener.onFavoriteClick();
		}
	};

	View.OnClickListener detailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (moreListener != null)
				moreListener.onDetailClick();
		}
	};

	View.OnClickListener recomendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (moreListener != null)
				moreListener.onRecomendClick();
		}
	};

	void initUI(View v) {
		detailButton = (Button) v.findViewById(R.id.more_detail);
		detailButton.setOnClickListener(detailListener);
		Icon.applyTypeface(getActivity(), detailButton.getPaint());
		favoriteButton = (Button) v.findViewById(R.id.more_favorite);
		favoriteButton.setOnClickListener(favoriteListener);
		// the first line of each button text is a glyph of the icon typeface
		if (isFavorite) {
			favoriteButton.setText("T\n已收藏");
		} else {
			favoriteButton.setText("T\n收藏");
		}
		Icon.applyTypeface(getActivity(), favoriteButton.getPaint());
		recomendButton = (Button) v.findViewById(R.id.more_recommend);
		Icon.applyTypeface(getActivity(), recomendButton.getPaint());
		recomendButton.setOnClickListener(recomendListener);
		// Types 1 and 4 get one label and icon glyph, and every other type, including the default
		// 2, gets the other.
		if (type == 1 || type == 4) {
			recomendButton.setText("\u4e0f\n选台");
		} else {
			recomendButton.setText("\u4e0c\n猜你喜欢");
		}

		// The area outside the buttons closes the menu without notifying the listener.
		more_space = v.findViewById(R.id.more_space);
		more_space.setOnClickListener(spaceListener);
	}

	public void setMoreListener(MoreListener l) {
		moreListener = l;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
