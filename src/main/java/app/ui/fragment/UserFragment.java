/*
 * Settings screen that shows the logged-in user's name, account and round avatar, plus rows that
 * each open another activity. onCreate inflates the layout once, sends every row's clicks to this
 * fragment's onClick, and fills the user fields only when LoginUserUtils.mLoginUser is set.
 * refresh redraws those fields for either state, showing a login prompt and the default image when
 * nobody is logged in. onCreateView returns the cached root view, so onCreate must run first, and
 * refresh also needs the views found there.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.activity.AboutActivity;
import com.oblator.letraveler.ui.activity.AcHelp;
import com.oblator.letraveler.ui.activity.AcPrivacyDisClaimer;
import com.oblator.letraveler.ui.activity.ExperienceActivity;
import com.oblator.letraveler.ui.activity.HyLoginActivity;
import com.oblator.letraveler.ui.activity.UserAgreementActivity;
import com.oblator.letraveler.ui.activity.UserInfoActivity;
import com.oblator.letraveler.utils.LoginUserUtils;

import common.util.log.Logger;

public class UserFragment extends RefreshableFragment implements View.OnClickListener {
    /**
     * Inflated once in onCreate; the null check there keeps repeated onCreate calls from inflating
     * again and re-binding listeners.
     */
    public View rootView = null;

    public TextView userNameView;
    public TextView accountView;
    public ImageView avatarView;

    @Override
    public void refresh() {
        super.refresh();
        Logger.log("FragmentUser update()");
        // Logged-out state: hide the account line, show the login/register prompt and put the
        // default image back in the avatar.
        if (LoginUserUtils.mLoginUser == null) {
            accountView.setVisibility(View.GONE);
            userNameView.setText(getString(R.string.settings_user_login_register));
            avatarView.setImageResource(R.mipmap.photo_press);
        } else {
            accountView.setVisibility(View.VISIBLE);
            userNameView.setText(LoginUserUtils.mLoginUser.userName);
            accountView.setText(LoginUserUtils.mLoginUser.userAccount);
            // Glide loads the portrait, crops it to a circle, and shows the placeholder image
            // until the load completes.
            Glide.with(this.getActivity()).load(LoginUserUtils.mLoginUser.userPortrait)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.mipmap.photo_press).into(avatarView);
        }
    }

    /**
     * Each row's view id chooses the activity to start. The user row opens UserInfoActivity when
     * someone is logged in and HyLoginActivity otherwise, and an unknown id does nothing. The
     * suppression covers the lint warning about switching on resource ids, which are not
     * compile-time constants in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_settings_user_ly: {
                if (LoginUserUtils.mLoginUser != null) {
                    getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), HyLoginActivity.class));
                }
            }
            break;
            case R.id.main_settings_help_ly: {
                getActivity().startActivity(new Intent(getActivity(), AcHelp.class));
            }
            break;
            case R.id.main_settings_feed_back_ly:
                getActivity().startActivity(new Intent(getActivity(), ExperienceActivity.class));
                break;
            case R.id.main_settings_about_ly:
                getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.main_settings_user_agreement_ly:
                getActivity().startActivity(new Intent(getActivity(), UserAgreementActivity.class));
                break;
            case R.id.main_settings_privacy_ly:
                getActivity().startActivity(new Intent(getActivity(), AcPrivacyDisClaimer.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            rootView = (getActivity()).getLayoutInflater().inflate(R.layout.fragment_ly_user, (ViewGroup) (getActivity()).findViewById(R.id.tab_main_viewpager), false);
            // All six rows share this fragment as their click listener, and onClick tells them
            // apart by view id.
            rootView.findViewById(R.id.main_settings_user_ly).setOnClickListener(this);
            rootView.findViewById(R.id.main_settings_help_ly).setOnClickListener(this);
            rootView.findViewById(R.id.main_settings_feed_back_ly).setOnClickListener(this);
            rootView.findViewById(R.id.main_settings_about_ly).setOnClickListener(this);
            rootView.findViewById(R.id.main_settings_user_agreement_ly).setOnClickListener(this);
            rootView.findViewById(R.id.main_settings_privacy_ly).setOnClickListener(this);

            userNameView = rootView.findViewById(R.id.hy_settings_user_name);
            accountView = rootView.findViewById(R.id.hy_settings_user_account);
            avatarView = rootView.findViewById(R.id.setting_user_photo);
            // Only the logged-in state is drawn here. When nobody is logged in, the views keep
            // what the layout gives them until refresh runs.
            if (LoginUserUtils.mLoginUser != null) {
                accountView.setVisibility(View.VISIBLE);
                userNameView.setText(LoginUserUtils.mLoginUser.userName);
                accountView.setText(LoginUserUtils.mLoginUser.userAccount);
                Glide.with(this.getActivity()).load(LoginUserUtils.mLoginUser.userPortrait)
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.mipmap.photo_press).into(avatarView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached; detach it from any previous parent before reuse
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
