/*
 * Shows the delivery person's order counts and a map with a marker for each picked-up order's
 * shipping address. The view wires three count cards to MainActivity's order listings; once the
 * map is ready, it turns on the my-location layer if permission allows, requests the dashboard
 * data and asks MainActivity to centre the map. The response fills the counts and places markers
 * that carry their ShippingAddress as a tag. Tapping a marker opens a bottom dialog with the
 * address, whose pin hands the coordinates to Google Maps. The host activity's loading animation
 * is shown while the request runs.
 */
package com.jaldeza.psdeliveryboyapp.fragments;

import android.Manifest;
import android.content.Context;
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.GlobalClass;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.models.dashboard.Dashboard;
import com.jaldeza.psdeliveryboyapp.models.dashboard.OrdersCount;
import com.jaldeza.psdeliveryboyapp.models.dashboard.PickedUpOrders;
import com.jaldeza.psdeliveryboyapp.models.dashboard.ShippingAddress;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.util.HashMap;

import org.json.JSONObject;

public class FragmentDashboard extends Fragment implements GoogleMap.OnMapClickListener {

    private View contentView;
    TextView textViewDeliveredCount, textViewInProgressCount, textViewAssignedCount;
    MaterialCardView cardViewAssignedOrders, cardViewInProgressOrders, cardViewDeliveredOrders;

    private LinearLayout linearLayoutTopContainer;
    private GlobalClass globalVariable;
    private Context mContext;
    private SupportMapFragment mapFragment;
    private GoogleMap mGoogleMap;
    /**
     * Set after the first successful camera move, so later location updates do not pull the camera
     * away from where the user has panned.
     */
    private boolean isCameraAnimatedToCurrentLocation = false;


    public FragmentDashboard() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the inflated layout picks up the locale's layout direction.
        CommonMethods.setLocaleLayoutDirection(getContext());
        contentView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        linearLayoutTopContainer = contentView.findViewById(R.id.linearLayoutTopContainer);
        // The application context is the app's GlobalClass; the admin phone number from the
        // dashboard response is stored there so other screens can read it.
        globalVariable = (GlobalClass) getContext().getApplicationContext();
        // The map is a child fragment declared in this layout, so it is looked up through the
        // child fragment manager rather than the activity's.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);

        textViewDeliveredCount = contentView.findViewById(R.id.textViewDeliveredCount);
        textViewInProgressCount = contentView.findViewById(R.id.textViewInProgressCount);
        textViewAssignedCount = contentView.findViewById(R.id.textViewAssignedCount);

        cardViewAssignedOrders = contentView.findViewById(R.id.cardViewAssignedOrders);
        cardViewInProgressOrders = contentView.findViewById(R.id.cardViewInProgressOrders);
        cardViewDeliveredOrders = contentView.findViewById(R.id.cardViewDeliveredOrders);

        cardViewAssignedOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each card opens the order listing with its order type and a title; the check
                // keeps the fragment working without error when hosted by another activity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).replaceFragmentOrderListing(Constants.ORDER_TYPE_ASSIGNED, getString(R.string.app_text_assigned));
                }
            }
        });

        cardViewInProgressOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).replaceFragmentOrderListing(Constants.ORDER_TYPE_IN_PROGRESS, "In Progress Orders");
                }
            }
        });

        cardViewDeliveredOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).replaceFragmentOrderListing(Constants.ORDER_TYPE_DELIVERED, "Delivered Orders");
                }
            }
        });


        // Loading the data is deferred until the map is ready, so mGoogleMap is already set when
        // the response adds markers and a click listener.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // Either fine or coarse location is enough for the blue my-location dot; without
                // both, setMyLocationEnabled would throw a SecurityException.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
                }

                // Show orders counts and picked up orders
                getDashboardData();

                // MainActivity supplies the device location; the camera move itself happens in
                // animateMapToCurrentLocation below.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).animateMapToCurrentLocation();
                }
            }
        });

        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the permission check in onMapReady, which runs inside a callback.
        mContext = context;
    }


    /**
     * Network Calls
     */

    // Get the dashboard data for No. Of Orders and picked up orders
    private void getDashboardData() {
        // Every path through the callbacks hides the animation again, including the failure path.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));

        NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_DASHBOARD).setActivity(getActivity()).setHeaderParams(null).setParams(params).setMessage("FragmentDashboard.java - appDashboard - Show the orders count and the map.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String response) {
                        hideLoading();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The raw response is mapped onto the Dashboard model by Gson using
                            // field names.
                            Dashboard dashboard = new Gson().fromJson(response, Dashboard.class);

                            // A non-empty install-module string sends the user back to the login
                            // screen with that string as the message; only an empty one lets the
                            // dashboard continue.
                            if (dashboard.getInstallModule().isEmpty()) {
                                // "0" is the only value that keeps the user on the dashboard; any
                                // other value logs them out with the disabled message.
                                if (dashboard.getIsDeliveryBoyDisabled().equalsIgnoreCase("0")) {

                                    // Set admin phone number
                                    if (dashboard.getAdminPhoneNumber() != null && !dashboard.getAdminPhoneNumber().isEmpty()) {
                                        globalVariable.setAdminPhoneNumber(dashboard.getAdminPhoneNumber());
                                    }

                                    // Set the counts of the orders
                                    if (dashboard.getOrdersCount() != null) {
                                        // Each entry is matched to one of the three statuses
                                        // through CommonMethods; unknown types are ignored, and a
                                        // repeated type overwrites the earlier count.
                                        for (OrdersCount ordersCount : dashboard.getOrdersCount()) {
                                            if (CommonMethods.isOrderStatusAssigned(ordersCount.getOrderType())) {
                                                textViewAssignedCount.setText(ordersCount.getCount());
                                            } else if (CommonMethods.isOrderStatusInProgress(ordersCount.getOrderType())) {
                                                textViewInProgressCount.setText(ordersCount.getCount());
                                            } else if (CommonMethods.isOrderStatusDelivered(ordersCount.getOrderType())) {
                                                textViewDeliveredCount.setText(ordersCount.getCount());
                                            }
                                        }
                                    }

                                    // Parse all the picked up orders and show on the maps
                                    if (dashboard.getPickedupOrders() != null) {
                                        for (PickedUpOrders pickedUpOrders : dashboard.getPickedupOrders()) {
                                            showMarkersOnMaps(pickedUpOrders);
                                        }

                                        // One listener serves every marker, because each marker
                                        // carries its own address as its tag.
                                        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                            @Override
                                            public boolean onMarkerClick(Marker marker) {
                                                // The tag was set in showMarkersOnMaps, so the cast
                                                // matches what was stored.
                                                ShippingAddress shippingAddress = (ShippingAddress) marker.getTag();
                                                openDialogForAddress(shippingAddress);
                                                // Returning true consumes the tap, so the map
                                                // neither opens its own info window nor moves the
                                                // camera to the marker.
                                                return true;
                                            }
                                        });
                                    }

                                } else {
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), getString(R.string.app_text_delivery_boy_disabled));
                                }
                            } else {
                                CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), dashboard.getInstallModule());
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        // On failure the counts and markers keep whatever they already showed.
                        hideLoading();
                    }
                });
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
    }

    private void showMarkersOnMaps(PickedUpOrders pickedUpOrders) {
        // Draws a marker only when both coordinates are present; the order is skipped when either
        // string is empty.
        ShippingAddress shippingAddress = pickedUpOrders.getShippingAddress();

        // Checks if the latitude and longitude is not empty and then adds the marker
        if (!shippingAddress.getLattitude().isEmpty() && !shippingAddress.getLongitude().isEmpty()) {
            // Trimming allows padded values, e.g. " 24.7136 " parses to 24.7136.
            double lat = Double.parseDouble(shippingAddress.getLattitude().trim());
            double lng = Double.parseDouble(shippingAddress.getLongitude().trim());
            LatLng latLng = new LatLng(lat, lng);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            Marker marker = mGoogleMap.addMarker(markerOptions);
            marker.setTitle(shippingAddress.getAlias());
            // The tag links the marker back to its full address for the click dialog.
            marker.setTag(shippingAddress);
        }
    }


    /**
     * Moves the camera to the given point at zoom 14 once per fragment instance. If the map is not
     * ready yet the flag stays false, so a later call can still perform the move.
     */
    public void animateMapToCurrentLocation(double latitude, double longitude) {
        if (!isCameraAnimatedToCurrentLocation) {
            if (mGoogleMap != null) {
                LatLng latLng = new LatLng(latitude, longitude);
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
                isCameraAnimatedToCurrentLocation = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks Home as the checked item in both the bottom bar and the drawer; group 0 is made
        // checkable and exclusive first so the check shows.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().setGroupCheckable(0, true, true);
            ((MainActivity) getActivity()).navigationView.getMenu().setGroupCheckable(0, true, true);
            ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_dashboard));
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().findItem(R.id.action_home).setChecked(true);
            ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_home).setChecked(true);

        }
    }


    /**
     * Uses the host's plain loading animation; the call is skipped when the host is not
     * MainActivity.
     */
    public void showLoading() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLoadingAnimation();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideLoadingAnimation();
        }
    }

    private void openDialogForAddress(final ShippingAddress shippingAddress) {
        // Builds a bottom dialog showing the recipient's name, the address line and the city line,
        // plus a pin that opens the location in Google Maps.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_shipping_address, null, false);
        TextView textViewFullName = view.findViewById(R.id.textViewFullName);
        TextView textViewFullAddress = view.findViewById(R.id.textViewFullAddress);
        TextView textViewAddressName = view.findViewById(R.id.textViewAddressName);
        ImageView imageViewLocationPin = view.findViewById(R.id.imageViewLocationPin);

        // The dialog is created before the views are filled; they belong to the same inflated
        // layout, so the text set below still appears.
        final DialogPlus dialogPlus = DialogPlus.newDialog(getContext()).setContentHolder(new ViewHolder(view)).setPadding(10, 30, 10, 30).create();

        textViewFullName.setText(shippingAddress.getFirstname() + " " + shippingAddress.getLastname());

        // Falls back to the address alias when the first address line is empty.
        if (!shippingAddress.getAddress1().isEmpty()) {
            textViewAddressName.setText(shippingAddress.getAddress1());
        } else {
            textViewAddressName.setText(shippingAddress.getAlias());
        }

        // Shows the city line as "City, State, Postcode", for example "Riyadh, Riyadh, 12211".
        textViewFullAddress.setText(shippingAddress.getCity() + ", " + shippingAddress.getState() + ", " + shippingAddress.getPostcode());

        imageViewLocationPin.setVisibility(View.VISIBLE);
        imageViewLocationPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGoogleMaps(shippingAddress.getLattitude(), shippingAddress.getLongitude());
            }
        });

        dialogPlus.show();
    }

    private void openGoogleMaps(String latitude, String longitude) {
        if (isGoogleMapsInstalled()) {
            // A geo URI with 0,0 as the centre and the coordinates as the query drops a pin at the
            // delivery point, e.g. q=24.71,46.67.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Setting the package makes only the Google Maps app handle the intent.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else {
            // Without the Maps app, the Play Store page for it is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
        }
    }

    private boolean isGoogleMapsInstalled() {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // the catch turns into false.
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

}
