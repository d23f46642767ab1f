/*
 * Serializable holder for one displayed message: ids, sender and receiver, the text and its type,
 * image and thumbnail references, a duration, and send, receive and read times. It carries the
 * same fields as Pojo_Message plus ImageMessageId, LocalImage and OpponentImageView, and unlike
 * Pojo_Message it can be written with Java serialization. All values are strings stored as given,
 * with no parsing or checks.
 */
package com.landatra.datingwhiz.pojos;

import java.io.Serializable;

public class Pojo_Display_Message implements Serializable
{

	String MessageID,Sender,Receiver,SendOn,Type,Message;

	String MainImage,Thumb;

	/**
	 * Duration is text; callers parse it before using it as a number.
	 */
	String Duration;
	/**
	 * The time fields are strings in whatever format the caller supplies; no date parsing happens
	 * here.
	 */
	String ReceiveOn;
	String ReadOn;
	String ImageMessageId;
	String LocalImage;
	String OpponentImageView;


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

	public String getImageMessageId() {
		return ImageMessageId;
	}

	public void setImageMessageId(String imageMessageId) {
		ImageMessageId = imageMessageId;
	}

	public String getLocalImage() {
		return LocalImage;
	}

	public void setLocalImage(String localImage) {
		LocalImage = localImage;
	}

	public String getOpponentImageView() {
		return OpponentImageView;
	}

	public void setOpponentImageView(String opponentImageView) {
		OpponentImageView = opponentImageView;
	}


}
