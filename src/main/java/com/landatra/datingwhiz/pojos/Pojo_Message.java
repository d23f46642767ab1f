/*
 * Holds one chat message: id, sender, receiver, send time, type and text, image and thumbnail
 * references, duration, and receive and read times. It has the same fields and accessors as
 * Pojo_Display_Message minus the three image-view fields, and does not implement Serializable.
 * Setters store values as given, null included.
 */
package com.landatra.datingwhiz.pojos;

public class Pojo_Message
{

    String  MessageID, Sender, Receiver, SendOn, Type, Message;

	String MainImage,Thumb;

	/**
	 * Duration and the three time fields are strings; parse them before doing arithmetic or date
	 * comparisons.
	 */
	String Duration;
	String ReceiveOn;
	String ReadOn;


	public String getMessageID() {
		return MessageID;
	}

	public void setMessageID(String messageID) {
		MessageID = messageID;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String sender) {
		Sender = sender;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getSendOn() {
		return SendOn;
	}

	public void setSendOn(String sendOn) {
		SendOn = sendOn;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getMainImage() {
		return MainImage;
	}

	public void setMainImage(String mainImage) {
		MainImage = mainImage;
	}

	public String getThumb() {
		return Thumb;
	}

	public void setThumb(String thumb) {
		Thumb = thumb;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getReceiveOn() {
		return ReceiveOn;
	}

	public void setReceiveOn(String receiveOn) {
		ReceiveOn = receiveOn;
	}

	public String getReadOn() {
		return ReadOn;
	}

	public void setReadOn(String readOn) {
		ReadOn = readOn;
	}


}
