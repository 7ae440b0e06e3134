/*
 * Opens a tapped file in LocalVideoViewActivity with its path and name.
 */
package app.ui.adapter;

import android.content.Context;

import com.oblator.letraveler.ui.activity.LocalVideoViewActivity;
import com.oblator.letraveler.network.callback.bean.RecorderFile;

import java.util.List;

/**
 * Downloaded videos: a tap plays one.
 */
public class LocalVideoAdapter extends FileAdapter {

    public LocalVideoAdapter(int layoutId, List<RecorderFile> files) {
        super(layoutId, files);
    }

    @Override
    protected void open(Context context, RecorderFile file) {
        // The path and name are passed as stored, with no check here that the path exists.
        LocalVideoViewActivity.start(context, file.filePath, file.fileName, true);
    }
}
