/*
 * Declares the file-list calls that the list fragments override; these base versions store
 * nothing, ignore their arguments, and getFiles hands back a new empty list on each call.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;

import com.oblator.letraveler.network.callback.bean.RecorderFile;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment {
    public List<RecorderFile> getFiles() {
        return new ArrayList<RecorderFile>();
    }

    public void setAllChecked(boolean allChecked) {
    }

    public void setShowCheck(boolean showCheck) {
    }

    public void setFiles(List<RecorderFile> files) {
    }
}
