/*
 * Starts camera capture, gallery picking and square cropping through activity results, and keeps
 * the resulting image Uri in shared static fields. A dialog or a direct call to a pick method
 * records in state which source is active, then launches the external app with
 * REQUEST_CODE_FROM_CAMERA or REQUEST_CODE_FROM_ALBUM. For the camera, the output Uri is made
 * before launch. For the album, copyImageUri must be called with the returned Uri; it copies the
 * picture into the temp folder and sets imageUriFromALBUM. getCurrentUri then returns the field
 * for the last source, and cropImageUri can rewrite that image in place.
 */
package com.oblator.letraveler.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import common.util.log.Logger;

import com.oblator.letraveler.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageUtils {

    /**
     * Request codes that the caller's onActivityResult compares against to tell which launched
     * activity is answering.
     */
    public static final int REQUEST_CODE_FROM_CAMERA = 5001; // 来自相机
    public static final int REQUEST_CODE_FROM_ALBUM = 5002;  // 来自相册
    public static final int REQUEST_CODE_CROP        = 5003;

    public static final int PERMISSION_REQUEST = 2000;
    private static final int STATE_CAMERA = 9001;
    private static final int STATE_ALBUM = 9002;
    /**
     * Holds the last chosen source, STATE_CAMERA or STATE_ALBUM; it starts at 0, so getCurrentUri
     * returns null until a pick method or dialog item has run.
     */
    private static int state;

    /**
     * The camera field is written before the camera launches, so it holds the target Uri even if
     * the capture is cancelled; here the album field is set only by copyImageUri.
     */
    public static Uri imageUriFromCamera = null;
    public static Uri imageUriFromALBUM = null;

    public static void showImageGetDialog(final Activity activity){

        // There is only one item, so which is 0 for it; any other index does nothing.
        String[] items = new String[]{
                activity.getString(R.string.choose_local)
        };
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which){
                    case 0:
                        state = STATE_ALBUM;
                        pickImageFromAlbum(activity);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    public static void showImagePickDialog(final Activity activity){

        String[] items = new String[]{
                activity.getString(R.string.take_photo),
                activity.getString(R.string.choose_local),
        };
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Positions follow the order of items above: 0 is the camera, 1 is the album.
                switch (which){
                    case 0:
                        state = STATE_CAMERA;
                        pickImageFromCamera(activity);
                        break;
                    case 1:
                        state = STATE_ALBUM;
                        pickImageFromAlbum(activity);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    public static void pickImageFromAlbum(Activity activity){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Checks that at least one app can handle the pick before launching, because starting an
        // intent with no handler throws ActivityNotFoundException; if none is found only a log
        // line is written, but state is still set.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0) {
            activity.startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
        } else {
            Logger.log("未安装相册应用");
        }
        state = STATE_ALBUM;
    }

    public static void pickImageFromCamera(Activity activity){

		Logger.debug("pickImageFromCamera");

        // A new timestamped Uri is made for every launch, and the camera app writes the full photo
        // to it through EXTRA_OUTPUT.
        imageUriFromCamera = getImageUri(activity);

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		// From Android N the Uri is a FileProvider content Uri, and the camera app needs these
		// grant flags to read and write it.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
        activity.startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
        state = STATE_CAMERA;
    }

    private static Uri getImageUri(Activity activity){

        // The name is the time to the second, twelve digits plus ".jpg"; a call at 14:03:04 gives
        // a name ending "140304.jpg", and two calls in the same second get the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String name = sdf.format(new Date());
        name += ".jpg";

        String path = HyFileUtils.getFilePath(activity, HyFileUtils.FILE_TYPE_TEMP) + name;

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            //把文件转换成Uri(FileProvider)
            File mTempFile = new File(path);
            // mkdir creates only the last directory level, so the temp folder's parent must
            // already exist.
            if (!mTempFile.getParentFile().exists()){
                mTempFile.getParentFile().mkdir();
            }
            Uri uri = null;
            uri = FileProvider.getUriForFile(activity, "com.oblator.letraveler.fileProvider", mTempFile);
            return uri;
        } else {
            Uri uri = UriUtils.getUriFromFilePath(path);
            return uri;
        }
    }

    /**
     * Returns the camera target or the copied album file, depending on the last source; null when
     * no source was chosen or the album copy failed.
     */
    public static Uri getCurrentUri(){
        if (state == STATE_CAMERA){
            return imageUriFromCamera;
        }else if (state == STATE_ALBUM){
            return imageUriFromALBUM;
        }
        return null;
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to outputX by outputY and writes the JPEG result
     * back to the same uri, replacing the source image; uri must not be null, because its path is
     * logged.
     */
    public static void cropImageUri(Activity activity,Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        Logger.log("cropImageUri uri = " + uri.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // With return-data false, the cropped picture is written only to EXTRA_OUTPUT and is not
        // carried back as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    public static void requestMultiplePermissions(Activity activity) {
        // Runtime permissions exist only from Android M, so earlier versions return here; only
        // CAMERA is requested, and the result arrives under PERMISSION_REQUEST.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
    }

    public static void deleteImageUri(Context context, Uri uri){
        // Any failure, such as an unsupported Uri, is logged and swallowed, so the caller cannot
        // tell whether anything was deleted.
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            Logger.log("deleteImageUri e = " + e.toString());
        }
    }

    /**
     * Decodes the whole file at a reduced size: inSampleSize 4 gives a quarter of the width and
     * height, one sixteenth of the pixels. Returns null if the file cannot be decoded.
     */
    public static Bitmap compressImageToBitmap(String path, int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        Bitmap bp = BitmapFactory.decodeFile(path, opts);
        return bp;
    }

    /**
     * 流拷贝法复制文件
     *
     * @param srcPath  String 原文件路径 如：c:/test.txt
     * @param destPath String 复制后路径 如：f:/test.txt
     */
    public static void copyfile(String srcPath,String destPath, Boolean newPath){
        // Returns without copying, and without any signal, when either path is null or when the
        // source is missing, not a plain file, or unreadable.
        if(srcPath == null  || destPath == null)
            return;

        File oldfile =new File(srcPath);
        File newfile = new File(destPath);

        if(!oldfile.exists()){
            return ;
        }else if(!oldfile.isFile()){
            return;
        }else if(!oldfile.canRead()){
            return;
        }

        if (!newfile.getParentFile().exists()){
            newfile.getParentFile().mkdirs();
        }

        // FileOutputStream truncates an existing file anyway, so newPath only decides whether the
        // file is deleted first.
        if(newfile.exists() && newPath)
            newfile.delete();


        // A copy that fails part way is deleted, so no partial file is left.
        try (FileInputStream fis =new FileInputStream(oldfile);
             FileOutputStream fos =new FileOutputStream(newfile)) {
            byte[] buffer= new byte[1024];
            int byteRead;
            while ((byteRead = fis.read(buffer)) > 0) {
                fos.write(buffer,0,byteRead);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            newfile.delete();
        }
    }

    /**
     * 保存图片
     * @param activity
     * @param dataUri
     */
    public static void copyImageUri(Activity activity, Uri dataUri){

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String name = sdf.format(new Date());
        name += ".jpg";

        String path = HyFileUtils.getFilePath(activity, HyFileUtils.FILE_TYPE_TEMP) + name;

        // Resolves the picked Uri to a file path; if that fails the path is null, copyfile does
        // nothing, and the check below clears the field.
        String srcPath = UriUtils.getRealFilePath(activity, dataUri);
        copyfile(srcPath, path, true);
        // Without a copy there is no image to publish.
        if (!new File(path).exists()) {
            imageUriFromALBUM = null;
            return;
        }
        // Publishes the copy the same way getImageUri builds camera targets, so a cropper or
        // another app can open it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            //把文件转换成Uri(FileProvider)
            File mTempFile = new File(path);
            if (!mTempFile.getParentFile().exists()){
                mTempFile.getParentFile().mkdir();
            }

            Uri uri = null;
            uri = FileProvider.getUriForFile(activity, "com.oblator.letraveler.fileProvider", mTempFile);
            imageUriFromALBUM = uri;
        } else {
            Uri uri = UriUtils.getUriFromFilePath(path);
            imageUriFromALBUM = uri;
        }
    }

}
