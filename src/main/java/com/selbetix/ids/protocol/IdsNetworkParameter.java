/*
 * Holds at most one command object of each kind, one per private field. setField drops an incoming
 * command into the field whose name equals the command's getName(). getCommandList reads back
 * every field that currently holds a command. Both methods work by reflection over the declared
 * fields of the runtime class, so the field names act as the lookup keys. Renaming a field changes
 * which command names are stored and returned.
 */
package com.selbetix.ids.protocol;

import com.selbetix.ids.protocol.commands.CategorySearch;
import com.selbetix.ids.protocol.commands.CategorySearchResponse;
import com.selbetix.ids.protocol.commands.ClientInfo;
import com.selbetix.ids.protocol.commands.CommandError;
import com.selbetix.ids.protocol.commands.DataFeed;
import com.selbetix.ids.protocol.commands.DataFeedResponse;
import com.selbetix.ids.protocol.commands.Dial;
import com.selbetix.ids.protocol.commands.DialResponse;
import com.selbetix.ids.protocol.commands.DoAction;
import com.selbetix.ids.protocol.commands.FavoriteList;
import com.selbetix.ids.protocol.commands.FavoriteListResponse;
import com.selbetix.ids.protocol.commands.FavoriteRoutePlan;
import com.selbetix.ids.protocol.commands.FavoriteRoutePlanResponse;
import com.selbetix.ids.protocol.commands.GlobalSearch;
import com.selbetix.ids.protocol.commands.GlobalSearchResponse;
import com.selbetix.ids.protocol.commands.HomeList;
import com.selbetix.ids.protocol.commands.HomeListResponse;
import com.selbetix.ids.protocol.commands.HomeRouteGuide;
import com.selbetix.ids.protocol.commands.HomeRouteGuideResponse;
import com.selbetix.ids.protocol.commands.ReceivedMessage;
import com.selbetix.ids.protocol.commands.RecentList;
import com.selbetix.ids.protocol.commands.RecentListResponse;
import com.selbetix.ids.protocol.commands.RecentRoutePlan;
import com.selbetix.ids.protocol.commands.RecentRoutePlanResponse;
import com.selbetix.ids.protocol.commands.RequestAction;
import com.selbetix.ids.protocol.commands.RequestActionResponse;
import com.selbetix.ids.protocol.commands.RequestAltRoutePlan;
import com.selbetix.ids.protocol.commands.RequestAltRoutePlanResponse;
import com.selbetix.ids.protocol.commands.RequestCurrentStatus;
import com.selbetix.ids.protocol.commands.RequestCurrentStatusResponse;
import com.selbetix.ids.protocol.commands.RequestDrivingStatus;
import com.selbetix.ids.protocol.commands.RequestDrivingStatusResponse;
import com.selbetix.ids.protocol.commands.RequestFavoriteStatus;
import com.selbetix.ids.protocol.commands.RequestFavoriteStatusResponse;
import com.selbetix.ids.protocol.commands.RequestHomeRouteStatus;
import com.selbetix.ids.protocol.commands.RequestHomeRouteStatusResponse;
import com.selbetix.ids.protocol.commands.RequestRecentStatus;
import com.selbetix.ids.protocol.commands.RequestRecentStatusResponse;
import com.selbetix.ids.protocol.commands.RequestRecipient;
import com.selbetix.ids.protocol.commands.RequestRecipientResponse;
import com.selbetix.ids.protocol.commands.RequestText;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.RouteGuide;
import com.selbetix.ids.protocol.commands.RouteGuideResponse;
import com.selbetix.ids.protocol.commands.RoutePlan;
import com.selbetix.ids.protocol.commands.RoutePlanResponse;
import com.selbetix.ids.protocol.commands.SearchOnRoute;
import com.selbetix.ids.protocol.commands.SearchOnRouteResponse;
import com.selbetix.ids.protocol.commands.SendMessage;
import com.selbetix.ids.protocol.commands.SendMessageResponse;
import com.selbetix.ids.protocol.commands.ServerInfo;
import com.selbetix.ids.protocol.commands.ShowItem;
import com.selbetix.ids.protocol.commands.ShowItemResponse;
import com.selbetix.ids.protocol.commands.Start;
import com.selbetix.ids.protocol.commands.Stop;
import com.selbetix.ids.protocol.commands.UpdateContext;
import com.selbetix.ids.protocol.commands.UpdateStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IdsNetworkParameter {
    // Collects every non-null command field of this object via reflection.
    public List<IdsCommand> getCommandList() {
        List<IdsCommand> result = new ArrayList<>();

        // The list follows the order of getDeclaredFields, which Java does not promise to be
        // declaration order. Callers should not rely on the list being in any sequence. When no
        // command has been set, the result is an empty list, not null.
        for( Field field : this.getClass().getDeclaredFields() ) {
            try {
                // A reflective get on a private field declared by this same class passes Java's
                // access check, so no setAccessible call is needed here.
                Object data = field.get( this );
                // Fields whose value is not an IdsCommand are skipped. Every field shown has a
                // command type, so in practice only unset (null) fields are left out.
                if (data != null && data instanceof IdsCommand) {
                    result.add( (IdsCommand)data );
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is printed to stderr and skipped, so the returned
                // list just lacks that command instead of the call failing.
                e.printStackTrace();
            }
        }

        return result;
    }
    
    // Stores the command in the field named after it; unknown names are ignored.
    public void setField( IdsCommand cmd ) {
        try {
            // The command's own name is the key. For example, a command whose getName() returns
            // "dial" resolves to the dial field. A name that matches no field throws
            // NoSuchFieldException, and the catch below swallows it.
            Field field = getClass().getDeclaredField( cmd.getName() );
            // Setting a field replaces whatever command it held before, so only the latest command
            // of each kind is kept. A value whose class does not fit the field's type makes set
            // throw, and that case is also silently ignored. The same applies to a null cmd, whose
            // getName() call fails inside the try.
            field.set( this, cmd );
        } catch( Exception e ) {
        }
    }

    /**
     * Each field name must exactly match the name a command reports through getName(), or setField
     * cannot store that command and getCommandList will never return it.
     */
    private ClientInfo clientInfo;
    private CommandError commandError;
    private ServerInfo serverInfo;
    private UpdateContext updateContext;
    private UpdateStatus updateStatus;
    private DoAction doAction;
    private Start start;
    private Stop stop;
    private DataFeed dataFeed;
    private DataFeedResponse dataFeedResponse;
    private SendMessage sendMessage;
    private SendMessageResponse sendMessageResponse;
    private ReceivedMessage receivedMessage;
    private HomeList homeList;
    private HomeListResponse homeListResponse;
    private FavoriteList favoriteList;
    private FavoriteListResponse favoriteListResponse;

    private SearchOnRoute searchOnRoute;
    private SearchOnRouteResponse searchOnRouteResponse;

    private ShowItem showItem;
    private ShowItemResponse showItemResponse;

    private RequestText requestText;
    private ResponseText responseText;
    
    private RoutePlan routePlan;
    private RoutePlanResponse routePlanResponse;
    
    private GlobalSearch globalSearch;
    private GlobalSearchResponse globalSearchResponse;
    
    private RequestRecipient requestRecipient;
    private RequestRecipientResponse requestRecipientResponse;

    private CategorySearch categorySearch;
    private CategorySearchResponse categorySearchResponse;

    private RequestFavoriteStatus requestFavoriteStatus;
    private RequestFavoriteStatusResponse requestFavoriteStatusResponse;

    private RequestHomeRouteStatus requestHomeRouteStatus;
    private RequestHomeRouteStatusResponse requestHomeRouteStatusResponse;

    private RequestRecentStatus requestRecentStatus;
    private RequestRecentStatusResponse requestRecentStatusResponse;

    private RouteGuide routeGuide;
    private RouteGuideResponse routeGuideResponse;

    private RequestDrivingStatus requestDrivingStatus;
    private RequestDrivingStatusResponse requestDrivingStatusResponse;

    private RequestCurrentStatus requestCurrentStatus;
    private RequestCurrentStatusResponse requestCurrentStatusResponse;

    private HomeRouteGuide homeRouteGuide;
    private HomeRouteGuideResponse homeRouteGuideResponse;

    private FavoriteRoutePlan favoriteRoutePlan;
    private FavoriteRoutePlanResponse favoriteRoutePlanResponse;

    private Dial dial;
    private DialResponse dialResponse;

    private RequestAction requestAction;
    private RequestActionResponse requestActionResponse;

    private RecentList recentList;
    private RecentListResponse recentListResponse;

    private RecentRoutePlan recentRoutePlan;
    private RecentRoutePlanResponse recentRoutePlanResponse;

    /**
     * Requests and their matching responses are separate fields filled through the same setField
     * path, so one object can carry a request and its reply at the same time.
     */
    private RequestAltRoutePlan requestAltRoutePlan;
    private RequestAltRoutePlanResponse requestAltRoutePlanResponse;
}
