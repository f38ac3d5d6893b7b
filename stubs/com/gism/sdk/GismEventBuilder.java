// Stands in for the GISM ad-tracking SDK's event builders: each builds the event's text, e.g.
// "onPayEvent(true, 30.0)", which GismSDK.onEvent records.
package com.gism.sdk;

public class GismEventBuilder {
    private final StringBuilder mEvent;

    private GismEventBuilder(String name) {
        mEvent = new StringBuilder(name).append('(');
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("onRegisterEvent");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("onPayEvent");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("onRoleEVent");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("onUpgradeEvent");
    }

    public GismEventBuilder isRegisterSuccess(boolean isSuccess) {
        return add(isSuccess);
    }

    public GismEventBuilder registerType(String type) {
        return add(type);
    }

    public GismEventBuilder isPaySuccess(boolean isSuccess) {
        return add(isSuccess);
    }

    public GismEventBuilder payAmount(float amount) {
        return add(amount);
    }

    public GismEventBuilder level(int level) {
        return add(level);
    }

    public String build() {
        return mEvent.append(')').toString();
    }

    private GismEventBuilder add(Object value) {
        if (mEvent.charAt(mEvent.length() - 1) != '(') {
            mEvent.append(", ");
        }
        mEvent.append(value);
        return this;
    }
}
