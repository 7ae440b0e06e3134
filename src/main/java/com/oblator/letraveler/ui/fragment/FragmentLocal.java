/*
 * Shows locally stored files in a two-page tabbed pager, with photos first and videos second, and
 * pushes lists read through DaoSessionManager into the page fragments. The layout is inflated once
 * in onCreate, and the same view is handed back on every onCreateView. GalleryPagerAdapter records
 * a FragmentTag for each page it instantiates, pairing the page's data type with the tag the
 * fragment manager stores it under. That lets update later find the live fragment by data type and
 * call its update with a fresh list, while the page listener tracks the selected page's data type
 * in currentPager.
 */
package com.oblator.letraveler.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblator.bean.HyLog;
import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.UserFiles;
import com.oblator.letraveler.network.callback.bean.RecorderFile;
import com.oblator.letraveler.ui.SmoothTabLayout.SmoothTabLayout;
import com.oblator.letraveler.ui.fragment.bean.FragmentTag;
import com.oblator.letraveler.ui.wiget.H5ScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragmentLocal extends HyBaseMainFragment {
    private View dataView = null;
    private SmoothTabLayout localTab;
    private H5ScrollViewPager localViewpager;
    private List<String> titleList = new ArrayList<>();
    GalleryFragment fragmentPhoto;
    GalleryFragment fragmentVideo;
    List<GalleryFragment> fragmentList;
    GalleryPagerAdapter localGalleryAdapter;

    private List<RecorderFile> videoList;
    private List<RecorderFile> photoList;
    /**
     * Data type of the selected page; it starts at 701, the data type given to the video page,
     * although position 0 holds the photo page (703).
     */
    private int currentPager = 701;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataView lives as long as the fragment instance, so the layout is inflated and wired
        // only on the first onCreate; the tab pager is passed only to give the layout its
        // parameters, since attachToRoot is false.
        if (dataView == null) {
            dataView = ((FragmentActivity) Objects.requireNonNull(getActivity())).getLayoutInflater().inflate(R.layout.fragment_local, (ViewGroup)getActivity().findViewById(R.id.tab_main_viewpager),false);
            initView();
        }
    }

    private void initView(){
        localViewpager = dataView.findViewById(R.id.local_file_viewpager);
        localTab = dataView.findViewById(R.id.local_tab);

        // Titles are added in the same order as fragmentList below, photo then video, because the
        // tabs and getPageTitle index both lists by pager position.
        titleList.add(getString(R.string.recorder_file_photo));
        titleList.add(getString(R.string.recorder_file_video));
        for (String title : titleList) {
            localTab.addTab(localTab.newTab().setText(title));
        }

        fragmentList = new ArrayList<>();

        LocalVideoFragment localVideoFragment = new LocalVideoFragment();
        // The second argument is the data type this page is keyed by; updateData later finds this
        // page by 701 and the photo page by 703.
        this.fragmentVideo = new GalleryFragment(localVideoFragment, 701);

        LocalPhotoFragment localPhotoFragment = new LocalPhotoFragment();
        this.fragmentPhoto = new GalleryFragment(localPhotoFragment, 703);

        // Position 0 is the photo page (703) and position 1 the video page (701), matching the
        // title order.
        fragmentList.add(fragmentPhoto);
        fragmentList.add(fragmentVideo);

        // Pages are registered with the activity's fragment manager, the same manager updateData
        // later queries by tag.
        this.localGalleryAdapter = new GalleryPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList);
        localViewpager.setAdapter(this.localGalleryAdapter);
        // With only two pages this keeps both instantiated, so destroyItem does not run on swipes
        // and both tags stay in tagList.
        localViewpager.setOffscreenPageLimit(2);
        localViewpager.addOnPageChangeListener(onPageChangeListener);
        localTab.setupWithViewPager(localViewpager);
    }

    /**
     * Serves the fragments in fragmentList and keeps tagList, one FragmentTag per data type for
     * each instantiated page, so a page's fragment can be reached by data type rather than by
     * position.
     */
    public class GalleryPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;
        private List<FragmentTag> tagList = new ArrayList<>();
        private List<GalleryFragment> fragmentList;

        public GalleryPagerAdapter(FragmentManager fm, List<GalleryFragment> fragmentList) {
            super(fm);
            this.mFragmentManager = fm;
            this.fragmentList = fragmentList;
            currentPager = 701;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fragmentList != null && fragmentList.size() > 0) {
                // The name built here has the same form FragmentPagerAdapter uses when it adds the
                // fragment, e.g. container id 42 and position 1 give android:switcher:42:1 for the
                // video page, so findFragmentByTag can find it later.
                FragmentTag fragmentTag = new FragmentTag(this.fragmentList.get(position).getDataType(), makeFragmentName(container.getId(), position));
                addTag(fragmentTag);
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (fragmentList != null && fragmentList.size() > 0) {
                FragmentTag fragmentTag = new FragmentTag(this.fragmentList.get(position).getDataType(), makeFragmentName(container.getId(), position));
                removeTag(fragmentTag);
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        private void removeTag(FragmentTag tag) {
            if (tagList != null && tagList.size() > 0) {
                int removeIndex = -1;
                for (int i = 0; i < tagList.size(); i++) {
                    // Entries are matched by data type only; the tag string is not compared.
                    if (tagList.get(i).getDataType() == tag.getDataType()) {
                        removeIndex = i;
                        break;
                    }
                }
                tagList.remove(removeIndex);
            }
        }

        /**
         * The tag is added only when no entry with the same data type exists, so calling
         * instantiateItem again for a page leaves a single entry per data type.
         */
        private void addTag(FragmentTag tag) {
            HyLog.e("add Tag tag = " + tag.getFragmentTag());
            if (tagList != null) {
                boolean isAdd = true;
                for (int i = 0; i < tagList.size(); i++) {
                    if (tagList.get(i).getDataType() == tag.getDataType()) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    tagList.add(tag);
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The base class calls this only when the manager holds no fragment under the page's
            // tag; it returns the instance created in initView.
            return fragmentList.get(position).getDataFragment();
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        public void updateData(int dataType, List<RecorderFile> list) {
            // Returns quietly when the page for this data type has not been instantiated or the
            // manager has no fragment under its tag, so the list is dropped, not queued.
            int tagIndex = getDataFragment(dataType);
            HyBaseFragment hyEventFragment = null;
            if (tagIndex != -1) {
                FragmentTag tag = tagList.get(tagIndex);
                // The cast requires the page fragment to be a HyBaseFragment.
                hyEventFragment = (HyBaseFragment) mFragmentManager.findFragmentByTag(tag.getFragmentTag());
            }
            if (hyEventFragment == null) {
                return;
            }
            hyEventFragment.update(list);
        }

        private int getDataFragment(int type) {
            // Scans the whole list and keeps the last match, of which addTag allows at most one;
            // -1 means no match or an empty list.
            int index = -1;
            if (tagList != null && tagList.size() > 0) {
                for (int i = 0; i < tagList.size(); i++) {
                    if (type == tagList.get(i).getDataType()) {
                        index = i;
                    }
                }
            }
            return index;
        }

        private String makeFragmentName(int viewId, int position) {
            return "android:switcher:" + viewId + ":" + position;
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps position to data type, e.g. position 0 gives 703 and position 1 gives 701.
            currentPager = fragmentList.get(position).getDataType();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same dataView is returned each time, so it is first taken out of any earlier parent.
        // Only dataView is removed, and that parent is laid out again.
        ViewGroup parent = (ViewGroup) dataView.getParent();
        if (parent != null) {
            parent.removeView(dataView);
        }
        return dataView;
    }

    @Override
    public void update() {
        // Runs the base update first, then reloads both file lists.
        super.update();
        HyLog.e("fragment local update()");
        updateData();
    }

    private void updateData() {
        HyLog.e("updateData");
        // New lists are built on every call, and null entries from the database are skipped.
        photoList = new ArrayList<>();
        videoList = new ArrayList<>();
        List<UserFiles> list = DaoSessionManager.getInstance().getFile();
        for(UserFiles file : list){
            if(file != null){
                HyLog.e("file = " + file.toString());
                RecorderFile recorderFile = new RecorderFile(file.fileType, file.filePath, file.fileName, file.videoLong, file.fileSize, file.fileTime);
                // Types below 103 go to the list sent to the 701 page, all others to the list sent
                // to the 703 page; e.g. fileType 102 lands in videoList and 103 in photoList.
                if (file.fileType < 103) {
                    videoList.add(recorderFile);
                } else {
                    photoList.add(recorderFile);
                }
            }
        }
        // A page that has not been instantiated yet does not receive its list.
        localGalleryAdapter.updateData(701, videoList);
        localGalleryAdapter.updateData(703, photoList);
    }
}
