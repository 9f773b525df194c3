/*
 * Maps a notification action id to the PendingIntent that a notification control fires. Five ids
 * become broadcasts with fixed action strings, and one id opens EntryActivity as a launcher-style
 * main entry. Callers get null both for an unlisted id and for any exception raised while building
 * the intent, so a null result must be handled.
 */
package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.player.activities.EntryActivity;

public class NotificationIntentBuilderImpl implements INotificationIntentBuilder {

    @Override
    public PendingIntent buildIntent(int id, Context context) {
        // Any exception from PendingIntent creation is caught below, turning a failure into the
        // same null that an unknown id gets.
        try {
            switch (id) {
                // previous
                case 67334:
                    // The broadcasts all share request code 0 but stay separate PendingIntents
                    // because their Intent actions differ; FLAG_UPDATE_CURRENT lets a repeat call
                    // return the existing match.
                    return PendingIntent.getBroadcast(context, 0, new Intent(
                            "kuwo.ixrovik.play.pre"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                // next
                case 67335:
                    return PendingIntent.getBroadcast(context, 0, new Intent(
                            "kuwo.ixrovik.play.next"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                // close / exit app
                case 67343:
                    return PendingIntent.getBroadcast(context, 0,
                            new Intent("kuwo.ixrovik.app.exit"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                // play / pause
                case 67336:
                    return PendingIntent.getBroadcast(context, 0,
                            new Intent("kuwo.ixrovik.play.playing"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                // desktop lyric
                case 67337:
                    return PendingIntent.getBroadcast(context, 0,
                            new Intent(
                                    "kuwo.ixrovik.desklrc.enable"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                // open the app
                case 67333: {
                    // ACTION_MAIN with CATEGORY_LAUNCHER gives this intent the same shape as a
                    // home-screen launch of the activity.
                    Intent i = new Intent(context, EntryActivity.class);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setAction(Intent.ACTION_MAIN);
                    return PendingIntent.getActivity(context, 1, i,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                default:
                    return null;
            }
        } catch (Exception e) {
            // failures yield no intent
        }
        return null;
    }
}
