/*
 * Lets the user edit a nickname and saves it through APIManager.updateUserInfo. onCreateView reads
 * the arguments that createFragment stored, and initView wires the title bar, the text field and
 * one shared click listener. The save button calls save only after a non-empty check. It stays
 * disabled while the request runs and is re-enabled in the callback. On success the page closes
 * itself through onBackPressed.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.protocol.a7.ServiceHelper;

/**
 * Nickname editor (ChangeInfoActivity type 0). "member" true edits the family member "userid",
 * otherwise the signed-in user, whose new nickname is also kept in Config and the "homed"
 * preferences for the "my" tab.
 */
public class ChangeNickFragment extends BaseFragment {
	public static String TAG = ChangeNickFragment.class.getSimpleName();

	private boolean member;
	private String userid;
	private EditText nick;
	private TextView delete, ok;

	/**
	 * Arguments travel in a Bundle, so a fragment recreated by the system still has them.
	 * onCreateView reads them back under the same keys.
	 */
	public static ChangeNickFragment createFragment(boolean member, String userid) {
		ChangeNickFragment f = new ChangeNickFragment();
		Bundle b = new Bundle();
		b.putBoolean("member", member);
		b.putString("userid", userid);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These are read before initView, which depends on member to decide whether to prefill the
		// field.
		member = getArguments().getBoolean("member");
		userid = getArguments().getString("userid");
		View v = inflater.inflate(R.layout.fragment_changenick, container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		ImageView back = (ImageView) v.findViewById(R.id.title_back);
		((TextView) v.findViewById(R.id.title_text)).setText("修改昵称");
		ok = (TextView) v.findViewById(R.id.title_right);
		ok.setVisibility(View.VISIBLE);
		ok.setText("保存");
		nick = (EditText) v.findViewById(R.id.input_nick);
		delete = (TextView) v.findViewById(R.id.input_delete);
		Icon.applyTypeface(delete);
		nick.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the field has text. Clearing the field with
				// setText("") fires this watcher and hides the button again.
				delete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
			}
		});
		// For the signed-in user the field is prefilled from preferences, falling back to
		// Config.nickname when the key is absent, and the cursor goes to the end. A member's field
		// starts empty, with the clear button hidden.
		if (!member) {
			nick.setText(getActivity().getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE)
					.getString("nickname", Config.nickname));
			nick.setSelection(nick.getText().length());
		} else {
			delete.setVisibility(View.GONE);
		}
		v.findViewById(R.id.changenickView).setOnClickListener(listener);
		back.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		delete.setOnClickListener(listener);
	}

	/**
	 * One listener serves four views and dispatches on the view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			case R.id.changenickView:
				OperationUtils.hideKeyboard(getActivity());
				break;
			case R.id.input_delete:
				nick.setText("");
				break;
			case R.id.title_right:
				// The input is trimmed, so a name of only spaces counts as empty and shows the tip
				// without sending a request.
				String name = nick.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					showTip("昵称不能为空！");
				} else {
					// Blocks repeated taps until the response arrives.
					ok.setClickable(false);
					save(name);
				}
				break;
			}
		}
	};

	// account/user/adjust_info with "nickname" (and "userid" for a member)
	private void save(final String name) {
		// The userid is sent only for a member; for the signed-in user null is passed.
		APIManager.getInstance().updateUserInfo("nickname", name, member ? userid : null, BaseResponse.class,
				new ServiceHelper.ResponseHandlerT<BaseResponse>() {
					@Override
					public void onResponse(boolean success, BaseResponse result) {
						// The callback can arrive after the fragment has been detached.
						// getActivity is then null, and the views and preferences are left alone.
						if (getActivity() == null) {
							return;
						}
						ok.setClickable(true);
						// A missing response is reported as a network problem, while a non-zero
						// ret from the server is reported as a failed change.
						if (!success || result == null) {
							showTip("请检查网络");
						} else if (result.getRet() != 0) {
							showTip("修改失败！");
						} else {
							// Only the signed-in user's nickname is mirrored locally. commit
							// writes it synchronously before the page closes.
							if (!member) {
								Config.nickname = name;
								getActivity().getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE).edit()
										.putString("nickname", name).commit();
							}
							Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
							getActivity().onBackPressed();
						}
					}
				});
	}
}
