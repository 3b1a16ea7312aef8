/*
 * One exchange row: MoreGamesActivity shows its name, desc and icon, and runs its action on tap.
 */
package com.wyh.framework.moreexchange.model;

/**
 * One game in the exchange list.
 */
public class ExchangeItem {
	public String action;
	public String name;
	public String pname;
	public String icon;
	public String desc;
}
