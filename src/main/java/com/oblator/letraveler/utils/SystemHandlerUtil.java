/*
 * Sends view updates and toasts as Messages to one shared handler, so calls from any thread take
 * effect on the thread that created it. init must run first, on the main thread, because the
 * handler binds to the calling thread's Looper and every send method uses it; before init they
 * throw NullPointerException. showCustomToast works apart from the handler: it shows a dialog
 * fragment and dismisses it after two seconds.
 */
package com.oblator.letraveler.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import common.extra.widget.base.dialog.ToastDialogFragment;

import com.oblator.letraveler.R;

public class SystemHandlerUtil {

    public static final int SET_TEXTVIEW_TEXT = 0x100;
    public static final int SET_VIEW_VISIBLE  = 0x101;
    public static final int SHOW_TOAST  = 0x102;
    public static final int SET_IMAGE_VIEW  = 0x103;
    public static final int SHOW_CUSTOM_TOAST = 0x104; // 自定义弹窗

    /**
     * Set only through init and shared by all send methods.
     */
    private static MsgHandler handler;

    public static class MsgHandler extends Handler {

        private MsgHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Only four codes are handled; SHOW_CUSTOM_TOAST and any other code fall through with
            // no effect.
            switch (msg.what) {
                case SET_VIEW_VISIBLE:
                    if (msg.obj != null) {
                        View view = (View) msg.obj;
                        // arg1 carries a View visibility constant such as View.GONE.
                        view.setVisibility(msg.arg1);
                    }
                    break;

                case SET_TEXTVIEW_TEXT:
                    TextView tv = (TextView) msg.obj;
                    // The bundle key "text" must match the one setTextViewText writes.
                    tv.setText(msg.getData().getString("text"));
                    break;

                case SET_IMAGE_VIEW:
                    ((ImageView) msg.obj).setImageResource(msg.arg1);
                    break;

                case SHOW_TOAST:
                    // obj must be a FragmentActivity, and the message text is under the "string"
                    // key that showToastDelay writes.
                    ToastUtil.toastShort((FragmentActivity) msg.obj, msg.getData().getString("string"));
                    break;
            }
        }
    }

    public static void init() {
        handler = initMyHandler();
    }

    /**
     * Assigns the field and also returns it, so init stores the same object a second time.
     */
    private static MsgHandler initMyHandler() {
        handler = new MsgHandler();

        return handler;
    }

    public static void setImageView(ImageView imageView, int resId) {

        Message msg = Message.obtain();
        msg.obj = imageView;
        msg.arg1 = resId;

        msg.what = SET_IMAGE_VIEW;
        handler.sendMessage(msg);
    }

    public static void setTextViewText(TextView tv, String string) {
        Message msg = Message.obtain();
        msg.obj = tv;
        Bundle data = new Bundle();
        data.putString("text", string);
        msg.setData(data);

        msg.what = SET_TEXTVIEW_TEXT;
        handler.sendMessage(msg);
    }

    public static void setViewVisible(View view, int visible) {
        Message msg = Message.obtain();
        msg.what = SET_VIEW_VISIBLE;
        msg.arg1 = visible;
        msg.obj = view;

        handler.sendMessage(msg);
    }

    public static void showToastDelay(final FragmentActivity activity,
                                         final String string) {
        // With zero delay, the runnable runs on a later loop turn and only then queues the toast
        // message, so the toast appears after both turns.
        handler.postDelayed( new Runnable() {

			@Override
			public void run() {
                Message msg = Message.obtain();
                msg.obj = activity;
                msg.what = SHOW_TOAST;
                Bundle data = new Bundle();
                data.putString("string", string);
                msg.setData(data);

				handler.sendMessage(msg);
			}
		}, 0);
    }


    /**
     * 自定义提示窗口
     */
    public static void showCustomToast(FragmentActivity activity,String hint){
        try {
            final ToastDialogFragment toastFragment = showToast(activity, hint, 1);
            // This Handler binds to the calling thread's Looper, so showCustomToast must be called
            // on a thread that has one, normally the main thread.
            final Handler toastHandler = new Handler();
            Runnable toastTask = new Runnable() {
                @Override
                public void run() {
                    if (toastFragment != null) {
                        toastFragment.dismissToast();
                    }
                }
            };
            toastHandler.postDelayed(toastTask, 2000);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static ToastDialogFragment showToast(FragmentActivity activity, final String title, final int contentType) {
        ToastDialogFragment toastFragment = new ToastDialogFragment();
        toastFragment.setTitle(title);
        toastFragment.setContentType(contentType);
        toastFragment.setStyle(0, R.style.Translucent_Origin_translucent_status);
        // Shown under the tag "fix_type" through the activity's support FragmentManager, so the
        // activity must still allow fragment transactions; after its state is saved, show throws
        // IllegalStateException.
        toastFragment.show(activity.getSupportFragmentManager(), "fix_type");
        return toastFragment;
    }
}
