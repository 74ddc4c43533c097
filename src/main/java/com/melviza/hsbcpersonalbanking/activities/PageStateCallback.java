/*
 * Callback through which a page holder can be told to refresh its header, footer and content, and
 * asked for its current page index.
 */
package com.melviza.hsbcpersonalbanking.activities;

public interface PageStateCallback {

    void refreshHeader();

    void refreshFooter();

    void refreshContent();

    int getCurrentPage();
}
