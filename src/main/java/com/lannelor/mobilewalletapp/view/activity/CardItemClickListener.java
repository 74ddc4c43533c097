/*
 * Handles taps on items in the card list by logging the tapped position through the activity's
 * shared logger; it changes no state and ignores the view and id.
 */
package com.lannelor.mobilewalletapp.view.activity;

class CardItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    
    final CardListActivity activity;
    
    CardItemClickListener( CardListActivity act ) {
        this.activity = act;
    }
    
    @Override
    public void onItemClick( android.widget.AdapterView<?> parent, android.view.View view, int position, long id ) {
        CardListActivity.log.debug( "Card position " + position );
    }
}
