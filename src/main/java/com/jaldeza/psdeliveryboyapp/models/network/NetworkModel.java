/*
 * Bundles what one network request needs (context, activity, URL, headers, body parameters, a
 * NetworkManagement.VolleyCallback and two behavior flags) into one object. Every setter returns
 * this, so a request is built as a chain that starts from the constructor's Context. Only the
 * context is set by the constructor, and the rest stays null until set. showNetworkError starts
 * true and hasCompleteURL starts false. The maps are stored by reference, not copied, so later
 * edits by the caller show through.
 */
package com.jaldeza.psdeliveryboyapp.models.network;

import android.app.Activity;
import android.content.Context;

import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.util.HashMap;

public class NetworkModel {
    private Context context;
    private Activity activity;
    private String message, URL;
    private HashMap<String, String> headerParams, params;
    private NetworkManagement.VolleyCallback volleyCallback;
    /**
     * Defaults to true, so network errors are shown unless a caller turns them off explicitly.
     */
    private Boolean showNetworkError = true;
    private Boolean hasCompleteURL = false;

    public NetworkModel(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return activity;
    }

    public NetworkModel setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public NetworkModel setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public NetworkModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getURL() {
        return URL;
    }

    public NetworkModel setURL(String URL) {
        this.URL = URL;
        return this;
    }

    public HashMap<String, String> getHeaderParams() {
        return headerParams;
    }

    public NetworkModel setHeaderParams(HashMap<String, String> headerParams) {
        this.headerParams = headerParams;
        return this;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public NetworkModel setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public NetworkManagement.VolleyCallback getVolleyCallback() {
        return volleyCallback;
    }

    public NetworkModel setVolleyCallback(NetworkManagement.VolleyCallback volleyCallback) {
        this.volleyCallback = volleyCallback;
        return this;
    }

    public Boolean isShowNetworkError() {
        return showNetworkError;
    }

    public NetworkModel setShowNetworkError(Boolean showNetworkError) {
        this.showNetworkError = showNetworkError;
        return this;
    }

    public Boolean hasCompleteURL() {
        return hasCompleteURL;
    }

    /**
     * The setter's name differs from the field: it sets hasCompleteURL, which is read back with
     * hasCompleteURL().
     */
    public NetworkModel setCompleteURL(Boolean hasCompleteURL) {
        this.hasCompleteURL = hasCompleteURL;
        return this;
    }
}
