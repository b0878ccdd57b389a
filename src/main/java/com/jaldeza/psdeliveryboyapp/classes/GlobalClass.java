/*
 * Serves as the app's Application object and keeps process-wide state in memory: the logged-in
 * user, a first-run flag, the device width, whether the app was opened from a notification, and
 * the admin phone number. These fields are not saved anywhere, so they are gone when the process
 * ends. It applies the stored locale through LocaleHelper when the process starts and again on
 * every configuration change.
 */
package com.jaldeza.psdeliveryboyapp.classes;

import android.app.Application;
import android.content.res.Configuration;

import com.jaldeza.psdeliveryboyapp.models.account.LoginUser;
import com.jaldeza.psdeliveryboyapp.utilities.LocaleHelper;

public class GlobalClass extends Application {
    private boolean isAppFirstRun;
    private LoginUser loginUser;
    private int deviceWidth;
    /**
     * This field is a boxed Boolean set to false, so getFromNotification returns false rather than
     * null until a value is set.
     */
    private Boolean isFromNotification = false;
    private String adminPhoneNumber;

    public String getAdminPhoneNumber() {
        return adminPhoneNumber;
    }

    public void setAdminPhoneNumber(String adminPhoneNumber) {
        this.adminPhoneNumber = adminPhoneNumber;
    }

    public boolean isAppFirstRun() {
        return isAppFirstRun;
    }

    public void setAppFirstRun(boolean appFirstRun) {
        isAppFirstRun = appFirstRun;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    public int getDeviceWidth() {
        return deviceWidth;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public Boolean getFromNotification() {
        return isFromNotification;
    }

    public void setFromNotification(Boolean fromNotification) {
        isFromNotification = fromNotification;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Applies the locale after super.onCreate, before any activity of the app is created.
        new LocaleHelper().updateLocale(GlobalClass.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new LocaleHelper().updateLocale(GlobalClass.this);
    }

}
