/*
 * Feeds an array of delivery boy comments into a RecyclerView, with one layout_comment row per
 * array element. The constructor keeps the array as given and getItemCount reads its length.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its three text views once.
 * onBindViewHolder then copies the comment, date and name of the element at the bound position
 * into those views.
 */
package com.jaldeza.psdeliveryboyapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.models.orderslisting.DeliveryBoyComments;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {


    /**
     * The adapter keeps this array by reference, and getItemCount reads its length directly, so it
     * must not be null once the RecyclerView starts asking for rows.
     */
    DeliveryBoyComments[] deliveryBoyComments;
    Context context;
    Activity activity;

    public CommentsAdapter(DeliveryBoyComments[] deliveryBoyComments, Context context, Activity activity) {
        this.deliveryBoyComments = deliveryBoyComments;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_comment, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.textViewComment.setText(deliveryBoyComments[position].getComment());
        holder.textViewDateAdded.setText(deliveryBoyComments[position].getDate());
        holder.textViewName.setText(deliveryBoyComments[position].getName());


    }

    @Override
    public int getItemCount() {
        return deliveryBoyComments.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewDateAdded, textViewComment;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewName = itemView.findViewById(R.id.textViewName);
            textViewDateAdded = itemView.findViewById(R.id.textViewDateAdded);
            textViewComment = itemView.findViewById(R.id.textViewComment);
        }
    }
}
