/*
 * Shows RecorderFile items in a vertical list through a VideoAdapter, inside a root view that
 * onCreate builds once and onCreateView reuses. The files field is the list the adapter starts
 * with. setFiles replaces it and gives the adapter that same list. setAllChecked and setShowCheck
 * change flags on the items in place and then give the adapter a fresh copy. getFiles reads the
 * adapter's list rather than files. The adapter and rootView stay null until onCreate runs, so
 * every other call here depends on onCreate having run first.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblator.letraveler.R;
import com.oblator.letraveler.network.callback.bean.RecorderFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui.adapter.VideoAdapter;
import common.util.log.Logger;

public class ListFragment extends FileListFragment implements View.OnClickListener {
    /**
     * Null until onCreate inflates it; the null check there stops a second onCreate on the same
     * instance from rebuilding the views and adapter.
     */
    public View rootView = null;
    public VideoAdapter adapter;
    public RecyclerView fileList;

    /**
     * Starts as an empty list so the adapter built in onCreate has something to hold before
     * setFiles is called.
     */
    public List<RecorderFile> files = new ArrayList<>();

    @Override
    public List<RecorderFile> getFiles() {
        // Returns whatever list the adapter holds, which after setAllChecked or setShowCheck is a
        // copy rather than the files field.
        return adapter.getFileList();
    }

    @Override
    public void setAllChecked(boolean isAllChecked) {
        // Sets each check flag in place, then passes the adapter a copy. A null files skips both.
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                files.get(i).setCheck(isAllChecked);
            }
            if (files.size() > 0) {
                Logger.log("video showAllCheck show = " + isAllChecked +
                        ", mData.show = " + files.get(0).isShowCheck() + ",mData = " + files.size());
            }
            adapter.setList(new ArrayList<>(files));
        }
    }

    @Override
    public void setShowCheck(boolean show) {
        Logger.log("show = " + show + ", mData = " + files.size());
        // Toggles checkbox visibility on every item, then refreshes the adapter through a copy, like
        // setAllChecked.
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                files.get(i).setShowCheck(show);
            }
            if (files.size() > 0) {
                Logger.log("show = " + show + ", mData.show = " + files.get(0).isShowCheck());
            }
            adapter.setList(new ArrayList<>(files));
        }
    }

    @Override
    public void setFiles(List<RecorderFile> files) {
        Logger.log("fragment update fileList.size = " + files.size());
        if (files.size() > 0) {
            Logger.log("RecorderPhotoFragment update fileType = " + files.get(0).fileType);
        }
        this.files = files;
        adapter.setList(files);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            // The view pager is passed only so layout params can be built; attachToRoot false
            // leaves the view unattached for onCreateView to return. requireNonNull makes a
            // fragment with no activity fail here.
            rootView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(
                    R.layout.fragment_video_files, getActivity().findViewById(R.id.tab_main_viewpager),
                    false);
            fileList = rootView.findViewById(R.id.fileRecyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            fileList.setLayoutManager(layoutManager);

            adapter = new VideoAdapter(R.layout.video_file_item, files);
            fileList.setAdapter(adapter);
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
    public void onClick(View view) {

    }
}
