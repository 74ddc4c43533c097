/*
 * Backs a two-level expandable menu from one flat list of item maps, each holding an Integer type
 * under "tag", a "desc" label and an optional "img". addGroup records each group's start in that
 * list and its child count. getGroupView reads the item at a group's start, while getChildView
 * maps a group and child to a flat index with flatPosition. Selection, the shadow flag and the
 * layout direction are adapter state read whenever a row is built. Remote icons are cached softly
 * by URL in a cache shared with ExpandableImageCallback.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.AsyncImageLoader;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

	private static final Logger LOG = new ClassLogger(ExpandableMenuAdapter.class);

	/**
	 * Maps an image URL to a soft-referenced bitmap, so icons can be reclaimed under memory
	 * pressure; ExpandableImageCallback fills it and getGroupView reads it.
	 */
	HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Values stored under "tag" in each item; getChildView draws types 0 and 1, while getGroupView
	 * draws 2 and 3 and treats 1 as an expandable header.
	 */
	public static final int TYPE_SECOND_LEVEL_ICON = 0;
	public static final int TYPE_SECOND_LEVEL_PLAIN = 1;
	public static final int TYPE_GROUP_ICON = 2;
	public static final int TYPE_GROUP_PLAIN = 3;

	private int levelOneLayout = R.layout.hsbcnet_menu_level_one;
	private int levelTwoLayout = R.layout.menu_single_level_item_two;
	private int levelThreeLayout = R.layout.hsbcnet_menu_level_three;
	
	// The inflater for creating item view
	private LayoutInflater inflater = null;
	// Color of menu text
	private int textColor;
	// Whether a menu text colour was supplied by the theme
	private boolean hasTextColor;
	// Android context
	protected Context context;
	// The menu data during initial
	private ArrayList<HashMap<String, Object>> menuItems;
	
	private static final int NO_SELECTION = -1;
	private int selectedGroup = NO_SELECTION;
	private int selectedChild = NO_SELECTION;

	/**
	 * Parallel lists indexed by group position and filled by addGroup: the title, the child titles
	 * (flat indices as strings) and the flat index where the group starts.
	 */
	List<String> groupTitles = new ArrayList<String>();
	List<List<String>> childTitles = new ArrayList<List<String>>();
	List<Integer> groupStartIndices = new ArrayList<Integer>();

	private String imageLoaderArg1;
	private String imageLoaderArg2;
	ExpandableListView expandableList;

	private HSBCMain app;
	private RegionalConfig regionalConfig;
	private LocalisedString localisedString = null;
	private String language;
	
	/**
	 * When true, expandable headers lose their chevron and use the header background, and child 1
	 * hides its shadow.
	 */
	private boolean shadowHidden=false;
	
	private boolean menuEnabled=true;

	/**
	 * paramTheme must not be null. Without a regional config only an error is logged, and language
	 * and localisedString stay null. Otherwise the first localised-string entry is used, and an
	 * empty saved locale falls back to "en".
	 */
	public ExpandableMenuAdapter(Activity paramActivity, 
			ArrayList<HashMap<String, Object>> paramMenuData,
			HashMap<String, String> paramTheme, 
			String imageLoaderArg1,
			String imageLoaderArg2, 
			ExpandableListView expandableList) {
		this.inflater = LayoutInflater.from(paramActivity);
		this.menuItems = paramMenuData;
		this.textColor = parseThemeColor(paramTheme.get("textcolor"));
		this.context = paramActivity;
		this.imageLoaderArg1 = imageLoaderArg1;
		this.imageLoaderArg2 = imageLoaderArg2;
		this.expandableList = expandableList;
		
		this.app = (HSBCMain)paramActivity.getApplication();
		regionalConfig = this.app.getRegionalConfig();
		if (regionalConfig==null){
			LOG.error("Unable Parse Regional Config");
		}else{
			if (regionalConfig!=null&&regionalConfig.getLocalisedString()!=null){
				localisedString = regionalConfig.getLocalisedString().get(0);
			}
			language = EntityLoader.getSavedLocale(app);
			if (StringUtils.isEmpty(language)){
				language = "en";
			}
		}
	}

	private void addGroupEntries(String dept, ArrayList<String> list) {
		groupTitles.add(dept);
		childTitles.add(list);
	}

	/**
	 * Returns -1 when there are no items; otherwise pos must be in range and the item must hold an
	 * Integer under "tag", or the cast or unboxing fails.
	 */
	public int getItemType(int pos) {
		int type = -1;
		if (this.menuItems != null && this.menuItems.size() > 0) {
			HashMap tmpData = (HashMap) this.menuItems.get(pos);
			type = (Integer) tmpData.get("tag");
		}
		return type;
	}

	/**
	 * Adds the child count of each earlier group, counting a childless group as one item, then
	 * adds childPos. For child counts 3, 0 and 2, group 2 child 1 gives 3 + 1 + 1 = 5.
	 */
	public int flatPosition(int groupPos, int childPos,
			ExpandableMenuAdapter paramExpandLVAdapter) {
		int arrayPos = 0;
		for (int i = 0; i <= groupPos; i++) {
			if (i == groupPos) {
				arrayPos += childPos;
			} else if (paramExpandLVAdapter.getChildrenCount(i) != 0) {
				arrayPos += paramExpandLVAdapter.getChildrenCount(i);
			} else {
				arrayPos++;
			}
		}
		return arrayPos;
	}

	/**
	 * Adds a leading # when it is missing, so "FF0000" becomes "#FF0000", and sets hasTextColor
	 * only on a successful parse; null or unparseable input returns -1 and leaves hasTextColor as
	 * it was.
	 */
	int parseThemeColor(String color) {
		int textColor=-1;
		if (color!=null){
			if(!color.startsWith("#")){
				color=new StringBuilder().append("#").append(color).toString();
			}
			try{
				textColor=Color.parseColor(color);
				hasTextColor = true;
			}catch(Exception e){
				LOG.error("Can't parse the color from menu theme");
			}
		}
		return textColor;
	}

	/**
	 * Resets the group structure without notifying, so the list only sees the change after a later
	 * notify call.
	 */
	public void clearItems() {
		groupTitles = new ArrayList<String>();
		childTitles = new ArrayList<List<String>>();
		groupStartIndices = new ArrayList<Integer>();
	}

	public void setSelectedPosition(int groupPosition, int childPosition) {
		this.selectedGroup=groupPosition;
		this.selectedChild=childPosition;
		notifyDataSetInvalidated();	
	}

	/**
	 * Children are element consecutive flat indices from menuStart, stored as strings; for
	 * menuStart 4 and element 3 they are "4", "5", "6", and 4 is recorded as the group start.
	 */
	public void addGroup(String group, int menuStart, int element) {
		ArrayList<String> child = new ArrayList<String>();
		groupStartIndices.add(menuStart);
		for (int i = 0; i < element; i++) {
			child.add(menuStart + "");
			menuStart++;
		}
		addGroupEntries(group, child);
	}

	public void setItems(ArrayList<HashMap<String, Object>> paramArrayList) {
		this.menuItems = paramArrayList;
		notifyDataSetChanged();
	}

	public void setRtlLayout(boolean rtl) {
		if (!rtl){
			levelOneLayout = R.layout.hsbcnet_menu_level_one;
			levelTwoLayout = R.layout.menu_single_level_item_two;
			levelThreeLayout = R.layout.hsbcnet_menu_level_three;
		}else{
			levelOneLayout = R.layout.hsbcnet_menu_level_one_r;
			levelTwoLayout = R.layout.menu_single_level_item_two;
			levelThreeLayout = R.layout.hsbcnet_menu_level_three_r;
		}
	}

	/**
	 * Returns null when there are no groups; otherwise each group's entry holds its own index if
	 * expanded or -1 if collapsed.
	 */
	public int[] getExpandedGroups(ExpandableListView expandable) {
		int[] expanded = null;
		int count = getGroupCount();
		if (count > 0) {
			expanded = new int[count];
			for (int i = 0; i < count; i++) {
				expanded[i] = expandable.isGroupExpanded(i) ? i : -1;
			}
		} 
		return expanded;
	}

	/**
	 * Group 0 always maps to flat index 0; any other group returns the start recorded by addGroup.
	 */
	public int getGroupFlatIndex(int paramInt) {
		return paramInt == 0 ? 0 : 0 + groupStartIndices.get(paramInt);
	}

	public void setShadowHidden(boolean hidden) {
		this.shadowHidden = hidden;
	}
	
	public boolean isShadowHidden(){
		return shadowHidden;
	}

	/**
	 * Subtracts each group's child count until the remainder goes negative. For counts 3 and 2,
	 * position 4 leaves 1 and then -1, giving group 1, child 2 - 1 = 1. A changed result also
	 * moves the selection and invalidates the list; a position past all children returns -1 and
	 * leaves the selection alone.
	 */
	public int getGroupForPosition(int position) {
		int pos = position;
		int groupPos = -1;
		int childPos = -1;

		for (int i = 0; i < childTitles.size(); i++) {
			pos = pos - childTitles.get(i).size();

			if (pos < 0) {
				groupPos = i;
				childPos = childTitles.get(i).size() + pos;
				break;
			}
		}

		if ((groupPos > -1) && (childPos > -1)) {
			if (selectedGroup != groupPos || selectedChild != childPos){
				setSelectedPosition(groupPos, childPos);
			}
		}

		return groupPos;
	}
	
	public void setMenuEnabled(boolean menuEnabled) {
		this.menuEnabled = menuEnabled;
	}
	
	@Override
	public Object getChild(int paramInt1, int paramInt2) {
		return childTitles.get(paramInt1).get(paramInt2);
	}

	@Override
	public long getChildId(int paramInt1, int paramInt2) {
		return paramInt2;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View row, ViewGroup parent) {
		int flatPos = flatPosition(groupPosition, childPosition, this);
		int type = getItemType(flatPos);

		LOG.debug("type ============{}" + type);
		// A new holder and a freshly inflated row are built on every call; the row passed in is
		// kept only when the type is neither child type.
		ExpandableViewHolder holder = new ExpandableViewHolder(this);
		switch (type) {
		case TYPE_SECOND_LEVEL_ICON:
			row = this.inflater.inflate(levelThreeLayout, null);
			holder.label = (TextView) row.findViewById(R.id.text);
			if (hasTextColor) {
				holder.label.setTextColor(textColor);
			}
			if(groupPosition == this.selectedGroup && childPosition == selectedChild){
				row.setBackgroundResource(R.drawable.selected_level_color);
			}else{
				row.setBackgroundResource(R.drawable.child_second_level_color);
			}
			holder.icon = (ImageView) row.findViewById(R.id.icon);
			break;
		case TYPE_SECOND_LEVEL_PLAIN:
			row = this.inflater.inflate(levelTwoLayout, null);
			holder.label = (TextView) row.findViewById(R.id.text);
			if (hasTextColor) {
				holder.label.setTextColor(textColor);
			}
			holder.icon = null;
			break;
		}

		if (this.menuItems != null && this.menuItems.size() > 0) {
			if (holder.label != null) {
				Object desc = ((HashMap<String, Object>) this.menuItems.get(flatPos)).get("desc");
				if (desc != null) {
					holder.label.setText(desc.toString());
					String linkText= RegionalConfigUtil.getLabel(this.app,localisedString,null,"linkText",language);
					// Plain children get no content description; icon children are announced as
					// the label followed by the localised link text.
					if (type!=TYPE_SECOND_LEVEL_PLAIN){
						row.setContentDescription(holder.label.getText()+","+linkText);
					}
				} else {
					holder.label.setText("");
				}
			}
			if (holder.icon != null) {
			}
			row.setTag(holder);
		}

		// The shadow is looked up before the swap below, so child 0 is always returned as the
		// empty item layout whatever its type; child 1 shows its shadow unless shadowHidden is
		// set, and later children hide it.
		RelativeLayout shadow = (RelativeLayout) row.findViewById(R.id.header_shadow);
		if(childPosition == 0){
			row = inflater.inflate(R.layout.menu_empty_item, null);
		}else if(childPosition == 1){
			if(shadow != null){
				if(shadowHidden){ 
					shadow.setVisibility(View.GONE);
				}else{
					shadow.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(shadow != null){
				shadow.setVisibility(View.GONE);
			}
		}
		
		return row;
	}

	@Override
	public int getChildrenCount(int paramInt) {
		return childTitles.get(paramInt).size();
	}

	@Override
	public Object getGroup(int paramInt) {
		return groupTitles.get(paramInt);
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View row, ViewGroup parent) {

		ExpandableViewHolder holder = new ExpandableViewHolder(this);
		// Uses the same start-index mapping as getGroupFlatIndex to pick the item describing this
		// group.
		int flatPos = 0;
		if (groupPosition != 0){
			flatPos=0+groupStartIndices.get(groupPosition);
		}
		int type = getItemType(flatPos);
		LOG.debug("Item type ==============={}:"+type);
		LOG.debug("Item pointer ==============={}:"+flatPos);
		switch (type) {
		case TYPE_GROUP_ICON:
			row = this.inflater.inflate(levelOneLayout, null);
			holder.label = ((TextView) row.findViewById(R.id.text));
			holder.icon = ((ImageView) row.findViewById(R.id.icon));
			holder.container = (RelativeLayout) row.findViewById(R.id.menu_lv_one);
			break;
		case TYPE_GROUP_PLAIN:
			row = this.inflater.inflate(levelTwoLayout, null);
			holder.label = ((TextView) row.findViewById(R.id.text));
			break;
		// As a group, type 1 is an expandable header and the only case that fills the indicator;
		// its chevron points down when collapsed and up when expanded, unless shadowHidden clears
		// it.
		case TYPE_SECOND_LEVEL_PLAIN:
			row = this.inflater.inflate(levelOneLayout, null);
			holder.label = ((TextView) row.findViewById(R.id.text));
			holder.icon = ((ImageView) row.findViewById(R.id.icon));
			holder.container = (RelativeLayout) row.findViewById(R.id.menu_lv_one);
			holder.indicator = (ImageView) row.findViewById(R.id.group_indicator);
			if(shadowHidden){
				holder.container.setBackgroundResource(R.drawable.menu_header);
				holder.indicator.setImageDrawable(null); 
			}else{
				if (!isExpanded){
					holder.indicator.setImageResource(R.drawable.ph_menu_chevron_down);
				}else{
					holder.indicator.setImageResource(R.drawable.ph_menu_chevron_up);
				}
			}
			break;
		}
		// Expandable headers always get the transparent background; other groups get the selected
		// background when they match selectedGroup, and otherwise the transparent one.
		if (type!=TYPE_SECOND_LEVEL_PLAIN&&groupPosition == this.selectedGroup){
			row.setBackgroundResource(R.drawable.selected_level_color);		
		}else{
			row.setBackgroundResource(0);
			row.setBackgroundResource(R.drawable.transparent_background);
		}
		
		row.setTag(holder);
		
		if (this.menuItems != null && this.menuItems.size() > 0) {
			if (holder.label != null) {
				Object desc = ((HashMap<String, Object>) this.menuItems.get(flatPos)).get("desc");
				if (desc != null) {
					holder.label.setText(desc.toString());
					String doubleTapToClose= RegionalConfigUtil.getLabel(this.app,localisedString,null,"DoubleTapToClose",language);
					String doubleTapToExpend=RegionalConfigUtil.getLabel(this.app,localisedString,null,"DoubleTapToExpend",language);
					String linkText= RegionalConfigUtil.getLabel(this.app,localisedString,null,"linkText",language);
					boolean isBlock = false;
					// Only expandable headers are block items, given an expand or close hint that
					// matches isExpanded; icon groups get the link text, and plain groups get
					// nothing since they have no container.
					switch(type){
					case TYPE_GROUP_PLAIN:
						isBlock = false;
						break;
					case TYPE_SECOND_LEVEL_PLAIN:
						isBlock = true;
						break;
					case TYPE_GROUP_ICON:
						isBlock = false;
						break;
					}
					if (isBlock){
						if (!isExpanded){
							holder.container.setContentDescription(null);
							holder.container.setContentDescription(holder.label.getText()+","+doubleTapToExpend);
						}else{
							holder.container.setContentDescription(null);
							holder.container.setContentDescription(holder.label.getText()+","+doubleTapToClose);
						}
					}else if(type!=TYPE_GROUP_PLAIN){
						holder.container.setContentDescription(holder.label.getText()+","+linkText);
					}
					
				} else {
					holder.label.setText("");
				}
			}
			if (holder.icon != null) {
				Object icon = this.menuItems.get(flatPos).get("img");
				if (icon instanceof String) {
					// The icon is tagged with its URL so the callback can find this view. A bitmap
					// still held by the soft cache is shown at once; otherwise an empty reference
					// is stored for the URL and an asynchronous load is started.
					if (((String) icon).toLowerCase().startsWith("http")) {
						holder.icon.setTag(icon);
						SoftReference<Bitmap> ref = this.imageCache.get(icon);
						Bitmap cachedBitmap = ref != null ? ref.get() : null;
						if (cachedBitmap != null) {
							holder.icon.setImageBitmap(cachedBitmap);
						} else {
							this.imageCache.put((String) icon, new SoftReference(null));
							new AsyncImageLoader(this.context, this.imageLoaderArg1, this.imageLoaderArg2, 
									new ExpandableImageCallback(this)).loadBitmap((String) icon, -1);
						}
					} else {
						Uri uri = Uri.parse((String) icon);
						if ((uri != null) && (new File(uri.getPath()).exists())) {
							holder.icon.setImageURI(uri);
						}
					}
				} else if ((icon instanceof Integer)) {
					holder.icon.setImageResource(((Integer) icon).intValue());
				}
				
				holder.icon.setVisibility(View.VISIBLE);
			}
			row.setTag(holder);
		}
		return row;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int paramInt1, int paramInt2) {
		return true;
	}
}
