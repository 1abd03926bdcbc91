package com.garrarix.b3.aps;

import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerLicenseException;
import com.garrarix.b3.server.ServerRuntimeImpl;
import com.valmeren.services.licensing.ILicense;

/**
 * The server runtime of the Activation and Pooling Service. Its bus component answers the DLL
 * calls of service "APS" that the "aps" activation of the clients sends:
 * <ul>
 * <li>activate(buscName, cryptedUserNamePass, cryptedUserInfo), returning the XML of the started
 *     (or pooled) backend bus component, whose identifier the client later deactivates;</li>
 * <li>deActivate(identifier).</li>
 * </ul>
 * A failing activation goes back to the client as the application error of the call.
 */
public class APServerImpl extends ServerRuntimeImpl {

  /** The DLL name of the calls */
  static final String SERVICE = "APS";

  public APServerImpl() throws ServerLicenseException {
    super(ILicense.PRODUCT_ID_JAVA, SERVICE);
  }

  public String dispatch(String service, String operation, IParameter[] parameters, IParameter result) throws ServerException {
    return dispatchCall(service, operation, parameters, result);
  }

  /**
   * The calls, mapped onto APSImpl.
   * @return the error text for the client, null when the call succeeded
   */
  static String dispatchCall(String service, String operation, IParameter[] parameters, IParameter result) throws ServerException {
    if (!service.equals(SERVICE))
      throw new ServerException("Unknown service '" + service + "' for the Activation and Pooling Service");
    try {
      if (operation.equals("activate")) {
        result.setValue(APSImpl.activate(parameters[0].getValueString(), parameters[1].getValueString(), parameters[2].getValueString()));
        return null;
      }
      if (operation.equals("deActivate")) {
        APSImpl.deActivate(parameters[0].getValueString());
        return null;
      }
    } catch (Exception e) {
      LogAndPrint.error(operation + " failed: " + e);
      return e.getMessage() != null ? e.getMessage() : e.toString();
    }
    throw new ServerException("Unknown method '" + operation + "' of service '" + SERVICE + "'");
  }
}
