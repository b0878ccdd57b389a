/*
 * Renders order summaries in a RecyclerView for one order-status tab and opens an order's details
 * when its card is tapped. The constructor's orderType is the same for every row and selects the
 * status icon. Each order's own fields fill in the number, name, total, date and payment icon. On
 * the assigned tab, a row shows the accepted icon instead when that order's accepted flag is "1".
 * A tap passes the order id and order number to MainActivity.replaceFragmentOrderDetails, but only
 * when the host activity is a MainActivity.
 */
package com.jaldeza.psdeliveryboyapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;
import com.jaldeza.psdeliveryboyapp.classes.CommonMethods;
import com.jaldeza.psdeliveryboyapp.classes.GlobalClass;
import com.jaldeza.psdeliveryboyapp.models.orderslisting.OrderHistory;

import java.util.ArrayList;

public class OrdersListingAdapter extends RecyclerView.Adapter<OrdersListingAdapter.ViewHolder> {


    ArrayList<OrderHistory> orderHistories;
    Context context;
    Activity activity;
    String orderType;
    GlobalClass globalVariable;

    public OrdersListingAdapter(Context context, Activity activity, ArrayList<OrderHistory> orderHistories, String orderType) {
        this.orderHistories = orderHistories;
        this.context = context;
        this.activity = activity;
        this.orderType = orderType;
        // The cast requires context to be the GlobalClass application instance; an activity
        // context passed here throws ClassCastException.
        globalVariable = (GlobalClass) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_listing_single_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Prefixes the order number with a hash, so order number 1042 shows as "#1042".
        holder.textViewOrderId.setText("#" + orderHistories.get(position).getOrderNumber());
        holder.textViewName.setText(orderHistories.get(position).getName());
        // The label comes from a string resource and is joined to the total with ": ". For
        // example, a label of "Total" and a total of "25.00" read "Total: 25.00".
        holder.textViewTotal.setText(context.getString(R.string.app_text_total_cost) + ": " + orderHistories.get(position).getTotal());
        holder.textViewDateAdded.setText(orderHistories.get(position).getDateAdded());

        // The icon depends on the adapter-wide orderType, not on the individual order. An
        // orderType that matches none of the three checks leaves the icon from the previous bind.
        if (CommonMethods.isOrderStatusAssigned(orderType)) {
            // The null check sends orders with no accepted value to the assigned icon. Only "1",
            // compared case-insensitively, counts as accepted.
            if (orderHistories.get(position).getAccepted() != null && orderHistories.get(position).getAccepted().equalsIgnoreCase("1")) {
                holder.imageViewOrderType.setImageResource(R.drawable.accepted);
            } else {
                holder.imageViewOrderType.setImageResource(R.drawable.assigned);
            }
        } else if (CommonMethods.isOrderStatusInProgress(orderType)) {
            holder.imageViewOrderType.setImageResource(R.drawable.inprogress);
        } else if (CommonMethods.isOrderStatusDelivered(orderType)) {
            holder.imageViewOrderType.setImageResource(R.drawable.delivered);
        }

        // Unlike the accepted value, this value is called without a null check, so every order
        // must carry it. "1" shows the money icon and any other value shows the payment-done icon.
        if (orderHistories.get(position).getPaymentToBeCollected().equalsIgnoreCase("1")) {
            holder.imageViewPaymentType.setImageResource(R.drawable.money);
        } else {
            holder.imageViewPaymentType.setImageResource(R.drawable.paymentdone);
        }

        holder.cardViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The second argument here is the order number, whereas NotificationsAdapter
                // passes the order reference in the same place.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).replaceFragmentOrderDetails(orderHistories.get(position).getOrderId(), orderHistories.get(position).getOrderNumber());
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return orderHistories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewTotal, textViewOrderId, textViewDateAdded;
        ImageView imageViewOrderType, imageViewPaymentType;
        CardView cardViewOrder;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.textViewName);
            textViewTotal = itemView.findViewById(R.id.textViewTotal);
            textViewOrderId = itemView.findViewById(R.id.textViewOrderId);
            textViewDateAdded = itemView.findViewById(R.id.textViewDateAdded);
            imageViewOrderType = itemView.findViewById(R.id.imageViewOrderType);
            imageViewPaymentType = itemView.findViewById(R.id.imageViewPaymentType);
            cardViewOrder = itemView.findViewById(R.id.cardViewOrder);
        }
    }
}
