/*
 * Builds and shows one of four picker dialogs with one, two or three columns. Each method creates
 * a new picker fragment and gives it column data, initial indices and a title. It then wires a
 * confirm handler that forwards the picker's selections to the caller's listener, and shows the
 * fragment with the Translucent_Origin style. Every picker uses the tag "fix_type", so a
 * FragmentManager lookup by that tag cannot tell the pickers apart. A null listener is allowed:
 * confirming then forwards nothing.
 */
package com.oblator.letraveler.ui.fragment.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.fragment.FragmentBirthdayPicker;
import com.oblator.letraveler.ui.fragment.FragmentDoublePicker;
import com.oblator.letraveler.ui.fragment.FragmentSinglePicker;
import com.oblator.letraveler.ui.fragment.FragmentTriplePicker;

import java.util.List;

public class FragmentPickerUtil {

    /**
     * 显示单列选择器
     *
     * @param pickerChooseListener 选择结果
     */
    public static void showSinglePicker(FragmentActivity fragmentActivityListener, List<String> data, String title, int pickerIndex, OnePickerChooseListener pickerChooseListener) {
        // All setters run before show() is called. pickerIndex is the row selected when the picker
        // opens.
        final FragmentSinglePicker fragmentSinglePicker = new FragmentSinglePicker();
        fragmentSinglePicker.setData(data);
        fragmentSinglePicker.setPickerIndex(pickerIndex);
        fragmentSinglePicker.setTitle(title);
        // The selection is read at the moment the user confirms, not when the handler is created.
        // For that reason the fragment is held in a final local that the anonymous class captures.
        fragmentSinglePicker.setConfirmHandler(new FragmentSinglePicker.Handler() {
            @Override
            public void process() {
                if (pickerChooseListener != null)
                    pickerChooseListener.onChoose(fragmentSinglePicker.getLoopViewSelected());
            }
        });
        // DialogFragment requires setStyle to be called before its dialog is created, which is why
        // it comes before show().
        fragmentSinglePicker.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        // show() commits a fragment transaction. Calling it after the activity has saved its state
        // throws IllegalStateException.
        fragmentSinglePicker.show(fragmentActivityListener.getSupportFragmentManager(), "fix_type");
    }

    /**
     * 显示双列选择器
     *
     * @param pickerChooseListener 选择结果
     */
    public static void showDoublePicker(FragmentActivity fragmentActivityListener, List<String> dataOne, List<String> dataTwo, String title, int pickerOneIndex, int pickerTwoIndex, JobPickerChooseListener pickerChooseListener) {
        // Same flow as the single picker with two columns. The listener receives column one's
        // selection and then column two's, in parameter order, whatever the parameter names say.
        final FragmentDoublePicker fragmentDoublePicker = new FragmentDoublePicker();
        fragmentDoublePicker.setDataOne(dataOne);
        fragmentDoublePicker.setDataTwo(dataTwo);
        fragmentDoublePicker.setPickerOneIndex(pickerOneIndex);
        fragmentDoublePicker.setPickerTwoIndex(pickerTwoIndex);
        fragmentDoublePicker.setTitle(title);
        fragmentDoublePicker.setConfirmHandler(new FragmentDoublePicker.Handler() {
            @Override
            public void process() {
                if (pickerChooseListener != null)
                    pickerChooseListener.onChoose(fragmentDoublePicker.getLoopViewOneSelected(), fragmentDoublePicker.getLoopViewTwoSelected());
            }
        });
        fragmentDoublePicker.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragmentDoublePicker.show(fragmentActivityListener.getSupportFragmentManager(), "fix_type");
    }

    /**
     * 显示三列选择器
     *
     * @param pickerChooseListener 选择结果
     */
    public static void showTriplePicker(FragmentActivity fragmentActivityListener, List<String> dataOne, List<String> dataTwo, List<String> dataThree, String title, int pickerOneIndex, int pickerTwoIndex, int pickerThreeIndex, TriplePickerChooseListener pickerChooseListener) {
        // Three columns, each with its own data list and initial index. The selections are
        // delivered in column order.
        final FragmentTriplePicker fragmentTriplePicker = new FragmentTriplePicker();
        fragmentTriplePicker.setDataOne(dataOne);
        fragmentTriplePicker.setDataTwo(dataTwo);
        fragmentTriplePicker.setDataThree(dataThree);
        fragmentTriplePicker.setPickerOneIndex(pickerOneIndex);
        fragmentTriplePicker.setPickerTwoIndex(pickerTwoIndex);
        fragmentTriplePicker.setPickerThreeIndex(pickerThreeIndex);
        fragmentTriplePicker.setTitle(title);
        fragmentTriplePicker.setConfirmHandler(new FragmentTriplePicker.Handler() {
            @Override
            public void process() {
                if (pickerChooseListener != null)
                    pickerChooseListener.onChoose(fragmentTriplePicker.getLoopViewOneSelected(), fragmentTriplePicker.getLoopViewTwoSelected(), fragmentTriplePicker.getLoopViewThreeSelected());
            }
        });
        fragmentTriplePicker.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragmentTriplePicker.show(fragmentActivityListener.getSupportFragmentManager(), "fix_type");
    }

    /**
     * 显示生日选择器
     *
     * @param pickerChooseListener 选择结果
     */
    public static void showBirthdayPicker(FragmentActivity fragmentActivityListener, List<String> dataOne, List<String> dataTwo, List<String> dataThree, String title, int pickerOneIndex, int pickerTwoIndex, int pickerThreeIndex, BirthdayPickerChooseListener pickerChooseListener) {
        // The local is named fragmentTriplePicker but holds a FragmentBirthdayPicker. Its third
        // selection is passed to the listener as a String, while the first two are ints.
        final FragmentBirthdayPicker fragmentTriplePicker = new FragmentBirthdayPicker();
        fragmentTriplePicker.setDataOne(dataOne);
        fragmentTriplePicker.setDataTwo(dataTwo);
        fragmentTriplePicker.setDataThree(dataThree);
        fragmentTriplePicker.setPickerOneIndex(pickerOneIndex);
        fragmentTriplePicker.setPickerTwoIndex(pickerTwoIndex);
        fragmentTriplePicker.setPickerThreeIndex(pickerThreeIndex);
        fragmentTriplePicker.setTitle(title);
        fragmentTriplePicker.setConfirmHandler(new FragmentBirthdayPicker.Handler() {
            @Override
            public void process() {
                if (pickerChooseListener != null)
                    pickerChooseListener.onChoose(fragmentTriplePicker.getLoopViewOneSelected(), fragmentTriplePicker.getLoopViewTwoSelected(), fragmentTriplePicker.getLoopViewThreeSelected());
            }
        });
        fragmentTriplePicker.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragmentTriplePicker.show(fragmentActivityListener.getSupportFragmentManager(), "fix_type");
    }

    public interface CountryPickerChooseListener {
        void onChoose(String country, String timeZone);
    }

    /**
     * Receives the first, second and third column selections, in that order.
     */
    public interface TriplePickerChooseListener {
        void onChoose(int height, int weight, int foot);
    }

    /**
     * Receives the two column selections of the double picker, first column first.
     */
    public interface JobPickerChooseListener {
        void onChoose(int height, int weight);
    }

    /**
     * Receives the selection of the single picker when the user confirms.
     */
    public interface OnePickerChooseListener {
        void onChoose(int selected);
    }

    /**
     * Receives the birthday picker's three selections. The third arrives as a String.
     */
    public interface BirthdayPickerChooseListener {
        void onChoose(int year, int month, String day);
    }
}
