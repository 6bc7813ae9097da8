package restserver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * Opens each new user's account on the chat (XMPP) server of the config (XMPPHost, XMPPDomain) at
 * the port the system property xmpp.port gives, by in-band registration, with the chat password
 * that the login answer hands out. Without xmpp.port there is no chat server to open it on.
 */
class XmppAccounts {

    static void open(RestServer s, RestServer.Account account) {
        String port = System.getProperty("xmpp.port");
        if (port == null) {
            return;
        }
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName((String) s.config.get("XMPPDomain"))
                .setHost((String) s.config.get("XMPPHost"))
                .setPort(Integer.parseInt(port))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build());
        try {
            c.connect();
            AccountManager accounts = AccountManager.getInstance(c);
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(account.userId, account.xmppPassword);
        } catch (Exception e) {
            System.out.println("chat account of " + account.userId + " not opened: " + e);
        } finally {
            c.disconnect();
        }
    }
}
