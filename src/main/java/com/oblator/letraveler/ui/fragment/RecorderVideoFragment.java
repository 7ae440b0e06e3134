/*
 * Shows recorder video files as RecorderFile items in a single vertical list and lets the owner
 * show or hide selection check boxes and select or clear all items. onCreate inflates the view and
 * creates the adapter once, and onCreateView returns that cached view. The owner pushes data
 * through update. showCheckBox and showAllCheck change flags on the items in mData, then hand the
 * adapter a fresh list, and getCheckData asks the adapter which items are selected.
 */
package com.oblator.letraveler.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblator.bean.HyLog;
import com.oblator.letraveler.R;
import com.oblator.letraveler.network.callback.bean.RecorderFile;
import com.oblator.letraveler.ui.adapter.VideoFileViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecorderVideoFragment extends HyBaseFragment implements View.OnClickListener {
    private RecyclerView fileRecyclerView;
    private VideoFileViewAdapter mBaseAdapter;
    private View dataView = null;

    /**
     * Starts as the empty list given to the adapter in onCreate. Each update replaces it with the
     * caller's own list rather than a copy.
     */
    private List<RecorderFile> mData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dataView == null) {
            LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();//调用Activity的getLayoutInflater()
            dataView = inflater.inflate(R.layout.fragment_video_files, getActivity().findViewById(R.id.tab_main_viewpager), false);
            fileRecyclerView = dataView.findViewById(R.id.fileRecyclerView);
            fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mBaseAdapter = new VideoFileViewAdapter(R.layout.video_file_item, mData);
            fileRecyclerView.setAdapter(mBaseAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still sit in an earlier parent and must be detached before it is
        // returned. Only this view is removed from that parent.
        ViewGroup parent = (ViewGroup) dataView.getParent(); //找到该view的父布局
        if (parent != null) {
            parent.removeView(dataView); //从父布局移除该view
        }
        return dataView;
    }

    @Override
    public void update(List<RecorderFile> fileList) {
        HyLog.e("fragment update fileList.size = " + fileList.size());
        if (fileList.size() > 0) {
            HyLog.e("RecorderPhotoFragment update fileType = " + fileList.get(0).fileType);
        }
        mData = fileList;
        mBaseAdapter.setList(fileList);
    }

    @Override
    public List<RecorderFile> getCheckData() {
        return mBaseAdapter.getCheckList();
    }

    @Override
    public void showCheckBox(boolean show) {
        HyLog.e("show = " + show + ", mData = " + mData.size());
        if (mData!=null){
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setShowCheck(show);
            }
            if (mData.size()>0){
                HyLog.e("show = " + show + ", mData.show = " + mData.get(0).isShowCheck());
            }
            // The adapter gets a new ArrayList holding the same items, not mData itself; since the
            // items are shared, it sees the showCheck flags just set. Example: after update with
            // two files, showCheckBox(true) marks both and passes a new two-element list.
            List<RecorderFile> list = new ArrayList<>();
            list.addAll(mData);
            mBaseAdapter.setList(list);
        }

    }

    @Override
    public void showAllCheck(boolean check) {
        // Sets each item's check flag, which is separate from the showCheck flag set by
        // showCheckBox, then passes a new list of the same items. An empty mData hands the adapter
        // an empty list.
        if (mData!=null){
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setCheck(check);
            }
            if (mData.size()>0){
                HyLog.e("video showAllCheck show = " + check + ", mData.show = " + mData.get(0).isShowCheck() + ",mData = " + mData.size());
            }
            List<RecorderFile> list = new ArrayList<>();
            list.addAll(mData);
            mBaseAdapter.setList(list);
        }

    }

    @Override
    public void onClick(View view) {
    }
}
