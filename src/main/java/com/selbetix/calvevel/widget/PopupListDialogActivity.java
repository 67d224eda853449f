package com.selbetix.calvevel.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseDialog;

/**
 * A dialog with a title and a list, shown over the home screen (the widget's popups). Subclasses
 * give the title and how many rows show at once; more rows scroll. They hand over the list's
 * adapter and click handling once their data is there.
 */
public abstract class PopupListDialogActivity extends BaseDialog {
	private TextView titleText;
	private ListView listView;

	/**
	 * Number of rows the dialog shows at once.
	 */
	protected abstract int getButtonCount();

	protected abstract String getDialogTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int padding = dp(16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		titleText = new TextView(this);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setText(getDialogTitle());
		root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		listView = new ListView(this);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listParams.topMargin = dp(8);
		root.addView(listView, listParams);

		setContentView(root, new ViewGroup.LayoutParams(dp(320), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Shows the adapter's itemCount rows, at most getButtonCount() of them at once.
	 */
	protected void setupListAdapter(ListAdapter adapter, int itemCount, boolean showDivider) {
		if (listView == null) {
			return;
		}
		listView.setAdapter(adapter);
		if (!showDivider) {
			listView.setDivider(null);
			listView.setDividerHeight(0);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int visibleRows = getButtonCount();
		if (itemCount > visibleRows && visibleRows > 0 && adapter.getCount() > 0) {
			View row = adapter.getView(0, null, listView);
			row.measure(View.MeasureSpec.makeMeasureSpec(dp(320), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			params.height = row.getMeasuredHeight() * visibleRows + listView.getDividerHeight() * (visibleRows - 1);
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		listView.setLayoutParams(params);
	}

	/**
	 * choiceMode is one of ListView's CHOICE_MODE_* values; with a choice mode, checkedPosition is
	 * checked first.
	 */
	protected void setupListClick(int choiceMode, int checkedPosition, AdapterView.OnItemClickListener listener) {
		if (listView == null) {
			return;
		}
		listView.setChoiceMode(choiceMode);
		if (choiceMode != ListView.CHOICE_MODE_NONE && checkedPosition >= 0 && checkedPosition < listView.getCount()) {
			listView.setItemChecked(checkedPosition, true);
		}
		listView.setOnItemClickListener(listener);
	}
}
