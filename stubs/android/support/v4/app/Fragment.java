// Stands in for the support library's Fragment: a platform android.app.Fragment (Host) carries
// it and forwards the lifecycle calls the SDK's fragments override.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Host mHost;

    /** The platform fragment that the platform FragmentManager adds, replaces and pops. */
    public static class Host extends android.app.Fragment {
        private Fragment mFragment;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mFragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            mFragment.onStart();
        }

        @Override
        public void onPause() {
            super.onPause();
            mFragment.onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mFragment.onDestroy();
        }
    }

    Host host() {
        if (mHost == null) {
            mHost = new Host();
            mHost.mFragment = this;
        }
        return mHost;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() { }

    public void onPause() { }

    public void onDestroy() { }

    /** The hosting activity, or null while this fragment is not attached. */
    public final FragmentActivity getActivity() {
        return mHost == null ? null : (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return mHost == null ? null : mHost.getContext();
    }

    public final Resources getResources() {
        return host().getResources();
    }

    public final FragmentManager getFragmentManager() {
        return new FragmentManager(host().getFragmentManager());
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }
}
