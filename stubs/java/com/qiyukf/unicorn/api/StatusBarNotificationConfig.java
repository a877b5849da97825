/* Stand-in for com.qiyukf.unicorn.api.StatusBarNotificationConfig (Qiyu SDK API): how new messages are notified in
   the status bar; the app keeps the defaults, and the stand-in posts no notification. */
package com.qiyukf.unicorn.api;

/**
 * Has none of the SDK class's fields; only the type is kept.
 */
public class StatusBarNotificationConfig {
}
