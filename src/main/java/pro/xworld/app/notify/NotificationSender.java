/*
 * Builds and posts a system notification for a NoticMsg and keeps a count for the badge on the app
 * icon. sendWithRemoteIcon loads the message's icon into a Bitmap with Glide when the icon is a
 * network URL. It then calls sendNotification, which also runs with no large icon when the load
 * fails or the URL is not a network one. sendNotification wires a tap PendingIntent to
 * NotificationActivity and a dismiss PendingIntent to NotificationDeleteReceiver, and creates a
 * channel on Android 8+. On Android 7+ it may first post a group summary, then records the
 * notification, raises the badge and posts it. The one shared instance holds badgeCount and
 * lastNotification, which every send changes.
 */
package pro.xworld.app.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.xworld.free.welfare.game.app.io.R;

import androidx.core.app.NotificationCompat;

import pro.xworld.app.utils.badge.BadgeNumberCompat;

public class NotificationSender {
    /**
     * The holder class is only loaded when getInstance first reads INSTANCE, so the single
     * instance is created lazily and once by the JVM's class initialisation.
     */
    private static final class SingletonHolder {
        static final NotificationSender INSTANCE = new NotificationSender();
    }

    // the incremental number of notifications not read
    private int badgeCount;

    // last notification sent
    private Notification lastNotification;

    /**
     * Get the number of notifications of the specified group that the system is currently displaying
     */
    @SuppressLint("NewApi")
    private static int countGroupNotifications(String groupKey, Context context) {
        // getActiveNotifications needs API 23; the only call site in this class runs under the
        // Android 7 (API 24) check, which the NewApi suppression leans on.
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();
        int count = 0;
        // iterate all notifications and find how many of them belong to the same group
        for (StatusBarNotification sbn : notifications) {
            // Only grouped notifications with a non-empty key are counted; the last ':'-separated
            // part of the key, trimmed, must equal groupKey, so a key ending in ":news" yields
            // "news" and matches group "news".
            if (sbn.isGroup() && !TextUtils.isEmpty(sbn.getGroupKey()) && sbn.getGroupKey().split(":").length > 0) {
                if (TextUtils.equals(groupKey, sbn.getGroupKey().split(":")[sbn.getGroupKey().split(":").length - 1].trim())) {
                    count++;
                }
            }
        }
        // Zero means no notification of that group is showing, which makes the caller post a new
        // group summary.
        return count;
    }

    public static NotificationSender getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NotificationSender() {
    }

    // add or remove an entry from the badge count shown on the application icon
    public void updateBadge(Context context, Notification notification, boolean increase) {
        // A null notification falls back to the last one sent, and that is itself null before the
        // first send.
        if (notification == null) {
            notification = lastNotification;
        }
        if (increase) {
            badgeCount++;
        } else {
            badgeCount--;
        }
        // The count never goes below 0: a decrement at 0 gives -1, which is reset to 0, so extra
        // dismissals cannot push it negative.
        if (badgeCount < 0) {
            badgeCount = 0;
        }
        // The same call serves both increase and decrease; it gets the new total, not the change.
        BadgeNumberCompat.Companion.getInstance().updateBadgeCount(context,notification,badgeCount);
    }

    public void sendWithRemoteIcon(final Context context, final NoticMsg msg) {
        String url = msg.getIcon();
        // isNetworkUrl is true only for http and https URLs, so a null, empty or local icon sends
        // at once with no large icon.
        if (URLUtil.isNetworkUrl(url)) {
            // Glide loads asynchronously, so this method returns before the notification is
            // posted; a failed load still posts it, only without the bitmap.
            Glide.with(context)
                    .asBitmap()
                    .load(Uri.parse(url))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                            // 使用得到的bitmap
                            sendNotification(context, msg, resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            sendNotification(context, msg, null);
                        }

                        // The bitmap is handed to sendNotification as soon as it is ready and is
                        // not kept here, so there is nothing to release when Glide clears it.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            sendNotification(context, msg, null);
        }
    }

    /**
     * msg must not be null; iconBitmap may be null, in which case no large icon is set.
     */
    public void sendNotification(final Context context, final NoticMsg msg, final Bitmap iconBitmap) {
        // id of this notification, also passed to the activity and the delete receiver
        int noticId = (int) System.currentTimeMillis();

        //跳转Activity
        Intent intent = NotificationActivity.newIntentWithMsg(context, noticId, msg);
        // noticId is the current time cast to int, keeping only its low 32 bits; two sends in the
        // same millisecond get the same id, and the later notification replaces the earlier one.
        intent.putExtra("notic_id", noticId);
        // The request code comes from the time unless the message has a msgId, in which case the
        // msgId's hashCode is used, so messages with the same msgId share a request code.
        int requestCode = (int) System.currentTimeMillis();
        if (msg.getMsgId() != null) {
            requestCode = msg.getMsgId().hashCode();
        }
        PendingIntent mPendingintent;
        // On Android 12+ the intent is only immutable; below that it is also one-shot, so it can
        // be sent once. Each getActivity and getBroadcast call sits between two
        // PushAutoTrackHelper hooks with the same arguments, so a change to flags or request code
        // must be made in all three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            mPendingintent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            PushAutoTrackHelper.hookPendingIntentGetActivity(mPendingintent, context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            mPendingintent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            PushAutoTrackHelper.hookPendingIntentGetActivity(mPendingintent, context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Runs NotificationDeleteReceiver with the id and the message when the notification is
        // dismissed; its request code is requestCode + 1.
        Intent resultIntent = new Intent(context, NotificationDeleteReceiver.class);
        resultIntent.putExtra("notic_id", noticId);
        resultIntent.putExtra("notic_msg", msg);
        PendingIntent deleteIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode + 1, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            deleteIntent = PendingIntent.getBroadcast(context, requestCode + 1, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(deleteIntent, context, requestCode + 1, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode + 1, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            deleteIntent = PendingIntent.getBroadcast(context, requestCode + 1, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(deleteIntent, context, requestCode + 1, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        //notification sound
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // check if the message has a title
        String notificationTitle = msg.getTitle();
        // TextUtils.isEmpty is true for null and "", so an empty title becomes null and no title
        // is set.
        if (TextUtils.isEmpty(notificationTitle)) {
            notificationTitle = null;
        }
        final int smallIconRes = R.mipmap.ic_notification;

        // create the notification builder
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setColor(Color.parseColor("#FF1C58CD"))
                .setSmallIcon(smallIconRes)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(0)
                .setWhen(System.currentTimeMillis())
                .setSound(defaultRingtoneUri)
                .setBadgeIconType(1)
                .setDeleteIntent(deleteIntent)
                .setContentIntent(mPendingintent);

        // apply the message content
        mBuilder.
                setLargeIcon(iconBitmap).
                setContentTitle(notificationTitle).
                setContentText(msg.getText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg.getText()));

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String channelIdPmute = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // since android 8.0, a notification only appears if it is assigned to a channel
            channelIdPmute = msg.getChannelId();
            String channelName = msg.getChannelName();
            String channelDescription = msg.getChannelDesc();
            // With no channel id in the message, pmute 1 uses the default channel id as is, and
            // any other pmute value uses the default id plus "_pmute".
            if (TextUtils.isEmpty(channelIdPmute)) {
                if (msg.getPmute() == 1) {
                    channelIdPmute = context.getString(R.string.default_notification_channel_id);
                } else {
                    channelIdPmute = context.getString(R.string.default_notification_channel_id) + "_pmute";
                }
            }
            if (TextUtils.isEmpty(channelName)) {
                channelName = context.getString(R.string.default_notification_channel_name);
            }
            if (TextUtils.isEmpty(channelDescription)) {
                channelDescription = context.getString(R.string.default_notification_channel_description);
            }

            // Android keeps the importance a channel id was first created with, so calling
            // createNotificationChannel again with the same id does not change it.
            NotificationChannel channel;
            if (msg.getPmute() == 1) {
                // pmute messages go to a low importance channel
                channel = new NotificationChannel(channelIdPmute, channelName, NotificationManager.IMPORTANCE_LOW);
            } else {
                // other messages go to a high importance channel
                channel = new NotificationChannel(channelIdPmute, channelName, NotificationManager.IMPORTANCE_HIGH);
            }

            // canShowBadge is true by default, so this call only sets a flag that is already on.
            if (channel.canShowBadge()) {
                channel.setShowBadge(true);
            }
            if (!TextUtils.isEmpty(channelDescription)) {
                channel.setDescription(channelDescription);
            }

            channel.enableLights(true);
            channel.enableVibration(true);

            // create the channel
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(channelIdPmute);
        }
        // notifications are grouped from android 7 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With no group set, the notification is posted ungrouped.
            if (!TextUtils.isEmpty(msg.getGroup())) {
                // "sole" messages all share the group named "group", and no summary is posted for
                // it.
                if (msg.getGroup().equals("sole")) {
                    // "sole" messages are put into the common "group" group
                    mBuilder.setGroup("group").setGroupSummary(false);
                } else {
                    // A summary is posted only when no notification of this group is showing, so
                    // it appears once per group while its children are visible.
                    if (countGroupNotifications(msg.getGroup(), context) == 0) {
                        // create the "parent" notification which will group the pushes
                        NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(notificationTitle)
                                .setAutoCancel(true)
                                .setGroup(msg.getGroup())
                                .setGroupSummary(true);
                        // android 8 requires the parent notification to be assigned to a channel
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            summaryBuilder.setChannelId(channelIdPmute);
                        }
                        Notification summaryNotification = summaryBuilder.build();
                        // The summary id is the group name's hashCode, so the same group always
                        // reuses one summary id.
                        int summaryId = msg.getGroup().hashCode();
                        mNotificationManager.notify(summaryId, summaryNotification);
                        PushAutoTrackHelper.onNotify(mNotificationManager, summaryId, summaryNotification);
                    }
                    // the individual pushes should be grouped and assigned as children of the parent notification
                    mBuilder.setGroup(msg.getGroup()).setGroupSummary(false);
                }
            }
        }
        // lastNotification and the badge are updated before notify, so both already reflect this
        // notification when it appears.
        Notification mNotification = mBuilder.build();
        // update the internal reference to the most recently sent notification
        lastNotification = mNotification;
        // update the badge
        updateBadge(context, mNotification, true);
        // Uses the same noticId that was put into the tap and dismiss intents, so both can refer
        // to this notification.
        mNotificationManager.notify(noticId, mNotification);
        PushAutoTrackHelper.onNotify(mNotificationManager, noticId, mNotification);
    }
}
