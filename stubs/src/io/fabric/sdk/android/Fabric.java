// Stands in for Fabric (io.fabric.sdk.android): initialises once, starts no kit, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    /**
     * Context and kits are ignored; the real Fabric.with starts each kit given to it.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null)
            singleton = new Fabric();
        return singleton;
    }
}
