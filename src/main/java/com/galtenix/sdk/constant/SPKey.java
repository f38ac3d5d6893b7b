/*
 * Key names for flags kept in preferences: the first permission prompt and privacy consent.
 */
package com.galtenix.sdk.constant;

public class SPKey {

    public static final String FIRST_SHOW_PERMISSION = "FirstShowPermission"; // 首次显示权限

    public static final String AGREE_PRIVACY = "AgreePrivacy";

    public static final String AGREE_PRIVACY_IN_GAME = "AgreePrivacyInGame";
}
