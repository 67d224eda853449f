/*
 * Arrival popup built on PopupDialogFragment2 that shows the trip's start and goal names, driven
 * distance and elapsed time, and closes itself after 15 seconds. newInstance packs the values into
 * the arguments bundle. onCreateView reads them into the layout's PopupArrivedDialogControl and
 * wires the OK, parking lot and road view buttons, and each button notifies before it dismisses.
 * An optional Rect in the arguments turns off background dimming and, in onStart, sets the
 * window's position and size to that rect.
 */
package com.selbetix.obn.ui.popup;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

public class PopupArrivedDialogFragment extends PopupDialogFragment2 {
	
	private TextView titleView;
	private TextView destNameView;
	private Button okButton2;
	private Button parkingLotButton;
	private Button roadviewButton;
	private PopupArrivedDialogControl arrivedControl;
	private PopupArrivedDialogListener listener;

	/**
	 * Bundle keys shared by newInstance, onCreateView and onStart.
	 */
	public static final String ARGUMENTS_ELASPED_TIME = "ARGUMENTS_ELASPED_TIME";
	public static final String ARGUMENTS_DRIVEN_METER = "ARGUMENTS_DRIVEN_METER";
	public static final String ARGUMENTS_RECT = "ARGUMENTS_RECT";
	public static final String ARGUMENTS_START_NAME = "ARGUMENTS_START_NAME";
	public static final String ARGUMENTS_GOAL_NAME = "ARGUMENTS_GOAL_NAME";

	public static PopupArrivedDialogFragment newInstance(String startName, String goalName, int elaspedTime, int drivenMeter, Rect dialogRect,
			PopupArrivedDialogListener listener) {

		// make bundle for arguments
		Bundle args = new Bundle();
		args.putInt(ARGUMENTS_ELASPED_TIME, elaspedTime);
		args.putInt(ARGUMENTS_DRIVEN_METER, drivenMeter);
		args.putParcelable(ARGUMENTS_RECT, dialogRect);
		args.putString(ARGUMENTS_START_NAME, startName);
		args.putString(ARGUMENTS_GOAL_NAME, goalName);

		PopupArrivedDialogFragment fragment = new PopupArrivedDialogFragment();
		fragment.setArguments(args);
        // The listener is kept in a field rather than in the bundle.
        fragment.setPopupArrivedDialogFragmentListener( listener);

		// dismiss automatically after timeout
		fragment.setAutoDismissTimeSecond(15);
		
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// no title
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Bundle arguments = getArguments();
		
		// The layout id goes through resolveThemeResId, so the inflated layout can vary; most view
		// lookups below are therefore null-checked.
		View rootView = inflater.inflate(resolveThemeResId(ResourceIds.popup_arrived_dialog_fragment_layout), container, false);

		this.okButton2 = (Button) rootView.findViewById(R.id.id_popup_arrived_dialog_fragment_bottom_buttton_ok);
		// Falls back to the generic close button when the layout has no arrival-specific OK
		// button.
		if(this.okButton2 == null) {
			this.okButton2 = (Button) rootView.findViewById(R.id.id_popup_dialog_fragment_close_button);
		}
		this.destNameView = (TextView) rootView.findViewById(R.id.id_popup_arrived_dialog_fragment_dest_name);
		this.titleView = (TextView) rootView.findViewById(R.id.id_popup_dialog_fragment_title_text);

		this.arrivedControl = (PopupArrivedDialogControl) rootView.findViewById(R.id.id_popup_arrived_dialog_control);

		if (arguments != null) {
		// get arguments
			int drivenMeter = arguments.getInt(ARGUMENTS_DRIVEN_METER);
			int elaspedTime = arguments.getInt(ARGUMENTS_ELASPED_TIME);
			Rect dialogRect = arguments.getParcelable(ARGUMENTS_RECT);
			// A supplied rect means the popup is placed over a given area, so the dimming behind
			// it is removed here and the placement is applied in onStart.
			if (dialogRect != null) {
				this.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			String startName = arguments.getString(ARGUMENTS_START_NAME);
			String goalName = arguments.getString(ARGUMENTS_GOAL_NAME);

			this.arrivedControl.setArrivingInfo(startName, goalName, drivenMeter, elaspedTime);
			
			if(this.destNameView != null) {
				this.destNameView.setText(goalName);
			}
		}
		
		if(this.titleView != null) {
			this.titleView.setText(R.string.str_arriving_popup_title);
		}
		
		if(this.okButton2 != null) {
			this.okButton2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOKListener != null) {
						mOKListener.onOk();
					}
					dismissAllowingStateLoss();
				}
			});
		}
		
		this.parkingLotButton = (Button)rootView.findViewById(R.id.id_popup_arrived_dialog_fragment_parkinglot_button);
		this.roadviewButton = (Button)rootView.findViewById(R.id.id_popup_arrived_dialog_fragment_roadview_button);
		if(parkingLotButton != null) {
			parkingLotButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onParkingLotButtonClicked();
                    }
					dismissAllowingStateLoss();
                }
            });
		}

		if(roadviewButton != null) {
			roadviewButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRoadviewButtonClicked();
					}
					dismissAllowingStateLoss();
				}
			});
		}

		// Hooks the base class's OK and cancel callbacks so that the arrival listener hears them,
		// then closes the dialog.
		setOkListener(new OkListener() {
			@Override
			public void
			onOk() {
				if (listener != null) {
					listener.onOk();
				}
				dismissAllowingStateLoss();
			}
		});

		setCancelListener(new CancelListener() {
			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
				dismissAllowingStateLoss();
			}
		});

		ProductConfig.setTypeFace((ViewGroup)rootView);
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		// Window size and position are applied here rather than in onCreateView, and again each
		// time the dialog starts.
		super.onStart();
		
        // safety check
        if (getDialog() == null) {
            return;
        }
        
		Bundle arguments = getArguments();
		if (arguments != null) {
			Rect dialogRect = (Rect)arguments.getParcelable(ARGUMENTS_RECT);
			if (dialogRect != null) {
				// move and resize
				WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
				// With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the
				// rect's left and top become the window's origin. Example: a rect from (40,100) to
				// (680,500) gives a 640 by 400 window at x 40, y 100.
				params.gravity = Gravity.TOP | Gravity.LEFT;
				params.x = dialogRect.left;
				params.y = dialogRect.top;
				getDialog().getWindow().setLayout(dialogRect.width(), dialogRect.height());
			}
		}
	}
	
	/**
	 * Callbacks for the two extra buttons and for the base dialog's OK and cancel; in each case
	 * the dialog dismisses itself after the call.
	 */
	public interface PopupArrivedDialogListener {
		void onRoadviewButtonClicked();
		void onParkingLotButtonClicked();
        public void onOk();
        public void onCancel();
	}

    public void setPopupArrivedDialogFragmentListener(PopupArrivedDialogListener listener) {
        this.listener = listener;
    }
}
