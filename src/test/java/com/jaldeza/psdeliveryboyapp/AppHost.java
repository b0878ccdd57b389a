package com.jaldeza.psdeliveryboyapp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.psdeliveryboyapp.activities.LoginActivity;
import com.jaldeza.psdeliveryboyapp.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the launcher activity in its host, Robolectric, against the
 * store replacement, runs past the splash delay and prints the visible texts of the screen reached.
 * Its name keeps it out of the test run.
 */
public class AppHost extends AppTestBase {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreenActivity.class);
        Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        LoginActivity screen = follow(LoginActivity.class);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
