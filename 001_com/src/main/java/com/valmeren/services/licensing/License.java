package com.valmeren.services.licensing;

import com.garrarix.bclm.LicenseManager;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class used for SLM licensing
 * 
 */

public abstract class License implements ILicense
{
	
	/** Log facility for License */
	private final static ILogger s_logger =
			LoggerFactory.createLogger("com.valmeren.services.licensing", "License");
			
			
	
	private static final String PRODUCT_NAME_STUDIO                     = "SSA_TA_Studio";
	private static final String PRODUCT_NAME_BAAN_IV                    = "SSA_TA_Adapter_for_Baan_IV";
	private static final String PRODUCT_NAME_BAAN_ERP                   = "SSA_TA_Adapter_for_Baan_ERP";
	private static final String PRODUCT_NAME_SSA_ERP_LN                 = "SSA_TA_Adapter_for_SSA_ERP_LN";
	private static final String PRODUCT_NAME_JAVA   					= "SSA_TA_Connector_for_Java";
	private static final String PRODUCT_NAME_NETCONNECTOR 				= "SSA_TA_Connector_for_DOTNET";
	private static final String PRODUCT_NAME_COMCONNECTOR  				= "SSA_TA_Connector_for_COM";
	private static final String PRODUCT_NAME_SOAPCONNECTOR  			= "SSA_TA_Connector_for_SOAP";
	private static final String PRODUCT_NAME_XMLCONNECTOR 				= "SSA_TA_Connector_for_XML";
	private static final String PRODUCT_NAME_CORBACONNECTOR  			= "SSA_TA_Connector_for CORBA";
	private static final String PRODUCT_NAME_OLEDBCONNECTOR  			= "SSA_TA_Connector_for_OLEDB";
	private static final String PRODUCT_NAME_JDBCCONNECTOR   			= "SSA_TA_Connector_for_JDBC";
	private static final String PRODUCT_NAME_BCBECONVERSIONTOOL         = "SSA_TA_BCBE_Migration_ToolKit";
	private static final String PRODUCT_NAME_ISERIES_ADAPTER   			= "SSA_TA_Adapter_for_iSeries";

	/**
	 * Field values for the last millisecond of a day, used by setCalendarToMidnight.
	 */
	public static final int MAX_HOURS = 23;
	public static final int MAX_SECONDS = 59;
	public static final int MAX_MINUTES = 59;
	public static final int MAX_MILLISECONDS = 999;
	/**
	 * 24 hours times 3,600,000 ms per hour, which is 86,400,000 ms.
	 */
	public static final int MILLISECONDS_PER_DAY = (24 * 3600000);
	
	//determinate degree of warning about expiration.
	public static final int WARNING_DAYS_3 = 30;
	public static final int WARNING_DAYS_2 = 14;
	public static final int WARNING_DAYS_1 = 2;
	/**
	 * Seconds between confirms while no valid license is held. A valid license supplies its own
	 * confirm period instead.
	 */
	public static final int DEFAULT_CONFIRM_TIME = 60;

	/**
	 * SLM state 0 means valid. This is null when no request has been made yet, and it is reset to
	 * null after a reconnect so that a fresh license is requested.
	 */
	private com.garrarix.bclm.License m_license = null;
	private ConfirmTimer m_confirmTimer = null;
	private boolean m_extended = false;
	// SLM code 1: initialization failed
	private int m_initializedResult = 1;
	private int m_productId = 0;
	private String m_appName = "";
	private String m_userName = null;
	private String m_hostName = null;
	/**
	 * Listeners are called on the ConfirmTimer thread, not on the thread that registered them.
	 */
	private Vector m_listeners = new Vector();
	
	/**
	 * Maps a product ID to the application name given to LicenseManager.Initialize. IDs missing
	 * here get a generated name in the constructor.
	 */
	private static Hashtable m_productList = new Hashtable();
	
	static
	{
		m_productList.put(new Integer(ILicense.PRODUCT_ID_STUDIO),        PRODUCT_NAME_STUDIO); 
		m_productList.put(new Integer(ILicense.PRODUCT_ID_OLEDBCONNECTOR),   PRODUCT_NAME_OLEDBCONNECTOR);
		m_productList.put(new Integer(ILicense.PRODUCT_ID_JDBCCONNECTOR),    PRODUCT_NAME_JDBCCONNECTOR);
		m_productList.put(new Integer(ILicense.PRODUCT_ID_JAVA),             PRODUCT_NAME_JAVA);
		m_productList.put(new Integer(ILicense.PRODUCT_ID_CORBACONNECTOR),   PRODUCT_NAME_CORBACONNECTOR);
		m_productList.put(new Integer(ILicense.PRODUCT_ID_XMLCONNECTOR),     PRODUCT_NAME_XMLCONNECTOR);
		m_productList.put(new Integer(ILicense.PRODUCT_ID_COMCONNECTOR),     PRODUCT_NAME_COMCONNECTOR);
		m_productList.put(new Integer(ILicense.PRODUCT_ID_DOTNETCONNECTOR),  PRODUCT_NAME_NETCONNECTOR);
		m_productList.put(new Integer(ILicense.PRODUCT_ID_SOAPCONNECTOR),    PRODUCT_NAME_SOAPCONNECTOR);
		
	}
	
	/**
	 * Public protected user constructor (using current user name)
	 * @param productId product ID requested from SLM
	 * @exception LicenseException
	 */
	public License(int productId) throws LicenseException
	{
		// The user name defaults to the JVM's user.name property.
		this(productId, System.getProperty("user.name"));
	}	

	/**
	 * Public protected user constructor.
	 * @param productId product ID requested from SLM
	 * @param userName user name in requester
	 * @exception LicenseException
	 */
	public License(int productId, String userName) throws LicenseException
	{
		// A null host name makes the constructor look up the local host name.
		this(productId, userName, null);
	}

	/**
	 * Public protected user constructor.
	 * @param productId product ID requested from SLM
	 * @param userName user name in requester
	 * @param hostName host name in requester
	 * @exception LicenseException
	 */
	
	public License(int productId, String userName, String hostName) throws LicenseException
	{
		// Sets up the SLM client, requests a license if setup succeeds, and always starts a
		// confirm timer so that a failed or missing license is retried later. Only a missing SLM
		// library or jar throws; an unreachable server leaves the license null instead.
		this.m_productId = productId;

		// Application name used to initialize the SLM client library
		m_appName = (String)m_productList.get(new Integer(productId));
		
		// Unmapped IDs get a generated name, e.g. 7043 gives "OpenWorld_7043".
		if (m_appName == null)
		{
			m_appName = new StringBuffer().append("OpenWorld_").append(productId).toString();
		}
		
		this.m_userName = userName;
		if (hostName != null)
		{
			this.m_hostName = hostName;
		}
		else
		{
			// Get the host name to send to SLM.
			try
			{
				this.m_hostName = InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException e)
			{
				s_logger.errorMessage("license: Unknown host exception, unable to retrieve hostname");
				// An empty name keeps the domain stripping below from calling indexOf on null.
				this.m_hostName = "";
			}
		}
		
		//Remove domain from this.m_hostName
		int i = this.m_hostName.indexOf(".");
		
		// Keeps only the first label, e.g. "host.a.b" becomes "host". Because the test is i > 0, a
		// name that starts with a dot is left unchanged.
		if (i > 0)
		{
			this.m_hostName = this.m_hostName.substring(0, i);
		}	
					
		s_logger.message(new StringBuffer()
							.append("license: Trying to create SLM license for id '")
							.append(productId)
							.append("' and app '")
							.append(m_appName)
							.append("'")
							.toString());
		s_logger.message(new StringBuffer()
							.append("license: with user name '")
							.append(this.m_userName)
							.append("' and host name '")
							.append(this.m_hostName)
							.append("'")
							.toString());
		try
		{
			// 0 means initialized. Any other value is an SLM error code that fromBclmCode2String
			// can turn into text.
			m_initializedResult = LicenseManager.Initialize(m_appName);
		}		
		catch (UnsatisfiedLinkError error)
		{
			String message =new StringBuffer()
					.append("license: Error initializing SLM client, SLM client not correctly installed, com_garrarix_bclm_LicenseManager library not found: ")
					.append(error)
					.toString();
			s_logger.errorMessage(message);
			// A missing native library or jar is turned into a LicenseException. These are the
			// only setup failures that leave the constructor.
			throw new LicenseException(message);
		}
		catch (NoClassDefFoundError error2)
		{
			String message ="license: Error initializing SLM client, SLM client not correctly installed, com_garrarix_bclm.jar not found";
			s_logger.errorMessage(message);
			throw new LicenseException(message);
		}		

		if (m_initializedResult != 0)
		{
			// Failed to (re)initialize
			s_logger.errorMessage("license: SLM server cannot be reached");
			// No cached license is available
			m_license = null;
			if (m_license != null)
			{
				// We found a cached license, check if it is expired
				if (getDaysLeft() < 0)
				{
					// Expired, discarding it and displaying a message
					s_logger.message("license: Cached information is expired");
					m_license = null;
				}
				else
				{
					// Use the cached license
					s_logger.message("license: Cached information found, using it");
				}
			}
			else
			{
				s_logger.message("license: Cached information not found");
			}
		}
		else
		{
			// Initialized, we find or request a license on the server
			s_logger.message("license: SLM Library initialized, requesting license");
			// The returned license may be in a non-zero state. getMessage() then reports the
			// reason.
			m_license = LicenseManager.RequestLicense(m_productId, m_userName, m_hostName);
			s_logger.message(new StringBuffer()
					.append("license: ")
					.append(getMessage())
					.toString());
		}

		// Regardless of the above, we now have a valid or invalid license.
		// Start the ConfirmTimer so that we try to get a valid license or re-confirm the license
		// even if not valid.
		int confirmTime = DEFAULT_CONFIRM_TIME;
		// Only a valid license supplies its own period. Otherwise the timer retries every
		// DEFAULT_CONFIRM_TIME seconds.
		if (m_license != null && m_license.getState() == 0)
			confirmTime = m_license.getConfirmTime();
		
		s_logger.message(new StringBuffer()
								.append("license: Starting confirm timer, confirm to SLM every '")
								.append(confirmTime)
								.append("' seconds")
								.toString());
		m_confirmTimer = new ConfirmTimer(this, confirmTime, this);
	}

	/**
	 * Destructor, called when releasing the SLM license.
	 */
	public void release()
	{
		// Ask the ConfirmTimer to stop.
		if (m_confirmTimer != null)
		{
			s_logger.message("license: Stop confirm timer");
			// The timer is stopped before the release, so no later confirm round requests a
			// license again.
			m_confirmTimer.stopTimer();
			m_confirmTimer = null;
		}

		// The release is sent to the server only while connected and only for a valid license.
		if (m_initializedResult == 0)
		{
			if (m_license.getState() == 0)
			{
				s_logger.message(new StringBuffer()
									.append("license: Releasing license from SLM server (productID=")
									.append(m_productId)
									.append(")")
									.toString());
				LicenseManager.ReleaseLicense(m_license);				

				// Failure of the release is read from the license state after the call.
				int state = m_license.getState();
				if (state != 0)
				{
					s_logger.errorMessage(new StringBuffer()
									.append("license: Error releasing license from SLM server, '")
									.append(License.fromBclmCode2String(state))
									.append("'")
									.toString());
				}
			}
			else
			{
				s_logger.message("license: Not a valid license, ignoring the release");
			}
		}
		else
		{
			s_logger.message("license: Not connected to SLM server, ignoring the release");
		}
	}

	/**
	 * Check, if necessary, if a reconfirm of the license is needed.
	 * Updating the licence if the previous state of the licence is NOT success,
	 * if the state is success, then the daysLeft is checked, and also updated
	 * if there has been any change.
	 * 
	 * @return The new time for the next confirm.
	 */
	private int confirm()
	{
		// Runs on the timer thread. Days left and state are captured before any server call so
		// that the code below notifies only on a change.
		int previousDaysLeft = getDaysLeft();
		// -1 stands for no license, so any real state after the confirm counts as a change.
		int previousState    = -1;
		if (m_license != null)
		{
			previousState    = m_license.getState();
		}
		// Reset every round. It is set only when this round obtains a new valid license, and it
		// changes the wording of getMessage().
		m_extended           = false;

		// Check if we need to reinitialize the bclm library.
		if (m_initializedResult != 0)
		{
			// Initialization is retried every round until it returns 0.
			m_initializedResult = LicenseManager.Initialize(m_appName);
			if (m_initializedResult == 0)
			{
				// The old license is dropped so that a fresh one is requested below.
				s_logger.message("license: connected to SLM server");
				// We are now connected to SLM server, set the current license to null to get a new one.
				m_license = null;
			}
		}

		// Confirm the current license (or request one if not existing) with the SLM server
		// only if SLM is connected (m_initializedResult is success)
		if (m_initializedResult == 0)
		{
			// A license in any failed state is replaced by a new request rather than confirmed.
			if (m_license == null || m_license.getState() != 0)
			{
				// We request a new license
				s_logger.message(new StringBuffer()
						.append("license: Request license from SLM server (productID=")
						.append(m_productId)
						.append(", user=")
						.append(m_userName)
						.append(")")
						.toString());
				
				m_license = LicenseManager.RequestLicense(m_productId, m_userName, m_hostName);
				
				// Listener status 2 means a new valid license was obtained this round.
				if (m_license.getState() == 0)
				{
					// We have not had a license
					m_extended = true;
					s_logger.message(new StringBuffer()
											.append("license: notify: ")
											.append(getMessage())
											.toString());
					// Successfully requested a license, need to notify
					notify(2);
				}
			}
			else
			{
				s_logger.message(new StringBuffer()
						.append("license: Confirming license with SLM server (productID=")
						.append(m_productId)
						.append(", user=")
						.append(m_userName)
						.append(")")
						.toString());
				LicenseManager.ConfirmLicense(m_license);
			int state = m_license.getState(); // state after the confirm
			// Listener status 1 means expired, status 3 means the day count changed within
			// WARNING_DAYS_3, and status 4 means any other failed state. Statuses 1 and 4 fire
			// only on the round in which the state first appears.
			switch (state)
				{
					case 7:
						// Product license is expired; this case could be very verbose
						s_logger.message(new StringBuffer()
								.append("license: ")
								.append(getMessage())
								.toString());
						if (previousState != state)
							notify(1);
						break;
					// For example, going from 31 to 30 days notifies, going from 45 to 44 does
					// not, and an unchanged count on later rounds does not notify again.
					case 0:
						// we have a valid lic; check for day's left
						int daysLeft = getDaysLeft();
						// check if dayleft changed.
						if (daysLeft != previousDaysLeft && daysLeft <= WARNING_DAYS_3)
						{ // license has successfully be validated.
							s_logger.message(new StringBuffer()
									.append("license: notify: ")
									.append(getMessage())
									.toString());
							notify(3);
						}
						break;
					default:
						s_logger.message(new StringBuffer()
						.append("license: ")
						.append(getMessage())
						.toString());
						if(previousState != state) // if there is different state (before and after confim).
							notify(4);
						break;					
				}
			}
		}
		else
		{
			s_logger.message("license: Not connected to SLM server, ignoring the confirm");
		}
		
		// Same rule as in the constructor: the license's own period when valid, otherwise 60
		// seconds.
		int confirmTime = DEFAULT_CONFIRM_TIME;
		if (m_license != null && m_license.getState() == 0)
			confirmTime = m_license.getConfirmTime();
		
		return confirmTime;
	}

	public int getProductId()
	{
		return m_productId;
	}
	
	public String getUserName()
	{
	   return m_userName;
	}	

	public String getHostName()
	{
		return m_hostName;
	}

	/**
	 *
	 * @return Number of days before expiration.
	 */
	public int getDaysLeft()
	{
		// A caller cannot tell an expired license from a missing or failed one by this value
		// alone.
		if (m_license == null)
			return -1;

		if (m_license.getState() != 0)
			return -1;
		
		return m_license.getDaysLeft();
	}
	
	/**
	 * End of today plus the days left, e.g. 3 days left on the 10th gives the 13th at
	 * 23:59:59.999. Unlike getDaysLeft, this does not check the license state.
	 */
	public Date getExpirationDate()
	{
		if (m_license == null)
		{
			return null;
		}
		Calendar cal = Calendar.getInstance();
		setCalendarToMidnight(cal);
		cal.add(Calendar.DAY_OF_YEAR, m_license.getDaysLeft());
		return cal.getTime();
	}
	
	public String getFormattedExpirationDate()
	{
		int daysLeft = getDaysLeft();
		
		// Checked before the date arithmetic, so that Integer.MAX_VALUE days is never added to a
		// calendar.
		if (daysLeft == Integer.MAX_VALUE)
		{
			return "Never Expires";
		}
		else if(daysLeft < 0)
		{
			return "Expired";
		}
		// Uses the JVM's default pattern and locale.
		SimpleDateFormat df = new SimpleDateFormat();
		return df.format(getExpirationDate());		
	}
	
	// Returns the same text as getMessage().
	public String getWarningMessage()
	{
        return getMessage();
	}
	
	/**
	 * Builds the text for the current license state. Listeners receive this text in every
	 * LicenseEvent.
	 */
	public String getMessage()
	{
		int i = 0;
		String message = "";		
		String product = new StringBuffer()
								.append("The license for product ID ")
								.append(m_productId)
								.toString();

		if (m_license != null)
		{
			if (m_license.getState() == 0)
			{
				i = m_license.getDaysLeft();
				// A newly obtained license reports i+1 days, e.g. 0 days left reads "for 1
				// day(s)".
				if (m_extended)
				{
					message = new StringBuffer()
					.append(product)
					.append(" is extended")
					.toString();
					if (i == Integer.MAX_VALUE)
						message = new StringBuffer()
									.append(message)
									.append(", it never expires.")
									.toString();
					else
						message = new StringBuffer()
									.append(message)
									.append(" for ")
									.append(i+1)
									.append(" day(s).")
									.toString();
				}
				else
				{
					// Append a message to say that we are running with a cached license (not connected to SLM server)
					String info = "";
					if (m_initializedResult != 0)
						info = "\r(Note: not connected to license server)";

					// Integer.MAX_VALUE is the never-expires marker, and 0 and 1 get day-specific
					// wording.
					switch (i)
					{
						case -1:
							message = new StringBuffer()
										.append(product)
										.append(" has expired.")
										.append(info)
										.toString();
							break;

						case 0:
							message = new StringBuffer()
											.append(product)
											.append(" expires today.")
											.append(info)
											.toString();
							break;

						case 1:
							message = new StringBuffer()
											.append(product)
											.append(" expires tomorrow.")
											.append(info)
											.toString();
							break;
						case Integer.MAX_VALUE:
							message = new StringBuffer()
											.append(product)
											.append(" never expires.")
											.append(info)
											.toString();
							break;

						default:
							message = new StringBuffer()
										.append(product)
										.append(" expires in ")
										.append(i)
										.append(" days.")
										.append(info)
										.toString();
					}
				}
			}
			else
			{
				message = new StringBuffer()
								.append(product)
								.append(" is not valid, reason: '")
								.append(License.fromBclmCode2String(m_license.getState()))
								.append("'")
								.toString();
			}
		}
		else
		{
			// Without a license object, 0 means the server was reached but nothing was granted.
			// Otherwise the initialization code gives the reason.
			if (m_initializedResult == 0)
			{
				message = new StringBuffer()
								.append(product)
								.append(" is not available")
								.toString();
			}
			else
			{
				message = new StringBuffer()
								.append(product)
								.append(" can not be requested. SLM server cannot be reached, reason: '")
								.append(License.fromBclmCode2String(m_initializedResult))
								.append("'")
								.toString();
			}
		}
		return message;
	}

    public void addLicenseListener(LicenseListener listener)
    {
        m_listeners.addElement(listener);
    }
    
	public void removeLicenseListener(LicenseListener listener)
	{
		m_listeners.removeElement(listener);
	}
 
    /**
     * A listener that throws stops the remaining listeners. When called from confirm(), it also
     * ends the timer thread, because run() catches only InterruptedException.
     */
    private void notify(int status)
    {
    	LicenseEvent event = new LicenseEvent(this, status, getMessage());

		Enumeration e = m_listeners.elements();
		
		while (e.hasMoreElements())
		{
			LicenseListener listener = (LicenseListener)e.nextElement();

			listener.licenseChanged(event);
		}
    }
    
	/**
	 * Turns an SLM code into text. It is used both for initialization results and for license
	 * states, and unlisted codes get a generic message.
	 */
	static String fromBclmCode2String(int code)
	{
		String text;

		switch (code)
		{
		case 0:
			text = "Application function call okay";
			break;
		case 1:
			text = "Initialization failed";
			break;
		case 3:
			text = "Cannot make connection";
			break;
		case 9:
			text = "Desktop unknown";
			break;
		case 17:
			text = "Document layout is invalid";
			break;
		case 18:
			text = "Document version is invalid";
			break;
		case 19:
			text = "Invalid activation-key";
			break;
		case 15:
			text = "License-ID expired";
			break;
		case 14:
			text = "License-ID unknown";
			break;
		case 2:
			text = "No master application server found";
			break;
		case 8:
			text = "Out of licenses for product";
			break;
		case 10:
			text = "Product out of concurrent licenses";
			break;
		case 7:
			text = "Product license is expired";
			break;
		case 6:
			text = "Too early to run product";
			break;
		case 5:
			text = "Product-ID unknown";
			break;
		case 4:
			text = "Protocol version error";
			break;
		case 13:
			text = "Server-ID unknown";
			break;
		case 16:
			text = "Slave cannot process request";
			break;
		case 12:
			text = "User running on too many desktops";
			break;
		case 11:
			text = "User unknown";
			break;
		case 20:
			text = "Write failure";
			break;
		case 21:
			text = "Memory buffer size too small";
			break;
		case 255:
			text = "Processing error";
			break;
		default:
			text = "Unknown SLM/Licensing Error occured";
		}
		return text;
	}

	/**
	 * Utility method. 
	 * Sets a calendar to last time of the day (23:59:59.999).
	 */
	public static void setCalendarToMidnight(Calendar cal)
	{
		// The date fields are kept; only the time moves to the last millisecond of that day.
		cal.set(Calendar.HOUR_OF_DAY, License.MAX_HOURS);
		cal.set(Calendar.MINUTE, License.MAX_MINUTES);
		cal.set(Calendar.SECOND, License.MAX_SECONDS);
		cal.set(Calendar.MILLISECOND, License.MAX_MILLISECONDS);
		
	}
    /**
     * This class is responsible for driving the time at which confirm requests are done. Each
     * license can have its own timer, simply by creating a new one for each new license request.
     * The timer has a dedicated thread
     *
     */
    private static class ConfirmTimer extends Thread
    {
    	private int m_time = DEFAULT_CONFIRM_TIME;
    	private License m_callback_obj = null; 
    	private boolean m_keepRunning = true;

        private final License owner;
		/**
         * Constructor
         *
         */
        public  ConfirmTimer(License owner, int confirmTime,
        		License callbackObject)
        {
            this.owner = owner;
            this.m_time = confirmTime;
            this.m_callback_obj = callbackObject;
            this.m_keepRunning = true;
            setName("ConfirmTimer");
            // Daemon, so an unreleased license does not keep the JVM from exiting.
            setDaemon(true);
            // The thread starts here, during the License constructor. The first confirm comes only
            // after one full sleep.
            start();
        }
        
        public void stopTimer()
        {
        	m_keepRunning = false;
            // The interrupt ends a sleep at once. The flag covers a stop that arrives while
            // confirm() is running.
            interrupt();
        }
        
        public void run() 
        {
            try
            {
                while  (m_keepRunning)
                {
                	// Sleeps m_time * 999 ms, e.g. 60 gives 59,940 ms.
                	Thread.sleep(m_time*MAX_MILLISECONDS);
                    // check again that keepRunning is valid - it could have changed just before waking up.
                    if(m_keepRunning)
                    	m_time = m_callback_obj.confirm();
                }
            }
            catch (InterruptedException e)
            {
            	// Exit on interruption.
            }
        }
    }
}
