/*
 * Checks what SOAPConnectorComponentInfo.main prints by sending System.out to a UTF-8 buffer,
 * running main with "V" and then with no arguments, and comparing the two outputs together.
 */
package com.calravio.soap.about;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SOAPConnectorComponentInfoTest
{
   /**
    * The version printer's main.
    */
   @Test
   public void testMain() throws Exception
   {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed, true, "UTF-8"));
      try
      {
         SOAPConnectorComponentInfo.main(new String[] { "V" });
         SOAPConnectorComponentInfo.main(new String[0]);
      }
      finally
      {
         System.setOut(out);
      }
      // The "V" run prints just the version line; the run without arguments prints the banner with
      // version, patch level and build date.
      assertEquals("2.7\nConnector for SOAP\n\n(c) Copyright 2005 Fabrikam Holdings, a subsidiary of Contoso Software, Inc.\n\nVersion          : 2.7"
         + "\nPatch level      : 2\nBuild date       : 12:36:56 10-05-2006 UTC\n", printed.toString("UTF-8"));
   }
}
