/*
 * Serializable row for one chat list entry: a friend id, name and picture, the last message with
 * its time, type and status, unread and per-side message counts, and online, messaging and block
 * states. Every field is a String with a plain getter and setter, so values are stored exactly as
 * given, null included, with no parsing or checks.
 */
package com.landatra.datingwhiz.pojos;

import java.io.Serializable;

	public class Pojo_Chat_List implements Serializable
	{
		private String can_message;

		private String name;

		/**
		 * Unread, friend_message_count and my_message_count are strings, so callers must parse
		 * them before any arithmetic, and they may hold null or non-numeric text.
		 */
		private String unread;

		private String friend_id;

		private String last_message_on;

		/**
		 * Stored as given; no URL or path check is done here.
		 */
		private String profile_pic;

		private String friend_message_count;

		private String last_message;

		private String online_status;

		private String my_message_count;

		/**
		 * These three are declared together and reached only through their own setters and
		 * getters; toString below does not print them.
		 */
		private String  last_message_type,last_message_status,block_status;

		public String getCan_message ()
		{
			return can_message;
		}

		public void setCan_message (String can_message)
		{
			this.can_message = can_message;
		}

		public String getName ()
		{
			return name;
		}

		public void setName (String name)
		{
			this.name = name;
		}

		public String getUnread ()
		{
			return unread;
		}

		public void setUnread (String unread)
		{
			this.unread = unread;
		}

		public String getFriend_id ()
		{
			return friend_id;
		}

		public void setFriend_id (String friend_id)
		{
			this.friend_id = friend_id;
		}

		public String getLast_message_on ()
		{
			return last_message_on;
		}

		public void setLast_message_on (String last_message_on)
		{
			this.last_message_on = last_message_on;
		}

		public String getProfile_pic ()
		{
			return profile_pic;
		}

		public void setProfile_pic (String profile_pic)
		{
			this.profile_pic = profile_pic;
		}

		public String getFriend_message_count ()
		{
			return friend_message_count;
		}

		public void setFriend_message_count (String friend_message_count)
		{
			this.friend_message_count = friend_message_count;
		}

		public String getLast_message ()
		{
			return last_message;
		}

		public void setLast_message (String last_message)
		{
			this.last_message = last_message;
		}

		public String getOnline_status ()
		{
			return online_status;
		}

		public void setOnline_status (String online_status)
		{
			this.online_status = online_status;
		}

		public String getMy_message_count ()
		{
			return my_message_count;
		}

		public void setMy_message_count (String my_message_count)
		{
			this.my_message_count = my_message_count;
		}

		public String getLast_message_type() {
			return last_message_type;
		}

		public void setLast_message_type(String last_message_type) {
			this.last_message_type = last_message_type;
		}

		public String getLast_message_status() {
			return last_message_status;
		}

		public void setLast_message_status(String last_message_status) {
			this.last_message_status = last_message_status;
		}

		public String getBlock_status() {
			return block_status;
		}

		public void setBlock_status(String block_status) {
			this.block_status = block_status;
		}

		/**
		 * Builds a debug string from the ten fields declared one per line, labelled ClassPojo
		 * rather than with this class's name.
		 */
		@Override
		public String toString()
		{
			return "ClassPojo [can_message = "+can_message+", name = "+name+", unread = "+unread+", friend_id = "+friend_id+", last_message_on = "+last_message_on+", profile_pic = "+profile_pic+", friend_message_count = "+friend_message_count+", last_message = "+last_message+", online_status = "+online_status+", my_message_count = "+my_message_count+"]";
		}
	}
