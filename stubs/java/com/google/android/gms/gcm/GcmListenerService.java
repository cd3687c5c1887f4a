// Stand-in for Google Cloud Messaging: the base of the project's push receiver. Nothing delivers
// pushes here; a host (or test) delivers one by calling onMessageReceived(from, data) on the
// service instance (e.g. one built with Robolectric.setupService).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
