/*
 * Posts notifications in a way that works on both sides of Android O. showNotification sends older
 * systems to showLegacyNotification, which needs no channel. From O it makes sure the named
 * channel exists via isChannelEnabled and createChannel, and posts only if that channel is not
 * blocked. Both paths build with NotificationCompat, decode the large icon from a drawable
 * resource and notify under the caller's id. A later call with the same id therefore replaces the
 * earlier notification.
 */
package com.dradania.mdc.expert.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    /**
     * 创建通知渠道，需Android O及以上
     *
     * @param channel
     */
    @TargetApi(26)
    public static void createChannel(Context context, String channel, String channel_name, int notificationType) {
        // notificationType is an IMPORTANCE_* level. If the channel already exists, the system
        // keeps its current importance.
        NotificationChannel notificationChannel = new NotificationChannel(channel, channel_name, notificationType);
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(notificationChannel);
    }

    /**
     * notify:
     * below Android O a notification without channel is shown,
     * otherwise the channel is created if needed and the notification is shown only if the channel is enabled.
     *
     * @param originChannel 通知渠道
     * @param context
     * @param id  notification id
     * @param contentTitle
     * @param contentText
     * @param smallRes
     * @param largeRes
     * @param pendingIntent
     */
    public static void showNotification(long timeStamp, String originChannel,Context context, int id, String contentTitle, String contentText, @DrawableRes int smallRes, @DrawableRes int largeRes,
                                        PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT < 26) {
            showLegacyNotification(context,timeStamp, id, contentTitle, contentText, smallRes, largeRes, pendingIntent);
            return;
        }

        // A missing channel is created with its id as display name and default importance. A
        // channel the user has blocked keeps its blocked level, so the second check then returns
        // without posting.
        if (!isChannelEnabled(originChannel, context)) {
            createChannel(context, originChannel, ("" + originChannel), NotificationManager.IMPORTANCE_DEFAULT);
        }

        if (!isChannelEnabled(originChannel, context)) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, originChannel);

        int icon = smallRes;
        // decodeResource returns null when largeRes cannot be decoded as a bitmap, and the
        // notification then has no large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeRes);

        String contentTitle1 = contentTitle;
        String contentText1 = contentText;

        // Auto-cancel removes the notification when it is tapped; setWhen shows timeStamp instead
        // of the posting time.
        builder.setContentTitle(contentTitle1)
                .setContentText(contentText1)
                .setWhen(timeStamp).setSmallIcon(icon)
                .setLargeIcon(bitmap)
                .setAutoCancel(true);

        // Without a content intent, tapping only dismisses the notification.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        Notification notification = builder.build();
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    /**
     * Pre-O notifications have no channel, so sound is requested per notification with
     * DEFAULT_SOUND, and the title doubles as ticker text.
     */
    private static void showLegacyNotification(Context context,long timeStamp, int id,String contentTitle, String contentText, @DrawableRes int smallRes, @DrawableRes int largeRes, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setSmallIcon(smallRes)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setTicker(contentTitle)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeRes))
                .setWhen(timeStamp)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = builder.build();
        notificationManager.notify(id, notification);
    }

    /**
     * get channel status
     *
     * @param channel_id
     * @param context
     * @return false if the channel is missing or disabled
     */
    public static boolean isChannelEnabled(String channel_id, Context context) {
        // Below Android O this always returns true, even if the user turned notifications off for
        // the app.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager == null) {
                return false;
            }

            NotificationChannel channel = manager.getNotificationChannel(channel_id);
            if (channel == null) {
                return false;
            }

            int notificationImportance = channel.getImportance();
            // A channel the user switched off reports IMPORTANCE_NONE.
            if (notificationImportance == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }

        return true;
    }
}
