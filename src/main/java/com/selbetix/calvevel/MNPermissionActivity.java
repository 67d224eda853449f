/*
 * A base screen that explains a set of permissions and asks the user for them, with a subclass
 * supplying the permission type, the list rows, the permission infos and the reactions to cancel,
 * grant and deny. onCreate reads the infos and rows, builds the texts and the list in setupViews,
 * wires the cancel button and then starts the request in checkPermissions. The request's callbacks
 * relabel and rebind the OK button and record a per-type "first check" preference flag. onResume
 * refreshes the list and finishes with RESULT_OK once hasAllPermissions reports true.
 */
package com.selbetix.calvevel;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.error.Logger;
import app.calvevel.ProductConfig;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.PermissionInfo;
import com.selbetix.obn.ui.base.list.RecyclerView;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;

public abstract class MNPermissionActivity extends BaseFragmentActivity {

    /**
     * Values for getPermissionType; TYPE_PERMISSION_IDS picks the non-location texts and a visible
     * cancel button, and any other value, including TYPE_PERMISSION_INTRO, takes the intro branch.
     */
    public static final int TYPE_PERMISSION_INTRO = 0;
    public static final int TYPE_PERMISSION_IDS = 1;

    protected TextView mMainTopDescTextView;
    protected TextView mMainTopDescTextView1;
    protected Button mCancelButton;
    protected Button mOkButton;
    /**
     * Filled from getPermissionItems in onCreate before setupViews, because the adapter copies the
     * list when it is built; later changes to this list do not reach the screen.
     */
    protected ArrayList<PermissionItem> mPermissionItems;
    /**
     * When this is null, checkPermissions returns at once and no request is made.
     */
    protected PermissionInfo[] mPermissionInfo;
    /**
     * Set in setupViews from the permission type; the flag stored under this key is read with a
     * default of true and set to false after any grant or deny.
     */
    protected String mFirstPermissionRequestPreferenceKey;

    private RecyclerView mRecyclerView;
    private PermissionItemAdapter mItemAdapter;

    public MNPermissionActivity() {
        super(0);
    }

    protected abstract int getPermissionType();
    protected abstract ArrayList getPermissionItems();
    protected abstract PermissionInfo[] getPermissionInfos();
    protected abstract void onCancel2();
    protected abstract void onPermissionGranted();
    protected abstract void onPermissionDenied();

    @Override
    public boolean onNeedToCheckPermissionValidation() {
        return false;
    }

    /**
     * One row of the permission list; the array constructor fills permissions and the
     * single-string constructor fills permission, leaving the other field null.
     */
    public class PermissionItem
    {
        public String[] permissions;
        public String title;
        public String description;
        public boolean isRequired;
        public int iconImgResId;


        public PermissionItem(String[] permissionAndroid6, String title, String description, int iconImgResId, boolean isRequired) {
            this.permissions = permissionAndroid6;
            this.title = title;
            this.description = description;
            this.isRequired = isRequired;
            this.iconImgResId = iconImgResId;
        }

        public PermissionItem(String permissionAndroid6, String title, String description, int iconImgResId, boolean isRequired) {
            this.permission = permissionAndroid6;
            this.title = title;
            this.description = description;
            this.isRequired = isRequired;
            this.iconImgResId = iconImgResId;
        }

        public String permission;

    }

    /**
     * Needs setContentView to have run and mPermissionItems to be set; the view fields assigned
     * here are later used by checkPermissions and onCreate.
     */
    private void setupViews()
    {
        ImageView mainImageView = (ImageView)findViewById(R.id.mn_permission_main_img_view );
        mOkButton = (Button)findViewById(R.id.mn_permission_okButton);
        mCancelButton = (Button)findViewById(R.id.mn_permission_cancelButton);
        mMainTopDescTextView = (TextView) findViewById(R.id.mn_permission_main_desc_txt_view);
        mMainTopDescTextView1 = (TextView) findViewById(R.id.mn_permission_main_desc1_txt_view);

        if ( getPermissionType()  ==TYPE_PERMISSION_IDS)
        {
            String mainDesc = getString(R.string.w_permission_main_desc_nonloc);
            String mainDesc1 = getString(R.string.w_permission_main_desc1_nonloc);
            // Landscape orientation swaps in separate string resources for both description lines.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mainDesc = getString(R.string.w_permission_main_desc_nonloc_landscape);
                mainDesc1 = getString(R.string.w_permission_main_desc1_nonloc_landscape);
            }
            mMainTopDescTextView.setText(mainDesc);
            // Only the highlight substring inside mainDesc1 gets the colour; the rest of the text
            // keeps the view's own style.
            mMainTopDescTextView1.setText(ObnUiHelper.highlightText(mainDesc1,getString(R.string.w_permission_main_highlight_nonloc),"#3d537a"));
            mFirstPermissionRequestPreferenceKey = "PERMISSION_FIRST_CHECK_IDS";
            mCancelButton.setVisibility(View.VISIBLE);
            mOkButton.setText(R.string.w_action_check);
            mCancelButton.setText(R.string.w_action_cancel);
        }
        else
        {
            String mainDesc = getString(R.string.w_permission_main_desc);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mainDesc = getString(R.string.w_permission_main_desc_landscape);
            }

            mMainTopDescTextView.setText(mainDesc);

            String mainDesc1 = getString(R.string.w_permission_main_desc1);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mainDesc1 = getString(R.string.w_permission_main_desc1_landscape);
            }

            mMainTopDescTextView1.setText(ObnUiHelper.highlightText(mainDesc1,getString(R.string.w_permission_main_highlight),"#3d537a"));

            mFirstPermissionRequestPreferenceKey = "PERMISSION_FIRST_CHECK_INTRO";

            // No stored value yet means true, so a first visit shows only an OK button; after any
            // grant or deny the flag is false and Check plus Later are shown.
            boolean isFirstRequiestPermission = PreferenceHelper.getBooleanValue(this,mFirstPermissionRequestPreferenceKey,true);
            if (isFirstRequiestPermission)
            {
                mCancelButton.setVisibility(View.GONE);
                mOkButton.setText(R.string.w_action_ok);

            }
            else
            {
                mOkButton.setText(R.string.w_action_check);
                mCancelButton.setText(R.string.permission_later);
            }
        }




        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lm);

        // The adapter copies mPermissionItems here, so the rows reflect the list as it was at this
        // point.
        mItemAdapter = new PermissionItemAdapter(mPermissionItems);
        mRecyclerView.setAdapter(mItemAdapter);
    }

    /**
     * Hands the infos to requestPermissionsWithRationale with an empty rationale text, the error
     * string and the first-time flag; the three callbacks decide what this screen does next.
     */
    private void checkPermissions()
	{
		if ( mPermissionInfo == null )
			return;


        // Read once per call and captured by showDialog below, so a grant or deny that clears the
        // flag only affects the next checkPermissions call.
        boolean isFirstRequiestPermission = PreferenceHelper.getBooleanValue(this,mFirstPermissionRequestPreferenceKey,true);
		requestPermissionsWithRationale(mPermissionInfo, "", getString(R.string.w_permission_required_error), isFirstRequiestPermission,new PermissionCallback() {
			@Override
			public void onGrantPermission() {
                // Clearing the flag makes later setups and dialogs use the Check and Later labels
                // instead of the first-time OK label.
                PreferenceHelper.setValue(MNPermissionActivity.this,mFirstPermissionRequestPreferenceKey,false);
                onPermissionGranted();
			}

			@Override
			public void onDenyPermission() {
                PreferenceHelper.setValue(MNPermissionActivity.this,mFirstPermissionRequestPreferenceKey,false);
                // A denial starts the request again before the subclass hears about it, so the
                // screen keeps its prompt in place.
                checkPermissions();
                onPermissionDenied();
			}

			// Does not open a popup: the OK button itself becomes the prompt, relabelled by type
			// and doNotAskAgain, and the ConfirmCallback runs only when the user taps it.
			@Override
			public void showDialog(String message, boolean doNotAskAgain, final ConfirmCallback cb) {


			    if ( getPermissionType()  ==TYPE_PERMISSION_IDS)
                {
                    if (doNotAskAgain)
                    {
                        mOkButton.setText(R.string.w_permission_go_to_setting);
                    }
                    else
                    {
                        mOkButton.setText(getString(R.string.w_action_check));
                    }
                }
                else
                {
                    if (doNotAskAgain)
                    {
                        mOkButton.setText(getString(R.string.w_permission_go_to_setting));
                        mCancelButton.setVisibility(View.VISIBLE);
                    }
                    else if (isFirstRequiestPermission)
                    {
                        mCancelButton.setVisibility(View.GONE);
                        mOkButton.setText(R.string.w_action_ok);

                    }
                    else
                    {
                        mOkButton.setText(getString(R.string.w_action_check));
                        mCancelButton.setVisibility(View.VISIBLE);
                    }

                }
                
				// Setting a new listener replaces the previous one, so only the latest showDialog
				// call's cb and doNotAskAgain are acted on.
				mOkButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				
						// When the system will no longer prompt, the button opens this app's
						// details settings; if that launch throws, the general application
						// settings list is opened instead.
						if (doNotAskAgain)
						{
							Logger.crashlytics("showRequestPermissionDialog '설정으로 이동' 버튼 클릭 doNotAskAgain");
							try {
								Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:" + getPackageName()));
								startActivity(intent);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
								startActivity(intent);
							}

						}
						else {
							cb.onOk();
						}
					}
				});
			}
		});
	}

    public class PermissionItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
    {
        TextView titleTextView;
        TextView descriptionTextView;
        ImageView iconImageView;

        public PermissionItemViewHolder(View v)
        {
            super(v);

            titleTextView = (TextView)v.findViewById(R.id.permission_item_title_txt_view);
            descriptionTextView = (TextView)v.findViewById(R.id.permission_item_desc_txt_view);
            iconImageView = (ImageView)v.findViewById(R.id.permission_item_img_view);
        }
    }

    public class FooterViewHolder  extends androidx.recyclerview.widget.RecyclerView.ViewHolder
    {
        TextView messageTextView;
        public FooterViewHolder(View v)
        {
            super(v);
            messageTextView = (TextView)v.findViewById(R.id.permission_footer_msg_txt_view);
        }
    }

    // Shows one row per permission item followed by a single footer row
    public class PermissionItemAdapter  extends androidx.recyclerview.widget.RecyclerView.Adapter
    {
        /**
         * View type ids for rows and the footer; getItemViewType returns 0 for any position past
         * the footer or when items is null.
         */
        int itemViewType = 1;
        int footerViewType = 2;

        ArrayList items = null;

        /**
         * A null list leaves items null, which makes the count 0, so not even the footer is shown.
         */
        public PermissionItemAdapter(ArrayList<PermissionItem> permissionItems ){
            if (permissionItems != null)
            {
                items = new ArrayList(permissionItems);
            }

        }

        @Override
        public int getItemCount() {
            if (items != null)
            {
                // One extra slot for the footer: with 3 items the count is 4, positions 0 to 2 are
                // rows and position 3 is the footer.
                return items.size()+1;
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (items != null)
            {
                if(position < items.size())
                {
                    return itemViewType;
                }
                else if (position == items.size())
                {
                    return footerViewType;
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
            if (items == null)
                return;

            // The view type picks which holder cast is valid; it matches the type
            // onCreateViewHolder used for the same position.
            int viewType = getItemViewType(position);

            if (viewType==itemViewType)
            {
                PermissionItemViewHolder itemHolder = (PermissionItemViewHolder) holder;

                PermissionItem item = (PermissionItem) items.get(position);
                // Required rows get the title plus a space and the required label in red; optional
                // rows get the title plus a space and the choice label in blue, and only that
                // suffix is coloured.
                if(item.isRequired)
                {
                    String highlightText = " "+getString(R.string.w_permission_required_text);
                    String orignText = item.title+highlightText;

                    itemHolder.titleTextView.setText(ObnUiHelper.highlightText(orignText,highlightText,"#ed1c24"));
                }
                else
                {
                    String highlightText = " "+getString(R.string.w_choice_text);
                    String orignText = item.title+highlightText;

                    itemHolder.titleTextView.setText(ObnUiHelper.highlightText(orignText,highlightText,"#2b8bf7"));
                }




                itemHolder.descriptionTextView.setText(item.description);
                itemHolder.iconImageView.setImageResource(item.iconImgResId);
            }
            else if (viewType==footerViewType)
            {


                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                // The footer's colour, centring and 10dip size are set in code on every bind
                // rather than taken from the layout.
                footerHolder.messageTextView.setTextColor(Color.parseColor("#6d7c8d"));
                footerHolder.messageTextView.setText(getString(R.string.w_permission_foot_text));
                footerHolder.messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                footerHolder.messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
            }


        }

        @Override
        public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType==itemViewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout._mn_permission_item, parent, false);

                // Each inflated row and footer gets the product typeface, since they are created
                // after the window-wide call in onCreate.
                ProductConfig.setTypeFace((ViewGroup)view);

                return new PermissionItemViewHolder(view);
            }  else if (viewType==footerViewType) {


                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.permission_footer, parent, false);

                ProductConfig.setTypeFace((ViewGroup)view);

                return new FooterViewHolder(view);
            }

            return null;
        }
    }

    /**
     * Order matters: the infos and rows are read before setupViews builds the adapter, and
     * checkPermissions runs last because its showDialog callback writes to mOkButton and
     * mCancelButton.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn_permission_activity);

		mPermissionInfo = getPermissionInfos();

        mPermissionItems = getPermissionItems();

        setupViews();


        // The cancel button is wired once here; showDialog only changes its visibility.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel2();

            }
        });

		checkPermissions();
        // Applies the typeface to the whole window after all views and texts are in place.
        ProductConfig.setTypeFace((ViewGroup) getWindow().getDecorView());

	}

    /**
     * Runs again on return from the settings screen; the list is redrawn and, if every permission
     * is now held, the screen closes with RESULT_OK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mItemAdapter != null)
            mItemAdapter.notifyDataSetChanged();
        if ( hasAllPermissions(mPermissionInfo) )
        {
            setResult(RESULT_OK);
            finish();
        }
    }
}
