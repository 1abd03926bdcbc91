/*
 * Defines a closed set of configuration item types as constants of an abstract class, each an
 * anonymous subclass that answers which other types it may contain. The constants form two
 * containment chains under ROOT: IDENTIFIER holding BUSCOMPONENT, and MACHINE to USER to
 * APPLICATION, which holds LOGGING and ADAPTERCLIENT. Sorting by the numeric ordinal orders types
 * along these chains.
 */
package com.garrarix.owtools.ccf.ui.tree;

public abstract class ConfigurationType implements IConfigurationType, Comparable
{ 
  private final String printName;
  private final int ordinal;

  /**
   * Every implementation here tests by reference, so it returns true only for constants declared
   * in this class, never for another IConfigurationType implementation.
   */
  abstract public boolean isContainerFor(IConfigurationType type);

  /**
   * The constructor is private, so only the anonymous subclasses declared in this class can create
   * instances.
   */
  private ConfigurationType(String printName, int ordinal) {
    this.ordinal=ordinal;
    this.printName=printName;
  }
  
  /**
   * Subtracts ordinals: MACHINE (20) compared with ROOT (0) gives 20, so MACHINE sorts after ROOT.
   * The ordinals are small, so the difference cannot overflow. An argument that is not a
   * ConfigurationType throws ClassCastException.
   */
  public int compareTo(Object o) {
    return ordinal - ((ConfigurationType)o).ordinal;
  }
  
  public String toString() {
    return printName;
  }
  
  
  /**
   * Referring to IDENTIFIER and MACHINE before they are declared works because the method body
   * only runs when called, after the static initializers have set every constant.
   */
  public static final ConfigurationType ROOT = new ConfigurationType("ROOT", 0) { 
                                                   public boolean isContainerFor(IConfigurationType type) {
                                                     return (type == IDENTIFIER || type == MACHINE);
                                                   }
                                                 };
  

  /**
   * Ordinals leave gaps between groups (0, 10 to 11, 20 to 24), so the identifier branch always
   * sorts before the machine branch.
   */
  public static final ConfigurationType IDENTIFIER = new ConfigurationType("IDENTIFIER", 10) { 
                                                         public boolean isContainerFor(IConfigurationType type) {
                                                           return type == BUSCOMPONENT;
                                                         }
                                                     };
  public static final ConfigurationType BUSCOMPONENT = new ConfigurationType("BUSCOMPONENT", 11) { 
                                                           public boolean isContainerFor(IConfigurationType type) {
                                                             return false;
                                                           }
                                                       };
  
  public static final ConfigurationType MACHINE = new ConfigurationType("MACHINE", 20) { 
                                                      public boolean isContainerFor(IConfigurationType type) {
                                                         return type == USER;
                                                      }
                                                  };
  public static final ConfigurationType USER = new ConfigurationType("USER", 21) { 
                                                   public boolean isContainerFor(IConfigurationType type) {
                                                       return type == APPLICATION;
                                                   }
                                               };
  public static final ConfigurationType APPLICATION = new ConfigurationType("APPLICATION", 22) { 
                                                          public boolean isContainerFor(IConfigurationType type) {
                                                              return (type == LOGGING || type == ADAPTERCLIENT);
                                                          }
                                                      };
  public static final ConfigurationType LOGGING = new ConfigurationType("LOGGING", 23) { 
                                                      public boolean isContainerFor(IConfigurationType type) {
                                                          return false;
                                                      }
                                                  };
  public static final ConfigurationType ADAPTERCLIENT = new ConfigurationType("ADAPTERCLIENT", 24) { 
                                                            public boolean isContainerFor(IConfigurationType type) {
                                                                return false;
                                                            }
                                                        };
  

}
