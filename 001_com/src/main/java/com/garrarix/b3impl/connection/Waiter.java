package com.garrarix.b3impl.connection;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BusDoc;
import com.valmeren.co.dom.BusDocImpl;
import com.valmeren.exception.BusException;
import com.valmeren.parse.BusDocListener;
import com.valmeren.services.guid.Guid;

import java.util.Vector;

class Waiter implements BusDocListener {
	final private static ILogger s_logger =
		LoggerFactory.createLogger("com.garrarix.b3impl.connection", "Waiter");
	Correlator registration = null;
	Vector answers = new Vector();	// answers
	BusDoc questions[] = null;  //questions
	boolean notified = false;  
	String m_parseError = null ;
// Constructor for an array of buffers (multiple expected answer)
	Waiter(Correlator registration, BusDoc q[]) {
		this.registration = registration;
		for (int i = 0; i < q.length; i++) {
			// Registered for every question so each answer's correlation routes back to this
			// waiter.
			registration.putWaiter(q[i], this);	// register this waiter for each question
        
		}
		questions = q;
	}
// constructor for a single RDO buffer (single expected answer)
	Waiter(Correlator registration, BusDoc q) {
		this.registration = registration;
        // register this waiter for the question
		registration.putWaiter(q, this);
		// The array's runtime type is BusDocImpl[], so q must be a BusDocImpl or the store throws
		// ArrayStoreException.
		questions = new BusDocImpl[1];
		questions[0] = q;
	}
  // waits until all answers are received, a parse error occurs or the timeout expires
  synchronized BusDoc[] suspend(long timeout) throws BusException{
     if (ready())
     {
        // when buffer is ready, return answer
        return answer();
     }
     try
     {
        while(ready() == false)
        {
            // Zero or less waits without limit; otherwise the timeout is in milliseconds, and a
            // wait that ends without a notification throws BusTimeOutException.
            if (timeout <=0)
            {
                // no timeout, go to suspend
                this.wait();
            }
            else
            {
                // wait till timeout or notify is called
                if (notified == false)
                {
                    this.wait(timeout);
                    if (notified == false)
                    {
                        // throw Timeout Exception
                        throw new BusTimeOutException("Did not receive BusDoc before timer expired");
                    }
                }
            }
        }
        // Reset so a later suspend starts unnotified.
        notified = false;
        if (m_parseError != null)
            throw new BusException(m_parseError);
        
         
        return answer();
     }
     catch (InterruptedException e)
     {
        s_logger.errorException(e);
        throw new BusException(e);
     }


  }

  boolean ready() {
    // Compares only the number of answers with the number of questions, not their correlation IDs;
    // a parse error also ends the wait.
    return (answers.size() == questions.length) || m_parseError != null;
  }

  synchronized BusDoc[] answer() {
    // result[j] receives the answer whose correlation ID matches questions[j].
    BusDoc result[] = new BusDoc[answers.size()];
	BusDoc residue[] = new BusDoc[result.length];	// temporary array for storing left over buffers
	int rsize=0,asize=0;
	if (result.length != questions.length) {
	}
    for (int i = 0; i < result.length; i++) {
		boolean reg=false;
		int k = -1;
        BusDoc pDoc = (BusDoc) answers.elementAt(i);	// get out the response buffers
        Guid guid = pDoc.getHeader().getCorrelationId();// get the correlationID
		for (int j=0; j < questions.length; j++) {
			if (guid.equals(questions[j].getHeader().getCorrelationId())) {
				if (result[j] == null) {
					reg=true;
					k=j;
					break;
				} else {
					// correlation ID matches, but this slot is already filled
					k=j;
				}
			}
		}

		if (reg==true) {
			// correlationIDs match, store the buffer
			result[k]=pDoc;
			asize++;
		} else {
			// no free matching question, keep as left over
			residue[rsize]=pDoc;
			rsize++;
		}
    }

	// Answers with an unknown ID, or whose question already has one, fill the remaining empty
	// slots in order. With questions A,B and answers B,X: result[1] is B and result[0] is X.
	if (rsize > 0) {
		// fill the zero locations with the left over buffers
		if (asize+rsize != result.length) {
		}

		int resCount=0;
		int resultcount=0;
		while ( resCount<rsize) {
			for (int i=resultcount; i< result.length; i++) {
				if (result[i]==null) {
					result[i]=residue[resCount];
					resultcount++;
					break;
				}
			}
			resCount++;
		}
	}
    return result;
  }

  
  //This method is used to wake up the 'suspended' request
  public synchronized void onReceive(BusDoc pDoc) {
    answers.addElement(pDoc);
	// Set before notifyAll so a timed wait can tell a notification from an expired timeout.
	this.notified = true;
    this.notifyAll();
  }
  public synchronized void onError(String messageID, String errorMessage)
  {
    m_parseError = "Error Parsing message with ID '" + messageID + "', " + errorMessage;
    this.notified = true;
    this.notifyAll();
  }
}
