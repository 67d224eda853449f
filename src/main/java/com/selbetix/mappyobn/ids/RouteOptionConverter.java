package com.selbetix.mappyobn.ids;

/**
 * Turns an engine route option back into the IDS option (1 to 6), the inverse of
 * ActionController.convertRouteOption. An engine value with no IDS option gives 0.
 */
class RouteOptionConverter {

    static int convertRouteOptionToIds(int engineOption) {
        switch (engineOption) {
            case 1:
                return 1;
            case 64:
                return 2;
            case 128:
                return 3;
            case 512:
                return 4;
            case 256:
                return 5;
            case 8:
                return 6;
            default:
                return 0;
        }
    }
}
