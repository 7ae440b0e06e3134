/*
 * Lists the files stored on a connected camera in three tabbed pages (video, event, photo), for a
 * front and a rear camera, and lets the user delete or download them. When needsRefresh is set at
 * resume, six cached lists are cleared and a chain of asynchronous requests fills them: videos,
 * events and photos for the front camera, then the same three for the rear camera, 100 entries per
 * request, each XML reply parsed into RecorderFile objects. At the end of the chain the lists of
 * the camera being shown go to the pages through RecorderPagerAdapter, which finds each page
 * through the FragmentManager by its type id. Delete sends one camera command per file and
 * download saves each file into app storage, then records it in the local database and the system
 * media store. The fetch chain, the delete queue and the download queue each start their next
 * request only from the previous request's callback, and share state through fields such as
 * fileIndex, isGetFrontCamera and their own counters.
 */
package com.oblator.letraveler.ui.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import common.util.log.Logger;

import app.ui.fragment.FileListFragment;
import app.ui.fragment.PageItem;
import app.ui.fragment.PhotoFragment;
import app.ui.fragment.ListFragment;
import com.oblator.letraveler.ui.fragment.bean.FragmentTag;
import com.oblator.letraveler.ui.fragment.GalleryFragment;

import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.LeUser;
import com.oblator.letraveler.greendao.UserFiles;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.network.CommandRequestHelper;
import com.oblator.letraveler.network.callback.bean.RecorderFile;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.ui.SmoothTabLayout.SmoothTabLayout;
import com.oblator.letraveler.ui.wiget.H5ScrollViewPager;
import com.oblator.letraveler.utils.HyFileUtils;
import com.oblator.letraveler.utils.PermissionUtils;
import com.oblator.letraveler.utils.ToastUtil;
import com.oblator.letraveler.utils.download.HyDownloadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * @ClassName RecorderGalleryActivity
 * @Description 画廊
 */
public class RecorderGalleryActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Spinners for the list load, the delete dialog and the download dialog; the two dialog
     * spinners are looked up again each time their dialog is shown.
     */
    private ContentLoadingProgressBar deleteLoadingBar, loadingBar, downloadLoadingBar;
    private H5ScrollViewPager viewPager;
    private SmoothTabLayout tabLayout;
    private RecorderPagerAdapter pagerAdapter;
    /**
     * Each PageItem pairs a page fragment with a GalleryFragment type id, and that id, not the
     * pager position, is how the adapter finds the page later.
     */
    private PageItem videoPage, eventPage, photoPage;
    /**
     * Only one of these two bars is visible at a time: the normal bar outside edit mode and the
     * check bar inside it, swapped by toggleCheckLayout.
     */
    private LinearLayout normalLayout;
    private RelativeLayout checkLayout;
    private List<String> tabTitles = new ArrayList<>();
    private AlertDialog deleteDialog, downloadDialog;
    private TextView deleteTitleText, deleteProgressText, downloadTitleText, downloadProgressText;
    private CheckBox allFileCheckBox;
    /**
     * Public and static, so any class can set it to make the next onResume reload everything;
     * onCreate sets it so the first resume always loads.
     */
    public static boolean needsRefresh = true;
    private LeUser loginUser = null;
    /**
     * isFrontCamera is the camera whose files are shown and acted on; isGetFrontCamera is the
     * camera the fetch chain is loading right now. Keeping them apart lets the user switch cameras
     * while a load runs without sending results to the wrong lists.
     */
    private boolean isFrontCamera = true, isGetFrontCamera = true;
    /**
     * Offset of the next page request in the fetch chain; it grows in steps of 100 within a
     * category and goes back to 0 whenever the chain moves on to the next category.
     */
    private int fileIndex = 0;
    /**
     * One cache per category and camera, filled only by the fetch chain and cut down by
     * deleteNextFile; select-all actions use these caches directly.
     */
    private List<RecorderFile> videoFrontList = new ArrayList<>(), eventFrontList = new ArrayList<>(),
            photoFrontList = new ArrayList<>(), videoRearList = new ArrayList<>(), eventRearList = new ArrayList<>(),
            photoRearList = new ArrayList<>();
    /**
     * Built in initViews in tab order video, event, photo, so a pager position maps to its type id
     * through this list.
     */
    private List<PageItem> pageItems = new ArrayList<>();

    /**
     * Mirrors the select-all checkbox; while true, delete and download take the whole cached list
     * of the shown camera instead of asking the page.
     */
    private boolean allChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are set up before data because initViews creates the pager adapter that later
        // loads depend on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_recorder_gallery);

        initViews();
        initData();

        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when flagged, so coming back from another screen keeps the cached lists
        // unless someone set needsRefresh.
        if (needsRefresh) {
            loadingBar.show();
            resetAndLoad();
            // Cleared as soon as the chain starts; the chain is asynchronous, so the flag is
            // already false while files are still arriving.
            needsRefresh = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1011 is the request code used by the download button's permission request; the result is
        // only logged here, and no download is started after a grant.
        if (requestCode == 1011) {
            String p = "";
            int length = permissions.length;

            // Joins the names with a trailing comma, for example two permissions A and B give
            // "A,B,"; results are joined the same way below.
            for (int i = 0; i < length; ++i) {
                String permission = permissions[i];
                p = p + permission + ",";
            }

            String r = "";
            for (int i = 0; i < grantResults.length; ++i) {
                r = r + grantResults[i] + ",";
            }
            Logger.log("permissions = " + p + ",results = " + r);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back key means the hardware back button does nothing on this screen; the
        // on-screen back button is the way out.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recorder_gallery_back:
                // Opens the live camera screen first, then closes this one so it does not stay on
                // the back stack.
                startActivity(new Intent(RecorderGalleryActivity.this, CameraLiveActivity.class));
                finish();
                break;
            case R.id.back_to_normal:
                // Leaving edit mode hides the checkboxes on all three pages, then shows the normal
                // bar again.
                setAllPagesEditMode(false);
                toggleCheckLayout(false);
                break;
            case R.id.gallery_check:
                setAllPagesEditMode(true);
                toggleCheckLayout(true);
                break;
            case R.id.gallery_switch_camera:
                // Switching camera makes no request: resetCheckState clears check flags and hands
                // the already cached lists of the other camera to the pages.
                isFrontCamera = !isFrontCamera;
                resetCheckState();
                break;
            case R.id.recorder_gallery_file_delete:
                deleteSelected();
                break;
            case R.id.recorder_gallery_file_download:
                Logger.log("recorder_gallery_file_download onclick permission = " + PermissionUtils.writePermissionCheck(RecorderGalleryActivity.this));
                // Without write permission the request is made with code 1011 and nothing is
                // downloaded; the user must tap download again after granting.
                if (PermissionUtils.writePermissionCheck(RecorderGalleryActivity.this)) {
                    downloadSelected();
                } else {
                    PermissionUtils.writePermissionRequest(RecorderGalleryActivity.this, 1011);
                }
                break;
            default:
                break;
        }
    }

    private void initData() {
        loadLoginUser();
    }

    private void loadLoginUser() {
        // May stay null when no user is logged in; insertDownloadedFile then falls back to a new
        // empty LeUser.
        loginUser = DaoSessionManager.getInstance().getLoginUser();
    }

    private void initViews() {
        findViewById(R.id.gallery_check).setOnClickListener(this);
        findViewById(R.id.gallery_switch_camera).setOnClickListener(this);
        findViewById(R.id.recorder_gallery_back).setOnClickListener(this);
        findViewById(R.id.back_to_normal).setOnClickListener(this);
        allFileCheckBox = findViewById(R.id.all_file_check);
        // Any change of the box, by the user or by code calling setChecked, updates allChecked and
        // the check state of all three pages.
        allFileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allChecked = isChecked;
                setAllPagesChecked(isChecked);
            }
        });
        findViewById(R.id.recorder_gallery_file_download).setOnClickListener(this);
        findViewById(R.id.recorder_gallery_file_delete).setOnClickListener(this);
        normalLayout = findViewById(R.id.recorder_gallery_normal_ly);
        checkLayout = findViewById(R.id.recorder_gallery_check_ly);

        viewPager = findViewById(R.id.recorder_file_viewpager);
        loadingBar = findViewById(R.id.recorder_file_loading_bar);
        // Tints the spinner with the theme colour; MULTIPLY mixes the colour with the drawable's
        // own pixels.
        loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.main_theme), PorterDuff.Mode.MULTIPLY);

        tabLayout = findViewById(R.id.main_social_tab);
        tabTitles.add(getString(R.string.recorder_file_video));
        tabTitles.add(getString(R.string.recorder_file_event));
        tabTitles.add(getString(R.string.recorder_file_photo));
        // Tabs are added in the same order as pageItems below, so tab i, pager position i and
        // pageItems.get(i) all refer to the same page.
        for (String tabTitle : tabTitles) {
            SmoothTabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitle);
            tabLayout.addTab(tab);
        }
        // The page type constants, not positions, are the keys every adapter helper uses.
        pageItems = new ArrayList<>();
        videoPage = new PageItem(new ListFragment(), GalleryFragment.FRAGMENT_TYPE_VIDEO);
        eventPage = new PageItem(new ListFragment(), GalleryFragment.FRAGMENT_TYPE_EVENT);
        photoPage = new PageItem(new PhotoFragment(), GalleryFragment.FRAGMENT_TYPE_PHOTO);
        pageItems.add(videoPage);
        pageItems.add(eventPage);
        pageItems.add(photoPage);
        pagerAdapter = new RecorderPagerAdapter(getSupportFragmentManager(), pageItems);
        viewPager.setAdapter(pagerAdapter);

        // With only three pages, a limit of 3 keeps every page alive once created, so all three
        // stay tagged and reachable by setAllPagesChecked, setAllPagesEditMode and
        // resetCheckState, not only the visible one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageListener);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Holds the GalleryFragment type id of the selected tab, not its position; deleteSelected and
     * downloadSelected switch on it.
     */
    private int currentPage = GalleryFragment.FRAGMENT_TYPE_VIDEO;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Turns the pager position into the page's type id through pageItems.
            currentPage = pageItems.get(position).getIndex();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Keeps a FragmentTag per instantiated page, so a page can be found by its page id (a
     * GalleryFragment type) through the FragmentManager instead of by position.
     */
    private class RecorderPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept so pages can be looked up by fragment tag after the pager has created them.
         */
        FragmentManager fragmentManager;
        List<PageItem> fragments;
        /**
         * Holds at most one entry per type id, because addTag skips a type that is already listed.
         */
        List<FragmentTag> tagList = new ArrayList<>();

        RecorderPagerAdapter(FragmentManager fm, List<PageItem> fragments) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
            // Sets the outer class's currentPage back to the video type, matching the first page a
            // new pager shows.
            currentPage = GalleryFragment.FRAGMENT_TYPE_VIDEO;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in initViews; FragmentPagerAdapter asks for it only when
            // no fragment with that page's tag exists yet.
            return fragments.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fragments != null && fragments.size() > 0) {
                // Records the page's tag before super runs, using the same name scheme
                // FragmentPagerAdapter uses for its own fragment tags when getItemId is the
                // position.
                addTag(new FragmentTag(fragments.get(position).getIndex(), makeFragmentName(container.getId(), position)));
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (fragments != null && fragments.size() > 0) {
                // Drops the page's entry, so lookups for that type find nothing until the page is
                // instantiated again.
                removeTag(new FragmentTag(fragments.get(position).getIndex(), makeFragmentName(container.getId(), position)));
            }
            super.destroyItem(container, position, object);
        }

        /**
         * Deduplicates by type id only: when an entry for the type exists, the new tag is ignored
         * and the first one stays.
         */
        private void addTag(FragmentTag tag) {
            Logger.log("add Tag tag = " + tag.getFragmentTag());
            if (null != tagList) {
                boolean add = true;
                for (int i = 0; i < tagList.size(); ++i) {
                    if (tagList.get(i).getDataType() == tag.getDataType()) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    tagList.add(tag);
                }
            }
        }

        /**
         * Matches by type id only; the tag string in the argument plays no part.
         */
        private void removeTag(FragmentTag tag) {
            if (null == tagList || tagList.size() <= 0) {
                return;
            }
            int pos = -1;

            for (int i = 0; i < tagList.size(); ++i) {
                if (tagList.get(i).getDataType() == tag.getDataType()) {
                    pos = i;
                    break;
                }
            }
            tagList.remove(pos);
        }

        /**
         * Scans the whole list without stopping and keeps the last match; since addTag keeps one
         * entry per type, there is at most one. Returns -1 for an empty list or an unknown id.
         */
        private int findTagIndex(int id) {
            int index = -1;
            if (null != tagList && tagList.size() > 0) {
                for (int i = 0; i < tagList.size(); ++i) {
                    if (id == tagList.get(i).getDataType()) {
                        index = i;
                    }
                }
            }
            return index;
        }

        /**
         * For example, container id 7 and position 1 give "android:switcher:7:1".
         */
        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }

        /**
         * Returns whatever the page's getFiles gives, or a new empty list when the type has no tag
         * or the FragmentManager has no fragment under it; an empty list makes deleteFiles return
         * at once and makes a download finish at once.
         */
        public List<RecorderFile> getFiles(int tagId) {
            List<RecorderFile> files = new ArrayList<>();
            int index = findTagIndex(tagId);
            FileListFragment page = index != -1 ? (FileListFragment) fragmentManager.findFragmentByTag(tagList.get(index).getFragmentTag()) : null;
            return page != null ? page.getFiles() : files;
        }

        /**
         * Silently does nothing when the page is not found; setChecked and setFileList below use
         * the same lookup and the same silent return.
         */
        void setEditMode(int tagId, boolean edit) {
            int index = findTagIndex(tagId);
            FileListFragment page = index != -1 ? (FileListFragment) fragmentManager.findFragmentByTag(tagList.get(index).getFragmentTag()) : null;
            if (null == page) {
                return;
            }
            page.setShowCheck(edit);
        }

        void setChecked(int tagId, boolean check) {
            int index = findTagIndex(tagId);
            FileListFragment page = index != -1 ? (FileListFragment) fragmentManager.findFragmentByTag(tagList.get(index).getFragmentTag()) : null;
            if (null == page) {
                return;
            }
            page.setAllChecked(check);
        }

        void setFileList(int tagId, List<RecorderFile> files) {
            int index = findTagIndex(tagId);
            FileListFragment page = index != -1 ? (FileListFragment) fragmentManager.findFragmentByTag(tagList.get(index).getFragmentTag()) : null;
            if (null == page) {
                return;
            }
            page.setFiles(files);
        }
    }

    /**
     * Applies to every page, not just the visible one, so select-all covers all three tabs.
     */
    private void setAllPagesChecked(boolean isChecked) {
        pagerAdapter.setChecked(GalleryFragment.FRAGMENT_TYPE_VIDEO, isChecked);
        pagerAdapter.setChecked(GalleryFragment.FRAGMENT_TYPE_EVENT, isChecked);
        pagerAdapter.setChecked(GalleryFragment.FRAGMENT_TYPE_PHOTO, isChecked);
    }

    /**
     * Shows or hides the checkboxes on all three pages in one go.
     */
    private void setAllPagesEditMode(boolean isEditMode) {
        pagerAdapter.setEditMode(GalleryFragment.FRAGMENT_TYPE_VIDEO, isEditMode);
        pagerAdapter.setEditMode(GalleryFragment.FRAGMENT_TYPE_EVENT, isEditMode);
        pagerAdapter.setEditMode(GalleryFragment.FRAGMENT_TYPE_PHOTO, isEditMode);
    }

    private void toggleCheckLayout(boolean checkLayoutShow) {
        if (checkLayoutShow) {
            normalLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With select-all on, the whole cached list of the shown camera is deleted; otherwise the list
     * comes from the current page. Event files are never deleted here: that tab only shows a
     * message.
     */
    private void deleteSelected() {
        switch (currentPage) {
            case GalleryFragment.FRAGMENT_TYPE_VIDEO:
                if (allChecked) {
                    if (isFrontCamera) {
                        deleteFiles(videoFrontList);
                    } else {
                        deleteFiles(videoRearList);
                    }
                } else {
                    deleteFiles(pagerAdapter.getFiles(GalleryFragment.FRAGMENT_TYPE_VIDEO));
                }
                break;
            case GalleryFragment.FRAGMENT_TYPE_EVENT:
                showToast(getString(R.string.event_file_can_not_delete));
                break;
            case GalleryFragment.FRAGMENT_TYPE_PHOTO:
                if (allChecked) {
                    if (isFrontCamera) {
                        deleteFiles(photoFrontList);
                    } else {
                        deleteFiles(photoRearList);
                    }
                } else {
                    deleteFiles(pagerAdapter.getFiles(GalleryFragment.FRAGMENT_TYPE_PHOTO));
                }
                break;
        }
    }

    /**
     * Same choice as deleteSelected, but the event tab may also be downloaded.
     */
    private void downloadSelected() {
        Logger.log("downloadRun currentPager = " + currentPage);
        switch (currentPage) {
            case GalleryFragment.FRAGMENT_TYPE_VIDEO:
                if (allChecked) {
                    if (isFrontCamera) {
                        startDownload(videoFrontList);
                    } else {
                        startDownload(videoRearList);
                    }
                } else {
                    startDownload(pagerAdapter.getFiles(GalleryFragment.FRAGMENT_TYPE_VIDEO));
                }
                break;
            case GalleryFragment.FRAGMENT_TYPE_EVENT:
                if (allChecked) {
                    if (isFrontCamera) {
                        startDownload(eventFrontList);
                    } else {
                        startDownload(eventRearList);
                    }
                } else {
                    startDownload(pagerAdapter.getFiles(GalleryFragment.FRAGMENT_TYPE_EVENT));
                }
                break;
            case GalleryFragment.FRAGMENT_TYPE_PHOTO:
                if (allChecked) {
                    if (isFrontCamera) {
                        startDownload(photoFrontList);
                    } else {
                        startDownload(photoRearList);
                    }
                } else {
                    startDownload(pagerAdapter.getFiles(GalleryFragment.FRAGMENT_TYPE_PHOTO));
                }
                break;
        }
    }

    /**
     * Always restarts from the front camera with empty caches; the rear camera is loaded later by
     * finishPhotos in the same chain.
     */
    private void resetAndLoad() {
        isGetFrontCamera = true;
        videoFrontList.clear();
        eventFrontList.clear();
        photoFrontList.clear();
        videoRearList.clear();
        eventRearList.clear();
        photoRearList.clear();
        fetchVideoFiles();
    }

    // Parses camera XML without resolving external entities
    private static Document parseXml(String xml) throws DocumentException {
        SAXReader reader = new SAXReader();
        // Any DOCTYPE or entity that points to an outside resource gets empty content, so parsing
        // goes on without reading anything beyond the reply string.
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Malformed XML throws DocumentException, which each fetch callback catches before ending
        // paging for that category.
        return reader.read(new InputSource(new StringReader(xml)));
    }

    /**
     * Asks the camera given by isGetFrontCamera for up to 100 normal videos starting at fileIndex;
     * the callback either asks for the next page or hands over to fetchEventFiles.
     */
    private void fetchVideoFiles() {
        String url = CameraCommand.getNormalMovieList(isGetFrontCamera, 100, fileIndex);
        Logger.log("getVideoFiles url = " + url + ",fileIndex = " + fileIndex);
        CommandRequestHelper.getInstance(RecorderGalleryActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request ends this category; the chain goes on with the next one.
                fileIndex = 0;
                fetchEventFiles();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != response.body()) {
                    // Reads the whole body into one string, which is also written to the log.
                    String xml = response.body().string();
                    Logger.log("onResponse body = " + xml);
                    // Stays false if parsing throws before amount is read, so paging then ends for
                    // this category instead of asking for the next offset forever.
                    boolean requestMore = false;
                    Document document;
                    try {
                        document = parseXml(xml);
                        Element root = document.getRootElement();
                        Logger.log("onResponse root.name = " + root.getName() + ",root.text = " + root.getText());
                        Element amount = root.element("amount");
                        // Each request asks for 100 entries from offset fileIndex. Only a full page
                        // (amount of 100 or more) means there may be more; for example, an amount
                        // of 37 or a missing amount ends paging for this category.
                        requestMore = amount != null && Integer.parseInt(amount.getText()) >= 100;
                        Logger.log("onResponse amount = " + (amount == null ? null : amount.getText()));

                        // Each file element is read by its children in any order: name, size and
                        // time are kept, other children are skipped, and a repeated child
                        // overwrites the earlier value.
                        for (Iterator<?> i = root.elements("file").iterator(); i.hasNext(); ) {
                            Element element = (Element) i.next();
                            Iterator<?> it = element.elementIterator();
                            String path = null, time = null;
                            long size = 0;
                            while (it.hasNext()) {
                                Element e = (Element) it.next();
                                if (null == e || null == e.getName()) {
                                    continue;
                                }
                                if (e.getName().equals("name")) {
                                    path = e.getText();
                                } else if (e.getName().equals("size")) {
                                    // A size that is not a number throws into the catch below,
                                    // ending this page's loop; files added before it stay, and
                                    // requestMore keeps the value it already got from amount.
                                    size = Long.parseLong(e.getText());
                                } else if (e.getName().equals("time")) {
                                    time = e.getText();
                                }
                            }
                            // An entry needs both a name and a time to be kept; a missing size
                            // leaves it at 0.
                            if (null != path && null != time) {
                                // The display name is the last path segment, for example
                                // "/dir/clip.mp4" gives "clip.mp4"; a path without a slash is used
                                // whole, and a trailing slash is ignored because split drops
                                // trailing empty strings.
                                String[] split = path.split("/");
                                String fileName = split[split.length - 1];
                                // Type 101 marks a normal video; deleteNextFile switches on the
                                // same codes, and the fourth argument, the video length, starts at
                                // 0.
                                RecorderFile recorderFile = new RecorderFile(101, path, fileName, 0, size, time);
                                // Files go to the lists of the camera being fetched, not the one
                                // being shown.
                                if (isGetFrontCamera) {
                                    videoFrontList.add(recorderFile);
                                } else {
                                    videoRearList.add(recorderFile);
                                }
                            }
                        }

                    } catch (Exception e) {
                        Logger.log("DocumentException e = " + e.toString());
                        e.printStackTrace();
                    }
                    // For example amounts of 100, 100 and 37 give requests at offsets 0, 100 and
                    // 200, then events start at offset 0.
                    if (requestMore) {
                        fileIndex += 100;
                        fetchVideoFiles();
                    } else {
                        fileIndex = 0;
                        fetchEventFiles();
                        Logger.log("getVideoFiles finish  isGetFrontCamera = " + isGetFrontCamera);
                    }
                }
            }
        });
    }

    /**
     * Same paging as fetchVideoFiles against the event list; entries get type 102 and the chain
     * moves on to photos.
     */
    private void fetchEventFiles() {
        String url = CameraCommand.getEventMovieList(isGetFrontCamera, 100, fileIndex);
        Logger.log("getEvenFiles url = " + url + ",fileIndex = " + fileIndex);
        CommandRequestHelper.getInstance(RecorderGalleryActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed event request ends the event category and goes on to photos at offset
                // 0.
                fileIndex = 0;
                fetchPhotoFiles();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != response.body()) {
                    String xml = response.body().string();
                    Logger.log("onResponse body = " + xml);
                    boolean requestMore = false;
                    Document document;
                    try {
                        document = parseXml(xml);
                        Element root = document.getRootElement();
                        Logger.log("onResponse root.name = " + root.getName() + ",root.text = " + root.getText());
                        Element amount = root.element("amount");
                        requestMore = amount != null && Integer.parseInt(amount.getText()) >= 100;
                        Logger.log("onResponse amount = " + (amount == null ? null : amount.getText()));

                        for (Iterator<?> i = root.elements("file").iterator(); i.hasNext(); ) {
                            Element element = (Element) i.next();
                            Iterator<?> it = element.elementIterator();
                            String path = null, time = null;
                            long size = 0;
                            while (it.hasNext()) {
                                Element e = (Element) it.next();
                                if (null == e || null == e.getName()) {
                                    continue;
                                }
                                if (e.getName().equals("name")) {
                                    path = e.getText();
                                } else if (e.getName().equals("size")) {
                                    size = Long.parseLong(e.getText());
                                } else if (e.getName().equals("time")) {
                                    time = e.getText();
                                }
                            }
                            if (null != path && null != time) {
                                String[] split = path.split("/");
                                String fileName = split[split.length - 1];
                                // Type 102 marks an event file; deleteSelected refuses to delete
                                // these.
                                RecorderFile recorderFile = new RecorderFile(102, path, fileName, 0, size, time);
                                if (isGetFrontCamera) {
                                    eventFrontList.add(recorderFile);
                                } else {
                                    eventRearList.add(recorderFile);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.log("DocumentException e = " + e.toString());
                        e.printStackTrace();
                    }
                    if (requestMore) {
                        fileIndex += 100;
                        fetchEventFiles();
                    } else {
                        fileIndex = 0;
                        fetchPhotoFiles();
                        Logger.log("getEventFiles finish  isGetFrontCamera = " + isGetFrontCamera);
                    }
                }
            }
        });
    }

    /**
     * Same paging against the photo list; entries get type 103, and the end of this category goes
     * through finishPhotos.
     */
    private void fetchPhotoFiles() {
        String url = CameraCommand.getCameraPhotoList(isGetFrontCamera, 100, fileIndex);
        Logger.log("getEvenFiles url = " + url + ",fileIndex = " + fileIndex);
        CommandRequestHelper.getInstance(RecorderGalleryActivity.this).sendCmd(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As at the end of the front photos: the rear camera comes next, or the load ends.
                finishPhotos();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != response.body()) {
                    String xml = response.body().string();
                    Logger.log("getPhotoFiles onResponse body = " + xml);
                    boolean requestMore = false;
                    Document document;
                    try {
                        document = parseXml(xml);
                        Element root = document.getRootElement();
                        Logger.log("onResponse root.name = " + root.getName() + ",root.text = " + root.getText());
                        Element amount = root.element("amount");
                        requestMore = amount != null && Integer.parseInt(amount.getText()) >= 100;
                        Logger.log("onResponse amount = " + (amount == null ? null : amount.getText()));

                        for (Iterator<?> i = root.elements("file").iterator(); i.hasNext(); ) {
                            Element element = (Element) i.next();
                            Iterator<?> it = element.elementIterator();
                            String path = null, time = null;
                            long size = 0;
                            while (it.hasNext()) {
                                Element e = (Element) it.next();
                                if (null == e || null == e.getName()) {
                                    continue;
                                }
                                if (e.getName().equals("name")) {
                                    path = e.getText();
                                } else if (e.getName().equals("size")) {
                                    size = Long.parseLong(e.getText());
                                } else if (e.getName().equals("time")) {
                                    time = e.getText();
                                }
                            }
                            if (null != path && null != time) {
                                String[] split = path.split("/");
                                String fileName = split[split.length - 1];
                                // Type 103 marks a photo; insertDownloadedFile adds these to the
                                // image store instead of the video store.
                                RecorderFile recorderFile = new RecorderFile(103, path, fileName, 0, size, time);
                                if (isGetFrontCamera) {
                                    photoFrontList.add(recorderFile);
                                } else {
                                    photoRearList.add(recorderFile);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.log("DocumentException e = " + e.toString());
                        e.printStackTrace();
                    }
                    if (requestMore) {
                        fileIndex += 100;
                        fetchPhotoFiles();
                    } else {
                        finishPhotos();
                    }
                }
            }
        });
    }

    /**
     * Ends the photo step. After the front photos finish, the whole chain runs once more for the
     * rear camera; after the rear photos it ends.
     */
    private void finishPhotos() {
        // Resets the offset so the rear pass, or the next full reload, starts from the first
        // entry.
        fileIndex = 0;
        if (isGetFrontCamera) {
            isGetFrontCamera = false;
            Logger.log("get rear files start");
            fetchVideoFiles();
        } else {
            // View work is posted to the main thread, as the chain finishes inside a request
            // callback; this runs even if every request failed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingBar != null) {
                        Logger.log("loadingProgressBar.hide");
                        loadingBar.hide();
                    }
                    // Hands the lists of the camera being shown to the pages with all check flags
                    // cleared.
                    resetCheckState();
                }
            });
            Logger.log("all file get finish");
        }
    }

    /**
     * deleteTotal is the queue size at the start and deleteDone counts finished requests, success
     * or failure; both feed the percentage.
     */
    private int deleteTotal = 0, deleteDone = 0;
    /**
     * Guards against starting a second delete queue while one runs; a second request gets a
     * message instead.
     */
    private boolean deleting = false;
    /**
     * A copy of the chosen files, taken from the front one at a time until it is empty.
     */
    List<RecorderFile> deleteList = new ArrayList<>();

    /**
     * Posts to the main thread so network callbacks can call it.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastLong(RecorderGalleryActivity.this, msg);
            }
        });
    }

    /**
     * The dialog is built once and cannot be cancelled by the user; its content is inflated again
     * on each show, and the fields then point to the new views.
     */
    private void showDeleteDialog(int total) {
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            deleteDialog.setCancelable(false);

        }
        if (!deleteDialog.isShowing()) {
            // Content is set after show, so it replaces the layout the AlertDialog installs when
            // first shown.
            deleteDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_delete_run_dialog, null);
            Window window = deleteDialog.getWindow();
            if (window != null) {
                window.setContentView(view);
            }
            deleteLoadingBar = view.findViewById(R.id.delete_loading_bar);
            deleteProgressText = view.findViewById(R.id.delete_progress_text);
            deleteTitleText = view.findViewById(R.id.delete_file_run_title_text);
            deleteLoadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.main_theme), PorterDuff.Mode.MULTIPLY);
            deleteLoadingBar.show();
            deleteTitleText.setText(getText(R.string.delete_file_run_title_delete));
            // deleteFiles never passes 0 here, as it returns early on an empty list; the hidden
            // text is for other callers.
            if (total > 0) {
                deleteProgressText.setVisibility(View.VISIBLE);
                updateDeleteProgressText(0, total, 0);
            } else {
                deleteProgressText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the delete dialog layout with a download title; the progress line is always shown,
     * even for an empty queue.
     */
    private void showDownloadDialog(int total) {
        if (downloadDialog == null) {
            downloadDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            downloadDialog.setCancelable(false);

        }
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_delete_run_dialog, null);
            Window window = downloadDialog.getWindow();
            if (window != null) {
                window.setContentView(view);
            }
            downloadLoadingBar = view.findViewById(R.id.delete_loading_bar);
            downloadProgressText = view.findViewById(R.id.delete_progress_text);
            downloadTitleText = view.findViewById(R.id.delete_file_run_title_text);
            downloadLoadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.main_theme), PorterDuff.Mode.MULTIPLY);
            downloadLoadingBar.show();
            downloadTitleText.setText(getText(R.string.delete_file_run_title_download));
            downloadProgressText.setVisibility(View.VISIBLE);
            updateDownloadProgressText(0, total, 0);
        }
    }

    private void dismissDeleteDialog() {
        if (null != deleteDialog) {
            deleteDialog.dismiss();
        }
    }

    private void dismissDownloadDialog() {
        if (null != downloadDialog) {
            downloadDialog.dismiss();
        }
    }


    /**
     * For example index 3, total 8 and percent 37 give "3/8  -  37%"; the null check skips updates
     * before the dialog has been shown.
     */
    private void updateDeleteProgressText(final int index, final int total, final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != deleteProgressText) {
                    deleteProgressText.setText(index + "/" + total + "  -  " + percent + "%");
                }
            }
        });
    }

    private void updateDownloadProgressText(final int index, final int total, final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != downloadProgressText) {
                    downloadProgressText.setText(index + "/" + total + "  -  " + percent + "%");
                }
            }
        });
    }

    private void deleteFiles(List<RecorderFile> deleteData) {
        Logger.log("deleteFile deleteData.size =  " + deleteData.size());
        // An empty selection shows no dialog and sends nothing.
        if (deleteData.size() <= 0) {
            return;
        }
        if (deleting) {
            showToast(getString(R.string.camera_live_running));
            return;
        }
        // Copied because the argument may be one of the cached lists, which deleteNextFile removes
        // files from while the queue runs.
        deleteList = new ArrayList<>(deleteData);
        deleteTotal = deleteData.size();
        deleteDone = 0;
        showDeleteDialog(deleteTotal);
        // Set before the first request, and cleared again by deleteNextFile once the copy runs
        // out.
        deleting = true;
        deleteNextFile();
    }

    /**
     * Takes the first queued file, removes it from the front and rear caches of its type, and
     * sends one delete command; each callback removes it from the queue and calls this method
     * again, so requests run one after another.
     */
    private void deleteNextFile() {
        Logger.log("deleteFileRun deleteDataList.size = " + deleteList.size());
        if (deleteList.size() > 0) {
            final RecorderFile file = deleteList.get(0);
            // The codes are the ones set in the fetch chain; removing from a list that does not
            // hold the file changes nothing, so trying both cameras is harmless.
            switch (file.fileType) {
                case 101:
                    videoFrontList.remove(file);
                    videoRearList.remove(file);
                    break;
                case 102:
                    eventFrontList.remove(file);
                    eventRearList.remove(file);
                    break;
                case 103:
                    photoFrontList.remove(file);
                    photoRearList.remove(file);
                    break;
            }

            // The cache removal above happens before the camera replies, so the file leaves the
            // lists whether or not the delete succeeds.
            final String url = CameraCommand.deleteFile(file.filePath);

            Logger.log("DELETE file url = " + url);
            CommandRequestHelper.getInstance(RecorderGalleryActivity.this).sendCmd(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log("deleteFileRun onFailure ");
                    // A failed delete is counted as done too, so the queue always moves on.
                    deleteList.remove(file);
                    deleteNextFile();
                    deleteDone++;
                    // For example 1 of 3 done gives 33.3, cut to 33.
                    int p = (int) (deleteDone * 100f / deleteTotal);
                    updateDeleteProgressText(deleteDone, deleteTotal, p);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (null != response.body()) {
                        String result = response.body().string();
                        Logger.log("onResponse call.body = " + result);
                    }
                    deleteList.remove(file);
                    deleteNextFile();
                    deleteDone++;
                    int p = (int) (deleteDone * 100f / deleteTotal);
                    updateDeleteProgressText(deleteDone, deleteTotal, p);

                }
            });
        } else {
            // Queue empty: the flag is cleared first, so a new delete can start as soon as the
            // dialog closes.
            deleting = false;
            resetCheckBoxAndUi();
            dismissDeleteDialog();
        }
    }

    /**
     * Unchecking the box also fires its listener, which sets allChecked to false and unchecks
     * every page before resetCheckState hands out the lists.
     */
    private void resetCheckBoxAndUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                allFileCheckBox.setChecked(false);
                resetCheckState();
            }
        });
    }

    /**
     * Clears the check flag on every cached file of the shown camera and gives those lists to the
     * pages; the other camera's lists keep their flags until the user switches to it.
     */
    private void resetCheckState() {
        if (isFrontCamera) {
            for (int i = 0; i < videoFrontList.size(); ++i) {
                videoFrontList.get(i).setCheck(false);
            }
            for (int i = 0; i < eventFrontList.size(); ++i) {
                eventFrontList.get(i).setCheck(false);
            }
            for (int i = 0; i < photoFrontList.size(); ++i) {
                photoFrontList.get(i).setCheck(false);
            }
            pagerAdapter.setFileList(GalleryFragment.FRAGMENT_TYPE_VIDEO, videoFrontList);
            pagerAdapter.setFileList(GalleryFragment.FRAGMENT_TYPE_EVENT, eventFrontList);
            pagerAdapter.setFileList(GalleryFragment.FRAGMENT_TYPE_PHOTO, photoFrontList);
        } else {
            for (int i = 0; i < videoRearList.size(); ++i) {
                videoRearList.get(i).setCheck(false);
            }
            for (int i = 0; i < eventRearList.size(); ++i) {
                eventRearList.get(i).setCheck(false);
            }
            for (int i = 0; i < photoRearList.size(); ++i) {
                photoRearList.get(i).setCheck(false);
            }
            pagerAdapter.setFileList(GalleryFragment.FRAGMENT_TYPE_VIDEO, videoRearList);
            pagerAdapter.setFileList(GalleryFragment.FRAGMENT_TYPE_EVENT, eventRearList);
            pagerAdapter.setFileList(GalleryFragment.FRAGMENT_TYPE_PHOTO, photoRearList);
        }
    }

    /**
     * downloadIndex is the position of the file in progress and downloadFileSize the queue length
     * fixed at the start.
     */
    private int downloadFileSize, downloadIndex;
    /**
     * While true, startDownload returns without a message; downloadNextFile clears it when the
     * queue ends.
     */
    private boolean downLoadRun = false;
    List<RecorderFile> downloadList = new ArrayList<>();

    /**
     * Snapshots the chosen files so later changes to the caches do not affect a running download.
     */
    private void startDownload(List<RecorderFile> downloadData) {
        Logger.log("downLoadStart downloadList.size = " + downloadList.size() + ",downloadRun = " + downLoadRun);
        if (downLoadRun) {
            return;
        }
        downLoadRun = true;
        downloadList = new ArrayList<>(downloadData);
        downloadFileSize = downloadList.size();
        downloadIndex = 0;
        showDownloadDialog(downloadFileSize);
        downloadNextFile();
        Logger.log("downLoadStart downloadList.size = " + downloadList.size());
    }

    /**
     * Works through the snapshot by index; each finished, failed or skipped file moves the index
     * on and calls this method again, so only one transfer runs at a time.
     */
    private void downloadNextFile() {
        Logger.log("download() downloadIndex = " + downloadIndex + ",downloadFileSize = " + downloadFileSize);
        if (downloadIndex < downloadFileSize) {
            final RecorderFile file = downloadList.get(downloadIndex);
            Logger.log("file.name = " + file.fileName);
            // The prefix follows the camera shown now. The prefixed name is kept apart, so the
            // shared object in the cached list keeps the camera's name for a later download.
            final String fileName;
            if (isFrontCamera) {
                fileName = "F-" + file.fileName;
            } else {
                fileName = "R-" + file.fileName;
            }
            Logger.log("file.name = " + fileName);
            // For example "clip.mp4" on the front camera is checked as "F-clip.mp4"; a name
            // already in the database is skipped without any request.
            boolean isExist = DaoSessionManager.getInstance().isFileExist(fileName);
            // Shows a 1-based position, so the first of five files reads "1/5  -  0%".
            updateDownloadProgressText(downloadIndex + 1, downloadFileSize, 0);
            if (isExist) {
                downloadIndex++;
                Logger.log("file exist");
                // Skipped files recurse straight away, so a run of existing files nests one call
                // per file.
                downloadNextFile();
            } else {
                String url = CameraCommand.getFile(file.filePath);
                // The file is saved in the app's files folder under the prefixed name.
                String outputPath = new File(HyFileUtils.getFilePath(RecorderGalleryActivity.this, HyFileUtils.FILE_TYPE_FILES), fileName).getPath();
                Logger.log("download url = " + url + "      outputPath = " + outputPath + ",file.fileName = " + fileName);
                HyDownloadUtils.get().download(url, outputPath, new HyDownloadUtils.OnDownloadListener() {
                    /**
                     * 下载成功
                     */
                    @Override
                    public void onDownloadSuccess() {
                        // The index moves on and the next transfer starts before the record is
                        // written; the record uses values captured for this file, so the order
                        // does not mix them up.
                        downloadIndex++;
                        Logger.log("onDownloadSuccess downloadIndex = " + downloadIndex);
                        downloadNextFile();
                        // Keeps the camera's type, length, size and time, but the local path and
                        // the prefixed name.
                        RecorderFile recorderFile = new RecorderFile(file.fileType, outputPath, fileName, file.videoLong, file.fileSize, file.fileTime);
                        insertDownloadedFile(recorderFile);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        // Shows the listener's progress value as the percentage for the current
                        // file.
                        updateDownloadProgressText(downloadIndex + 1, downloadFileSize, progress);
                    }

                    @Override
                    public void onDownloadFailed() {
                        // A failed file is skipped without a database record.
                        downloadIndex++;
                        Logger.log("onDownloadFailed");
                        downloadNextFile();
                    }
                });
            }
        } else {
            Logger.log("download finish");
            // Resets all queue state before the UI work is posted, so a new download can start
            // right away.
            downloadList.clear();
            downloadIndex = 0;
            downloadFileSize = 0;
            downLoadRun = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDownloadDialog();
                    resetCheckState();
                    // Unchecking fires the box's listener, which clears allChecked and the check
                    // state of every page.
                    allFileCheckBox.setChecked(false);

                    String filePath = HyFileUtils.getFilePath(RecorderGalleryActivity.this, HyFileUtils.FILE_TYPE_FILES) + "/";
                    Logger.log("filePath = " + filePath);

                    // Asks the media scanner to look at the download folder; the trailing slash
                    // marks the path as a folder.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)));
                }
            });
        }
    }

    /**
     * Writes a database row for the user and adds the file to the media store; the row is inserted
     * before the media store step, so it stays even when that step fails.
     */
    private void insertDownloadedFile(RecorderFile file) {
        Logger.log("insertToDataBase file.toString = " + file.toString() + ",loginUser = " + loginUser);
        // With no logged-in user, a new LeUser is used, so the row gets whatever account value a
        // new LeUser holds.
        if (loginUser == null) {
            loginUser = new LeUser();
        }
        UserFiles userFiles = new UserFiles();
        userFiles.setUserAccount(loginUser.userAccount);
        userFiles.setFileType(file.fileType);
        userFiles.setFilePath(file.filePath);
        userFiles.setFileName(file.fileName);
        userFiles.setVideoLong(file.videoLong);
        userFiles.setFileSize(file.fileSize);
        userFiles.setFileTime(file.fileTime);

        DaoSessionManager.getInstance().insertUserFile(userFiles);

        try {
            String localPath = file.filePath;
            String fileName = file.fileName;
            // Photos go to the image store through insertImage; videos and event files both go to
            // the video store with values from buildMediaValues.
            if (file.fileType == 103) {
                MediaStore.Images.Media.insertImage(RecorderGalleryActivity.this.getContentResolver(), localPath, fileName, "");
            } else {
                File f = new File(localPath);
                ContentResolver resolver = RecorderGalleryActivity.this.getContentResolver();
                ContentValues values = buildMediaValues(RecorderGalleryActivity.this, f, System.currentTimeMillis());
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (FileNotFoundException e) {
            Logger.log("FileNotFoundException e =  " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Describes any file as an mp4 video, using the same time for taken, modified and added; SIZE
     * is the file's current length on disk, which is 0 if the file does not exist.
     */
    private static ContentValues buildMediaValues(Context context, File file, long date) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, date);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, date);
        values.put(MediaStore.Video.Media.DATE_ADDED, date);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

}
