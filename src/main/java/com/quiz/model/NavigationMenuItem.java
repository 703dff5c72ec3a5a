/*
 * Models one node of the navigation tree. It holds the title, the name, the target and filters for
 * the screen it opens, its type and icon, and its children. Children are appended in order with
 * addChild and read by index or as the list itself. The expanded flag and level serve
 * NavigationMenu's flat drawer list.
 */
package com.quiz.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Navigation menu item class.
 *
 */
public class NavigationMenuItem {
	private String title;
	private String target;
	private String name;
	private List<NavigationMenuItem> children;
	private MenuItemType type;
	/**
	 * leaf comes from the caller and is not derived from the child count.
	 */
	private boolean leaf;
	private boolean expanded;
	private String icon;
	private int level;
	/**
	 * Stored as the JSON object given; getFilters returns that same reference.
	 */
	private JSONObject filters;
	
	/**
	 * Starts collapsed with no children; addChild fills them in later. level is the menu depth,
	 * and top-level items use 1.
	 */
	public NavigationMenuItem(String title, MenuItemType type, String name, String target, int level, boolean leaf, String icon, JSONObject filters) {
		this.name = name;
		this.type = type;
		this.level = level;
		this.leaf = leaf;
		this.icon = icon;
		this.title = title;
		this.target = target;
		expanded = false;
		children = new ArrayList<NavigationMenuItem>();
		this.filters = filters;
	}
	
	public MenuItemType getType() {
		return type;
	}

	public boolean isLeaf() {
		return leaf;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * Sets only the flag. NavigationMenu inserts or removes the children rows in its own flat
	 * list.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public void addChild(NavigationMenuItem node) {
		children.add(node);
	}
	
	public int getChildCount() {
		return children.size();
	}
	
	public List<NavigationMenuItem> getChildren() {
		// Returns the internal list itself, so a caller's changes alter this item's children.
		return this.children;
	}
	
	public NavigationMenuItem getChild(int index) {
		// Throws IndexOutOfBoundsException for any index outside 0 to getChildCount() - 1.
		return children.get(index);
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getTitle() {
		return title;
	}

	public String getTarget() {
		return target;
	}
	
	public JSONObject getFilters() {
		return filters;
	}
}
