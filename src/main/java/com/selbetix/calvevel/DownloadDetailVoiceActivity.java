package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.ui.download.DownloadListFragmentActivity;
import com.selbetix.obn.ui.download.list.DownloadListItem;

/**
 * 음성TTS 전용 다운로드 화면입니다.
 */
public class DownloadDetailVoiceActivity extends DownloadListFragmentActivity
{

    /**
     * Instantiates a new download detail voice activity.
     */
    public DownloadDetailVoiceActivity()
    {
        // This is the same constructor value as every other download screen shown here.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Download detail voice activity intent.
     *
     * @param context the context
     * @return the intent
     */
    public static Intent getDownloadListActivity(Context context)
    {
        // The "single_download" extra marks this as a one-item screen, as on the 3D landmark and
        // traffic sum screens.
        Intent intent = new Intent(context, DownloadDetailVoiceActivity.class);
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
        // This screen has only one item. DownloadListActivity lists the same pair last in its
        // combined list.
        DownloadListItem[] items =
        { new DownloadListItem(DownloadListItem.DOWNLOAD_ITEM, 3)
        };
        return items;
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#getBottomMessage()
     */
    @Override
    protected String getBottomMessage()
    {
        // The 3D landmark and traffic sum screens use the same bottom message resource.
        return getString(R.string.download_data_bottom_message);
    }

    /* (non-Javadoc)
     * @see com.selbetix.obn.ui.download.DownloadListFragmentActivity#isSectionEnabled()
     */
    @Override
    protected boolean isSectionEnabled()
    {
        // With a single item, neither sections nor the footer are turned on.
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
        setTitle(R.string.download_voice_title);
    }
}
