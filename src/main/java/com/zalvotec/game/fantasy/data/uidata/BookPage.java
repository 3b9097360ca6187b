/*
 * Pairs an icon string with description text for one book page.
 */
package com.zalvotec.game.fantasy.data.uidata;

public class BookPage
{
	public BookPage(String icon, String description)
	{
		this.icon = icon;
		this.description = description;
	}

	public String icon = null;
	public String description = null;
}
