package com.selbetix.mai.connect;

import android.content.Context;

/**
 * Hands out a new MAIConnector of the kind asked for; each call gives a separate connector, so a
 * client and the navigation app in one process never share one. The numbers are the connector
 * types that MAIConnector.getConnectorType returns: CalvevelAppInterface asks for 1010 (Bluetooth),
 * 1013 (app to app) and 1014 (wearable), OBNConnectorService for 1013 and compares with 1014.
 * Only the app-to-app link is carried here: the navigation side opens no Bluetooth or wearable
 * link (OBNConnectorService.initBTConnector and initWearConnector do nothing), so for those types
 * there is no connector and null comes back.
 */
public class MAIConnectManager
{
    public static final int CONNECTOR_TYPE_BLUETOOTH = 1010;
    public static final int CONNECTOR_TYPE_APP2APP = 1013;
    public static final int CONNECTOR_TYPE_WEAR = 1014;

    public static MAIConnector getConnector(Context context, int connectorType)
    {
        switch (connectorType)
        {
            case CONNECTOR_TYPE_APP2APP:
                return new MAIApp2AppConnector(context.getApplicationContext());
        }

        return null;
    }
}
