/*
 * Stand-in for the support library's ContextCompat (not served by any registry here):
 * checkSelfPermission, handed on to the framework's Context.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
