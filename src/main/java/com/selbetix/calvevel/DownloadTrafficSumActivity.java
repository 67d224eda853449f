package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.ui.download.DownloadListFragmentActivity;
import com.selbetix.obn.ui.download.list.DownloadListItem;

/**
 * 1회성 교통량 전용 다운로드 화면입니다.
 */
public class DownloadTrafficSumActivity extends DownloadListFragmentActivity
{

    /**
     * Instantiates a new download traffic sum activity.
     */
    public DownloadTrafficSumActivity()
    {
        // This is the same constructor value as every other download screen shown here.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Traffic sum activity intent.
     *
     * @param context the context
     * @return the intent
     */
    public static Intent getTrafficSumActivity(Context context)
    {
        // The "single_download" extra marks this as a one-item screen, as on the 3D landmark and
        // voice screens.
        Intent intent = new Intent(context, DownloadTrafficSumActivity.class);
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
        // This screen has one item. The same pair is the second entry in DownloadListActivity's
        // combined list.
        DownloadListItem[] items =
        { new DownloadListItem(DownloadListItem.DOWNLOAD_ITEM, 4)
            // DownloadIndex.DOWNLOAD_INDEX_TRFFIC_SUM
        };
        return items;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#getBottomMessage()
     */
    @Override
    protected String getBottomMessage()
    {
        // The 3D landmark and voice screens share this bottom message resource.
        return getString(R.string.download_data_bottom_message);
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#isSectionEnabled()
     */
    @Override
    protected boolean isSectionEnabled()
    {
        // With a single item, both sections and the footer stay off.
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
        // The title is applied after super.onCreate has run.
        super.onCreate(savedInstanceState);

        // title 설정
        setTitle(R.string.download_traffic_sum_title);
    }
}
