/*
 * Holds one lookup entry: an ID plus its text in English, French, German and Italian, each a
 * separate string.
 */
package com.landatra.datingwhiz.pojos;

public class Pojo_Lookup_Table
{

	String ID,English,French,German,Italian;

	public String getID() {
		return ID;
	}

	/**
	 * The parameter shares the field's name, so this.ID is needed to assign the field.
	 */
	public void setID(String ID) {
		this.ID = ID;
	}

	public String getEnglish() {
		return English;
	}

	public void setEnglish(String english) {
		English = english;
	}

	public String getFrench() {
		return French;
	}

	public void setFrench(String french) {
		French = french;
	}

	public String getGerman() {
		return German;
	}

	public void setGerman(String german) {
		German = german;
	}

	public String getItalian() {
		return Italian;
	}

	public void setItalian(String italian) {
		Italian = italian;
	}
}
