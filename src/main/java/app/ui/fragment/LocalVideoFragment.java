/*
 * Lists RecorderFile items vertically through a LocalVideoAdapter, inside a root view inflated
 * once in onCreate and handed back by each onCreateView. setFiles keeps the caller's list as files
 * and passes that same list to the adapter. setAllChecked and setShowCheck change flags on those
 * items in place and pass the adapter a new copy. getFiles asks the adapter for its list instead
 * of returning files, so after a flag change it gets the copy. The adapter and rootView are null
 * before onCreate, so onCreate must run before any setter or onCreateView.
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

import app.ui.adapter.LocalVideoAdapter;
import common.util.log.Logger;

public class LocalVideoFragment extends FileListFragment implements View.OnClickListener {
    /**
     * Set only in onCreate; the null check there means a repeated onCreate reuses the existing
     * view, list and adapter.
     */
    public View rootView = null;
    public LocalVideoAdapter adapter;
    public RecyclerView fileList;

    /**
     * Begins empty so the adapter constructed in onCreate holds a valid list until setFiles
     * supplies one.
     */
    public List<RecorderFile> files = new ArrayList<>();

    @Override
    public List<RecorderFile> getFiles() {
        // Reads the adapter's current list, which is a copy of files once either flag setter has
        // run.
        return adapter.getFileList();
    }

    @Override
    public void setAllChecked(boolean isAllChecked) {
        // Sets each item's check flag in place, then hands the adapter a copy of files. If files is null,
        // both steps are skipped.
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
        // Toggles checkbox visibility on every item, then hands the adapter a copy, just as setAllChecked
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
            // The view pager is passed only as the layout-params parent and attachToRoot is false,
            // so the view stays detached. requireNonNull fails early if the fragment has no
            // activity.
            rootView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(
                    R.layout.fragment_video_files, getActivity().findViewById(R.id.tab_main_viewpager),
                    false);
            fileList = rootView.findViewById(R.id.fileRecyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            fileList.setLayoutManager(layoutManager);

            adapter = new LocalVideoAdapter(R.layout.local_video_file_item, files);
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
