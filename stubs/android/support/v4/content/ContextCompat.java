// Stands in for the support library's ContextCompat: hands each call to the platform Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        // The one-argument form also runs below API 23, which the SDK's minSdk 21 allows.
        return context.getResources().getColor(id);
    }
}
