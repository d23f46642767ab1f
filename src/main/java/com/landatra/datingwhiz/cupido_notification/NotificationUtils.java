/*
 * Plays the device's default notification sound once through a Ringtone, using the context
 * supplied to the constructor.
 */
package com.landatra.datingwhiz.cupido_notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class NotificationUtils {

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Playing notification sound
     */
    public void playNotificationSound() {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            // getRingtone can return null when no sound is available; the resulting exception is
            // caught and printed, and no sound plays.
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
