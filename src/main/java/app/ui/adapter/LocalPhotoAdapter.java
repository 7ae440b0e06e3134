/*
 * Opens a tapped file in LocalPhotoViewActivity with its path and name.
 */
package app.ui.adapter;

import android.content.Context;

import com.oblator.letraveler.ui.activity.LocalPhotoViewActivity;
import com.oblator.letraveler.network.callback.bean.RecorderFile;

import java.util.List;

/**
 * Downloaded photos: a tap shows one.
 */
public class LocalPhotoAdapter extends FileAdapter {

    public LocalPhotoAdapter(int layoutId, List<RecorderFile> files) {
        super(layoutId, files);
    }

    @Override
    protected void open(Context context, RecorderFile file) {
        // The last argument is true here and false in PhotoAdapter, which is the only difference
        // between the two.
        LocalPhotoViewActivity.start(context, file.filePath, file.fileName, true);
    }
}
