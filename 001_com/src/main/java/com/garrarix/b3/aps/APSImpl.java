package com.garrarix.b3.aps;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.Connection;
import com.valmeren.co.dom.UserInfoCoImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.security.BlockEncryption;
import com.valmeren.xml.util.DOMWriter;

import java.util.Hashtable;

/**
 * Activation class providing start and stop of the APS BusComponents used by the activation component
 */
public class APSImpl {

  /**
   * Only ever incremented, so each identifier built in activate differs from the earlier ones in
   * this process.
   */
  private static int m_Counter = 0;

  private static Hashtable m_UserSessions = new Hashtable(); // Key: <username>#<password> Value: UserSession instance
  private static Hashtable m_Connections = new Hashtable(); // Key: <busc-name>-Nr Value: XEO Server Connection instance

  //Create a ConnectionFactory that implements the pooling functionality
  private static ConnectionFactory m_connectionFactory = ConnectionFactory.getInstance();

  /**
   * Depending on the (poolingflag) policy setting it will return a reference to a busc from the
   * pool or will create and start a new busccomponent (backend server)
   *
   * @param buscName             The busccomponentname
   * @param cryptedUserNamePass  The crypted string containing the XEO Server username and password<br>
   *                               *) Decrypt the cryptedUserNamepassword<br>
   *                               *) Create a valid Usersession based on the Username/Password<br>
   * @param cryptedUserInfo      The crypted Userinfo; not used by this method
   * @return The XML String of the created (or pooled) backend Busc
   */
  static String activate(String buscName, String cryptedUserNamePass, String cryptedUserInfo) throws Exception {
    LogAndPrint.message("Try to get reference (start server) for BC '"+buscName+"'");

    //Convert the cryptedUserNamePass to a valid usersession (taken from the cache if previously used)
    UserSession userSession = createUserSessionFromCryptedUserNamePass(cryptedUserNamePass);

    // Try to setup a connection to busc
    try {
       // The pooling policy may hand back a connection already shared with other callers of the
       // same user and bus component.
       Connection connection = m_connectionFactory.giveConnection(buscName,userSession);
       BusComponent bcSRV = connection.getServerComponent();
       // Determine bc identifier and set it to the created BusComponent
       String identifier;
       synchronized (APSImpl.class) {
         identifier = buscName+"-"+ ++m_Counter;
       }

       // Set identifier and don't throw it away, it must be sent to the client
       bcSRV.setIdentifier(identifier);
       LogAndPrint.message("Started BC Identifier = '" + identifier + "'");

       // deActivate finds the connection only through this entry, so it stays until deActivate
       // releases it.
       m_Connections.put(identifier,connection); //we might have a different connection from the pool here!

       // Serialized after setIdentifier, so the returned XML carries the identifier the caller
       // later passes to deActivate.
       String buscXML = new DOMWriter(bcSRV.toDOM()).toString();
       LogAndPrint.message("Started BC = '" + buscXML + "'");

       return buscXML;
    } catch (BusException be) {
        LogAndPrint.message("Error in creating/starting " + be.getMessage());
        LogAndPrint.message("Returning error to APS client");
        // Only the message is passed on, not the BusException type or cause; failures in session
        // creation propagate unchanged.
        throw new Exception(be.getMessage());
    }
  }

  /**
   * Releases the reference to the backend identified by the given identifier through the
   * connection factory. Whether the backend is actually stopped depends on the pooling policy.
   *
   * @param identifier The identifier returned by the activate method
   */
  public static void deActivate(String identifier) throws Exception{
    try {
        LogAndPrint.message("Try to Release Reference (stop server) for BC '" + identifier +"'");

        // An unknown identifier gives null here, and releaseConnection ignores null.
        Connection connection = (Connection)m_Connections.get(identifier);

        // force false lets the pooling policy decide whether the backend actually stops.
        m_connectionFactory.releaseConnection(connection,false);
        m_Connections.remove(identifier);

    } catch (BusException be) {
        // If the release throws, the remove above is skipped and the identifier stays mapped.
        LogAndPrint.error("Error in releasing/stopping " + be.getMessage());
        // Don't communicate this back to the caller.
    }
  }

  /*
   *  ******************************************
   *          Private Methods
   *  ******************************************
   */

  /**
   * Transform the encrypted username/password into a valid Userinfo, and from there to a usersession
   */
  private static UserSession createUserSessionFromCryptedUserNamePass(String cryptedUserNamePass) {
    String userInfoStr = null;

    //Decrypt the UserInfo string with the encryption key
    String EncryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";

    // The plain text is expected as username#password and also serves as the cache key, so
    // identical credentials share one session.
    userInfoStr = BlockEncryption.DecryptToString(cryptedUserNamePass, EncryptionKey);

    //check if this usersession already exists in the cache
    UserSession us = (UserSession)m_UserSessions.get(userInfoStr);

    String username;

    if (us==null) {
        LogAndPrint.message("UserSession not exists, creating new one");

        // The split is at the first '#': "u#p#q" gives username "u" and password "p#q"; with no
        // '#', indexOf is -1 and substring throws StringIndexOutOfBoundsException.
        int indx = userInfoStr.indexOf("#");

        String Password = userInfoStr.substring(indx+1, userInfoStr.length());
        String Username = userInfoStr.substring(0,indx);

        UserInfoCoImpl userinfo = new UserInfoCoImpl();

        userinfo.setPassword(Password, true);
        userinfo.setUsername(Username, true);
        UserInfo ui = new UserInfo(userinfo);
        username = ui.getUsername();

        // Created once per distinct credential string; nothing here removes cache entries.
        us = (UserSession) BoiToolkit.getDefaultToolkit().createUserSession(ui);

        //Keep the user session for reuse
        m_UserSessions.put(userInfoStr, us);
    } else {
        LogAndPrint.message("UserSession exists, returning existing one");
        username = us.getUserInfo().getUsername();
    }
    LogAndPrint.message("Username = " + username);

    return us;
  }
}
