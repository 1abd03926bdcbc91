/*
 * Answers request buckets that arrive from BaanVM and sends the replies back on the BaanVM queue.
 * The constructor stores both queue ids and fetches the IBaanVM interface, which all instances
 * share through a static field. It also captures the current adapter client configuration.
 * onReceive dispatches on the bucket header. A getProperty request resolves a value and replies
 * through sendReply with an Ok or Failed tag, while getB3JavaVersion builds version text from
 * component info and replies through BucketUtils. A bucket with a null or unknown header is only
 * logged and gets no reply.
 */
package com.valmeren.baanC;

import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.garrarix.b3impl.about.IInstallationComponentInfo;
import com.garrarix.baanvm.IBaanVM;
import com.garrarix.baanvm.IBucket;
import com.garrarix.baanvm.IQueueListener;
import com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.impl.DirectoryURL;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.services.runtime.BusProperties;

import java.util.Arrays;

/**
 * Class to handle property buckets
 *
 */
class PropertyListenerImpl implements IQueueListener {
  private static final ILogger s_logger = LoggerFactory.createLogger("com.valmeren.baanC", "PropertyListenerImpl");

  /**
   * Tags on property replies that let BaanVM tell a found value (Ok) from a missing one (Failed).
   */
  private static final String POS_RESULT_TAG = "Ok";
  private static final String NEG_RESULT_TAG = "Failed";

  // Method identifier for property requests
  private static final String GET_PROPERTY = "getProperty";
  
  /**
   * Body of the Failed reply, sent when the property lookup yields null.
   */
  private static final String PROP_NOT_PRESENT = "Property not set";
  
  /**
   * Shared by all instances and set by the first constructor that manages to look it up; if that
   * lookup throws it stays null, and the next construction tries again.
   */
  private static IBaanVM s_iBaanVm = null;

  // Tag that specifies to request the Java version
  private static final String GET_B3_JAVA_VERSION = "getB3JavaVersion";
  
  /**
   * A property name, not a header: it is answered from DirectoryURL before any configuration or
   * system lookup.
   */
  private static final String GET_DIRECTORY_URL = "getDirectoryUrl";

  //Houdt de queue id van BaanVM bij
  private int m_toBVMQ;

  // Queue on which buckets from BaanVM arrive
  private int m_toJVMQ;
  
  /**
   * Stays null when no current CCF context could be obtained, which makes onReceive fall back to
   * BusProperties.
   */
  private AdapterClientConfiguration m_configuration = null;

  
  PropertyListenerImpl(int queueTo, int queueFrom) {
    m_toBVMQ = queueTo;
    m_toJVMQ = queueFrom;
    if (s_iBaanVm == null) {
      try {
        s_iBaanVm = BucketUtils.getBaanVMInterface();
      } catch (BaanVMNotInstalledException e) {
        // The failure is only logged, so the instance is still built.
        s_logger.errorMessage("Failed to locate IBaanVM interface");
        s_logger.errorException(e);
      }
    }
    try {
      m_configuration = AdapterClientContext.getCurrent();
    } catch (OWConfigurationException e) {
      s_logger.errorException(e);
    }
  }

  /**
   * Handle a property or version request bucket
   */
  public void onReceive(IBucket propertyBucket) {
    // A null bucket gets no reply at all, so the requester receives nothing.
    if (propertyBucket == null) {
      // Don't know what to do with invalid bucket
      return;
    }
    // Check whether we have a valid header (header has information about method to invoke)
    String header = propertyBucket.getHeader();
    if (header == null) {
      s_logger.message("Received bucket, but no header containing the function to be executed. Bucket will be ignored");
      return;
    } else {
      s_logger.message("New bucket on queue "+m_toJVMQ+"; will try to invoke: "+header); 
    }
    
    if (header.equals(GET_PROPERTY)) {
      // For getProperty the bucket's string content is the name of the property being asked for.
      String property = propertyBucket.toString();
      String propertyValue = null;
      // Lookup order: "getDirectoryUrl" always comes from DirectoryURL. With a configuration, the
      // three bus.* keys come from it and every other key comes from system properties. Without a
      // configuration, every other key comes from BusProperties.
      if (property.equals(GET_DIRECTORY_URL)) {
        propertyValue = DirectoryURL.get();
      } else if (m_configuration != null) { //use CCF if possible
        if(property.equals("bus.bdf.manager.timeout")) {
            // The int is turned into text by concatenation, so a timeout of 30 is returned as
            // "30".
            propertyValue = "" + m_configuration.getTimeout(); 
        } else if(property.equals("bus.default.backend")) {
            propertyValue = m_configuration.getDefaultBackend();
        } else if(property.equals("bus.bdf.iterator.size")) {
            propertyValue = "" + m_configuration.getIteratorSize();
        } else {
          s_logger.message("Retrieving system property " + property);
          propertyValue = System.getProperties().getProperty(property);
        }
      } 
      else { // If CCF references are not found use classic retrieval.
        s_logger.message("No CCF AdapterClientConfiguration object found, using old BusProperties");
        propertyValue = BusProperties.getProperty(property);
      }
      IBucket returnBucket = null;
      // Null covers both an unset system or bus property and a null value from the configuration.
      if (propertyValue == null) {
        returnBucket = s_iBaanVm.createBucket(PROP_NOT_PRESENT, NEG_RESULT_TAG);
      } else {
        returnBucket = s_iBaanVm.createBucket(propertyValue, POS_RESULT_TAG);
      }
      
      sendReply(returnBucket);
     
    } else if (header.equals(GET_B3_JAVA_VERSION)) {
      // Version requests reply through BucketUtils rather than sendReply.
      getB3JavaVersion(propertyBucket);
    } else {
      // Unknown method
      s_logger.message("Ignoring received request to invoke unknown method: "+header);
    }
  }
  
  /**
   * Get the Java version
   * Returns the Java version to BaanVM, based on contents of bucket
   *
   * @param bucket
   */
  private void getB3JavaVersion(IBucket bucket) {
    // The payload selects which piece of info is returned, and the match ignores case.
    String request = bucket.toString();
    s_logger.message("getB3JavaVersion, '"+request+"'");
    IBucket answer = null;
    IInstallationComponentInfo aci = new AdapterComponentInfo();
    if (request.equalsIgnoreCase("B3JavaBuildInfo")) {
        // Build info has the form "(" number ")-" guid, so build 123 with guid abc gives
        // "(123)-abc".
        StringBuffer buildinfo = new StringBuffer("(");
        buildinfo.append(aci.getBuildNumber()).append(")-").append(aci.getBuildGuid());
        s_logger.message("B3JavaBuildInfo, returning '"+buildinfo.toString()+"'");
        answer = BucketUtils.newMessage(buildinfo.toString());
    } else if (request.equalsIgnoreCase("B3JavaVersionInfo")) {
        // Version and patch level are joined by one space, for example "7.1 3".
        StringBuffer version = new StringBuffer().append(aci.getVersion()).append(" ").append(aci.getPatchLevel());
        s_logger.message("B3JavaVersionInfo, returning '"+version.toString()+"'");
        answer = BucketUtils.newMessage(version.toString());
    } else if (request.equalsIgnoreCase("B3JavaBuildDate")) {
        String buildDate = aci.getBuildDateString();
        s_logger.message("B3JavaBuildDate, returning '"+buildDate+"'");
        answer = BucketUtils.newMessage(buildDate);
    } else if (request.equalsIgnoreCase("CCConfigSpec")) {
        s_logger.message("CCConfigSpec, returning '"+aci.getSourceControlConfiguration()+"'");
        answer = BucketUtils.newMessage(aci.getSourceControlConfiguration());
    } else {
      // Error
      s_logger.message("getB3JavaVersion, returning error");
      StringBuffer error_message = new StringBuffer();
      error_message.append("Error in retreiving version info, processing request '");
      error_message.append(request).append("'");
      // An unmatched request still gets an error bucket that quotes the request text, so every
      // version request is answered.
      answer = BucketUtils.newError(error_message.toString());
    }
    
    // Send answer back
    BucketUtils.send(m_toBVMQ, answer);
  }

  /** 
   * Helper method to create an IBucket containing an error message
   * @param propertyValue
   * @return Error IBucket
   */
  private IBucket getErrorBucket(String propertyValue) {
    IBucket resultBucket = s_iBaanVm.createBucket(propertyValue, NEG_RESULT_TAG);
    return resultBucket;
  }
  
  /**
   * Helper method to send something back through the queue
   * @param aBucket
   */
  private void sendReply(IBucket aBucket) {
      // A negative result counts as failure. It is logged with the code and the bucket contents
      // and not retried.
      int res = s_iBaanVm.putBucket(m_toBVMQ, aBucket);
      if (res < 0) {
        Object[] args = new Object[2];
        args[0] = new Integer(res);
        args[1] = new String(aBucket.getBucket());
        s_logger.errorMessage("Failed to put bucket "+Arrays.toString(args));
      }
  }
  
}
