/*
 * Shows one order-status list for the logged-in delivery person, loaded from the server page by
 * page and narrowed by a filter dialog. onCreateView builds the view once and reuses it, rebinds
 * the filter button and a pagination scroll listener, and asks for page 1 whenever isFirstRun is
 * set. Scrolling near the end asks for the next page through getOrdersList. Each response is
 * appended to orderHistoryArrayList, which backs the adapter, and updates the isLoading and
 * isLastPage flags. Applying the filter stores its values in fields, resets paging and asks for
 * page 1 again, while onResume and onViewCreated match the host MainActivity's title and menu
 * checks to the order type.
 */
package com.jaldeza.psdeliveryboyapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.adapters.OrdersListingAdapter;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.classes.PaginationScrollListener;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.models.orderslisting.OrderHistory;
import com.jaldeza.psdeliveryboyapp.models.orderslisting.Orders;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The fragment reads Constants.ORDER_TYPE from its arguments and sends it to the server as the
 * order status, so one class serves each status tab.
 */
public class FragmentOrdersListing extends Fragment {

    // variable declarations
    private View contentView;
    /**
     * Kept with its layout manager across view creations because contentView is inflated only
     * once.
     */
    private RecyclerView recyclerViewOrdersListing;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created on the first successful page-1 response and then only notified for later pages, so
     * it is null until page 1 has data.
     */
    private OrdersListingAdapter ordersListingAdapter;
    private FloatingActionButton filterFloatingActionButton;
    /**
     * orderType comes from the arguments; sortBy is either "recent" or "earlier"; the other three
     * hold the last applied filter values, with an empty string meaning no filter. All five go
     * into the filter JSON of every request.
     */
    private String orderType = "", sortBy = "recent",orderReference = "",afterDate = "",tillDate = "";
    /**
     * Rebuilt each time the filter button is tapped; closeFilterDialog checks it for null before
     * dismissing.
     */
    private DialogPlus filterDialogPlus;
    /**
     * Handed to the adapter by reference on a page-1 response. onResume and Apply replace it with
     * a new list, and the adapter keeps the old one until the next page-1 response with orders
     * builds a new adapter.
     */
    ArrayList<OrderHistory> orderHistoryArrayList = new ArrayList<>();

    // variable declaration for the pagination
    private int currentPage = 1, itemCount = 10;
    /**
     * isLoading and isLastPage gate the scroll listener, and isFirstRun decides whether
     * onCreateView starts a fresh page-1 load.
     */
    private boolean isLoading = false, isLastPage = false, isFirstRun = true;
    /**
     * Shown in place of the list when page 1 returns an empty order array.
     */
    TextView textViewNoOrders;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // On later view creations the cached view is returned as is, so widget lookups and layout
        // manager setup happen only once.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_orders_listing, container, false);

            // initializing the widgets
            recyclerViewOrdersListing = contentView.findViewById(R.id.recyclerViewOrdersListing);
            textViewNoOrders = contentView.findViewById(R.id.textViewNoOrders);

            // fetching the linear layout manager object
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerViewOrdersListing.setLayoutManager(mLayoutManager);

            // fetch the reference of filter floating action button
            filterFloatingActionButton = contentView.findViewById(R.id.filterFloatingActionButton);

        }

        // Set on every call, so a reused view keeps a working filter button.
        filterFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        // fetching the arguments from the bundle
        orderType = getArguments().getString(Constants.ORDER_TYPE);

        // adding a scroll listener in place of the one an earlier view creation added
        recyclerViewOrdersListing.clearOnScrollListeners();
        recyclerViewOrdersListing.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            public void loadMoreItems() {
                // isLoading is set before the request so the listener does not fire again for the
                // same page; both callbacks clear it.
                isLoading = true;
                currentPage += 1;
                // Uses the fields orderType, sortBy and the filter values as they stand, so a page
                // fetched after Apply carries the same filter as page 1.
                getOrdersList(currentPage);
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

        // onResume runs after onCreateView and re-arms this flag, so the next view creation
        // starts again from page 1.
        if (isFirstRun) {
            // Example: first creation has isFirstRun true, so page 1 loads here; onResume then
            // sets it true again, so the next onCreateView resets to page 1 and reloads.
            isFirstRun = false;
            currentPage = 1;
            isLastPage = false;
            getOrdersList(currentPage);
        }

        return contentView;
    }

    /************************************************************************************
     ********* Function to get the list of orders based on the filter
     ***********************************************************************************/
    private void getOrdersList(int pageNumber) {
        // Shown before the request and hidden in both callbacks, so the overlay does not outlive a
        // reply.
        showLoading();

        // object with the data for forming the filter
        JSONObject filterObject = new JSONObject();
        // put only throws for invalid keys or values such as non-finite numbers, and these are all
        // strings, so the empty catch is not expected to run.
        try {
            filterObject.put("sort_by",sortBy);
            filterObject.put("order_reference",orderReference);
            filterObject.put("order_status",orderType);
            filterObject.put("after_date",afterDate);
            filterObject.put("till_date",tillDate);
        } catch (Exception e) {
        }

        // creating the parameters object
        HashMap<String, String> params = new HashMap<String, String>();
        // The email saved at login identifies whose orders are returned.
        params.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        params.put("item_count", String.valueOf(itemCount));
        // Example: the third scroll-triggered page sends item_count 10 and page_number 3.
        params.put("page_number", String.valueOf(pageNumber));
        params.put("filter", filterObject.toString());

        // The message string labels this call inside NetworkModel; the application context is used
        // for the request.
        NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_GET_ORDERS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentOrdersListing.java - appGetOrders - Show the list of orders according to the order type.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String response) {
                        // Cleared before parsing so a parse error in the try block cannot leave
                        // the listener stuck in loading state.
                        hideLoading();
                        isLoading = false;
                        try {
                            Orders orders = new Gson().fromJson(response, Orders.class);
                            // A non-empty install-module value sends the user back to login with
                            // that value as the message, before the order data is looked at.
                            if (orders.getInstallModule().isEmpty()) {

                                // check whether the delivery boy is disabled or enabled
                                if (orders.getIsDeliveryBoyDisabled().equalsIgnoreCase("0")) {

                                    // check whether the list that is received is the last page for the pagination
                                    if (orders.getOrderHistory() == null || orders.getOrderHistory().length < itemCount) {
                                        isLastPage = true;
                                    }

                                    // checking whether the order history received is valid
                                    if (orders.getOrderHistory() != null && orders.getOrderHistory().length > 0) {
                                        recyclerViewOrdersListing.setVisibility(View.VISIBLE);
                                        textViewNoOrders.setVisibility(View.GONE);
                                        // Appends, never replaces, so earlier pages stay above the
                                        // new rows.
                                        Collections.addAll(orderHistoryArrayList, orders.getOrderHistory());
                                        // Chooses the branch from the currentPage field rather
                                        // than pageNumber; after a filter Apply currentPage is 1,
                                        // so a new adapter is built over the fresh list.
                                        if (currentPage > 1)
                                            ordersListingAdapter.notifyDataSetChanged();
                                        else {
                                            ordersListingAdapter = new OrdersListingAdapter(getContext().getApplicationContext(), getActivity(), orderHistoryArrayList, orderType);
                                            recyclerViewOrdersListing.setAdapter(ordersListingAdapter);
                                        }
                                    } else if (currentPage == 1 && orders.getOrderHistory() != null && orders.getOrderHistory().length <= 0) {
                                        recyclerViewOrdersListing.setVisibility(View.GONE);
                                        textViewNoOrders.setVisibility(View.VISIBLE);
                                    }
                                } else
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), getString(R.string.app_text_delivery_boy_disabled));

                            } else
                                CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), orders.getInstallModule());
                        } catch (Exception e) {
                        }
                    }

                    // Roll-back example: if page 3 fails, currentPage returns to 2, and the next
                    // scroll raises it to 3 and asks again. isLastPage is left unchanged.
                    @Override
                    public void onFailureCallBack(VolleyError volleyError) {
                        hideLoading();
                        isLoading = false;
                        // A failed later page is asked for again on the next scroll.
                        if (pageNumber > 1)
                            currentPage = pageNumber - 1;
                    }
                });
        // The request is sent asynchronously; the callbacks above run when the reply arrives.
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the page-1 load for the next onCreateView and drops the rows held so far, so
        // rows from before a resume are not appended to again.
        isFirstRun = true;
        orderHistoryArrayList = new ArrayList<>();

        // Only a MainActivity host exposes the title and menus; any other host skips these
        // updates.
        if (getActivity() instanceof MainActivity) {
            // The three status checks are tried in order; an order type matching none leaves the
            // title and drawer selection unchanged, while the bottom Orders item is still checked.
            if(CommonMethods.isOrderStatusAssigned(orderType)){
                ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_assigned));
                ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_assigned).setChecked(true);
            } else if(CommonMethods.isOrderStatusInProgress(orderType)){
                ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_inprogress));
                ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_in_progress).setChecked(true);
            } else if(CommonMethods.isOrderStatusDelivered(orderType)){
                ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_delivered));
                ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_delivered).setChecked(true);
            }
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().findItem(R.id.action_orders).setChecked(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same status-to-title matching as in onResume, preceded by making group 0 of both
        // menus checkable with exclusive selection so setChecked marks one item at a time.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().setGroupCheckable(0, true, true);
            ((MainActivity) getActivity()).navigationView.getMenu().setGroupCheckable(0, true, true);

            if(CommonMethods.isOrderStatusAssigned(orderType)){
                ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_assigned));
                ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_assigned).setChecked(true);
            } else if(CommonMethods.isOrderStatusInProgress(orderType)){
                ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_inprogress));
                ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_in_progress).setChecked(true);
            } else if(CommonMethods.isOrderStatusDelivered(orderType)){
                ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_delivered));
                ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_delivered).setChecked(true);
            }
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().findItem(R.id.action_orders).setChecked(true);
        }
    }

    /************************************************************************************
     ********* Function to show the filter dialog
     ***********************************************************************************/
    private void showFilterDialog() {

        // form the dialog view
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_filter, null);

        // fetch the references of the widgets
        final TextInputEditText editTextTillDate = dialogView.findViewById(R.id.editTextTillDate);
        final TextInputEditText editTextAfterDate = dialogView.findViewById(R.id.editTextAfterDate);
        final TextInputEditText editTextOrderReference = dialogView.findViewById(R.id.editTextOrderReference);
        final ImageView imageViewCloseDialog = dialogView.findViewById(R.id.imageViewCloseDialog);
        final ChipGroup chipGroupSortBy = dialogView.findViewById(R.id.chipGroupSortBy);
        final Chip chipRecent = dialogView.findViewById(R.id.chipRecent);
        final Chip chipEarlier = dialogView.findViewById(R.id.chipEarlier);

        MaterialButton buttonReset = dialogView.findViewById(R.id.buttonReset);
        MaterialButton buttonApply = dialogView.findViewById(R.id.buttonApply);

        // Prefills the dialog from the last applied values; the dialog is rebuilt each time, so
        // unapplied edits are lost when it closes.
        if(!orderReference.isEmpty())
            editTextOrderReference.setText(orderReference);
        if(!tillDate.isEmpty())
            editTextTillDate.setText(tillDate);
        if(!afterDate.isEmpty())
            editTextAfterDate.setText(afterDate);


        // Registered before the initial setChecked below, so the chosen chip gets its highlight
        // colour at once.
        chipGroupSortBy.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
               // Any check id other than the recent chip, including the id reported when no chip
               // is checked, colours the earlier chip as selected.
               if(checkedId == chipRecent.getId()){
                   chipRecent.setChipBackgroundColorResource(R.color.colorPrimary);
                   chipEarlier.setChipBackgroundColorResource(R.color.colorPrimaryLight);
               } else {
                   chipEarlier.setChipBackgroundColorResource(R.color.colorPrimary);
                   chipRecent.setChipBackgroundColorResource(R.color.colorPrimaryLight);
               }
            }
        });

        // Matches the field without regard to case; a value that is neither word leaves both chips
        // unchecked.
        if(sortBy.equalsIgnoreCase("recent"))
            chipRecent.setChecked(true);
        else if(sortBy.equalsIgnoreCase("earlier"))
            chipEarlier.setChecked(true);


        // text input on the touch listener for the till date
        editTextTillDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Opens the picker only on finger lift, so one tap opens one picker; returning
                // true consumes every touch, so the field never handles it itself and gets its
                // text only from the picker.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    showDatePickerDialog(editTextTillDate);
                return true;
            }
        });

        // text input on the touch listener for the after date
        editTextAfterDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same touch handling as the till-date field, writing into the after-date field.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    showDatePickerDialog(editTextAfterDate);
                return true;
            }
        });

        // forming the dialog view
        filterDialogPlus = DialogPlus.newDialog(getContext())
                .setContentHolder(new ViewHolder(dialogView))
                .create();

        // listener for the image view on the click listener
        imageViewCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFilterDialog();
            }
        });
        // Apply is the only place the filter fields change; closing the dialog any other way keeps
        // the previous filter.
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than the earlier chip being checked, including none checked,
                // gives "recent".
                if(chipEarlier.isChecked())
                    sortBy = "earlier";
                else
                    sortBy = "recent";

                orderReference = editTextOrderReference.getText().toString().trim();
                afterDate = editTextAfterDate.getText().toString().trim();
                tillDate = editTextTillDate.getText().toString().trim();

                // Strips one leading hash. Example: "#1234" becomes "1234", while a lone "#" has
                // length 1 and is sent as it is.
                if(orderReference.startsWith("#") && orderReference.length() > 1)
                    orderReference = orderReference.substring(1);

                // Paging starts over and the list is replaced before fetching, so filtered rows do
                // not join the old ones.
                currentPage = 1;
                isLastPage = false;
                orderHistoryArrayList = new ArrayList<>();
                getOrdersList(currentPage);
                closeFilterDialog();
            }
        });

        // Clears only the dialog's widgets; the fields and the list change only when Apply is
        // pressed afterwards.
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chipRecent.setChecked(true);
                editTextAfterDate.setText("");
                editTextTillDate.setText("");
                editTextOrderReference.setText("");
            }
        });

        // show the filter dialog
        filterDialogPlus.show();
    }

    /************************************************************************************
     ********* shows the date picker dialog for the text input edit text
     ***********************************************************************************/
    private void showDatePickerDialog(final TextInputEditText editText) {
        // Material Date picker builder
        final MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        // Constraints built with no options, so the picker allows any date; there is no check that
        // the after date comes before the till date.
        builder.setCalendarConstraints(new CalendarConstraints.Builder().build());
        final MaterialDatePicker materialDatePicker = builder.build();

        // showing the material date picker dialog
        materialDatePicker.show(getFragmentManager(), materialDatePicker.toString());

        // on positive button click listener for the dialog
        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The chosen date (its midnight in UTC) is written as yyyy-MM-dd in UTC with ASCII
                // digits, and Apply sends that text as after_date or till_date.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // The picker's selection is UTC midnight in milliseconds; formatting it in a zone
                // behind UTC would give the day before.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String selectedDate = simpleDateFormat.format(selection);
                editText.setText(selectedDate);
                // The selection replaces any earlier text in the field.
                materialDatePicker.dismiss();
            }
        });

        // on negative button click listener for the dialog
        materialDatePicker.addOnNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDatePicker.dismiss();
            }
        });
    }


    /************************************************************************************
     ********* Function to close the filter dialog
     ***********************************************************************************/
    private void closeFilterDialog() {

        // check whether the dialog object is not null
        if (filterDialogPlus != null) {
            // Skips dismiss when the dialog has already closed, for example when Apply is pressed
            // after it went away.
            if (filterDialogPlus.isShowing())
                filterDialogPlus.dismiss();
        }
    }


    /************************************************************************************
     ********* Function to show loading animation
     ***********************************************************************************/
    private void showLoading() {
        // Does nothing when the host is not MainActivity, and the same holds for hideLoading, so
        // the pair stays balanced.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showLoadingAnimationWithBackground();
    }

    /************************************************************************************
     ********* Function to hide loading animation
     ***********************************************************************************/
    private void hideLoading() {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).hideLoadingAnimationWithBackground();
    }
}
