/*
 * Shows a single photo that is either a file on this device or a file on a camera, with buttons to
 * go back, delete and share. start and createIntent pack filePath, fileName and fromLocal into
 * extras. onCreate reads these extras before initViews, because initViews needs fromLocal to
 * decide whether to hide sharing and where to load the image from. Deleting goes through a
 * confirmation dialog. For a local file the delete removes its database record; for a camera file
 * it sends a delete command. Either way a refresh flag is set and the activity finishes.
 */
package com.oblator.letraveler.ui.activity;

import common.util.log.Logger;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.network.CommandRequestHelper;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.LocalFileUpdateUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LocalPhotoViewActivity extends BaseActivity implements View.OnClickListener {
    public String fileName = null;
    public String filePath = null;
    public boolean fromLocal = false;
    public TextView nameText;
    public ImageView photoView, shareButton;
    public AlertDialog deleteDialog;

    public static void start(Context context, String filePath, String fileName, boolean fromLocal) {
        Intent starter = createIntent(context, filePath, fileName, fromLocal);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photo);
        readIntentExtras();
        initViews();
    }

    /**
     * The extra keys used here must match the ones readIntentExtras reads back.
     */
    public static Intent createIntent(Context context, String filePath, String fileName, boolean fromLocal) {
        Intent intent = new Intent(context, LocalPhotoViewActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        intent.putExtra("fromLocal", fromLocal);
        return intent;
    }

    public final void readIntentExtras() {
        filePath = getIntent().getStringExtra("filePath");
        fileName = getIntent().getStringExtra("fileName");
        // If the extra is missing, fromLocal defaults to false, so the photo is treated as a
        // camera file.
        fromLocal = getIntent().getBooleanExtra("fromLocal", false);
        Logger.log("filePath = " + filePath + ",fileName = " + fileName);

    }

    public final void initViews() {
        findViewById(R.id.local_photo_view_back).setOnClickListener(this);
        findViewById(R.id.local_photo_view_delete).setOnClickListener(this);
        shareButton = findViewById(R.id.local_photo_view_share);
        shareButton.setOnClickListener(this);
        // Sharing builds a content Uri from filePath, which names a file on this device only when
        // fromLocal is true.
        if (!fromLocal) {
            shareButton.setVisibility(View.GONE);
        }
        nameText = findViewById(R.id.local_photo_name);
        photoView = findViewById(R.id.local_photo_img);
        if (null != fileName) {
            nameText.setText(fileName);
        }
        if (null != filePath) {
            // photos that are not local are loaded from the camera
            String mUrl = filePath;
            // A local path goes to Glide unchanged. A camera path is first turned into a request
            // address by CameraCommand.getFile.
            if (!fromLocal) {
                mUrl = CameraCommand.getFile(filePath);
            }
            Logger.log("photo_item_image url = " + mUrl);
            Glide.with(this).load(mUrl).centerCrop().placeholder(R.mipmap.recorder_photo_loading).into(photoView);
        }
    }

    /**
     * The dialog object is created once and reused. Its layout is inflated and its button
     * listeners attached again each time it is shown.
     */
    public final void showDeleteDialog() {
        if (null == deleteDialog) {
            deleteDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
            deleteDialog.setCanceledOnTouchOutside(false);
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_warn, null);
            Window mWindow = deleteDialog.getWindow();
            if (mWindow != null) {
                mWindow.setContentView(view);
            }
            LinearLayout warnSure = view.findViewById(R.id.warn_dialog_ok);
            LinearLayout warnCancel = view.findViewById(R.id.warn_dialog_cancel);
            TextView warnContent = view.findViewById(R.id.resolution_dialog_content);
            warnContent.setText(getString(R.string.warn_dialog_delete_file));
            // Both buttons share one listener, and onDialogButtonClick tells them apart by view
            // id.
            View.OnClickListener listener = v -> onDialogButtonClick(v);
            warnSure.setOnClickListener(listener);
            warnCancel.setOnClickListener(listener);
        }
    }

    /**
     * On confirm, a local file has its record deleted by fileName and
     * LocalFileUpdateUtils.isForceFileUpdate is set. A camera file instead gets a delete command
     * for filePath, and RecorderGalleryActivity.needsRefresh is set. When fileName is null,
     * nothing is deleted, but the activity still finishes.
     */
    private void onDialogButtonClick(final View view) {
        switch (view.getId()) {
            case R.id.warn_dialog_ok: {
                deleteDialog.dismiss();
                if (null != fileName) {
                    if (fromLocal) {
                        DaoSessionManager.getInstance().deleteFile(fileName);
                        LocalFileUpdateUtils.isForceFileUpdate = true;
                    } else {
                        if (null != filePath) {
                            String deleteFileUrl = CameraCommand.deleteFile(filePath);
                            Logger.log("DELETE file url = " + deleteFileUrl);
                            // The command runs asynchronously and its callback only logs the
                            // result. finish() below does not wait for the camera's reply.
                            CommandRequestHelper.getInstance(this).sendCmd(deleteFileUrl, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Logger.log("deleteFileRun onFailure ");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (null != response.body()) {
                                        Logger.log("onResponse call.body = " + response.body().string());
                                    }
                                }
                            });
                        }
                        // This flag is set whenever fileName is non-null, even when filePath is
                        // null and no command was sent.
                        RecorderGalleryActivity.needsRefresh = true;
                    }
                }
                finish();
                break;
            }
            case R.id.warn_dialog_cancel:
                deleteDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_photo_view_back:
                finish();
                break;
            case R.id.local_photo_view_delete:
                showDeleteDialog();
                break;
            case R.id.local_photo_view_share:
                if (null != filePath) {
                    // FileProvider.getUriForFile throws IllegalArgumentException if the authority
                    // has no matching provider or the file lies outside its configured paths. This
                    // is why sharing is offered only for local files.
                    Uri uri = FileProvider.getUriForFile(this, "com.oblator.letraveler.fileProvider", new File(filePath));
                    Intent share_intent = new Intent();
                    // This flag lets the app chosen in the chooser read the content Uri without
                    // needing storage permission of its own.
                    share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share_intent.setAction(Intent.ACTION_SEND);
                    share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                    share_intent.setType("image/*");
                    startActivity(Intent.createChooser(share_intent, getString(R.string.file_share_to)));
                }
                break;
        }
    }
}
