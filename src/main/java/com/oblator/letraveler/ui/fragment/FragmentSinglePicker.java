/*
 * Dialog with one LoopView wheel in a panel that slides up from the bottom. The caller sets the
 * items, title, start index and confirm or cancel handlers before the dialog is shown, because
 * onCreateView reads them only once while building the view. Wheel selections are copied into
 * loopViewIndex, which the caller reads back with getLoopViewSelected. Each of the three tap
 * handlers closes by animating ll_content out and dismisses only when that animation ends.
 */
package com.oblator.letraveler.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.letraveler.R;
import com.oblator.letraveler.utils.AnimationUtil;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

public class FragmentSinglePicker extends DialogFragment {
    private View root;

    private TextView tv_title;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private LoopView loopView;
    private LinearLayout ll_content;
    private RelativeLayout rl_loop_view;
    public static boolean exit = false;
    private String content = "";
    /**
     * Starting wheel position, 3 unless setPickerIndex is called before the view is created.
     */
    private int loopViewIndex = 3;
    private String title = "";
    private List<String> data;
    private boolean showAsAnimation = true;
    private int animationTime = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.user_single_picker, container, false);
        // init must run before setListener, which attaches listeners to the views init looks up.
        init();
        setListener();
        loopView = root.findViewById(R.id.loopView);
        loopView.setItems(data);
        loopView.setInitPosition(loopViewIndex);
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A -1 from getSelectedItem keeps the previous index instead of storing it.
                loopViewIndex = loopView.getSelectedItem() == -1 ? loopViewIndex : loopView.getSelectedItem();
            }
        });
        initValue();
        // Plays the slide-in unless showAsAnimation(false, ...) was called before creation.
        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }
        return root;
    }

    public void setPickerIndex(int loopViewIndex) {
        this.loopViewIndex = loopViewIndex;
    }

    public void showAsAnimation(boolean showAsAnimation, int animationTime) {
        this.showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }

    private void initValue() {
        // An empty title leaves the layout's own text in place.
        if (!title.equals("")) {
            this.tv_title.setText(title);
        }
    }

    public void hideSlideMenu(int animationTime) {
        // dismiss runs from the animation's end callback, so the panel finishes sliding out before
        // the dialog goes away.
        AnimationUtil.hideAnimationBottomWithValue(ll_content, animationTime, new AnimationUtil.AnimationEndHandler() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    public void showSliderMenu(int animationTime) {
        AnimationUtil.showAnimationBottom(ll_content, animationTime);
    }

    public int getLoopViewSelected() {
        return loopViewIndex;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void init() {
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        loopView = root.findViewById(R.id.loopView);
        ll_content = root.findViewById(R.id.ll_content);
        tv_title = root.findViewById(R.id.tv_title);
    }

    public interface Handler {
        void process();
    }

    private FragmentSinglePicker.Handler confirmHandler;

    public void setConfirmHandler(FragmentSinglePicker.Handler confirmHandler) {
        this.confirmHandler = confirmHandler;
    }

    private FragmentSinglePicker.Handler cancelHandler;

    public void setCancelHandler(FragmentSinglePicker.Handler cancelHandler) {
        this.cancelHandler = cancelHandler;
    }

    private void setListener() {
        // Tapping the area around the panel closes without calling either handler.
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSlideMenu(animationTime);
            }
        });
        // Setting even a null listener makes ll_content clickable, so taps inside the panel are
        // consumed there and do not reach rl_loop_view and close the dialog.
        ll_content.setOnClickListener(null);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler runs before the hide animation starts, so getLoopViewSelected can
                // still be read while the view exists.
                if (confirmHandler != null) {
                    confirmHandler.process();
                }
                hideSlideMenu(animationTime);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelHandler != null) {
                    cancelHandler.process();
                }
                hideSlideMenu(animationTime);
            }
        });
    }
}
