/*
 * A bottom dialog with one non-looping wheel for picking a string from a list. The caller must set
 * the items, title, start index and confirm listener before the dialog is shown, because
 * onCreateView reads them only once while it builds the view. The wheel listener keeps
 * selectedIndex current, and the caller reads it through getSelectedIndex. The confirm and cancel
 * buttons and the area around the wheel all run the hide animation before dismissing.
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

import com.oblator.letraveler.R;
import com.oblator.letraveler.utils.AnimationUtil;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

public class SinglePickerDialog extends DialogFragment {
    private View rootView;
    private TextView confirmView;
    private TextView cancelView;
    private RelativeLayout loopContainer;
    private LoopView loopView;
    private List<String> items;
    /**
     * Start position of the wheel unless setSelectedIndex is called first. After the view is built
     * it follows the wheel.
     */
    private int selectedIndex = 3;
    private LinearLayout contentLayout;

    private SingleConfirmListener confirmListener;
    private SingleConfirmListener cancelListener;

    private TextView titleView;

    /**
     * An empty title keeps the title defined in the layout.
     */
    private String title = "";
    private boolean animate = true;
    private int animDuration = 200;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * Runs the bottom show animation on the content panel for the given duration. onCreateView
     * calls it when animate is set.
     */
    public void showContent(int duration) {
        AnimationUtil.showAnimationBottom(contentLayout, duration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_single_picker, container, false);
        bindViews();
        bindClickListeners();
        loopView = rootView.findViewById(R.id.loopView);
        loopView.setItems(items);
        loopView.setInitPosition(selectedIndex);
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A selected item of -1 keeps the previous index.
                selectedIndex = loopView.getSelectedItem() == -1 ? selectedIndex : loopView.getSelectedItem();
            }
        });

        showTitle();


        if (animate) {
            showContent(animDuration);
        }

        return rootView;
    }

    public interface SingleConfirmListener {
        void onConfirm();
    }

    /**
     * dismiss runs only after the hide animation ends, so the panel animates out first.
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
        loopView = rootView.findViewById(R.id.loopView);
        contentLayout = rootView.findViewById(R.id.ll_content);
        titleView = rootView.findViewById(R.id.tv_title);
    }

    private void showTitle() {
        if (!title.equals("")) {
            titleView.setText(title);
        }
    }

    public void setConfirmListener(SingleConfirmListener singleConfirmListener) {
        this.confirmListener = singleConfirmListener;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    private void bindClickListeners() {
        // A tap on the area around the wheel closes the dialog the same way cancel does.
        loopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation(animDuration);
            }
        });

        // Setting a listener, even a null one, makes the panel clickable. Taps inside the panel
        // are then consumed and do not fall through to the container that dismisses.
        contentLayout.setOnClickListener(null);
        // The listener runs before the close animation starts, so getSelectedIndex still returns
        // the final pick.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {

                    confirmListener.onConfirm();
                }
                dismissWithAnimation(animDuration);
            }

        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onConfirm();
                }
                dismissWithAnimation(animDuration);
            }

        });
    }
}
