/*
 * Shows the signed-in delivery person's profile on the account screen. onCreateView binds the
 * views and immediately requests the profile for the email stored in LocalSharedPrefrences. The
 * Volley success callback parses the JSON with Gson. It then either fills the name, email and
 * photo header plus the vehicle, account and personal sections, or hands control to
 * CommonMethods.returnToLoginScreen. A loading animation on the host MainActivity brackets the
 * request, and onViewCreated and onResume mark the account entry as current in that activity's
 * title and two menus.
 */
package com.jaldeza.psdeliveryboyapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.models.account.DeliveryBoyDetails;
import com.jaldeza.psdeliveryboyapp.models.account.MainDeliveryBoyDetails;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentAccount extends Fragment {

    MaterialCardView cardViewPersonalDetails, cardViewVehicleDetails, cardViewAccountDetails;
    /**
     * The fill methods append one inflated title/value row to these containers for each non-empty
     * field, in the order they check the fields.
     */
    LinearLayout linearLayoutAccountDetails, linearLayoutVehicleDetails, linearLayoutPersonalDetails;
    CircleImageView circleImageViewProfile;
    TextView textViewName, textViewEmail;

    public FragmentAccount() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        cardViewPersonalDetails = rootView.findViewById(R.id.cardViewPersonalDetails);
        cardViewVehicleDetails = rootView.findViewById(R.id.cardViewVehicleDetails);
        cardViewAccountDetails = rootView.findViewById(R.id.cardViewAccountDetails);

        linearLayoutAccountDetails = rootView.findViewById(R.id.linearLayoutAccountDetails);
        linearLayoutVehicleDetails = rootView.findViewById(R.id.linearLayoutVehicleDetails);
        linearLayoutPersonalDetails = rootView.findViewById(R.id.linearLayoutPersonalDetails);

        circleImageViewProfile = rootView.findViewById(R.id.circleImageViewProfile);

        textViewName = rootView.findViewById(R.id.textViewName);
        textViewEmail = rootView.findViewById(R.id.textViewEmail);

        // The request goes out on every view creation. The containers are freshly inflated each
        // time, so rows appended by an earlier response are not duplicated.
        showDeliveryBoyDetails();

        return rootView;
    }

    private void showDeliveryBoyDetails() {
        // The animation is shown before the request and hidden as the first step of both
        // callbacks, so it is dismissed even when parsing later throws.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        // The stored email is the only request parameter, and no header parameters are sent.
        params.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        NetworkModel networkModelGetProfile = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_GET_PROFILE)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentAccount.java - appGetProfile - Show the complete account details.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String response) {
                        hideLoading();
                        // Any exception in this block is dropped by the empty catch, for example a
                        // null getDeliveryBoyDetails(). The loading animation is already hidden,
                        // and whatever was filled before the failure stays on screen.
                        try {
                            MainDeliveryBoyDetails mainDeliveryBoyDetails = new Gson().fromJson(response, MainDeliveryBoyDetails.class);
                            // Only an empty getInstallModule() lets the profile through. Any
                            // non-empty text is passed as the message to
                            // CommonMethods.returnToLoginScreen, and no profile field is shown.
                            if (mainDeliveryBoyDetails.getInstallModule().isEmpty()) {
                                // Only the string "0" continues; any other value, such as "1",
                                // goes to returnToLoginScreen with the
                                // app_text_delivery_boy_disabled message. A null flag throws and
                                // ends in the catch.
                                if (mainDeliveryBoyDetails.getIsDeliveryBoyDisabled().equalsIgnoreCase("0")) {
                                    DeliveryBoyDetails deliveryBoyDetails = mainDeliveryBoyDetails.getDeliveryBoyDetails();
                                    // Header texts and the image change only for non-null,
                                    // non-empty values, so a missing field keeps whatever the
                                    // layout already shows.
                                    if (deliveryBoyDetails.getEmail() != null && !deliveryBoyDetails.getEmail().isEmpty()) {
                                        textViewEmail.setText(deliveryBoyDetails.getEmail());
                                    }
                                    if (deliveryBoyDetails.getName() != null && !deliveryBoyDetails.getName().isEmpty()) {
                                        textViewName.setText(deliveryBoyDetails.getName());
                                    }
                                    if (deliveryBoyDetails.getSrc() != null && !deliveryBoyDetails.getSrc().isEmpty()) {
                                        // Picasso loads the image URL asynchronously and sets it
                                        // on the circle view when it arrives.
                                        Picasso.get().load(deliveryBoyDetails.getSrc()).into(circleImageViewProfile);
                                    }
                                    // Each fill method appends to its own container, so their call
                                    // order does not change the on-screen order of the sections.
                                    fillVehicleDetails(deliveryBoyDetails);
                                    fillAccountDetails(deliveryBoyDetails);
                                    fillPersonalDetails(deliveryBoyDetails);
                                } else {
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), getString(R.string.app_text_delivery_boy_disabled));
                                }
                            } else {
                                CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), mainDeliveryBoyDetails.getInstallModule());
                            }
                        } catch (Exception excep) {

                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        // A network failure only stops the animation; the header and sections stay
                        // as inflated and nothing is retried.
                        hideLoading();
                    }
                });
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModelGetProfile);
    }

    private void showLoading() {
        // instanceof is false for null too, so a fragment hosted elsewhere or already detached
        // skips the animation instead of crashing.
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
     * Each vehicle field that is present becomes one row built from layout_account_details, with a
     * string-resource title and the raw value. A vehicle name with an empty vehicle number yields
     * a single row, and both empty leave the container untouched.
     */
    private void fillVehicleDetails(DeliveryBoyDetails deliveryBoyDetails) {

        String vehicleName = deliveryBoyDetails.getVehicle();
        if (vehicleName != null && !vehicleName.isEmpty()) {
            // With a null root, LayoutInflater ignores attachToRoot and returns the inflated row
            // itself, so it can be added by hand. The row gets the container's default layout
            // params from addView rather than its XML root's.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_account_details, null, true);
            TextView textViewTitle = view.findViewById(R.id.textViewTitle);
            TextView textViewValue = view.findViewById(R.id.textViewValue);
            textViewTitle.setText(getString(R.string.app_text_vehicle_name));
            textViewValue.setText(deliveryBoyDetails.getVehicle());
            linearLayoutVehicleDetails.addView(view);
        }

        String vehicleNumber = deliveryBoyDetails.getVehicleNumber();
        if (vehicleNumber != null && !vehicleNumber.isEmpty()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_account_details, null, true);
            TextView textViewTitle = view.findViewById(R.id.textViewTitle);
            TextView textViewValue = view.findViewById(R.id.textViewValue);
            textViewTitle.setText(getString(R.string.app_text_vehicle_number));
            textViewValue.setText(deliveryBoyDetails.getVehicleNumber());
            linearLayoutVehicleDetails.addView(view);
        }

    }

    /**
     * Same row pattern as fillVehicleDetails: account number first, then IFSC, each only when
     * non-null and non-empty.
     */
    private void fillAccountDetails(DeliveryBoyDetails deliveryBoyDetails) {

        String accountNumber = deliveryBoyDetails.getAccountNumber();
        if (accountNumber != null && !accountNumber.isEmpty()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_account_details, null, true);
            TextView textViewTitle = view.findViewById(R.id.textViewTitle);
            TextView textViewValue = view.findViewById(R.id.textViewValue);
            textViewTitle.setText(getString(R.string.app_text_account_number));
            textViewValue.setText(deliveryBoyDetails.getAccountNumber());
            linearLayoutAccountDetails.addView(view);
        }

        String ifsc = deliveryBoyDetails.getIfsc();
        if (ifsc != null && !ifsc.isEmpty()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_account_details, null, true);
            TextView textViewTitle = view.findViewById(R.id.textViewTitle);
            TextView textViewValue = view.findViewById(R.id.textViewValue);
            textViewTitle.setText(getString(R.string.app_text_ifsc_code));
            textViewValue.setText(deliveryBoyDetails.getIfsc());
            linearLayoutAccountDetails.addView(view);
        }

    }

    /**
     * Adds up to three rows in a fixed order: date of birth, address, phone number. Any null or
     * empty value is skipped, and values are shown as sent, with no formatting.
     */
    private void fillPersonalDetails(DeliveryBoyDetails deliveryBoyDetails) {

        String DOB = deliveryBoyDetails.getDOB();
        if (DOB != null && !DOB.isEmpty()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_account_details, null, true);
            TextView textViewTitle = view.findViewById(R.id.textViewTitle);
            TextView textViewValue = view.findViewById(R.id.textViewValue);
            textViewTitle.setText(getString(R.string.app_text_dob));
            textViewValue.setText(deliveryBoyDetails.getDOB());
            linearLayoutPersonalDetails.addView(view);
        }

        String address = deliveryBoyDetails.getAddress();
        if (address != null && !address.isEmpty()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_account_details, null, true);
            TextView textViewTitle = view.findViewById(R.id.textViewTitle);
            TextView textViewValue = view.findViewById(R.id.textViewValue);
            textViewTitle.setText(getString(R.string.app_text_address));
            textViewValue.setText(deliveryBoyDetails.getAddress());
            linearLayoutPersonalDetails.addView(view);
        }

        String phoneNumber = deliveryBoyDetails.getPhoneNumber();
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_account_details, null, true);
            TextView textViewTitle = view.findViewById(R.id.textViewTitle);
            TextView textViewValue = view.findViewById(R.id.textViewValue);
            textViewTitle.setText(getString(R.string.app_text_phone_number));
            textViewValue.setText(deliveryBoyDetails.getPhoneNumber());
            linearLayoutPersonalDetails.addView(view);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setGroupCheckable(0, true, true) makes group 0 of each menu exclusive, so checking the
        // account item below unchecks any other item in that group.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().setGroupCheckable(0, true, true);
            ((MainActivity) getActivity()).navigationView.getMenu().setGroupCheckable(0, true, true);
            ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_my_account));
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().findItem(R.id.action_my_account).setChecked(true);
            ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_my_account).setChecked(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the title and menu check without the group setup, so the account entry is
        // highlighted again each time the fragment resumes.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_my_account));
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().findItem(R.id.action_my_account).setChecked(true);
            ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_my_account).setChecked(true);
        }
    }
}
