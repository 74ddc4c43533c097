/*
 * Backs a single-level menu list from a flat list of item maps, each holding an Integer type under
 * "tag", a "desc" label and an optional "img". getView builds a fresh row for each call according
 * to its type. It marks the row at selectedPosition with a bold label and the selection sign, and
 * sets spoken descriptions from localised strings. Remote icons load asynchronously into a soft
 * URL cache shared with MenuListImageCallback, which updates the view tagged with that URL.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MenuListAdapter extends BaseAdapter {
	
	private static final Logger LOG = new ClassLogger(MenuListAdapter.class);

	/**
	 * Maps an image URL to a soft-referenced bitmap; MenuListImageCallback writes it and getView
	 * reads it.
	 */
	HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	
	private LayoutInflater inflater = null;
	public static final String TAG_KEY = "tag";

	/**
	 * Values stored under "tag"; separators carry no text or icon.
	 */
	public static final int TYPE_ITEM_ICON = 0;
	public static final int TYPE_ITEM_PLAIN = 1;
	public static final int TYPE_SEPARATOR = 2;

	protected Context context;
	private ArrayList<HashMap<String, Object>> items;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;
	private String imageLoaderArg1;
	private String imageLoaderArg2;

	ListView listView;
	
	private HSBCMain app;
	private RegionalConfig regionalConfig;
	private LocalisedString localisedString = null;
	private String language;
	
	/**
	 * Without a regional config only an error is logged, and language and localisedString stay
	 * null. Otherwise the first localised-string entry is used, and an empty saved locale falls
	 * back to "en".
	 */
	public MenuListAdapter(ListView listView, Activity paramActivity,
			ArrayList<HashMap<String, Object>> paramMenuData,
			HashMap<String, String> paramTheme, String imageLoaderArg1,
			String imageLoaderArg2) {
		this.inflater = LayoutInflater.from(paramActivity);
		this.items = paramMenuData;
		this.context = paramActivity;
		this.listView = listView;
		this.imageLoaderArg1 = imageLoaderArg1;
		this.imageLoaderArg2 = imageLoaderArg2;	
		this.app=(HSBCMain) paramActivity.getApplication();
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
	
	/**
	 * Invalidates the data set so every row is rebuilt and the highlight moves.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetInvalidated();
	}

	public void setItems(ArrayList<HashMap<String, Object>> paramArrayList) {
		this.items = paramArrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * Returns -1 for an empty list; otherwise the item must hold an Integer under "tag". getView
	 * switches on this value.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = -1;
		if (this.items != null && this.items.size() > 0) {
			HashMap tmpData = (HashMap) this.items.get(position);
			type = (Integer) tmpData.get("tag");
		}
		return type;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// A new holder and row are built on every call, and the recycled paramView is replaced for
		// all three types.
		ButtonRowViewHolder holder = new ButtonRowViewHolder(this);
		int type = getItemViewType(paramInt);
		switch (type) {
		case TYPE_ITEM_ICON:
			paramView = this.inflater.inflate(
					R.layout.menu_single_level_item, null);

			holder.titleView = (TextView) paramView.findViewById(R.id.text);
			holder.iconView = (ImageView) paramView.findViewById(R.id.icon);
			holder.rowView = paramView.findViewById(R.id.v_selected_sign);
			break;
		case TYPE_ITEM_PLAIN:
			paramView = this.inflater.inflate(
					R.layout.menu_single_level_item_two, null);
			holder.titleView = (TextView) paramView.findViewById(R.id.text);
			holder.rowView = paramView.findViewById(R.id.v_selected_sign);
			break;
		// Separators fill no holder views, so the text, icon and selection-sign steps below skip
		// them.
		case TYPE_SEPARATOR:
			paramView = this.inflater.inflate(
					R.layout.menu_singel_level_item_three, null);
			paramView.setClickable(false);
			paramView.setFocusable(false);
			paramView.setSelected(false);
		}
		
		// The selected row gets the selected background, a bold label and a visible sign view;
		// other rows get the normal colour, regular weight and a hidden sign.
		if(paramInt == selectedPosition){
			paramView.setBackgroundResource(R.color.bg_hsbcnet_menu_select);
			if(holder.titleView !=null){
				holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			if(holder.rowView != null){
				holder.rowView.setVisibility(View.VISIBLE);
			}
		}else{
			paramView.setBackgroundResource(R.color.bg_hsbcnet_menu_normal);
			if(holder.titleView !=null){
				holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			if(holder.rowView != null){
				holder.rowView.setVisibility(View.GONE);
			}
		}

		if (this.items != null && this.items.size() > 0) {
			if (holder.titleView != null) {
				Object desc = ((HashMap) this.items.get(paramInt)).get("desc");
				if (desc != null) {
					String text = desc.toString();
					holder.titleView.setText(text);
					
					String linkText= RegionalConfigUtil.getLabel(this.app,localisedString,null,"linkText",language);
					String buttonText= RegionalConfigUtil.getLabel(this.app,localisedString,null,"buttonText",language);
					// Plain rows are announced with the localised link text, icon rows with the
					// button text.
					if (type==TYPE_ITEM_PLAIN){
						paramView.setContentDescription(holder.titleView.getText()+","+linkText);
					}else if (type==TYPE_ITEM_ICON){
						paramView.setContentDescription(holder.titleView.getText()+","+buttonText);
					}
				} else {
					holder.titleView.setText("");
				}

			}

			if (holder.iconView != null) {
				Object icon = this.items.get(paramInt).get("img");
				if (icon instanceof String) {
					// The icon is tagged with its URL so the callback can find the view; a cached
					// bitmap is shown at once, otherwise an empty reference is stored and an
					// asynchronous load begins.
					if (((String) icon).toLowerCase().startsWith("http")) {
						holder.iconView.setTag(icon);
						// containsKey alone is not enough, because the soft reference may have
						// been cleared, so its value is checked too.
						if (this.imageCache.containsKey(icon)
								&& this.imageCache.get(icon).get() != null) {
							SoftReference ref = (SoftReference) this.imageCache
									.get(icon);
							holder.iconView
									.setImageBitmap((Bitmap) ref.get());
						} else {
							this.imageCache.put((String) icon,
									new SoftReference(null));
							new AsyncImageLoader(this.context,
									this.imageLoaderArg1,
									this.imageLoaderArg2,
									new MenuListImageCallback(this))
									.loadBitmap((String) icon, -1);
						}
					} else {
						// Other strings are read as URIs and shown only when a file exists at the
						// path; an Integer is taken as a drawable resource id.
						Uri localUri = Uri.parse((String) icon);
						if ((localUri != null)
								&& (new File(localUri.getPath()).exists())) {
							holder.iconView.setImageURI(localUri);
						}
					}
				} else if ((icon instanceof Integer)) {
					holder.iconView.setImageResource(
							((Integer) icon).intValue());
				}
			}
			paramView.setTag(holder);
		}
		return paramView;
	}
	
}
