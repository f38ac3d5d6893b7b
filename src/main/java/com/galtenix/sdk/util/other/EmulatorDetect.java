/*
 * The verdict is kept as a string in one eagerly built instance, and getVM returns "" until
 * detectVM has run, then "1" or "0". detectVM first matches build fingerprint, model, hardware,
 * manufacturer and product against emulator markers. Only when none of them match does it check a
 * fixed list of files.
 */
package com.galtenix.sdk.util.other;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells an emulator from a device by the build fields and the files that emulators carry.
 */
public class EmulatorDetect {

    private static final EmulatorDetect sInstance = new EmulatorDetect();

    private static final String[] EMULATOR_FILES = {
            "/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so",
            "/system/bin/qemu-props", "/dev/vboxguest", "/system/bin/nox-prop"
    };

    private String mVM = "";

    private EmulatorDetect() {
    }

    public static EmulatorDetect getInstance() {
        return sInstance;
    }

    /**
     * Sets the result of getVM: "1" for an emulator, "0" for a device.
     */
    public void detectVM(Context context) {
        // Lowercasing lets mixed-case values match, but MANUFACTURER and PRODUCT are compared as
        // they stand, so their case must match exactly.
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        boolean vm = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("vbox") || model.contains("google_sdk")
                || model.contains("emulator") || model.contains("android sdk built for")
                || Build.MANUFACTURER.contains("Genymotion") || hardware.contains("goldfish")
                || hardware.contains("ranchu") || hardware.contains("vbox")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
        // The loop stops at the first file that exists and is skipped when the build fields
        // already matched.
        for (int i = 0; !vm && i < EMULATOR_FILES.length; i++) {
            vm = new File(EMULATOR_FILES[i]).exists();
        }
        mVM = vm ? "1" : "0";
    }

    public String getVM() {
        return mVM;
    }
}
