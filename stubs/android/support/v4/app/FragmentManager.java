/*
 * Stand-in for the support library's FragmentManager (not served by any registry here):
 * the framework's FragmentManager of an activity, handed to the pager adapter.
 */
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
