/*
 * Creates two high-importance notification channels, each playing its own sound from the app's raw
 * resources, and reports which channel ids were made by this call. createChannels gets the
 * notification manager and calls createChannel once per channel, passing one shared list;
 * createChannel adds an id only after it creates that channel. A channel that already exists is
 * left untouched, so a second call returns an empty list.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

/**
 * Creates the two notification channels the app reads back, each with its raw sound.
 */
public final class NotificationChannelSetup {

    private NotificationChannelSetup() {
    }

    /** Returns the ids of the channels created now; none below API 26 or when they exist. */
    public static ArrayList<String> createChannels(Context context) {
        ArrayList<String> created = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return created;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(context, manager, "new_orders_v2", "New online orders", "dh_new_order_v2", created);
        createChannel(context, manager, "late_orders_v2", "Orders waiting too long", "dh_order_late_v2", created);
        return created;
    }

    private static void createChannel(
        Context context,
        NotificationManager manager,
        String id,
        String name,
        String sound,
        ArrayList<String> created
    ) {
        // An existing channel is skipped and its id is not added. This is why the second
        // ensureChannels call in the plugin test reports [].
        if (manager.getNotificationChannel(id) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        AudioAttributes attributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
        channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound), attributes);
        manager.createNotificationChannel(channel);
        // The id is recorded only after createNotificationChannel has returned.
        created.add(id);
    }
}
