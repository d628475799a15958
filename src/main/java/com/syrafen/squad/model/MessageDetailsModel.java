package com.syrafen.squad.model;

/**
 * One message of a conversation. SendTime is kept as the text the server sends
 * ("MMM dd yyyy hh:mma"); "" stands for a message that has just arrived.
 */
public class MessageDetailsModel {

    private String messageContent;
    private String receiverName;
    private int senderId;
    private int receiverId;
    private String sendTime;

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
