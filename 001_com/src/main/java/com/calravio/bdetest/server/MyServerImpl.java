/*
 * Routes server calls by service name: DataTypes and Streets go to their static dispatch methods,
 * and three otmboab3server operations are handled inline. Each inline branch converts its input
 * from parameters[0], calls otmboab3server and writes the result into parameters[1].
 */
package com.calravio.bdetest.server;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerLicenseException;
import com.garrarix.b3.server.ServerRuntimeImpl;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.test.regression.server.otmboab3server;
import com.valmeren.util.StringHolder;

import java.util.Date;

public class MyServerImpl extends ServerRuntimeImpl
{
    MyServerImpl() throws ServerLicenseException
    {
        super (7017, "myServer");
    }

    public String dispatch (String service,
                            String operation,
                            IParameter[] parameters,
                            IParameter result)
                throws ServerException
    {         
		if (service.equals ("DataTypes"))
        	{
			return BDE_DataTypes.dispatch (service, operation, parameters, result);
		}  
        
		else if (service.equals ("Streets"))
		{
			return BDE_Streets_Residents.dispatch (service, operation, parameters, result);  
		}
		
		else if (service.equals ("otmboab3server"))
		{
			
			if (operation.equals("copystring"))
			{
				System.out.println("copystring");
				String s = parameters[0].getValueString();
				StringHolder s1 = new StringHolder("");
				otmboab3server.copystring(s, s1);
				parameters[1].setValue(s1.toString());  //use only toString to copy value !
				return null;				
			} 
	
			else if (operation.equals("copydatetime"))
			{	    
				System.out.println("copydatetime");
				// date1 starts as the current time and is passed to copydatetime; whatever it
				// holds afterwards is converted back to a string for the output.
				Date date = BusinessElementImpl.String2Date(parameters[0].getValueString());
				Date date1 = new Date();
				otmboab3server.copydatetime(date, date1);
				parameters[1].setValue(BusinessElementImpl.Date2String(date1));
				return null;				    	   	
			} 
	
			else if (operation.equals("copyarraystruct"))
			{	    	   	
				System.out.println("copyarraystruct");
				//copy first and last child of the in struct into the out struct		  			  
				Element in = parameters[0].getValueElement();
				// Both children must be elements for the casts; with a single child, in1 and in2
				// refer to the same node.
				Element in1 = (Element)in.getFirstChild();			  	  	
				Element in2 = (Element)in.getLastChild();			  	  				  	  	
				Element out = parameters[1].getValueElement();
				out.appendChild(in1);					
				out.appendChild(in2);					

				parameters[1].setValue(out);
				return null;	
			}
		}
		// Reached for an unknown service, or an otmboab3server operation other than the three
		// handled above.
		throw new ServerException ("Implementation of myServer not complete");
    }
}
