/*
 * Shows one order to a delivery person and lets them act on it. The order id from the fragment
 * arguments drives a fetch, and the response fills the status, total, address, client comment and
 * contact chips, and sets which action controls are visible. Accept, reject, add comment and
 * mark-delivered each post to the server with the stored email and the order id. Accept re-renders
 * from its own reply, a successful comment or delivery triggers a fresh fetch, and reject returns
 * to the previous screen. Each parsed reply is first checked for a non-empty install message or a
 * disabled account, and either one sends the user to the login screen.
 */
package com.jaldeza.psdeliveryboyapp.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.adapters.CommentsAdapter;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.models.dashboard.ShippingAddress;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.models.orderslisting.ContactDetails;
import com.jaldeza.psdeliveryboyapp.models.orderslisting.DeliveryBoyComments;
import com.jaldeza.psdeliveryboyapp.models.orderslisting.MainOrderDetails;
import com.jaldeza.psdeliveryboyapp.models.orderslisting.OrderHistory;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The fragment to show the consolidated details of an order.
 */
public class FragmentOrderDetails extends Fragment {

    /**
     * Filled from the fragment arguments in onCreateView and sent as order_id with every request;
     * the empty default is only seen before that assignment.
     */
    private String orderId = "";
    private View contentView;
    ChipGroup contactNumberChipGroup;
    private TextView textViewContactNumberHeading,
            textViewTotal,
            textViewDateAdded,
            textViewStatus, textViewFullName,
            textViewFullAddress,
            textViewAddressName,
            textViewClientOrderComment,
            textViewClientCommentHeading;
    private ImageView imageViewOrderType;
    ImageView imageViewLocationPin;
    /**
     * Two containers toggled by fillOrderCommentLayout: one holds the accept and reject buttons,
     * the other holds the comment entry.
     */
    private LinearLayout linearLayoutContainerAssigned, linearLayoutCommentContainer;
    private MaterialButton materialButtonAccept,
            materialButtonReject,
            materialButtonSubmitComment,
            materialButtonMarkAsDelivered,
            materialButtonViewComments;
    private TextInputEditText editTextOrderComment;
    /**
     * Card wrapping the comment area; fillOrderCommentLayout hides it entirely once the order
     * status is delivered.
     */
    private MaterialCardView commentCard;
    /**
     * Points at whichever dialog was opened last: reject reason, comments list or delivery code.
     * markAsDelivered dismisses it on success only if it is still showing, so opening another
     * dialog in between replaces the reference.
     */
    private DialogPlus dialogPlus;
    /**
     * Set from each successful order fetch or accept reply and read by the view-comments click;
     * null or empty keeps that button hidden and makes the comments dialog method do nothing.
     */
    private DeliveryBoyComments[] deliveryBoyComments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below has to finish before getOrderDetails is called, because its
        // callbacks write into these fields.
        contentView = inflater.inflate(R.layout.fragment_orders_details, container, false);
        contactNumberChipGroup = contentView.findViewById(R.id.chipGroupContactNumber);
        textViewContactNumberHeading = contentView.findViewById(R.id.textViewContactNumberHeading);
        imageViewOrderType = contentView.findViewById(R.id.imageViewOrderType);
        textViewTotal = contentView.findViewById(R.id.textViewTotal);
        textViewDateAdded = contentView.findViewById(R.id.textViewDateAdded);
        textViewStatus = contentView.findViewById(R.id.textViewStatus);
        textViewFullName = contentView.findViewById(R.id.textViewFullName);
        textViewFullAddress = contentView.findViewById(R.id.textViewFullAddress);
        textViewAddressName = contentView.findViewById(R.id.textViewAddressName);
        textViewClientOrderComment = contentView.findViewById(R.id.textViewClientOrderComment);
        textViewClientCommentHeading = contentView.findViewById(R.id.textViewClientCommentHeading);
        linearLayoutCommentContainer = contentView.findViewById(R.id.linearLayoutCommentContainer);
        linearLayoutContainerAssigned = contentView.findViewById(R.id.linearLayoutContainerAssigned);
        materialButtonAccept = contentView.findViewById(R.id.materialButtonAccept);
        materialButtonReject = contentView.findViewById(R.id.materialButtonReject);
        materialButtonMarkAsDelivered = contentView.findViewById(R.id.materialButtonMarkAsDelivered);
        editTextOrderComment = contentView.findViewById(R.id.editTextOrderComment);
        materialButtonSubmitComment = contentView.findViewById(R.id.materialButtonSubmitComment);
        materialButtonViewComments = contentView.findViewById(R.id.materialButtonViewComments);
        commentCard = contentView.findViewById(R.id.commentCard);
        imageViewLocationPin = contentView.findViewById(R.id.imageViewLocationPin);

        // Requires arguments carrying Constants.ORDER_ID; the fragment must be created with a
        // Bundle that holds this key.
        orderId = getArguments().getString(Constants.ORDER_ID);

        // The request is asynchronous: the view is returned first and the response fills it later,
        // so every field above must already be bound.
        getOrderDetails();

        materialButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is sent as "1" with an empty reason; the reply is expected to carry
                // the full order details and is rendered in place.
                acceptOrRejectAssignedOrder("1", "");

            }
        });
        materialButtonReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejection needs a non-empty reason, so it goes through a dialog before any
                // request is sent.
                showDialogForRejectReason();
            }
        });
        materialButtonSubmitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed through the host activity, and that cast needs
                // MainActivity; any exception from it or from submitting is caught here, and in
                // that case the comment is not sent.
                try {
                    ((MainActivity) getActivity()).closeKeyBoard();
                    addDeliveryBoyComment();
                } catch (Exception e) {

                }
            }
        });
        materialButtonViewComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list only when comments were loaded by an earlier fetch or accept
                // reply.
                showDeliveryBoyCommentsDialog();
            }
        });
        materialButtonMarkAsDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery needs a code, which is collected in a dialog; the request itself is
                // made from that dialog's submit button.
                showDialogForMarkedDelivered();
            }
        });
        return contentView;
    }

    /**
     * Each number gets its own chip layout, inflated without a parent so that it is attached only
     * by the addView call below. Tapping a chip opens the dialer with the number filled in, for
     * example 5551234 gives the URI tel:5551234; ACTION_DIAL does not place the call itself.
     */
    private void addContactNumberChip(final String phoneNumber) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View customView = inflater.inflate(R.layout.layout_contact_number, null, false);
        Chip chip = customView.findViewById(R.id.chipContactNumber);
        chip.setText(phoneNumber);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });
        contactNumberChipGroup.addView(customView);
    }

    /**
     * Fetches the order with the stored delivery email and orderId, then hands the parsed
     * MainOrderDetails to the fill methods. It runs on view creation and again after a successful
     * comment or delivery, so every fill step must be safe to repeat. The loading animation is
     * hidden on both success and failure.
     */
    private void getOrderDetails() {
        showLoading();
        HashMap<String, String> hashMapParams = new HashMap<>();
        hashMapParams.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        hashMapParams.put("order_id", orderId);

        NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_GET_ORDER_DETAILS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(hashMapParams)
                .setMessage("FragmentOrdersDetails.java - appGetOrderDetails - Show the completed details of order.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String result) {
                        hideLoading();
                        try {
                            Gson gson = new Gson();
                            MainOrderDetails mainOrderDetails = gson.fromJson(result, MainOrderDetails.class);
                            // Only an empty install_module together with is_delivery_boy_disabled
                            // equal to "0" renders the order. A non-empty install_module is passed
                            // as the message to the login screen, and any other disabled value
                            // uses the disabled-account string.
                            if (mainOrderDetails.getInstallModule().isEmpty()) {
                                if (mainOrderDetails.getIsDeliveryBoyDisabled().equalsIgnoreCase("0")) {
                                    // All fill calls share one try block. An exception in an
                                    // earlier step, such as the MainActivity cast at the end of
                                    // fillOrderInfo, skips the later ones and leaves their views
                                    // as they were.
                                    fillOrderInfo(mainOrderDetails.getOrderDetails().getOrderHistory());
                                    fillShippingAddresses(mainOrderDetails.getOrderDetails().getShippingAddress());
                                    fillClientOrderComment(mainOrderDetails.getOrderDetails().getOrderComment());
                                    fillOrderCommentLayout(mainOrderDetails.getOrderDetails().getOrderHistory());
                                    fillContactDetails(mainOrderDetails.getOrderDetails().getContactDetails());
                                    // Kept for the view-comments click; the button below is
                                    // visible only when at least one comment arrived.
                                    deliveryBoyComments = mainOrderDetails.getOrderDetails().getDeliveryBoyComments();
                                    if (deliveryBoyComments != null && deliveryBoyComments.length > 0) {
                                        materialButtonViewComments.setVisibility(View.VISIBLE);
                                    } else {
                                        materialButtonViewComments.setVisibility(View.GONE);
                                    }
                                } else {
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                            getActivity(),
                                            getString(R.string.app_text_delivery_boy_disabled));
                                }
                            } else {
                                CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                        getActivity(),
                                        mainOrderDetails.getInstallModule());
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        // A failure only stops the animation; the screen keeps whatever it showed
                        // before.
                        hideLoading();
                    }
                });
        // Sent through the shared NetworkManagement instance; the callback above runs when the
        // response arrives.
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
    }

    /**
     * The instanceof check lets the fragment run in another host without an animation, whereas
     * fillOrderInfo and the comment submit click cast to MainActivity directly.
     */
    private void showLoading() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLoadingAnimation();
        }
    }

    private void hideLoading() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideLoadingAnimation();
        }
    }

    /**
     * Sets the status icon, badge and label from the order status, then the total, the assigned
     * date and the host's title. An assigned order splits on the accepted flag: "0" shows assigned
     * and any other value shows accepted. A status that matches none of the three checks leaves
     * icon and badge unchanged, while the text fields below are still written.
     */
    private void fillOrderInfo(OrderHistory orderHistory) {
        // Right-to-left layouts use mirrored badge backgrounds; the icons and labels are the same
        // in both branches.
        if (!CommonMethods.isLayoutRTLDirection(getContext())) {
            if (CommonMethods.isOrderStatusAssigned(orderHistory.getStatus())) {
                if (orderHistory.getAccepted().equalsIgnoreCase("0")) {
                    imageViewOrderType.setImageResource(R.drawable.assigned);
                    textViewStatus.setBackgroundResource(R.drawable.order_status_drawable_background);
                    textViewStatus.setText(R.string.app_text_assigned);
                } else {
                    imageViewOrderType.setImageResource(R.drawable.accepted);
                    textViewStatus.setBackgroundResource(R.drawable.order_status_drawable_background);
                    textViewStatus.setText(R.string.app_text_accepted);
                }
            } else if (CommonMethods.isOrderStatusInProgress(orderHistory.getStatus())) {
                imageViewOrderType.setImageResource(R.drawable.inprogress);
                textViewStatus.setBackgroundResource(R.drawable.order_status_drawable_background_picked_up);
                textViewStatus.setText(R.string.app_text_inprogress);
            } else if (CommonMethods.isOrderStatusDelivered(orderHistory.getStatus())) {
                imageViewOrderType.setImageResource(R.drawable.delivered);
                textViewStatus.setBackgroundResource(R.drawable.order_status_drawable_background_success);
                textViewStatus.setText(R.string.app_text_delivered);
            }
        } else {
            if (CommonMethods.isOrderStatusAssigned(orderHistory.getStatus())) {
                if (orderHistory.getAccepted().equalsIgnoreCase("0")) {
                    imageViewOrderType.setImageResource(R.drawable.assigned);
                    textViewStatus.setBackgroundResource(R.drawable.order_status_drawable_background_assigned_rtl);
                    textViewStatus.setText(R.string.app_text_assigned);
                } else {
                    imageViewOrderType.setImageResource(R.drawable.accepted);
                    textViewStatus.setBackgroundResource(R.drawable.order_status_drawable_background_assigned_rtl);
                    textViewStatus.setText(R.string.app_text_accepted);
                }
            } else if (CommonMethods.isOrderStatusInProgress(orderHistory.getStatus())) {
                imageViewOrderType.setImageResource(R.drawable.inprogress);
                textViewStatus.setBackgroundResource(R.drawable.order_status_picked_up_rtl);
                textViewStatus.setText(R.string.app_text_inprogress);
            } else if (CommonMethods.isOrderStatusDelivered(orderHistory.getStatus())) {
                imageViewOrderType.setImageResource(R.drawable.delivered);
                textViewStatus.setBackgroundResource(R.drawable.order_status_success_rtl);
                textViewStatus.setText(R.string.app_text_delivered);
            }
        }
        // The total is appended after the localized label and a colon, so a total of 25.00 shows
        // as label: 25.00; the value is not reformatted.
        textViewTotal.setText(getString(R.string.app_text_total_cost) + ": " + orderHistory.getTotal());
        // The date shown is the assigned date from the order history; the host title then gets the
        // order number after "#", which needs the host to be MainActivity.
        textViewDateAdded.setText(orderHistory.getAssignedDate());
        ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_order) + ": #" + orderHistory.getOrderNumber());
    }

    /**
     * The name is first and last name joined by a space. The address line prefers address1 and
     * falls back to the alias when address1 is empty. City, state and postcode form the second
     * line, for example Springfield, IL, 62701.
     */
    private void fillShippingAddresses(final ShippingAddress shippingAddress) {
        textViewFullName.setText(shippingAddress.getFirstname() + " " + shippingAddress.getLastname());
        if (!shippingAddress.getAddress1().isEmpty()) {
            textViewAddressName.setText(shippingAddress.getAddress1());
        } else {
            textViewAddressName.setText(shippingAddress.getAlias());
        }
        textViewFullAddress.setText(shippingAddress.getCity() + ", " + shippingAddress.getState() + ", " + shippingAddress.getPostcode());
        // The map pin appears only when both coordinates are non-null and non-empty. The listener
        // captures this shippingAddress, so a later fetch replaces it with the new address.
        if (shippingAddress.getLattitude() != null && !shippingAddress.getLattitude().isEmpty() && shippingAddress.getLongitude() != null && !shippingAddress.getLongitude().isEmpty()) {
            imageViewLocationPin.setVisibility(View.VISIBLE);
            imageViewLocationPin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoogleMaps(shippingAddress.getLattitude(), shippingAddress.getLongitude());
                }
            });
        } else {
            imageViewLocationPin.setVisibility(View.GONE);
        }
    }

    /**
     * An empty client comment hides both its heading and its text.
     */
    private void fillClientOrderComment(String orderComment) {
        if (!orderComment.isEmpty()) {
            textViewClientOrderComment.setText(orderComment);
        } else {
            textViewClientCommentHeading.setVisibility(View.GONE);
            textViewClientOrderComment.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses which action area shows. Assigned and not yet accepted shows accept and reject only.
     * Assigned and accepted ("1") shows the comment box only. In progress shows the comment box
     * plus mark-delivered. Delivered hides the whole comment card. An accepted value that is null,
     * or is neither "0" nor "1", leaves visibility untouched.
     */
    private void fillOrderCommentLayout(OrderHistory orderHistory) {
        if (CommonMethods.isOrderStatusAssigned(orderHistory.getStatus())) {
            if (orderHistory.getAccepted() != null && orderHistory.getAccepted().equalsIgnoreCase("0")) {
                linearLayoutContainerAssigned.setVisibility(View.VISIBLE);
                linearLayoutCommentContainer.setVisibility(View.GONE);
                materialButtonMarkAsDelivered.setVisibility(View.GONE);
            } else if (orderHistory.getAccepted() != null && orderHistory.getAccepted().equalsIgnoreCase("1")) {
                linearLayoutCommentContainer.setVisibility(View.VISIBLE);
                linearLayoutContainerAssigned.setVisibility(View.GONE);
                materialButtonMarkAsDelivered.setVisibility(View.GONE);
            }
        } else if (CommonMethods.isOrderStatusInProgress(orderHistory.getStatus())) {
            linearLayoutCommentContainer.setVisibility(View.VISIBLE);
            linearLayoutContainerAssigned.setVisibility(View.GONE);
            materialButtonMarkAsDelivered.setVisibility(View.VISIBLE);
        } else if (CommonMethods.isOrderStatusDelivered(orderHistory.getStatus())) {
            commentCard.setVisibility(View.GONE);
        }
    }

    /**
     * Phone numbers arrive as one comma-separated string; a missing or blank phone hides both the
     * heading and the chip group.
     */
    private void fillContactDetails(ContactDetails contactDetails) {
        if (contactDetails != null && contactDetails.getPhone() != null && !contactDetails.getPhone().trim().isEmpty()) {
            // Old chips are cleared first because this runs again after each refetch, and without
            // the clear the numbers would be added a second time.
            contactNumberChipGroup.removeAllViews();
            textViewContactNumberHeading.setVisibility(View.VISIBLE);
            contactNumberChipGroup.setVisibility(View.VISIBLE);
            // String.split drops trailing empty pieces, so "111,222," yields two chips.
            String phoneNumbers[] = contactDetails.getPhone().trim().split(",");
            for (final String phoneNumber : phoneNumbers) {
                addContactNumberChip(phoneNumber);
            }
        } else {
            textViewContactNumberHeading.setVisibility(View.GONE);
            contactNumberChipGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the accept flag and the reason for this order; the callers use "1" to accept and "0"
     * to reject. An acceptance renders the returned order details exactly as getOrderDetails does,
     * with the same install and disabled checks. A rejection ignores the body and goes back
     * through the host's onBackPressed.
     */
    private void acceptOrRejectAssignedOrder(final String valueAcceptOrReject, String reason) {
        showLoading();
        HashMap<String, String> hashMapParams = new HashMap<>();
        hashMapParams.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        hashMapParams.put("order_id", orderId);
        hashMapParams.put("accept", valueAcceptOrReject);
        hashMapParams.put("reason", reason);

        NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_ACCEPT_OR_REJECT_ORDER)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(hashMapParams)
                .setMessage("FragmentOrdersDetails.java - appGetOrderDetails - Show the completed details of order.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String result) {
                        hideLoading();
                        try {
                            // Only an accept reply is parsed; any other flag value takes the
                            // back-navigation branch.
                            if (valueAcceptOrReject.equalsIgnoreCase("1")) {
                                Gson gson = new Gson();
                                MainOrderDetails mainOrderDetails = gson.fromJson(result, MainOrderDetails.class);
                                if (mainOrderDetails.getInstallModule().isEmpty()) {
                                    if (mainOrderDetails.getIsDeliveryBoyDisabled().equalsIgnoreCase("0")) {
                                        fillOrderInfo(mainOrderDetails.getOrderDetails().getOrderHistory());
                                        fillShippingAddresses(mainOrderDetails.getOrderDetails().getShippingAddress());
                                        fillClientOrderComment(mainOrderDetails.getOrderDetails().getOrderComment());
                                        fillOrderCommentLayout(mainOrderDetails.getOrderDetails().getOrderHistory());
                                        fillContactDetails(mainOrderDetails.getOrderDetails().getContactDetails());
                                        deliveryBoyComments = mainOrderDetails.getOrderDetails().getDeliveryBoyComments();
                                        if (deliveryBoyComments != null && deliveryBoyComments.length > 0) {
                                            materialButtonViewComments.setVisibility(View.VISIBLE);
                                        } else {
                                            materialButtonViewComments.setVisibility(View.GONE);
                                        }
                                    } else {
                                        CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                                getActivity(),
                                                getString(R.string.app_text_delivery_boy_disabled));
                                    }
                                } else {
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                            getActivity(),
                                            mainOrderDetails.getInstallModule());
                                }
                            } else {
                                ((MainActivity) getActivity()).onBackPressed();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        hideLoading();
                    }
                });
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
    }

    private void showDialogForRejectReason() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_code_submit, null);
        TextInputLayout textInputLayout = view.findViewById(R.id.outlinedTextField);
        final TextInputEditText editTextValue = view.findViewById(R.id.editTextValue);
        MaterialButton buttonSubmitReason = view.findViewById(R.id.buttonSubmit);
        // layout_code_submit is reused for entering the reason; only its hint differs from the
        // delivery-code dialog.
        textInputLayout.setHint(getString(R.string.app_text_reason_of_rejection));

        // The shared dialogPlus field now points at this dialog; it is dismissed before the reject
        // request is sent.
        dialogPlus = DialogPlus.newDialog(getContext())
                .setContentHolder(new ViewHolder(view))
                .create();
        buttonSubmitReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a toast and keeps the dialog open;
                // otherwise the trimmed text becomes the reason.
                if (editTextValue.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(),
                            getString(R.string.app_text_please_fill_reason_to_reject),
                            Toast.LENGTH_LONG)
                            .show();
                } else {
                    dialogPlus.dismiss();
                    acceptOrRejectAssignedOrder("0",
                            editTextValue.getText().toString().trim());
                }
            }
        });
        dialogPlus.show();
    }

    /**
     * Posts the trimmed comment text for this order, while blank input only shows a toast. On
     * success the field is cleared and the order is fetched again, which refreshes the stored
     * comments and the view-comments button.
     */
    private void addDeliveryBoyComment() {
        if (editTextOrderComment.getText().toString().trim().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.app_text_cannot_add_empty_comment), Toast.LENGTH_LONG).show();
        } else {
            showLoading();
            HashMap<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
            hashMapParams.put("order_id", orderId);
            hashMapParams.put("comment", editTextOrderComment.getText().toString().trim());

            NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                    .setURL(Constants.URL_APP_ADD_COMMENT)
                    .setActivity(getActivity())
                    .setHeaderParams(null)
                    .setParams(hashMapParams)
                    .setMessage("FragmentOrdersDetails.java - appAddOrderComment - Add Comments for the delivery boy.")
                    .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                        @Override
                        public void onSuccessCallBack(String result) {
                            hideLoading();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The reply is checked key by key. A missing install_module key
                                // goes to the else branch, where reading that key throws, and the
                                // catch ends handling with no message. A missing
                                // is_delivery_boy_disabled key leads to the disabled-account login
                                // redirect.
                                if (jsonObject.has("install_module") && jsonObject.getString("install_module").isEmpty()) {
                                    if (jsonObject.has("is_delivery_boy_disabled") && jsonObject.getString("is_delivery_boy_disabled").equalsIgnoreCase("0")) {
                                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                            editTextOrderComment.setText("");
                                            getOrderDetails();
                                        }
                                        // The server message is toasted whenever it is non-empty,
                                        // whether or not the status was success.
                                        if (!jsonObject.getString("message").isEmpty()) {
                                            Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                                getActivity(),
                                                getString(R.string.app_text_delivery_boy_disabled));
                                    }
                                } else {
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                            getActivity(),
                                            jsonObject.getString("install_module"));
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailureCallBack(VolleyError error) {
                            hideLoading();
                        }
                    });
            NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
        }
    }

    /**
     * Does nothing when no comments are stored. Otherwise it lists them in a RecyclerView with a
     * vertical linear layout, shown inside a non-expanded dialog with a fixed content height, and
     * replaces the shared dialogPlus reference.
     */
    private void showDeliveryBoyCommentsDialog() {
        if (deliveryBoyComments != null && deliveryBoyComments.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.layout_comment_holder, null, false);
            RecyclerView recyclerViewComments = view.findViewById(R.id.recyclerViewComments);
            recyclerViewComments.setLayoutManager(new LinearLayoutManager(getContext()));
            CommentsAdapter commentsAdapter = new CommentsAdapter(deliveryBoyComments, getActivity().getApplicationContext(), getActivity());
            recyclerViewComments.setAdapter(commentsAdapter);
            dialogPlus = DialogPlus.newDialog(getContext())
                    .setContentHolder(new ViewHolder(view))
                    .setContentHeight(500)
                    .setExpanded(false)
                    .create();
            dialogPlus.show();
        }
    }

    /**
     * Unlike the reject dialog, submitting does not close this one; closing is left to the
     * markAsDelivered callback.
     */
    private void showDialogForMarkedDelivered() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_code_submit, null);
        TextInputLayout textInputLayout = view.findViewById(R.id.outlinedTextField);
        final TextInputEditText editTextValue = view.findViewById(R.id.editTextValue);
        MaterialButton buttonSubmitCode = view.findViewById(R.id.buttonSubmit);
        textInputLayout.setHint(getString(R.string.app_text_enter_code));

        dialogPlus = DialogPlus.newDialog(getContext())
                .setContentHolder(new ViewHolder(view))
                .create();
        buttonSubmitCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input repeats the enter-code text as a toast; otherwise each tap sends a
                // request with the trimmed code.
                if (editTextValue.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(),
                            getString(R.string.app_text_enter_code),
                            Toast.LENGTH_LONG)
                            .show();
                } else {
                    markAsDelivered(editTextValue.getText().toString().trim());
                }
            }
        });
        dialogPlus.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen shows, group 0 of both the bottom bar menu and the drawer menu is made
        // non-checkable, so no navigation item appears selected on a details page.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().setGroupCheckable(0, false, true);
            ((MainActivity) getActivity()).navigationView.getMenu().setGroupCheckable(0, false, true);
        }
    }

    /**
     * Posts the entered code with the stored email and orderId. The reply goes through the same
     * install_module and is_delivery_boy_disabled checks as the comment request, including the
     * same handling of missing keys.
     */
    private void markAsDelivered(String code) {
        showLoading();
        HashMap<String, String> hashMapParams = new HashMap<>();
        hashMapParams.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        hashMapParams.put("order_id", orderId);
        hashMapParams.put("code", code);

        NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_MARK_ORDER_DELIVERED)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(hashMapParams)
                .setMessage("FragmentOrdersDetails.java - appMarkOrderDelivered - Show the completed details of order.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String result) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("install_module") && jsonObject.getString("install_module").isEmpty()) {
                                if (jsonObject.has("is_delivery_boy_disabled") && jsonObject.getString("is_delivery_boy_disabled").equalsIgnoreCase("0")) {
                                    // Only a success status closes the code dialog and triggers
                                    // the refetch; other statuses leave the dialog open and rely
                                    // on the message toast.
                                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                        if (dialogPlus != null && dialogPlus.isShowing()) {
                                            dialogPlus.dismiss();
                                        }
                                        // When the server now reports the order as delivered, the
                                        // refetch redraws the status, and fillOrderCommentLayout
                                        // then hides the comment card.
                                        getOrderDetails();
                                    }
                                    if (!jsonObject.getString("message").isEmpty()) {
                                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                            getActivity(),
                                            getString(R.string.app_text_delivery_boy_disabled));
                                }
                            } else {
                                CommonMethods.returnToLoginScreen(getContext().getApplicationContext(),
                                        getActivity(),
                                        jsonObject.getString("install_module"));
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        // As in the other requests, a network failure only hides the animation,
                        // and an open code dialog stays open.
                        hideLoading();
                    }
                });
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
    }

    /**
     * The coordinates go into the query of a geo URI centred at 0,0; for example 18.52 and 73.85
     * give geo:0,0?q=18.52,73.85, which makes the map app search for and mark that point. Setting
     * the package limits the intent to the maps app.
     */
    private void openGoogleMaps(String latitude, String longitude) {
        if (isGoogleMapsInstalled()) {
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }else {
            // Maps is not installed, open its store page instead
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
            startActivity(intent);
        }
    }

    /**
     * Presence is tested by asking the package manager for the application info; a
     * NameNotFoundException means the maps package is not installed.
     */
    private boolean isGoogleMapsInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
