/*
 * Picks one settings or account page from the intent and places it in the activity's single
 * fragment holder. onCreate first reads "type" and the "data" bundle into fields. Then, only on a
 * fresh start, it asks createFragment for the page and commits a replace transaction.
 * createFragment reads each page's arguments from that same bundle field, so it must run after the
 * field is set. The gesture-guide page is the only one given a listener from here, and closing it
 * ends the activity.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.mobile.ningxia.AddMemberFragment;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.DomainSetFragment;
import com.melsadex.join.homed.mobile.ningxia.FeedBackFragment;
import com.melsadex.join.homed.mobile.ningxia.HelpUseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.ServiceAgreeFragment;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelSetFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.MoreListener;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.qrcode.zbar.CodeHelpFragment;

/**
 * Hosts one page in R.id.fragment_changeinfo, chosen by the int "type" extra; the optional
 * "data" bundle carries that page's arguments. Each page draws its own title bar.
 */
public class ChangeInfoActivity extends BaseActivity {

	/**
	 * These codes match the caller's "type" extra. The numbering skips 3, 17, 18 and 20, so those
	 * values have no page here and createFragment returns null for them.
	 */
	private static final int TYPE_NICKNAME = 0;
	private static final int TYPE_PHONEBIND = 1;
	private static final int TYPE_CHANGEPWD = 2;
	private static final int TYPE_CHANNELSET = 4;
	private static final int TYPE_ADDMEMBER = 5;
	private static final int TYPE_SERVICEAGREE = 6;
	private static final int TYPE_FEEDBACK = 7;
	private static final int TYPE_HELPUSE = 8;
	private static final int TYPE_ABOUT = 9;
	private static final int TYPE_DOMAIN = 10;
	private static final int TYPE_THEME = 11;
	private static final int TYPE_COMMENT = 12;
	private static final int TYPE_DEVELOPER = 13;
	private static final int TYPE_MULTISCREEN = 14;
	private static final int TYPE_ENTERCODE = 15;
	private static final int TYPE_CODEHELP = 16;
	private static final int TYPE_SEEKHELP = 19;
	private static final int TYPE_FINDPWD = 21;

	/**
	 * Holds -1 when the intent has no "type" extra, which matches no case.
	 */
	private int type;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinfo);
		type = getIntent().getIntExtra("type", -1);
		bundle = getIntent().getBundleExtra("data");
		// Replacing a missing bundle with an empty one lets createFragment read keys without null
		// checks. Absent keys then give false for booleans and null for strings.
		if (bundle == null) {
			bundle = new Bundle();
		}
		// After a re-creation the fragment manager restores the page itself.
		if (savedInstanceState == null) {
			Fragment fragment = createFragment(type);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, fragment).commit();
			}
		}
	}

	/** An unknown type gives null and the holder stays empty. */
	private Fragment createFragment(int type) {
		switch (type) {
		case TYPE_NICKNAME://昵称
			// A missing "member" key reads as false, so the nickname page then edits the signed-in
			// user rather than a family member.
			return ChangeNickFragment.createFragment(bundle.getBoolean("member"), bundle.getString("userid"));
		case TYPE_PHONEBIND://手机号验证
			return PhoneBindFragment.createFragment(bundle.getBoolean("bind"), bundle.getString("number"));
		case TYPE_CHANGEPWD://修改密码
			return ChangePwdFragment.createFragment(this);
		case TYPE_CHANNELSET://频道设置
			// The "data" key inside the bundle must hold a ChannelListItem for this cast. An
			// absent key yields null, which passes the cast and goes on to the channel page.
			return ChannelSetFragment.createFragment((ChannelListObject.ChannelListItem) bundle.getSerializable("data"),
					bundle.getBoolean("member"), bundle.getString("userid"));
		case TYPE_ADDMEMBER://添加成员
			return new AddMemberFragment();
		case TYPE_SERVICEAGREE://用户协议
		// The agreement and about types share one fragment, built with no arguments.
		case TYPE_ABOUT://关于
			return new ServiceAgreeFragment();
		case TYPE_FEEDBACK://意见反馈
			return new FeedBackFragment();
		case TYPE_HELPUSE://使用帮助
			return new HelpUseFragment();
		case TYPE_DOMAIN://设置域名
			return new DomainSetFragment();
		case TYPE_THEME://手机换肤
			return new ThemeSetFragment();
		case TYPE_COMMENT://新闻跟帖
			return CommentListFragment.createFragment(bundle.getString("id"));
		case TYPE_DEVELOPER://开发人员选项
			return new DeveloperSetFragment();
		case TYPE_MULTISCREEN://多屏小助手
			// "showSearch" defaults to true when the caller leaves it out.
			return MultiScreenHelpFragment.createFragment(bundle.getString("name"), bundle.getBoolean("showSearch", true));
		case TYPE_ENTERCODE://扫码加入
			return new EnterCodeFragment();
		case TYPE_CODEHELP://如何使用二维码
			// page 1: the back arrow and the last page leave through onBackPressed.
			return CodeHelpFragment.createFragment(true, 1);
		case TYPE_SEEKHELP://全屏播放手势
			// The listener field is initialized when the activity object is constructed, before
			// onCreate runs, so it is not null here.
			return new SeekHelpFragment(seekHelpListener);
		case TYPE_FINDPWD://密码找回
			return new FragmentFindPWD1();
		}
		// -1 and the unlisted codes land here, and onCreate then commits nothing.
		return null;
	}

	/** The gesture guide only reports that it was closed; this page then ends. */
	private final MoreListener seekHelpListener = new MoreListener() {
		@Override
		public void onCloseSeekHelpFragment() {
			// finish closes the whole activity, not just the fragment, since the guide is its only
			// page. Every other callback of MoreListener does nothing here.
			finish();
		}

		@Override
		public void onFavoriteClick() {
		}

		@Override
		public void onDetailClick() {
		}

		@Override
		public void onRecomendClick() {
		}

		@Override
		public void goTSPlay(long startTime) {
		}

		@Override
		public void onChannelSwitch(boolean next) {
		}

		@Override
		public void onTryWatchEnd() {
		}

		@Override
		public void onOfflineClick() {
		}

		@Override
		public void onSeriesItemClick(String name, String video_id, String series_id) {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onStartLoading() {
		}

		@Override
		public void onStopLoading() {
		}

		@Override
		public void onScreenChanged() {
		}

		@Override
		public void onSeek(boolean next) {
		}

		@Override
		public void onShareClick() {
		}

		@Override
		public void onPlayAd(String url) {
		}

		@Override
		public void onNextClick(boolean next) {
		}
	};
}
