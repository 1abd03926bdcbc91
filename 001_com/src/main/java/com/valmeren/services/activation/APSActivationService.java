package com.valmeren.services.activation;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.UserInfoCo;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.security.BlockEncryption;

/**
 * The activation of type "aps": the server of a bus component whose activation names an
 * Activation and Pooling Service (APS) bus component is asked from that APS. Activate calls the
 * APS's DLL method activate with the component's identifier and "username#password" encrypted,
 * and gets the started (or pooled) bus component back; Deactivate calls deActivate with the
 * identifier of that component, so that the APS releases it.
 * <p>
 * A component whose activation names no APS, as the APS itself gets it to start the server, is
 * started outside (its server runs already): it is used as it is, and nothing is deactivated.
 */
public class APSActivationService implements IActivationService
{
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.valmeren.services.activation", "APSActivationService");

	/** The DLL name of the APS calls */
	private static final String SERVICE = "APS";

	/** the APS bus component that activated the server, null when none did */
	private String m_apsComponent = null;

	public BusComponent Activate(BusComponent component, UserInfoCo userInfo) throws BusException
	{
		m_apsComponent = component.getActivation().getAPSBusComponent();
		if (m_apsComponent == null)
		{
			s_logger.message("Activation(aps): no APS for '" + component.getIdentifier() + "', its server is running");
			return component;
		}
		s_logger.message("Activation(aps): asking APS '" + m_apsComponent + "' for '" + component.getIdentifier() + "'");

		// The same key as the APS decrypts with
		String EncryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";

		BusinessDocumentManager aps = new BusinessDocumentManager();
		BaanDLLCall call = aps.getFactory().createBaanDLLCall();
		call.setDLL(SERVICE);
		call.setMethod("activate", "string", null);
		call.addParameter("buscName", "in", "string", null, null, component.getIdentifier());
		call.addParameter("cryptedUserNamePass", "in", "string", null, null,
			BlockEncryption.EncryptString(userInfo.getUsername(false) + "#" + userInfo.getPassword(false), EncryptionKey));
		call.addParameter("cryptedUserInfo", "in", "string", null, null, "");
		Element answer = call(aps, call);
		BusComponent started = BusComponent.getComponentFromBackendReference(text(answer.getFirstChild()));
		s_logger.message("Activation(aps): started '" + started.getIdentifier() + "'");
		return started;
	}

	public void Deactivate(Connection connection) throws BusException
	{
		if (m_apsComponent == null)
			return;
		s_logger.message("Activation(aps): asking APS '" + m_apsComponent + "' to release '" + connection.getServerComponentId() + "'");
		BusinessDocumentManager aps = new BusinessDocumentManager();
		BaanDLLCall call = aps.getFactory().createBaanDLLCall();
		call.setDLL(SERVICE);
		call.setMethod("deActivate", null, null);
		call.addParameter("identifier", "in", "string", null, null, connection.getServerComponentId());
		call(aps, call);
	}

	/**
	 * Sends the call to the APS.
	 * @return the result of the call
	 * @throws BusException the application error of the call
	 */
	private Element call(BusinessDocumentManager aps, BaanDLLCall call) throws BusException
	{
		DataSet answer;
		aps.initialize(m_apsComponent);
		try
		{
			answer = aps.retrieveData(call);
		}
		finally
		{
			aps.close();
		}
		Tuple tuple = answer == null ? null : answer.getFirstTuple();
		if (tuple == null)
		{
			Node error = answer == null ? null : answer.getElementsByTagName("error").item(0);
			throw new BusException("APS '" + m_apsComponent + "': " + (error == null ? "no answer" : text(error.getFirstChild())));
		}
		return tuple.getOriginal();
	}

	/**
	 * @return the text of the node
	 */
	private static String text(Node node)
	{
		StringBuffer text = new StringBuffer();
		for (Node n = node == null ? null : node.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.TEXT_NODE)
				text.append(n.getNodeValue());
		}
		return text.toString();
	}
}
