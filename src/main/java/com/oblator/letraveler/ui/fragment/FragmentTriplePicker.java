/*
 * Dialog with three LoopView wheels in a panel that slides up from the bottom. The three lists,
 * start indexes, title and handlers are set before the dialog is shown and read once in
 * onCreateView. Each wheel keeps its own selected index, read back through the matching getter.
 * The wheels do not depend on each other, and each of the three tap handlers closes with a
 * slide-out animation that dismisses the dialog when it ends.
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

public class FragmentTriplePicker extends DialogFragment {
    private View root;

    private TextView tv_title;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private LoopView loopView;
    private LoopView loopView2;
    private LoopView loopView3;
    private LinearLayout ll_content;
    private RelativeLayout rl_loop_view;
    public static boolean exit = false;
    private String content = "";
    /**
     * Start positions for the three wheels, 0 unless the matching setPicker...Index is called
     * before the view is created.
     */
    private int loopViewOneIndex = 0;
    private int loopViewTwoIndex = 0;
    private int loopViewThreeIndex = 0;
    private String title = "";
    private List<String> dataOne;
    private List<String> dataTwo;
    private List<String> dataThree;
    private boolean showAsAnimation = true;
    private int animationTime = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.user_triple_picker,container, false);
        // init must come first: it looks up loopView2 and loopView3, which are used below without
        // being found again.
        init();
        setListener();
        loopView = root.findViewById(R.id.loopView);
        loopView.setItems(dataOne);
        loopView2.setItems(dataTwo);
        loopView3.setItems(dataThree);
        loopView.setNotLoop();
        loopView2.setNotLoop();
        loopView3.setNotLoop();
        // Start positions are applied after the items are set, from the indexes given by the
        // caller.
        loopView.setInitPosition(loopViewOneIndex);
        loopView2.setInitPosition(loopViewTwoIndex);
        loopView3.setInitPosition(loopViewThreeIndex);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Each wheel's listener ignores a -1 from getSelectedItem and keeps that wheel's
                // previous index.
                loopViewOneIndex = loopView.getSelectedItem() == -1 ? loopViewOneIndex : loopView.getSelectedItem();
            }
        });
        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loopViewTwoIndex = loopView2.getSelectedItem() == -1 ? loopViewTwoIndex : loopView2.getSelectedItem();
            }
        });
        loopView3.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loopViewThreeIndex = loopView3.getSelectedItem() == -1 ? loopViewThreeIndex : loopView3.getSelectedItem();
            }
        });
        initValue();
        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }
        return root;
    }

    public void setPickerOneIndex(int loopViewOneIndex) {
        this.loopViewOneIndex = loopViewOneIndex;
    }

    public void setPickerTwoIndex(int loopViewTwoIndex) {
        this.loopViewTwoIndex = loopViewTwoIndex;
    }

    public void showAsAnimation(boolean showAsAnimation, int animationTime) {
        this.showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }

    public void setPickerThreeIndex(int loopViewThreeIndex) {
        this.loopViewThreeIndex = loopViewThreeIndex;
    }

    private void initValue(){
        // An empty title leaves the layout's own text in place.
        if (!title.equals("")){
            this.tv_title.setText(title);
        }
    }

    public void hideSlideMenu(int animationTime){
        // dismiss runs from the animation's end callback, so the panel finishes sliding out before
        // the dialog goes away.
        AnimationUtil.hideAnimationBottomWithValue(ll_content, animationTime, new AnimationUtil.AnimationEndHandler() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    public void showSliderMenu(int animationTime){
        AnimationUtil.showAnimationBottom(ll_content, animationTime);
    }

    /**
     * Each getter returns the wheel's last non -1 selection, or its start index if the wheel was
     * never moved.
     */
    public int getLoopViewOneSelected() {
        return loopViewOneIndex;
    }

    public int getLoopViewTwoSelected() {
        return loopViewTwoIndex;
    }

    public int getLoopViewThreeSelected() {
        return loopViewThreeIndex;
    }

    public void setDataOne(List<String> dataOne) {
        this.dataOne = dataOne;
    }

    public void setDataTwo(List<String> dataTwo) {
        this.dataTwo = dataTwo;
    }

    public void setDataThree(List<String> dataThree) {
        this.dataThree = dataThree;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void init(){
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        loopView = root.findViewById(R.id.loopView);
        loopView2 = root.findViewById(R.id.loopView2);
        loopView3 = root.findViewById(R.id.loopView3);
        ll_content = root.findViewById(R.id.ll_content);
        tv_title = root.findViewById(R.id.tv_title);
    }

    public interface Handler{
        void process();
    }
    private Handler confirmHandler;
    public void setConfirmHandler(Handler confirmHandler) {
        this.confirmHandler = confirmHandler;
    }
    private Handler cancelHandler;
    public void setCancelHandler(Handler cancelHandler) {
        this.cancelHandler = cancelHandler;
    }

    private void setListener(){
        // Tapping the area around the panel closes without calling either handler.
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSlideMenu(animationTime);
            }
        });
        // Setting even a null listener makes ll_content clickable, so taps inside the panel stop
        // there instead of reaching rl_loop_view and closing the dialog.
        ll_content.setOnClickListener(null);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches hide the panel; they differ only in whether the handler runs
                // first, so the three indexes can be read inside the handler before the dialog
                // goes.
                if (confirmHandler != null){
                    confirmHandler.process();
                    hideSlideMenu(animationTime);
                }else {
                    hideSlideMenu(animationTime);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with confirm, the cancel handler runs before the slide-out starts, and the
                // panel hides whether or not a handler is set.
                if (cancelHandler != null){
                    cancelHandler.process();
                    hideSlideMenu(animationTime);
                }else {
                    hideSlideMenu(animationTime);
                }
            }
        });
    }
}
