/*
 * Base activity that shows the active card in a small header: name, masked number, expiry and a
 * rendered card image. onCreate calls the subclass's initLayout, fills the labels from the cardlet
 * for the IMEI held by ConfigStore, and registers this activity as that card's listener. It then
 * calls refreshCardView, which rewrites the same views from loadEngine. onResume registers the
 * listener again and refreshes. Card refresh and removal events post tasks to the UI thread, and
 * onCardSelected shows a given card through showCardInfo.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DimenRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.ui.controller.ViewMarker;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.impl.android.cardimage.CardImages;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

/**
 * Base activity with a small card header.
 * 
 *
 */
public abstract class SmallHeaderedMmppuiActivity extends MmppuiActivity
implements ViewMarker {

    /**
     * IMEI from ConfigStore, used as the key for NfcSimSeWrapper.getCardlet.
     */
    String cardId;
    TextView headerTextView;

    // replaces each "X" with a bullet entity
    private String maskCardNumber(final String cardNo) {
        // For example "XXXX 1234" becomes "&#8226;&#8226;&#8226;&#8226; 1234", which Html.fromHtml
        // shows as four bullets; a null number gives an empty string.
        return (cardNo != null ? cardNo.replaceAll("X", "&#8226;") : "");
    }

    /** Shows the given card's name, number, expiry and image, or hides the card area when there is none. */
    void showCardInfo(final ActiveEngine activeEngine) {
        final RelativeLayout imageLayoutSmall = (RelativeLayout) findViewById(ViewIds.image_card_small);
        String expdateString = Localization.getLocalizedString(Localization.getLocale(),
                "expdate");
        final TextView infoCardName = (TextView) findViewById(ViewIds.info_card_name);
        final TextView infoCardNumber = (TextView) findViewById(ViewIds.info_card_number);
        final TextView infoCardExpiry = (TextView) findViewById(ViewIds.info_card_expiry);
        // With no card the header becomes INVISIBLE, so it still takes up its space in the layout.
        if (activeEngine != null) {	// card found
            //set the card face view visible & update its content
            imageLayoutSmall.setVisibility(View.VISIBLE);
            // The display name is used as a localization key, and the result is parsed as HTML.
            infoCardName.setText(Html.fromHtml(Localization.getLocalizedString(Localization
                    .getLocale(), activeEngine.getEngineData().getDisplayName())));
            infoCardNumber.setText(Html.fromHtml(maskCardNumber(activeEngine.getSlots()
                    .getPrimary().getName())));
            infoCardExpiry
            .setText(Html.fromHtml(expdateString + " "
                    + activeEngine.getSlots().getPrimary().getExpiry()));
            // update the card face image
            final Resources resources = getApplicationContext().getResources();
            final String packageName = resources
                    .getResourcePackageName(ViewIds.used_for_package_name_retrieval);
            // The medium card width resource is passed for both size arguments.
            final ImageView cardImage = CardImages.renderTransactionCard(this, activeEngine, true,
                    getResources().getInteger(DimenRes.medium_card_width),
                    getResources().getInteger(DimenRes.medium_card_width), null,
                    MainMenuActivity.getCardFaceDimens(), packageName);
            // remove any existing cards and add the new one in
            imageLayoutSmall.removeAllViews();
            imageLayoutSmall.addView(cardImage);
        }
        else {	// card not found
            imageLayoutSmall.setVisibility(View.INVISIBLE);

        }
    }
    
    void refreshCardView() {
        final RelativeLayout imageLayoutSmall =
                (RelativeLayout) findViewById(ViewIds.image_card_small);
        String expdateString =
                Localization.getLocalizedString(Localization.getLocale(),
                        "expdate");
        
        final TextView infoCardName =
                (TextView) findViewById(ViewIds.info_card_name);
        final TextView infoCardNumber =
                (TextView) findViewById(ViewIds.info_card_number);
        final TextView infoCardExpiry =
                (TextView) findViewById(ViewIds.info_card_expiry);
        // get the active card if available
        final ActiveEngine activeEngine = loadEngine(ConfigStore.getInstance().getImei());
        if (activeEngine != null) {
            // card found
            // set the card face view visible & update its content
            imageLayoutSmall.setVisibility(View.VISIBLE);
            infoCardName.setText(Localization.getLocalizedString(Localization.getLocale(),
                    activeEngine.getEngineData().getDisplayName()));
            // The number and expiry come from CardImages' bottom and top text rather than from the
            // engine's primary slot.
            infoCardNumber.setText(Html.fromHtml(maskCardNumber(CardImages.getBottomText())));
            infoCardExpiry.setText(expdateString
                    + activeEngine.getSlots().getPrimary().getExpiry());
            // This call replaces the text set just above, so the expiry label shows "expdate", a
            // space and CardImages.getTopText().
            infoCardExpiry.setText(expdateString + " " + CardImages.getTopText());
            // update the card face image
            final Resources resources = getApplicationContext().getResources();
            final String packageName =
                    resources.getResourcePackageName(ViewIds.used_for_package_name_retrieval);
            // get the image and displays the card
            final ImageView cardImage =
                    CardImages.renderTransactionCard(this, activeEngine, true,
                            getResources()
                            .getInteger(DimenRes.medium_card_width),
                            getResources().getInteger(DimenRes.medium_card_width),
                            null, MainMenuActivity.getCardFaceDimens(),
                            packageName);
            // remove any existing cards and add the new
            // one in
            imageLayoutSmall.removeAllViews();
            imageLayoutSmall.addView(cardImage);
        }
        else {
            // card not found
            imageLayoutSmall.setVisibility(View.INVISIBLE);
        }
    }

    public void onCardSelected(final ActiveEngine activeEngine) {
        showCardInfo(activeEngine);
    }

    /**
     * Called from onCreate before any findViewById, so implementations must set the content view
     * that holds the header ids.
     */
    protected abstract void initLayout(); // must be implemented in subclasses

    public void onCardRefreshed() {
        // Posted through runOnUiThread so the header task runs on the UI thread whatever thread
        // reports the event.
        runOnUiThread(new HeaderInitTask(this));
    }
    
    public void onCardRemoved() {
        runOnUiThread(new HeaderRefreshTask(this));
    }

    /** Sets the layout and text for cardnumber, card expiry etc. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardId = ConfigStore.getInstance().getImei();
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Must come before the lookups below, which need the layout that initLayout installs.
        initLayout();

        final TextView infoCardName = (TextView) findViewById(ViewIds.info_card_name);
        final TextView infoCardNumber = (TextView) findViewById(ViewIds.info_card_number);
        final TextView infoCardExpiry = (TextView) findViewById(ViewIds.info_card_expiry);
        String expdateString = Localization.getLocalizedString(Localization.getLocale(),
                "expdate");
        final ActiveEngine activeEngine = NfcSimSeWrapper.getCardlet(cardId);

        if (activeEngine != null) {
            infoCardName.setText(activeEngine.getName());
            infoCardNumber.setText(Html.fromHtml(maskCardNumber(CardImages.getBottomText())));
            infoCardExpiry.setText(expdateString + " " + CardImages.getTopText());
            // Listen for card change events on the active card
            activeEngine.setListener(this);
        }
        // Runs after the labels above are filled and rewrites them from loadEngine, so its values
        // are the ones left on screen.
        refreshCardView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered again on every resume, using getActiveEngine rather than the
        // IMEI lookup of onCreate.
        final ActiveEngine activeEngine = getActiveEngine();
        // Listen for card change events on the active card
        if (activeEngine != null) {
            activeEngine.setListener(this);
        }
        refreshCardView();
    }
}
