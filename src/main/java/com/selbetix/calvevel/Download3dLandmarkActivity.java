package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.ui.download.DownloadListFragmentActivity;
import com.selbetix.obn.ui.download.list.DownloadListItem;

/**
 * 3D 랜드마크 전용 다운로드 화면입니다.
 */
public class Download3dLandmarkActivity extends DownloadListFragmentActivity
{

    /**
     * Instantiates a new download 3d landmark activity.
     */
    public Download3dLandmarkActivity()
    {
        // Every download screen shown here passes this same constructor value, so changing it only
        // here sets this screen apart from the others.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Download3d landmark activity intent.
     *
     * @param context the context
     * @return the intent
     */
    public static Intent getDownloadListActivity(Context context)
    {
        // The "single_download" extra marks this as a one-item screen. DownloadListActivity and
        // DownloadMapActivity build their intents without it.
        Intent intent = new Intent(context, Download3dLandmarkActivity.class);
        // 싱글 다운로드 전용의 파라미터를 넣어 준다.
        intent.putExtra("single_download", true);
        return intent;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#getDownloadItems()
     */
    @Override
    protected DownloadListItem[] getDownloadItems()
    {
        // This screen has exactly one item. The same pair is also the first entry in
        // DownloadListActivity's combined list.
        DownloadListItem[] items =
        { new DownloadListItem(DownloadListItem.DOWNLOAD_ITEM, 2)
            // DownloadIndex.DOWNLOAD_INDEX_3D_ITEM
        };
        return items;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#getBottomMessage()
     */
    @Override
    protected String getBottomMessage()
    {
        // This bottom message resource is shared with the voice and traffic sum screens. The map
        // screen uses a different one.
        return getString(R.string.download_data_bottom_message);
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#isSectionEnabled()
     */
    @Override
    protected boolean isSectionEnabled()
    {
        // Sections stay off because there is only one item to show.
        return false;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#isFooterVisible()
     */
    @Override
    protected boolean isFooterVisible()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title is set after super.onCreate, so it is the last title applied during creation.
        super.onCreate(savedInstanceState);

        // title 설정
        setTitle(R.string.download_3d_landmark_title);
    }
}
