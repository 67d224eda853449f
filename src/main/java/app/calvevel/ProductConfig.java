/*
 * Holds app-wide UI tuning flags as mutable static fields grouped into nested classes, plus one
 * shared Typeface. init(int) resets the route-list values and then overwrites the flag groups for
 * one of three product types. init(Context, int) does the same and also loads the font from assets
 * once. The two setTypeFace methods apply the loaded font to a single view or to a whole view
 * tree. The flags are static, so the last init call wins for the whole process, and code that
 * reads them before any init sees the field defaults.
 */
package app.calvevel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ProductConfig {
    public static final int PRODUCT_TYPE_CALVEVEL = 0;
    public static final int PRODUCT_TYPE_CALVEVEL_AUTO = 1;
    public static final int PRODUCT_TYPE_CALVEVEL_3 = 2;

    /**
     * Loaded from the "font.ttf" asset by init(Context, int) at most once; if loading fails it
     * stays null and both setTypeFace methods do nothing.
     */
    public static Typeface Typeface = null;

    public static void init(Context context, int type) {
        // Flags are set before the font is tried, so a font failure still leaves the product flags
        // applied.
        init(type);

        try {
            // The guard keeps a font already loaded, so repeated init calls reuse the first
            // Typeface whatever context they pass.
            if (Typeface == null) {
                Typeface = android.graphics.Typeface.createFromAsset(context.getAssets(), "font.ttf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTypeFace(ViewGroup vg) {
        if (Typeface == null)
            return;

        // Walks the tree depth-first, visiting each direct child and then recursing into the
        // child's own children.
        int nCnt = vg.getChildCount();
        for (int i = 0; i < nCnt; ++i) {
            View v = vg.getChildAt(i);
            if (v instanceof TextView)
                ((TextView)v).setTypeface(Typeface);
            // Button extends TextView, so a Button also matched the check above; this sets the
            // same font on it a second time.
            if (v instanceof Button)
                ((Button)v).setTypeface(Typeface);
            // Recursion depth equals the nesting depth of the layout.
            if (v instanceof ViewGroup)
                setTypeFace((ViewGroup)v);
        }
    }

    /**
     * A product type other than the three constants only gets RouteListSettings.init; every other
     * flag keeps its current value, either the field default or one left by an earlier init call.
     */
    public static void init(int productType) {

        // Resets four route-list values so a previous call cannot leak into this one.
        // UseEditOptionMenu is not among them, so it keeps its earlier value unless a branch below
        // sets it.
        RouteListSettings.init();

        // CALVEVEL_3 starts from the CALVEVEL values and then overrides some of them, so the override
        // block must stay after the shared assignments.
        if (productType == PRODUCT_TYPE_CALVEVEL || productType == PRODUCT_TYPE_CALVEVEL_3) {
            MapControlSettings.ZoomControlHorizontalGravity = Gravity.RIGHT;
            MapControlSettings.ZoomControlVerticalGravity = Gravity.CENTER_VERTICAL;
            MapControlSettings.HideCarSyncButtonOnMapMoving = false;
            MapControlSettings.ShowTopBarOnMapMoving = false;
            // CALVEVEL uses a zero delay here, while AUTO sets 3.
            MapControlSettings.HideLevelTimeSecound = 0;
            MapControlSettings.HorizontalShiftOnShowingILS = false;
            MapControlSettings.MapControlVerticalCount = 1;
            MapControlSettings.UseFitAreaButtonMenu = false;
            MapControlSettings.ChangeMapCenterOnTBTListShowing = false;
            MapControlSettings.UseExtSymbolInRouteSelect = true;

            MainScreenSettings.ShowBottomBarSearchButton = false;
            MainScreenSettings.ShowRGModeButton = false;
            MainScreenSettings.UseMapVolumeControl = false;
            // In simulation CALVEVEL uses the repeat type (0), while AUTO uses the open type (1).
            MainScreenSettings.MenuButtonTypeOnSimul = MainScreenSettings.MENU_BUTTON_TYPE_SIMUL_REPEAT;
            MainScreenSettings.HideViewModeButton = false;
            MainScreenSettings.HideUnnecessaryControl = true;
            // The search bar auto-hides after 3 seconds here; AUTO sets 0.
            MainScreenSettings.AutoHideSearchBarTimeSecond = 3;
            MainScreenSettings.HideSearchBarOnMapMoving = false;
            MainScreenSettings.ShowBottomAddressControlOnQuickMenuShowing = true;
            MainScreenSettings.LockDrawerMenuClose = false;
            MainScreenSettings.UseTBTSlideAnimationInLandScape = true;
            MainScreenSettings.UseSearchButtonForIDS = false;
            MainScreenSettings.PlayEffectSoundWhenVolumeChange = false;

            RouteGuidanceSettings.HideRGTBTListFragmentOnMapMoving = true;
            RouteGuidanceSettings.HideRGTurnPointFragmentOnMapMoving = false;
            RouteGuidanceSettings.UseImageNumericControl = true;
            RouteGuidanceSettings.FillTurnPointDescrptionWhenDirectionStringEmpty = false;
            RouteGuidanceSettings.ShowSafeControlCameraOnly = true;
            RouteGuidanceSettings.HideDirectionLayoutWhenDirectionNameEmpty = true;
            RouteGuidanceSettings.UseLargeTurnImageInRGTBTList = true;
            RouteGuidanceSettings.UseAlwayBoldSpeedLimit = false;

            WaypointSettings.UseDynamicWaypointLayout = false;

            ListItemSettings.ShowDistance = false;
            ListItemSettings.ShowTitleColor = true;

            RecentDestSettings.ShowAddressInRecentDest = false;
            RecentDestSettings.ShowListQuickMenu = true;
            RecentDestSettings.ShowFilterBar = false;

            RouteListSettings.UseSelectionMode = false;
            RouteListSettings.UseEditOptionMenu = false;
            // One grid column here, replacing the 2 that RouteListSettings.init just assigned.
            RouteListSettings.GridColumnCount = 1;

            MenuSettings.UseAutoRotate = true;
            MenuSettings.UseCustomMenu = false;

            // Overrides for CALVEVEL_3; fields not listed keep the CALVEVEL values set above.
            if (productType == PRODUCT_TYPE_CALVEVEL_3) {

                // Worked case for CALVEVEL_3: UseCustomMenu ends true and ShowListQuickMenu ends
                // false, while ShowDistance stays false from the shared block.
                MenuSettings.UseCustomMenu = true;
                RecentDestSettings.ShowListQuickMenu = false;
                // This line, UseMapVolumeControl and UseSearchButtonForIDS assign the same values
                // the shared block already set, so they leave CALVEVEL_3 unchanged from CALVEVEL
                // for those fields.
                MapControlSettings.HideCarSyncButtonOnMapMoving = false;
                MapControlSettings.ChangeMapCenterOnTBTListShowing = true;
                MapControlSettings.UseExtSymbolInRouteSelect = false;
                MapControlSettings.MapControlVerticalCount = -1;
                MainScreenSettings.UseMapVolumeControl = false;
                MainScreenSettings.HideViewModeButton = true;
                MainScreenSettings.UseTBTSlideAnimationInLandScape = false;
                MainScreenSettings.UseSearchButtonForIDS = false;
                RouteGuidanceSettings.HideDirectionLayoutWhenDirectionNameEmpty = false;
                RouteGuidanceSettings.UseLargeTurnImageInRGTBTList = false;
                RouteGuidanceSettings.UseAlwayBoldSpeedLimit = true;
                WaypointSettings.UseDynamicWaypointLayout = true;

                RouteGuidanceSettings.HideRGTurnPointFragmentOnMapMoving = true;
                RouteGuidanceSettings.FillTurnPointDescrptionWhenDirectionStringEmpty = true;
            }
        } else if (productType == PRODUCT_TYPE_CALVEVEL_AUTO) {
            // AUTO sets each field that the CALVEVEL branch sets, so the result does not depend on
            // which product an earlier init call used.
            MapControlSettings.ZoomControlHorizontalGravity = Gravity.LEFT;
            MapControlSettings.ZoomControlVerticalGravity = Gravity.TOP;
            MapControlSettings.HideCarSyncButtonOnMapMoving = true;
            MapControlSettings.ShowTopBarOnMapMoving = true;
            MapControlSettings.HideLevelTimeSecound = 3;
            MapControlSettings.HorizontalShiftOnShowingILS = true;
            MapControlSettings.MapControlVerticalCount = 100;
            MapControlSettings.UseFitAreaButtonMenu = true;
            MapControlSettings.ChangeMapCenterOnTBTListShowing = false;
            MapControlSettings.UseExtSymbolInRouteSelect = true;

            MainScreenSettings.ShowBottomBarSearchButton = true;
            MainScreenSettings.ShowRGModeButton = true;
            MainScreenSettings.UseMapVolumeControl = true;
            MainScreenSettings.MenuButtonTypeOnSimul = MainScreenSettings.MENU_BUTTON_TYPE_SIMUL_OPEN;
            MainScreenSettings.HideUnnecessaryControl = false;
            MainScreenSettings.HideViewModeButton = false;
            MainScreenSettings.AutoHideSearchBarTimeSecond = 0;
            MainScreenSettings.HideSearchBarOnMapMoving = false;
            MainScreenSettings.ShowBottomAddressControlOnQuickMenuShowing = true;
            MainScreenSettings.LockDrawerMenuClose = true;
            MainScreenSettings.UseTBTSlideAnimationInLandScape = true;
            MainScreenSettings.UseSearchButtonForIDS = false;
            MainScreenSettings.PlayEffectSoundWhenVolumeChange = true;

            RouteGuidanceSettings.HideRGTBTListFragmentOnMapMoving = true;
            RouteGuidanceSettings.HideRGTurnPointFragmentOnMapMoving = true;
            RouteGuidanceSettings.UseImageNumericControl = false;
            RouteGuidanceSettings.FillTurnPointDescrptionWhenDirectionStringEmpty = true;
            RouteGuidanceSettings.ShowSafeControlCameraOnly = false;
            RouteGuidanceSettings.HideDirectionLayoutWhenDirectionNameEmpty = true;
            RouteGuidanceSettings.UseLargeTurnImageInRGTBTList = true;
            RouteGuidanceSettings.UseAlwayBoldSpeedLimit = false;

            WaypointSettings.UseDynamicWaypointLayout = false;

            ListItemSettings.ShowDistance = true;
            ListItemSettings.ShowTitleColor = false;

            RecentDestSettings.ShowAddressInRecentDest = true;
            RecentDestSettings.ShowListQuickMenu = false;
            RecentDestSettings.ShowFilterBar = false;

            RouteListSettings.UseSelectionMode = true;
            RouteListSettings.UseEditOptionMenu = true;
            RouteListSettings.GridColumnCount = 2;

            MenuSettings.UseAutoRotate = false;
            MenuSettings.UseCustomMenu = false;
        }
    }

    /**
     * Single-view variant with no recursion: the children of a ViewGroup passed here are not
     * touched.
     */
    public static void setTypeFace(View view) {
        if (Typeface != null) {
            if (view instanceof TextView)
                ((TextView)view).setTypeface(Typeface);
            if (view instanceof Button)
                ((Button)view).setTypeface(Typeface);
        }
    }

    /**
     * These defaults hold only until init runs. SideWard is not assigned by any init branch, so it
     * keeps -18 unless other code writes it.
     */
    public static class MapControlSettings {
        public static int ZoomControlHorizontalGravity = Gravity.LEFT;
        public static int ZoomControlVerticalGravity = Gravity.TOP;
        public static boolean HideCarSyncButtonOnMapMoving = false;
        public static boolean HorizontalShiftOnShowingILS = true;
        public static int MapControlVerticalCount = 1;
        public static boolean UseFitAreaButtonMenu = true;
        public static boolean ShowTopBarOnMapMoving = true;
        public static int HideLevelTimeSecound = 0;
        public static boolean ChangeMapCenterOnTBTListShowing = true;
        public static int SideWard = -18;
        public static boolean UseExtSymbolInRouteSelect = true;
    }

    /**
     * ShowDrawerMenuButton and ShowRouteMenuPopupOnMapControl are not assigned by init, so their
     * defaults hold for every product.
     */
    public static class MainScreenSettings {
        public static final int MENU_BUTTON_TYPE_SIMUL_REPEAT = 0;
        public static final int MENU_BUTTON_TYPE_SIMUL_OPEN = 1;
        public static int MenuButtonTypeOnSimul = MENU_BUTTON_TYPE_SIMUL_OPEN;

        public static boolean ShowDrawerMenuButton = true;
        public static boolean ShowBottomBarSearchButton = true;
        public static boolean ShowRGModeButton = true;
        public static boolean UseMapVolumeControl = true;
        public static boolean ShowRouteMenuPopupOnMapControl = false;
        public static boolean HideUnnecessaryControl = false;
        public static boolean HideViewModeButton = false;
        public static boolean HideSearchBarOnMapMoving = false;
        public static boolean ShowBottomAddressControlOnQuickMenuShowing = false;
        public static int AutoHideSearchBarTimeSecond = 0;
        public static boolean LockDrawerMenuClose = true;
        public static boolean UseTBTSlideAnimationInLandScape = true;
        public static boolean UseSearchButtonForIDS = false;
        public static boolean PlayEffectSoundWhenVolumeChange = false;
    }

    /**
     * HideSpeedFragmentOnMapMoving is not assigned by init, so it stays false for every product.
     */
    public static class RouteGuidanceSettings {
        public static boolean HideSpeedFragmentOnMapMoving = false;
        public static boolean HideRGTBTListFragmentOnMapMoving = true;
        public static boolean HideRGTurnPointFragmentOnMapMoving = true;
        public static boolean UseImageNumericControl = true;
        public static boolean FillTurnPointDescrptionWhenDirectionStringEmpty = true;
        public static boolean ShowSafeControlCameraOnly = false;
        public static boolean HideDirectionLayoutWhenDirectionNameEmpty = true;
        public static boolean UseLargeTurnImageInRGTBTList = true;
        public static boolean UseAlwayBoldSpeedLimit = false;
    }

    public static class WaypointSettings {
        public static boolean UseDynamicWaypointLayout = false;
    }

    public static class ListItemSettings {
        public static boolean ShowDistance = false;
        public static boolean ShowTitleColor = false;
    }

    public static class RecentDestSettings {
        public static boolean ShowAddressInRecentDest = false;
        public static boolean ShowListQuickMenu = true;
        public static boolean ShowFilterBar = true;
    }
    public static class RouteListSettings {
        /**
         * DefaultListHeight and TBTListHeight are written only here in this class, always to -1.
         */
        public static void init() {
            DefaultListHeight = -1;
            TBTListHeight = -1;
            UseSelectionMode = false;
            GridColumnCount = 2;
        }
        public static int DefaultListHeight = -1;
        public static int TBTListHeight = -1;
        public static boolean UseSelectionMode = false;
        public static int GridColumnCount = 2;
        public static boolean UseEditOptionMenu = false;
    }

    public static class MenuSettings {
        public static boolean UseAutoRotate = false;
        public static boolean UseCustomMenu = false;
    }
}
