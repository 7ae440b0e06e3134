/*
 * Hosts the app's main screen: three fragment pages in a ScrollDisableViewPager, each paired with
 * a custom TabLayout tab. initViewPager fills tabItems and the adapter; only after that can
 * initTabLayout attach the tabs, because setupWithViewPager reads the adapter's pages.
 * TabPagerAdapter records a FragmentManager tag per page type, which lets refreshFragment find a
 * live fragment and call refresh on it. Refreshes are triggered from onPageSelected for the local
 * tab and from onResume, which consumes static flags in LocalFileUpdateUtils. onResume also copies
 * the camera IP into CameraCommand.
 */
package com.oblator.letraveler.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import common.util.log.Logger;
import app.ui.fragment.LocalFragment;
import app.ui.fragment.RecorderFragment;
import app.ui.fragment.RefreshableFragment;
import app.ui.fragment.TabItem;
import app.ui.fragment.UserFragment;

import com.google.android.material.tabs.TabLayout;
import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.ui.activity.AcPrivacyDisClaimer;
import com.oblator.letraveler.ui.activity.UserAgreementActivity;
import com.oblator.letraveler.ui.fragment.MainFragment;
import com.oblator.letraveler.ui.view.ScrollDisableViewPager;
import com.oblator.letraveler.utils.HyWifiUtils;
import com.oblator.letraveler.utils.LocalFileUpdateUtils;
import com.oblator.letraveler.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Main screen with three tabs (recorder, local files, user) in a
 * ScrollDisableViewPager. On create it shows the privacy prompt while the stored flag is set.
 */
public class TabMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of local file records seen at the last refresh of the local tab. It lets page switches skip
     * the refresh when the count is unchanged.
     */
    public int localFileCount = 0;

    public ScrollDisableViewPager viewPager;

    /**
     * Order here is page order and tab order. The adapter receives this same list instance.
     */
    public List<TabItem> tabItems = new ArrayList<>();
    public TabPagerAdapter adapter = null;
    public TabLayout tabLayout;

    //tab顺序对应
    public int[] tabTitles = {R.string.main_text_recorder, R.string.main_text_local, R.string.main_text_user};
    /**
     * Index-aligned with tabTitles; initTabLayout reads both arrays with the same index, so they
     * must have equal length.
     */
    public int[] tabIcons = {R.drawable.main_home_tab_camera, R.drawable.main_home_tab_local, R.drawable.main_home_tab_user};

    /**
     * Colors the tv_name of the tab's custom view: main_pink when selected, black when unselected.
     * Every tab gets its custom view in initTabLayout before this listener is added.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView textView = tab.getCustomView().findViewById(R.id.tv_name);
            if (textView != null) {
                textView.setTextColor(getResources().getColor(R.color.main_pink));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView textView = tab.getCustomView().findViewById(R.id.tv_name);
            if (textView != null) {
                textView.setTextColor(getResources().getColor(R.color.black));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Updated by onPageSelected from the selected TabItem's getIndex; the adapter constructor
     * resets it to 0.
     */
    public int currentTabType = MainFragment.FRAGMENT_MAIN_TYPE_CAMERA;

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Logger.debug("onPageSelected position = " + position);
            // The guard skips positions beyond tabItems.
            if (position < tabItems.size()) {
                currentTabType = tabItems.get(position).getIndex();
                // Only the local tab triggers a refresh on page change, and it is a non-forced
                // one, so it runs only when the record count changed.
                if (currentTabType == MainFragment.FRAGMENT_MAIN_TYPE_LOCAL) {
                    refreshFileList(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public final void showPrivacyDialog() {
        //弹出一个框如果需要再调出
        boolean isPrivacyPolicy = SharePreferencesUtils.getSharedPreferences(this).getPrivacyPolicy();
        if (isPrivacyPolicy) {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                View view = LayoutInflater.from(this).inflate(R.layout.privacy_tip_window, null);
                /*点击跳转协议页面*/
                TextView tvContent = view.findViewById(R.id.tv_content);
                SpannableStringBuilder spanString = new SpannableStringBuilder();
                String value = tvContent.getText().toString();
                spanString.append(value);
                // indexOf finds the first bracketed title and lastIndexOf the last. Example: for
                // "read 《A》 and 《B》", the first span covers 《A》 and the second covers 《B》. The end
                // is index + 1 because setSpan's end is exclusive and the closing bracket must be
                // included. With only one title, both spans cover the same text. The text must
                // contain both brackets, since setSpan rejects a negative start.
                int indexStart = value.indexOf("《");
                int indexEnd = value.indexOf("》");
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(TabMainActivity.this, UserAgreementActivity.class));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.text_green));
                        ds.setUnderlineText(false);
                    }
                };
                spanString.setSpan(clickableSpan, indexStart, indexEnd + 1, 0);

                int indexStart2 = value.lastIndexOf("《");
                int indexEnd2 = value.lastIndexOf("》");
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(TabMainActivity.this, AcPrivacyDisClaimer.class));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.text_green));
                        ds.setUnderlineText(false);
                    }
                };
                spanString.setSpan(clickableSpan2, indexStart2, indexEnd2 + 1, 0);

                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(spanString, TextView.BufferType.SPANNABLE);

                dialog.setView(view);
                RelativeLayout rlCancel = view.findViewById(R.id.rl_cancel);
                RelativeLayout rlDone = view.findViewById(R.id.rl_done);
                // Declining closes the main screen. The stored flag stays set, so the prompt
                // appears again on the next create.
                rlCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        TabMainActivity.this.finish();
                    }
                });
                rlDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharePreferencesUtils.getSharedPreferences(TabMainActivity.this).setPrivacyPolicy(false);
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        }
    }

    public final void initTabLayout() {
        // A zero-height indicator hides the underline, so selection shows only through text color.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // setupWithViewPager creates one tab per adapter page, which is why initViews calls
        // initViewPager before this method.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Both branches give a tab the same layout, title and icon. The first tab starts
                // in main_tab_red, and the listener later switches colors to main_pink and black.
                if (i == tabTitles.length - 1) {
                    tab.setCustomView(R.layout.main_item_tab);
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_name);
                    if (i == 0) {
                        textView.setTextColor(getResources().getColor(R.color.black));
                    }
                    textView.setText(tabTitles[i]);
                    ((ImageView) tab.getCustomView().findViewById(R.id.iv_img)).setImageResource(tabIcons[i]);
                } else {
                    tab.setCustomView(R.layout.main_item_tab);
                    TextView textView = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tv_name);
                    if (i == 0) {
                        textView.setTextColor(getResources().getColor(R.color.main_tab_red));
                    }
                    textView.setText(tabTitles[i]);
                    ((ImageView) tab.getCustomView().findViewById(R.id.iv_img)).setImageResource(tabIcons[i]);
                }

            }
        }
        // The listener is added after the loop, so the starting colors come from the loop alone.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    public final void initViews() {
        viewPager = findViewById(R.id.tab_main_viewpager);
        tabLayout = findViewById(R.id.main_tab_ly);

        initViewPager();
        initTabLayout();
    }

    public final void initViewPager() {
        RecorderFragment recorderFragment = new RecorderFragment();
        LocalFragment localFragment = new LocalFragment();
        UserFragment userFragment = new UserFragment();

        TabItem recorderTabItem = new TabItem(recorderFragment, MainFragment.FRAGMENT_MAIN_TYPE_CAMERA);
        TabItem localTabItem = new TabItem(localFragment, MainFragment.FRAGMENT_MAIN_TYPE_LOCAL);
        TabItem userTabItem = new TabItem(userFragment, MainFragment.FRAGMENT_MAIN_TYPE_USER);

        tabItems.add(recorderTabItem);
        tabItems.add(localTabItem);
        tabItems.add(userTabItem);

        adapter = new TabPagerAdapter(getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setNoScroll(true);
        // A limit of 3 keeps all three pages attached, so refreshFragment can find any page's
        // fragment by its tag.
        viewPager.setOffscreenPageLimit(3);
    }

    public final void updateCameraIp() {
        String wifiIp = HyWifiUtils.getCameraIp(this);
        // When no IP is found, CameraCommand keeps the address it already had.
        if (wifiIp != null) {
            Logger.debug("onclick wifiIp = " + wifiIp);
            CameraCommand.setIpAddress(wifiIp);
            Logger.debug("onclick CameraCommand.ipAddress = " + CameraCommand.getIpAddress());
        }
    }

    public final void refreshFileList(boolean isForceUpdate) {
        // The count is the number of records returned by DaoSessionManager's getFile.
        int fileSizeNow = DaoSessionManager.getInstance().getFile().size();
        Logger.debug("fileSizeNow = " + fileSizeNow + ",localDataSize = " + localFileCount);
        // Example: localFileCount is 5 and the store now has 7, so the local tab refreshes and the
        // count becomes 7. A later non-forced call that still sees 7 does nothing. A forced call
        // refreshes whatever the count.
        if (isForceUpdate) {
            localFileCount = fileSizeNow;
            adapter.refreshFragment(MainFragment.FRAGMENT_MAIN_TYPE_LOCAL);
        } else if (localFileCount != fileSizeNow) {
            localFileCount = fileSizeNow;
            adapter.refreshFragment(MainFragment.FRAGMENT_MAIN_TYPE_LOCAL);
        }
    }

    public final void refreshUserTab() {
        adapter.refreshFragment(MainFragment.FRAGMENT_MAIN_TYPE_USER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // The prompt is shown over tabs that are already built.
        showPrivacyDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCameraIp();
        // Each static flag is cleared after its refresh, so one request causes exactly one refresh
        // on the next resume.
        if (LocalFileUpdateUtils.isForceFileUpdate) {
            refreshFileList(true);
            LocalFileUpdateUtils.isForceFileUpdate = false;
        }
        Logger.debug("LocalFileUpdateUtils.isUserUpdate = " + LocalFileUpdateUtils.isUserUpdate);
        if (LocalFileUpdateUtils.isUserUpdate) {
            refreshUserTab();
            LocalFileUpdateUtils.isUserUpdate = false;
        }
    }

    @Override
    public void onClick(View v) {
        Logger.debug("onclick san_start");
    }

    /**
     * Serves the fragments from tabItems and keeps a tag per page type so that live fragments can
     * be looked up later.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public FragmentManager fragmentManager;
        public List<TabItem> tabItems;
        public List<FragmentTag> fragmentTags = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, List<TabItem> items) {
            super(fm);
            this.fragmentManager = fm;
            this.tabItems = items;
            // Writes the outer activity's currentTabType, not a field of the adapter.
            currentTabType = 0;
        }

        @Override
        public Fragment getItem(int position) {
            return tabItems.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return tabItems == null ? 0 : tabItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the page's tag before the superclass adds or reattaches the fragment under
            // that same name. The tag is recorded only when tabItems is non-empty.
            if (tabItems != null && tabItems.size() > 0) {
                addFragmentTag(new FragmentTag(tabItems.get(position).getIndex(),
                        makeFragmentTag(container.getId(), position)));
            }
            return super.instantiateItem(container, position);
        }


        public final void addFragmentTag(FragmentTag fragmentTag) {
            if (fragmentTags != null) {
                boolean isAdd = true;
                for (int i = 0; i < fragmentTags.size(); i++) {
                    // Tags are unique by data type; the first tag recorded for a type is kept.
                    if (fragmentTags.get(i).getDataType() == fragmentTag.getDataType()) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    fragmentTags.add(fragmentTag);
                }
            }
        }

        /**
         * Returns the last matching position, or -1 when none matches. Because addFragmentTag
         * keeps types unique, at most one position can match.
         */
        public final int findTagIndex(int type) {
            int index = -1;
            if (fragmentTags != null && fragmentTags.size() > 0) {
                for (int i = 0; i < fragmentTags.size(); i++) {
                    if (type == fragmentTags.get(i).getDataType()) {
                        index = i;
                    }
                }
            }
            return index;
        }

        /**
         * Nothing happens until the page has been instantiated and its fragment is in the manager.
         * Every page fragment found here is cast to RefreshableFragment, so each page fragment
         * must implement it.
         */
        public void refreshFragment(int type) {
            RefreshableFragment fragment = null;
            int index = findTagIndex(type);
            if (index != -1) {
                String tag = fragmentTags.get(index).getFragmentTag();
                fragment = (RefreshableFragment) fragmentManager.findFragmentByTag(tag);
            }
            if (fragment != null) {
                fragment.refresh();
            }
        }

        /**
         * 命名规则与系统一致，参考 FragmentPagerAdapter 的 makeFragmentName() 方法
         */
        public final String makeFragmentTag(int viewId, int position) {
            // Example: container id 2131 and position 1 give "android:switcher:2131:1".
            return "android:switcher:" + viewId + ":" + position;
        }

    }


    /**
     * viewpager 中每个页面的标签
     */
    public class FragmentTag {
        /**
         * dataType is the page's type from its TabItem; fragmentTag is the name the
         * FragmentManager holds the page's fragment under.
         */
        public int dataType;
        public String fragmentTag;

        public FragmentTag(int dataType, String fragmentTag) {
            setDataType(dataType);
            setFragmentTag(fragmentTag);
        }

        public int getDataType() {
            return dataType;
        }

        public final void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public String getFragmentTag() {
            return fragmentTag;
        }

        public final void setFragmentTag(String fragmentTag) {
            this.fragmentTag = fragmentTag;
        }

        @Override
        public String toString() {
            return "MainFragmentTag{" +
                    "dataType=" + dataType +
                    ", fragmentTag='" + fragmentTag + '\'' +
                    '}';
        }
    }
}
