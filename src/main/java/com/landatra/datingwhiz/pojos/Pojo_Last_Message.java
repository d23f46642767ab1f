/*
 * Holds the summary of a conversation's latest message: its id and text, an unread value, type,
 * status and date, all kept as strings. Unlike Pojo_Chat_List it is not Serializable.
 */
package com.landatra.datingwhiz.pojos;

public class Pojo_Last_Message
{

	String Message_Id;

	String Last_Message;

	/**
	 * UnRead is a string, so any count must be parsed by the caller.
	 */
	String UnRead,Type,Status;

	String LastDate;

	public String getMessage_Id() {
		return Message_Id;
	}

	public void setMessage_Id(String message_Id) {
		Message_Id = message_Id;
	}

	public String getLast_Message() {
		return Last_Message;
	}

	public void setLast_Message(String last_Message) {
		Last_Message = last_Message;
	}

	public String getUnRead() {
		return UnRead;
	}

	public void setUnRead(String unRead) {
		UnRead = unRead;
	}

	public String getLastDate() {
		return LastDate;
	}

	public void setLastDate(String lastDate) {
		LastDate = lastDate;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
