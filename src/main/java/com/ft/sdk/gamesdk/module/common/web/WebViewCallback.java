/*
 * Page-load events a web client reports: start with the URL, finish, and an error message.
 */
package com.ft.sdk.gamesdk.module.common.web;

public interface WebViewCallback {

    void onLoadStarted(String url);

    void onLoadFinished();

    void onLoadError(String msg);
}
