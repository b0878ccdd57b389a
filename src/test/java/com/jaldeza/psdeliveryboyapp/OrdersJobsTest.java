/*
 * Exercises the orders flows of MainActivity under Robolectric: paged order and notification
 * lists, the filter sheet, order details actions (accept, reject with a reason, comment, deliver
 * with a code), error toasts that leave the store's orders unchanged, and date pickers west of UTC
 * in Arabic. Tests open screens through the drawer, the bottom bar or replaceFragmentOrderDetails,
 * then wait on the shown fragment and adapter counts, and read results back from views and from
 * order(id) in the store. filter and pick drive the filter sheet and the material date picker;
 * picker finds that picker among the activity's fragments, and typed builds the text the picker's
 * input accepts.
 */
package com.jaldeza.psdeliveryboyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.classes.LocalSharedPrefrences;
import com.jaldeza.psdeliveryboyapp.classes.SelectAgainSpinner;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentNotifications;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentOrderDetails;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentOrdersListing;
import com.jaldeza.psdeliveryboyapp.fragments.FragmentStatistics;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Orders list, order details, notifications, the order error paths and the date pickers. */
public class OrdersJobsTest extends AppTestBase {

    /**
     * The delivered list loads 10 orders, and scrolling to the tenth adds the next page for 12; a
     * reference matching nothing shows the no-orders text and closes the sheet; an after-date of
     * 2026-11-20 leaves 4 orders, and the first opens #ORD-1014.
     */
    @Test
    public void ordersListPagesFiltersAndOpensAnOrder() {
        MainActivity main = openMain();
        main.navigationView.getMenu().performIdentifierAction(R.id.action_delivered, 0);
        waitFor(() -> shown(main) instanceof FragmentOrdersListing);
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerViewOrdersListing);
        // The first page holds 10 orders; scrolling to position 9, the last loaded, is what asks
        // for the next page.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // "#NONE" is a reference that no order in the store carries.
        filter(main, "#NONE", false);
        waitFor(() -> shown(main).getView().findViewById(R.id.textViewNoOrders).getVisibility() == View.VISIBLE);
        waitFor(() -> main.findViewById(R.id.buttonApply) == null);

        shown(main).getView().findViewById(R.id.filterFloatingActionButton).performClick();
        EditText afterDate = main.findViewById(R.id.editTextAfterDate);
        // The picker's text input takes month/day/year here, and the field must show the picked
        // day as "2026-11-20".
        pick(main, afterDate, "11/20/2026");
        waitFor(() -> afterDate.getText().toString().equals("2026-11-20"));
        filter(main, "", true);
        RecyclerView filtered = shown(main).getView().findViewById(R.id.recyclerViewOrdersListing);
        waitFor(() -> filtered.getVisibility() == View.VISIBLE && filtered.getAdapter().getItemCount() == 4);
        // Waiting until all four rows are laid out makes getChildAt(0) the first order of the
        // filtered list.
        waitFor(() -> filtered.getChildCount() == 4);

        filtered.getChildAt(0).findViewById(R.id.cardViewOrder).performClick();
        waitFor(() -> shown(main) instanceof FragmentOrderDetails);
        waitFor(() -> main.textViewTopActionTitle.getText().toString().equals(
                app.getString(R.string.app_text_order) + ": #ORD-1014"));

        // 12 assigned orders: page 2, then an order rejected, and back on the list the store's current pages
        for (int i = 1; i <= 9; i++) {
            // Each copy of order 2 gets fresh ids and a December date; for i = 3 that is order_id
            // "103", order_number "ORD-1103" and date_added "2026-12-03 09:00:00".
            JsonObject copy = order("2").deepCopy();
            copy.addProperty("order_id", "10" + i);
            copy.addProperty("order_number", "ORD-110" + i);
            copy.addProperty("date_added", "2026-12-0" + i + " 09:00:00");
            store.data.getAsJsonArray("orders").add(copy);
        }
        main.navigationView.getMenu().performIdentifierAction(R.id.action_assigned, 0);
        waitFor(() -> shown(main) instanceof FragmentOrdersListing);
        RecyclerView assigned = shown(main).getView().findViewById(R.id.recyclerViewOrdersListing);
        waitFor(() -> assigned.getAdapter() != null && assigned.getAdapter().getItemCount() == 10);
        assigned.scrollToPosition(9);
        waitFor(() -> assigned.getAdapter().getItemCount() == 12);
        // After order 2 is rejected the list must reload from its first page (10 rows), not keep
        // the 12 it had, and the next page then adds only 1 row for 11, since one of the 12
        // assigned orders is gone.
        openOrder(main, "2").findViewById(R.id.materialButtonReject).performClick();
        ((EditText) main.findViewById(R.id.editTextValue)).setText("Vehicle broke down");
        main.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> shown(main) instanceof FragmentOrdersListing && assigned.getAdapter().getItemCount() == 10);
        assigned.scrollToPosition(0);
        // The wait checks that the row at position 0 is laid out first, so child 1 is the list's
        // second order.
        waitFor(() -> assigned.getChildCount() > 1 && assigned.getChildAdapterPosition(assigned.getChildAt(0)) == 0);
        assertEquals("#ORD-1003", text(assigned.getChildAt(1), R.id.textViewOrderId));
        assigned.scrollToPosition(9);
        waitFor(() -> assigned.getAdapter().getItemCount() == 11);
    }

    /**
     * Accepting order 1 sets its status and the store's "accepted" to "1" and opens the comment
     * box; a posted comment is stored and listed; a rejection reason is stored; the delivery code
     * marks order 4 delivered and hides its comment card.
     */
    @Test
    public void orderDetailsAcceptRejectCommentAndDeliver() {
        MainActivity main = openMain();
        View details = openOrder(main, "1");
        assertEquals(app.getString(R.string.app_text_assigned), text(details, R.id.textViewStatus));
        assertEquals("Please ring twice", text(details, R.id.textViewClientOrderComment));
        // Order 1 must show two contact chips.
        assertEquals(2, ((android.view.ViewGroup) details.findViewById(R.id.chipGroupContactNumber)).getChildCount());
        details.findViewById(R.id.materialButtonAccept).performClick();
        waitFor(() -> text(details, R.id.textViewStatus).equals(app.getString(R.string.app_text_accepted)));
        assertEquals("1", order("1").get("accepted").getAsString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearLayoutCommentContainer).getVisibility());

        ((EditText) details.findViewById(R.id.editTextOrderComment)).setText("At the gate");
        details.findViewById(R.id.materialButtonSubmitComment).performClick();
        waitFor(() -> details.findViewById(R.id.materialButtonViewComments).getVisibility() == View.VISIBLE);
        assertTrue(order("1").toString().contains("At the gate"));
        details.findViewById(R.id.materialButtonViewComments).performClick();
        RecyclerView comments = main.findViewById(R.id.recyclerViewComments);
        waitFor(() -> comments.getChildCount() > 0);
        assertEquals("At the gate", text(comments.getChildAt(0), R.id.textViewComment));
        // The comments dialog is closed before the next order is opened.
        tapOutsideDialog(main);

        View second = openOrder(main, "2");
        second.findViewById(R.id.materialButtonReject).performClick();
        ((EditText) main.findViewById(R.id.editTextValue)).setText("Vehicle broke down");
        main.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> order("2").toString().contains("Vehicle broke down"));
        // The rejection must show in the store before the title check, which then expects
        // #ORD-1001.
        waitFor(() -> main.textViewTopActionTitle.getText().toString().endsWith("#ORD-1001"));

        View fourth = openOrder(main, "4");
        fourth.findViewById(R.id.materialButtonMarkAsDelivered).performClick();
        ((EditText) main.findViewById(R.id.editTextValue)).setText(order("4").get("delivery_code").getAsString());
        main.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> text(fourth, R.id.textViewStatus).equals(app.getString(R.string.app_text_delivered)));
        assertEquals("delivered", order("4").get("status").getAsString());
        // After delivery no more comments can be added, so the comment card is gone.
        assertEquals(View.GONE, fourth.findViewById(R.id.commentCard).getVisibility());
    }

    /**
     * The notifications list loads 20 and then 22 after scrolling to the 20th; the first notice is
     * opened and its order's details must end the title with #ORD-1001.
     */
    @Test
    public void notificationsPageAndOpenTheirOrder() {
        MainActivity main = openMain();
        main.findViewById(R.id.imageViewNotification).performClick();
        waitFor(() -> shown(main) instanceof FragmentNotifications);
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerViewNotifications);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 22);

        list.scrollToPosition(0);
        // Scrolling back to the top and waiting for position 0 to be the first child makes
        // getChildAt(0) the newest notice.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        View first = list.getChildAt(0);
        assertEquals("New order assigned", text(first, R.id.textViewNotificationTitle));
        first.findViewById(R.id.linearLayoutNotificationContainer).performClick();
        waitFor(() -> shown(main) instanceof FragmentOrderDetails);
        waitFor(() -> main.textViewTopActionTitle.getText().toString().endsWith("#ORD-1001"));
    }

    /**
     * A next page that fails, with the store stopped, must be requested again on a later scroll;
     * if the failed page were remembered as loading or loaded, the counts would stay at 10 and 20
     * instead of reaching 12 and 22.
     */
    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        MainActivity main = openMain();
        main.navigationView.getMenu().performIdentifierAction(R.id.action_delivered, 0);
        waitFor(() -> shown(main) instanceof FragmentOrdersListing);
        RecyclerView orders = shown(main).getView().findViewById(R.id.recyclerViewOrdersListing);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 10);
        scrollToTheEndOfflineThenAgain(orders, 9);
        waitFor(() -> orders.getAdapter().getItemCount() == 12);

        main.findViewById(R.id.imageViewNotification).performClick();
        waitFor(() -> shown(main) instanceof FragmentNotifications);
        RecyclerView notices = shown(main).getView().findViewById(R.id.recyclerViewNotifications);
        waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getItemCount() == 20);
        scrollToTheEndOfflineThenAgain(notices, 19);
        waitFor(() -> notices.getAdapter().getItemCount() == 22);
    }

    /**
     * An empty rejection reason, an empty comment and a wrong delivery code each give a toast; the
     * wrong code leaves order 4 "inprogress", order 2 keeps delivery_boy_id "1", and the same code
     * dialog then accepts the right code.
     */
    @Test
    public void orderErrorsAreShownAndChangeNothing() {
        MainActivity main = openMain();
        View details = openOrder(main, "2");
        details.findViewById(R.id.materialButtonReject).performClick();
        main.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(app.getString(R.string.app_text_please_fill_reason_to_reject), ShadowToast.getTextOfLatestToast());
        tapOutsideDialog(main);

        View accepted = openOrder(main, "3");
        accepted.findViewById(R.id.materialButtonSubmitComment).performClick();
        assertEquals(app.getString(R.string.app_text_cannot_add_empty_comment), ShadowToast.getTextOfLatestToast());

        View inProgress = openOrder(main, "4");
        inProgress.findViewById(R.id.materialButtonMarkAsDelivered).performClick();
        EditText code = main.findViewById(R.id.editTextValue);
        code.setText("0000x");
        main.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("inprogress", order("4").get("status").getAsString());
        assertEquals("1", order("2").get("delivery_boy_id").getAsString());
        // the code dialog stays open: the right code in that same dialog delivers and closes it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(code, main.findViewById(R.id.editTextValue));
        code.setText(order("4").get("delivery_code").getAsString());
        main.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> main.findViewById(R.id.editTextValue) == null);
        assertEquals("delivered", order("4").get("status").getAsString());
    }

    /**
     * In the New York zone and in Arabic, a day picked in the filter and in the statistics range
     * must still be sent as that day: the picker's selection is UTC midnight, which in local time
     * falls on the previous day.
     */
    @Test
    public void datePickersSendThePickedDayWestOfUtcInArabic() {
        TimeZone zone = TimeZone.getDefault();
        // The JVM default zone is shared by the whole test run, so it is saved here and put back
        // in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The language is saved before the screen opens, so the main screen starts in Arabic.
            LocalSharedPrefrences.saveLanguageCode(app, "ar");
            MainActivity main = openMain();
            main.navigationView.getMenu().performIdentifierAction(R.id.action_delivered, 0);
            waitFor(() -> shown(main) instanceof FragmentOrdersListing);
            RecyclerView list = shown(main).getView().findViewById(R.id.recyclerViewOrdersListing);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
            shown(main).getView().findViewById(R.id.filterFloatingActionButton).performClick();
            EditText afterDate = main.findViewById(R.id.editTextAfterDate);
            pick(main, afterDate, typed(2026, 11, 20));
            assertEquals("2026-11-20", afterDate.getText().toString());
            main.findViewById(R.id.buttonApply).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 4);

            main.bottomNavigationView.setSelectedItemId(R.id.action_statistics);
            waitFor(() -> shown(main) instanceof FragmentStatistics);
            View statistics = shown(main).getView();
            ((SelectAgainSpinner) statistics.findViewById(R.id.spinnerStatistics)).setSelection(4);
            pick(main, main.findViewById(R.id.editTextFromDate), typed(2026, 11, 2));
            pick(main, main.findViewById(R.id.editTextToDate), typed(2026, 11, 30));
            assertEquals("2026-11-02", text(main.getWindow().getDecorView(), R.id.editTextFromDate));
            main.findViewById(R.id.buttonApply).performClick();
            String total = app.getString(R.string.app_text_total_order_delivered) + ": 11";
            // Between 2026-11-02 and 2026-11-30, 11 delivered orders are expected in the total.
            waitFor(() -> text(statistics, R.id.textViewYAxisValueTotal).equals(total));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Opens an order through the main screen's own navigation and waits for its details. */
    private View openOrder(MainActivity main, String orderId) {
        // The empty second argument is passed as is; the wait needs the details view and a title
        // ending in "#" plus the order's number, for order "4" that is "#ORD-1004".
        main.replaceFragmentOrderDetails(orderId, "");
        // The title check matters when one details fragment replaces another, because the
        // instanceof test would already pass on the old one.
        waitFor(() -> shown(main) instanceof FragmentOrderDetails && shown(main).getView() != null
                && main.textViewTopActionTitle.getText().toString().endsWith("#" + order(orderId).get("order_number").getAsString()));
        return shown(main).getView();
    }

    /** The next page's request fails with the store stopped; the store is back for the next scroll. */
    private void scrollToTheEndOfflineThenAgain(RecyclerView list, int last) throws Exception {
        // Toasts are reset so the wait below can only match the error toast from this failed
        // request.
        store.stop();
        ShadowToast.reset();
        list.scrollToPosition(last);
        waitFor(() -> app.getString(R.string.app_text_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        restartStore();
        // Going back to the top before scrolling to the end again makes the second scroll a real
        // move to the last row, which is what asks for the page once more.
        list.scrollToPosition(0);
        waitFor(() -> list.getChildCount() > 0 && list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        list.scrollToPosition(last);
    }

    /**
     * Opens the filter sheet unless it is already open, makes sure the Earlier chip is checked,
     * sets the order reference and applies.
     */
    private void filter(MainActivity main, String reference, boolean alreadyOpen) {
        if (!alreadyOpen) {
            shown(main).getView().findViewById(R.id.filterFloatingActionButton).performClick();
        }
        Chip earlier = main.findViewById(R.id.chipEarlier);
        // A click on a chip that is already checked would uncheck it, so the chip is clicked only
        // when unchecked.
        if (!earlier.isChecked()) {
            earlier.performClick();
        }
        ((EditText) main.findViewById(R.id.editTextOrderReference)).setText(reference);
        main.findViewById(R.id.buttonApply).performClick();
    }

    /** Taps the date field, types the day into the picker's own text input, then presses OK. */
    private void pick(MainActivity main, EditText field, String day) {
        // Touching the field at (1, 1) opens the date picker.
        tap(field, 1, 1);
        waitFor(() -> picker(main) != null);
        // The header toggle switches the picker from its calendar to the text input used below.
        picker(main).requireDialog().findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
        EditText pickerInput = ((TextInputLayout) picker(main).requireDialog()
                .findViewById(com.google.android.material.R.id.mtrl_picker_text_input_date)).getEditText();
        pickerInput.setText(day);
        picker(main).requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        // Waiting until the picker is gone keeps the next pick from finding this one still
        // attached.
        waitFor(() -> picker(main) == null);
    }

    /** A day as a user types it in the picker's text input, in the language's short date form. */
    private String typed(int year, int month, int day) {
        // DateFormat uses the JVM's default locale for the short form, so the text matches what
        // the picker's input accepts in that locale.
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        // Formatting at UTC midnight in UTC keeps the given day; formatted in New York time the
        // same instant would read the day before.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneOffset.UTC).toInstant()));
    }

    private MaterialDatePicker<?> picker(MainActivity main) {
        // Returns the first MaterialDatePicker among the activity's fragments, or null when none
        // is shown.
        return (MaterialDatePicker<?>) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MaterialDatePicker).findFirst().orElse(null);
    }
}
