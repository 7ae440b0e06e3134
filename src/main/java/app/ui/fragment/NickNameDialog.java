/*
 * Dialog that asks for a nickname. onCreateView inflates the layout, finds the two buttons and the
 * text field, then wires their clicks. Either button dismisses the dialog first and then runs its
 * listener if one is set. A confirm listener can still read getNickName, because the field
 * reference is kept after the dismiss.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.letraveler.R;

public class NickNameDialog extends DialogFragment {
    public View rootView;

    public TextView confirmButton;
    public TextView cancelButton;
    public EditText nickNameInput;

    public ActionListener confirmListener;
    /**
     * Assigned directly through the public field; setConfirmListener covers only the confirm side.
     */
    public ActionListener cancelListener;

    public interface ActionListener {
        void onAction();
    }

    public String getNickName() {
        // Trims leading and trailing whitespace, so input made only of spaces yields an empty
        // string. This needs onCreateView to have run, because the field is null before then.
        return nickNameInput.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_nick_name_fragment, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    public final void initViews() {
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        nickNameInput = rootView.findViewById(R.id.et_nickname);
    }

    public void setConfirmListener(ActionListener listener) {
        this.confirmListener = listener;
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onAction();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onAction();
                }
            }
        });
    }
}
