package com.quiz.model;

/**
 * Defines the menu item types
 *
 */
public enum MenuItemType {
	/**
	 * NavItem comes from the menu feed, InfoPageItem from sections, StaticItem marks fixed
	 * entries.
	 */
	StaticItem, InfoPageItem, NavItem, NavPageItem
}
