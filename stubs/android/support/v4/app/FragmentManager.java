// Stands in for the support library's FragmentManager: wraps the platform android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }

    public void popBackStack() {
        mManager.popBackStack();
    }

    public int getBackStackEntryCount() {
        return mManager.getBackStackEntryCount();
    }
}
