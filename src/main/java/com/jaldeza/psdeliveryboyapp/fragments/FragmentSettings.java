/*
 * Shows a settings screen for a delivery worker: a work-status switch, an email-notification
 * switch and a language picker. Both switches start from the logged-in user held in the
 * application object. Each press sends the new value to the server, and only a success reply
 * writes it back to that user. Any other reply or a network failure flips the switch back to its
 * old state. Choosing a language stores its code, reapplies the layout direction and reloads the
 * host activity.
 */
package com.jaldeza.psdeliveryboyapp.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.Constants;
import com.jaldeza.psdeliveryboyapp.classes.GlobalClass;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.models.network.NetworkModel;
import com.jaldeza.psdeliveryboyapp.utilities.NetworkManagement;

import java.util.HashMap;

import org.json.JSONObject;

public class FragmentSettings extends Fragment {

    /**
     * Root view inflated in onCreateView and returned to the framework; the views below are looked
     * up inside it.
     */
    private View contentView;
    SwitchMaterial switchWorkStatus, switchEmailNotifications;
    /**
     * Application object cast from the context; it holds the logged-in user whose work status and
     * email flag seed the switches and are updated after a confirmed change.
     */
    GlobalClass globalVariable;

    /**
     * Clickable row that opens the language dialog, not a dialog itself.
     */
    LinearLayout languageSelectionDialog;

    /**
     * Shows the stored language code and is updated as soon as a new language is picked, before
     * the activity reloads.
     */
    TextView textViewLanguageCode;

    /**
     * Layout direction is set before inflating so the inflated views pick up the direction of the
     * saved language.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        CommonMethods.setLocaleLayoutDirection(getContext());

        contentView = inflater.inflate(R.layout.fragment_settings, container, false);

        globalVariable = (GlobalClass) getContext().getApplicationContext();
        switchWorkStatus = contentView.findViewById(R.id.switchWorkStatus);
        switchEmailNotifications = contentView.findViewById(R.id.switchEmailNotifications);

        languageSelectionDialog = contentView.findViewById(R.id.languageSelectionDialog);
        textViewLanguageCode = contentView.findViewById(R.id.textViewLanguageCode);
        textViewLanguageCode.setText(LocalSharedPrefrences.getLanguageCode(getContext()));
        // Only the exact string "1" (any case) counts as on; any other value, including "0",
        // leaves the switch unchecked.
        if (globalVariable.getLoginUser().getWorkStatus().equalsIgnoreCase("1"))
            switchWorkStatus.setChecked(true);
        else
            switchWorkStatus.setChecked(false);

        if (globalVariable.getLoginUser().getReceiveEmail().equalsIgnoreCase("1"))
            switchEmailNotifications.setChecked(true);
        else
            switchEmailNotifications.setChecked(false);

        // Only react to user presses, not to programmatic toggles
        switchWorkStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Example: the user slides the switch on, so isChecked is true and
                // changeWorkStatus("1") runs; a later toggle() from a failed reply is not a press,
                // so it sends no second request.
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        changeWorkStatus("1");
                    } else {
                        changeWorkStatus("0");
                    }
                }
            }
        });

        switchEmailNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        changeEmailNotification("1");
                    } else {
                        changeEmailNotification("0");
                    }
                }
            }
        });

        languageSelectionDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageSelectionPopup();
            }
        });
        return contentView;
    }

    /**
     * Posts the worker's stored email and the requested status, "1" for online and "0" for
     * offline, then handles the reply asynchronously; the switch already shows the new state while
     * the request runs.
     */
    private void changeWorkStatus(final String status) {
        /**Send the parameters*/
        showLoading();
        // Keys "email" and "status" are the form fields this endpoint reads;
        // changeEmailNotification uses "active" instead of "status".
        HashMap<String, String> params = new HashMap<>();
        params.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        params.put("status", status);

        /**Create network model*/
        NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_CHANGE_WORK_STATUS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentSettings.java - appChangeWorkStatus - Change the work status to online/offline.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String response) {
                        /**Hide the loading animation*/
                        hideLoading();
                        try {
                            // A body that is not valid JSON, or a success-looking reply without a
                            // "status" key, throws here and lands in the catch, which reverts the
                            // switch.
                            JSONObject object = new JSONObject(response);
                            if (object.has("install_module")) {
                                // An empty install_module means the app may continue; any
                                // non-empty text is shown on the login screen instead, and in that
                                // branch the switch is not flipped back.
                                if (object.getString("install_module").isEmpty()) {
                                    if (object.has("is_delivery_boy_disabled")) {
                                        // Only "0" means the account is still enabled; any other
                                        // value, or a missing key below, reverts the switch and
                                        // sends the user back to login with the disabled message.
                                        if (object.getString("is_delivery_boy_disabled").equalsIgnoreCase("0")) {
                                            if (object.getString("status").equalsIgnoreCase("success")) {
                                                // Keeping the in-memory user in step means the
                                                // switch comes up in the new state the next time
                                                // this screen is created.
                                                globalVariable.getLoginUser().setWorkStatus(status);                                   //update the same status value to the local variable...
                                                if (status.equalsIgnoreCase("1"))
                                                    Toast.makeText(getContext(), R.string.app_text_you_are_now_online, Toast.LENGTH_LONG).show();
                                                else
                                                    Toast.makeText(getContext(), R.string.app_text_you_are_now_offline, Toast.LENGTH_LONG).show();
                                            } else {
                                                // toggle() undoes the user's change so the switch
                                                // again matches the last value the server accepted.
                                                switchWorkStatus.toggle();
                                                Toast.makeText(getContext(), R.string.app_text_your_status_could_not_be_changed, Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            switchWorkStatus.toggle();
                                            CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), getString(R.string.app_text_delivery_boy_disabled));
                                        }
                                    } else {
                                        switchWorkStatus.toggle();
                                        CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), getString(R.string.app_text_delivery_boy_disabled));
                                    }
                                } else {
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), object.getString("install_module"));
                                }
                            } else {
                                switchWorkStatus.toggle();
                                Toast.makeText(getContext(), R.string.app_text_your_status_could_not_be_changed, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            switchWorkStatus.toggle();
                            Toast.makeText(getContext(), R.string.app_text_your_status_could_not_be_changed, Toast.LENGTH_LONG).show();
                        }
                    }

                    // No reply reached the app (timeout, no connection, HTTP error), so the change
                    // is treated as rejected and the switch is reverted.
                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        hideLoading();
                        switchWorkStatus.toggle();
                        Toast.makeText(getContext(), R.string.app_text_your_status_could_not_be_changed, Toast.LENGTH_LONG).show();
                    }
                });

        /**start the Network call*/
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
    }

    /**
     * Same request and reply rules as changeWorkStatus, but for the email-notification flag: the
     * value goes under "active", success updates the user's receive-email field, and failures show
     * the generic error toast.
     */
    private void changeEmailNotification(final String status) {
        /**Send the parameters*/
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("email", LocalSharedPrefrences.getDeliveryBoyEmail(getContext()));
        params.put("active", status);

        /**Create network model*/
        NetworkModel networkModel = new NetworkModel(getContext().getApplicationContext())
                .setURL(Constants.URL_APP_RECIEVE_EMAIL_NOTIFICATIONS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentSettings.java - appChangeWorkStatus - Change the work status to online/offline.")
                .setVolleyCallback(new NetworkManagement.VolleyCallback() {
                    @Override
                    public void onSuccessCallBack(String response) {
                        /**Hide the loading animation*/
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.has("install_module")) {
                                if (object.getString("install_module").isEmpty()) {
                                    if (object.has("is_delivery_boy_disabled")) {
                                        if (object.getString("is_delivery_boy_disabled").equalsIgnoreCase("0")) {
                                            if (object.getString("status").equalsIgnoreCase("success")) {
                                                // Worked example: pressing the switch off sends
                                                // active "0"; a reply with empty install_module,
                                                // is_delivery_boy_disabled "0" and status "success"
                                                // stores "0" and shows the disabled toast.
                                                globalVariable.getLoginUser().setReceiveEmail(status);                                   //update the same status value to the local variable...
                                                if (status.equalsIgnoreCase("1"))
                                                    Toast.makeText(getContext(), R.string.app_text_email_notifications_enabled, Toast.LENGTH_LONG).show();
                                                else
                                                    Toast.makeText(getContext(), R.string.app_text_email_notifications_disabled, Toast.LENGTH_LONG).show();
                                            } else {
                                                switchEmailNotifications.toggle();
                                                Toast.makeText(getContext(), R.string.app_text_something_went_wrong, Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            switchEmailNotifications.toggle();
                                            CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), getString(R.string.app_text_delivery_boy_disabled));
                                        }
                                    } else {
                                        switchEmailNotifications.toggle();
                                        CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), getString(R.string.app_text_delivery_boy_disabled));
                                    }
                                } else {
                                    // Leaves for the login screen with the server's install_module
                                    // text as the message; the switch is not reverted on this
                                    // path.
                                    CommonMethods.returnToLoginScreen(getContext().getApplicationContext(), getActivity(), object.getString("install_module"));
                                }
                            } else {
                                switchEmailNotifications.toggle();
                                Toast.makeText(getContext(), R.string.app_text_something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            switchEmailNotifications.toggle();
                            Toast.makeText(getContext(), R.string.app_text_something_went_wrong, Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onFailureCallBack(VolleyError error) {
                        hideLoading();
                        switchEmailNotifications.toggle();
                        Toast.makeText(getContext(), R.string.app_text_something_went_wrong, Toast.LENGTH_LONG).show();
                    }
                });

        /**start the Network call*/
        NetworkManagement.getInstance(getActivity()).sendStringRequest(networkModel);
    }


    /**
     * The checked row comes from the saved language index, and a tap applies the choice at once,
     * with no separate confirm button.
     */
    private void showLanguageSelectionPopup() {
        new MaterialAlertDialogBuilder(getContext())
                .setTitle(getString(R.string.app_text_choose_language))
                .setSingleChoiceItems(CommonMethods.getLanguageNamesArray(), CommonMethods.getSelectedLanguageIndex(getContext()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // The tapped position indexes Constants.getLanguagesList(), so the names
                        // from CommonMethods.getLanguageNamesArray() must be listed in the same
                        // order or the wrong code is saved.
                        String selectedLanguageCode = Constants.getLanguagesList().get(position).getCode();
                        // The code is stored before the direction is reapplied and the activity
                        // reloaded, so both of those steps run after the new choice is saved.
                        LocalSharedPrefrences.saveLanguageCode(getContext(), selectedLanguageCode);
                        textViewLanguageCode.setText(selectedLanguageCode);
                        CommonMethods.setLocaleLayoutDirection(getContext());
                        CommonMethods.reloadActivity(getActivity());
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * The overlay exists only when the host is MainActivity; in any other host the request still
     * runs, just without an animation.
     */
    private void showLoading() {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showLoadingAnimationWithBackground();
    }

    /**
     * Called first in both the success and failure callbacks so the overlay never stays up after a
     * reply.
     */
    private void hideLoading() {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).hideLoadingAnimationWithBackground();
    }

    /**
     * Runs again each time the screen returns, so the title and menu highlight are restored after
     * other screens change them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reapplied here because the saved language can change while this fragment is not visible.
        CommonMethods.setLocaleLayoutDirection(getContext());
        // Drawer group 0 is made exclusively checkable so only Settings is highlighted, while the
        // bottom navigation group is made non-checkable so none of its tabs appears selected.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigationView.getMenu().setGroupCheckable(0, true, true);
            ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_settings));
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().setGroupCheckable(0, false, true);
            ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.action_settings).setChecked(true);
        }
    }

}
