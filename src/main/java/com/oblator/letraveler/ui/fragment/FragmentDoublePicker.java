/*
 * Shows a dialog with two non-looping wheels whose lists and starting indexes are set by the
 * caller before showing. Each wheel's listener copies its selection into an index field, which the
 * getters return. Confirm and cancel dismiss at once, with no slide animation, and then run an
 * optional Handler. A tap on the outer layout only dismisses.
 */
package com.oblator.letraveler.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.letraveler.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

public class FragmentDoublePicker extends DialogFragment {
    public static boolean exit = false;
    private View root;

    private TextView tv_confirm, tv_cancel, tv_title;
    private RelativeLayout rl_loop_view;
    private LoopView loopView, loopView2;

    private List<String> dataOne, dataTwo;
    private String content = "";
    /**
     * Both wheels start on the fourth entry unless setPickerOneIndex or setPickerTwoIndex is
     * called before the view is created.
     */
    private int loopViewOneIndex = 3;
    private int loopViewTwoIndex = 3;

    private String title = "";
    private Handler confirmHandler, cancelHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.user_double_picker, container, false);
        init();
        setListener();
        loopView = root.findViewById(R.id.loopView);
        // dataOne and dataTwo must be supplied through the setters before the dialog is shown.
        loopView.setItems(dataOne);
        loopView2.setItems(dataTwo);
        loopView.setNotLoop();
        loopView2.setNotLoop();
        loopView.setInitPosition(loopViewOneIndex);
        loopView2.setInitPosition(loopViewTwoIndex);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The value is stored exactly as getSelectedItem returns it, without the -1 check
                // the three-wheel picker applies.
                loopViewOneIndex = loopView.getSelectedItem();
            }
        });

        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loopViewTwoIndex = loopView2.getSelectedItem();
            }
        });
        initValue();
        return root;
    }

    public void setPickerOneIndex(int index) {
        loopViewOneIndex = index;
    }

    public void setPickerTwoIndex(int index) {
        loopViewTwoIndex = index;
    }

    private void initValue() {
        // An empty title leaves the layout's own title text in place.
        if (!title.equals("")) {
            tv_title.setText(title);
        }
    }

    public int getLoopViewOneSelected() {
        return loopViewOneIndex;
    }

    public int getLoopViewTwoSelected() {
        return loopViewTwoIndex;
    }

    public void setDataOne(List<String> dataOne) {
        this.dataOne = dataOne;
    }

    public void setDataTwo(List<String> dataTwo) {
        this.dataTwo = dataTwo;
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
        tv_title = root.findViewById(R.id.tv_title);
    }

    public void setConfirmHandler(Handler handler) {
        this.confirmHandler = handler;
    }

    public void setCancelHandler(Handler handler) {
        this.cancelHandler = handler;
    }


    public interface Handler {
        void process();
    }


    private void setListener() {
        // A tap on this outer layout dismisses without running either handler.
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is requested before the handler runs; the index fields are not cleared,
                // so the handler can still read them through the getters.
                dismiss();
                if (confirmHandler != null) {
                    confirmHandler.process();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelHandler!=null) {
                    cancelHandler.process();
                }

            }
        });
    }
}
