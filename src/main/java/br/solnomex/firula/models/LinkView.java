/*
 * Immutable holder of a title, a views string and a link, set by the constructor and read through
 * getters.
 */
package br.solnomex.firula.models;

public class LinkView
{
	private String title, views, link;

	public LinkView(String title, String views, String link)
	{
		this.title = title;
		this.views = views;
		this.link = link;
	}

	public String getTitle()
	{
		return title;
	}

	public String getViews()
	{
		return views;
	}

	public String getLink()
	{
		return link;
	}
}
