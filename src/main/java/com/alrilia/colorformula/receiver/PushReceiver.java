/*
 * Handles push-service broadcasts by the integer "action" extra. For action 10001 it decodes the
 * byte-array payload as JSON with id, title and content fields and posts a notification that opens
 * MainActivity. For action 10002 it only logs the client id. parse builds the PushMessage, and
 * showMessageNotification uses the message id both as the notification id and as the PendingIntent
 * request code, so a later message with the same id replaces the earlier notification.
 */
package com.alrilia.colorformula.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.PushMessage;
import com.alrilia.colorformula.utils.MsgLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = PushReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Log.e("test","onReceive() action="
                + bundle.getInt("action") + "   CMD_Action: " + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                // pass-through message payload
                byte[] payload = bundle.getByteArray("payload");

                // A missing payload is skipped and no notification is posted.
                if (payload != null) {
                    // The bytes are decoded with the platform's default charset.
                    String data = new String(payload);
                    Log.e("test", "Got Payload:" + data);

                    PushMessage message = null;
                    try {
                        // Malformed JSON or a missing field throws JSONException, which is caught;
                        // message then stays null and nothing is shown.
                        message = parse(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (message != null) {
                        showMessageNotification(context, message);
                    }
                }
                break;
            case 10002:
                // client id assigned by the push service
                String cid = bundle.getString("clientid");
                MsgLogger.e(TAG, "cid= " + cid);
                break;
            default:
                break;
        }

    }

    private void showMessageNotification(Context context, PushMessage message) {
        long id = message.getId();
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // The cast keeps only the low 32 bits of the id, and the same int is reused as the notify
        // id below.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)id, intent, 0);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                .setTicker(message.getTitle()).setWhen(System.currentTimeMillis()).setContentTitle(message.getTitle())
                .setContentText(message.getContent()).setContentIntent(pendingIntent).build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify((int)id, notification);
    }

    private PushMessage parse(JSONObject json) throws JSONException {
        PushMessage pushMessage = new PushMessage();
        // getLong and getString throw when a key is absent, so id, title and content are all
        // required for a message to be built.
        pushMessage.setId(json.getLong("id"));
        pushMessage.setTitle(json.getString("title"));
        pushMessage.setContent(json.getString("content"));
        return pushMessage;
    }
}
