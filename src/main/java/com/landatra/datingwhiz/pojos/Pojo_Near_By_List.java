/*
 * Holds one nearby-list entry: name, image reference, id, online state and position, all stored as
 * strings with plain getters and setters.
 */
package com.landatra.datingwhiz.pojos;

public class Pojo_Near_By_List
{

	/**
	 * Online and Position are text; callers must parse Position before numeric use.
	 */
	String Name, Image, Id, Online, Position;

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public String getImage()
	{
		return Image;
	}

	public void setImage(String image)
	{
		Image = image;
	}

	public String getId()
	{
		return Id;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public String getOnline()
	{
		return Online;
	}

	public void setOnline(String online)
	{
		Online = online;
	}

	public String getPosition()
	{
		return Position;
	}

	public void setPosition(String position)
	{
		Position = position;
	}

}
