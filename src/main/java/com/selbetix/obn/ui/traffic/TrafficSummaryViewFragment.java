package com.selbetix.obn.ui.traffic;

import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;

import com.selbetix.calvevel.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.traffic.view.PinchZoomImageView;

import java.util.ArrayList;

public class TrafficSummaryViewFragment extends BaseFragment implements PinchZoomImageView.GestureListener
{
    public interface TrafficSummaryViewFragmentListener
    {
        /**
         * Called when a summary image has been requested, but not yet received.
         * The consumer may use this to show a progress spinner, for instance.
         */
        void onTrafficSummaryImageRequested();

        /**
         * Called when a summary image has been successfully received (or an error has occurred)
         */
        void onTrafficSummaryImageReceived();

        /**
         * Called when the index has been changed through swiping or the prev/next buttons
         * @param newIndex The new index that has been updated
         */
        void onIndexChanged(int newIndex);

        /**
         * Called periodically with the time elapsed since the last request
         *
         * @param requestedTimeGap The time-gap of "now" vs when the last request was made
         */
        void onTrafficSummaryTimeGap(int requestedTimeGap);

        /**
         * Called when the fragment detects a single tap or a long-click on a summary image
         *
         * @param summaryIndex The index of the item which was clicked
         */
        void onTrafficSummaryItemClicked(int summaryIndex);

        /**
         * Called when the fragment updates its data about the traffic summary.
         *
         * @param updateInfo The updated version of the traffic summary data
         * @param requestedTimeGap The time of the last request, in seconds
         */
        void onTrafficSummaryDataUpdated(int updateInfo, int requestedTimeGap);
    }
    private TrafficSummaryApi trafficController;

    // The current index of the image being shown
    private int currentIndex = 0;

    // A list of the traffic summary items - may contain entries with a SummaryID of 0
    private ArrayList trafficSummaryList;
    /**
     * Holds only the entries with a nonzero SummaryID. It decides button visibility and whether
     * prev/next can move at all.
     */
    private ArrayList validItems;

    // True if the detour summary IDs should be used instead of the regular summary IDs
    private boolean showDetourItem = false;

    // Listeners
    private TrafficSummaryViewFragmentListener listener;

    /**
     * Set by onPause and onDestroyView. While true, refreshRunnable stops posting itself again.
     */
    private boolean paused = false;

    // The last unix timestamp of when a traffic data refresh happened
    private int lastRequestTime = 0;

    // The handler object used for checking for updates
    private Handler handler;

    // Argument definitions
    private static final String ARGUMENT_TRAFFIC_SUMMARY_INDEX = "traffic_summary_index";
    private static final String ARGUMENT_TRAFFIC_SUMMARY_LIST = "traffic_summary_list";
    private static final String ARGUMENT_TRAFFIC_SUMMARY_SHOW_DETOUR_ITEM = "ARGUMENT_TRAFFIC_SUMMARY_SHOW_DETOUR_ITEM";
    private static final String ARGUMENT_TRAFFIC_USE_DOUBLE_TAB_ZOOM = "ARGUMENT_TRAFFIC_USE_DOUBLE_TAB_ZOOM";

    private PinchZoomImageView imageView;
    private Button prevButton;
    private Button nextButton;


    /**
     * The list goes into the Bundle as a parcelable list. onCreateView reads it back, so every
     * view recreation starts from these arguments.
     */
    public static TrafficSummaryViewFragment newInstance(int currentIndex, ArrayList<TrafficInfoItem> trafficSummaryList, boolean showDetourItem, boolean useDoubleTapZoom)
    {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_TRAFFIC_SUMMARY_INDEX, currentIndex);
        args.putParcelableArrayList(ARGUMENT_TRAFFIC_SUMMARY_LIST, trafficSummaryList);
        args.putBoolean(ARGUMENT_TRAFFIC_SUMMARY_SHOW_DETOUR_ITEM, showDetourItem);
        args.putBoolean(ARGUMENT_TRAFFIC_USE_DOUBLE_TAB_ZOOM, useDoubleTapZoom);

        TrafficSummaryViewFragment trafficSummaryViewFragment = new TrafficSummaryViewFragment();
        trafficSummaryViewFragment.setArguments(args);
        return trafficSummaryViewFragment;
    }

    /**
     * Filters a traffic summary list and returns an array containing only entries which have an actual summary image.
     * The filter works based on the SummaryId property of the TrafficInfoItem object (not DetourSummaryId)
     *
     * @param trafficSummaryList The array of items to filter
     * @return The new array (with the same generic item type)
     */
    private ArrayList filterValidItems(ArrayList trafficSummaryList)
    {
        // Returns an empty list, never null, when the input is null. It checks only SummaryID,
        // even when showDetourItem is set.
        ArrayList validItems = new ArrayList();
        if (trafficSummaryList == null)
        {
            return validItems;
        }

        for (TrafficInfoItem item : (ArrayList<TrafficInfoItem>) trafficSummaryList)
        {
            if (item.SummaryID != 0)
            {
                validItems.add(item);
            }
        }

        return validItems;
    }

    /**
     * This will show the current image being viewed if it is in the NavigationManager cache
     */
    private void showCurrentImageFromCache()
    {
        // Out-of-range indexes and a null list are ignored silently. The image then stays as it
        // was.
        if (trafficSummaryList != null && trafficSummaryList.size() > currentIndex)
        {
            // Find out which summary image to pull still
            int summaryId = 0;
            if (showDetourItem)
            {
                summaryId = ((TrafficInfoItem) trafficSummaryList.get(currentIndex)).DetourSummaryID;
            } else
            {
                summaryId = ((TrafficInfoItem) trafficSummaryList.get(currentIndex)).SummaryID;
            }
            // Try to get the image from the cache
            Bitmap cacheImage = NavigationManager.getInstance().getTrafficSummaryCacheImage(summaryId);
            if (cacheImage != null)
            {
                imageView.setImageBitmap(cacheImage);
                imageView.init();
                if (trafficController != null)
                {
                    // Divided by 1000 to get seconds, the unit refreshRunnable compares against.
                    // Setting it here also keeps the first tick from forcing an immediate refresh.
                    lastRequestTime = (int) (trafficController.getTrafficSummaryRequestedTime() / 1000);
                    int updatedVersion = trafficController.getTrafficSummaryUpdatedVersion();
                    if (listener != null)
                    {
                        // Send an update signal with the time of the last successful data update
                        listener.onTrafficSummaryDataUpdated(updatedVersion, lastRequestTime);
                    }
                }
            }
        }
    }

    /**
     * This will request the current image based on the private variable: currentIndex
     */
    private void requestCurrentImage()
    {
        // Every path ends with exactly one onTrafficSummaryImageReceived: on error, on success, or
        // at the bottom when there is no list, no matching index or no controller.
        if (listener != null)
        {
            listener.onTrafficSummaryImageRequested();
        }
        if (trafficSummaryList != null && trafficSummaryList.size() > currentIndex)
        {
            final int summaryId;
            if (showDetourItem)
            {
                summaryId = ((TrafficInfoItem) trafficSummaryList.get(currentIndex)).DetourSummaryID;
            } else
            {
                summaryId = ((TrafficInfoItem) trafficSummaryList.get(currentIndex)).SummaryID;
            }

            if (trafficController != null)
            {
                trafficController.getTrafficSummaryBitmap(summaryId, new TrafficSummaryApi.TrafficSummaryBitmapListener()
                {
                    @Override
                    public void onLoadError(String errorString)
                    {
                        if (listener != null)
                            listener.onTrafficSummaryImageReceived();
                    }

                    @Override
                    public void onTrafficSummaryBitmap(Bitmap bitmap)
                    {
                        if (listener != null)
                            listener.onTrafficSummaryImageReceived();

                        // Cached before display so showCurrentImageFromCache can show it the next
                        // time the view is created.
                        NavigationManager.getInstance().setTrafficSummaryCacheImage(summaryId, bitmap);

                        imageView.setImageBitmap(bitmap);
                        imageView.init();
                    }
                });
                // Returns so the fallback at the bottom does not send a second
                // onTrafficSummaryImageReceived.
                return;
            }
        }

        if (listener != null)
        {
            listener.onTrafficSummaryImageReceived();
        }
    }

    /**
     * Requests an update of the traffic summary data if there is a valid TrafficSummaryApi object. Afterwards the current image is
     * requested again and, on success, the listener is notified.
     */
    private void refreshTrafficSummaryData()
    {
        if (trafficController != null)
        {
            trafficController.updateTrafficSummaryData(new TrafficSummaryApi.UpdateTrafficSummaryListener()
            {

                @Override
                public void onUpdateTrafficSummaryDataResult(boolean succeeded, int requestedCount,
                                                             int updatedCount, int requestedTime)
                {

                    // The image is re-requested even when the update failed. Only a successful
                    // update reaches the listener.
                    TrafficSummaryViewFragment.this.requestCurrentImage();
                    if (!succeeded)
                    {
                        return;
                    }

                    if (listener != null)
                    {
                        listener.onTrafficSummaryDataUpdated(updatedCount, requestedTime);
                    }
                }
            });
        }
    }

    /**
     * Sets this fragment's PinchZoomImageView not to zoom but to "fit in display" object.
     */
    public void initImageLevel()
    {
        if (imageView != null)
        {
            imageView.setImageFit();
        }
    }

    /**
     * This will update the UI to show the next traffic summary image in order (if available).
     */
    public void moveToNextTrafficSummaryImage()
    {
        // Nothing happens with an empty list or with fewer than two valid items, so a single image
        // never "moves" onto itself.
        if (trafficSummaryList == null || (trafficSummaryList != null && trafficSummaryList.size() == 0) || (validItems != null && validItems.size() <= 1))
        {
            return;
        }

        // Wraps from the last index back to 0.
        if (trafficSummaryList.size() - 1 == currentIndex)
        {
            currentIndex = 0;
        } else
        {
            currentIndex++;
        }
        int origIdx = currentIndex;
        // Loop until we reach a value which isn't zero (and which is valid)
        TrafficInfoItem item = (TrafficInfoItem) trafficSummaryList.get(currentIndex);
        if (item != null)
        {
            // Skips entries with SummaryID 0, wrapping at the end. For ids [5, 0, 7] at index 0,
            // next lands on 2. The loop ends because the guard above ensures at least two nonzero
            // ids. A null item skips the loop and stays selected.
            while (item.SummaryID == 0)
            {
                currentIndex++;
                if (currentIndex >= trafficSummaryList.size())
                {
                    currentIndex = 0;
                }
                if (currentIndex < trafficSummaryList.size() && currentIndex >= 0)
                {
                    item = (TrafficInfoItem) trafficSummaryList.get(currentIndex);
                } else
                {
                    currentIndex = origIdx;
                    break;
                }
            }
        }
        if (listener != null)
        {
            listener.onIndexChanged(currentIndex);
        }
        requestCurrentImage();
    }

    /**
     * This will update the UI to show the previous traffic summary image in order (if available).
     */
    public void moveToPreviewTrafficSummaryImage()
    {
        if (trafficSummaryList == null || (trafficSummaryList != null && trafficSummaryList.size() == 0) || (validItems != null && validItems.size() <= 1))
        {
            return;
        }
        // Wraps from 0 to the last index.
        if (currentIndex == 0)
        {
            currentIndex = trafficSummaryList.size() - 1;
        } else
        {
            currentIndex--;
        }
        int origIdx = currentIndex;
        TrafficInfoItem item = (TrafficInfoItem) trafficSummaryList.get(currentIndex);
        if (item != null)
        {
            // Mirror of the forward skip. For ids [5, 0, 7] at index 2, previous lands on 0.
            while (item.SummaryID == 0)
            {
                currentIndex--;
                if (currentIndex < 0)
                {
                    currentIndex = trafficSummaryList.size() - 1;
                }
                if (currentIndex < trafficSummaryList.size() && currentIndex >= 0)
                {
                    item = (TrafficInfoItem) trafficSummaryList.get(currentIndex);
                } else
                {
                    currentIndex = origIdx;
                    break;
                }
            }
        }
        if (listener != null)
        {
            listener.onIndexChanged(currentIndex);
        }
        requestCurrentImage();
    }

    /**
     * This is a runnable that reports the time gap since the last request to the fragment listener and refreshes the traffic
     * summary data once 315 seconds have passed since the last request.
     * <p/>
     * It re-runs itself every 2 seconds until this fragment is paused.
     */
    Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            int timeNow = (int) (System.currentTimeMillis() / 1000);
            // Send the time difference back to the activity - if 315 sec have passed then update
            final int timeDif = timeNow - lastRequestTime;
            // No time gap is reported until a request time is known.
            if (lastRequestTime != 0 && handler != null)
            {
                // Dont post up one of these messages if its before the first update is called
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (listener != null)
                        {
                            listener.onTrafficSummaryTimeGap(timeDif);
                        }
                    }
                });
            }
            if (timeDif >= 315)
            {
                // Reset before the refresh starts, so ticks during an in-flight update do not
                // trigger another one.
                lastRequestTime = timeNow;
                refreshTrafficSummaryData();
            }
            if (!paused && handler != null)
            {
                // Removing first keeps only one pending tick, even if run() was posted from more
                // than one place.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 2000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        currentIndex = getArguments().getInt(ARGUMENT_TRAFFIC_SUMMARY_INDEX);
        trafficSummaryList = getArguments().getParcelableArrayList(ARGUMENT_TRAFFIC_SUMMARY_LIST);
        showDetourItem = getArguments().getBoolean(ARGUMENT_TRAFFIC_SUMMARY_SHOW_DETOUR_ITEM, false);
        // Double-tap zoom is on unless the arguments say otherwise.
        boolean useDoubleTabZoom = getArguments().getBoolean(ARGUMENT_TRAFFIC_USE_DOUBLE_TAB_ZOOM, true);

        trafficController = EngineManager.getInstance().getTrafficController();

        View view = inflater.inflate(R.layout.traffic_summary_view_fragment, container, false);
        imageView = (PinchZoomImageView) view.findViewById(R.id.id_traffic_summary_view_fragment_image_view);
        imageView.setUseDoubleTap(useDoubleTabZoom);
        imageView.addGestureListener(this);

        // Forwards every touch to the image view and consumes it. Swipes and taps therefore reach
        // the GestureListener callbacks rather than parent views.
        imageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                imageView.onTouchEvent(motionEvent);
                return true;
            }
        });

        prevButton = (Button) view.findViewById(R.id.id_traffic_summary_view_fragment_prev_btn);

        prevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                moveToPreviewTrafficSummaryImage();
            }
        });

        nextButton = (Button) view.findViewById(R.id.id_traffic_summary_view_fragment_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                moveToNextTrafficSummaryImage();
            }
        });

        // Shows the cached image at once and sets lastRequestTime, before updateTrafficSummaryList
        // starts a fresh request and the refresh loop.
        showCurrentImageFromCache();
        // Must come after both buttons are found, because it sets their visibility. The argument
        // list must not be null, since it is copied with new ArrayList.
        updateTrafficSummaryList(currentIndex, trafficSummaryList);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the loop and drops the Handler. Only the next updateTrafficSummaryList call
        // creates a new one.
        paused = true;
        if (handler != null)
        {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }
    }

    @Override
    public void onDoubleTapUp()
    {

    }

    @Override
    public void onLeftSwipe()
    {
        moveToNextTrafficSummaryImage();
    }

    @Override
    public void onLongClick()
    {
        if (listener != null)
        {
            // currentIndex indexes the full list, including zero-id entries, not validItems.
            listener.onTrafficSummaryItemClicked(currentIndex);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
        if (handler != null)
        {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears the flag and restarts the refresh loop if onPause stopped it.
        paused = false;
        if (handler == null)
        {
            handler = new Handler();
            handler.post(refreshRunnable);
        }
    }

    @Override
    public void onRightSwipe()
    {
        moveToPreviewTrafficSummaryImage();
    }

    @Override
    public void onSingleTapUp()
    {
        if (listener != null)
        {
            listener.onTrafficSummaryItemClicked(currentIndex);
        }
    }

    /**
     * This will set the current listener. This will listen to traffic summary image requests and whenever the fragment wants to refresh/update
     * the current traffic summary data.
     *
     * @param listener The listener to set to
     */
    public void setTrafficSummaryViewFragmentListener(TrafficSummaryViewFragmentListener listener)
    {
        this.listener = listener;
    }

    /**
     * This must be called for updating this fragment. In the case of a the data needing to be replaced or refreshed, calling this method again will
     * just result in a refresh
     *
     * @param currentIndex       The location of the current traffic summary list index of the "summarized" image (that actually has a
     *                           summary/detour cache id)
     * @param trafficSummaryList The full list of the items for the traffic
     */
    public void updateTrafficSummaryList(int currentIndex, ArrayList<TrafficInfoItem> trafficSummaryList)
    {
        this.currentIndex = currentIndex;
        // Copied, so later changes to the caller's list do not shift indexes here.
        this.trafficSummaryList = new ArrayList(trafficSummaryList);
        this.validItems = filterValidItems(this.trafficSummaryList);
        // Buttons are hidden unless there are at least two items with a nonzero SummaryID.
        if (this.validItems == null || (this.validItems != null && this.validItems.size() < 2))
        {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
        } else
        {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        }
        // The refresh loop starts only while no Handler exists. Repeated calls just re-request the
        // current image.
        if (handler == null)
        {
            handler = new Handler();
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
        requestCurrentImage();
    }
}
