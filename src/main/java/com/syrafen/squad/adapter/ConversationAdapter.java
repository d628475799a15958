/*
 * Renders a chat conversation, one row per message, where each row's layout has two bubbles and
 * only one is shown. A message whose receiver id equals frndId goes in the pink bubble with its
 * time on the right; every other message goes in the violet bubble with its time on the left. The
 * send time shows as "just now" when empty and is otherwise reformatted for display.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.model.MessageDetailsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.MyViewHolder> {
    private Context context;
    /**
     * The friend's id; each message's receiver id is compared with it to pick the bubble.
     */
    private int frndId=0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
 TextView txtSender,txtTimeRight,txtTimeLeft,txtReciver;
        LinearLayout llPink,llViolet;

        public MyViewHolder(View view) {
            super(view);
            txtSender= (TextView) view.findViewById(R.id.txtSender);
            txtTimeRight= (TextView) view.findViewById(R.id.txtTimeRight);
            txtTimeLeft= (TextView) view.findViewById(R.id.txtTimeLeft);
            txtReciver= (TextView) view.findViewById(R.id.txtReciver);
            llPink= (LinearLayout) view.findViewById(R.id.llPink);
            llViolet= (LinearLayout) view.findViewById(R.id.llViolet);

        }
    }
    private ArrayList<MessageDetailsModel> arrMessageDetailsModel;

    public ConversationAdapter(Context context, ArrayList<MessageDetailsModel> arrMessageDetailsModel,int frndId) {
        // The list must not be null, since its size is read before anything else.
        Log.e("size",arrMessageDetailsModel.size()+"?");
        this.context = context;
        this.frndId=frndId;
        this.arrMessageDetailsModel = arrMessageDetailsModel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching lets the row's layout parameters resolve
        // against the RecyclerView, which attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_conversation_new, parent, false);

        return new MyViewHolder(itemView);
    }
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // With frndId 7, a message with receiver id 7 takes the pink branch and one with receiver
        // id 3 takes the violet branch.
        if (frndId!=arrMessageDetailsModel.get(position).getReceiverId()) {
            // Both bubbles are set each time because rows are recycled, and a row that last showed
            // the other bubble would otherwise show both.
            holder.llViolet.setVisibility(View.VISIBLE);
            holder.llPink.setVisibility(View.GONE);
            holder.txtSender.setText(arrMessageDetailsModel.get(position).getMessageContent());

            // An empty send time shows "just now"; a null one would throw here, since equals is
            // called on it.
            if (arrMessageDetailsModel.get(position).getSendTime().equals("")) {
                holder.txtTimeLeft.setText("just now");
            }else{
                // The stored 12-hour time with an AM/PM marker is shown as day, month and 24-hour
                // time, so 02:30PM appears as 14:30. Both formats use the device's default locale
                // for month names and the AM/PM marker; a time that does not parse shows as stored.
                SimpleDateFormat getsimpleDateFormat = new SimpleDateFormat("MMM dd yyyy hh:mma");
                Date getDate = null;
                try {
                    getDate = getsimpleDateFormat.parse(arrMessageDetailsModel.get(position).getSendTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The display format drops the year and the AM/PM marker, keeping day, short month
                // and 24-hour time.
                SimpleDateFormat reqsimpleDateFormat = new SimpleDateFormat("dd MMM HH:mm");
                holder.txtTimeLeft.setText(getDate == null ? arrMessageDetailsModel.get(position).getSendTime() : reqsimpleDateFormat.format(getDate));
            }

        }
        else{
            // Mirrors the violet branch but writes to the receiver text and the right-hand time
            // view.
            holder.llPink.setVisibility(View.VISIBLE);
            holder.llViolet.setVisibility(View.GONE);
            holder.txtReciver.setText(arrMessageDetailsModel.get(position).getMessageContent());
            if (arrMessageDetailsModel.get(position).getSendTime().equals("")) {
                holder.txtTimeRight.setText("just now");
            }else{
                // Same parse and display formats as the violet branch, with the same fallback to
                // the stored text.
                SimpleDateFormat getsimpleDateFormat = new SimpleDateFormat("MMM dd yyyy hh:mma");
                Date getDate = null;
                try {
                    getDate = getsimpleDateFormat.parse(arrMessageDetailsModel.get(position).getSendTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat reqsimpleDateFormat = new SimpleDateFormat("dd MMM HH:mm");
                holder.txtTimeRight.setText(getDate == null ? arrMessageDetailsModel.get(position).getSendTime() : reqsimpleDateFormat.format(getDate));
            }
        }
    }

    @Override

    public int getItemCount() {
        return arrMessageDetailsModel.size();
    }

}
