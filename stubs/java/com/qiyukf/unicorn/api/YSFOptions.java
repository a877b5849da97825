/* Stand-in for com.qiyukf.unicorn.api.YSFOptions (Qiyu SDK API): the options the app hands to init/updateOptions. */
package com.qiyukf.unicorn.api;

/**
 * Only these three of the SDK class's options are kept.
 */
public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}
