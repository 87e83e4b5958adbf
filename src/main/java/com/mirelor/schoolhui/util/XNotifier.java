/*
 * Delivers in-process messages through LocalBroadcastManager. A sender addresses a destination by
 * its class name, which becomes the Intent action, and attaches an int box id and a Bundle.
 * register listens for the destination's own class name and for "*". Its wrapped receiver unpacks
 * both extras and calls onMessageReceived. The singleton is created lazily and binds to
 * MyApplication's instance, so that instance must exist before the first use.
 */
package com.mirelor.schoolhui.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.listener.MessageDestination;

public class XNotifier {

    private static final String tag = XNotifier.class.getSimpleName();

    public static final String KEY_BOXID = "BOXID";
    public static final String KEY_LETTER = "LETTER";

    public static boolean NOTIFY_ENABLE = true;
    public static final int SOUND_CHAT_UPDATE = 0;
    public static final int SOUND_EMF_UPDATE = 1;

    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static XNotifier notifier = null;
    private static long lastSoundTime = 0;

    public LocalBroadcastManager localBroadcastManager;

    private XNotifier() {
        localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
    }

    public static XNotifier getInstance() {
        if (null == notifier) {
            notifier = new XNotifier();
        }
        return notifier;
    }

    public void sendMessage(Class<?> cls, int boxID, Bundle letter) {
        sendMessage(cls.getName(), boxID, letter);
    }

    public void sendMessage(String destination, int boxID, Bundle letter) {
        if (null == letter)
            letter = new Bundle();
        Intent intent = new Intent(destination);
        intent.putExtra(KEY_BOXID, boxID);
        intent.putExtra(KEY_LETTER, letter);
        localBroadcastManager.sendBroadcast(intent);

        Log.v(tag, "sendMessage   destination =  " + destination + ", boxID = "
                + boxID);
    }

    public BroadcastReceiver register(MessageDestination destination) {
        @SuppressWarnings("rawtypes")
        Class cls = destination.getClass();

        InternalMessageReceiver receiver = new InternalMessageReceiver(destination);

        IntentFilter filter = new IntentFilter();
        filter.addAction(cls.getName());
        // Also listens on the literal action "*", so sending with destination "*" reaches every
        // registered destination.
        filter.addAction("*");
        localBroadcastManager.registerReceiver(receiver, filter);

        // Callers must keep this receiver and pass the same instance to unregister to remove it.
        return receiver;
    }

    public void unregister(BroadcastReceiver receiver) {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * 将上次提示音时间延后30秒
     */
    public void delayLastSoundTime() {
        // Stores a time 30000 ms ahead, so a call at time t records t + 30000.
        lastSoundTime = System.currentTimeMillis() + 30000;
    }


    /**
     * 清除通知栏
     */
    public void clearNotification() {
        NotificationManager manager = (NotificationManager) MyApplication
                .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only these two notification ids are cancelled; all other notifications remain.
        manager.cancel(2002);
        manager.cancel(2003);
    }

    private static class InternalMessageReceiver extends BroadcastReceiver {

        private MessageDestination destination;

        public InternalMessageReceiver(MessageDestination destination) {
            super();
            this.destination = destination;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing box id is read as 0.
            int boxID = intent.getIntExtra(KEY_BOXID, 0);
            Bundle letter = intent.getBundleExtra(KEY_LETTER);

            Log.v(tag, "onReceive   destination = "
                    + destination.toString() + ", boxID = " + boxID);

            // Exceptions from the destination are caught and printed, so they never propagate out
            // of onReceive.
            try {
                destination.onMessageReceived(boxID, letter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
