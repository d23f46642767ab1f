/*
 * A plain bean of twelve text fields with a getter and setter for each, the shape Firebase's
 * getValue and setValue map to and from. It is Serializable so that it can travel as an Intent
 * extra, as SendImageService receives it.
 */
package com.landatra.datingwhiz.pojos;

import java.io.Serializable;

/**
 * One chat message as both chat rooms keep it in the Realtime Database; send_on, receive_on and
 * read_on are UTC time text.
 */
public class Pojo_Chat_Message implements Serializable {

    private String message_id;
    private String sender;
    private String receiver;
    private String send_on;
    private String type;
    private String message;
    /**
     * Holds the local file path while SendImageService uploads, then the server URL, and "" once
     * RemoveImageService removes an auto-delete picture.
     */
    private String main_image;
    private String thumb;
    private String duration;
    /**
     * AchieveMessageService stamps this only when it is exactly "", so a null value does not
     * trigger the stamp.
     */
    private String receive_on;
    private String read_on;
    private String opponent_image_view;

    /**
     * Firebase builds instances through this empty constructor when reading a snapshot, so
     * getValue depends on it.
     */
    public Pojo_Chat_Message() {
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSend_on() {
        return send_on;
    }

    public void setSend_on(String send_on) {
        this.send_on = send_on;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMain_image() {
        return main_image;
    }

    public void setMain_image(String main_image) {
        this.main_image = main_image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getReceive_on() {
        return receive_on;
    }

    public void setReceive_on(String receive_on) {
        this.receive_on = receive_on;
    }

    public String getRead_on() {
        return read_on;
    }

    public void setRead_on(String read_on) {
        this.read_on = read_on;
    }

    public String getOpponent_image_view() {
        return opponent_image_view;
    }

    public void setOpponent_image_view(String opponent_image_view) {
        this.opponent_image_view = opponent_image_view;
    }
}
