/*
 * Collects feedback: a contact, a message and an optional picture. On Android M and later, tapping
 * the add-picture area asks for permissions, and the image-source dialog opens only once
 * onRequestPermissionsResult sees every permission granted. The album pick returns through
 * onActivityResult, which copies the image through ImageUtils, decodes it, writes a JPEG copy to
 * the temp folder and shows it. Submit requires both text fields to be non-empty, then shows a
 * success toast and closes one second later.
 */
package com.oblator.letraveler.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.HyFileUtils;
import com.oblator.letraveler.utils.ImageUtils;
import com.oblator.letraveler.utils.TimeUtil;
import com.oblator.letraveler.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import common.util.log.Logger;

public class ExperienceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views bound in initViews. They stay null until onCreate has run it.
     */
    public LinearLayout addPictureLayout;
    public ImageView pictureView;
    public EditText contactInput;
    public EditText contentInput;
    public TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_experience);
        initViews();
    }

    /**
     * Input is trimmed, so text that is only whitespace counts as empty. Contact is checked first,
     * so when both fields are blank, focus goes to the contact field and a single toast appears.
     */
    public final void submit() {
        String contact = contactInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();

        if (StringUtils.isEmpty(contact)) {
            contactInput.requestFocus();
            Toast.makeText(this, getText(R.string.settings_invalid_information), Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(content)) {
            contentInput.requestFocus();
            Toast.makeText(this, getText(R.string.settings_invalid_information), Toast.LENGTH_SHORT).show();
            return;
        }

        String success = getString(R.string.settings_submit_success);
        ToastUtil.toastLong(this, success);
        // The 1000 ms delay keeps this screen open for a moment while the success toast shows. The
        // Handler uses the looper of the UI thread that calls submit from onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);

    }

    public final void initViews() {
        addPictureLayout = findViewById(R.id.experience_add_picture);
        pictureView = findViewById(R.id.experience_picture);
        contactInput = findViewById(R.id.experience_contact);
        contentInput = findViewById(R.id.experience_content);
        submitButton = findViewById(R.id.experience_submit);
        findViewById(R.id.setting_experience_back).setOnClickListener(this);
        addPictureLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to the HyFileUtils temp directory, named with the
     * time formatted by TimeUtil.timeFormat9 plus ".jpg". Two saves that produce the same
     * formatted time write to the same file name. Any failure is printed and swallowed, so the
     * caller goes on to showPicture either way.
     */
    public final void saveBitmap(Bitmap bitmap) {
        try {
            String timeStamp = TimeUtil.getUtcString(TimeUtil.timeFormat9, new Date());
            String fileName = HyFileUtils.getFilePath(this, HyFileUtils.FILE_TYPE_TEMP) + timeStamp + ".jpg";

            File file = new File(fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the bitmap into pictureView. onActivityResult calls this only with a bitmap that
     * decoded successfully.
     */
    public final void showPicture(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (bitmap != null) {
            pictureView.setImageBitmap(bitmap);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the album request. A cancelled pick returns and leaves the current picture as it
        // was.
        if (requestCode == ImageUtils.REQUEST_CODE_FROM_ALBUM){
            if (resultCode == RESULT_CANCELED){
                return;
            }
            Uri dataUri = data.getData();
            Logger.log("dataUri:"+dataUri);
            // The picture is decoded from the static ImageUtils.imageUriFromALBUM, read right
            // after this call, and not from dataUri. When that field is null, nothing is saved or
            // shown.
            ImageUtils.copyImageUri(this, dataUri);
            Uri imageUriFromAlbum = ImageUtils.imageUriFromALBUM;
            if (imageUriFromAlbum != null){

                Bitmap bm = null;
                if (imageUriFromAlbum != null) {
                    // Try-with-resources closes the stream. If opening fails or the decode returns
                    // null, bm stays null and neither the save nor the display runs.
                    try (InputStream in = getContentResolver().openInputStream(imageUriFromAlbum)) {
                        bm = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bm != null) {
                        saveBitmap(bm);
                        showPicture(bm);
                    }

                }
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the permission request, the dialog opens only if every permission is granted. One denial sets
        // counter to 0, and it stays 0. An empty result array leaves counter at 1.
        if (requestCode == ImageUtils.PERMISSION_REQUEST) {
            int counter = 1;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    counter = counter & 1;
                }else{
                    counter = 0;
                }
            }
              if (counter!=0){
                  ImageUtils.showImageGetDialog(this);
              }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_experience_back:
                finish();
                break;
            case R.id.experience_add_picture:
                // From Android M, dangerous permissions are granted at runtime, so the dialog
                // opens later from onRequestPermissionsResult. Older versions grant permissions at
                // install time and open the dialog directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImageUtils.requestMultiplePermissions(this);
                }else{
                    ImageUtils.showImageGetDialog(this);
                }
                break;
            case R.id.experience_submit:
                submit();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
