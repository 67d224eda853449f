/*
 * Base class for popup dialogs that share one frame: a title bar with an optional close button, a
 * content area, and a bottom bar with OK and cancel buttons. Subclasses supply only the content.
 * onCreateView inflates the frame, looks up its views and asks the subclass to fill the content
 * area. onActivityCreated then calls initViews and applies the stored title, button flags, texts
 * and listeners. The setters only write fields that onActivityCreated reads, so they must be
 * called before it runs. While attached, the dialog listens to NaviEventHub and dismisses itself
 * when onStartIds fires.
 */
package com.selbetix.obn.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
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

import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public abstract class PopupDialogFragment extends DialogFragment implements NaviEventHub.ActivityActionListener {
   /**
    * With the defaults only the OK button is shown. The listener setters below switch the matching
    * flag on.
    */
   protected boolean mShowCloseButton = false;
   protected boolean mShowOkButton = true;
   protected boolean mShowCancelButton = false;
   protected PopupDialogFragment.OnButtonClickListener mCloseButtonClickListener;
   protected PopupDialogFragment.OnButtonClickListener mOkClickListener;
   protected PopupDialogFragment.OnButtonClickListener mCancelClickListener;
   /**
    * Called from onDismiss. Null means nothing is notified.
    */
   protected PopupDialogFragment.OnDialogDismissListener mDialogDismissListener;
   /**
    * A null title or button text keeps whatever text the layout defines.
    */
   protected String mTitle;
   protected String mOkButtonTitle;
   protected String mCancelButtonTitle;
   /**
    * These view references are assigned in onCreateView and stay null until then.
    */
   protected LayoutInflater mLayoutInflater;
   protected RelativeLayout mRootLayout;
   protected RelativeLayout mTopLayout;
   protected Button mCloseButton;
   protected RelativeLayout mContentLayout;
   protected RelativeLayout mBottomLayout;
   protected Button mCancelButton;
   protected Button mOKButton;
   protected TextView mTitleTextView;

   /**
    * A null button is skipped. A null listener still installs a click handler that does nothing.
    * The listener receives this dialog, not the clicked view.
    */
   private void bindClickListener(final View button, final PopupDialogFragment.OnButtonClickListener listener) {
      if (button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               if (listener != null) {
                  listener.onClick(PopupDialogFragment.this);
               }

            }
         });
      }
   }

   /**
    * When both buttons are hidden, the bottom bar is removed and the content area
    * takes the theme's bottom background plus 2 dp of bottom padding. If the attribute is missing,
    * getResourceId returns 0 and the background is cleared.
    */
   private void hideEmptyBottomLayout() {
      if (this.mOKButton.getVisibility() == View.GONE && this.mCancelButton.getVisibility() == View.GONE) {
         this.mBottomLayout.setVisibility(View.GONE);
         TypedArray typedArray = this.getContext().obtainStyledAttributes(new int[]{ResourceIds.popup_dialog_fragment_bottom_background});
         int background = typedArray.getResourceId(0, 0);
         this.mContentLayout.setBackgroundResource(background);
         typedArray.recycle();
         this.mContentLayout.setPadding(0, 0, 0, ObnUiHelper.getPixelFromDIP(this.getContext(), 2));
      }

   }

   /**
    * Called from onCreateView with the emptied content layout as container. The returned view is
    * ignored, so the subclass must attach its views to container itself.
    */
   protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

   /**
    * Runs at the start of onActivityCreated, after onCreateView has set every frame view.
    */
   protected abstract void initViews();

   /**
    * initViews runs first. Any visibility a subclass sets on the shared title or buttons there is
    * overwritten below.
    */
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.initViews();
      this.mTopLayout.setVisibility(View.VISIBLE);
      this.mTitleTextView.setVisibility(View.VISIBLE);
      if (this.mTitle != null) {
         this.mTitleTextView.setText(this.mTitle);
      }

      if (this.mShowCloseButton) {
         this.mCloseButton.setVisibility(View.VISIBLE);
      } else {
         this.mCloseButton.setVisibility(View.GONE);
      }

      // Bound even when the close button is hidden. With no listener, a click does nothing.
      this.bindClickListener(this.mCloseButton, this.mCloseButtonClickListener);
      // Everything is made visible first and then narrowed by the flags, so each run starts from
      // the same state whatever hideEmptyBottomLayout did before.
      this.mBottomLayout.setVisibility(View.VISIBLE);
      this.mOKButton.setVisibility(View.VISIBLE);
      this.mCancelButton.setVisibility(View.VISIBLE);
      int visibility = this.mShowOkButton ? View.VISIBLE : View.GONE;
      this.mOKButton.setVisibility(visibility);
      if (this.mOkButtonTitle != null) {
         this.mOKButton.setText(this.mOkButtonTitle);
      }

      // With no OK listener, OK falls back to simply dismissing the dialog.
      if (this.mOkClickListener != null) {
         this.bindClickListener(this.mOKButton, this.mOkClickListener);
      } else {
         this.bindClickListener(this.mOKButton, new PopupDialogFragment.OnButtonClickListener() {
            public void onClick(PopupDialogFragment sender) {
               PopupDialogFragment.this.dismiss();
            }
         });
      }

      visibility = this.mShowCancelButton ? View.VISIBLE : View.GONE;
      this.mCancelButton.setVisibility(visibility);
      if (this.mCancelButtonTitle != null) {
         this.mCancelButton.setText(this.mCancelButtonTitle);
      }

      // Cancel has no fallback. Without a listener it stays clickable but does nothing.
      this.bindClickListener(this.mCancelButton, this.mCancelClickListener);
      // Must run after both button visibilities are final, because it checks whether both are
      // GONE.
      this.hideEmptyBottomLayout();
   }

   /**
    * Registration with the hub happens here. The androidx onAttach(Context) super call reaches
    * this method when the host is an activity.
    */
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      NaviEventHub.getInstance().addActivityActionListener(this);
   }

   public void onAttach(Context context) {
      super.onAttach(context);
      // Lets the back key cancel the dialog, which also ends in onDismiss.
      this.setCancelable(true);
   }

   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.mLayoutInflater = inflater;
      // A title-less window, requested before the content view is added.
      this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      if (this.getDialog().getWindow() != null) {
         this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }

      View v = this.mLayoutInflater.inflate(R.layout.dialog_fragment, container, false);
      this.mRootLayout = (RelativeLayout)v.findViewById(R.id.id_dialog_base_fragment_root_layout);
      this.mTopLayout = (RelativeLayout)v.findViewById(R.id.id_dialog_fragment_top_layout);
      this.mContentLayout = (RelativeLayout)v.findViewById(R.id.id_dialog_fragment_content_layout);
      this.mBottomLayout = (RelativeLayout)v.findViewById(R.id.id_dialog_fragment_bottom_layout);
      this.mTitleTextView = (TextView)v.findViewById(R.id.id_dialog_fragment_title_text);
      this.mCloseButton = (Button)v.findViewById(R.id.id_dialog_fragment_close_button);
      this.mCancelButton = (Button)v.findViewById(R.id.id_dialog_fragment_cancel_button);
      this.mOKButton = (Button)v.findViewById(R.id.id_dialog_fragment_ok_button);
      // Clears any views the layout already places in the content area, so only the subclass
      // content remains.
      this.mContentLayout.removeAllViews();
      this.createContentView(this.mLayoutInflater, this.mContentLayout);
      // Runs after createContentView, so the product typeface also reaches the subclass views.
      ProductConfig.setTypeFace((ViewGroup)v);
      return v;
   }

   public void onDetach() {
      super.onDetach();
      // Pairs with the registration in onAttach(Activity), so the hub holds no reference after
      // detach.
      NaviEventHub.getInstance().removeActivityActionListener(this);
   }

   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // Runs after the framework dismiss, for both button-driven and cancel-driven closing.
      if (this.mDialogDismissListener != null) {
         this.mDialogDismissListener.onDialogDismiss();
      }

   }

   /**
    * Most hub callbacks are left empty here; of these, only onStartIds acts.
    */
   public void onAlert() {
   }

   public void onRequestMoveBack() {
   }

   public void onScreenOff() {
   }

   /**
    * The state-loss variant still dismisses after the host has saved its state. Any exception is
    * swallowed, and the dialog then simply stays open.
    */
   public void onStartIds() {
      try {
         this.dismissAllowingStateLoss();
      } catch (Exception e) {
      }

   }

   public void onStopIds() {
   }

   public void onTouch() {
   }

   public void onWakeupIDS() {
   }

   public void setCancelButtonTitle(String title) {
      this.mCancelButtonTitle = title;
   }

   /**
    * Setting a listener also shows the button. A later setShowCancelButton(false) can still hide
    * it, because the last call before onActivityCreated wins.
    */
   public void setCancelClickListener(PopupDialogFragment.OnButtonClickListener listener) {
      this.mCancelClickListener = listener;
      this.mShowCancelButton = true;
   }

   public void setCloseButtonClickListener(PopupDialogFragment.OnButtonClickListener listener) {
      this.mCloseButtonClickListener = listener;
      this.mShowCloseButton = true;
   }

   public void setDialogDismissListener(PopupDialogFragment.OnDialogDismissListener listener) {
      this.mDialogDismissListener = listener;
   }

   public void setOkButtonTitle(String title) {
      this.mOkButtonTitle = title;
   }

   public void setOkClickListener(PopupDialogFragment.OnButtonClickListener listener) {
      this.mOkClickListener = listener;
      this.mShowOkButton = true;
   }

   public void setShowCancelButton(boolean showCancelButton) {
      this.mShowCancelButton = showCancelButton;
   }

   public void setShowCloseButton(boolean showCloseButton) {
      this.mShowCloseButton = showCloseButton;
   }

   /**
    * This flag can hide OK even after setOkClickListener, if it is called afterwards.
    */
   public void setShowOkButton(boolean showOkButton) {
      this.mShowOkButton = showOkButton;
   }

   public void setTitle(String title) {
      this.mTitle = title;
   }

   public interface OnButtonClickListener {
      void onClick(PopupDialogFragment dialog);
   }

   public interface OnDialogDismissListener {
      void onDialogDismiss();
   }
}
