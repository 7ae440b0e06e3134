/*
 * A bottom dialog with three non-looping wheels, where the third lists the days for the values
 * chosen on the first two. The caller supplies the three item lists, the start indexes, the title
 * and the confirm listener before the dialog is shown. onCreateView fills the wheels and rebuilds
 * the day list right away through updateDayItems. Changing the first or second wheel rebuilds the
 * day list again, while the third wheel only records its index. getThirdItem clamps the stored day
 * index to the current list, and the buttons and the outer area run the hide animation before
 * dismissing.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.letraveler.ui.fragment.utils.DateUtils;

import com.oblator.letraveler.R;
import com.oblator.letraveler.utils.AnimationUtil;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class TriplePickerDialog extends DialogFragment {

    private View rootView;
    private TextView confirmView;
    private TextView cancelView;
    private RelativeLayout loopContainer;
    private LoopView firstLoop;
    private LoopView secondLoop;
    private LoopView thirdLoop;
    /**
     * Selected positions, 0 by default. The caller sets them before showing, and the wheel
     * listeners then keep them current.
     */
    private int firstIndex = 0;
    private int secondIndex = 0;
    private int thirdIndex = 0;
    private LinearLayout contentLayout;

    private OnConfirmListener confirmListener;
    private OnConfirmListener cancelListener;

    private TextView titleView;

    private String title = "";
    private boolean animate = true;
    private int animDuration = 200;
    private List<String> firstItems;
    /**
     * Replaced by updateDayItems whenever the day list is rebuilt. A list passed through
     * setThirdItems shows only until onCreateView recomputes it.
     */
    private List<String> thirdItems;
    private List<String> secondItems;

    public void setThirdIndex(int thirdIndex) {
        this.thirdIndex = thirdIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void showContent(int duration) {
        AnimationUtil.showAnimationBottom(contentLayout, duration);
    }

    /**
     * Refills the third wheel with two-digit day labels "01".."N". N comes from
     * DateUtils.getDaysOfMonth for the first two selected values parsed as integers, e.g. N = 30
     * gives "01" to "30". Both selected entries must be numeric strings, or parseInt throws.
     */
    private void updateDayItems() {
        // Reads the stored indexes, so each wheel listener must update its own index before
        // calling this method.
        int maxDayCount = DateUtils.getDaysOfMonth(Integer.parseInt(firstItems.get(firstIndex)), Integer.parseInt(secondItems.get(secondIndex)));
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < maxDayCount; i++) {
            if (i < 9) {
                datas.add("0" + (i + 1));
            } else {
                datas.add(i + 1 + "");
            }
        }

        thirdLoop.setNotLoop();
        // The field changes together with the wheel, so getThirdItem reads the same list the user
        // sees.
        thirdItems = datas;
        thirdLoop.setItems(datas);
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_triple_picker, container, false);
        // bindViews must run first, because it looks up the second and third wheels used just
        // below.
        bindViews();
        bindClickListeners();
        firstLoop = rootView.findViewById(R.id.loopView);
        firstLoop.setItems(firstItems);
        secondLoop.setItems(secondItems);
        thirdLoop.setItems(thirdItems);

        firstLoop.setNotLoop();
        secondLoop.setNotLoop();
        thirdLoop.setNotLoop();
        firstLoop.setInitPosition(firstIndex);
        secondLoop.setInitPosition(secondIndex);
        thirdLoop.setInitPosition(thirdIndex);
        // Recomputes the days from the start indexes. firstItems and secondItems must already hold
        // numeric entries at firstIndex and secondIndex, or get() or parseInt throws.
        updateDayItems();
        firstLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A -1 selection keeps the previous index. The day list is then rebuilt for the
                // first wheel's value.
                firstIndex = firstLoop.getSelectedItem() == -1 ? firstIndex : firstLoop.getSelectedItem();
                updateDayItems();
            }
        });
        secondLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                secondIndex = secondLoop.getSelectedItem() == -1 ? secondIndex : secondLoop.getSelectedItem();
                updateDayItems();
            }
        });
        thirdLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only the index is stored. It may now point past the end of a shorter day list,
                // which getThirdItem corrects.
                thirdIndex = thirdLoop.getSelectedItem() == -1 ? thirdIndex : thirdLoop.getSelectedItem();
            }
        });

        showTitle();
        if (animate) {
            showContent(animDuration);
        }

        return rootView;
    }

    public String getThirdItem() {
        // Clamps the index to the last day when the list has shrunk. For example, thirdIndex 30
        // (day "31") with a 28-entry list becomes 27 and returns "28". The clamped value is kept
        // in the field.
        if (thirdIndex > thirdItems.size() - 1) {
            thirdIndex = thirdItems.size() - 1;
        }
        return thirdItems.get(thirdIndex);
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Calls dismiss only after the hide animation ends.
     */
    public void dismissWithAnimation(final int animDuration) {
        AnimationUtil.hideAnimationBottomWithValue(contentLayout, animDuration, new AnimationUtil.AnimationEndHandler() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    private void bindViews() {
        confirmView = rootView.findViewById(R.id.tv_confirm);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        loopContainer = rootView.findViewById(R.id.rl_loop_view);
        firstLoop = rootView.findViewById(R.id.loopView);
        secondLoop = rootView.findViewById(R.id.loopView2);
        thirdLoop = rootView.findViewById(R.id.loopView3);
        contentLayout = rootView.findViewById(R.id.ll_content);
        titleView = rootView.findViewById(R.id.tv_title);
    }

    private void showTitle() {
        if (!title.equals("")) {
            titleView.setText(title);
        }
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setFirstItems(List<String> items) {
        this.firstItems = items;
    }

    public void setThirdItems(List<String> items) {
        this.thirdItems = items;
    }

    public void setSecondItems(List<String> items) {
        this.secondItems = items;
    }

    public void setFirstIndex(int index) {
        this.firstIndex = index;
    }

    private void bindClickListeners() {
        // Tapping outside the panel closes the dialog.
        loopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation(animDuration);
            }
        });

        // A null listener still makes the panel clickable, so taps inside the panel do not reach
        // the container that dismisses.
        contentLayout.setOnClickListener(null);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the close animation starts, so the getters still return
                // the final picks. Both branches dismiss.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                    dismissWithAnimation(animDuration);
                }else{
                    dismissWithAnimation(animDuration);
                }
            }

        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onConfirm();
                    dismissWithAnimation(animDuration);
                }else{
                    dismissWithAnimation(animDuration);
                }
            }

        });
    }
}
