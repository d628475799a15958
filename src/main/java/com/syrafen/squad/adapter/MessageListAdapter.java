/*
 * Lists conversations, showing for each the other person's name and the last message, and opens a
 * ConversationFragment with that person on tap. The signed-in user's id is read once in the
 * constructor. It decides which side of each MessageListModel, sender or receiver, counts as the
 * other person when rows are bound and when they are clicked.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.ConversationFragment;
import com.syrafen.squad.model.MessageListModel;
import com.syrafen.squad.util.SharedPreference;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<MessageListModel> arrMessageListModels;
    /**
     * Written by whichever row was clicked last and then passed straight into the fragment
     * arguments; it is shared by all rows.
     */
    int frndId = 0;
    int userId = 0;

    public MessageListAdapter(Context context, ArrayList<MessageListModel> arrMessageListModels){
        this.context = context;
        this.arrMessageListModels = arrMessageListModels;
        final SharedPreference sharedPreference = new SharedPreference(context);
        // If the stored id is missing or not a number, the exception is printed and userId stays
        // 0. Rows then show the sender only when the receiver id is also 0.
        try{
            userId = Integer.parseInt(sharedPreference.read("UserID", ""));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_message_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // When the current user is the receiver, the sender is the other party; otherwise the
        // receiver is.
        if(userId == arrMessageListModels.get(position).getReceiverId()){
            holder.txtMsgSender.setText(arrMessageListModels.get(position).getSenderName());
        }else {
            holder.txtMsgSender.setText(arrMessageListModels.get(position).getReceiverName());
        }
        holder.txtMsg.setText(arrMessageListModels.get(position).getLastMessage());

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = "";
                if(userId == arrMessageListModels.get(position).getReceiverId()){
                    holder.txtMsgSender.setText(arrMessageListModels.get(position).getSenderName());
                    frndId = arrMessageListModels.get(position).getSenderId();
                    name = arrMessageListModels.get(position).getSenderName();
                }else {
                    holder.txtMsgSender.setText(arrMessageListModels.get(position).getReceiverName());
                    frndId = arrMessageListModels.get(position).getReceiverId();
                    name = arrMessageListModels.get(position).getReceiverName();
                }
                // ConversationFragment gets the other party's id under "frnd" and their name under
                // "name", and it is loaded through MainActivity with the tag "conver".
                Bundle bundle = new Bundle();
                Fragment fragment = new ConversationFragment();
                bundle.putInt("frnd", frndId);
                bundle.putString("name", name);
                fragment.setArguments(bundle);
                ((MainActivity) context).loadFragment(fragment, "conver", null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrMessageListModels.size();
    }

    /**
     * Holds one adapter_message_list row; llRoot is the view that takes the tap.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtMsg, txtMsgSender;
        LinearLayout llRoot;

        public MyViewHolder(View view) {
            super(view);
            txtMsgSender = (TextView) view.findViewById(R.id.txtMsgSender);
            txtMsg = (TextView) view.findViewById(R.id.txtMsg);
            llRoot = (LinearLayout) view.findViewById(R.id.llRoot);
        }
    }
}
