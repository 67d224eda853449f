/*
 * Handles push messages handed over by the wakeful broadcast receiver. A regular GCM message
 * becomes a NotificationPayload. If the payload is valid, the large image and then the content
 * image are downloaded asynchronously with Universal Image Loader. When the content image arrives,
 * the payload and both bitmaps are stored together in shared fields under a lock on the service,
 * and sendNoti builds a custom RemoteViews notification from them. Empty extras, send errors and
 * deleted messages post nothing.
 */
package com.selbetix.calvevel.gcm;

import app.push.NotificationPayload;
import app.error.PendingIntents;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selbetix.calvevel.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()}
 * to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    /**
     * Every notification is posted under this one id, so each new message replaces the one already
     * shown.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Stays null until the first content image finishes loading, and sendNoti reads it without a
     * null check.
     */
    private NotificationPayload notificationData = null;
    private Bitmap largeBitmap = null, contentBitmap = null;

    public GcmIntentService() {
        super("CalvevelGcmIntentService");
    }

    /**
     * Reuses the payload and large bitmap already held in the fields, so it only works after an
     * earlier load has filled them.
     */
    public void loadContentImageFromUrl(final String contentImageUrl) {
        loadContentImageFromUrl(contentImageUrl, notificationData, largeBitmap);
    }

    private void loadContentImageFromUrl(final String contentImageUrl, final NotificationPayload payload, final Bitmap large) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(contentImageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap content = Bitmap.createBitmap(loadedImage);
                // On screens up to xhdpi the image is halved with filtering, so 400x200 becomes
                // 200x100, and integer division drops odd pixels.
                if (getApplicationContext().getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
                    content = Bitmap.createScaledBitmap(content, content.getWidth() / 2, content.getHeight() / 2, true);
                }
                // The three fields are written together under the same lock that guards sendNoti's
                // reads, so one notification never mixes the payload of one message with the
                // bitmaps of another.
                synchronized (GcmIntentService.this) {
                    notificationData = payload;
                    largeBitmap = large;
                    contentBitmap = content;
                    sendNoti();
                }
                Log.e("GcmTrace", getClass().getName() + ".onLoadingComplete - Content Image 로딩 완료");
            }
        });
    }

    /**
     * Passes the payload held in the field, which is null before any content image has completed.
     */
    public void loadLargeImageFromUrl(final String largeImageUrl, final String contentImageUrl) {
        loadLargeImageFromUrl(largeImageUrl, contentImageUrl, notificationData);
    }

    private void loadLargeImageFromUrl(final String largeImageUrl, final String contentImageUrl, final NotificationPayload payload) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(largeImageUrl,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap large = Bitmap.createBitmap(loadedImage);
                        if (getApplicationContext().getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
                            large = Bitmap.createScaledBitmap(large, large.getWidth() / 2, large.getHeight() / 2, true);
                        }
                        // The content download starts only after the large image completes, so the
                        // notification is sent once both bitmaps exist, and a failed large
                        // download sends nothing.
                        loadContentImageFromUrl(contentImageUrl, payload, large);
                        Log.e("GcmTrace", getClass().getName() + ".loadLargeImageFromUrl - LARGE IMAGE 로딩 완료");
                    }
                });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Calling isEmpty forces the bundle to unparcel before the message type checks; a message
        // with no extras skips straight to releasing the wake lock.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Only regular GCM messages are handled.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send errors are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // Deleted messages are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // If it's a regular GCM message, do some work.
                Log.e("GcmTrace", getClass().getName() + ".onHandleIntent - " + extras.toString());
                // Post notification of received message.
                try{
                    NotificationPayload payload = new NotificationPayload(extras);
                    if (payload.isValidate()) {
                        // The shared ImageLoader is initialised with a default configuration on
                        // every valid message, before the first load is requested.
                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
                        ImageLoader.getInstance().init(config);
                        loadLargeImageFromUrl(payload.getLargeImageUrl(), payload.getContentImageUrl(), payload);
                    }
                } catch (Exception e){
                    Log.e("GcmTrace", getClass().getName() + ".onHandleIntent - The message is not valid");
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    public void sendNoti() {
        // An invalid payload posts nothing, but the bitmaps loaded for it stay in the fields.
        if (!notificationData.isValidate()) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent launchIntent;
        // Action type 1 opens the payload's action content as a URI with ACTION_VIEW; every other
        // type launches the intro activity by its class name.
        if (notificationData.getActionType() != 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

            String runAc = "com.selbetix.offboardnavi.intro.CalvevelIntroActivity";
            intent.setComponent(new ComponentName(GcmIntentService.this, runAc));

            launchIntent = PendingIntents.getPendingIntentGetActivityImmutable(this, 0, intent, 0);
        } else {
            Uri uri = Uri.parse(notificationData.getActionContent());
            launchIntent = PendingIntents.getPendingIntentGetActivityImmutable(this, 0, new Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The notification content is a custom layout, and the fields below fill its views.
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.gcm_notification);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.gcm)
                        .setLargeIcon(largeBitmap)
                        .setContentIntent(launchIntent)
                        .setTicker(notificationData.getTickerText())
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContent(remoteView)
                ;

        // The content bitmap becomes the small image in the layout, while the large bitmap serves
        // both as the big image and as the builder's large icon.
        remoteView.setImageViewBitmap(R.id.gcm_icon, contentBitmap);
        remoteView.setImageViewBitmap(R.id.gcm_big_image, largeBitmap);

        remoteView.setTextViewText(R.id.gcm_title, notificationData.getTitle());
        // setFloat calls the view's setTextSize method by name, using the size value carried in
        // the payload.
        remoteView.setFloat(R.id.gcm_title, "setTextSize", notificationData.getTitleSize());
        remoteView.setTextColor(R.id.gcm_title, notificationData.getTitleColor());

        remoteView.setTextViewText(R.id.gcm_text, notificationData.getText());
        remoteView.setFloat(R.id.gcm_text, "setTextSize", notificationData.getTextSize());
        remoteView.setTextColor(R.id.gcm_text, notificationData.getTextColor());

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        Log.e("GcmTrace", getClass().getName() + ".sendNotification ");
    }

}
