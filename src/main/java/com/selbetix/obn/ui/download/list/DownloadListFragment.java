/*
 * Shows a list of downloadable items, built from a DownloadListItem array passed in the arguments,
 * and keeps each row's status and progress in step with a DownloadController2 taken from
 * EngineManager. The fragment registers itself as that controller's DownloadListener in
 * onActivityCreated and removes itself in onDestroyView. The callbacks update DownloadListRow
 * objects in rowItems and then post adapter notifications through refreshHandler. User actions
 * come from the row buttons wired in bindView and from the quick menu handler; both send download,
 * cancel or delete requests to the controller and set the row's status at once. Callbacks that
 * arrive before loadItems has built the list leave it untouched, because they check rowItems for
 * null.
 */
package com.selbetix.obn.ui.download.list;

import app.api.DownloadController2;
import app.api.LocationHelper;
import app.api.SettingsStore;
import app.listener.DownloadListener;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selbetix.obn.common.DownloadItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;
import com.selbetix.obn.ui.popup.MessageDialog;
import com.selbetix.obn.ui.popup.PopupDialogFragment;
import com.selbetix.obn.ui.popup.ToastDialogFragment;
import com.selbetix.obn.ui.utils.NetworkHelper;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadListFragment extends ExpandRecyclerFragment
        implements DownloadListener {

    /**
     * Bundle keys written by newInstance and read back in onActivityCreated; the fragment takes
     * its whole setup from these arguments, so the two sides must use the same keys.
     */
    public static final String ARGUMENTS_FOOTER_MESSAGE = "ARGUMENTS_FOOTER_MESSAGE";
    public static final String ARGUMENTS_CATEGORIES = "ARGUMENTS_CATEGORIES";
    public static final String ARGUMENTS_USE_SECTION = "ARGUMENTS_USE_SECTION";
    public static final String ARGUMENTS_USE_QUICK_MENU = "ARGUMENTS_USE_QUICK_MENU";

    /**
     * Button identifiers for the quick menu, compared with the viewId that reaches
     * onQuickButonClicked: INSTALL, UPDATE and CONTINUE share one download path, CANCEL and DELETE
     * each have their own, and DETAIL falls into the default branch and does nothing.
     */
    public static final int DOWNLOAD_QUICK_MENU_TYPE_INSTALL = 0;
    public static final int DOWNLOAD_QUICK_MENU_TYPE_UPDATE = 1;
    public static final int DOWNLOAD_QUICK_MENU_TYPE_CONTINUE = 2;
    public static final int DOWNLOAD_QUICK_MENU_TYPE_CANCEL = 3;
    public static final int DOWNLOAD_QUICK_MENU_TYPE_DELETE = 4;
    public static final int DOWNLOAD_QUICK_MENU_TYPE_DETAIL = 5;

    /**
     * These values are stored per row position in downloadRequested.
     */
    private static final int DOWNLOAD_WAIT = 1;
    private static final int DOWNLOAD_READY = 0;
    /**
     * Milliseconds a row button stays blocked after a click. onClick clears clickReady for the row
     * and refreshHandler sets it back after this delay, so a second tap within 0.8 s is ignored.
     */
    private static final int DOWNLOAD_CLICK_DELAY_TIME = 800;

    /**
     * Both flags come from the arguments. useSection adds a text section row before each category
     * in loadItems, and useQuickMenu decides whether a row tap opens the quick menu or goes to the
     * base class.
     */
    private boolean useSection;
    private boolean useQuickMenu;

    private String footerMessage;
    /**
     * Category descriptions from the arguments. Each entry's itemType and itemSubType decide which
     * rows loadItems creates, and one entry can expand into several rows.
     */
    private DownloadListItem[] downloadListItems;
    /**
     * Every shown row in display order, including sections, headers and the footer. Adapter
     * positions are indexes into this list, and it stays null until loadItems runs.
     */
    private ArrayList rowItems;
    private int[] downloadRequested;
    /**
     * Click debounce flags, all true after loadItems and as long as the row list. onClick reads
     * and writes them by the row's Index rather than its position, and the delayed handler message
     * uses that same Index as its what value.
     */
    private boolean[] clickReady;

    /**
     * Set from getActivity() in onActivityCreated and used by bindView for dp-to-pixel
     * conversions, so it is null before that point.
     */
    protected Context mContext;
    private QuickMenuAdapter downloadAdapter;

    /**
     * Taken from EngineManager in the constructor and possibly null. Each use checks for null
     * first, so with no controller the requests do nothing and bindView shows a size of 0MB.
     */
    protected DownloadController2 mDownloadController;

    protected LocationHelper mUtilController;

    // 버튼 연속 클릭 방지 딜레이 후 클릭 가능 상태로 복구
    private Handler refreshHandler = new Handler() {
        // Runs on the looper of the thread that built the fragment, since the Handler is created
        // without an explicit looper. msg.what carries a row Index, so the delayed message from
        // onClick re-enables exactly that slot; the same handler also runs the posted adapter
        // notifications.
        @Override
        public void handleMessage(Message msg) {
            clickReady[msg.what] = true;
        }
    };

    /**
     * Looks up the download and utility controllers once, when the fragment object is created. A
     * fragment the system recreates through this constructor fetches them again.
     */
    public DownloadListFragment() {
        super();

        mDownloadController = EngineManager.getInstance().getDownloadController();
        mUtilController = EngineManager.getInstance().getUtilsController();
    }

    /**
     * Re-reads each row's status from the controller on the handler's looper and then redraws the
     * whole list. loadItems does not set Status, so this call, made right after it in
     * onActivityCreated, gives rows their first status from the controller.
     */
    private void refreshDownloadStatus() {
        // The list reference is captured now, so the posted runnable walks the list that existed
        // at this call even if loadItems later replaces rowItems.
        final ArrayList items = rowItems;
        // 목록을 불러오지 않은 상태라면 아무동작도 하지 않는다.
        if (items == null)
            return;

        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    DownloadListRow row = (DownloadListRow) iterator.next();
                    // Rows whose Category is 0 are skipped. Group headers set Category to their
                    // subtype, so they are queried too.
                    if (row.Category != 0 && mDownloadController != null) {
                        int downloadStatus = mDownloadController.getDownloadStatus(row.Category, row.Index);
                        mDownloadController.getDownloadItemVersion(row.Category, row.Index);
                        row.Status = downloadStatus;
                        // Clearing RefreshTime lets the next progress callback for this row pass
                        // the one-second throttle in onDownloadProgressChanged at once.
                        row.RefreshTime = 0L;
                    }
                }
                // One full redraw after all rows are updated, rather than one per row.
                downloadAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the fragment with its setup packed into arguments, which the framework keeps when it
     * recreates the fragment. Create it here rather than with the constructor, because
     * onActivityCreated reads these arguments without a null check.
     */
    public static DownloadListFragment newInstance(
            DownloadListItem[] downloadListItems,
            boolean useSection, boolean useQuickMenu,
            String footerMessage) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(ARGUMENTS_CATEGORIES, downloadListItems);
        bundle.putBoolean(ARGUMENTS_USE_SECTION, useSection);
        bundle.putBoolean(ARGUMENTS_USE_QUICK_MENU, useQuickMenu);
        bundle.putString(ARGUMENTS_FOOTER_MESSAGE, footerMessage);

        DownloadListFragment fragment = new DownloadListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Changes the status of every row that matches both category and index, at once and on the
     * calling thread, then posts a full redraw to refreshHandler. Callers therefore see the new
     * Status immediately, even though the screen updates later on the handler's looper.
     */
    protected void setItemStatus(int category, int index, int Status) {
        // 목록을 불러오지 않은 상태라면 아무동작도 하지 않는다.
        if (rowItems == null)
            return;

        // row 상태 변경
        for (int i = 0; i < rowItems.size(); i++) {
            DownloadListRow row = (DownloadListRow) rowItems.get(i);
            if (row.Category == category && row.Index == index)
                row.Status = Status;
        }

        // 화면 변경
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests every counted row that is not status 1 or 5, but only when no counted row is
     * downloading (4) or installing (6). Status 4 or 6 stops the scan and shows the install
     * message. If every counted row is status 1, the all-install error is shown instead. Otherwise
     * each collected row is logged, requested and set to status 5. Unlike the row buttons, it
     * never touches downloadRequested.
     */
    public void allDownLoad() {
        // 목록을 불러오지 않은 상태라면 아무동작도 하지 않는다.

        if (rowItems == null || rowItems.size() == 0) {
            return;
        }

        // Default message, used when every counted row has status 1; a row in status 4 or 6
        // replaces it with the install message before the toast.
        String errorMessage = getString(R.string.str_download_all_install_error);
        int hasSubMainActionNum = 0;
        int hasInstallWaitingNum = 0;
        boolean isRefreshable = false;

        ArrayList<DownloadListRow> refreshRowItems = new ArrayList<>();

        // 다운로드 대상 항목 수집 (진행/설치 중인 항목이 있으면 중단)
        for (int index = 0; index < rowItems.size(); index++) {

            // Rows whose getString() is null or empty are skipped and not counted in
            // hasSubMainActionNum.
            if (((DownloadListRow) rowItems.get(index)).getString() == null
                    || ((DownloadListRow) rowItems.get(index)).getString().equals("")) {
                continue;
            }

            hasSubMainActionNum++;

            if (((DownloadListRow) rowItems.get(index)).Status == 4) {
                isRefreshable = true;
                errorMessage = getString(R.string.str_download_install_message);
                break;
            } else if (((DownloadListRow) rowItems.get(index)).Status == 1) {
                hasInstallWaitingNum++;
            } else if (((DownloadListRow) rowItems.get(index)).Status == 6) {
                isRefreshable = true;
                errorMessage = getString(R.string.str_download_install_message);
                break;
            } else if (((DownloadListRow) rowItems.get(index)).Status != 5) {
                // Any status other than 1, 4, 5 or 6 collects the row for download, so status 1
                // and 5 rows are never requested again here.
                refreshRowItems.add(((DownloadListRow) rowItems.get(index)));
            }
        }

        // Example: three counted rows with status 1, 1, 1 give 3 == 3 and show the all-install
        // error. Statuses 1, -1, 5 give 3 != 1, so only the -1 row is requested. With no counted
        // rows the toast never appears, because hasInstallWaitingNum must be non-zero.
        if ((hasSubMainActionNum == hasInstallWaitingNum && hasInstallWaitingNum != 0) || isRefreshable) {
            ToastDialogFragment toastDialog = ToastDialogFragment.newInstance(errorMessage, 2);
            toastDialog.show(getActivity().getSupportFragmentManager(), "");
            return;
        }

        // The status checks above run even without a controller; only the requests below need it.
        if (mDownloadController == null) {
            return;
        }

        for (int index = 0; index < refreshRowItems.size(); index++) {
            if (EngineManager.getInstance().getBackOfficeController() != null) {
                // The click info code grows by 10 per Index: Index 0 gives 40090 and Index 2 gives
                // 40110. The row download button and the quick menu use the same formula.
                EngineManager.getInstance().getBackOfficeController().addClickInfo(40090 + (10 * refreshRowItems.get(index).Index));
            }

            // 다운로드 요청
            mDownloadController.downloadItem(
                    refreshRowItems.get(index).Category,
                    refreshRowItems.get(index).Index);

            // Status 5 is set locally right after the request, so the row shows the waiting layout
            // before any callback from the controller arrives.
            setItemStatus(refreshRowItems.get(index).Category, refreshRowItems
                    .get(index).Index, 5);
        }
    }

    /**
     * The adapter is created and set before loadItems and refreshDownloadStatus, because the
     * runnable posted by the refresh calls downloadAdapter. The listener is added here and removed in
     * onDestroyView, and the two calls must stay paired.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        downloadAdapter = new QuickMenuAdapter(
                getContext(),
                R.layout.list_item_download_calvevel3,
                R.layout.quick_menu_control_download,
                R.layout.list_item_header, true);
        downloadAdapter.setDataSource(quickMenuDataSource);
        downloadAdapter.setQuickButtonHandler(quickButtonHandler);
        setAdapter(downloadAdapter);

        // 컨트롤러 리스너 등록
        if (mDownloadController != null) {
            mDownloadController.addListener(this);
        }

        // 화면 정보 설정
        Bundle arguments = getArguments();
        // Arguments must come from newInstance, since getArguments() is used without a null check.
        // The adapter above is already attached, but its data source reports zero rows until
        // loadItems fills rowItems.
        downloadListItems = (DownloadListItem[]) arguments
                .getParcelableArray(ARGUMENTS_CATEGORIES);
        useSection = arguments.getBoolean(ARGUMENTS_USE_SECTION);
        useQuickMenu = arguments.getBoolean(ARGUMENTS_USE_QUICK_MENU);
        footerMessage = arguments.getString(ARGUMENTS_FOOTER_MESSAGE);

        // An empty or missing array skips loadItems, so rowItems stays null and the list shows
        // nothing. Turning off change animations lets the frequent notifyItemChanged calls from
        // progress callbacks rebind rows without a change animation; a failed cast or a null
        // animator throws inside the try and is ignored.
        if (downloadListItems != null && downloadListItems.length != 0) {
            // 화면 표시용 데이터 구성
            loadItems();

            // 다운로드 상태 갱신
            refreshDownloadStatus();

            // 항목 변경 애니메이션 끔
            try {
                ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 컨트롤러 리스너 제거
        if (mDownloadController != null) {
            mDownloadController.removeListener(this);
        }
    }

    @Override
    public void onDownloadDeleted(int category, int index) {
        // 작업 없음
    }

    /**
     * The flag is addressed by the row position, the same way onClick sets it. It is reset for
     * the row that matches both category and index.
     */
    @Override
    public void onDownloadCancel(int category, int index) {

        if (rowItems == null)
            return;

        for (int i = 0; i < rowItems.size(); i++) {
            DownloadListRow row = (DownloadListRow) rowItems.get(i);
            if (row.Category == category && row.Index == index)
                downloadRequested[i] = DOWNLOAD_READY;
        }
    }

    /**
     * A successful result marks the matching rows as status 1, while a failed one leaves their
     * status alone. Either way the matching row's flag goes back to READY, so its download button
     * can send a request again.
     */
    @Override
    public void onDownloadCompleted(int category, int index, boolean result, int value) {

        if (result) {
            setItemStatus(category, index, 1);
        }

        // 목록을 불러오지 않은 상태라면 아무동작도 하지 않는다.
        if (rowItems == null)
            return;

        for (int i = 0; i < rowItems.size(); i++) {
            DownloadListRow row = (DownloadListRow) rowItems.get(i);
            if (row.Category == category && row.Index == index)
                downloadRequested[i] = DOWNLOAD_READY;
        }
    }

    /**
     * Updates the progress of a downloading row within two limits: a row is changed at most once
     * per second, and the whole list is redrawn when percent is a multiple of 5. A callback with
     * percent 100 or more is ignored entirely; the completion callback sets the final status
     * instead.
     */
    @Override
    public void onDownloadProgressChanged(int category, int index, int percent) {

        if (percent < 100) {

            // 목록을 불러오지 않은 상태라면 아무동작도 하지 않는다.
            if (rowItems == null)
                return;

            for (int i = 0; i < rowItems.size(); i++) {
                DownloadListRow row = (DownloadListRow) rowItems.get(i);
                if (row.Category == category && row.Index == index) {
                    long now = System.currentTimeMillis();
                    // Example: after a reset (RefreshTime 0), updates arriving at T, T+500 ms and
                    // T+1200 ms are accepted, dropped and accepted, so the percent from the
                    // dropped update is never stored. Every accepted update also forces status 4.
                    if (now - row.RefreshTime > 1000) {
                        row.Percent = percent;
                        row.Status = 4;
                        row.RefreshTime = now;
                        // The position is copied into a final local for the runnable, so the
                        // redraw covers only this row.
                        final int rowIndex = i;
                        refreshHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadAdapter.notifyItemChanged(rowIndex);
                            }
                        });
                        // Stops at the first row that was updated; a match that was throttled does
                        // not end the loop.
                        break;
                    }
                }
            }

            // 5% 변경마다 UI 변경
            if (percent % 5 == 0) {
                // This redraw runs whether or not the throttle accepted the row. At 35%, for
                // example, the list is redrawn with whatever Percent the row last stored.
                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    }

    /**
     * Marks the matching row as requested, so its download and continue buttons ignore taps until
     * a completion, cancel or failed-install callback resets the flag. Status is not changed here;
     * the progress callback sets 4 later.
     */
    @Override
    public void onDownloadStarted(int category, int index) {

        // 목록을 불러오지 않은 상태라면 아무동작도 하지 않는다.
        if (rowItems == null)
            return;

        for (int i = 0; i < rowItems.size(); i++) {
            DownloadListRow row = (DownloadListRow) rowItems.get(i);
            if (row.Category == category && row.Index == index)
                downloadRequested[i] = DOWNLOAD_WAIT;
        }
    }

    /**
     * Only status -3 is handled; other values are ignored. The controller is asked again: -1 puts
     * the row back to -1, which shows the download button. Any other value shows the row as
     * stopped (3), with the continue and delete buttons.
     */
    @Override
    public void onDownloadConnectionLost(int category, int index, int status) {

        if (status == -3) {
            if (mDownloadController != null) {
                int downloadStatus = mDownloadController.getDownloadStatus(
                        category, index);
                if (downloadStatus == -1) {
                    setItemStatus(category, index, -1);
                } else {
                    setItemStatus(category, index, 3);
                }
            }
        }

    }

    /**
     * A successful install start sets status 6 and keeps the flag at WAIT. A failed one resets the
     * flag to READY without changing the status, so the row keeps whatever status it had.
     */
    @Override
    public void onDownloadInstalling(int category, int index, boolean result) {

        if (result) {
            setItemStatus(category, index, 6);
        }

        // 목록을 불러오지 않은 상태라면 아무동작도 하지 않는다.
        if (rowItems == null)
            return;

        for (int i = 0; i < rowItems.size(); i++) {
            DownloadListRow row = (DownloadListRow) rowItems.get(i);
            if (row.Category == category && row.Index == index) {
                if (result) {
                    downloadRequested[i] = DOWNLOAD_WAIT;
                } else {
                    downloadRequested[i] = DOWNLOAD_READY;
                }
            }
        }

    }

    /**
     * Rebuilds rowItems from downloadListItems in argument order, then sizes downloadRequested and
     * clickReady to the new row count and fills in Percent for download rows. When useSection is
     * on, each category is preceded by a section row, and a non-null footerMessage becomes the
     * last row.
     */
    protected void loadItems() {

        // A fresh list replaces the old one, so a repeated call drops the status kept in the
        // previous rows until refreshDownloadStatus runs again.
        rowItems = new ArrayList<DownloadListRow>();
        String title = null;
        for (DownloadListItem item : downloadListItems) {
            int listSubItemType = item.itemSubType;
            switch (item.itemType) {
                // 다운로드 항목
                case DownloadListItem.DOWNLOAD_ITEM: {
                    DownloadListRow row = null;

                    switch (listSubItemType) {
                        // Subtype 1 expands into six download rows under Category 1, with Index 0
                        // to 5, each with its own icon and strings; the other subtypes give a
                        // single row with Index 0. Example: subtypes 1 and 3 with useSection on
                        // give 1 + 6 + 1 + 1 = 9 rows.
                        case 1: {
                            if (useSection) {
                                title = getStringOrEmpty(R.string.str_download_category_map_title);
                                rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                            }
                            DownloadListRow downloadListRow_Row0 = new DownloadListRow(listSubItemType, 0, R.drawable.ico_downloadmap_1
                                    , getStringOrEmpty(R.string.str_download_category_map_item_1_title)
                                    , getStringOrEmpty(R.string.str_download_category_map_item_1_description));
                            rowItems.add(downloadListRow_Row0);
                            DownloadListRow downloadListRow_Row1 = new DownloadListRow(listSubItemType, 1, R.drawable.ico_downloadmap_2
                                    , getStringOrEmpty(R.string.str_download_category_map_item_2_title)
                                    , getStringOrEmpty(R.string.str_download_category_map_item_2_description));
                            rowItems.add(downloadListRow_Row1);
                            DownloadListRow downloadListRow_Row2 = new DownloadListRow(listSubItemType, 2, R.drawable.ico_downloadmap_3
                                    , getStringOrEmpty(R.string.str_download_category_map_item_3_title)
                                    , getStringOrEmpty(R.string.str_download_category_map_item_3_description));
                            rowItems.add(downloadListRow_Row2);
                            DownloadListRow downloadListRow_Row3 = new DownloadListRow(listSubItemType, 3, R.drawable.ico_downloadmap_4
                                    , getStringOrEmpty(R.string.str_download_category_map_item_4_title)
                                    , getStringOrEmpty(R.string.str_download_category_map_item_4_description));
                            rowItems.add(downloadListRow_Row3);
                            DownloadListRow downloadListRow_Row4 = new DownloadListRow(listSubItemType, 4, R.drawable.ico_downloadmap_5
                                    , getStringOrEmpty(R.string.str_download_category_map_item_5_title)
                                    , getStringOrEmpty(R.string.str_download_category_map_item_5_description));
                            rowItems.add(downloadListRow_Row4);
                            DownloadListRow downloadListRow_Row5 = new DownloadListRow(listSubItemType, 5, R.drawable.ico_downloadmap_6
                                    , getStringOrEmpty(R.string.str_download_category_map_item_6_title)
                                    , getStringOrEmpty(R.string.str_download_category_map_item_6_description));
                            rowItems.add(downloadListRow_Row5);
                        }
                        break;
                        case 2: {
                            if (useSection) {
                                title = getStringOrEmpty(R.string.str_download_category_3d_modeling);
                                rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                            }
                            row = new DownloadListRow(
                                    listSubItemType,
                                    0,
                                    R.drawable.ico_downloaded_3d,
                                    getStringOrEmpty(R.string.str_download_category_3d_modeling_title),
                                    getStringOrEmpty(R.string.str_download_category_3d_modeling_description));
                            rowItems.add(row);
                        }
                        break;
                        case 3: {
                            if (useSection) {
                                title = getStringOrEmpty(R.string.str_download_category_tts);
                                rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                            }
                            row = new DownloadListRow(
                                    listSubItemType,
                                    0,
                                    R.drawable.ico_downloaded_voice,
                                    getStringOrEmpty(R.string.str_download_category_tts_title),
                                    getStringOrEmpty(R.string.str_download_category_tts_description));
                            rowItems.add(row);
                        }
                        break;
                        case 4: {
                            if (useSection) {
                                title = getStringOrEmpty(R.string.str_download_category_traffic);
                                rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                            }
                            row = new DownloadListRow(
                                    listSubItemType,
                                    0,
                                    R.drawable.ico_downloaded_traffic,
                                    getStringOrEmpty(R.string.str_download_category_traffic_title),
                                    getStringOrEmpty(R.string.str_download_category_traffic_description));
                            rowItems.add(row);
                        }
                        break;
                    }

                }
                break;
                // 카테고리 헤더 항목
                case DownloadListItem.GROUP_ITEM: {
                    // A group entry becomes one header row of type GROUP_ITEM whose Category is
                    // the subtype; the row is added once, after the inner switch.
                    DownloadListRow row = null;

                    switch (listSubItemType) {
                        case 1: {
                            if (useSection) {
                                title = getStringOrEmpty(R.string.str_download_category_map_title);
                                rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                            }
                            row = new DownloadListRow(item.itemType.intValue(), 1,
                                    R.drawable.ico_download, getStringOrEmpty(R.string.str_download_category_map_title));
                        }
                        break;
                        case 2: {
                            if (useSection) {
                                title = getStringOrEmpty(R.string.str_download_category_3d_modeling);
                                rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                            }
                            row = new DownloadListRow(item.itemType.intValue(), 2,
                                    R.drawable.ico_downloaded_3d, getStringOrEmpty(R.string.str_download_category_3d_modeling));
                        }
                        break;
                        case 3: {
                            if (useSection) {
                                title = getStringOrEmpty(R.string.str_download_category_tts);
                                rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                            }
                            row = new DownloadListRow(item.itemType.intValue(), 3,
                                    R.drawable.ico_downloaded_voice, getStringOrEmpty(R.string.str_download_category_tts));
                        }
                        break;
                        case 4: {
                            if (useSection) {
                                title = getStringOrEmpty(R.string.str_download_category_traffic);
                                rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                            }
                            row = new DownloadListRow(item.itemType.intValue(), 4,
                                    R.drawable.ico_downloaded_traffic, getStringOrEmpty(R.string.str_download_category_traffic));
                        }
                        break;
                    }
                    rowItems.add(row);

                }
                break;
                // 애드 온 항목
                case DownloadListItem.ADD_ON_MENU_ITEM: {
                    // 헤더 (텍스트)
                    if (useSection) {
                        title = getStringOrEmpty(R.string.str_add_on_title);
                        rowItems.add(new DownloadListRow(DownloadListItem.SECTION_ITEM, title));
                    }

                    // 관련항목 목록
                    String[] addons = item.labels;
                    // One row per label, drawn with the group view type. labels must not be null,
                    // because its length is read directly.
                    for (int index = 0; index < addons.length; index++) {
                        rowItems.add(new DownloadListRow(item.itemType.intValue(), addons[index], R.drawable.ico_downloaded_etc));
                    }
                }
                break;
            }
        }

        // 최하단 메시지 항목 추가 (텍스트)
        if (footerMessage != null) {
            rowItems.add(new DownloadListRow(DownloadListItem.FOOTER_ITEM, footerMessage));
        }

        // 다운로드 시작 플래그 배열 생성 및 초기화
        downloadRequested = new int[rowItems.size()];
        // Both arrays have one slot per row, sections and footer included, so any adapter position
        // is a valid index into downloadRequested. clickReady has the same length but is indexed
        // by Index in onClick.
        clickReady = new boolean[rowItems.size()];
        for (int i = 0; i < rowItems.size(); i++) {
            downloadRequested[i] = DOWNLOAD_READY;
            clickReady[i] = true;

            if (mDownloadController != null) {
                DownloadListRow row = (DownloadListRow) rowItems.get(i);

                // Only download rows get their saved percent from the controller, so a partly
                // finished download shows its progress as soon as status 3 or 4 is drawn.
                if (row.listItemType == DownloadListItem.DOWNLOAD_ITEM) {
                    row.Percent = mDownloadController.getDownloadPercent(
                            row.Category, row.Index);
                }
            }
        }

    }

    /**
     * One list row. The five-argument constructor makes a download row, whose listItemType stays
     * DOWNLOAD_ITEM and whose title lives in the base class. The other constructors set
     * listItemType and keep their text in expandItemTitle, which getString and bindView read for
     * rows that are not downloads.
     */
    public static class DownloadListRow extends DownloadItem {
        // 100: 다운로드 항목, 101/102: 헤더, 103: 푸터, 104: 섹션 헤더
        public int listItemType = DownloadListItem.DOWNLOAD_ITEM;
        public String expandItemTitle = null;

        DownloadListRow(int category, int index, int icon, String expandItemTitle
                , String expandItemSub) {
            super(category, index, icon, expandItemTitle, expandItemSub);
        }

        /**
         * Header row for a group entry. Category is set so that refreshDownloadStatus and
         * setItemStatus can match it.
         */
        DownloadListRow(int listItemType, int category, int icon, String expandItemTitle) {
            super(0, 0, 0, null, null);
            this.listItemType = listItemType;
            this.expandItemTitle = expandItemTitle;
            this.Category = category;
            this.Icon = icon;
        }

        /**
         * Text-only row, used for sections and the footer.
         */
        DownloadListRow(int itemType, String txt) {
            super(0, 0, 0, null, null);
            this.listItemType = itemType;
            this.expandItemTitle = txt;
        }

        /**
         * Add-on row with a label and an icon but no explicit category.
         */
        DownloadListRow(int itemType, String txt, int icon) {
            super(0, 0, 0, null, null);
            this.listItemType = itemType;
            this.expandItemTitle = txt;
            this.Icon = icon;
        }
    }

    /**
     * Caches the views of one download row layout. bindView fills it with findViewById, so a field
     * is null when the layout lacks that view, and only the progress bar and button lookups check
     * for this.
     */
    public class RowViewHolder {
        public TextView title;
        public TextView desc;
        public TextView statusText;
        public TextView test;
        public ImageView status;
        public RelativeLayout progressBarlayout;
        public ProgressBar progressBar;
        public ProgressBar progressBarStop;
        public Button btnDownload;
        public Button btnUpdate;
        public Button btnDownloadContinue;
        public Button btnDelete;
        public Button btnCancel;
    }

    /**
     * Feeds the adapter from rowItems: counts, items, titles, view types and row binding. Counts
     * and items report nothing while rowItems is null.
     */
    QuickMenuAdapter.QuickMenuDataSource quickMenuDataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        // Shared by all five row buttons. The clicked view's id picks the action, and the row is
        // found through the position stored in the button's tag.
        private View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindView stores the row position as each button's tag; a missing tag gives -1
                // and the click is dropped.
                int index = v.getTag() == null ? -1 : (int) v.getTag();
                if (index < 0)
                    return;

                // row 데이터 취득
                final DownloadListRow item = (DownloadListRow) rowItems.get(index);

                // A row in status 6 only shows a toast, and the debounce below is not used up.
                if (item.Status == 6) {
                    Toast.makeText(getContext(), R.string.str_download_install_message, Toast.LENGTH_SHORT).show();
                } else {
                    // 컨트롤러 확인
                    if (mDownloadController == null)
                        return;

                    // Debounce: the first tap clears the flag and goes on, and any tap before the
                    // delayed message arrives returns here. The flag is used up even when the
                    // chosen action below turns out to do nothing.
                    if (clickReady[item.Index]) {
                        clickReady[item.Index] = false;
                    } else {
                        return;
                    }

                    // Removing any pending message first keeps one restore per Index, so the 800
                    // ms window starts from this tap.
                    refreshHandler.removeMessages(item.Index);
                    refreshHandler.sendEmptyMessageDelayed(item.Index, DOWNLOAD_CLICK_DELAY_TIME);

                    int viewId = v.getId();
                    if (viewId == R.id.id_list_item_download_btn_download) {
                        // The per-position flag blocks a second request until a callback resets it
                        // to READY; onDownloadStarted and onDownloadInstalling can also set it to
                        // WAIT.
                        if (downloadRequested[index] == DOWNLOAD_READY) {
                            downloadRequested[index] = DOWNLOAD_WAIT;

                            if (EngineManager.getInstance().getBackOfficeController() != null) {
                                EngineManager.getInstance().getBackOfficeController().addClickInfo(40090 + (10 * item.Index));
                            }

                            // 다운로드 요청
                            mDownloadController.downloadItem(item.Category,
                                    item.Index);

                            setItemStatus(item.Category, item.Index, 5);
                        }
                    } else if (viewId == R.id.id_list_item_download_btn_update) {
                        // 다운로드 요청
                        mDownloadController.downloadItem(item.Category, item.Index);
                        // The update button sends its request without checking or setting
                        // downloadRequested, unlike the download and continue buttons.
                        setItemStatus(item.Category, item.Index, 5);

                    } else if (viewId == R.id.id_list_item_download_btn_delete) {
                        // A row in status 4 whose item exists is deleted with the first flag false
                        // and goes to status 0; any other row uses true and goes to -1. The quick
                        // menu delete follows the same rule.
                        if (item.Status == 4 &&
                                mDownloadController.existDownloadItem(item.Category, item.Index)) {
                            mDownloadController.deleteItem(item.Category, item.Index, false, true);
                            setItemStatus(item.Category, item.Index, 0);
                        } else {
                            mDownloadController.deleteItem(item.Category, item.Index, true, true);
                            setItemStatus(item.Category, item.Index, -1);
                        }
                        // Progress is cleared after either kind of delete, so a later status 3 or
                        // 4 layout starts from 0.
                        item.Percent = 0;

                        // 음성 삭제시 음성 설정 초기화
                        if (item.Category == 3) {
                            SettingsStore settingController = EngineManager.getInstance().getSettingController();
                            if (settingController != null)
                                settingController.setValue("SETTING_RG_VOICE_INDEX", 0);
                        }
                    } else if (viewId == R.id.id_list_item_download_btn_cancel) {
                        // 다운로드 취소
                        mDownloadController.cancelDownload(item.Category, item.Index, false);
                        // Cancel sets status 3 locally; downloadRequested keeps its value until
                        // onDownloadCancel arrives.
                        setItemStatus(item.Category, item.Index, 3);
                    } else if (viewId == R.id.id_list_item_download_btn_download_continue) {
                        // 다운로드 요청
                        if (downloadRequested[index] == DOWNLOAD_READY) {
                            downloadRequested[index] = DOWNLOAD_WAIT;
                            mDownloadController.downloadItem(item.Category, item.Index);
                            setItemStatus(item.Category, item.Index, 5);
                        }
                    }
                }
            }
        };

        @Override
        public int getCurrentItemCount() {
            // Both counts are the full row count; the list has no paging, and loadNextPage is left
            // empty.
            return rowItems != null ? rowItems.size() : 0;
        }

        @Override
        public int getTotalItemCount() {
            return rowItems != null ? rowItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rowItems != null ? rowItems.get(position) : null;
        }

        @Override
        public String getString(int position) {
            // Download rows answer with the base-class Title, and every other row type answers
            // with expandItemTitle.
            if (rowItems != null) {
                DownloadListFragment.DownloadListRow row = (DownloadListFragment.DownloadListRow) rowItems.get(position);
                if (row != null) {
                    if (row.listItemType != DownloadListItem.DOWNLOAD_ITEM)
                        return row.expandItemTitle;
                    else
                        return row.Title;
                }
            }

            return null;
        }

        @Override
        public void loadNextPage() {
        }

        // Download rows use VIEW_TYPE_NORMAL. Headers use VIEW_TYPE_GROUP, the footer
        // VIEW_TYPE_FOOTER and sections VIEW_TYPE_SECTION.
        @Override
        public int getItemViewType(int position) {
            int itemViewType = QuickMenuAdapter.VIEW_TYPE_NORMAL;
            DownloadListFragment.DownloadListRow row = (DownloadListFragment.DownloadListRow) rowItems.get(position);
            switch (row.listItemType) {
                case DownloadListItem.GROUP_ITEM:
                case DownloadListItem.ADD_ON_MENU_ITEM: {
                    itemViewType = QuickMenuAdapter.VIEW_TYPE_GROUP;
                }
                break;
                case DownloadListItem.FOOTER_ITEM:
                    itemViewType = QuickMenuAdapter.VIEW_TYPE_FOOTER;
                    break;
                case DownloadListItem.SECTION_ITEM: {
                    itemViewType = QuickMenuAdapter.VIEW_TYPE_SECTION;
                }
                break;
            }
            return itemViewType;
        }

        @Override
        public void bindView(View v, int index) {
            if (v == null) {
                return;
            }

            // Binds one row. Group and add-on rows only set their title; every other row gets its
            // title, a size line, the button listeners and a layout chosen by Status.
            DownloadListFragment.DownloadListRow row = (DownloadListFragment.DownloadListRow) rowItems.get(index);

            // 뷰 홀더 생성/설정
            RowViewHolder viewHolder;
            // The RowViewHolder instance stored below never equals the class object, so this
            // branch rebuilds the holder on each bind and rewrites every button tag with the
            // current position.
            if (v.getTag() != RowViewHolder.class) {
                viewHolder = new RowViewHolder();

                viewHolder.title = (TextView) v.findViewById(R.id.id_list_item_download_top_title);
                viewHolder.desc = (TextView) v.findViewById(R.id.id_list_item_download_top_desc);
                viewHolder.statusText = (TextView) v.findViewById(R.id.id_list_item_download_top_status_text);
                viewHolder.status = (ImageView) v.findViewById(R.id.id_list_item_download_top_status);
                viewHolder.progressBar = (ProgressBar) v.findViewById(R.id.id_list_item_download_progress_calvevel3);
                if (viewHolder.progressBar != null)
                    viewHolder.progressBar.setTag(index);
                viewHolder.progressBarStop = (ProgressBar) v.findViewById(R.id.id_list_item_download_progress_stop);
                viewHolder.btnDownload = (Button) v.findViewById(R.id.id_list_item_download_btn_download);
                if (viewHolder.btnDownload != null)
                    viewHolder.btnDownload.setTag(index);
                viewHolder.btnUpdate = (Button) v.findViewById(R.id.id_list_item_download_btn_update);
                if (viewHolder.btnUpdate != null)
                    viewHolder.btnUpdate.setTag(index);
                viewHolder.btnDelete = (Button) v.findViewById(R.id.id_list_item_download_btn_delete);
                if (viewHolder.btnDelete != null)
                    viewHolder.btnDelete.setTag(index);
                viewHolder.btnCancel = (Button) v.findViewById(R.id.id_list_item_download_btn_cancel);
                if (viewHolder.btnCancel != null)
                    viewHolder.btnCancel.setTag(index);
                viewHolder.btnDownloadContinue = (Button) v.findViewById(R.id.id_list_item_download_btn_download_continue);
                if (viewHolder.btnDownloadContinue != null)
                    viewHolder.btnDownloadContinue.setTag(index);
                viewHolder.progressBarlayout = (RelativeLayout) v.findViewById(R.id.id_list_item_download_progress_layout);
                v.setTag(viewHolder);
                // Applies the product typeface to the newly found views.
                ProductConfig.setTypeFace((ViewGroup) v);
            } else {
                viewHolder = (RowViewHolder) v.getTag();
            }

            switch (row.listItemType) {
                case DownloadListItem.GROUP_ITEM:
                case DownloadListItem.ADD_ON_MENU_ITEM: {
                    viewHolder.title.setText(row.expandItemTitle);
                }
                break;
                default: {
                    // 헤더
                    viewHolder.title.setText(row.Title);

                    // 디스크립션
                    int fileSize = 0;
                    // Size is shown in whole megabytes by integer division: 5,767,168 bytes gives
                    // 5, and anything under 1,048,576 bytes shows 0MB.
                    if (mDownloadController != null) {
                        fileSize = mDownloadController.getDownloadItemSize(
                                row.Category, row.Index) / 1024 / 1024;
                    }

                    viewHolder.desc.setText(String.format("%dMB, %s",
                            fileSize, row.Description));

                    viewHolder.progressBar.setProgress(0);
                    viewHolder.btnDownload.setOnClickListener(buttonClickListener);
                    viewHolder.btnDownloadContinue.setOnClickListener(buttonClickListener);
                    viewHolder.btnUpdate.setOnClickListener(buttonClickListener);
                    viewHolder.btnDelete.setOnClickListener(buttonClickListener);
                    viewHolder.btnCancel.setOnClickListener(buttonClickListener);
                    if (index == 3) {
                        String test = String.format("status = %d, Percent = %d", row.Status, row.Percent);
                    }
                    // Everything is hidden first, then each status case shows only its own views.
                    // A status without a case leaves every button and bar hidden.
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBarStop.setVisibility(View.GONE);
                    viewHolder.progressBarlayout.setVisibility(View.GONE);
                    viewHolder.btnDownload.setVisibility(View.GONE);
                    viewHolder.btnUpdate.setVisibility(View.GONE);
                    viewHolder.btnDelete.setVisibility(View.GONE);
                    viewHolder.btnCancel.setVisibility(View.GONE);
                    viewHolder.btnDownloadContinue.setVisibility(View.GONE);

                    // Status values come from the controller and from local changes: 5 right after
                    // a request, 4 on progress, 6 while installing, 1 after a successful
                    // completion, 3 after a cancel or a lost connection, and 0 or -1 after a
                    // delete. Status 2 is drawn as well but is never set by this class.
                    switch (row.Status) {
                        case -1:// 설치되지 않은 경우
                        {
                            // 다운로드 아이콘/텍스트
                            viewHolder.status.setBackgroundResource(getThemeResourceId(
                                    ResourceIds.download_status_ico_notinstall));
                            viewHolder.statusText.setText(R.string.str_download_state_text1);
                            viewHolder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_download_down_text));

                            // 다운로드 버튼
                            viewHolder.btnDownload.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 3:// 다운로드 중지 상태
                        {
                            viewHolder.status.setBackgroundResource(getThemeResourceId(ResourceIds.download_status_ico_installstop));
                            viewHolder.statusText.setText(R.string.str_download_state_text7);
                            viewHolder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_download_end_text));
                            viewHolder.progressBarlayout.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.progressBarStop.setVisibility(View.VISIBLE);
                            viewHolder.btnDownloadContinue.setVisibility(View.VISIBLE);
                            // Button sizes are given in dp and converted through mContext; the
                            // delete button gets a 5 dp left margin when it sits beside another
                            // button.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 37), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            lp.leftMargin = ObnUiHelper.getPixelFromDIP(mContext, 5);
                            viewHolder.btnDelete.setLayoutParams(lp);
                            viewHolder.btnDelete.setVisibility(View.VISIBLE);
                            viewHolder.progressBarStop.setProgress(row.Percent);
                        }
                        break;
                        case 4:// 다운로드 진행 상태
                        {
                            viewHolder.status.setBackgroundResource(getThemeResourceId(ResourceIds.download_status_ico_installing));
                            viewHolder.statusText.setText(R.string.str_download_state_text5);
                            viewHolder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_download_ing_text));
                            viewHolder.progressBarlayout.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 100), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            viewHolder.btnCancel.setLayoutParams(lp);
                            viewHolder.btnCancel.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setProgress(row.Percent);
                        }
                        break;
                        case 6:// 설치 진행 상태
                        {
                            viewHolder.status.setBackgroundResource(getThemeResourceId(ResourceIds.download_status_ico_installing));
                            viewHolder.statusText.setText(R.string.str_download_state_text4);
                            viewHolder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_download_ing_text));
                            viewHolder.progressBarlayout.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 100), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            viewHolder.btnCancel.setLayoutParams(lp);
                            viewHolder.btnCancel.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 0:// 업데이트/삭제 가능 상태
                        {
                            // 다운로드 아이콘/텍스트
                            viewHolder.status.setBackgroundResource(getThemeResourceId(
                                    ResourceIds.download_status_ico_notinstall));
                            viewHolder.statusText.setText(R.string.str_download_state_text3);
                            viewHolder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_download_down_text));

                            // 업데이트 버튼
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 58), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            viewHolder.btnUpdate.setLayoutParams(lp);
                            viewHolder.btnUpdate.setVisibility(View.VISIBLE);

                            // 삭제버튼
                            lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 37), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            lp.leftMargin = ObnUiHelper.getPixelFromDIP(mContext, 5);
                            viewHolder.btnDelete.setLayoutParams(lp);
                            viewHolder.btnDelete.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 1:// 설치완료 상태
                        {
                            viewHolder.status.setBackgroundResource(getThemeResourceId(
                                    ResourceIds.download_status_ico_installcomplete));
                            viewHolder.statusText.setText(R.string.str_download_state_text2);
                            viewHolder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_download_end_text));
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 100), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            viewHolder.btnDelete.setLayoutParams(lp);
                            viewHolder.btnDelete.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 2: {
                            viewHolder.status.setBackgroundResource(getThemeResourceId(ResourceIds.download_status_ico_install_wating));
                            viewHolder.statusText.setText(R.string.str_download_state_text4);
                            viewHolder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_download_end_text));
                            viewHolder.progressBarlayout.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 100), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            viewHolder.btnCancel.setLayoutParams(lp);
                            viewHolder.btnCancel.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 5:// 다운로드 요청 후 대기 상태
                        {
                            // Status 5 shows the waiting icon and the progress bar but no buttons,
                            // so a requested row cannot be cancelled or deleted from the row until
                            // a callback changes its status.
                            viewHolder.progressBar.setProgress(row.Percent);
                            viewHolder.status.setBackgroundResource(getThemeResourceId(ResourceIds.download_status_ico_install_wating));
                            viewHolder.statusText.setText(R.string.str_download_state_text4);
                            viewHolder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_download_end_text));
                            viewHolder.progressBarlayout.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 57), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            viewHolder.btnCancel.setLayoutParams(lp);
                            viewHolder.btnCancel.setVisibility(View.GONE);
                            lp = new LinearLayout.LayoutParams(
                                    ObnUiHelper.getPixelFromDIP(mContext, 37), ObnUiHelper.getPixelFromDIP(mContext, 30));
                            lp.leftMargin = ObnUiHelper.getPixelFromDIP(mContext, 5);
                            viewHolder.btnDelete.setLayoutParams(lp);
                            viewHolder.btnDelete.setVisibility(View.GONE);
                        }
                        break;
                    }
                    viewHolder.progressBar.invalidate();

                    if (useQuickMenu) {
                        View.OnClickListener hideQuickMenuListener = null;
                    }
                }
                break;
            }
        }

        // Swipe menus are off for every row, while quickMenuShow below follows useQuickMenu for
        // all rows alike.
        @Override
        public boolean swipeMenuShow(int index) {
            return false;
        }

        @Override
        public int swipeMenuItemShow(int index) {
            return 0;
        }

        @Override
        public boolean quickMenuShow(int index) {
            return useQuickMenu;
        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int index) {
            if (holder == null)
                return;

            if (useQuickMenu) {
                int status = ((DownloadListFragment.DownloadListRow) rowItems.get(index)).Status;
            }
        }

        @Override
        public void closedQuickMenu(int index) {

        }

        @Override
        public void dataSetChanged(int index) {

        }
    };

    /**
     * Handles quick menu buttons by position. Any dialog already shown under the shared tag is
     * dismissed first, so a new dialog from this handler replaces the previous one.
     */
    QuickMenuAdapter.OnQuickButtonListener quickButtonHandler = new QuickMenuAdapter.OnQuickButtonListener() {
        @Override
        public void onQuickButonClicked(int index, int viewId, String tag) {
            if (mDownloadController == null)
                return;

            NetworkHelper networkHelper = new NetworkHelper(getActivity());
            DialogFragment dialogFragment2 = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("download_list_dialog_Tag");
            if (dialogFragment2 != null) {
                dialogFragment2.dismiss();
            }
            final DownloadListRow item = (DownloadListRow) rowItems.get(index);
            switch (viewId) {
                case DOWNLOAD_QUICK_MENU_TYPE_INSTALL:
                case DOWNLOAD_QUICK_MENU_TYPE_UPDATE:
                case DOWNLOAD_QUICK_MENU_TYPE_CONTINUE: {

                    if (EngineManager.getInstance().getBackOfficeController() != null) {
                        EngineManager.getInstance().getBackOfficeController().addClickInfo(40090 + (10 * item.Index));
                    }

                    // 스토리지 잔여 사이즈 확인
                    long dataSize = mDownloadController.getDownloadItemSize(item.Category, item.Index);
                    // The item size reported by the controller is checked against free storage
                    // first; when checkStorage returns false, no request is sent and only a
                    // message is shown.
                    if (ObnUiHelper.checkStorage(getContext(), dataSize) == false) {
                        MessageDialog dialog = MessageDialog.newInstance();
                        dialog.setMessage(getStringOrEmpty(R.string.str_download_error_storage));
                        dialog.setOkClickListener(new PopupDialogFragment.OnButtonClickListener() {

                            @Override
                            public void onClick(PopupDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "download_list_dialog_Tag");
                        return;
                    }

                    // 네트워크에 따른 다운로드 실행
                    if (networkHelper.isConnectedWiFi()) {
                        // On WiFi the request goes out at once; on mobile data it waits for the
                        // user to confirm; with neither connection, only an unstable network
                        // message appears.
                        mDownloadController.downloadItem(item.Category, item.Index);
                        setItemStatus(item.Category, item.Index, 5);
                    } else if (networkHelper.isConnectedMobile()) {
                        MessageDialog dialog = MessageDialog.newInstance();
                        dialog.setMessage(getStringOrEmpty(R.string.str_confirm_to_download_thr_3g));
                        dialog.setOkClickListener(new PopupDialogFragment.OnButtonClickListener() {

                            @Override
                            public void onClick(PopupDialogFragment dialog) {
                                dialog.dismiss();
                                mDownloadController.downloadItem(item.Category, item.Index);
                                setItemStatus(item.Category, item.Index, 5);
                            }
                        });
                        dialog.setCancelClickListener(new PopupDialogFragment.OnButtonClickListener() {

                            @Override
                            public void onClick(PopupDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "download_list_dialog_Tag");
                    } else {
                        MessageDialog dialog = MessageDialog.newInstance();
                        dialog.setMessage(getStringOrEmpty(R.string.str_unstable_network));
                        dialog.setOkClickListener(new PopupDialogFragment.OnButtonClickListener() {

                            @Override
                            public void onClick(PopupDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "download_list_dialog_Tag");
                    }
                }
                break;
                case DOWNLOAD_QUICK_MENU_TYPE_CANCEL:
                    // Same as the row cancel button: cancels with false and shows status 3.
                    mDownloadController.cancelDownload(item.Category, item.Index, false);
                    setItemStatus(item.Category, item.Index, 3);
                    break;
                case DOWNLOAD_QUICK_MENU_TYPE_DELETE:
                    // The confirmation text is the title, a particle that getHangulJosa picks for
                    // that title, and a fixed question.
                    String message = item.Title + ObnUiHelper.getHangulJosa(item.Title, "를") + " 삭제 하시겠습니까?";
                    MessageDialog dialog = MessageDialog.newInstance();
                    dialog.setMessage(message);
                    dialog.setOkClickListener(new PopupDialogFragment.OnButtonClickListener() {

                        @Override
                        public void onClick(PopupDialogFragment dialog) {
                            dialog.dismiss();

                            // Status is read when OK is tapped, not when the dialog opened, so a
                            // row that started downloading in the meantime takes the status 0
                            // branch.
                            if (item.Status == 4 &&
                                    mDownloadController.existDownloadItem(item.Category, item.Index)) {
                                mDownloadController.deleteItem(item.Category, item.Index, false, true);
                                setItemStatus(item.Category, item.Index, 0);
                            } else {
                                mDownloadController.deleteItem(item.Category, item.Index, true, true);
                                setItemStatus(item.Category, item.Index, -1);
                            }
                        }
                    });
                    dialog.setCancelClickListener(new PopupDialogFragment.OnButtonClickListener() {

                        @Override
                        public void onClick(PopupDialogFragment dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager(), "download_list_dialog_Tag");
                    // Percent is cleared as soon as the dialog is shown, before the user answers,
                    // so a cancelled dialog still resets the stored progress.
                    item.Percent = 0;
                    break;
                // DETAIL and any other id do nothing.
                default:
                    break;
            }
        }
    };

    /**
     * With the quick menu on, header and add-on rows keep the base click behaviour, and other rows
     * toggle their quick menu: a visible menu collapses all of them (-1), and a hidden one expands
     * this position. The view's tag must be a QuickMenuViewHolder for the cast below.
     */
    @Override
    public void onItemClick(View view, final int position, long itemid) {
        if (useQuickMenu) {
            final DownloadListRow item = (DownloadListRow) rowItems.get(position);
            switch (item.listItemType) {
                case DownloadListItem.GROUP_ITEM:
                case DownloadListItem.ADD_ON_MENU_ITEM: {
                    super.onItemClick(view, position, itemid);
                }
                break;
                default: {
                    QuickMenuAdapter.QuickMenuViewHolder viewHolder = (QuickMenuAdapter.QuickMenuViewHolder) view.getTag();
                    if (viewHolder.quickMenuContainer.getVisibility() == View.VISIBLE) {
                        downloadAdapter.setExpandedQuickMenu(-1);
                    } else {
                        downloadAdapter.setExpandedQuickMenu(position);
                    }
                }
                break;
            }
        } else {
            super.onItemClick(view, position, itemid);
        }

    }
}
