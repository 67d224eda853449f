/*
 * Binds a list of SettingItem rows to a RecyclerView settings screen, picking one of eleven row
 * layouts from each item's itemType and wiring each row's controls back to the caller. Row events
 * leave the adapter three ways: the SwitchHandler receives positions from switch and checkbox
 * rows, the ItemClickListener receives taps on navigable rows, and an item's own clickHandler
 * receives fixed message codes. The profile row and the two slider rows read and write the
 * CalvevelUser shared instance directly. The profile row edits a temporary nickname capped at 30
 * UTF-8 bytes, and each slider snaps its progress to one of five sections and stores that section
 * as driving experience or driving style. getItemCount is zero until setItemList supplies a list.
 */
package com.selbetix.calvevel.setting;

import app.login.CalvevelUser;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.error.Logger;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The adapter is itself the OnSeekBarChangeListener for every slider row, so one listener instance
 * serves both driving sliders and tells them apart by the tag set at bind.
 */
public class SettingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SeekBar.OnSeekBarChangeListener {
    /**
     * Holds SettingItem objects and is null until setItemList, which getItemCount treats as an
     * empty list. The list is kept by reference, so changes made to it reach the screen only after
     * a notify call.
     */
    private ArrayList items;
    private Context context;
    /**
     * Read only by the five- or six-option layout: the value 1 keeps a missing sixth button's
     * space, and any other value removes it. The one-argument constructor leaves it at 0.
     */
    private int lastSlotReserved;
    /**
     * The seek bar is split into maxSection sections of sectionWidth progress units each. The two
     * convert methods map between progress and section with these values.
     */
    private final int maxSection = 5;
    private final int sectionWidth = 20;
    /**
     * Receives taps from the multi-type, three-text, clickable and icon rows, and long taps only
     * from the multi-type and clickable rows.
     */
    private ItemClickListener clickListener;
    /**
     * Gets the adapter position of a switch toggle or checkbox tap. The adapter never changes
     * item.switchOn itself, so the stored state changes only if the handler changes it.
     */
    private SwitchHandler switchHandler;

    /**
     * Callback for row taps and long taps, keyed by adapter position.
     */
    public interface ItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }

    /**
     * Shared by switch and checkbox rows. It carries only the position and no new checked state.
     */
    public interface SwitchHandler {
        void handleMessage(int position);
    }

    /**
     * With lastReserved set to 1, a six-option group that has only five labels keeps the empty
     * slot's width.
     */
    public SettingListAdapter(Context context, int lastReserved) {
        this.context = context;
        lastSlotReserved = lastReserved;
    }

    public SettingListAdapter(Context context) {
        this.context = context;
    }


    public void setSwitchHandler(SwitchHandler handler) {
        this.switchHandler = handler;
    }

    /**
     * Replaces the backing list by reference and does not notify, so a notify call must follow for
     * the rows to change.
     */
    public void setItemList(ArrayList<SettingItem> items) {
        this.items = items;
    }

    /**
     * Returns a fresh default SettingItem instead of throwing when the list is null or the
     * position is out of range, so binding still has an item to work with. That default item's
     * itemType then picks the bind branch.
     */
    public Object getItem(int position) {
        try {
            return items.get(position);
        } catch (Exception e) {
            return new SettingItem();
        }
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (items != null) ? ((SettingItem) items.get(position)).itemType : 0;
    }

    /**
     * Inflates one layout per known view type without attaching it, because RecyclerView attaches
     * rows itself, and passes the root through ProductConfig.setTypeFace before wrapping it. Any
     * type not listed here falls to the multi-type layout, including the simple, description,
     * image, spacing, footer and seekbar types. Their sub-rows are switched on during binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SettingItem.ITEM_SWITCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_switch, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new SwitchViewHolder(view);
        } else if (viewType == SettingItem.ITEM_SUBTITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_title, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new TitleViewHolder(view);
        } else if (viewType == SettingItem.ITEM_CHECK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_checkbox, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new CheckBoxViewHolder(view);
        } else if (viewType == SettingItem.ITEM_BUTTON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_option_group, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new OptionGroupViewHolder(view);
        } else if (viewType == SettingItem.ITEM_LAST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_action_button, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new ActionButtonViewHolder(view);
        } else if (viewType == SettingItem.ITEM_TEXTS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_two_button, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new TwoButtonViewHolder(view);
        } else if (viewType == SettingItem.ITEM_NEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_icon_row, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new IconRowViewHolder(view);
        } else if (viewType == SettingItem.ITEM_RIGHT_DESCRIPTION_NEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_clickable_row, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new ClickableRowViewHolder(view);
        } else if (viewType == SettingItem.ITEM_PROFILE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_nickname, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new NicknameViewHolder(view);
        } else if (viewType == SettingItem.ITEM_BOTTOM_RIGHT_DESCRIPTION_NEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_three_text, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new ThreeTextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_setting_multi_type, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new MultiTypeViewHolder(view);
        }
    }

    /**
     * Fills a holder for the item's type. Holders are reused across positions, so each branch sets
     * every visibility, selection and listener it relies on instead of trusting what the layout
     * starts with. Listeners capture the bind-time position, so rows must be rebound after the
     * list changes order or size for those positions to stay correct.
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SettingItem item = (SettingItem) this.getItem(position);
        int type = item.itemType;
        if (type == SettingItem.ITEM_SWITCH) {
            SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
            int resId = this.getBackgroundResId(item.posType);
            switchViewHolder.container.setBackgroundResource(resId);
            // Padding is set after the background because a new background drawable can replace
            // the view's padding. Most rows use 12 dp on the left and right.
            switchViewHolder.container.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
            switchViewHolder.titleText.setText(item.title);
            // An empty or null description is collapsed with GONE so no blank line takes space
            // under the title.
            if (item.description != null && item.description.length() > 0) {
                switchViewHolder.descriptionText.setText(item.description);
                switchViewHolder.descriptionText.setVisibility(View.VISIBLE);
            } else {
                switchViewHolder.descriptionText.setVisibility(View.GONE);
            }
            // The old listener is detached before setChecked, so restoring a recycled row's state
            // does not report a toggle to the SwitchHandler.
            switchViewHolder.toggle.setOnCheckedChangeListener(null);
            switchViewHolder.toggle.setChecked(item.switchOn);
            // The handler receives only the position. Reading or flipping the item's state is left
            // to it.
            switchViewHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (switchHandler != null) {
                        switchHandler.handleMessage(position);
                    }
                }
            });
            // A disabled item still shows its checked state but cannot be toggled.
            if (item.disable) {
                switchViewHolder.toggle.setEnabled(false);
            } else {
                switchViewHolder.toggle.setEnabled(true);
            }
            switchViewHolder.toggle.setTag(switchViewHolder);
        } else if (type == SettingItem.ITEM_SUBTITLE) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.container.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
            titleViewHolder.titleText.setText(item.title);
        } else if (type == SettingItem.ITEM_CHECK) {
            CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) holder;
            int resId = this.getBackgroundResId(item.posType);
            checkBoxViewHolder.container.setBackgroundResource(resId);
            // The whole row and the checkbox itself send the same position, so a tap anywhere on
            // the row is one toggle request.
            checkBoxViewHolder.container.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    if (switchHandler != null) {
                        switchHandler.handleMessage(position);
                    }
                }
            });
            checkBoxViewHolder.titleText.setText(item.title);
            // setChecked does not fire the click listeners, so restoring the state here sends
            // nothing to the handler.
            checkBoxViewHolder.checkBox.setChecked(item.switchOn);
            checkBoxViewHolder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    if (switchHandler != null) {
                        switchHandler.handleMessage(position);
                    }
                }
            });
            checkBoxViewHolder.checkBox.setTag(checkBoxViewHolder);
        } else if (type == SettingItem.ITEM_BUTTON) {
            final OptionGroupViewHolder optionGroupViewHolder = (OptionGroupViewHolder) holder;
            // Every row is hidden and every selection is cleared first, because a recycled holder
            // may still show an earlier item's rows or highlight.
            optionGroupViewHolder.row1Layout.setVisibility(View.GONE);
            optionGroupViewHolder.row2Layout.setVisibility(View.GONE);
            optionGroupViewHolder.row3Layout.setVisibility(View.GONE);
            optionGroupViewHolder.row4Layout.setVisibility(View.GONE);
            optionGroupViewHolder.option0Button.setSelected(false);
            optionGroupViewHolder.option1Button.setSelected(false);
            optionGroupViewHolder.option2Button.setSelected(false);
            optionGroupViewHolder.option3Button.setSelected(false);
            optionGroupViewHolder.option4Button.setSelected(false);
            optionGroupViewHolder.option5Button.setSelected(false);
            optionGroupViewHolder.option6Button.setSelected(false);
            optionGroupViewHolder.option7Button.setSelected(false);
            optionGroupViewHolder.option8Button.setSelected(false);
            optionGroupViewHolder.option9Button.setSelected(false);
            // This also writes item.select back into the item, and the selection code below reads
            // that value.
            updateSectionLabel(optionGroupViewHolder, item, item.select);
            // Each listener captures this bind's item and position. A tap stores the index and
            // asks RecyclerView to rebind the row, which redraws the highlight.
            optionGroupViewHolder.option0Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 0, position);
                }
            });
            optionGroupViewHolder.option1Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 1, position);
                }
            });
            optionGroupViewHolder.option2Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 2, position);
                }
            });
            optionGroupViewHolder.option3Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 3, position);
                }
            });
            // Buttons 4 to 9 belong to the five- or six-option layout and map to indices 0 to 5.
            // These match the indices of item.sub, so item.select means the same label in every
            // layout.
            optionGroupViewHolder.option4Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 0, position);
                }
            });
            optionGroupViewHolder.option5Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 1, position);
                }
            });
            optionGroupViewHolder.option6Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 2, position);
                }
            });
            optionGroupViewHolder.option7Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 3, position);
                }
            });
            optionGroupViewHolder.option8Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 4, position);
                }
            });
            optionGroupViewHolder.option9Button.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    refreshSelection(optionGroupViewHolder, item, 5, position);
                }
            });
            // layerType 0 shows two options, 1 shows four options across two rows, and any other
            // value shows five or six options in rows three and four. item.sub needs at least 2, 4
            // or 5 entries for these cases, or the array access throws.
            int layerType = item.buttonLayerType;
            if (layerType == 0) {
                optionGroupViewHolder.row1Layout.setVisibility(View.VISIBLE);
                optionGroupViewHolder.option0Button.setText(item.sub[0]);
                optionGroupViewHolder.option1Button.setText(item.sub[1]);
                // Any select value other than 0 highlights the second button.
                if (item.select == 0) {
                    optionGroupViewHolder.option0Button.setSelected(true);
                } else {
                    optionGroupViewHolder.option1Button.setSelected(true);
                }
            } else if (layerType == 1) {
                optionGroupViewHolder.row1Layout.setVisibility(View.VISIBLE);
                optionGroupViewHolder.row2Layout.setVisibility(View.VISIBLE);
                optionGroupViewHolder.option0Button.setText(item.sub[0]);
                optionGroupViewHolder.option1Button.setText(item.sub[1]);
                optionGroupViewHolder.option2Button.setText(item.sub[2]);
                optionGroupViewHolder.option3Button.setText(item.sub[3]);
                // A select value outside 0 to 3 leaves no button highlighted.
                int i = item.select;
                if (i == 0) {
                    optionGroupViewHolder.option0Button.setSelected(true);
                } else if (i == 1) {
                    optionGroupViewHolder.option1Button.setSelected(true);
                } else if (i == 2) {
                    optionGroupViewHolder.option2Button.setSelected(true);
                } else if (i == 3) {
                    optionGroupViewHolder.option3Button.setSelected(true);
                }
            } else {
                optionGroupViewHolder.row3Layout.setVisibility(View.VISIBLE);
                optionGroupViewHolder.row4Layout.setVisibility(View.VISIBLE);
                optionGroupViewHolder.option4Button.setText(item.sub[0]);
                optionGroupViewHolder.option5Button.setText(item.sub[1]);
                optionGroupViewHolder.option6Button.setText(item.sub[2]);
                optionGroupViewHolder.option7Button.setText(item.sub[3]);
                optionGroupViewHolder.option8Button.setText(item.sub[4]);
                if (item.sub.length < 6) {
                    // Keep the empty slot's space only when the adapter was created for it
                    if (lastSlotReserved == 1) {
                        optionGroupViewHolder.option9Button.setVisibility(View.INVISIBLE);
                    } else {
                        optionGroupViewHolder.option9Button.setVisibility(View.GONE);
                    }
                } else {
                    // The sixth button is set VISIBLE again here because the same holder may have
                    // hidden it for an earlier item with five labels.
                    optionGroupViewHolder.option9Button.setVisibility(View.VISIBLE);
                    optionGroupViewHolder.option9Button.setText(item.sub[5]);
                }
                // Indices 0 to 5 map to buttons 4 to 9. For example, select 2 highlights
                // option6Button, which shows sub[2].
                int i = item.select;
                if (i == 0) {
                    optionGroupViewHolder.option4Button.setSelected(true);
                } else if (i == 1) {
                    optionGroupViewHolder.option5Button.setSelected(true);
                } else if (i == 2) {
                    optionGroupViewHolder.option6Button.setSelected(true);
                } else if (i == 3) {
                    optionGroupViewHolder.option7Button.setSelected(true);
                } else if (i == 4) {
                    optionGroupViewHolder.option8Button.setSelected(true);
                } else if (i == 5) {
                    optionGroupViewHolder.option9Button.setSelected(true);
                }
            }
            optionGroupViewHolder.titleText.setText(item.title);
        } else if (type == SettingItem.ITEM_LAST) {
            ActionButtonViewHolder actionButtonViewHolder = (ActionButtonViewHolder) holder;
            // The item's Handler receives code 0 for the title text and code 1 for the action
            // button, so one Handler can tell them apart by msg.what.
            final Handler handler = item.clickHandler;
            // The title text is shown only when the item's loginOk flag is set.
            if (item.loginOk) {
                actionButtonViewHolder.titleText.setVisibility(View.VISIBLE);
            } else {
                actionButtonViewHolder.titleText.setVisibility(View.GONE);
            }
            actionButtonViewHolder.titleText.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            // The action button is always drawn in its selected state.
            actionButtonViewHolder.actionButton.setSelected(true);
            actionButtonViewHolder.actionButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        } else if (type == SettingItem.ITEM_TEXTS) {
            TwoButtonViewHolder twoButtonViewHolder = (TwoButtonViewHolder)holder;
            // Codes 10 and 11 tell the item's Handler whether the left or the right text was
            // tapped.
            final Handler handler = item.clickHandler;
            twoButtonViewHolder.leftText.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    if (handler != null) {
                        handler.sendEmptyMessage(10);
                    }
                }
            });
            twoButtonViewHolder.rightText.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    if (handler != null) {
                        handler.sendEmptyMessage(11);
                    }
                }
            });
        } else if (type == SettingItem.ITEM_NEXT) {
            IconRowViewHolder iconRowViewHolder = (IconRowViewHolder)holder;
            // The row is re-enabled on every bind. Its tap reaches the ItemClickListener through
            // the holder's own listener.
            iconRowViewHolder.itemView.setEnabled(true);
            iconRowViewHolder.titleText.setText(item.title);
        } else if (type == SettingItem.ITEM_RIGHT_DESCRIPTION_NEXT) {
            ClickableRowViewHolder clickableRowViewHolder = (ClickableRowViewHolder) holder;
            clickableRowViewHolder.itemView.setEnabled(true);
            clickableRowViewHolder.titleText.setText(item.title);
            clickableRowViewHolder.subtitleText.setText(item.description);
        } else if (type == SettingItem.ITEM_BOTTOM_RIGHT_DESCRIPTION_NEXT) {
            ThreeTextViewHolder threeTextViewHolder = (ThreeTextViewHolder)holder;
            threeTextViewHolder.itemView.setEnabled(true);
            threeTextViewHolder.titleText.setText(item.title);
            threeTextViewHolder.descriptionText.setText(item.description);
            threeTextViewHolder.rightText.setText(item.rightDescription);
        } else if (type == SettingItem.ITEM_PROFILE) {
            final NicknameViewHolder nicknameViewHolder = (NicknameViewHolder) holder;
            String titleFormat = null;
            Resources resources = context.getResources();
            // The nickname is preferred, then the name. A value that is empty or only whitespace
            // counts as missing, and when both are missing the guest string is used without a
            // format argument.
            if (!TextUtils.isEmpty(CalvevelUser.sharedInstance().getNickName()) && !CalvevelUser.sharedInstance().getNickName().trim().equals("")) {
                titleFormat = String.format(resources.getString(R.string.setting_profile_title_format), CalvevelUser.sharedInstance().getNickName());
            } else if (!TextUtils.isEmpty(CalvevelUser.sharedInstance().getName()) && !CalvevelUser.sharedInstance().getName().trim().equals("")) {
                titleFormat = String.format(resources.getString(R.string.setting_profile_title_format), CalvevelUser.sharedInstance().getName());
            } else {
                titleFormat = String.format(resources.getString(R.string.setting_profile_title_guest));
            }
            nicknameViewHolder.labelText.setText(titleFormat);
            // The edit box shows the temporary nickname that the watcher below keeps up to date,
            // so text typed earlier reappears when the row is rebound.
            String nickName = CalvevelUser.sharedInstance().getTempNickName();
            String id = CalvevelUser.sharedInstance().getEmail();
            String photoUrl = CalvevelUser.sharedInstance().getProfilePictureURL();
            nicknameViewHolder.snsLayout.setVisibility(View.VISIBLE);
            // SNS types 1, 2 and 3 each set their own icon drawable, and any other value hides the
            // whole SNS layout.
            if (CalvevelUser.sharedInstance().getSnsType() == 1) {
                nicknameViewHolder.snsIcon.setBackgroundResource(R.drawable.ic_sns_facebook);
            } else if (CalvevelUser.sharedInstance().getSnsType() == 2) {
                nicknameViewHolder.snsIcon.setBackgroundResource(R.drawable.ic_sns_naver);
            } else if (CalvevelUser.sharedInstance().getSnsType() == 3) {
                nicknameViewHolder.snsIcon.setBackgroundResource(R.drawable.ic_sns_google);
            } else {
                nicknameViewHolder.snsLayout.setVisibility(View.GONE);
            }
            if (nickName != null) {
                nicknameViewHolder.nicknameEdit.setText(nickName);
            } else {
                nicknameViewHolder.nicknameEdit.setText("");
            }
            // A null or empty email shows a placeholder string instead.
            if (id != null && id.length() > 0) {
                nicknameViewHolder.emailText.setText(id);
            } else {
                nicknameViewHolder.emailText.setText(context.getString(R.string.setting_no_email));
            }
            // The picture is requested only while the image view's height is zero, which is the
            // case before it has been laid out. A holder that is already measured keeps the image
            // it has. Load failures show the default profile drawable, and any exception from the
            // request is printed instead of stopping the bind.
            if (nicknameViewHolder.avatarView.getHeight() == 0) {
                try {
                    Picasso.get().load(photoUrl)
                            .placeholder(R.drawable.setting_profile_default)
                            .error(R.drawable.setting_profile_default)
                            .into(nicknameViewHolder.avatarView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The clear button empties the field, and the watcher then hides the button and stores
            // the empty text.
            nicknameViewHolder.clearButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    clearNickname(nicknameViewHolder);
                }
            });
            // The previous bind's watcher is removed before a new one is added. Without this, each
            // rebind would stack another watcher on the same EditText and every edit would run
            // them all.
            if (nicknameViewHolder.nicknameWatcher != null) {
                nicknameViewHolder.nicknameEdit.removeTextChangedListener(nicknameViewHolder.nicknameWatcher);
            }
            // A new watcher is built for each bind so it captures this holder.
            nicknameViewHolder.nicknameWatcher = new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence buffer, int start, int count, int len) {
                }

                // The clear button is visible only while the field holds text.
                public void onTextChanged(CharSequence buffer, int start, int before, int count) {
                    if (buffer.length() > 0) {
                        nicknameViewHolder.clearButton.setVisibility(View.VISIBLE);
                    } else if (buffer.length() == 0) {
                        nicknameViewHolder.clearButton.setVisibility(View.GONE);
                    }
                    try {
                        // Drop trailing characters until the UTF-8 form fits in 30 bytes
                        String str = buffer.toString();
                        // The byte check is what ends the loop, dropping one character per pass.
                        // For example, 11 Korean syllables take 3 bytes each in UTF-8, so 33 bytes
                        // lose one syllable to reach 30. An ASCII text of 31 letters loses one
                        // letter.
                        for (char[] sString = str != null ?  str.toCharArray() : null; sString != null; sString = str != null ? str.toCharArray() : null) {
                            byte[] b = str.getBytes("UTF-8");
                            if (b == null || b.length <= 30) {
                                break;
                            }
                            int size = str.length();
                            str = str.substring(0, size - 1);
                        }
                        // The trimmed text is stored as the temporary nickname on every change.
                        CalvevelUser.sharedInstance().setTempNickName(str);
                        // The text is written back only when trimming changed it. That setText
                        // runs this watcher again, which finds the text within 30 bytes and
                        // changes nothing more. Setting the selection to the text's length keeps
                        // the cursor at its end.
                        if (!buffer.toString().equals(str)) {
                            nicknameViewHolder.nicknameEdit.setText(str);
                            nicknameViewHolder.nicknameEdit.setSelection(str.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CalvevelUser.sharedInstance().setTempNickName(buffer.toString());
                    }
                }
            };
            nicknameViewHolder.nicknameEdit.addTextChangedListener(nicknameViewHolder.nicknameWatcher);
            // Focus is cleared on every bind of the profile row.
            nicknameViewHolder.nicknameEdit.clearFocus();
            // Setting the text after the new watcher is attached runs that watcher once, so the
            // clear button's visibility and the 30-byte limit apply to the restored value.
            if (CalvevelUser.sharedInstance().getTempNickName() != null) {
                nicknameViewHolder.nicknameEdit.setText(CalvevelUser.sharedInstance().getTempNickName());
                nicknameViewHolder.nicknameEdit.setSelection(nicknameViewHolder.nicknameEdit.length());
            }
        } else {
            MultiTypeViewHolder multiTypeViewHolder = (MultiTypeViewHolder)holder;
            // Only this layout uses item.clickable, enabling or disabling the whole row with it.
            multiTypeViewHolder.itemView.setEnabled(item.clickable);
            // Every sub-row is hidden first, and each case below shows only the one it fills.
            multiTypeViewHolder.row0Layout.setVisibility(View.GONE);
            multiTypeViewHolder.row2Layout.setVisibility(View.GONE);
            multiTypeViewHolder.row3Layout.setVisibility(View.GONE);
            multiTypeViewHolder.row1Layout.setVisibility(View.GONE);
            multiTypeViewHolder.row4Layout.setVisibility(View.GONE);
            multiTypeViewHolder.sliderLayout.setVisibility(View.GONE);
            if (item.itemType != SettingItem.ITEM_RIGHT_DESCRIPTION_NEXT) {
                int resId = 0;
                // Each case returns after filling its own sub-row, with two exceptions.
                // ITEM_SIMPLE breaks out to fill the plain title row below, and ITEM_SEEKBAR falls
                // through to default and returns.
                switch(item.itemType) {
                    case SettingItem.ITEM_SIMPLE:
                        break;
                    case SettingItem.ITEM_RIGHT_DESCRIPTION:
                        multiTypeViewHolder.row1Layout.setVisibility(View.VISIBLE);
                        resId = this.getBackgroundResId(item.posType);
                        multiTypeViewHolder.row1Layout.setBackgroundResource(resId);
                        multiTypeViewHolder.row1Layout.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
                        multiTypeViewHolder.secondTitle.setText(item.title);
                        multiTypeViewHolder.secondDescription.setText(item.description);
                        return;
                    case SettingItem.ITEM_BOTTOM_DESCRIPTION:
                        multiTypeViewHolder.row2Layout.setVisibility(View.VISIBLE);
                        resId = this.getBackgroundResId(item.posType);
                        multiTypeViewHolder.row2Layout.setBackgroundResource(resId);
                        // This two-line row also gets 5 dp of top and bottom padding.
                        multiTypeViewHolder.row2Layout.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), ObnUiHelper.getPixelFromDIP(context, 5), ObnUiHelper.getPixelFromDIP(context, 12), ObnUiHelper.getPixelFromDIP(context, 5));
                        multiTypeViewHolder.firstTitle.setText(item.title);
                        multiTypeViewHolder.firstDescription.setText(item.description);
                        return;
                    case SettingItem.ITEM_RIGHT_IMAGE:
                        multiTypeViewHolder.row3Layout.setVisibility(View.VISIBLE);
                        resId = this.getBackgroundResId(item.posType);
                        multiTypeViewHolder.row3Layout.setBackgroundResource(resId);
                        multiTypeViewHolder.row3Layout.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
                        multiTypeViewHolder.thirdTitle.setText(item.title);
                        // item.buttonResId is a drawable resource shown as the row's right-hand
                        // icon.
                        multiTypeViewHolder.thirdIcon.setImageResource(item.buttonResId);
                        return;
                    case SettingItem.ITEM_SPACING:
                        multiTypeViewHolder.row4Layout.setVisibility(View.VISIBLE);
                        multiTypeViewHolder.row4Layout.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
                        // The spacer's height is written into its existing RelativeLayout params.
                        // item.spacingHeight is in dp, so 16 becomes 16 dp converted to pixels.
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)multiTypeViewHolder.row4Layout.getLayoutParams();
                        param.height = ObnUiHelper.getPixelFromDIP(context, item.spacingHeight);
                        return;
                    case SettingItem.ITEM_FOOTER:
                        // The footer has a transparent background and an optional description that
                        // stays GONE unless the description is non-empty. Tapping its icon sends
                        // code 0 to the item's Handler.
                        multiTypeViewHolder.row5Layout.setVisibility(View.VISIBLE);
                        multiTypeViewHolder.row5Layout.setBackgroundResource(android.R.color.transparent);
                        multiTypeViewHolder.row5Layout.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
                        multiTypeViewHolder.fifthText.setVisibility(View.GONE);
                        if (item.description != null && item.description.length() > 0) {
                            multiTypeViewHolder.fifthText.setText(item.description);
                            multiTypeViewHolder.fifthText.setVisibility(View.VISIBLE);
                        }
                        multiTypeViewHolder.fifthIcon.setImageResource(item.buttonResId);
                        final Handler clickHandler = item.clickHandler;
                        multiTypeViewHolder.fifthIcon.setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View view) {
                                Logger.debug("Login", "서비스 탈퇴 버튼 이미지 클릭");
                                if (clickHandler != null) {
                                    clickHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                        return;
                    case SettingItem.ITEM_SEEKBAR:
                        multiTypeViewHolder.sliderLayout.setVisibility(View.VISIBLE);
                        resId = this.getBackgroundResId(item.posType);
                        multiTypeViewHolder.sliderLayout.setBackgroundResource(resId);
                        multiTypeViewHolder.sliderLayout.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
                        // The tag holds the row title, which onProgressChanged uses to pick the
                        // user value it stores.
                        multiTypeViewHolder.slider.setOnSeekBarChangeListener(this);
                        multiTypeViewHolder.slider.setTag(item.title);
                        multiTypeViewHolder.sliderTitle.setText(item.title);
                        // A title equal to the driving experience string selects the experience
                        // labels and the stored experience value. Every other seekbar title is
                        // treated as driving style.
                        if (item.title.equals(context.getString(R.string.driving_experience_title))) {
                            multiTypeViewHolder.sliderLabelLeft.setText(context.getString(R.string.driving_experience_low));
                            multiTypeViewHolder.sliderLabelMiddle.setText(context.getString(R.string.driving_experience_mid));
                            multiTypeViewHolder.sliderLabelRight.setText(context.getString(R.string.driving_experience_high));
                            // The stored section becomes a progress value, so section 2 becomes
                            // 30. setProgress can call onProgressChanged, which then writes the
                            // same section back.
                            this.setSeekBarProgress(multiTypeViewHolder.slider, this.convertSectionValueToSeekbarProgress(CalvevelUser.sharedInstance().getDrivingExp()));
                        } else {
                            multiTypeViewHolder.sliderLabelLeft.setText(context.getString(R.string.driving_style_safe));
                            multiTypeViewHolder.sliderLabelMiddle.setText(context.getString(R.string.driving_style_normal));
                            multiTypeViewHolder.sliderLabelRight.setText(context.getString(R.string.driving_style_fast));
                            this.setSeekBarProgress(multiTypeViewHolder.slider, this.convertSectionValueToSeekbarProgress(CalvevelUser.sharedInstance().getDrivingStyle()));
                        }
                    default:
                        return;
                }

                // Reached only from ITEM_SIMPLE, which shows the plain title row.
                multiTypeViewHolder.row0Layout.setVisibility(View.VISIBLE);
                resId = this.getBackgroundResId(item.posType);
                multiTypeViewHolder.row0Layout.setBackgroundResource(resId);
                multiTypeViewHolder.row0Layout.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
                multiTypeViewHolder.plainTitle.setText(item.title);
            } else {
                multiTypeViewHolder.row1Layout.setVisibility(View.VISIBLE);
                int resId = this.getBackgroundResId(item.posType);
                multiTypeViewHolder.row1Layout.setBackgroundResource(resId);
                multiTypeViewHolder.row1Layout.setPadding(ObnUiHelper.getPixelFromDIP(context, 12), 0, ObnUiHelper.getPixelFromDIP(context, 12), 0);
                multiTypeViewHolder.secondTitle.setText(item.title);
                multiTypeViewHolder.secondDescription.setText(item.description);
            }
        }
    }

    /**
     * Stores idx as the item's selection. For the car type option only, it shows the matching
     * entry of car_type_desc_list, so that array needs an entry for every index the buttons can
     * send.
     */
    private void updateSectionLabel(OptionGroupViewHolder holder, SettingItem item, int idx) {
        item.select = idx;
        if (item.title.equals(context.getString(R.string.setting_car_type))) {
            holder.valueLayout.setVisibility(View.VISIBLE);
            holder.valueText.setVisibility(View.VISIBLE);
            String[] list = OBNApplication.getContext().getResources().getStringArray(R.array.car_type_desc_list);
            holder.valueText.setText(list[idx]);
        } else {
            holder.valueLayout.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.GONE);
        }
    }

    /**
     * Called when an option button is tapped. It records the new index, then rebinds the row so
     * onBindViewHolder redraws which button is selected.
     */
    private void refreshSelection(OptionGroupViewHolder holder, SettingItem item, int idx, int position) {
        this.updateSectionLabel(holder, item, idx);
        this.notifyItemChanged(position);
    }

    /**
     * Emptying the field also runs the nickname watcher, which stores an empty temporary nickname.
     */
    private void clearNickname(NicknameViewHolder holder) {
        holder.nicknameEdit.setText("");
        holder.clearButton.setVisibility(View.GONE);
    }

    /**
     * Maps progress to a section from 1 to maxSection, one step per sectionWidth units. For
     * example, progress 45 gives 45 / 20 + 1 = 3, progress 0 gives 1, and progress 100 gives 6,
     * which is clamped to 5.
     */
    public int convertSeekbarProgressToSectionValue(int progress) {
        int curSection = progress / this.sectionWidth + 1;
        if (curSection <= 0) {
            curSection = 1;
        }

        if (curSection >= this.maxSection) {
            curSection = this.maxSection;
        }

        Logger.debug("CalvevelUser", "curSection : " + curSection);
        return curSection;
    }

    /**
     * Maps a section to the middle of its range: section 1 gives 10, section 3 gives 50 and
     * section 5 gives 90. There is no clamping, so a section outside 1 to 5 gives a progress
     * outside 10 to 90.
     */
    public int convertSectionValueToSeekbarProgress(int section) {
        return section * this.sectionWidth - 10;
    }

    /**
     * Resolves a theme attribute, following references, and returns the resource id it ends at.
     * TypedValue.resourceId is 0 when the attribute resolves to a plain value instead of a
     * resource.
     */
    protected int resolveThemeResource(int id) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(id, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Resolves the theme's list_item_background attribute to the drawable resource id used as a
     * row background.
     */
    public int getBackgroundResId(int type) {
        return this.resolveThemeResource(R.attr.list_item_background);
    }

    public void setOnClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holds every sub-row of the multi-type layout, and binding makes one of them visible at a
     * time. Taps and long taps on the whole row go to the ItemClickListener.
     */
    class MultiTypeViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener, android.view.View.OnLongClickListener {
        RelativeLayout row0Layout;
        TextView plainTitle;
        RelativeLayout row1Layout;
        TextView secondTitle;
        TextView secondDescription;
        RelativeLayout row2Layout;
        TextView firstTitle;
        TextView firstDescription;
        RelativeLayout row3Layout;
        TextView thirdTitle;
        ImageView thirdIcon;
        RelativeLayout row4Layout;
        RelativeLayout row5Layout;
        TextView fifthText;
        ImageView fifthIcon;
        LinearLayout sliderLayout;
        TextView sliderTitle;
        SeekBar slider;
        TextView sliderLabelLeft;
        TextView sliderLabelMiddle;
        TextView sliderLabelRight;

        public MultiTypeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Haptic feedback is switched off, so a long press gives no vibration.
            itemView.setHapticFeedbackEnabled(false);
            // Each child view is looked up inside its own sub-row, so ids only need to be unique
            // within that sub-row.
            this.row0Layout = (RelativeLayout)itemView.findViewById(R.id.row0_layout);
            this.row2Layout = (RelativeLayout)itemView.findViewById(R.id.row2_layout);
            this.row3Layout = (RelativeLayout)itemView.findViewById(R.id.row3_layout);
            this.row5Layout = (RelativeLayout)itemView.findViewById(R.id.row5_layout);
            this.row1Layout = (RelativeLayout)itemView.findViewById(R.id.row1_layout);
            this.row4Layout = (RelativeLayout)itemView.findViewById(R.id.row4_layout);
            this.sliderLayout = (LinearLayout)itemView.findViewById(R.id.row6_layout);
            this.plainTitle = (TextView)this.row0Layout.findViewById(R.id.plain_title);
            this.firstTitle = (TextView)this.row2Layout.findViewById(R.id.first_title);
            this.firstDescription = (TextView)this.row2Layout.findViewById(R.id.first_description);
            this.thirdTitle = (TextView)this.row3Layout.findViewById(R.id.third_title);
            this.thirdIcon = (ImageView)this.row3Layout.findViewById(R.id.third_icon);
            this.fifthText = (TextView)this.row5Layout.findViewById(R.id.fifth_text);
            this.fifthIcon = (ImageView)this.row5Layout.findViewById(R.id.fifth_icon);
            this.secondTitle = (TextView)this.row1Layout.findViewById(R.id.second_title);
            this.secondDescription = (TextView)this.row1Layout.findViewById(R.id.second_description);
            this.sliderTitle = (TextView)this.sliderLayout.findViewById(R.id.slider_title);
            this.slider = (SeekBar)this.sliderLayout.findViewById(R.id.slider);
            this.sliderLabelLeft = (TextView)this.sliderLayout.findViewById(R.id.slider_label_left);
            this.sliderLabelMiddle = (TextView)this.sliderLayout.findViewById(R.id.slider_label_middle);
            this.sliderLabelRight = (TextView)this.sliderLayout.findViewById(R.id.slider_label_right);
        }

        public void onClick(View v) {
            // getAdapterPosition returns -1 while the holder has no current position, and such
            // taps are dropped.
            int position = this.getAdapterPosition();
            if (position >= 0) {
                SettingListAdapter.this.clickListener.onClick(position);
            }

        }

        public boolean onLongClick(View v) {
            int position = this.getAdapterPosition();
            if (position >= 0) {
                SettingListAdapter.this.clickListener.onLongClick(position);
            }

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * A tap forwards the row's current adapter position when a listener is set.
     */
    class ThreeTextViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        TextView titleText;
        TextView descriptionText;
        TextView rightText;

        public ThreeTextViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleText = (TextView)itemView.findViewById(R.id.three_text_title);
            descriptionText = (TextView)itemView.findViewById(R.id.three_text_description);
            rightText = (TextView)itemView.findViewById(R.id.three_text_right);
        }

        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(this.getAdapterPosition());
            }
        }
    }

    /**
     * nicknameWatcher is kept on the holder so the next bind can remove it before adding its own.
     */
    class NicknameViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;
        ImageView avatarView;
        EditText nicknameEdit;
        TextView emailText;
        ImageView snsIcon;
        LinearLayout snsLayout;
        ImageButton clearButton = null;
        TextWatcher nicknameWatcher = null;

        public NicknameViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView)itemView.findViewById(R.id.nickname_title);
            avatarView = (ImageView)itemView.findViewById(R.id.nickname_profile);
            nicknameEdit = (EditText)itemView.findViewById(R.id.nickname_edit);
            emailText = (TextView)itemView.findViewById(R.id.nickname_email);
            snsIcon = (ImageView)itemView.findViewById(R.id.nickname_sns_icon);
            snsLayout = (LinearLayout)itemView.findViewById(R.id.nickname_sns_layout);
            clearButton = (ImageButton)itemView.findViewById(R.id.nickname_edit_clear_btn);
            nicknameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Swallow Enter so the single-line nickname field does not act on it
            nicknameEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Enter is consumed. The key-up and every other key
                    // return false and reach the field as usual.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Snaps progress to the middle of its section and returns that section. For example, 45
     * becomes section 3 and the bar is set to 50.
     */
    public int setSeekBarProgress(SeekBar seekBar, int progress) {
        int value = this.convertSeekbarProgressToSectionValue(progress);
        seekBar.setProgress(convertSectionValueToSeekbarProgress(value));
        return value;
    }

    /**
     * Every progress change, including ones made in code during bind, is snapped and written back
     * to CalvevelUser. The tag set at bind (the row title) decides whether the value is the driving
     * experience or the driving style.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setSeekBarProgress calls setProgress inside this callback, so the bar can come back here
        // with the snapped value. That value maps to itself (50 gives section 3, which gives 50),
        // so the snapping settles after that one extra call.
        int value = this.setSeekBarProgress(seekBar, progress);
        // The same title test used in bind decides which user value is stored.
        if (seekBar.getTag().equals(context.getString(R.string.driving_experience_title))) {
            CalvevelUser.sharedInstance().setDrivingExp(value);
        } else {
            CalvevelUser.sharedInstance().setDrivingStyle(value);
        }

    }

    /**
     * Hides the soft keyboard when a slider drag starts.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(seekBar.getWindowToken(), 0);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    class ActionButtonViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        Button actionButton;
        LinearLayout container;

        /**
         * Children are found inside row10_layout. Their visibility and click listeners are set in
         * bind.
         */
        public ActionButtonViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.row10_layout);
            titleText = (TextView)container.findViewById(R.id.action_layout_title);
            actionButton = (Button)container.findViewById(R.id.action_button);
        }
    }

    /**
     * Buttons 0 to 3 serve the two- and four-option layouts, and buttons 4 to 9 serve the five-
     * and six-option layout, as chosen in bind.
     */
    class OptionGroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleText;
        TextView valueText;
        RelativeLayout valueLayout;
        LinearLayout row1Layout;
        LinearLayout row2Layout;
        LinearLayout row3Layout;
        LinearLayout row4Layout;
        Button option0Button;
        Button option1Button;
        Button option2Button;
        Button option3Button;
        Button option4Button;
        Button option5Button;
        Button option6Button;
        Button option7Button;
        Button option8Button;
        Button option9Button;

        public OptionGroupViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.row9_layout);
            titleText = (TextView)container.findViewById(R.id.option_layout_title);
            valueText = (TextView)container.findViewById(R.id.option_layout_value_description);
            valueLayout = (RelativeLayout)container.findViewById(R.id.option_layout_value);
            row1Layout = (LinearLayout)container.findViewById(R.id.option_layout_first);
            row2Layout = (LinearLayout)container.findViewById(R.id.option_layout_second);
            row3Layout = (LinearLayout)container.findViewById(R.id.option_layout_third);
            row4Layout = (LinearLayout)container.findViewById(R.id.option_layout_forth);
            option0Button = (Button)container.findViewById(R.id.option_layout_button0);
            option1Button = (Button)container.findViewById(R.id.option_layout_button1);
            option2Button = (Button)container.findViewById(R.id.option_layout_button2);
            option3Button = (Button)container.findViewById(R.id.option_layout_button3);
            option4Button = (Button)container.findViewById(R.id.option_layout_button4);
            option5Button = (Button)container.findViewById(R.id.option_layout_button5);
            option6Button = (Button)container.findViewById(R.id.option_layout_button6);
            option7Button = (Button)container.findViewById(R.id.option_layout_button7);
            option8Button = (Button)container.findViewById(R.id.option_layout_button8);
            option9Button = (Button)container.findViewById(R.id.option_layout_button9);
        }
    }

    class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleText;
        CheckBox checkBox;

        /**
         * The row and checkbox click listeners are attached in bind, where the position is known.
         */
        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.row7_layout);
            titleText = (TextView)container.findViewById(R.id.checkbox_title);
            checkBox = (CheckBox)container.findViewById(R.id.checkbox_button);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.row_8_layout);
            titleText = (TextView)container.findViewById(R.id.title_layout_title);
        }
    }

    class SwitchViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleText;
        TextView descriptionText;
        SwitchCompat toggle;

        /**
         * The toggle's change listener is replaced on each bind.
         */
        public SwitchViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.row11_layout);
            titleText = (TextView)container.findViewById(R.id.switch_layout_title);
            descriptionText = (TextView)container.findViewById(R.id.switch_layout_description);
            toggle = (SwitchCompat)container.findViewById(R.id.switch_button);
        }
    }

    /**
     * Forwards taps and long taps to the ItemClickListener by current adapter position, and
     * consumes long taps.
     */
    class ClickableRowViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener, android.view.View.OnLongClickListener {
        TextView titleText;
        ImageView iconView;
        TextView subtitleText;

        public ClickableRowViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setHapticFeedbackEnabled(false);
            this.titleText = (TextView)itemView.findViewById(R.id.clickable_text);
            this.iconView = (ImageView)itemView.findViewById(R.id.clickable_icon);
            this.subtitleText = (TextView)itemView.findViewById(R.id.clickable_subtitle);
        }

        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(this.getAdapterPosition());
            }
        }

        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onLongClick(this.getAdapterPosition());
            }

            return true;
        }
    }

    class IconRowViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        TextView titleText;
        ImageView iconView;

        public IconRowViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.titleText = (TextView)itemView.findViewById(R.id.icon_row_title);
            this.iconView = (ImageView)itemView.findViewById(R.id.icon_row_icon);
        }

        /**
         * Forwards the row's current adapter position to the ItemClickListener.
         */
        public void onClick(View v) {
            clickListener.onClick(this.getAdapterPosition());
        }
    }

    class TwoButtonViewHolder extends RecyclerView.ViewHolder {
        TextView leftText;
        TextView rightText;
        LinearLayout container;

        /**
         * Both texts get their click listeners in bind, because those listeners depend on the
         * item's Handler.
         */
        public TwoButtonViewHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout)itemView.findViewById(R.id.two_button_layout);
            this.leftText = (TextView)container.findViewById(R.id.two_button_left);
            this.rightText = (TextView)container.findViewById(R.id.two_button_right);
        }
    }
}
