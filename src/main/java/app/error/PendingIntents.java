/*
 * Wraps PendingIntent.getActivity, getBroadcast and getService, with an immutable and a mutable
 * variant for each. Each variant passes the caller's flags through and adds a mutability flag with
 * a bitwise OR. The immutable variants add FLAG_IMMUTABLE on every API level. The mutable variants
 * add FLAG_MUTABLE only on Android S and later.
 */
package app.error;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PendingIntents {
    /** Activity 대상의 immutable PendingIntent */
    public static PendingIntent getPendingIntentGetActivityImmutable(Context context, int requestCode,
                                                              Intent intent, int flags) {
        // The caller's flags are kept, so FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT |
        // FLAG_IMMUTABLE.
        return PendingIntent.getActivity(context, requestCode, intent,
                flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Activity 대상의 mutable PendingIntent */
    public static PendingIntent getPendingIntentGetActivityMutable(Context context, int requestCode,
                                                                   Intent intent, int flags) {
        // FLAG_MUTABLE was added in API level 31 (S). On that level and later, a target-S app must
        // state whether a PendingIntent is mutable or immutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, requestCode, intent,
                    flags | PendingIntent.FLAG_MUTABLE);
        } else {
            // Below S the flags go through unchanged, and a PendingIntent is mutable by default
            // there.
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
    }

    /** 브로드캐스트 대상의 immutable PendingIntent */
    public static PendingIntent getPendingIntentGetBroadcastImmutable(Context context, int requestCode,
                                                                Intent intent, int flags) {
        // This matches the activity variant, with the same FLAG_IMMUTABLE merge, but targets a
        // broadcast receiver.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** 브로드캐스트 대상의 mutable PendingIntent */
    public static PendingIntent getPendingIntentGetBroadcastMutable(Context context, int requestCode,
                                                                    Intent intent, int flags) {
        // FLAG_MUTABLE is added only from S up. Older levels get the caller's flags as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, requestCode, intent,
                    flags | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }

    /** 서비스 대상의 immutable PendingIntent */
    public static PendingIntent getPendingIntentGetServiceImmutable(Context context, int requestCode,
                                                                    Intent intent, int flags) {
        // This is the service form of the immutable merge. The caller's flags are always kept.
        return PendingIntent.getService(context, requestCode, intent,
                flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** 서비스 대상의 mutable PendingIntent */
    public static PendingIntent getPendingIntentGetServiceMutable(Context context, int requestCode,
                                                                   Intent intent, int flags) {
        // The version branch is the same as in the activity and broadcast mutable variants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, requestCode, intent,
                    flags | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }
}
