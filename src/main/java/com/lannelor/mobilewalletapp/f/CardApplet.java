/*
 * Represents one applet by its AID and, while it is constructed, builds up to three
 * SecureAppletChannel objects over connections from the ConnectionFactory singleton, passing this
 * applet in. The primary channel is only built when ConfigStore reports that a reload is required,
 * so getPrimaryChannel can return null. SecureAppletChannel.loadFileInfo sends its
 * file-information requests through that primary channel.
 */
package com.lannelor.mobilewalletapp.f;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.f.a.SecureAppletChannel;
import com.lannelor.mobilewalletapp.utils.ListProvider;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;
import java.util.List;

public class CardApplet {

    protected List listeners = ListProvider.getInstance().getItems();
    private String aid;
    private List pendingCommands = ListProvider.getInstance().getItems();

    CardChannel primaryChannel;
    CardChannel secondaryChannel;
    CardChannel tertiaryChannel;

    LogSink eventHandle = LogFactory.getInstance().createSink(this);

    public CardApplet(String aid) {
        this.aid = aid;

        // Construction never fails: any error is printed, and every channel not yet assigned stays
        // null.
        try {
            if (ConfigStore.getInstance().getReloadRequired()) {
                primaryChannel = new SecureAppletChannel(ConfigStore.getInstance().getServerHost(), ConnectionFactory.getInstance().createConnection(this));
            }

            // These two channels take the port and scheme values from ConfigStore as their AIDs,
            // the same values SecureAppletChannel checks for when it decides whether to preload.
            secondaryChannel = new SecureAppletChannel(ConfigStore.getInstance().getServerPort(), ConnectionFactory.getInstance().createConnection(this));
            tertiaryChannel = new SecureAppletChannel(ConfigStore.getInstance().getServerScheme(), ConnectionFactory.getInstance().createConnection(this));
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public void cancelPpseOverride() {
        this.eventHandle.error("Skipping cancelPPSEOverride ...");
    }

    public String getAid() {
        return this.aid;
    }

    public CardChannel getPrimaryChannel() {
        return primaryChannel;
    }
}
