/*
 * Base for the file-list fragments: each method here is a no-op default for subclasses to
 * override, and getCheckData returns a new empty list on every call.
 */
package com.oblator.letraveler.ui.fragment;

import androidx.fragment.app.Fragment;

import com.oblator.letraveler.network.callback.bean.RecorderFile;

import java.util.ArrayList;
import java.util.List;

public class HyBaseFragment extends Fragment {
	
    public void update(List<RecorderFile> fileList) {}

	public void showCheckBox(boolean show) {}

	public void showAllCheck(boolean check) {}

	public List<RecorderFile> getCheckData() {
		return new ArrayList<>();
	}
}
