/*
 * Dialog that asks for a nickname and reports the user's choice through two optional callbacks.
 * onCreateView inflates the layout, looks up the confirm, cancel and text views in init, then
 * wires the two buttons in setListener. getNickName therefore works only after the view has been
 * created. Either button dismisses the dialog first and then runs its handler, if one was set.
 */
package com.oblator.letraveler.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.letraveler.R;

public class NickNameFragment extends DialogFragment {
	private View root;
	private Handler confirmHandler;
	private Handler cancelHandler;
	private String content = "";
	private String title = "";

	private TextView tv_comfirm, tv_cancle;
	private EditText et_nickname;

	public static boolean exit = false;

	/**
	 * Callback run when a button is pressed. It takes no arguments, so a confirm handler that
	 * needs the entered text reads it through getNickName.
	 */
	public interface Handler {
		void process();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fr_nick_name_fragment, container, false);
		init();
		setListener();

		return root;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getNickName(){
		return et_nickname.getText().toString().trim();
	}

	private void init() {
		tv_comfirm = root.findViewById(R.id.tv_confirm);
		tv_cancle = root.findViewById(R.id.tv_cancel);
		et_nickname = root.findViewById(R.id.et_nickname);
	}

	public void setConfirmHandler(Handler confirmHandler) {
		this.confirmHandler = confirmHandler;
	}

	public void setCancelHandler(Handler cancleHandler) {
		this.cancelHandler = cancleHandler;
	}

	private void setListener() {
		tv_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process();
				}
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelHandler != null) {
					cancelHandler.process();
				}
			}
		});
	}
}
