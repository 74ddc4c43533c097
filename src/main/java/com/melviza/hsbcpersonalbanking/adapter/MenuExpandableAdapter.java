/*
 * Drives a three-level menu in an ExpandableListView: group titles and child title lists give the
 * structure, while menuData holds one entry per flat position with "tag", "desc", "lock" and "img"
 * values. Every lookup turns a group and child position into a flat index by summing earlier
 * groups' child counts, so childTitles and menuData must line up. A group header reads the entry
 * at its group's first flat index, and child 0 of each group is drawn as an empty item. Selection,
 * flat mode, lock icons, text colour and right-to-left layouts are set through setters and take
 * effect on the next redraw.
 */
package com.melviza.hsbcpersonalbanking.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class adapter all actual menu
 */
public class MenuExpandableAdapter extends BaseExpandableListAdapter {

    private static final Logger    LOG           = new ClassLogger(MenuExpandableAdapter.class);
    /**
     * Values of a menuData entry's "tag": TYPE_ITEM rows use the level-three layout with an icon,
     * TYPE_SUBITEM rows the level-two layout without one.
     */
    public static final int     TYPE_ITEM     = 0;
    public static final int     TYPE_SUBITEM  = 1;
    /**
     * Marks "no selection", "no tag" and "no colour parsed".
     */
    private static final int    DEFAULT_NONE = -1;

    /**
     * Layout ids used by later inflations; setRtlLayout switches all three together.
     */
    private int     levelOneLayout   = R.layout.menu_level_one;
    private int     levelTwoLayout   = R.layout.menu_level_two;
    private int     levelThreeLayout = R.layout.menu_level_three;
    private int     textColor;
    /**
     * Needed because the -1 fallback colour is itself a valid opaque white, so the value alone
     * cannot tell whether a theme colour was parsed.
     */
    private boolean textColorSet     = false;
    /**
     * Group and child of the highlighted row; -1 means none is selected.
     */
    private int     selectedGroup    = DEFAULT_NONE;
    private int     selectedChild    = DEFAULT_NONE;
    /**
     * In flat mode group headers use the header background with no chevron, and child 1 hides its
     * shadow.
     */
    private boolean flat             = false;
    private boolean lockIconVisible  = true;

    /**
     * Parallel lists: index i in both belongs to the same group, and each child list's size gives
     * that group's child count.
     */
    List<String>       groupTitles = new ArrayList<String>();
    List<List<String>> childTitles = new ArrayList<List<String>>();

    private HSBCMain           hsbcApp;
    private RegionalConfig     regionalConfig;
    private LocalisedString    localisedString = null;
    private String             defaultLanguage;
    private LayoutInflater     inflater        = null;
    protected Context          context;
    /**
     * Flat list of row entries, indexed by the positions toFlatPosition computes.
     */
    private ArrayList<HashMap<String, Object>> menuData;

    /**
     * Constructor
     * 
     * @param context
     * @param menudata
     * @param theme
     */
    public MenuExpandableAdapter(Activity context, ArrayList<HashMap<String, Object>> menudata, HashMap<String, String> theme) {

        inflater = LayoutInflater.from(context);
        this.menuData = menudata;
        // The theme map must not be null; a colour parsed here also sets textColorSet.
        textColor = parseTextColor(theme.get("textcolor"));
        this.context = context;
        hsbcApp = (HSBCMain) context.getApplication();
        regionalConfig = hsbcApp.getRegionalConfig();
        if (regionalConfig == null) {
            LOG.error("Unable Parse Regional Config");
        } else {
            // get localised string from reginal config
            if (regionalConfig != null && regionalConfig.getLocalisedString() != null) {
                // Only the first localised-string set is used for accessibility labels.
                localisedString = regionalConfig.getLocalisedString().get(0);
            }

            // get current local information
            defaultLanguage = EntityLoader.getSavedLocale(hsbcApp);

            // when address locale is null, we will set default language as "en"
            if (StringUtils.isEmpty(defaultLanguage)) {
                // An empty saved locale falls back to English for the label lookups in
                // getChildView and getGroupView.
                defaultLanguage = "en";
            }
        }
    }

    /**
     * Adds the title and its children at the same index to keep both lists aligned.
     */
    private void addGroup(String gTitle, ArrayList<String> iTitle) {
        groupTitles.add(gTitle);
        childTitles.add(iTitle);
    }

    /**
     * Each entry must hold an Integer under "tag". An empty or null menuData gives -1, and with
     * any other tag than 0 or 1 getChildView keeps the view it was given.
     */
    public int getItemTag(int position) {
        int tag = DEFAULT_NONE;

        if ((menuData != null) && (menuData.size() > 0)) {
            tag = (Integer) menuData.get(position).get("tag");
        }
        return tag;
    }

    /**
     * Translate 2-dimensional coordinates into one-dimensional coordinates
     * 
     * @param gPos group positoin
     * @param cPos child position
     * @param adapter
     * @return the translated one-dimensional coordinates
     */
    public int toFlatPosition(int gPos, int cPos, MenuExpandableAdapter adapter) {
        // Sums the child counts of the given adapter's groups before gPos, then adds cPos. For
        // example counts [2, 3] with gPos 1 and cPos 1 give 2 + 1 = 3; gPos 0 gives cPos.
        int flatPos = 0;
        for (int i = 0; i <= gPos; i++) {
            if (i == gPos) flatPos += cPos;
            else flatPos += adapter.getChildrenCount(i);
        }
        return flatPos;
    }

    /**
     * A missing leading '#' is added, so "FF0000" and "#FF0000" both parse. Color.parseColor
     * throws on text it cannot read; that is logged and the -1 fallback is returned.
     */
    int parseTextColor(String color) {

        if (color != null) {
            String hexColor;
            if (!color.startsWith("#")) {
                hexColor = '#' + color;
            } else {
                hexColor = color;
            }

            try {
                int parsedColor = Color.parseColor(hexColor);
                textColorSet = true;
                return parsedColor;
            } catch (Exception defcolor) {
                LOG.error("Can't parse the color from menu theme");
            }

        }

        return DEFAULT_NONE;
    }

    /**
     * This method is used to empty menudata
     */
    public void clear() {

        // Only the titles are replaced; menuData, the selection and the list are left unchanged
        // and not notified.
        groupTitles = new ArrayList<String>();
        childTitles = new ArrayList<List<String>>();
    }

    /**
     * This method is used to set selected group position and child position
     * 
     * @param gindex
     * @param index
     */
    public void setSelectedItem(int gindex, int index) {
        // notifyDataSetInvalidated makes the list rebuild its rows so the highlight moves.
        selectedGroup = gindex;
        selectedChild = index;
        // refresh menu
        notifyDataSetInvalidated();
    }

    /**
     * This method is used to add group item into menu, it used of function
     * 
     * @param title
     * @param start
     * @param end
     */
    public void addGroupWithRange(String title, int start, int end) {
        // Adds end entries counting up from start, for example start 5 and end 3 add "5", "6",
        // "7"; end 0 adds an empty group.
        ArrayList<String> indexlist = new ArrayList<String>();
        for (int i = 0; i < end; i++) {
            indexlist.add("" + start);
            start++;
        }
        addGroup(title, indexlist);
    }

    /**
     * This method is used to set menu data
     * 
     * @param menudata
     */
    public void setMenuData(ArrayList<HashMap<String, Object>> menudata) {
        // Triggers a redraw so rows pick up the new tags, descriptions and icons.
        this.menuData = menudata;
        notifyDataSetChanged();
    }

    /**
     * This method is used to set layout for RTL support
     * 
     * @param isRtl
     */
    public void setRtlLayout(boolean isRtl) {
        // Only views inflated after this call use the new layouts; the list is not notified.
        if (isRtl == false) {
            levelOneLayout = R.layout.menu_level_one;
            levelTwoLayout = R.layout.menu_level_two;
            levelThreeLayout = R.layout.menu_level_three;
        } else {
            levelOneLayout = R.layout.menu_level_one_r;
            levelTwoLayout = R.layout.menu_level_two_r;
            levelThreeLayout = R.layout.menu_level_three_r;
        }
    }

    /**
     * Get the positions of the groups that are currently expanded; collapsed
     * groups are marked with -1.
     * 
     * @return The expanded group position array, or null when there are no groups
     */
    public int[] getExpandedGroups(ExpandableListView expandableListView) {
        int[] groups = null;
        int count = getGroupCount();
        if (count > 0) {
            groups = new int[count];
            for (int i = 0; i < count; i++) {
                // For example, with three groups and only group 1 expanded, the result is [-1, 1,
                // -1].
                groups[i] = expandableListView.isGroupExpanded(i) ? i : -1;
            }
        }
        return groups;
    }

    /**
     * This method is used to select on item with flat postision
     * 
     * @param position
     * @return the selectedGroup
     */
    public int selectFlatPosition(int position) {
        // Subtracts each group's child count until the position goes negative; that group is
        // chosen, and its size plus the negative rest is the child. For example counts [2, 3] and
        // position 3: 3 - 2 = 1, then 1 - 3 = -2, so group 1, child 3 - 2 = 1.
        int PositionOfGroup = -1;
        int PositionOfChild = -1;
        for (int i = 0; i < childTitles.size(); i++) {
            position -= childTitles.get(i).size();
            if (position < 0) {
                PositionOfGroup = i;
                PositionOfChild = childTitles.get(i).size() + position;
                break;
            }

        }
        // 有选择变化,则重新选择
        if ((PositionOfGroup > -1) && (PositionOfChild > -1)
            && ((selectedGroup != PositionOfGroup) || (selectedChild != PositionOfChild))) {
            // Reselecting only on change avoids invalidating the list when the same row is chosen
            // again.
            setSelectedItem(PositionOfGroup, PositionOfChild);
        }

        // A position at or past the total child count leaves the selection unchanged and returns
        // -1.
        return PositionOfGroup;
    }

    public void setFlat(boolean isFlat) {
        flat = isFlat;

    }

    public boolean isFlat() {
        return flat;

    }

    public void setLockIconVisible(boolean isVisible) {
        lockIconVisible = isVisible;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the title string, not the menuData entry.
        return childTitles.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        MenuRowHolder holder;
        View returnView;

        // get data
        int tag;
        // Maps this child to its menuData entry; the tag there chooses the row type.
        int flatPosition = toFlatPosition(groupPosition, childPosition, this);
        tag = this.getItemTag(flatPosition);

        // layout
        holder = new MenuRowHolder(this);
        switch (tag) {

            case TYPE_ITEM:
                returnView = inflater.inflate(levelThreeLayout, null);
                holder.label = (TextView) returnView.findViewById(R.id.text);
                if (textColorSet) {
                    holder.label.setTextColor(textColor);
                }

                // Only the exact selected group and child get the pressed background; other rows
                // get the normal selector.
                if ((groupPosition == selectedGroup) && (childPosition == selectedChild)) {

                    returnView.setBackgroundResource(R.drawable.menu_nav_panel_pressed);
                } else {
                    returnView.setBackgroundResource(R.drawable.menu_level_three_selector);
                }

                holder.icon = (ImageView) returnView.findViewById(R.id.icon);
                break;
            case TYPE_SUBITEM:
                returnView = inflater.inflate(levelTwoLayout, null);
                holder.label = (TextView) returnView.findViewById(R.id.text);
                if (textColorSet) {
                    holder.label.setTextColor(textColor);
                }
                // Sub-item rows have no icon, so the lock handling below is skipped for them.
                holder.icon = null;
                break;
            default:
                // For tags other than 0 and 1 the given view is reused and the holder stays empty,
                // so no text or icon is set.
                returnView = view;
                break;
        }

        // view
        if ((menuData != null) && (menuData.size() > 0)) {

            if (holder.label != null) {
                Object desc = menuData.get(flatPosition).get("desc");

                if (desc != null) {
                    holder.label.setText(desc.toString());

                    // get the title description
                    String description = RegionalConfigUtil.getLabel(hsbcApp, localisedString, null, "linkText", defaultLanguage);
                    // Only item rows get a content description; the "linkText" label is added
                    // after the row text for screen readers.
                    if (tag != TYPE_SUBITEM) {
                        returnView.setContentDescription(holder.label.getText() + "," + description);
                    }

                } else {
                    // in default case, we should set the label as empty string
                    holder.label.setText("");
                }
            }
            if (holder.icon != null) {

                // The entry's "lock" must hold a Boolean; the padlock shows only when it is true
                // and lock icons are enabled, otherwise the icon is hidden.
                if ((Boolean) (menuData.get(flatPosition).get("lock")) && lockIconVisible) {

                    holder.icon.setImageResource(R.drawable.menu_padlock);
                } else {

                    holder.icon.setVisibility(View.GONE);
                }
            }
            returnView.setTag(holder);
        }

        // shadow
        RelativeLayout sp = (RelativeLayout) returnView.findViewById(R.id.header_shadow);
        // Child 0 is replaced by a new empty item layout, since its flat entry is the one the
        // group header already shows. Child 1 shows the shadow unless in flat mode, and later
        // children hide it.
        if (childPosition == 0) {
            returnView = inflater.inflate(R.layout.menu_empty_item, null);
        } else if (childPosition == 1) {
            if (flat) {
                sp.setVisibility(View.GONE);
            } else {
                sp.setVisibility(View.VISIBLE);
            }
        } else {
            sp.setVisibility(View.GONE);
        }

        return returnView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from childTitles, not from menuData.
        return childTitles.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // The same flat index toFlatPosition gives for child 0, so the header shows the first
        // entry of its group's range.
        int flatPosition = 0;

        if (groupPosition == 0) flatPosition = 0;
        else {
            for (int i = 0; i < groupPosition; i++) {
                flatPosition += getChildrenCount(i);
            }
        }

        // Group rows are always newly inflated from the current level-one layout.
        View returnView = inflater.inflate(levelOneLayout, null);
       
        MenuRowHolder holder = new MenuRowHolder(this);
        holder.label = (TextView) returnView.findViewById(R.id.text);
        holder.icon = (ImageView) returnView.findViewById(R.id.icon);
        holder.container = (RelativeLayout) returnView.findViewById(R.id.menu_lv_one);
        holder.indicator = (ImageView) returnView.findViewById(R.id.group_indicator);

        // Flat mode uses the header background and removes the chevron; otherwise the chevron
        // points down when collapsed and up when expanded.
        if (flat) {
            holder.container.setBackgroundResource(R.drawable.menu_header);

            holder.indicator.setImageDrawable(null);

        } else {

            if (!isExpanded) {
                holder.indicator.setImageResource(R.drawable.ph_menu_chevron_down);
            } else {

                holder.indicator.setImageResource(R.drawable.ph_menu_chevron_up);
            }

        }
        returnView.setTag(holder);

        if ((menuData != null) && (menuData.size() > 0)) {

            if (holder.label != null) {
                Object desc = menuData.get(flatPosition).get("desc");
                if (desc != null) {
                    holder.label.setText(desc.toString());
                    // get the title description
                    String subMenuDescription = RegionalConfigUtil.getLabel(hsbcApp, localisedString, null, "subMenuText", defaultLanguage);
                    String expandState = RegionalConfigUtil.getLabel(hsbcApp, localisedString, null, "expandState", defaultLanguage);
                    String foldState = RegionalConfigUtil.getLabel(hsbcApp, localisedString, null, "foldState", defaultLanguage);
                    // The description adds the sub-menu label and the fold or expand state, so
                    // screen readers announce whether the group is open.
                    if (!isExpanded) {
                        holder.container.setContentDescription(holder.label.getText() + "," + subMenuDescription + ","
                                                               + foldState);
                    } else {
                        holder.container.setContentDescription(holder.label.getText() + "," + subMenuDescription + ","
                                                               + expandState);
                    }
                } else {
                    // in default case, we should set the label as empty
                    // string
                    holder.label.setText("");
                }
            }

            if (holder.icon != null) {
                Object img = menuData.get(flatPosition).get("img");

                // A String image is read as a URI and shown only if a file exists at its path; an
                // Integer is used as a drawable resource id.
                if (img instanceof String) {
                    Uri uri = Uri.parse((String) img);
                    if ((uri != null) && new File(uri.getPath()).exists()) {
                        holder.icon.setImageURI(uri);
                    }
                } else if (img instanceof Integer) {
                    holder.icon.setImageResource((Integer) img);
                }
            }
            holder.icon.setVisibility(View.VISIBLE);

            returnView.setTag(holder);

        }
        return returnView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while the titles are unchanged.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
