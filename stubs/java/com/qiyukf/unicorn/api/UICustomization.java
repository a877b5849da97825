/* Stand-in for com.qiyukf.unicorn.api.UICustomization (Qiyu SDK API): the chat screen's look. The chat screens are
   not rebuilt, so it is only kept in the options. */
package com.qiyukf.unicorn.api;

/**
 * Only two of the SDK class's many look settings are kept here.
 */
public class UICustomization {
    /** 0: light title bar, 1: dark */
    public int titleBarStyle;
    public int titleBackgroundColor;
}
