package com.melviza.hsbcpersonalbanking.data;

import java.io.Serializable;

/**
 * One version of the terms (EULA): its pages, title and effective date ("yyyy-MM-dd hh:mm:ssz").
 */
public class BranchRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private Urls urls;
    private String title;
    private String date;
    private Option address;

    public Urls getUrls() {
        return urls;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public Option getAddress() {
        return address;
    }

    /**
     * The page of the terms, and the page that gives notice of them before they take effect.
     */
    public static class Urls implements Serializable {
        private static final long serialVersionUID = 1L;

        private String mainUrl;
        private String noticeUrl;

        public String getMainUrl() {
            return mainUrl;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }
    }
}
