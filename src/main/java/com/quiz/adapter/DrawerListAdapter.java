/*
 * Renders the navigation drawer from a list of NavigationMenuItem objects, styling each row by the
 * item's type, tree level and expanded state. getView inflates a row once and stores its views in
 * a DrawerItemHolder tag, so recycled calls only restyle the row. Colours are chosen first, with
 * static and info-page types checked before level. The indicator pass then runs and may override
 * the text colour of expanded level-1 items. The row count and item lookup come from the items
 * list held here, because none of these items are passed to the ArrayAdapter superclass.
 */
package com.quiz.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quiz.model.NavigationMenuItem;
import com.quiz.model.MenuItemType;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.util.ArrayList;

public class DrawerListAdapter extends ArrayAdapter<Object>
{    	
	/**
	 * Must be an Activity, because getView casts it to get a layout inflater; it also supplies the
	 * colour resources.
	 */
	Context context; 
    /**
     * Layout inflated for each new row; it must contain the container, text, indicator and divider
     * ids that getView looks up.
     */
    int layoutResId; 
    
    /**
     * Backing list, read by position; getCount treats null as an empty list.
     */
    ArrayList<NavigationMenuItem> items = null;
    
    public DrawerListAdapter(Context context, int layoutResId, ArrayList<NavigationMenuItem> items) 
    {
        // Only the layout id reaches the superclass, so the ArrayAdapter's own storage holds none
        // of these items, and getCount and getItem are overridden to read the list instead.
        super(context, layoutResId);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;
    }
	
    /**
     * The NewApi lint check is suppressed because each View.setBackground call, which was added in
     * Jelly Bean (API 16), sits behind a runtime SDK check with a setBackgroundColor fallback.
     */
    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;        
        DrawerItemHolder drawerHolder = null;       
                
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are cached in the tag; otherwise the cached holder is reused.
        if(row == null)
        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // With attachToRoot false, the ListView attaches the row itself, and parent only
            // supplies layout params.
            row = inflater.inflate(layoutResId, parent, false);
            
            drawerHolder = new DrawerItemHolder();
            drawerHolder.container = (RelativeLayout)row.findViewById(R.id.drawer_list_item_container);
            drawerHolder.text = (TextViewFont)row.findViewById(R.id.drawer_list_item_text);
            drawerHolder.indicator = (ImageView)row.findViewById(R.id.drawer_list_item_indicator);
            drawerHolder.divider = row.findViewById(R.id.drawer_list_item_divider);
            
            row.setTag(drawerHolder);            
        }
        else
        {
            drawerHolder = (DrawerItemHolder)row.getTag();
        }
        
        NavigationMenuItem item = getItemAt(position);

        drawerHolder.text.setText(item.getTitle());
        // Cleared first so a recycled row never shows the previous item's arrow; the leaf/branch
        // pass below sets it again.
        drawerHolder.indicator.setImageDrawable(null);
        
        // Static and info-page items take one fixed style whatever their level; only the other
        // types are styled by level.
        if(item.getType() == MenuItemType.StaticItem || item.getType() == MenuItemType.InfoPageItem)
        {
        	drawerHolder.container.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_static_item));            
            drawerHolder.text.setTextColor(context.getResources().getColor(R.color.drawer_list_static_item_text_colour));
            
            // On devices older than Jelly Bean, the plain colour setter paints the same divider
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
            {
                drawerHolder.divider.setBackground(new ColorDrawable(context.getResources().getColor(R.color.drawer_list_divider_parent)));
            } 
            else 
            {
                drawerHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_divider_parent));
            }
        }
        else
        {
        	// Levels 0 and 1 use the parent divider colour, and levels 2 to 4 use the child
        	// colour. Level 0 has its own text colour, levels 1 and 2 share the top-level colour,
        	// and levels 3 and 4 share the bottom-level colour. Levels outside 0 to 4 get no
        	// colour changes here.
        	switch (item.getLevel())
        	{
        	
	        	case 0:
	        	{
	        		drawerHolder.container.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_item_0));            
	            	drawerHolder.text.setTextColor(context.getResources().getColor(R.color.drawer_list_item_text_colour_top_level_0));
	                
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
	            	{
		                drawerHolder.divider.setBackground(new ColorDrawable(context.getResources().getColor(R.color.drawer_list_divider_parent)));
		            } 
	            	else 
	                {
		                drawerHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_divider_parent));
		            }
	            	
	        		break;
	        	}
	        	
	        	case 1:
	        	{
	        		drawerHolder.container.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_item_1));            
	            	drawerHolder.text.setTextColor(context.getResources().getColor(R.color.drawer_list_item_text_colour_top_level));
	                
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
	            	{
		                drawerHolder.divider.setBackground(new ColorDrawable(context.getResources().getColor(R.color.drawer_list_divider_parent)));
		            } 
	            	else 
	                {
		                drawerHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_divider_parent));
		            }
	            	
	        		break;
	        	}
            	
            	case 2:
	        	{
	        		drawerHolder.container.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_item_2));            
	            	drawerHolder.text.setTextColor(context.getResources().getColor(R.color.drawer_list_item_text_colour_top_level));
	                
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
	            	{
		                drawerHolder.divider.setBackground(new ColorDrawable(context.getResources().getColor(R.color.drawer_list_divider_child)));
		            } 
	            	else 
	                {
		                drawerHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_divider_child));
		            }
	            	
	        		break;
	        	}
            	
            	case 3:          		
	            {
	                drawerHolder.container.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_item_3));            
	                drawerHolder.text.setTextColor(context.getResources().getColor(R.color.drawer_list_item_text_colour_bottom_level));
                
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
	                {
	                    drawerHolder.divider.setBackground(new ColorDrawable(context.getResources().getColor(R.color.drawer_list_divider_child)));
	                }
	                else
	                {
	                    drawerHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_divider_child));
	                }
	                
	                break;
	            }
            	
            	case 4:
            	{
            		// Level 4 keeps its background and only gets the bottom-level text colour and child divider
            		drawerHolder.text.setTextColor(context.getResources().getColor(R.color.drawer_list_item_text_colour_bottom_level));
                    
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
	                {
	                    drawerHolder.divider.setBackground(new ColorDrawable(context.getResources().getColor(R.color.drawer_list_divider_child)));
	                }
	                else
	                {
	                    drawerHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_divider_child));
	                }
                
                	break;
            	}
            	
            	default:
            	{
            		break;
            	}
        	}
        }
        
        
        // Runs after the colour pass so it can override it: branch items get an arrow chosen by
        // expanded state, and leaves get none. For example, an expanded level-1 branch ends with
        // the item_1 background, the top-level-open text colour and the down arrow. A collapsed
        // level-2 branch keeps its level-2 colours and gets the open-item icon.
        if(!item.isLeaf())
        {
        	if(item.isExpanded())
        	{
        		// Only level 1 changes text colour when open; deeper expanded branches keep their
        		// level colour.
        		if(item.getLevel() == 1)
        		{
        			drawerHolder.text.setTextColor(context.getResources().getColor(R.color.drawer_list_item_text_colour_top_level_open));
        		}
        		
        		drawerHolder.indicator.setImageResource(R.drawable.ic_action_disclosure_down);
        	}
        	else
        	{
        		drawerHolder.indicator.setImageResource(R.drawable.ic_action_dark_item_open);
        	}

        }
        else 
        {
            drawerHolder.indicator.setImageDrawable(null);
        }
        
        return row;
    }
    
    /**
     * Returns the same NavigationMenuItem as getItemAt.
     */
    @Override
    public Object getItem(int position)
    {
         
        return getItemAt(position);
    }
    
	public NavigationMenuItem getItemAt(int position)
    {
        // Throws IndexOutOfBoundsException for a position outside the list; the ListView only asks
        // for positions below getCount.
        return items.get(position);
    } 
	
    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so the list never asks getView for a row.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) 
    {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }
}
