/*
 * Holds the fields of one page view, with setters that return this for chaining. submit installs
 * the object as PageStatManager's current params and returns the manager, so a call chain such as
 * newParams().setPageName(n).submit().onPageShow(page) builds the object and logs it. refer,
 * lastFrom, uri and orifrom have no setter in this class, so they stay null.
 */
package com.syronix.pagestat;

public class PageStatParams {
    private String refer;
    private String url;
    private String channel;
    private String pageName;
    private String pageId;
    private String lastFrom;
    private String uri;
    private String orifrom;
    /**
     * Defaults to 0 when never set and is logged as a decimal string.
     */
    private long duration;

    public String getPageName() {
        return pageName;
    }

    public PageStatParams setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public PageStatParams setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public String getLastFrom() {
        return lastFrom;
    }

    public String getUri() {
        return uri;
    }

    public String getOrifrom() {
        return orifrom;
    }

    public String getChannel() {
        return channel;
    }

    public PageStatParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getRefer() {
        return refer;
    }

    public String getUrl() {
        return url;
    }

    public PageStatParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getPageId() {
        return pageId;
    }

    public PageStatParams setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public PageStatManager submit() {
        // Replaces any previously submitted object on the shared manager; later logging reads
        // whichever object was submitted last.
        PageStatManager.getInstance().params = this;
        return PageStatManager.getInstance();
    }

}
