// Not outside code: the shared call log of the plain stand-ins in stubs/ (ad tracking, billing,
// crash handler, WeChat, carrier sign-in), so a test can see that a call reached them.
package com.galtenix.stubs;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TrackingLog {
    /** Every call the stand-ins got, oldest first, as "Class.method(args)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void log(String method, Object... args) {
        String list = Arrays.deepToString(args);
        String call = method + "(" + list.substring(1, list.length() - 1) + ")";
        CALLS.add(call);
        Log.i("StubCalls", call);
    }
}
