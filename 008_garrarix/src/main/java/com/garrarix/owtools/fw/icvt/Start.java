/*
 * Runs a SuperCommand on the arguments and exits with its return code; any throwable goes, with
 * the arguments, to ThrowableUtil.coreDump.
 */
package com.garrarix.owtools.fw.icvt;

import com.garrarix.owimpl.fw.icvt.SuperCommand;
import com.garrarix.owimpl.fw.icvt.util.ThrowableUtil;

public class Start {

  public static void main(String[] args) {
    try {
      SuperCommand command = new SuperCommand(args);
      int rc = command.execute();
      System.exit(rc);
    }
    catch(Throwable t) {
      ThrowableUtil.coreDump(t, args);
    }
  }

}
