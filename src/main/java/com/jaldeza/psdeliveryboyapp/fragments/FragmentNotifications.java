/*
 * Shows the delivery person's notifications as a list paged 20 at a time, newest by date added.
 * The view and the list survive view recreation, and the first page is requested only once per
 * fragment instance. Scrolling near the end asks for the next page through
 * PaginationScrollListener, guarded by isLoading and isLastPage. Each response either appends to
 * the shared list or, for an empty first page, shows the empty message. A disabled account or a
 * non-empty install-module string returns to the login screen.
 */
package com.jaldeza.psdeliveryboyapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.adapters.NotificationsAdapter;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.classes.PaginationScrollListener;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.models.notification.MainNotifications;
import com.jaldeza.psdeliveryboyapp.models.notification.Notifications;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FragmentNotifications extends Fragment {

    View contentView;
    RecyclerView recyclerViewNotifications;
    TextView textViewNoNotifications;
    NotificationsAdapter notificationsAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * currentPage is the last page requested. itemCount is both the page size sent to the server
     * and the threshold for spotting the last page.
     */
    private int currentPage = 1, pageNumber = 1, itemCount = 20;
    private boolean isLoading = false, isLastPage = false;


    /**
     * Holds every page fetched so far; the adapter works on this same list, so appending to it and
     * notifying is enough to show a new page.
     */
    ArrayList<Notifications> notificationsArrayList = new ArrayList<>();

    /**
     * Keeps the first-page request from repeating when the view is recreated, such as on return
     * from the back stack.
     */
    private boolean isFirstRun = true;

    public FragmentNotifications() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across view recreation, so the list and scroll position stay
        // as they were.
        if (contentView == null) {
            mLayoutManager = new LinearLayoutManager(getActivity());
            contentView = inflater.inflate(R.layout.fragment_notifications, container, false);
            recyclerViewNotifications = contentView.findViewById(R.id.recyclerViewNotifications);
            textViewNoNotifications = contentView.findViewById(R.id.textViewNoNotifications);
            recyclerViewNotifications.setLayoutManager(mLayoutManager);
        }

        // isLoading is set before the request so the scroll listener does not ask for another page
        // until a callback clears it. It replaces the listener an earlier view creation added.
        recyclerViewNotifications.clearOnScrollListeners();
        recyclerViewNotifications.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            public void loadMoreItems() {
                isLoading = true;
                currentPage++;
                showNotifications(currentPage);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Only the first view creation loads page 1; later pages come from the scroll listener.
        if (isFirstRun) {
            isFirstRun = false;
            showNotifications(currentPage);
        }
        return contentView;
    }

    /**
     * Sends the email, page size, page number and sort key to the notifications endpoint and
     * merges the result into notificationsArrayList.
     */
    private void showNotifications(int page) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        params.put("item_count", String.valueOf(itemCount));
        params.put("page_number", String.valueOf(page));
        params.put("sort_by", "date_added");

        NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_GET_NOTIFICATIONS).setActivity(getActivity()).setHeaderParams(null).setParams(params).setMessage("FragmentAccount.java - appGetProfile - Show the complete account details.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String response) {
                        hideLoading();
                        // Cleared before parsing so the scroll listener can ask for the next page
                        // even if parsing throws.
                        isLoading = false;
                        try {
                            MainNotifications mainNotifications = new Gson().fromJson(response, MainNotifications.class);

                            if (mainNotifications.getInstallModule().isEmpty()) {
                                if (mainNotifications.getIsDeliveryBoyDisabled().equalsIgnoreCase("0")) {

                                    // A page shorter than itemCount ends paging, e.g. 7 items with
                                    // itemCount 20 sets isLastPage; a full page of 20 leaves it
                                    // open, so an exact multiple costs one extra request that
                                    // comes back empty.
                                    if (mainNotifications.getNotifications() == null || mainNotifications.getNotifications().length < itemCount) {
                                        isLastPage = true;
                                        // Do not call your server pagination api
                                    }

                                    if (mainNotifications.getNotifications() != null && mainNotifications.getNotifications().length > 0) {
                                        recyclerViewNotifications.setVisibility(View.VISIBLE);
                                        textViewNoNotifications.setVisibility(View.GONE);

                                        Collections.addAll(notificationsArrayList, mainNotifications.getNotifications());

                                        // Later pages reuse the adapter built for page 1, since
                                        // more pages are only requested by scrolling a list that
                                        // already has items.
                                        if (currentPage > 1) {
                                            notificationsAdapter.notifyDataSetChanged();
                                        } else {
                                            notificationsAdapter = new NotificationsAdapter(notificationsArrayList, getContext(), getActivity());
                                            recyclerViewNotifications.setAdapter(notificationsAdapter);
                                        }
                                    } else if (currentPage == 1) {
                                        if (mainNotifications.getNotifications() != null && mainNotifications.getNotifications().length <= 0) {
                                            recyclerViewNotifications.setVisibility(View.GONE);
                                            textViewNoNotifications.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), getString(R.string.app_text_delivery_boy_disabled));
                                }
                            } else {
                                CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), mainNotifications.getInstallModule());
                            }
                        } catch (Exception e) {
                            // Parsing errors are reported to the user as a long toast with the
                            // exception message.
                            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        hideLoading();
                        isLoading = false;
                        // A failed later page is asked for again on the next scroll.
                        if (page > 1)
                            currentPage = page - 1;
                    }
                });
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the title and makes the navigation menus uncheckable, since notifications have no
        // tab of their own.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_notifications));
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().setGroupCheckable(0, false, true);
            ((MainActivity) getActivity()).navigationView.getMenu().setGroupCheckable(0, false, true);
        }
    }

    /**
     * Uses the host's loading animation with a background.
     */
    private void showLoading() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLoadingAnimationWithBackground();
        }
    }

    private void hideLoading() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideLoadingAnimationWithBackground();
        }
    }

}
