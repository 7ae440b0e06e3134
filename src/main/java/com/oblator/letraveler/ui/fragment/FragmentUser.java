/*
 * Builds the account and settings tab once, shows the logged-in user from
 * LoginUserUtils.mLoginUser in its header, and opens other activities when its rows are tapped.
 * onCreate inflates the layout, points every row at this fragment's onClick and looks up the
 * header views. onCreateView hands back that same cached view each time. update, the hook from
 * HyBaseMainFragment, redraws the header for both the logged-in and logged-out cases, so it must
 * run only after onCreate has looked up the views.
 */
package com.oblator.letraveler.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblator.bean.HyLog;
import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.activity.AboutActivity;
import com.oblator.letraveler.ui.activity.AcHelp;
import com.oblator.letraveler.ui.activity.AcPrivacyDisClaimer;
import com.oblator.letraveler.ui.activity.ExperienceActivity;
import com.oblator.letraveler.ui.activity.HyLoginActivity;
import com.oblator.letraveler.ui.activity.UserAgreementActivity;
import com.oblator.letraveler.ui.activity.UserInfoActivity;
import com.oblator.letraveler.utils.LoginUserUtils;

public class FragmentUser extends HyBaseMainFragment implements View.OnClickListener {
	private TextView hy_settings_user_name, hy_settings_user_account;
	private ImageView userPhoto;

	/**
	 * Inflated once in onCreate and kept for the fragment's lifetime, so later onCreateView calls
	 * reuse it instead of inflating again.
	 */
	private View view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (view == null) {
			LayoutInflater inflater = getActivity().getLayoutInflater();//调用Activity的getLayoutInflater()
			// The view pager is passed only so the inflater can build layout params for the root.
			// attachToRoot is false because the fragment manager, not this call, adds the view to
			// its container.
			view = inflater.inflate(R.layout.fragment_ly_user, getActivity().findViewById(R.id.tab_main_viewpager), false);

			view.findViewById(R.id.main_settings_user_ly).setOnClickListener(this);

			view.findViewById(R.id.main_settings_help_ly).setOnClickListener(this);
			view.findViewById(R.id.main_settings_feed_back_ly).setOnClickListener(this);
			view.findViewById(R.id.main_settings_about_ly).setOnClickListener(this);

			view.findViewById(R.id.main_settings_user_agreement_ly).setOnClickListener(this);
			view.findViewById(R.id.main_settings_privacy_ly).setOnClickListener(this);

			hy_settings_user_name = view.findViewById(R.id.hy_settings_user_name);
			hy_settings_user_account = view.findViewById(R.id.hy_settings_user_account);
			userPhoto = view.findViewById(R.id.setting_user_photo);

			// With no logged-in user nothing is set here, so the header keeps what the layout
			// defines until update runs. Glide shows photo_press while the portrait loads and
			// crops the result to a circle.
			if (LoginUserUtils.mLoginUser != null) {
				hy_settings_user_account.setVisibility(View.VISIBLE);
				hy_settings_user_name.setText(LoginUserUtils.mLoginUser.userName);
				hy_settings_user_account.setText(LoginUserUtils.mLoginUser.userAccount);
				Glide.with(getActivity())
						.load(LoginUserUtils.mLoginUser.userPortrait)
						.apply(RequestOptions.circleCropTransform())
						.placeholder(R.mipmap.photo_press)
						.into(userPhoto);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A View can have only one parent, so the cached view must be detached before it is
		// returned again. Only this view is taken out of that parent.
		ViewGroup parent = (ViewGroup) view.getParent(); //找到该view的父布局
		if (parent != null) {
			parent.removeView(view); //从父布局移除该view
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// mLoginUser is read at tap time. The same row opens the profile screen for a
			// logged-in user and the login screen otherwise.
			case R.id.main_settings_user_ly:
				if (LoginUserUtils.mLoginUser != null) {
					intent = new Intent(getActivity(), UserInfoActivity.class);
					getActivity().startActivity(intent);
				} else {
					intent = new Intent(getActivity(), HyLoginActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.main_settings_help_ly:
				intent = new Intent(getActivity(), AcHelp.class);
				getActivity().startActivity(intent);
				break;
			case R.id.main_settings_feed_back_ly:
				intent = new Intent(getActivity(), ExperienceActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.main_settings_about_ly:
				intent = new Intent(getActivity(), AboutActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.main_settings_user_agreement_ly:
				intent = new Intent(getActivity(), UserAgreementActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.main_settings_privacy_ly:
				intent = new Intent(getActivity(), AcPrivacyDisClaimer.class);
				getActivity().startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void update() {
		super.update();
		HyLog.e("FragmentUser update()");
		// When logged out, the account line is set to GONE so it takes no space, the name shows
		// the login/register prompt and the photo falls back to the placeholder. When logged in,
		// the account line is made visible again in case an earlier logged-out update hid it.
		if (LoginUserUtils.mLoginUser != null) {
			hy_settings_user_account.setVisibility(View.VISIBLE);
			hy_settings_user_name.setText(LoginUserUtils.mLoginUser.userName);
			hy_settings_user_account.setText(LoginUserUtils.mLoginUser.userAccount);
			Glide.with(getActivity())
					.load(LoginUserUtils.mLoginUser.userPortrait)
					.apply(RequestOptions.circleCropTransform())
					.placeholder(R.mipmap.photo_press)
					.into(userPhoto);
		} else {
			hy_settings_user_account.setVisibility(View.GONE);
			hy_settings_user_name.setText(getString(R.string.settings_user_login_register));
			userPhoto.setImageResource(R.mipmap.photo_press);
		}
	}
}
