/*
 * Shows notifications in a RecyclerView and opens the related order when a row is tapped. Each row
 * shows the notification's title and message, plus an icon chosen by passing its order type
 * through the CommonMethods status checks. The click listener is set again on every bind. It hands
 * the notification's order id and order reference to replaceFragmentOrderDetails only when the
 * hosting activity is a MainActivity; in any other activity a tap does nothing.
 */
package com.jaldeza.psdeliveryboyapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.models.notification.Notifications;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {


    ArrayList<Notifications> notifications;
    Context context;
    Activity activity;

    public NotificationsAdapter(ArrayList<Notifications> notifications, Context context, Activity activity) {
        this.notifications = notifications;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_single_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.textViewNotificationTitle.setText(notifications.get(position).getTitle());
        holder.textViewNotificationMessage.setText(notifications.get(position).getMessage());

        // The checks run in the order assigned, in progress, then delivered. A type that matches
        // none leaves the icon as it was from the holder's previous bind. The order type must not
        // be null, because every check calls equalsIgnoreCase on it.
        if (CommonMethods.isOrderStatusAssigned(notifications.get(position).getOrderType())) {
            holder.imageViewOrderType.setImageResource(R.drawable.assigned);
        } else if (CommonMethods.isOrderStatusInProgress(notifications.get(position).getOrderType())) {
            holder.imageViewOrderType.setImageResource(R.drawable.inprogress);
        } else if (CommonMethods.isOrderStatusDelivered(notifications.get(position).getOrderType())) {
            holder.imageViewOrderType.setImageResource(R.drawable.delivered);
        }

        // The listener captures the position of this bind and reads the list at click time. A
        // later bind of the same holder replaces the listener.
        holder.linearLayoutNotificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).replaceFragmentOrderDetails(notifications.get(position).getOrderId(), notifications.get(position).getOrderReference());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size at the moment of the call, because the list is
        // held by reference.
        return notifications.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewNotificationTitle, textViewNotificationMessage;
        LinearLayout linearLayoutNotificationContainer;
        ImageView imageViewOrderType;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewNotificationTitle = itemView.findViewById(R.id.textViewNotificationTitle);
            textViewNotificationMessage = itemView.findViewById(R.id.textViewNotificationMessage);
            linearLayoutNotificationContainer = itemView.findViewById(R.id.linearLayoutNotificationContainer);
            imageViewOrderType = itemView.findViewById(R.id.imageViewOrderType);
        }
    }
}
