/*
 * Shows a long-press action menu for a list entry, with add-to-home-screen, rename, delete and
 * cancel buttons. Which optional rows are visible depends on two flags passed in the arguments.
 * The caller sets the listener and the entry's index, home flag and position through setters
 * before any click. Each button click forwards to the listener with that stored context, then
 * dismisses the dialog.
 */
package com.selbetix.obn.ui.popup;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

public class LongClickDialogFragment extends DialogFragment implements View.OnClickListener{

	public static final String ARGUMENTS_TITLE = "ARGUMENTS_TITLE";
	public static final String ARGUMENTS_IS_HOMEMODE = "ARGUMENTS_IS_HOMEMODE";
	public static final String ARGUMENTS_IS_HOME_AND_OFFICE = "ARGUMENTS_IS_HOME_AND_OFFICE";

	public static final int GOAL_TYPE_FAVORITE_HOME = 0; //홈
	public static final int GOAL_TYPE_FAVORITE_OFFICE = 1; //회사

	private TextView titleText;
	private RelativeLayout addHomeLayout; //홈화면에추가
	private RelativeLayout changeNameLayout; //이름변경
	private RelativeLayout deleteLayout; //삭제
	private RelativeLayout cancelLayout; //취소

	private Button addHomeButton;
	private Button changeNameButton;
	private Button deleteButton;
	private Button cancelButton;

	/**
	 * There is no null check before use, so it must be set before any button can be clicked.
	 */
	private PopupActionListener clickListener;

	private int itemIndex;
	/**
	 * Boxed and null until setClickButtonType runs; the delete callback unboxes it, so that setter
	 * must be called first.
	 */
	private Boolean homeFlag;
	private int itemPosition;

	public static LongClickDialogFragment newInstance(String title, boolean isHomeMode, boolean isHomeAndOffice) {
		Bundle args = new Bundle();
		args.putString(ARGUMENTS_TITLE, title);
		args.putBoolean(ARGUMENTS_IS_HOMEMODE, isHomeMode);
		args.putBoolean(ARGUMENTS_IS_HOME_AND_OFFICE, isHomeAndOffice);

		LongClickDialogFragment fragment = new LongClickDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public interface PopupActionListener
	{
		/** 홈화면에추가 클릭 */
		public void onAddHomeClicked(int position);
		public void onChangeNameClicked(int position);
		/** 삭제 클릭 */
		public void onDeleteClicked(int favoriteGoalIndex, boolean isHome,int position);
		/** 취소 클릭 */
		public void onCancelClicked();

	}

	@Override
	public void onClick(View v){
		if(v.getId() == R.id.id_popup_dialog_add_home_button){
			clickListener.onAddHomeClicked(itemPosition);
		}else if(v.getId() == R.id.id_popup_dialog_change_name_button){
			clickListener.onChangeNameClicked(itemPosition);
		}else if(v.getId() == R.id.id_popup_dialog_delete_button){
			clickListener.onDeleteClicked(itemIndex, homeFlag, itemPosition);
		}else if(v.getId() == R.id.id_popup_dialog_cancel_button){
			clickListener.onCancelClicked();
		}
		// Runs after every click, including one whose id matches no branch.
		dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Bundle args = getArguments();
		String title = args.getString(ARGUMENTS_TITLE);
		boolean isHomeMode = args.getBoolean(ARGUMENTS_IS_HOMEMODE);
		boolean isHomeAndOffice = args.getBoolean(ARGUMENTS_IS_HOME_AND_OFFICE);

		View rootView = inflater.inflate(R.layout.popup_list_long_click_dialog_fragment, container, false);
		titleText = (TextView) rootView.findViewById(R.id.id_popup_dialog_fragment_title_text);
		addHomeLayout = (RelativeLayout) rootView.findViewById(R.id.id_popup_dialog_add_home_screen_layout);
		changeNameLayout = (RelativeLayout) rootView.findViewById(R.id.id_popup_dialog_change_name_layout);
		deleteLayout = (RelativeLayout) rootView.findViewById(R.id.id_popup_dialog_delete_layout);
		cancelLayout = (RelativeLayout) rootView.findViewById(R.id.id_popup_dialog_cancel_layout);

		addHomeButton = (Button) rootView.findViewById(R.id.id_popup_dialog_add_home_button);
		changeNameButton = (Button) rootView.findViewById(R.id.id_popup_dialog_change_name_button);
		deleteButton = (Button) rootView.findViewById(R.id.id_popup_dialog_delete_button);
		cancelButton = (Button) rootView.findViewById(R.id.id_popup_dialog_cancel_button);

		addHomeButton.setOnClickListener(this);
		changeNameButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		titleText.setText(title);

		// Neither flag shows both optional rows; home-and-office alone hides only rename; home
		// mode hides both rows whatever the second flag is.
		if(isHomeMode == false && isHomeAndOffice == false){
			addHomeLayout.setVisibility(View.VISIBLE);
			changeNameLayout.setVisibility(View.VISIBLE);
		}else if(isHomeMode == false && isHomeAndOffice == true){
			addHomeLayout.setVisibility(View.VISIBLE);
			changeNameLayout.setVisibility(View.GONE);
		}else{
			addHomeLayout.setVisibility(View.GONE);
			changeNameLayout.setVisibility(View.GONE);
		}

		ProductConfig.setTypeFace((ViewGroup) rootView);

		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * type is reported back as favoriteGoalIndex in onDeleteClicked; position is passed to every
	 * item callback.
	 */
	public void setClickButtonType(int type, boolean homeFlag, int position){
		itemIndex = type;
		this.homeFlag = homeFlag;
		itemPosition = position;
	}

	public void setPopupButtonClickListener(PopupActionListener listener)
	{
		clickListener = listener;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}
}
