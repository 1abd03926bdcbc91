package IE.Iona.OrbixWeb.CORBA;

import IE.Iona.OrbixWeb.Features.LoaderClass;
import IE.Iona.OrbixWeb._CORBA;

import java.util.Hashtable;
import java.util.Properties;

import java.applet.Applet;

import org.apache.yoko.orb.OB.RETRY_POLICY_ID;
import org.apache.yoko.orb.OB.RetryPolicy;
import org.apache.yoko.orb.OB.RetryPolicy_impl;
import org.apache.yoko.orb.OBCORBA.ORB_impl;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.Environment;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.OperationDef;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.Request;
import org.omg.CORBA.ServiceInformationHolder;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.UserException;
import org.omg.CORBA.ValueMember;
import org.omg.CORBA.WrongTransaction;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.ValueFactory;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.RequestProcessingPolicyValue;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.ServantLocator;
import org.omg.PortableServer.ServantLocatorPackage.CookieHolder;
import org.omg.PortableServer.ServantRetentionPolicyValue;

/**
 * Stand-in for the OrbixWeb ORB class, which the connector names as a string: every ORB call goes
 * to a Yoko ORB (Yoko takes no other ORB class), and the class adds the OrbixWeb server calls. Its
 * configuration is the system properties and the properties given to ORB.init. A server made ready
 * by {@link #impl_is_ready} is a persistent POA named after the server; an object is connected under
 * its marker and the simple name of its IDL interface, and the object key is "marker:interface". A
 * request for a key that is not connected asks the registered loaders for it.
 */
public class ORB extends org.omg.CORBA_2_3.ORB
{
	private ORB_impl m_orb;

	private POA m_poa = null;
	private Hashtable m_servants = new Hashtable();
	private long m_lastEvent;

	protected void set_parameters(String[] args, Properties props)
	{
		Properties config = new Properties();
		config.putAll(System.getProperties());
		if (props != null)
			config.putAll(props);
		config.remove("org.omg.CORBA.ORBClass");
		config.remove("org.omg.CORBA.ORBSingletonClass");
		m_orb = (ORB_impl) ORB_impl.init(args, config, null);
		_CORBA.Orbix = this;
	}

	/**
	 * An applet's parameters are not read.
	 */
	protected void set_parameters(Applet app, Properties props)
	{
		set_parameters(new String[0], props);
	}

	/**
	 * @return the configured value, or null
	 */
	public String getConfigItem(String name)
	{
		return m_orb.properties().getProperty(name);
	}

	/**
	 * Sets how often a connection to a server is tried.
	 *
	 * @return the number before
	 */
	public int maxConnectRetries(int max)
	{
		try
		{
			PolicyManager manager = PolicyManagerHelper.narrow(resolve_initial_references("ORBPolicyManager"));
			RetryPolicy old = (RetryPolicy) manager.get_policy_overrides(new int[] { RETRY_POLICY_ID.value })[0];
			manager.set_policy_overrides(new Policy[] { new RetryPolicy_impl(old.retry_mode(), old.retry_interval(), max, old.retry_remote()) },
					SetOverrideType.ADD_OVERRIDE);
			return old.retry_max();
		}
		catch (UserException e)
		{
			throw new INITIALIZE(e.toString());
		}
	}

	/**
	 * With no hang-up a server stays ready until its time-out also after its clients have gone. This
	 * server starts no server per client and always stays ready until its time-out: nothing to set.
	 */
	public void setNoHangup(boolean noHangup)
	{
	}

	/**
	 * Connects an object (a stream-based implementation) of the ready server under the marker.
	 */
	public void connect(org.omg.CORBA.Object obj, String marker, LoaderClass loader)
	{
		POA poa = m_poa;
		if (poa == null)
			throw new BAD_INV_ORDER("connect: no server is ready");
		ObjectImpl impl = (ObjectImpl) obj;
		String repositoryId = impl._ids()[0];
		String key = marker + ":" + interfaceName(repositoryId);
		impl._set_delegate(((ObjectImpl) poa.create_reference_with_id(key.getBytes(), repositoryId))._get_delegate());
		m_servants.put(key, new ImplServant(impl));
	}

	/**
	 * Serves the objects of the server until no request came for the time-out (in milliseconds; -1
	 * serves until the ORB shuts down).
	 */
	public void impl_is_ready(String serverName, int timeout)
	{
		try
		{
			POA root = POAHelper.narrow(resolve_initial_references("RootPOA"));
			Policy[] policies = {
					root.create_lifespan_policy(LifespanPolicyValue.PERSISTENT),
					root.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID),
					root.create_servant_retention_policy(ServantRetentionPolicyValue.NON_RETAIN),
					root.create_request_processing_policy(RequestProcessingPolicyValue.USE_SERVANT_MANAGER) };
			POA poa = root.create_POA(serverName, root.the_POAManager(), policies);
			poa.set_servant_manager(new Locator());
			m_poa = poa;
			root.the_POAManager().activate();
			event();
			if (timeout < 0)
				run();
			else
				synchronized (this)
				{
					long idle;
					// Each request resets m_lastEvent through event(). With a time-out of 5000 and
					// a request at 3000 ms, serving lasts until about 8000 ms. The wait needs no
					// notify, as it wakes when its own bound runs out and then measures the idle
					// time again.
					while ((idle = System.currentTimeMillis() - m_lastEvent) < timeout)
						wait(timeout - idle);
				}
			// Once serving ends, the server's POA is destroyed and every connection is forgotten,
			// so objects must be connected again after a new impl_is_ready.
			m_poa = null;
			m_servants.clear();
			poa.destroy(false, true);
		}
		catch (UserException e)
		{
			throw new INITIALIZE(e.toString());
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	// The ORB calls, done by Yoko's ORB.

	public String[] list_initial_services()
	{
		return m_orb.list_initial_services();
	}

	public org.omg.CORBA.Object resolve_initial_references(String name) throws InvalidName
	{
		return m_orb.resolve_initial_references(name);
	}

	public String object_to_string(org.omg.CORBA.Object obj)
	{
		return m_orb.object_to_string(obj);
	}

	public org.omg.CORBA.Object string_to_object(String str)
	{
		return m_orb.string_to_object(str);
	}

	public NVList create_list(int count)
	{
		return m_orb.create_list(count);
	}

	public NVList create_operation_list(OperationDef oper)
	{
		return m_orb.create_operation_list(oper);
	}

	public NVList create_operation_list(org.omg.CORBA.Object oper)
	{
		return m_orb.create_operation_list(oper);
	}

	public NamedValue create_named_value(String name, Any value, int flags)
	{
		return m_orb.create_named_value(name, value, flags);
	}

	public ExceptionList create_exception_list()
	{
		return m_orb.create_exception_list();
	}

	public ContextList create_context_list()
	{
		return m_orb.create_context_list();
	}

	public Context get_default_context()
	{
		return m_orb.get_default_context();
	}

	public Environment create_environment()
	{
		return m_orb.create_environment();
	}

	public void send_multiple_requests_oneway(Request[] req)
	{
		m_orb.send_multiple_requests_oneway(req);
	}

	public void send_multiple_requests_deferred(Request[] req)
	{
		m_orb.send_multiple_requests_deferred(req);
	}

	public boolean poll_next_response()
	{
		return m_orb.poll_next_response();
	}

	public Request get_next_response() throws WrongTransaction
	{
		return m_orb.get_next_response();
	}

	public boolean get_service_information(short type, ServiceInformationHolder info)
	{
		return m_orb.get_service_information(type, info);
	}

	public TypeCode create_struct_tc(String id, String name, StructMember[] members)
	{
		return m_orb.create_struct_tc(id, name, members);
	}

	public TypeCode create_union_tc(String id, String name, TypeCode discriminator, UnionMember[] members)
	{
		return m_orb.create_union_tc(id, name, discriminator, members);
	}

	public TypeCode create_enum_tc(String id, String name, String[] members)
	{
		return m_orb.create_enum_tc(id, name, members);
	}

	public TypeCode create_alias_tc(String id, String name, TypeCode original)
	{
		return m_orb.create_alias_tc(id, name, original);
	}

	public TypeCode create_exception_tc(String id, String name, StructMember[] members)
	{
		return m_orb.create_exception_tc(id, name, members);
	}

	public TypeCode create_interface_tc(String id, String name)
	{
		return m_orb.create_interface_tc(id, name);
	}

	public TypeCode create_string_tc(int bound)
	{
		return m_orb.create_string_tc(bound);
	}

	public TypeCode create_wstring_tc(int bound)
	{
		return m_orb.create_wstring_tc(bound);
	}

	public TypeCode create_fixed_tc(short digits, short scale)
	{
		return m_orb.create_fixed_tc(digits, scale);
	}

	public TypeCode create_sequence_tc(int bound, TypeCode element)
	{
		return m_orb.create_sequence_tc(bound, element);
	}

	public TypeCode create_recursive_sequence_tc(int bound, int offset)
	{
		return m_orb.create_recursive_sequence_tc(bound, offset);
	}

	public TypeCode create_array_tc(int length, TypeCode element)
	{
		return m_orb.create_array_tc(length, element);
	}

	public TypeCode create_value_tc(String id, String name, short modifier, TypeCode base, ValueMember[] members)
	{
		return m_orb.create_value_tc(id, name, modifier, base, members);
	}

	public TypeCode create_value_box_tc(String id, String name, TypeCode boxed)
	{
		return m_orb.create_value_box_tc(id, name, boxed);
	}

	public TypeCode create_native_tc(String id, String name)
	{
		return m_orb.create_native_tc(id, name);
	}

	public TypeCode create_recursive_tc(String id)
	{
		return m_orb.create_recursive_tc(id);
	}

	public TypeCode create_abstract_interface_tc(String id, String name)
	{
		return m_orb.create_abstract_interface_tc(id, name);
	}

	public TypeCode get_primitive_tc(TCKind kind)
	{
		return m_orb.get_primitive_tc(kind);
	}

	public boolean work_pending()
	{
		return m_orb.work_pending();
	}

	public void perform_work()
	{
		m_orb.perform_work();
	}

	public void run()
	{
		m_orb.run();
	}

	public void shutdown(boolean wait)
	{
		m_orb.shutdown(wait);
	}

	public void destroy()
	{
		m_orb.destroy();
	}

	public Any create_any()
	{
		return m_orb.create_any();
	}

	public OutputStream create_output_stream()
	{
		return m_orb.create_output_stream();
	}

	public Policy create_policy(int type, Any value) throws PolicyError
	{
		return m_orb.create_policy(type, value);
	}

	public org.omg.CORBA.Object get_value_def(String id)
	{
		return m_orb.get_value_def(id);
	}

	public ValueFactory register_value_factory(String id, ValueFactory factory)
	{
		return m_orb.register_value_factory(id, factory);
	}

	public void unregister_value_factory(String id)
	{
		m_orb.unregister_value_factory(id);
	}

	public ValueFactory lookup_value_factory(String id)
	{
		return m_orb.lookup_value_factory(id);
	}

	public void set_delegate(java.lang.Object servant)
	{
		m_orb.set_delegate(servant);
	}

	private synchronized void event()
	{
		m_lastEvent = System.currentTimeMillis();
	}

	/**
	 * "IDL:Shop/Order:1.0" gives "Order".
	 */
	private static String interfaceName(String repositoryId)
	{
		String name = repositoryId.substring(repositoryId.indexOf(':') + 1, repositoryId.lastIndexOf(':'));
		return name.substring(name.lastIndexOf('/') + 1);
	}

	private class Locator extends org.omg.CORBA.LocalObject implements ServantLocator
	{
		public Servant preinvoke(byte[] oid, POA adapter, String operation, CookieHolder cookie)
		{
			event();
			String key = new String(oid);
			Servant servant = (Servant) m_servants.get(key);
			int colon = key.indexOf(':');
			LoaderClass[] loaders = LoaderClass.registeredLoaders();
			for (int i = 0; servant == null && colon > 0 && i < loaders.length; i++)
			{
				// For the key "o1:Order" the loader is asked for interface "Order" under marker
				// "o1". A load counts only if it connected that same key; otherwise the next
				// loader is tried.
				if (loaders[i].load(key.substring(colon + 1), key.substring(0, colon), true) != null)
					servant = (Servant) m_servants.get(key);
			}
			if (servant == null)
				throw new OBJECT_NOT_EXIST("No object " + key + " in this server");
			return servant;
		}

		public void postinvoke(byte[] oid, POA adapter, String operation, Object cookie, Servant servant)
		{
		}
	}

	/**
	 * Serves the requests for a connected implementation object through its own skeleton.
	 */
	private static class ImplServant extends Servant implements InvokeHandler
	{
		private ObjectImpl m_impl;

		ImplServant(ObjectImpl impl)
		{
			m_impl = impl;
		}

		public String[] _all_interfaces(POA poa, byte[] oid)
		{
			return m_impl._ids();
		}

		public OutputStream _invoke(String method, InputStream input, ResponseHandler handler)
		{
			return ((InvokeHandler) m_impl)._invoke(method, input, handler);
		}
	}
}
