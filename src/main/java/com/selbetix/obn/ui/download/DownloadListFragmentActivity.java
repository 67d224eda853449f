/*
 * Shows a download list fragment built from items and flags that the subclass supplies, with a
 * download-all button and an optional bottom message. Subclasses provide the data through four
 * abstract hooks, and onCreate reads each of them once. The activity registers itself as the
 * list's listener but leaves every callback empty. On each resume it reports a screen type to the
 * NaviEventHub singleton.
 */
package com.selbetix.obn.ui.download;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calvevel.NaviEventHub;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.download.list.DownloadListFragment;
import com.selbetix.obn.ui.download.list.DownloadListItem;

/**
 * Abstract base: each concrete subclass chooses the items, the section and footer flags and the
 * bottom text, while controlFlags goes straight to BaseFragmentActivity.
 */
public abstract class DownloadListFragmentActivity extends BaseFragmentActivity implements ExpandRecyclerFragment.ExpandRecyclerListener {
    private DownloadListFragment downloadListFragment;
    private TextView bottomMessageText;

    public DownloadListFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.download_list_fragment_activity);
        setTitle(R.string.str_setting_download);

        Button downloadButton = (Button) findViewById(R.id.id_download_list_fragment_activity_download_button);
        // The handler reads downloadListFragment when the click happens, not when the listener is
        // set, so it sees the fragment assigned a few lines below; the button starts the download
        // of every item.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 다운로드 받기 시작
                downloadListFragment.allDownLoad();
            }
        });

        // The abstract getters run inside this super-class onCreate, so a subclass that calls
        // super.onCreate first gets them called before the rest of its own onCreate code; they
        // must not depend on state set up later. The last argument is passed as null.
        downloadListFragment = DownloadListFragment.newInstance(getDownloadItems(), isSectionEnabled(), isFooterVisible(), null);
        downloadListFragment.setExpandRecyclerFragmentListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment the container already holds, so the container ends
        // up with just this list.
        transaction.replace(R.id.id_download_list_fragment_activity_list_layout, downloadListFragment);
        transaction.commit();

        bottomMessageText = findViewById(R.id.id_download_list_fragment_activity_bottom_message_text);
        // The layout may lack the bottom message view; in that case getBottomMessage is never
        // called.
        if (null != bottomMessageText) {
            bottomMessageText.setText(getBottomMessage());
        }
    }

    protected abstract DownloadListItem[] getDownloadItems();

    protected abstract boolean isSectionEnabled();

    protected abstract boolean isFooterVisible();

    protected abstract String getBottomMessage();

    @Override
    public void onItemLongClicked(String title, int position) {
    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int position, Object item) {
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int position, Object item) {
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean immediately) {
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errorCode) {
    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int position, Object item) {
    }


    @Override
    protected  void onResume() {
        super.onResume();

        // Runs on every resume, so the hub's current screen type is set again each time this
        // activity returns to the foreground.
        NaviEventHub.getInstance().setCurrentActivityType(84);
    }
}
