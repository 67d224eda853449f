/*
 * Shows a dialog with a title and a single-choice list of text labels in a vertical RecyclerView.
 * The caller builds it with newInstance, passes the labels and the selected index through
 * setItemList, sets a click listener and shows it. Each row click goes through the adapter to
 * onItemClick. That method reports the position to the listener and dismisses the dialog; without
 * a listener it only logs, and the dialog stays open. The item list lives in mListItems, which the
 * inner adapter reads each time a row is bound.
 */
package com.selbetix.obn.ui.popup;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DebugLog;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PopupRadioListDialogFragment extends DialogFragment {
   /**
    * Key for the title inside the fragment arguments.
    */
   public static final String ARGUMENTS_TITLE = "ARGUMENTS_TITLE";
   private TextView titleTextView;
   private RecyclerView recyclerView;
   /**
    * Holds the caller's list as given; mListItems is built from it.
    */
   private ArrayList itemLabels;
   protected ArrayList<RadioListItem> mListItems;
   protected RecyclerView.Adapter mRecyclerViewAdapter;
   private PopupRadioListDialogFragment.OnItemClickListener itemClickListener;
   private Handler handler = new Handler();

   /**
    * Only the title goes into the arguments. The items and the listener are plain fields that the
    * caller must set on this instance.
    */
   public static PopupRadioListDialogFragment newInstance(String title) {
      Bundle bundle = new Bundle();
      bundle.putString(ARGUMENTS_TITLE, title);
      PopupRadioListDialogFragment fragment = new PopupRadioListDialogFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   /**
    * Rebinds every row after a configuration change, so each row is redrawn with current
    * resources.
    */
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      if (this.mRecyclerViewAdapter != null) {
         this.mRecyclerViewAdapter.notifyDataSetChanged();
      }

   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Android only accepts requestFeature before the window's content is added.
      this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      // A transparent window background, so only the inflated layout's own background is drawn.
      this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Expects the arguments that newInstance sets.
      Bundle args = this.getArguments();
      String title = args.getString(ARGUMENTS_TITLE);
      View v = inflater.inflate(R.layout.popup_radio_list_dialog_fragment, container, false);
      this.titleTextView = (TextView)v.findViewById(R.id.id_popup_radio_list_dialog_fragment_title_text);
      this.recyclerView = (RecyclerView)v.findViewById(R.id.id_popup_radio_list_dialog_fragment);
      // A null or empty title keeps the layout's default title text.
      if (!TextUtils.isEmpty(title)) {
         this.titleTextView.setText(title);
      }

      // The adapter does not copy items. It reads mListItems at count and bind time, so the items
      // can be set before or after this point.
      this.mRecyclerViewAdapter = new PopupRadioListDialogFragment.RadioListAdapter();
      this.recyclerView.setItemAnimator(new DefaultItemAnimator());
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      this.recyclerView.setLayoutManager(layoutManager);
      this.recyclerView.setAdapter(this.mRecyclerViewAdapter);
      ProductConfig.setTypeFace((ViewGroup)v);
      return v;
   }

   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
   }

   /**
    * The listener is called before the dismiss. The state-loss dismiss lets a click close the
    * dialog even after the host has saved its state.
    */
   public void onItemClick(View v, int position) {
      if (this.itemClickListener != null) {
         this.itemClickListener.onItemClick(position);
         this.dismissAllowingStateLoss();
      } else {
         DebugLog.w("PopupRadioListDialogFragment", "onItemClickListener is null");
      }

   }

   /**
    * Every item is enabled, and only the one whose index equals selectIndex is selected. For
    * example, labels A, B, C with selectIndex 1 mark only B. An index of -1 or past the end marks
    * none. The adapter is not notified here.
    */
   public void setItemList(ArrayList<String> itemList, int selectIndex) {
      this.itemLabels = itemList;
      this.mListItems = new ArrayList<>();

      for(int index = 0; index < this.itemLabels.size(); ++index) {
         boolean isSelect = selectIndex == index;
         PopupRadioListDialogFragment.RadioListItem item = new PopupRadioListDialogFragment.RadioListItem((String)this.itemLabels.get(index), true, isSelect);
         this.mListItems.add(item);
      }

   }

   public void setOnItemClickListener(PopupRadioListDialogFragment.OnItemClickListener listener) {
      this.itemClickListener = listener;
   }

   public void setDismissListener(PopupRadioListDialogFragment.DismissListener listener) {
   }

   /**
    * Adds the fragment through a state-loss commit instead of the default show, so showing after
    * the host saved its state does not throw.
    */
   public void show(FragmentManager manager, String tag) {
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
   }

   /**
    * Delegates unchanged and returns the back-stack id from the superclass.
    */
   public int show(FragmentTransaction transaction, String tag) {
      return super.show(transaction, tag);
   }

   public interface DismissListener {
   }

   public interface OnItemClickListener {
      void onItemClick(int position);
   }

   public class RadioListAdapter extends RecyclerView.Adapter {
      public int getItemCount() {
         // With no items set, the list shows zero rows.
         return PopupRadioListDialogFragment.this.mListItems != null ? PopupRadioListDialogFragment.this.mListItems.size() : 0;
      }

      public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
         RadioItemViewHolder vh = (RadioItemViewHolder)h;
         // The click reads the holder's position at click time, not the position bound here. This
         // keeps it right after rows move.
         vh.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               PopupRadioListDialogFragment.this.onItemClick(v, vh.getAdapterPosition());
            }
         });
         // The range check protects the row from a position outside the current list.
         if (PopupRadioListDialogFragment.this.mListItems != null && position >= 0 && position < PopupRadioListDialogFragment.this.mListItems.size()) {
            PopupRadioListDialogFragment.RadioListItem item = PopupRadioListDialogFragment.this.mListItems.get(position);
            vh.titleView.setText(item.title);
            // The item's flags are applied as the icon's enabled and selected view states.
            vh.iconView.setEnabled(item.enabled);
            vh.iconView.setSelected(item.selected);
         }

      }

      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Each new row gets the product typeface when it is inflated, not on every bind.
         View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_silgle_icon, parent, false);
         ProductConfig.setTypeFace((ViewGroup)v);
         return PopupRadioListDialogFragment.this.new RadioItemViewHolder(v);
      }
   }

   /**
    * Caches the row's views so binding does no lookups.
    */
   class RadioItemViewHolder extends RecyclerView.ViewHolder {
      ImageView iconView;
      TextView titleView;
      View rootView;

      RadioItemViewHolder(View v) {
         super(v);
         this.iconView = (ImageView)v.findViewById(R.id.id_list_item_single_icon_radio_img);
         this.titleView = (TextView)v.findViewById(R.id.id_list_item_single_icon_text);
         this.rootView = v;
      }
   }

   /**
    * Row data: label text plus enabled and selected flags, set once in the constructor.
    */
   public static class RadioListItem implements Serializable {
      String title;
      boolean enabled;
      boolean selected;

      public RadioListItem(String title, boolean enabled, boolean isSelect) {
         this.title = title;
         this.enabled = enabled;
         this.selected = isSelect;
      }
   }
}
