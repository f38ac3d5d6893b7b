/*
 * Constants shared across the SDK: payment channel codes, the runtime permissions it asks for,
 * orientation strings, request-type codes, SMS verification purposes, navigation codes and
 * activity-type IDs. Nothing here computes anything. Callers compare these values directly, so
 * changing a value changes every comparison that uses it.
 */
package com.galtenix.sdk.constant;

import android.Manifest;

/**
 * SDK常量定义
 */
public class SDKConstants {
  /**
   * 支付类型
   */
  public static final int PAY_TYPE_ALI        = 0x01;
  /**
   * Pay channel codes are not a dense range: they are 0x01–0x05, 0x0a, 0x0b, 0x14, 0x15 and 0x28,
   * so they work for lookups by value but not as array indexes.
   */
  public static final int PAY_TYPE_WEIXIN     = 0x02;
  public static final int PAY_TYPE_UNION      = 0x03;
  public static final int PAY_TYPE_OFFICIAL_WEIXIN    = 0x04;//微信官方支付
  public static final int PAY_TYPE_WEB_ALI        = 0x05;
  public static final int PAY_IAPP_PAY        = 0x28;//IAPP支付
  public static final int PAY_TYPE_WEB_WEIXIN        = 0x0b;
  public static final int PAY_TYPE_YEEPAY_1        = 0x14;
  public static final int PAY_TYPE_YEEPAY_2        = 0x15;
  public static final int PAY_TYPE_HEEPAY        = 0x0a;

  /**
   * READ_PHONE_STATE here is the permission SDKDeviceInfoHelper checks before reading the
   * phone-bound identifiers. The field is not final, so the array is mutable state shared by all
   * code that reads it.
   */
  public static String[] PERMISSIONS_STORAGE = {
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * 横竖屏请求类型
   */
  public static final String ORIENTATION_LANDSCAPE = "landscape";//横屏
  public static final String ORIENTATION_PORTRAIT = "portrait";  //竖屏

  /**
   * 请求类型
   */
  public static final int REQUEST_TYPE_CONF = 0;
  /**
   * Request codes count up from 0 to 12, with PHONE_AUTO_LOGIN and MSG_LOGIN both equal to 9, so a
   * comparison against either name matches both.
   */
  public static final int REQUEST_TYPE_LOGIN = 1;
  public static final int REQUEST_TYPE_AUTO_REG = 2;
  public static final int REQUEST_TYPE_REGISTER = 3;
  public static final int REQUEST_TYPE_UPDATE = 4;
  public static final int REQUEST_TYPE_REPORT = 5;
  public static final int REQUEST_TYPE_CODE = 6;
  public static final int REQUEST_TYPE_PAY_ORDER = 7;
  public static final int REQUEST_TYPE_REAL_NAME = 8;
  public static final int REQUEST_TYPE_PHONE_AUTO_LOGIN = 9;
  public static final int REQUEST_TYPE_MSG_LOGIN = 9;
  public static final int REQUEST_TYPE_RESET_PWD = 10;
  public static final int REQUEST_TYPE_DEVICE_HISTORY_ACCOUNT = 11;
  public static final int REQUEST_TYPE_CONTACT_GM_INFO = 12;

  /**
   * 短信验证码类型
   */
  public static final String CODE_TYPE_BIND_PHONE = "bind_phone";
  public static final String CODE_TYPE_REGISTER = "register";
  public static final String CODE_TYPE_SMS_LOGIN = "login";
  public static final String CODE_TYPE_NEW_RESET_PWD = "new_reset_pwd";

  /**
   * These navigation codes overlap in value with activity-type IDs such as
   * ACTIVITY_TYPE_FIND_PASSWORD (0xa), so a value can only be read correctly once its group is
   * known.
   */
  public static final int TO_MSG_LOGIN = 0xa;
  public static final int TO_FORGET_ACCOUNT = 0xb;
  public static final int TO_FAST_REGISTOR = 0xc;
  /**
   * 手机号长度11位
   */
  public static final int NUMBER_PHONE_NUMBERS = 11;

  /**
   * 手机系统标识：Android
   */
  public static final String PHONE_SYSTEM = "Android";

  /**
   * 货币单位:元
   */
  public static final String CURRENCY_UNIT = "元";


  /**
   * 悬浮窗activity声明ID
   */
  public static final int ACTIVITY_TYPE_FLOAT = 0x2;

  /*
   * 支付activity声明ID
   */
  public static final int ACTIVITY_TYPE_PAY = 0x01;
  /**
   * Across all the activity-type groups, the IDs cover 0x00 through 0x0e and use each value
   * exactly once, so each ID names a single activity; the next free value is 0x0f.
   */
  public static final int ACTIVITY_TYPE_PAY_CERTIFICATION = 0x6;
  public static final int ACTIVITY_TYPE_CERTIFICATION = 0x5;
  public static final int ACTIVITY_TYPE_CERTIFICATION_FLOAT = 0xb;
  public static final int ACTIVITY_TYPE_CONTACT_GM = 0x9;
  public static final int ACTIVITY_TYPE_OPEN_WENVIEW = 0xc;
  public static final int ACTIVITY_TYPE_FIND_PASSWORD = 0xa;

  /**
   * 普通模式activity声明ID
   */
  public static final int ACTIVITY_TYPE_LOGIN = 0x00;
  public static final int ACTIVITY_TYPE_BIND_PHONE = 0x03;
  public static final int ACTIVITY_TYPE_FAST_REGISTER = 0x4;
  public static final int ACTIVITY_TYPE_PERMISSION_LOGIN = 0x0e;

  /**
   * 手机快捷登录activity声明ID
   */
  public static final int ACTIVITY_TYPE_PHONE_LOGIN = 0x07;
  public static final int ACTIVITY_TYPE_PHONE_REGISTER = 0x08;

  /**
   * 一键登录
   */
  public static final int ACTIVITY_TYPE_PHONE_ON_KEY_LOGIN = 0x0d;
}
