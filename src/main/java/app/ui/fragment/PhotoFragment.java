/*
 * Lists RecorderFile items vertically through a PhotoAdapter, inside a root view inflated once in
 * onCreate and returned from every onCreateView. setFiles makes files the caller's list and gives
 * the adapter that same list. setAllChecked and setShowCheck set flags on the items in place and
 * hand the adapter a fresh copy. getFiles returns the adapter's list, not files, so after a flag
 * change it is that copy. The adapter and rootView are created in onCreate, so that must happen
 * before the setters or onCreateView are used.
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

import app.ui.adapter.PhotoAdapter;
import common.util.log.Logger;

public class PhotoFragment extends FileListFragment implements View.OnClickListener {
    /**
     * Null until onCreate fills it; the null check there keeps a repeated onCreate from building a
     * second view and adapter.
     */
    public View rootView = null;
    public PhotoAdapter adapter;
    public RecyclerView fileList;

    /**
     * Starts empty so the PhotoAdapter created in onCreate has a list before any setFiles call.
     */
    public List<RecorderFile> files = new ArrayList<>();

    @Override
    public List<RecorderFile> getFiles() {
        // Comes from the adapter, so it reflects the latest list handed over, which may be a copy
        // of files.
        return adapter.getFileList();
    }

    @Override
    public void setAllChecked(boolean isAllChecked) {
        // Sets the check flag in place on every item. An empty list still reaches the adapter.
        for (int i = 0; i < files.size(); i++) {
            files.get(i).setCheck(isAllChecked);
        }
        Logger.log("photo showAllCheck mData.size = " + files.size());
        if (files.size() > 0) {
            Logger.log("photo showAllCheck show = " + isAllChecked
                    + ", mData.show = " + files.get(0).isShowCheck() + ",mData.size = " + files.size());
        }
        // The adapter receives a new copy, not the files field itself.
        adapter.setList(new ArrayList<>(files));
    }

    @Override
    public void setShowCheck(boolean show) {
        Logger.log("show = " + show + ", mData = " + files.size());

        // Shows or hides every checkbox, then hands the adapter a copy of files.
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
            // The view pager only supplies layout params and attachToRoot is false, so
            // onCreateView can return the view unattached; requireNonNull fails at once if the
            // fragment has no activity.
            rootView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(
                    R.layout.fragment_video_files, getActivity().findViewById(R.id.tab_main_viewpager),
                    false);
            fileList = rootView.findViewById(R.id.fileRecyclerView);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            fileList.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(R.layout.photo_file_item, files);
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
