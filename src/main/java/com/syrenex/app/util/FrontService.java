/*
 * Runs a foreground service that shows an ongoing, silent notification. Each start command reads
 * the app name through AppInfoProvider as the title and then calls showForegroundNotification.
 * That method builds a notification whose tap relaunches this package and, on Android O and later,
 * registers a high-importance channel with lights, vibration and sound turned off. It then calls
 * startForeground. The channel id and the random notification id live in fields so that onDestroy
 * can remove the same channel or notification later.
 */
package com.syrenex.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syrenex.app.config.AppConfig;
import com.xyouxi.xyfx.R;

import lib.base.core.app.AppInfoProvider;

public class FrontService extends Service {

    private NotificationManager notificationManager;

    /**
     * Built once when the instance is created, so AppConfig.gameId must already be set by
     * SdkInitializer.initApp. A null gameId puts the literal text null into the id.
     */
    private String channelId = "xyouxi" + AppConfig.gameId;

    private String title;

    /**
     * Picked once per service instance, in the range 10000 to 14999. For example, Math.random()
     * returning 0.5 gives 10000 + 2500 = 12500.
     */
    private final int notificationId = 10000 + (int) (Math.random() * 5000);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public Intent getLaunchIntent(Context context, String packageName) {
        if (context == null) {
            return null;
        } else {
            try {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity. setFlags then throws a NullPointerException, which the catch turns
                // into a null return.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // Needed to start an activity from a non-activity context.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return launchIntent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * @description 通过notification，将服务设置为前台服务
     */
    public void showForegroundNotification() {

        Intent newIntent = getLaunchIntent(getApplicationContext(), getPackageName());

        // The fixed request code 100 with FLAG_UPDATE_CURRENT makes repeated start commands reuse
        // one PendingIntent. FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        PendingIntent contentIntent = PendingIntent
                .getActivity(getApplicationContext(), 100, newIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 创建通知
        Bitmap largeIcon = BitmapFactory
                .decodeResource(getResources(), R.drawable.ic_launcher);

        //普通notification适配
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this , channelId);
        builder.setSmallIcon(R.drawable.icon_notification);//小图标
        builder.setLargeIcon(largeIcon);//大图标
        builder.setContentTitle(title);//标题
        builder.setContentText("游戏正在进行中，点我继续游戏！");//内容
        builder.setAutoCancel(false);//点击后不自动清除
        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND);//通知属性
        builder.setVibrate(new long[]{0});//通知震动周期
        builder.setSound(null);

        builder.setOngoing(true);//通知用户无法驳回

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later, the channel must exist before startForeground posts to it. Its
        // sound and vibration settings are fixed once created, so changing them needs a different
        // channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "X游戏", NotificationManager.IMPORTANCE_HIGH);
            //是否展示指示灯
            channel.enableLights(false);
            //是否震动
            channel.enableVibration(false);
            //震动模式，0 即不震动
            channel.setVibrationPattern(new long[]{0});
            //设置声音
            channel.setSound(null,null);
            //将渠道添加到通知管理器中
            notificationManager.createNotificationChannel(channel);
        }

        // After startForegroundService, the service must call this promptly. That is why
        // onStartCommand runs it on every start rather than only once.
        startForeground(notificationId, builder.build());

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("tag", "service onDestroy()");
        // notificationManager is assigned only inside showForegroundNotification, so a service
        // destroyed before its first start command skips this cleanup.
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Deleting the channel also removes any notification posted to it. Older versions
                // cancel the notification by its stored id instead.
                notificationManager.deleteNotificationChannel(channelId);
            } else {
                notificationManager.cancel(notificationId);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("tag", "service onStartCommand()");
        // The title is refreshed on every start before the notification is rebuilt.
        title = AppInfoProvider.getAppInfo(getPackageName()).appName;
        showForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("tag", "service onTrimMemory()");
    }

}
