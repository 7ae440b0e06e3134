/*
 * Shows a dialog with three non-looping wheels that pick a year, a month and a day, and slides its
 * content in and out from the bottom. Before showing it, callers supply the year and month lists
 * and any starting indexes through the setters. onCreateView finds the views, fills the wheels,
 * rebuilds the day list from the chosen year and month, and hooks listeners that keep the three
 * index fields current. Confirm and cancel run an optional Handler, then animate the content out
 * and dismiss. After that, callers read the choice back through the getters.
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
import com.oblator.letraveler.ui.fragment.utils.DateUtils;
import com.oblator.letraveler.utils.AnimationUtil;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentBirthdayPicker extends DialogFragment {
    public static boolean exit = false;
    private View root;

    private TextView tv_confirm, tv_cancel, tv_title;
    private RelativeLayout rl_loop_view;
    private LoopView loopView, loopView2, loopView3;
    private LinearLayout ll_content;

    private List<String> dataOne, dataTwo, dataThree;
    private String content = "";
    /**
     * The three indexes are set by callers before the view exists and updated by the wheel
     * listeners afterwards; the getters read them.
     */
    private int loopViewOneIndex = 0;
    private int loopViewTwoIndex = 0;
    private int loopViewThreeIndex = 0;
    private String title = "";
    private Handler confirmHandler, cancelHandler;
    private boolean showAsAnimation = true;
    private int animationTime = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init and setListener look views up in root, so they must run after this inflation.
        root = inflater.inflate(R.layout.user_triple_picker, container, false);
        init();
        setListener();
        loopView = root.findViewById(R.id.loopView);
        // The setters must have supplied dataOne and dataTwo before the dialog is shown.
        loopView.setItems(dataOne);
        loopView2.setItems(dataTwo);
        loopView3.setItems(dataThree);
        loopView.setNotLoop();
        loopView2.setNotLoop();
        loopView3.setNotLoop();
        loopView.setInitPosition(loopViewOneIndex);
        loopView2.setInitPosition(loopViewTwoIndex);
        loopView3.setInitPosition(loopViewThreeIndex);
        // Replaces dataThree with a day list for the preset year and month, so any list given
        // through setDataThree is overwritten here.
        updateLoopViewThree();

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A selected item of -1 is treated as no selection, and the last good index is
                // kept.
                loopViewOneIndex = loopView.getSelectedItem() == -1 ? loopViewOneIndex : loopView.getSelectedItem();
                // Changing the year or month can change how many days the month has, so the day
                // wheel is rebuilt.
                updateLoopViewThree();
            }
        });

        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loopViewTwoIndex = loopView2.getSelectedItem() == -1 ? loopViewTwoIndex : loopView2.getSelectedItem();
                updateLoopViewThree();
            }
        });

        loopView3.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loopViewThreeIndex = loopView3.getSelectedItem() == -1 ? loopViewThreeIndex : loopView3.getSelectedItem();
            }
        });
        initValue();
        // With the defaults, the content slides in over 200 ms unless showAsAnimation was called
        // with other values before showing.
        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }
        return root;
    }

    /***
     * 根据当前年份和月份 更新日期
     */
    private void updateLoopViewThree() {
        // Every entry in the first two lists must parse as an integer, or parseInt throws
        // NumberFormatException; for example, "02" parses to 2.
        int year = Integer.parseInt(dataOne.get(loopViewOneIndex));
        int month = Integer.parseInt(dataTwo.get(loopViewTwoIndex));
        int dayMaxValue = DateUtils.getDaysOfMonth(year, month);
        List<String> list3 = new ArrayList<>();
        // Builds one entry per day; if getDaysOfMonth returns 29, the list runs "01" to "29".
        for (int i= 0; i<dayMaxValue; i++) {
            // Zero-pads the single-digit days: i=8 gives "09" and i=9 gives "10".
            if (i < 9) {
                list3.add("0" + String.valueOf(i+1));
            } else {
                list3.add(String.valueOf(i+1));
            }
        }
        loopView3.setNotLoop();
        dataThree = list3;
        loopView3.setItems(dataThree);
    }

    public void setPickerOneIndex(int index) {
        loopViewOneIndex = index;
    }

    public void setPickerTwoIndex(int index) {
        loopViewTwoIndex = index;
    }

    /**
     * 手机屏幕从底部划出的动画效果的时长
     * @param isShowAnimation 是否显示动画效果
     * @param animTime 动画效果的时长
     */
    public void showAsAnimation(boolean isShowAnimation, int animTime) {
        // Takes effect only if called before onCreateView; animTime is also used for the hide
        // animation on every close path.
        showAsAnimation = isShowAnimation;
        animationTime = animTime;
    }

    public void setPickerThreeIndex(int index) {
        loopViewThreeIndex = index;
    }

    private void initValue() {
        // An empty title leaves the layout's own title text in place.
        if (!title.equals("")) {
            tv_title.setText(title);
        }
    }

    public void hideSlideMenu(int effectTime) {
        // dismiss runs only in the animation-end callback, so the content finishes sliding out
        // before the dialog closes.
        AnimationUtil.hideAnimationBottomWithValue(ll_content, effectTime, new AnimationUtil.AnimationEndHandler() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    public void showSliderMenu(int effectTime) {
        AnimationUtil.showAnimationBottom(ll_content, effectTime);
    }

    public int getLoopViewOneSelected() {
        return loopViewOneIndex;
    }

    public int getLoopViewTwoSelected() {
        return loopViewTwoIndex;
    }

    public String getLoopViewThreeSelected() {
        // Clamps an index that a shorter month left out of range and writes it back. For example,
        // index 30 (day "31") with a 30-entry list becomes 29, and "30" is returned.
        if (loopViewThreeIndex > dataThree.size() -1) {
            loopViewThreeIndex = dataThree.size() - 1;
        }
        return dataThree.get(loopViewThreeIndex);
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

    private void init() {
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        loopView = root.findViewById(R.id.loopView);
        loopView2 = root.findViewById(R.id.loopView2);
        loopView3 = root.findViewById(R.id.loopView3);
        ll_content = root.findViewById(R.id.ll_content);
        tv_title = root.findViewById(R.id.tv_title);
    }

    public void setConfirmHandler(Handler handler) {
        this.confirmHandler = handler;
    }

    public void setCancelHandler(Handler handler) {
        this.cancelHandler = handler;
    }


    /**
     * The callback takes no arguments; a handler reads the selection through the getters.
     */
    public interface Handler {
        void process();
    }


    private void setListener() {
        // A tap on this outer layout closes the dialog like cancel, but without running
        // cancelHandler.
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlideMenu(animationTime);
            }
        });

        // setOnClickListener marks a view clickable even with a null listener, so taps on the
        // content are consumed there instead of reaching an enclosing view's click handler.
        ll_content.setOnClickListener(null);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler runs before the hide animation starts, so it can read the getters
                // while the wheels are still on screen.
                if (confirmHandler != null) {
                    confirmHandler.process();
                    hideSlideMenu(animationTime);
                } else {
                    hideSlideMenu(animationTime);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelHandler!=null) {
                    cancelHandler.process();
                    hideSlideMenu(animationTime);
                } else {
                    hideSlideMenu(animationTime);
                }

            }
        });
    }
}
