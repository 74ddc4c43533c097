/*
 * Builds card-face ImageViews by loading a drawable background, fitting it into a density-scaled
 * box, and drawing it onto a new ARGB bitmap. renderTransactionCard takes the background name from
 * the engine's session. It then overlays the chosen slot record's elements, a slot logo picked by
 * slot count and an optional bottom logo, and stores the record's name and expiry in the static
 * texts behind the getters. renderCard instead wraps a file name into fresh CardSlots through
 * buildCardRequest and reads the name back from its flag bytes. The static methods that draw are
 * synchronized on the class, so renders do not interleave while they share the static resource ids
 * and texts.
 */
package com.lannelor.mobilewalletapp.impl.android.cardimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.e.carddata.CardElement;
import com.lannelor.mobilewalletapp.e.carddata.CardFlags;
import com.lannelor.mobilewalletapp.e.carddata.CardRecord;
import com.lannelor.mobilewalletapp.e.carddata.CardSlots;
import com.lannelor.mobilewalletapp.e.cardcommands.CardSession;
import com.lannelor.mobilewalletapp.impl.android.image.cache.ImageCache;
import com.lannelor.mobilewalletapp.utils.IoUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

public class CardImages {
    /**
     * Drawable used by loadResourceBitmap whenever a name is null or finds no drawable; callers
     * set it before rendering.
     */
    public static int placeholderResId;
    /**
     * Resource ids drawn by drawLogoResource: the front one for a slot count of 1, the back one
     * for 2.
     */
    private static int frontLogoResId;
    private static int backLogoResId;
    /**
     * Texts kept between calls; renderTransactionCard overwrites them with the record's name and
     * expiry when those are not null.
     */
    private static String bottomText;
    private static String topText;

    /**
     * Cuts the name at its last dot, lower-cases it and looks it up as a drawable in pkgName, so
     * "Gold_Card.PNG" becomes "gold_card". A null name, or a lookup that returns 0, falls back to
     * placeholderResId. Decoding uses RGB_565, which has no alpha, and the stream is closed even
     * if decoding throws. The caller owns the bitmap and recycles it.
     */
    private static synchronized Bitmap loadResourceBitmap(Context context, String cardName, String pkgName) {        
        int resId = 0;
        if (cardName != null){
        	// strip the file extension before looking up the drawable
        	cardName = cardName.substring(0, cardName.lastIndexOf('.')!=-1 ? cardName.lastIndexOf('.') : cardName.length()) ;
	        String lowerCase = cardName.toLowerCase() ;
	        resId = context.getResources().getIdentifier(lowerCase, "drawable", pkgName);
        }
        if (resId == 0) {
            resId = placeholderResId;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream rawStream = context.getResources().openRawResource(resId);
        Bitmap originalBitmap;
        try {
            originalBitmap = BitmapFactory.decodeStream(rawStream, null, options);
        } finally {
            IoUtils.closeQuietly(rawStream);
        }
        return originalBitmap;

    }

    public static synchronized ImageView renderTransactionCard(Context context, ActiveEngine activeEngine, boolean frontCard, final int ROUNDED_RECTANGLE_WIDTH_RATIO, final int ROUNDED_RECTANGLE_HEIGHT_RATIO, Bitmap logo, HashMap<String, Float> optionMgr, String pkgName) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    // The ratio arguments are in dp and are multiplied by screen density to give pixels, so
	    // 300 x 190 at density 2 gives a 600 x 380 box.
	    int cardWidth = (int) ((ROUNDED_RECTANGLE_WIDTH_RATIO * scale));
	    int cardHeight = (int) (ROUNDED_RECTANGLE_HEIGHT_RATIO * scale);
		    	
	    CardRecord cardRecord = frontCard ? activeEngine.getSlots().getPrimary() : activeEngine.getSlots().getSecondary();
	
	    // Load card background image
	    String cardFileName = (((CardSession) activeEngine.getEngineData()).getCardName());
	    // The flag is always read from the primary slot, whichever record frontCard selected; only
	    // the value 0x04 leads to a named lookup.
	    final int flag = activeEngine.getSlots().getPrimary().getData().getFlag();
	    Bitmap cardImage = null;
	    if (flag == 0x04) { // from resource
	    	cardImage = loadResourceBitmap(context, cardFileName , pkgName);
	    } else { // from other source 
	    	cardImage = loadResourceBitmap(context, null , pkgName); // show placeholder
	    }
	    // Shrinks one side of the box to the background's aspect ratio. A 1000 x 500 image (ratio
	    // 2.0) in a 600 x 380 box (about 1.58) is not below the box ratio, so the height becomes
	    // 600 / 2 = 300. The inner area is then 540 x 270.
	    float ratio = (float) cardImage.getWidth() / (float) cardImage.getHeight();
	    if (ratio < (float) cardWidth / (float) cardHeight)
	        cardWidth = (int) ((float) cardHeight * ratio);
	    else
	        cardHeight = (int) ((float) cardWidth / ratio);
	    // the card face takes 90% of the bitmap, centred horizontally and aligned to the bottom
	    int innerHeight = (int) (0.9F * cardHeight);
	    int innerWidth = (int) (0.9F * cardWidth);
	    
	
	    // Create image with card background
	    Bitmap cardImageData = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_8888);
	    int optionFlag = android.graphics.Paint.FILTER_BITMAP_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.DITHER_FLAG;
	    
	    Paint paint = new Paint(optionFlag);  
	    Canvas cardImageCanvas = new Canvas(cardImageData);
	    // Stretches the whole background into the inner rectangle; with the numbers above it spans
	    // 30,30 to 570,300, leaving a margin at the top and sides only.
	    cardImageCanvas.drawBitmap(cardImage, new Rect(0, 0, cardImage.getWidth(), cardImage.getHeight()), new Rect((cardWidth - innerWidth) / 2, cardHeight - innerHeight, (cardImageData.getWidth() - ((cardWidth - innerWidth) / 2)), cardImageData.getHeight()), paint);
	    // The background is freed as soon as it has been copied onto the card bitmap.
	    cardImage.recycle();
	
		// Add transactions to card image
	    List<CardElement> transactions = cardRecord.getTransactions();
	    if (transactions != null) {
	        // Elements are drawn in list order, so later ones paint over earlier ones. Their
	        // positions are computed inside an innerWidth x innerHeight box anchored at the
	        // canvas's top-left corner.
	        for (CardElement transaction : transactions) drawCardElement(context, cardImageCanvas, paint, transaction, innerWidth, innerHeight, pkgName);
	    }
	    
	    // Remember the card texts, except on the transaction list screen
	    if (context == null || !context.getClass().getSimpleName().equals("TransactionListActivity")) {
	        String name = cardRecord.getName() ;
	        // A null name or expiry leaves the previously stored text in place.
	        if( null != name ) setBottomText( name );
	        
	        String expiry = cardRecord.getExpiry() ;
	        if( null != expiry ) setTopText( expiry );
	    }
	    
	    
	    // Draw slot logo 
	    drawLogoResource(context, cardImageCanvas, paint, activeEngine.getSlotCount(), innerWidth, innerHeight );
	
	    // Draw the given logo along the bottom
	    if (logo != null) {
	        // The logo is made 115% as wide as the card bitmap, with its height scaled to keep its
	        // aspect ratio. The integer arithmetic multiplies before it divides: for a 600-wide
	        // card and a 200 x 50 logo this gives 690 x 172. The logo is drawn centred at x = -45
	        // and bottom-aligned, so it reaches past both sides.
	        int logoWidth  = (int) (cardImageData.getWidth() * 115 / 100);
	        int logoHeight = (int)(logo.getHeight() * cardImageData.getWidth() * 115 / 100 / logo.getWidth());
	        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, false);
	        cardImageCanvas.drawBitmap(scaledLogo, (cardWidth - scaledLogo.getWidth()) / 2, cardImageData.getHeight() - scaledLogo.getHeight(), new Paint());
	    }
	
	    ImageView cardImageView = new ImageView(context);    
	    
	    // The view is laid out at the inner size while holding the full card bitmap;
	    // adjustViewBounds lets it resize to keep the bitmap's aspect ratio.
	    cardImageView.setLayoutParams(new RelativeLayout.LayoutParams(innerWidth, innerHeight));
	    cardImageView.setDrawingCacheEnabled(true);
	    cardImageView.setDrawingCacheQuality(ImageView.DRAWING_CACHE_QUALITY_HIGH);
	    cardImageView.setImageBitmap(cardImageData);
	    cardImageView.setAdjustViewBounds(true);
	    
	    return cardImageView;
    }
    
    /**
     * Uses the same fitting and drawing steps as renderTransactionCard, but with no engine: it
     * draws no elements or slot logo and does not touch the stored texts. A null file name becomes
     * card_default_front inside buildCardRequest.
     */
    public static synchronized ImageView renderCard(Context context, String cardFileName, boolean frontCard, final int ROUNDED_RECTANGLE_WIDTH_RATIO, final int ROUNDED_RECTANGLE_HEIGHT_RATIO, Bitmap logo, String pkgName) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    int cardWidth = (int) ((ROUNDED_RECTANGLE_WIDTH_RATIO * scale));
	    int cardHeight = (int) (ROUNDED_RECTANGLE_HEIGHT_RATIO * scale);
	    	
		CardSlots cardSlots = buildCardRequest( cardFileName, null ); // convert file name to card slots
		CardFlags flag = cardSlots.getPrimary().getData() ;
		Bitmap cardImage = loadResourceBitmap(context, new String(flag.getBytes()) , pkgName) ;
	    
	    float ratio = (float) cardImage.getWidth() / (float) cardImage.getHeight();
	    if (ratio < (float) cardWidth / (float) cardHeight)
	        cardWidth = (int) ((float) cardHeight * ratio);
	    else
	        cardHeight = (int) ((float) cardWidth / ratio);
	    // the card face takes 90% of the bitmap, centred horizontally and aligned to the bottom
	    int innerHeight = (int) (0.9F * cardHeight);
	    int innerWidth = (int) (0.9F * cardWidth);
	    
	
	    // Create image with card background
	    Bitmap cardImageData = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_8888);
	    int optionFlag = android.graphics.Paint.FILTER_BITMAP_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.DITHER_FLAG;
	    
	    Paint paint = new Paint(optionFlag);  
	    Canvas cardImageCanvas = new Canvas(cardImageData);
	    cardImageCanvas.drawBitmap(cardImage, new Rect(0, 0, cardImage.getWidth(), cardImage.getHeight()), new Rect((cardWidth - innerWidth) / 2, cardHeight - innerHeight, (cardImageData.getWidth() - ((cardWidth - innerWidth) / 2)), cardImageData.getHeight()), paint);
	    cardImage.recycle();
	  
	    // Draw the given logo along the bottom
	    if (logo != null) {
	        int logoWidth  = (int) (cardImageData.getWidth() * 115 / 100);
	        int logoHeight = (int)(logo.getHeight() * cardImageData.getWidth() * 115 / 100 / logo.getWidth());
	        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, false);
	        cardImageCanvas.drawBitmap(scaledLogo, (cardWidth - scaledLogo.getWidth()) / 2, cardImageData.getHeight() - scaledLogo.getHeight(), new Paint());
	    }
	
	    ImageView cardImageView = new ImageView(context);    
	    
	    cardImageView.setLayoutParams(new RelativeLayout.LayoutParams(innerWidth, innerHeight));
	    cardImageView.setDrawingCacheEnabled(true);
	    cardImageView.setDrawingCacheQuality(ImageView.DRAWING_CACHE_QUALITY_HIGH);
	    cardImageView.setImageBitmap(cardImageData);
	    cardImageView.setAdjustViewBounds(true);
	    
	    return cardImageView;
    }

    /**
     * Creates new CardSlots whose primary flag carries the value 4, the value
     * renderTransactionCard treats as a resource name, together with the name's bytes in the
     * default charset.
     */
    private static CardSlots buildCardRequest( String fileName, String pkgName ) {
		if( null == fileName ) fileName = "card_default_front" ;
    	
		CardSlots cardSlots = new CardSlots() ;
		CardFlags flag = cardSlots.getPrimary().getData() ;
		flag.setFlagAndBytes((byte) 4, fileName.getBytes()) ;
		return cardSlots ;
    }

	/**
	 * Returns the last value given to setTopText, or null if none has been set.
	 */
	public static String getTopText() {
		return topText;
	}

	/**
	 * Draws nothing unless side is 1 or 2, or when decodeResource returns null. The logo is
	 * stretched over the whole finalWidth x finalHeight area, so its aspect ratio is not kept.
	 */
	private static synchronized void drawLogoResource(Context context, Canvas droidOverlay, Paint pencil, int side, int finalWidth, int finalHeight) {
	    Bitmap logo = null;
	    switch (side) {
		case 1:
		    logo = BitmapFactory.decodeResource(context.getResources(), frontLogoResId);
		    break;
		case 2:
		    logo = BitmapFactory.decodeResource(context.getResources(), backLogoResId);
		    break;
		default:
		    return;
	    }
	    if (logo != null) {
	    	Rect actual = new Rect(0, 0, logo.getWidth(), logo.getHeight()) ;
	    	Rect resized = new Rect(0, 0, finalWidth, finalHeight) ;
	    	droidOverlay.drawBitmap(logo, actual, resized, pencil);
	    }
	}

    /**
     * Turns one element into a bitmap according to its type, then scales and places it using the
     * element's percentages. Unknown types, and bitmaps that come back null, draw nothing.
     */
    private static synchronized void drawCardElement(Context context, Canvas droidOverlay, Paint pencil, CardElement cardElement, int finalWidth, int finalHeight, String pkgName) {
	    Bitmap valueImage = null;
	    int x, y;
	    switch (cardElement.getType()) {
		case 1: // solid RGB colour
		    byte[] bytes = cardElement.getData();
		    int color = -13421773 ;
		    try {
		        // Builds an opaque colour from the first three bytes, so {0x10, 0x20, 0x30} gives
		        // 0xFF102030; an array shorter than three bytes falls back to the default.
		        color = 0xff << 24 | (bytes[0] & 0xff) << 16 | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff);
		    } catch (ArrayIndexOutOfBoundsException e) {
		        color = -13421773; // RGB: 51 51 51
		    }
		    
		    // A 10 x 10 swatch filled with the colour; it is later stretched to the element's
		    // size, giving a solid block. The shared Paint keeps this colour for later draws.
		    valueImage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		    Canvas valueImageCanvas = new Canvas(valueImage);
		    pencil.setColor(color);
		    valueImageCanvas.drawRect(0, 0, finalWidth,finalHeight, pencil);
		    break;
		case 2: // encoded image bytes
		    valueImage = BitmapFactory.decodeByteArray(cardElement.getData(), 0, cardElement.getData().length);
		    break;
		case 3: // remote image
		    try {
				String stringUri = new String(cardElement.getData(), "ASCII") ;
				final String PROTOCOL_CHECK = "://";
		        if (!stringUri.contains(PROTOCOL_CHECK)) {
		        	stringUri = "http" + PROTOCOL_CHECK + stringUri;
		        }
				URI uri = new URI(stringUri);
			    ImageCache imageCache = new ImageCache(context);
				valueImage = imageCache.loadBitmap(uri) ;
			} catch (UnsupportedEncodingException ignored) {
				valueImage = loadResourceBitmap(context, null , pkgName) ; 
			} catch (URISyntaxException ignored) {
				valueImage = loadResourceBitmap(context, null , pkgName) ;
			}
		    break;
		case 4: // local drawable resource
			String cardFileName = new String(cardElement.getData()) ;
		    valueImage = loadResourceBitmap(context, cardFileName, pkgName) ;
		    break;
		default:
		    return;
	    }
	    
	    if (valueImage == null) {
	        return;
	    }
	    // size and position are percentages of the card area, measured from its bottom left corner
	    int elementWidth = (int) ((float) finalWidth * cardElement.getWidthPercent() / 100F);
	    int elementHeight = (int) (valueImage.getHeight() / (float) valueImage.getWidth() * elementWidth);
	    y = (int) (finalHeight - (float) cardElement.getBottomPercent() * finalHeight / 100F - elementHeight);
	    x = (int) ((cardElement.getLeftPercent() / 100F) * finalWidth);   
	    Rect actual = new Rect(0, 0, valueImage.getWidth(), valueImage.getHeight()) ;
	    Rect resized = new Rect(x, y, (elementWidth + x), (elementHeight + y)) ;
	    droidOverlay.drawBitmap(valueImage, actual, resized, pencil);
	    valueImage.recycle();
    }

	public static void setTopText(String topTextValue) {
		topText = topTextValue;
	}

	public static String getBottomText() {
		return bottomText;
	}

	public static void setBottomText(String bottomText) {
		CardImages.bottomText = bottomText;
	}
}
