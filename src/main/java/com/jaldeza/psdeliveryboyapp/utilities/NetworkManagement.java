/*
 * Builds Volley POST requests from a NetworkModel and routes each outcome back to the model's
 * VolleyCallback. getInstance creates the singleton on its first call, and later calls reuse it
 * and ignore their context argument. sendStringRequest picks the URL, attaches the form params and
 * optional headers, then queues the request.
 */
package com.jaldeza.psdeliveryboyapp.utilities;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;

import java.util.Map;

/**
 * Sends the app's requests to the store's delivery API through one Volley queue held on the
 * application context.
 */
public class NetworkManagement {

    /**
     * Held in a static field, so the one queue outlives activities; the tests reset this field by
     * reflection before each run to get a fresh queue.
     */
    private static NetworkManagement instance;
    private RequestQueue requestQueue;
    private Context context;

    private NetworkManagement(Context context) {
        // Keeping only the application context stops the singleton from holding on to an activity
        // after it is destroyed.
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context);
    }

    /**
     * synchronized so that two threads making the first call at the same time cannot build two
     * queues.
     */
    public static synchronized NetworkManagement getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManagement(context);
        }
        return instance;
    }

    /**
     * POSTs the model's params as form fields, and its header params as headers when set, to the
     * method's API URL, or to the URL as it is when it is complete.
     */
    public void sendStringRequest(final NetworkModel networkModel) {
        String url = networkModel.hasCompleteURL() ? networkModel.getURL()
                : CommonMethods.generateAPIUrl(networkModel.getContext(), networkModel.getURL());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        networkModel.getVolleyCallback().onSuccessCallBack(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast uses the stored application context, so it can still show after the
                // requesting screen is gone; the failure callback runs whether or not the toast is
                // shown.
                if (networkModel.isShowNetworkError()) {
                    Toast.makeText(context, R.string.app_text_something_went_wrong, Toast.LENGTH_LONG).show();
                }
                networkModel.getVolleyCallback().onFailureCallBack(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return networkModel.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null header map falls back to Volley's default headers instead of sending
                // none.
                return networkModel.getHeaderParams() != null ? networkModel.getHeaderParams() : super.getHeaders();
            }
        };
        requestQueue.add(stringRequest);
    }

    public interface VolleyCallback {
        void onSuccessCallBack(String response);

        void onFailureCallBack(VolleyError error);
    }
}
