// Stand-in for AndroidX core's ContextCompat (the AAR can't be put on a Maven class path):
// the member the SDK calls, over the Android API.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
