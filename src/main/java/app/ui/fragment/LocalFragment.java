/*
 * Shows the locally stored recorder files as two swipeable pages, videos and photos, under a tab
 * strip. onCreate inflates and wires the view only the first time, and onCreateView hands back
 * that same cached view. refresh reloads the file records from the database, splits them by file
 * type and passes each list to its page through TabPagerAdapter. The adapter keeps one fragment
 * tag per gallery type for each page it instantiates, so the live page fragment can be found again
 * by type.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import common.util.log.Logger;
import com.oblator.letraveler.ui.fragment.bean.FragmentTag;
import com.oblator.letraveler.ui.fragment.GalleryFragment;

import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.UserFiles;
import com.oblator.letraveler.network.callback.bean.RecorderFile;
import com.oblator.letraveler.ui.SmoothTabLayout.SmoothTabLayout;
import com.oblator.letraveler.ui.wiget.H5ScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 本地文件列表
 */
public class LocalFragment extends RefreshableFragment {

    /**
     * Created in initViews. loadFiles dereferences it, so refresh must not run before onCreate has
     * built the views.
     */
    private TabPagerAdapter adapter;

    private List<PageItem> tabs;
    private SmoothTabLayout tabLayout;
    private PageItem videoTab;
    private PageItem photoTab;
    /**
     * Starts as the video type, set by the adapter constructor, and is then updated by
     * pageListener whenever a page is selected.
     */
    private int currentType;//当前显示的条目类型

    /**
     * Kept in the same order as tabs, so getPageTitle(position) and the tab strip line up with the
     * pages.
     */
    private List<String> tabTitles = new ArrayList<>();
    private H5ScrollViewPager viewPager;

    /**
     * Inflated once in onCreate and reused by every onCreateView call.
     */
    private View rootView = null;
    private List<RecorderFile> videoFiles;
    private List<RecorderFile> photoFiles;

    /**
     * 更新界面，获取最新的本地文件列表
     */
    @Override
    public void refresh() {
        super.refresh();
        Logger.log("fragment local update()");
        loadFiles();
    }

    /**
     * Builds the tab strip, the two page items and the pager adapter. It runs only while rootView
     * is null, so tabTitles is filled once.
     */
    private void initViews() {
        viewPager = rootView.findViewById(R.id.local_file_viewpager);
        tabLayout = rootView.findViewById(R.id.local_tab);
        tabTitles.add(getString(R.string.recorder_file_video));
        tabTitles.add(getString(R.string.recorder_file_photo));
        for (String title : tabTitles) {
            SmoothTabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }


        tabs = new ArrayList<>();
        // The gallery types key the video and photo pages. loadFiles and setFiles use the same
        // keys, so they must match.
        videoTab = new PageItem(new LocalVideoFragment(), GalleryFragment.FRAGMENT_TYPE_VIDEO);
        photoTab = new PageItem(new LocalPhotoFragment(), GalleryFragment.FRAGMENT_TYPE_PHOTO);
        tabs.add(videoTab);
        tabs.add(photoTab);

        adapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages instantiated, so each page keeps its fragment tag
        // registered and setFiles can reach either page, not only the visible one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageListener);

        tabLayout.setupWithViewPager(viewPager);
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the page position to its gallery type, e.g. position 1 gives the photo type.
            currentType = tabs.get(position).getIndex();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Rebuilds both file lists from scratch on each call and pushes them to the pages. The
     * previous lists are replaced, not merged.
     */
    private void loadFiles() {
        Logger.log("updateData");

        /**
         * 重新读取所有本地文件
         */
        photoFiles = new ArrayList<>();
        videoFiles = new ArrayList<>();

        List<UserFiles> userFiles = DaoSessionManager.getInstance().getFile();
        for (UserFiles file : userFiles) {
            if (file != null) {
                Logger.log("file = " + file.toString());
                RecorderFile recorderFile = new RecorderFile(file.fileType, file.filePath, file.fileName, file.videoLong, file.fileSize, file.fileTime);
                // File types below 103 count as video and the rest as photo, e.g. type 102 goes to
                // videoFiles and type 103 to photoFiles. Null records are skipped.
                if (file.fileType < 103) videoFiles.add(recorderFile);
                else photoFiles.add(recorderFile);
            }
        }
        // setFiles skips a page whose fragment has not been instantiated yet, so that page
        // receives nothing from this call.
        adapter.setFiles(GalleryFragment.FRAGMENT_TYPE_VIDEO, videoFiles);
        adapter.setFiles(GalleryFragment.FRAGMENT_TYPE_PHOTO, photoFiles);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later onCreate calls on this instance reuse the existing view and adapter instead of
        // building them again.
        if (rootView == null) {
            // The activity's pager is passed only as the parent for layout parameters.
            // attachToRoot is false, so the view is not added to it here.
            rootView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.fragment_local, getActivity().findViewById(R.id.tab_main_viewpager), false);
            initViews();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to the container of an earlier view creation.
        // Android rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Serves the fixed page fragments from the tabs list. It also keeps FragmentTag entries that
     * pair each gallery type with the tag the fragment manager knows that page by.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private List<PageItem> tabs;
        private List<FragmentTag> tagList = new ArrayList<>();
        private FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm, List<PageItem> tabs) {
            super(fm);
            this.fragmentManager = fm;
            this.tabs = tabs;
            // Page 0 is the video page, so the current type starts as video.
            currentType = GalleryFragment.FRAGMENT_TYPE_VIDEO;
        }

        @Override
        public int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment. FragmentPagerAdapter calls this only when the
            // fragment manager holds no fragment under the page's tag.
            return tabs.get(position).getFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (tabs != null && tabs.size() > 0) {
                // The tag is recorded before super runs, so it exists whether super reuses the
                // fragment or creates it.
                addTag(new FragmentTag(tabs.get(position).getIndex(), makeFragmentTag(container.getId(), position)));
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (tabs != null && tabs.size() > 0) {
                // Drops the entry for this page's gallery type when the pager destroys the page,
                // so setFiles no longer finds it.
                removeTag(new FragmentTag(tabs.get(position).getIndex(),
                        makeFragmentTag(container.getId(), position)));
            }
            super.destroyItem(container, position, object);
        }

        /**
         * Builds the same name FragmentPagerAdapter gives a page fragment, since getItemId is not
         * overridden and so equals the position. For example, view id 5 and position 1 give
         * "android:switcher:5:1".
         */
        private String makeFragmentTag(int viewId, int position) {
            return "android:switcher:" + viewId + ":" + position;
        }

        /**
         * Finds the live page for a gallery type through its recorded tag and the fragment
         * manager, then hands it the list. It returns quietly when no tag is recorded or no
         * fragment carries it. Page fragments must be FileListFragment instances, or the cast
         * throws.
         */
        public void setFiles(int index, List<RecorderFile> files) {
            FileListFragment fragment = null;
            int localIndex = findTagIndex(index);
            if (localIndex != -1) {
                String fragmentTag = tagList.get(localIndex).getFragmentTag();
                fragment = (FileListFragment) fragmentManager.findFragmentByTag(fragmentTag);
            }
            if (fragment == null) return;
            fragment.setFiles(files);
        }

        private void addTag(FragmentTag tag) {
            Logger.log("add Tag tag = " + tag.getFragmentTag());
            if (tagList != null) {
                // Adds the tag only when no entry with the same data type exists, which keeps at
                // most one entry per gallery type. A second instantiation of the same page keeps
                // the first tag.
                boolean isExist = true;
                for (int i = 0; i < tagList.size(); i++) {
                    FragmentTag currentTag = tagList.get(i);
                    if (currentTag.getDataType() == tag.getDataType()) {
                        isExist = false;
                        break;
                    }
                }
                if (isExist) {
                    tagList.add(tag);
                }
            }
        }

        private void removeTag(FragmentTag tag) {
            if (tagList != null && tagList.size() > 0) {
                int index = -1;
                for (int i = 0; i < tagList.size(); i++) {
                    FragmentTag currentTag = tagList.get(i);
                    if (currentTag.getDataType() == tag.getDataType()) {
                        index = i;
                        break;
                    }
                }
                tagList.remove(index);
            }
        }

        private int findTagIndex(int index) {
            // With at most one entry per type there is at most one match. If there were more, the
            // loop would return the last one.
            int result = -1;
            if (tagList != null && tagList.size() > 0) {
                for (int i = 0; i < tagList.size(); i++) {
                    FragmentTag currentTag = tagList.get(i);
                    if (index == currentTag.getDataType()) {
                        result = i;
                    }
                }
            }
            return result;
        }
    }
}
