/*
 * Turns on Facebook SDK crash, error and ANR instrumentation, but only when automatic app-event
 * logging is enabled. start() asks FeatureManager about three features in turn, and each callback
 * receives whether its feature is on before enabling the matching handler. Crash shield and thread
 * checking sit inside the crash branch, so they stay off whenever CrashReport is off, even if
 * their own flags are set.
 */
package app.analytics.setup;

import com.facebook.internal.FeatureManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler;

public final class AutoLogSetup {
   public static final AutoLogSetup INSTANCE = new AutoLogSetup();

   private AutoLogSetup() {
   }

   /**
    * With enabled false nothing is touched. When it is true, the crash handler is always enabled,
    * and the two sub-features are enabled only if their own flags are also set.
    */
   private static final void enableCrashFeatures(boolean enabled) {
      if (enabled) {
         CrashHandler.Companion.enable();
         if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            ExceptionAnalyzer.enable();
            CrashShieldHandler.enable();
         }

         if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            ThreadCheckHandler.enable();
         }
      }

   }

   private static final void enableErrorFeatures(boolean enabled) {
      if (enabled) {
         ErrorReportHandler.enable();
      }

   }

   private static final void enableAnrFeatures(boolean enabled) {
      if (enabled) {
         ANRHandler.enable();
      }

   }

   public static final void start() {
      // Returning here means none of the three feature checks is requested, so no handler is
      // enabled.
      if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
         return;
      }

      FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, enabled -> enableCrashFeatures(enabled));
      FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, enabled -> enableErrorFeatures(enabled));
      FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, enabled -> enableAnrFeatures(enabled));
   }
}
