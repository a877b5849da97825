/*
 * Stand-in for cn.sharesdk.framework.Platform (ShareSDK): a share target known by its name (as
 * the share dialog's adapter shows it), and its ShareParams (the content handed to a share
 * callback). The app never sends a share, so nothing here sends one.
 */
package cn.sharesdk.framework;

public abstract class Platform {

    /** 平台名，如 "Wechat"、"QQ"；用来找 logo_名称 图标和名称字符串 */
    public abstract String getName();

    /** 一次分享的内容 */
    public static class ShareParams {
    }
}
