package com.selbetix.mappyobn.ids;

import app.api.RoutePlanner;

/**
 * Turns an engine route option back into the IDS option (1 to 6), the inverse of
 * ActionController.convertRouteOption. An engine value with no IDS option gives 0.
 */
class RouteOptionConverter {

    static int convertRouteOptionToIds(int engineOption) {
        switch (engineOption) {
            case RoutePlanner.RP_OPTION_RECOMMEND:
                return 1;
            case RoutePlanner.RP_OPTION_SHORTEST_TIME:
                return 2;
            case RoutePlanner.RP_OPTION_FREE_AND_SHORTEST_TIME:
                return 3;
            case RoutePlanner.RP_OPTION_AVOID_MOTORWAY_AND_SHORTEST_TIME:
                return 4;
            case RoutePlanner.RP_OPTION_HIWAY_AND_SHORTEST_TIME:
                return 5;
            case RoutePlanner.RP_OPTION_SHORTEST_DISTANCE:
                return 6;
            default:
                return 0;
        }
    }
}
