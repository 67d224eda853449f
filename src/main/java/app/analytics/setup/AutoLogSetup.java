package app.analytics.setup;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.a_2;
import com.facebook.y_2;
import o0.c_2;

public final class AutoLogSetup {
   public static final AutoLogSetup INSTANCE = new AutoLogSetup();

   private AutoLogSetup() {
   }

   /**
    * CrashShield and ThreadCheck are enabled only inside this callback. They stay off whenever
    * CrashReport is off, whatever their own flags say.
    */
   private static final void enableCrashFeatures(boolean enabled) {
      if (enabled) {
         c_2.Companion.enable();
         if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            a_2.enable();
            p0.a_2.enable();
         }

         if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            r0.a_2.enable();
         }
      }

   }

   private static final void enableErrorFeatures(boolean enabled) {
      if (enabled) {
         q0.e_2.enable();
      }

   }

   private static final void enableAnrFeatures(boolean enabled) {
      if (enabled) {
         n0.e_2.enable();
      }

   }

   /**
    * Nothing is checked or enabled while automatic app-event logging is off. The three report
    * features are checked independently of one another.
    */
   public static final void start() {
      if (!y_2.getAutoLogAppEventsEnabled()) {
         return;
      }

      FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, enabled -> enableCrashFeatures(enabled));
      FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, enabled -> enableErrorFeatures(enabled));
      FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, enabled -> enableAnrFeatures(enabled));
   }
}
