/*
 * A plain holder with no logic of its own. PublicChat.row gives every string field "" in place of
 * null and vlen "0", and show() then sets the type, date text, time text and entrytime of each
 * row.
 */
package com.allafen.cmpk.Model;

/**
 * One row of the subject chat as DatabaseHandlerChat1 stores it and ChatAdapter1/ChatAdapter1n
 * show it: type 1 is a message, any other type a date row that shows only date.
 */
public class ChatListModel {
    /**
     * date holds "dd MMM yyyy" text; time holds the adapter-formatted time and stays "" on date
     * rows.
     */
    private String id, name, sender, text, img, voice, date, vlen, user, time, document;
    /**
     * Seconds: a message's own send time, or for a date row the day's server value divided by
     * 1000.
     */
    private long entrytime;
    private int type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getVoice() { return voice; }
    public void setVoice(String voice) { this.voice = voice; }
    public long getEntrytime() { return entrytime; }
    public void setEntrytime(long entrytime) { this.entrytime = entrytime; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getVlen() { return vlen; }
    public void setVlen(String vlen) { this.vlen = vlen; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }
}
