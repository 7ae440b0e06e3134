/*
 * Shows RecorderFile items in a two-column grid through a LocalPhotoAdapter, inside a root view
 * inflated once in onCreate and returned by every onCreateView. setFiles stores the caller's list
 * as files and gives the adapter that same list. setAllChecked and setShowCheck flip flags on
 * those items in place and then give the adapter a new copy. getFiles returns the adapter's
 * current list, so it may be a copy of files rather than files itself. The adapter and rootView
 * stay null until onCreate has run, so the setters and onCreateView rely on it running first.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblator.letraveler.R;
import com.oblator.letraveler.network.callback.bean.RecorderFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui.adapter.LocalPhotoAdapter;
import common.util.log.Logger;

public class LocalPhotoFragment extends FileListFragment implements View.OnClickListener {
    public View rootView = null;
    public LocalPhotoAdapter adapter;
    public RecyclerView fileList;

    /**
     * Non-null at the start so the adapter can be built around it; setFiles replaces it wholesale.
     */
    public List<RecorderFile> files = new ArrayList<>();

    @Override
    public List<RecorderFile> getFiles() {
        return adapter.getFileList();
    }

    @Override
    public void setAllChecked(boolean isAllChecked) {
        // Sets the check flag on each item in place. An empty list skips the loop but still passes
        // the adapter a copy.
        for (int i = 0; i < files.size(); i++) {
            files.get(i).setCheck(isAllChecked);
        }
        // This line is logged even for an empty list; the detailed line below needs an item at
        // index 0 and so is skipped.
        Logger.log("photo showAllCheck mData.size = " + files.size());
        if (files.size() > 0) {
            Logger.log("photo showAllCheck show = " + isAllChecked
                    + ", mData.show = " + files.get(0).isShowCheck() + ",mData.size = " + files.size());
        }
        // The adapter gets a fresh copy of files, not files itself.
        adapter.setList(new ArrayList<>(files));
    }

    @Override
    public void setShowCheck(boolean show) {
        Logger.log("show = " + show + ", mData = " + files.size());
        // Shows or hides every item's checkbox, then passes the adapter a copy, the same way setAllChecked
        // does.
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
            // The view pager is used only to build layout params; attachToRoot false keeps
            // rootView detached until onCreateView returns it.
            rootView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(
                    R.layout.fragment_video_files, getActivity().findViewById(R.id.tab_main_viewpager),
                    false);
            fileList = rootView.findViewById(R.id.fileRecyclerView);

            // A span count of 2 lays items out two per row, so five files fill three rows and the
            // last row is half empty.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            fileList.setLayoutManager(layoutManager);
            adapter = new LocalPhotoAdapter(R.layout.local_photo_file_item, files);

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
