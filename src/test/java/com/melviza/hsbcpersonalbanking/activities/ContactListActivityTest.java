package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A payment page asks for a payee's phone number (hsbc://ContactList?accountProxyType=MSISDN): the contact
 * picker opens, and the chosen contact's number goes to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBCMain.class)
public class ContactListActivityTest {

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.startServer();
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePickedNumberGoesToThePage() throws Exception {
        MainBrowserActivity browser = WebTestSupport.startBrowser(WebTestSupport.appAfterStart());
        WebView page = (WebView) browser.findViewById(R.id.webview1);
        WebTestSupport.follow(page, "hsbc://ContactList?accountProxyType=MSISDN&function=ContactList"
                + "&callbackjs=onContact");
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ContactListActivity.class.getName(), request.intent.getComponent().getClassName());

        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class, request.intent)
                .setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());
        Uri chosen = Uri.withAppendedPath(Phone.CONTENT_URI, "7");
        shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals("+852 9123 4567", shadowOf(contacts).getResultIntent().getStringExtra("accountProxyValue"));

        shadowOf(browser).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onContact('{\"accountProxyValue\":\"+852 9123 4567\"}')",
                WebTestSupport.lastLoaded(page));
    }

    /** The device's contacts: one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.NUMBER });
            cursor.addRow(new Object[] { 7, "+852 9123 4567" });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
