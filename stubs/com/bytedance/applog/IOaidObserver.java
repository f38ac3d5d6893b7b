// Stands in for the Bytedance AppLog SDK's OAID observer (never called: no OAID on this device).
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
