package com.selbetix.mai.connect;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.selbetix.mai.connect.auth.MAIAuthUtil;
import com.selbetix.mai.core.MAIConst;
import com.selbetix.mai.core.MAIPacketParser;
import com.selbetix.mai.event.MAIEventBase;

import java.util.List;

/**
 * The app-to-app link (type 1013): MAI packets travel as byte arrays in broadcasts addressed to
 * the peer's package, and each received packet goes through MAIPacketParser to onResponse.
 *
 * The two ends are set up differently, as their callers do it:
 * - the client (CalvevelAppInterface) calls connect(navigation package). The connector listens for
 *   the navigation app's packets and starts OBNConnectorService with ACTION_APP2APP_CONNECTOR and
 *   its own package name in the "package" extra; it is connected when the navigation app says it
 *   is ready.
 * - the navigation app (OBNConnectorService.initApp2AppConnector) sets the client's package name
 *   and calls ready(): the connector listens for that client's packets, counts as connected and
 *   tells the client so. OBNConnectorService keeps one connector a client package and skips a
 *   second APP2APP_CONNECTOR for it, so a connector whose client closed the link keeps listening
 *   and answers the client's next connect (its hello) by counting as connected again.
 * Packets are delivered and parsed on the main thread of the receiving app.
 */
class MAIApp2AppConnector implements MAIConnector
{
    /** Starts OBNConnectorService for a client; the "package" extra names the client. */
    static final String ACTION_APP2APP_CONNECTOR = "com.selbetix.offboardnavi.action.APP2APP_CONNECTOR";

    /** Client to navigation app: one packet. */
    static final String ACTION_CLIENT_PACKET = "com.selbetix.mai.action.APP2APP_CLIENT_PACKET";
    /** Navigation app to client: one packet. */
    static final String ACTION_NAVI_PACKET = "com.selbetix.mai.action.APP2APP_NAVI_PACKET";
    /** Client to navigation app: a client that connects again asks a link kept from before. */
    static final String ACTION_CLIENT_HELLO = "com.selbetix.mai.action.APP2APP_CLIENT_HELLO";
    /** Navigation app to client: the link is ready, requests may follow. */
    static final String ACTION_NAVI_READY = "com.selbetix.mai.action.APP2APP_NAVI_READY";
    /** Either way: the sender closed the link. */
    static final String ACTION_CLOSED = "com.selbetix.mai.action.APP2APP_CLOSED";

    /** The sender's package name. */
    static final String EXTRA_PACKAGE = "package";
    /** The packet bytes. */
    static final String EXTRA_DATA = "data";

    private final Context mContext;
    private final MAIPacketParser mParser = new MAIPacketParser();

    private int mState = STATE_NONE;
    private int mPermission = PERMISSION_NONE;
    private String mPackageName;
    private boolean mIsRGBroadcast = false;
    private MAIConnectorCallback mCallback;

    /** The other end's package: the navigation app on the client, the client on the navigation app. */
    private String mPeerPackage;
    /** Whether this end is the navigation app's (set up by ready) rather than a client's. */
    private boolean mIsNaviSide = false;
    private BroadcastReceiver mReceiver;

    MAIApp2AppConnector(Context context)
    {
        mContext = context;
    }

    @Override
    public int getConnectState()
    {
        return mState;
    }

    @Override
    public int getConnectorType()
    {
        return MAIConnectManager.CONNECTOR_TYPE_APP2APP;
    }

    @Override
    public void setPermission(int permission)
    {
        mPermission = permission;
    }

    @Override
    public int getPermission()
    {
        return mPermission;
    }

    @Override
    public void setPackageName(String packageName)
    {
        mPackageName = packageName;
    }

    @Override
    public String getPackageName()
    {
        return mPackageName;
    }

    @Override
    public void setIsRGBroadcast(boolean isRgBroadcast)
    {
        mIsRGBroadcast = isRgBroadcast;
    }

    @Override
    public boolean getIsRGBroadcast()
    {
        return mIsRGBroadcast;
    }

    @Override
    public void setCallback(MAIConnectorCallback callback)
    {
        mCallback = callback;

        // OBNConnectorService drops its connectors this way when it is unbound; with nobody to
        // hand packets to, the navigation side stops listening, and the client's next connect
        // starts a new connector.
        if (callback == null && mIsNaviSide)
            closeLink();
    }

    @Override
    public boolean send(byte[] data)
    {
        if (!transmit(data)) {
            if (mCallback != null)
                mCallback.onSendFailed(mState);
            return false;
        }
        return true;
    }

    @Override
    public boolean request(byte[] data)
    {
        // The answer comes back as a packet of its own and finds its listener in MAICallbackMgr
        // by uniq_id, so a request travels like a send.
        if (!transmit(data)) {
            if (mCallback != null)
                mCallback.onRequestFailed(mState);
            return false;
        }
        return true;
    }

    private boolean transmit(byte[] data)
    {
        if (mState != STATE_CONNECTED || data == null || TextUtils.isEmpty(mPeerPackage))
            return false;

        Intent intent = new Intent(mIsNaviSide ? ACTION_NAVI_PACKET : ACTION_CLIENT_PACKET);
        intent.setPackage(mPeerPackage);
        intent.putExtra(EXTRA_PACKAGE, MAIAuthUtil.getPackageName(mContext));
        intent.putExtra(EXTRA_DATA, data);
        mContext.sendBroadcast(intent);
        return true;
    }

    /**
     * Client side. targetKey is the navigation app's package name; without one the app's own
     * package (MAIConst.CALVEVEL_PACKAGE_NAME) is meant.
     */
    @Override
    public boolean connect(String targetKey)
    {
        if (mState != STATE_NONE)
            return false;

        mIsNaviSide = false;
        mPeerPackage = TextUtils.isEmpty(targetKey) ? MAIConst.CALVEVEL_PACKAGE_NAME : targetKey;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NAVI_READY);
        filter.addAction(ACTION_NAVI_PACKET);
        filter.addAction(ACTION_CLOSED);
        listen(filter);
        mState = STATE_CONNECTING;

        Intent intent = new Intent(ACTION_APP2APP_CONNECTOR);
        intent.setPackage(mPeerPackage);
        // The same name goes into the auth event, and the navigation app answers only a client
        // whose auth event names the package it was started for.
        intent.putExtra(EXTRA_PACKAGE, MAIAuthUtil.getPackageName(mContext));

        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            closeLink();
            if (mCallback != null)
                mCallback.onConnectFailed(ERRCD_WRONG_TARGETKEY);
            return false;
        }
        intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName,
                services.get(0).serviceInfo.name));

        try {
            ContextCompat.startForegroundService(mContext, intent);
        } catch (Exception e) {
            Log.w(MAIConst.TAG_OBNExt, "app2app connect failed " + e);
            closeLink();
            if (mCallback != null)
                mCallback.onConnectFailed(ERRCD_WRONG_TARGETKEY);
            return false;
        }

        // A link the navigation app kept from an earlier connect answers this; a new one answers
        // from ready().
        Intent hello = new Intent(ACTION_CLIENT_HELLO);
        hello.setPackage(mPeerPackage);
        hello.putExtra(EXTRA_PACKAGE, MAIAuthUtil.getPackageName(mContext));
        mContext.sendBroadcast(hello);

        return true;
    }

    @Override
    public boolean disconnect()
    {
        if (mState == STATE_NONE)
            return false;

        if (!TextUtils.isEmpty(mPeerPackage)) {
            Intent intent = new Intent(ACTION_CLOSED);
            intent.setPackage(mPeerPackage);
            intent.putExtra(EXTRA_PACKAGE, MAIAuthUtil.getPackageName(mContext));
            mContext.sendBroadcast(intent);
        }

        closeLink();
        return true;
    }

    /**
     * Navigation side, after setPackageName(client package): listens for that client's packets and
     * tells the client that requests may come. Returns whether the link is ready.
     */
    @Override
    public boolean ready()
    {
        if (mState == STATE_CONNECTED)
            return true;

        if (TextUtils.isEmpty(mPackageName))
            return false;

        mIsNaviSide = true;
        mPeerPackage = mPackageName;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLIENT_PACKET);
        filter.addAction(ACTION_CLIENT_HELLO);
        filter.addAction(ACTION_CLOSED);
        listen(filter);
        mState = STATE_CONNECTED;
        sendReady();

        return true;
    }

    private void sendReady()
    {
        Intent intent = new Intent(ACTION_NAVI_READY);
        intent.setPackage(mPeerPackage);
        intent.putExtra(EXTRA_PACKAGE, MAIAuthUtil.getPackageName(mContext));
        mContext.sendBroadcast(intent);
    }

    private void listen(IntentFilter filter)
    {
        if (mReceiver != null)
            return;

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                onPeerIntent(intent);
            }
        };
        // The peer is another app, so the receiver must be reachable from outside.
        ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    private void closeLink()
    {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
            }
            mReceiver = null;
        }
        mState = STATE_NONE;
    }

    private void onPeerIntent(Intent intent)
    {
        // Only the peer's broadcasts count. On the navigation side the peer is the client whose
        // package name came with the APP2APP_CONNECTOR intent.
        String sender = intent.getStringExtra(EXTRA_PACKAGE);
        if (sender == null || !sender.equals(mPeerPackage))
            return;

        String action = intent.getAction();
        if (ACTION_NAVI_READY.equals(action)) {
            if (mState == STATE_CONNECTING) {
                mState = STATE_CONNECTED;
                if (mCallback != null)
                    mCallback.onConnected();
            }
        }
        else if (ACTION_CLIENT_HELLO.equals(action)) {
            if (mIsNaviSide && mReceiver != null) {
                mState = STATE_CONNECTED;
                sendReady();
            }
        }
        else if (ACTION_CLOSED.equals(action)) {
            // The navigation side keeps listening for the client's next hello.
            if (mIsNaviSide)
                mState = STATE_NONE;
            else
                closeLink();
        }
        else if (ACTION_NAVI_PACKET.equals(action) || ACTION_CLIENT_PACKET.equals(action)) {
            if (mState != STATE_CONNECTED)
                return;

            byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
            if (data == null)
                return;

            MAIEventBase event;
            try {
                // RESP packets reach their waiting listeners inside the parser.
                event = mParser.parseFromPacket(data);
            } catch (Exception e) {
                Log.w(MAIConst.TAG_OBNExt, "app2app packet dropped " + e);
                if (mCallback != null)
                    mCallback.onDebugMessage("packet dropped: " + e);
                return;
            }

            if (event != null && mCallback != null)
                mCallback.onResponse(event);
        }
    }
}
