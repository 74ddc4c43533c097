/*
 * Builds a vertical list of upload slots inside a LinearLayout, with one inflated row per item
 * map, a trailing add-button row, and a one-pixel divider between rows. Children alternate row,
 * divider, row, so the row with tag t sits at child index 2t and n rows take 2n-1 children.
 * addItemView does every insertion, keeps that layout, renumbers later row tags and counts rows
 * per type in typeCounts; getViewByType uses those counts to place a new row after the rows of its
 * type. The click listener must be set before rebuild, because rows receive it only when they are
 * created.
 */
package com.melviza.hsbcpersonalbanking.fileupload.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.absl.AbslActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.List;

public class FileUploadList {

    /**
     * Row and divider layouts inflated for every row that is added.
     */
    private static int fileItemLayout = R.layout.file_upload_list_item;
    private static int dividerLayout = R.layout.row_devider;
    private static final Logger LOG = new ClassLogger(AbslActivity.class);


    private LinearLayout container;
    /**
     * Data for the trailing add-button row; it may lack type and name, since rows added with
     * isAddButton skip that check.
     */
    private HashMap<String, Object> addButtonData;
    /**
     * The caller's list itself is kept, not copied, so changes to it show at the next rebuild or
     * type lookup.
     */
    private List<HashMap<String, Object>> items;
    /**
     * Number of rows created so far for each type key; this class only ever increments it.
     */
    private HashMap<String, Integer> typeCounts = new HashMap<String, Integer>();
    private LayoutInflater inflater;
    private OnClickListener itemClickListener;

    public FileUploadList(Activity activity, LinearLayout container,
            List<HashMap<String, Object>> items, HashMap<String, Object> addButtonData) {
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.container = container;
        this.items = items;
        this.addButtonData = addButtonData;
    }

    /**
     * Returns null without adding anything when the container or data is missing, the tag is
     * negative, or a normal row lacks type or name; any exception is logged and also yields null.
     */
    private View addItemView(int tag, HashMap<String, Object> data, boolean isAddButton) {
        View item = null;
        if ((container == null) || (tag < 0) || (data == null)) {
            return null;
        }
        String type;
        String description;
        String name;
        String imgPath;
        try {
            item = inflater.inflate(fileItemLayout, null);
            View divider = inflater.inflate(dividerLayout, null);
            ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 1);
            name = (String)data.get("name");
            description = (String)data.get("desc");
            type = (String)data.get("type");
            imgPath = (String)data.get("img");
            // means error empty data
            if (!isAddButton && (StringUtils.isEmpty(type) || StringUtils.isEmpty(name))) {
                return null;
            }

            ((TextView)item.findViewById(R.id.file_upload_doc_type_tv)).setText(name);
            ((TextView)item.findViewById(R.id.file_upload_doc_type_desc_tv))
                    .setText(description);
            Drawable d = Drawable.createFromPath(imgPath);
            ((ImageView)item.findViewById(R.id.file_upload_thumbnail_iv)).setImageDrawable(d);
            // The tag is the row's position, which a click handler can read back to find the row.
            item.setTag(Integer.valueOf(tag));
            item.setOnClickListener(itemClickListener);
            int currentIndex = container.getChildCount();
            // The first child goes to index 0 whatever its tag, so no divider precedes it.
            if (currentIndex == 0) {
                container.addView(item, 0);
            } else {
                // An append is recognised when the tag equals the current row count: with 3
                // children (2 rows), tag 2 puts the divider at 3 and the row at 4. A smaller tag
                // inserts in the middle: tag 1 puts the row at 2 and its divider at 3, pushing the
                // old row 1 to index 4.
                if (tag == (currentIndex + 1) / 2) {
                    container.addView(divider, tag * 2 - 1, dividerParams);
                    container.addView(item, tag * 2);
                } else {
                    container.addView(item, tag * 2);
                    container.addView(divider, tag * 2 + 1, dividerParams);
                }
            }
            // A null type, as on the add button, is not counted.
            countType(type);

            refreshTagsFrom(tag);
        } catch (Exception e) {
            LOG.error("add view in upload file list error", e);
            item = null;
        }
        return item;
    }

    /**
     * Resets the tags of rows after the cursor to child index / 2 after an insertion shifted them;
     * with 5 children and cursor 1, the row at index 4 gets tag 2. There is nothing to do when the
     * cursor row is the last child.
     */
    private void refreshTagsFrom(int cursor) {
        int currentLength = container.getChildCount();
        if (cursor * 2 == currentLength - 1) {
            return;
        }
        for (int i = (cursor + 1) * 2; i < currentLength; i += 2) {
            container.getChildAt(i).setTag(Integer.valueOf(i / 2));
        }
    }

    private void countType(String type) {
        if (type != null) {
            if (typeCounts.get(type) == null) {
                typeCounts.put(type, 1);
            } else {
                typeCounts.put(type, typeCounts.get(type) + 1);
            }
        }
    }

    public View getItemView(int tag) {
        return container == null ? null : container.getChildAt(2 * tag);
    }

    /**
     * Adds up, in list order, the per-type row counts of each item's type, up to and including the
     * first item whose type matches ignoring case, then inserts a new row for that item at that
     * sum. Example: items A then B, each counted once after rebuild; asking for B gives offset 2,
     * so the new row lands at index 4 and the add button moves to index 6 with tag 3. Returns null
     * for an empty type, no match, or any exception, such as an item without a type.
     */
    public View getViewByType(String type) {
        int total = items.size();
        if (StringUtils.isEmpty(type)) {
            return null;
        }
        int offset = 0;
        boolean flag = false;
        HashMap<String, Object> data = null;
        try {
            for (int i = 0; i < total; ++i) {
                data = items.get(i);
                if (data != null) {
                    String itemType = data.get("type").toString();
                    offset += typeCounts.get(itemType);
                    if ((type.equalsIgnoreCase(itemType))) {
                        flag = true;
                        break;
                    }
                }
            }
            return flag ? addItemView(offset, data, false) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Without a container nothing happens; with no items the container is only hidden and its old
     * children stay. Otherwise the rows get tags 0..n-1 and the add button gets tag n.
     */
    public void rebuild() {
        if (container == null) {
            return;
        }
        if (items == null || items.size() <= 0) {
            container.setVisibility(View.INVISIBLE);
            return;
        }
        container.removeAllViews();
        int total = items.size();
        for (int i = 0; i < total; ++i) {
            addItemView(i, items.get(i), false);
        }
        // add the add button
        addItemView(total, addButtonData, true);
        container.setVisibility(View.VISIBLE);
    }

    public void loadThumbnailAt(int idx, String path) {
        loadThumbnail(getItemView(idx), path);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * load bitmap to image view
     * 
     * @param view
     *            inflater view
     * @param imgPath
     *            image path
     */
    public void loadThumbnail(View view, String imgPath) {
        ImageView thumbnail = (ImageView)view.findViewById(R.id.file_upload_thumbnail_iv);
        View frame = view.findViewById(R.id.file_upload_thumbnail_fl);
        // Measuring with 0 for both specs, which is MeasureSpec.UNSPECIFIED, gives the frame's
        // wanted width even before layout. That width is the decode target, so a 3000x4000 image
        // in a 150 px frame gets a sample size of 3000 / 150 = 20.
        frame.measure(0, 0);
        int width = frame.getMeasuredWidth();
        Bitmap bmp = ThumbnailDecoder.decodeSampled(imgPath, width);
        if (thumbnail != null) {
            thumbnail.setImageBitmap(bmp);
        }
    }

    /**
     * @return the index of the first item of the document type, or -1
     */
    public int getIndexByType(String type) {
        // Returns an index into the item list, not a child index; the first case-insensitive type
        // match wins, and items without a type are skipped.
        for (int i = 0; i < items.size(); i++) {
            Object itemType = items.get(i).get("type");
            if (itemType != null && itemType.toString().equalsIgnoreCase(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the number of item views
     */
    public int getItemCount() {
        // With n rows the container holds 2n-1 children, so (2n-1+1)/2 = n; the add button counts
        // as a row.
        return (container.getChildCount() + 1) / 2;
    }

}
