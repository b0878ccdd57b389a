/*
 * Holds string values shared across the app: order-status names and bundle keys, two flavor names,
 * the API method names, the route prefix used to build API URLs, and the list of selectable
 * languages with their codes.
 */
package com.jaldeza.psdeliveryboyapp.classes;

import com.jaldeza.psdeliveryboyapp.models.settings.LanguageOption;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static String ORDER_ID = "order_id";
    public static String ORDER_TYPE = "order_type";
    /**
     * CommonMethods compares these status strings ignoring case. Only the picked-up value contains
     * a space and capitals.
     */
    public static String ORDER_TYPE_IN_PROGRESS = "inprogress";
    public static String ORDER_TYPE_PICKED_UP = "Picked Up";
    public static String ORDER_TYPE_DELIVERED = "delivered";
    public static String ORDER_TYPE_ASSIGNED = "assigned";
    public static String ORDER_TYPE_ACCEPTED = "accepted";

    public static final String FLAVOR_PRESTASHOP = "prestashop";
    public static final String FLAVOR_OPENCART = "opencart";

    /**
     * These are method names for the API, not full URLs.
     */
    public static String URL_APP_LOGIN = "appLogin";
    public static String URL_APP_FORGOT_PASSWORD_SEND_CODE = "appForgotPasswordSendCode";
    public static String URL_APP_FORGOT_PASSWORD_VALIDATE_CODE = "appForgotPasswordValidateCode";
    public static String URL_APP_RESET_PASSWORD = "appResetPassword";
    public static String URL_APP_GET_PROFILE = "appGetProfile";
    public static String URL_APP_DASHBOARD = "appDashboard";
    public static String URL_APP_GET_DELIVERY_STATS = "appGetDeliveredStats";
    public static String URL_APP_CHANGE_WORK_STATUS = "appChangeWorkStatus";
    public static String URL_APP_GET_ORDERS = "appGetOrders";
    public static String URL_APP_GET_ORDER_DETAILS = "appGetOrderDetails";
    public static String URL_APP_GET_NOTIFICATIONS = "appGetNotifications";
    public static String URL_APP_ACCEPT_OR_REJECT_ORDER = "appAcceptOrderAssignment";
    public static String URL_APP_MARK_ORDER_DELIVERED = "appMarkOrderDelivered";
    public static String URL_APP_ADD_COMMENT = "appAddOrderComment";
    public static String URL_APP_RECIEVE_EMAIL_NOTIFICATIONS = "appReceiveEmailNotifications";
    public static String URL_APP_LOGOUT = "appLogout";


    public static String getConstantRequestParam() {
        // With version "1.1" this gives "?route=kbdeliveryboyapp/api&version=1.1&method=", and the
        // caller appends the method name right after it.
        return "?route=kbdeliveryboyapp/api&version=" + Constants.getApiVersion() +"&method=";
    }

    public static List<LanguageOption> getLanguagesList() {
        // Builds a new list on each call, so a caller can change its copy without affecting
        // others. Its order fixes the indexes used by the language helpers in CommonMethods.
        List<LanguageOption> languageList = new ArrayList<>();
        languageList.add(new LanguageOption("en", "English"));
        languageList.add(new LanguageOption("ar", "عربى"));
        languageList.add(new LanguageOption("nl", "Dutch"));

        return languageList;
    }


    private static String getApiVersion() {
        return "1.1";
    }

}
