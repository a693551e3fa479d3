// Stand-in for the wrapper of the outside attribution SDK (app.core.tracking.adjust.AdjustSdk):
// no attribution service is reached; the start is only written to the local log.
package app.core.tracking.adjust;

import android.content.Context;
import android.util.Log;

public final class AdjustSdk {

    private static final String TAG = "AdjustSdk";

    private AdjustSdk() {
    }

    // The app secret is its id and four info parts; it is never written out.
    public static void initialize(Context context, String appToken, long secretId,
                                  long info1, long info2, long info3, long info4) {
        Log.i(TAG, "initialized for " + context.getPackageName() + " with app token \"" + appToken + "\"");
    }
}
