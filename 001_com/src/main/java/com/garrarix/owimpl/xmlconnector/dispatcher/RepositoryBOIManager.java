package com.garrarix.owimpl.xmlconnector.dispatcher;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.domain.Boi;
import com.garrarix.b3.domain.BoiMethod;
import com.garrarix.b3.domain.BoiParameter;
import com.garrarix.owimpl.xmlconnector.Repository;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The manager of the business objects of the repository: a method is called on the object's DLL
 * with the parameters the repository gives it, each in and inout parameter taking the text of the
 * request's child element of its name. The answer is the method's response element (e.g.
 * EchoHandlerResponse, in the object's namespace) holding an element for each out and inout
 * parameter the backend returned.
 */
class RepositoryBOIManager extends BusinessObjectManager
{
	RepositoryBOIManager() throws BoiException
	{
	}

	protected Class[] getBusinessObjectClasses()
	{
		return new Class[] { MethodResult.class };
	}

	/**
	 * @param doc the document of the answer
	 * @param request the method's request element, or null
	 */
	Element call(Document doc, Boi boi, BoiMethod method, Element request) throws BoiException, BoiApplicationException
	{
		BoiParameter[] parameters = method.getParameters();
		BaanDllCallParameterSpec[] parameterSpecs = new BaanDllCallParameterSpec[parameters.length];
		Vector arguments = new Vector();
		for (int i = 0; i < parameters.length; i++)
		{
			int scope = !parameters[i].isIn() ? BaanDllCallParameterSpec.BDCP_SCOPE_OUT
				: parameters[i].isOut() ? BaanDllCallParameterSpec.BDCP_SCOPE_INOUT : BaanDllCallParameterSpec.BDCP_SCOPE_IN;
			parameterSpecs[i] = new BaanDllCallParameterSpec(false, scope, parameters[i].getName(), parameters[i].getType(), null);
			if (parameters[i].isIn())
			{
				Element argument = (request != null) ? RequestImpl.child(request, parameters[i].getName()) : null;
				arguments.add(argument == null ? null : argument.getTextContent());
			}
		}
		BaanDllCallSpec spec = new BaanDllCallSpec(boi.getDll(), method.getDllMethod(), null, null, MethodResult.class);
		spec.setParameters(parameterSpecs);
		MethodResult.register(method.getDllMethod());
		BusinessObject result = baanDllCallBusinessObject(spec, (String[]) arguments.toArray(new String[arguments.size()]), new BusinessObject[0]);

		Element response = doc.createElementNS(Repository.getObjectName(boi), "tns:" + method.getName() + "Response");
		com.garrarix.b3.dom.Element members = BusinessObject.Adapter.of(result);
		for (int i = 0; i < parameters.length; i++)
		{
			com.garrarix.b3.dom.Node member = members.getElementsByTagName(parameters[i].getName()).item(0);
			if (parameters[i].isOut() && member != null)
			{
				Element value = doc.createElementNS(null, parameters[i].getName());
				value.appendChild(doc.createTextNode(text(member)));
				response.appendChild(value);
			}
		}
		return response;
	}

	private static String text(com.garrarix.b3.dom.Node member)
	{
		StringBuffer text = new StringBuffer();
		for (com.garrarix.b3.dom.Node node = member.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == com.garrarix.b3.dom.Node.TEXT_NODE)
			{
				text.append(node.getNodeValue());
			}
		}
		return text.toString();
	}
}
