package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.ui.download.DownloadListFragmentActivity;
import com.selbetix.obn.ui.download.list.DownloadListItem;

/**
 * MAP 전용 다운로드 화면입니다.
 */
public class DownloadMapActivity extends DownloadListFragmentActivity
{

    /**
     * Instantiates a new download map activity.
     */
    public DownloadMapActivity()
    {
        // This is the same constructor value as every other download screen shown here.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Download map activity intent.
     *
     * @param context the context
     * @return the intent
     */
    public static Intent getDownloadMapActivity(Context context)
    {
        // No "single_download" extra is added, so the intent matches DownloadListActivity's rather
        // than the single-item screens'.
        return new Intent(context, DownloadMapActivity.class);
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#getDownloadItems()
     */
    @Override
    protected DownloadListItem[] getDownloadItems()
    {
        // This item appears only here. DownloadListActivity's combined list does not contain it.
        DownloadListItem[] items =
        { new DownloadListItem(DownloadListItem.DOWNLOAD_ITEM, 1)
            // DownloadIndex.DOWNLOAD_INDEX_MAP_ITEM
        };
        return items;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#getBottomMessage()
     */
    @Override
    protected String getBottomMessage()
    {
        // This bottom message resource differs from the one the 3D landmark, voice and traffic sum
        // screens share.
        return getString(R.string.download_map_bottom_message);
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#isSectionEnabled()
     */
    @Override
    protected boolean isSectionEnabled()
    {
        // 최신버전보기 섹션 기능을 off 시킨다.
        return false;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#isFooterVisible()
     */
    @Override
    protected boolean isFooterVisible()
    {
        // The footer is hidden, as on every download screen shown here.
        return false;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title is set after super.onCreate has run.
        super.onCreate(savedInstanceState);

        // title 설정
        setTitle(R.string.download_map_title);
    }
}
