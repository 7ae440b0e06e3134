/*
 * Shows a short text message as a dialog fragment, with its panel animated in and placed at the
 * center, top or bottom of the layout. Callers set the text and placement before the fragment is
 * shown, because onCreateView reads both only once. hideView animates the panel out and then
 * dismisses. If the host activity has already saved its state, it instead sets a flag so that
 * onResume does the dismissal. toastDisappear dismisses at once through a message posted to the
 * fragment's own Handler.
 */
package com.oblator.letraveler.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.bean.HyLog;
import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.AnimationUtil;

public class ToastFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Starts empty, so the length check in onCreateView skips setText and the layout's own text
     * stays when setContent was never called.
     */
    private String content = "";

    public static final int TOAST_CENTER = 0;
    public static final int TOAST_TOP = 1;
    public static final int TOAST_BOTTOM = 2;

    /**
     * Holds one of the TOAST_* constants. It is applied only inside onCreateView, so a change made
     * after the view exists has no effect on the current view.
     */
    private int position = TOAST_CENTER;

    /**
     * Set by hideView when it cannot dismiss because the activity's state is saved. onResume reads
     * it to finish that dismissal.
     */
    public boolean onSaveInstanceState = false;

    private View root;
    private RelativeLayout rl_toast;
    private RelativeLayout rl_root;

    private TextView tv_toast;
    public static boolean exit = false;

    public void setOnSaveInstanceState(boolean onSaveInstanceState) {
        this.onSaveInstanceState = onSaveInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        root = inflater.inflate(R.layout.toast_frag, container, false);
        // Any exception during setup is printed and the root is still returned, so the dialog
        // shows with whichever steps finished before the failure.
        try {
            init();
            if(content.length()>0 && tv_toast!=null){
                tv_toast.setText(content);
            }
            setPosition();
            // The panel slides in over 200 ms, the same duration hideView uses to slide it out.
            AnimationUtil.showAnimationTop(rl_toast,200);
            setListener();
        }catch (Exception e){
            e.printStackTrace();
        }
        return root;
    }

    private void setListener(){
        rl_root.setOnClickListener(this);
        rl_toast.setOnClickListener(this);
    }

    /**
     * Does nothing if the view was never created, since rl_toast is null until init runs. The
     * decision to dismiss is made only after the 200 ms exit animation ends.
     */
    public void hideView(){
        if(rl_toast!=null) {
            AnimationUtil.hideAnimationTopWithValue(rl_toast, 200, new AnimationUtil.AnimationEndHandler() {
                @Override
                public void end() {
                    try {
                        // The cast assumes the host is a BaseActivity. Any other host throws
                        // ClassCastException, which the catch below prints, and the toast stays
                        // open.
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        // getActivity() is null once the fragment is detached. In that case
                        // nothing is dismissed and no flag is set.
                        if (baseActivity==null)return;
                        if (!baseActivity.isStateSave()){
                            dismiss();
                        }else{
                            // 状态已保存时不能 dismiss，留到 onResume 再关闭
                            setOnSaveInstanceState(true);
                            HyLog.i("baseActivity.onSaveInstanceState:"+baseActivity.isStateSave());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Expects TOAST_CENTER, TOAST_TOP or TOAST_BOTTOM. Call it before show(), because the value is
     * applied only when the view is created.
     */
    public void setPosition(int position){
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_toast:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        HyLog.i("上次的onSaveInstanceState状态为:"+onSaveInstanceState);
        // Completes a dismissal that hideView deferred while the activity's state was saved.
        if (onSaveInstanceState){
            dismiss();
        }
    }

    /**
     * Adds one RelativeLayout rule to tv_toast's existing layout params, so tv_toast's parent must
     * be a RelativeLayout for the cast to succeed. A value outside 0 to 2 matches no case and
     * leaves the XML placement unchanged.
     */
    private void setPosition(){
        switch (position){
            case TOAST_CENTER:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_toast.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case TOAST_TOP:
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tv_toast.getLayoutParams();
                params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case TOAST_BOTTOM:
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tv_toast.getLayoutParams();
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The 15 dp bottom margin depends on screen density. For example, at density 2.0
                // it becomes 30 px.
                params2.bottomMargin = dp2px(getActivity(),15);
                break;
        }
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // applyDimension multiplies dp by the display density, and the int cast truncates the
        // result. For example, 15 dp at density 2.625 gives 39.375, which becomes 39.
        return (int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public void setContent(String content){
        this.content = content;
    }

    /**
     * Runs only after root is inflated in onCreateView. The view fields stay null before that.
     */
    private void init() {
        tv_toast = root.findViewById(R.id.tv_toast);
        rl_toast = root.findViewById(R.id.rl_toast);
        rl_root = root.findViewById(R.id.rl_root);
    }

    private static final int TOAST_DISAPPEAR = 3;

    /**
     * Unlike hideView, this skips the exit animation and the saved-state check. The message is
     * queued, so dismiss runs on a later looper pass, not inside this call.
     */
    public void toastDisappear(){
        handler.sendEmptyMessage(TOAST_DISAPPEAR);
    }

    /**
     * The Handler(Callback) constructor binds to the looper of the thread that constructs the
     * fragment. Messages are therefore handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case TOAST_DISAPPEAR:
                    if (ToastFragment.this!=null){
                        ToastFragment.this.dismiss();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler's own handleMessage run after the callback.
            return false;
        }
    });

}
