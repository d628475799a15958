package com.syrafen.squad.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping for one row of the message list: a conversation, named by the sender and receiver
 * of its last message.
 */
public class MessageListModel {

    @SerializedName("SenderId")
    @Expose
    private int senderId;
    @SerializedName("ReceiverId")
    @Expose
    private int receiverId;
    @SerializedName("SenderName")
    @Expose
    private String senderName;
    @SerializedName("ReceiverName")
    @Expose
    private String receiverName;
    @SerializedName("LastMessage")
    @Expose
    private String lastMessage;

    public int getSenderId() {
        return senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getLastMessage() {
        return lastMessage;
    }
}
