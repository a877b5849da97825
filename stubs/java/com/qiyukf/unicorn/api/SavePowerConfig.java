/* Stand-in for com.qiyukf.unicorn.api.SavePowerConfig (Qiyu SDK API): the power-saving (push instead of link) setup;
   the app keeps the defaults, and the stand-in has no push channel. */
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
