/* Stand-in for com.qiyukf.unicorn.api.ConsultSource (Qiyu SDK API): where a consultation was opened from (page uri,
   page title, custom text shown to the staff). */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
