/*
 * Holds one match card's image reference, name, age, id and info text as plain mutable strings.
 */
package com.landatra.datingwhiz.pojos;

public class Pojo_Matches
{

	String Image;

	/**
	 * Age is text, so sorting or comparing it numerically needs parsing first.
	 */
	String Name, Age, Id, Info;

	public String getImage()
	{
		return Image;
	}

	public void setImage(String image)
	{
		Image = image;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public String getAge()
	{
		return Age;
	}

	public void setAge(String age)
	{
		Age = age;
	}

	public String getId()
	{
		return Id;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public String getInfo()
	{
		return Info;
	}

	public void setInfo(String info)
	{
		Info = info;
	}

}
