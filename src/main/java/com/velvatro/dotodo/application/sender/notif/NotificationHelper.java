/*
 * Posts a system notification that shows messageBody under the app name and, when tapped, opens
 * LoginScreenActivity with the given indicator as its "indicator" extra. The builder is filled
 * first, then the icons are chosen by API level, and the notification is posted under a
 * time-derived ID. Tapping dismisses it, and the default notification sound is set for its
 * arrival.
 */
package com.velvatro.dotodo.application.sender.notif;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.reglogin.LoginScreenActivity;

import java.util.Date;

public class NotificationHelper {

    public static void popNotif(Context context, String messageBody, String indicator) {
        Intent intent = new Intent(context, LoginScreenActivity.class);
        intent.putExtra("indicator", indicator);
        // CLEAR_TASK works only together with NEW_TASK and finishes the app's existing task, so
        // the login screen becomes its root; NEW_TASK also lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // One PendingIntent per indicator: with FLAG_UPDATE_CURRENT a shared request code would let
        // the latest call replace the "indicator" extra of earlier notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, String.valueOf(indicator).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)

                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // API 21 and up get a separate small icon plus the launcher image as the large icon; older
        // versions use the launcher image as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.msg_small);
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher);
            notificationBuilder.setLargeIcon(bm);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // Casting the millisecond clock to int gives a new ID on each call, so a notification is
        // added beside the previous one rather than replacing it; two calls in the same
        // millisecond would share an ID.
        int uniqueNotifId = (int) (new Date()).getTime();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(uniqueNotifId, notificationBuilder.build());
    }

}
