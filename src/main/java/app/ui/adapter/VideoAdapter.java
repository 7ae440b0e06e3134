/*
 * Opens a tapped file in VideoReviewActivity through an explicit Intent rather than a start
 * helper.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.oblator.letraveler.player.playback.VideoReviewActivity;
import com.oblator.letraveler.network.callback.bean.RecorderFile;

import java.util.List;

/**
 * A camera's videos: a tap plays one from the camera.
 */
public class VideoAdapter extends FileAdapter {

    public VideoAdapter(int layoutId, List<RecorderFile> files) {
        super(layoutId, files);
    }

    @Override
    protected void open(Context context, RecorderFile file) {
        Intent intent = new Intent(context, VideoReviewActivity.class);
        // The target activity can read these values only under the exact keys filePath and
        // fileName, so renaming a key here breaks the hand-off.
        intent.putExtra("filePath", file.filePath);
        intent.putExtra("fileName", file.fileName);
        context.startActivity(intent);
    }
}
