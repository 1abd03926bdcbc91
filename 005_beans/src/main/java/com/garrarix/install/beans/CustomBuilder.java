/*
 * Declares six services as required, so the other actions can fetch them with getService under
 * these same names; super.build runs after the declarations.
 */
package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

public class CustomBuilder extends WizardAction {

  public CustomBuilder() {
  }

  /**
   * Declares the services required by the custom beans.
   */
  public void build(WizardBuilderSupport support) {
   	support.putRequiredService("fileService");
   	support.putRequiredService("productService");
   	support.putRequiredService("win32Service");
   	support.putRequiredService("win32RegistryService");
   	support.putRequiredService("systemUtilService");
   	support.putRequiredService("securityService");

    super.build(support);
  }
}
