// Stand-in for Fabric: starting the kits does nothing; crash reports and analytics go nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
