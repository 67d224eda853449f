package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;

import com.selbetix.obn.ui.download.DownloadListFragmentActivity;
import com.selbetix.obn.ui.download.list.DownloadListItem;

/**
 * 다운로드 할 항목의 리스트를 보여 주는 화면이다
 */
public class DownloadListActivity extends DownloadListFragmentActivity
{

    /**
     * Instantiates a new download list activity.
     */
    public DownloadListActivity()
    {
        // This is the same constructor value as the single-item download screens.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Download list activity intent.
     *
     * @param context the context
     * @return the intent
     */
    public static Intent getDownloadListActivity(Context context)
    {
        // No "single_download" extra is added, unlike the 3D landmark, voice and traffic sum
        // screens.
        return new Intent(context, DownloadListActivity.class);
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#getDownloadItems()
     */
    @Override
    protected DownloadListItem[] getDownloadItems()
    {
        // This list combines the 3D landmark, traffic sum and voice items, in that order. The map
        // item is not included.
        DownloadListItem[] items =
        { new DownloadListItem(DownloadListItem.DOWNLOAD_ITEM, 2)
            , new DownloadListItem(DownloadListItem.DOWNLOAD_ITEM, 4)
            , new DownloadListItem(DownloadListItem.DOWNLOAD_ITEM, 3)
        };
        return items;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#getBottomMessage()
     */
    @Override
    protected String getBottomMessage()
    {
        // This returns null, while every single-item screen here returns a string resource.
        return null;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#isSectionEnabled()
     */
    @Override
    protected boolean isSectionEnabled()
    {
        // This is the only download screen shown here that turns sections on.
        return true;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#isFooterVisible()
     */
    @Override
    protected boolean isFooterVisible()
    {
        return false;
    }
}
