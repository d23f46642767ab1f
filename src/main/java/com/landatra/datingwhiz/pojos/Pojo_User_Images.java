/*
 * Holds an image's id and image reference as two mutable strings with plain accessors.
 */
package com.landatra.datingwhiz.pojos;

public class Pojo_User_Images
{

	String Id, Image;

	public String getId()
	{
		return Id;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public String getImage()
	{
		return Image;
	}

	public void setImage(String image)
	{
		Image = image;
	}

}
