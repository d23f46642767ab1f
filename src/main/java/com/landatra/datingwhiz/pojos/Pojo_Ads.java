/*
 * Holds one ad's title and body as mutable strings with plain getters and setters.
 */
package com.landatra.datingwhiz.pojos;

public class Pojo_Ads
{

	String Title,Body;


	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String body) {
		Body = body;
	}

}
