package com.garrarix.owimpl.b3.corbaconnector;

import java.util.Hashtable;

//--------------------------------------------------------------------------------
class ClassFinder {
//--------------------------------------------------------------------------------

  private static Hashtable loaded = new Hashtable();

  // --------------------------------------------------------------------------------
  // Load a class, return the class
  // classname can be an interface or a class
  // --------------------------------------------------------------------------------
  static synchronized Class LoadClass(String classname) throws ClassNotFoundException {

    // First search in the hastable !
    Class foundclass = (Class) loaded.get(classname);
    // The cache is keyed by the name exactly as passed, so a short name and its fully qualified
    // form get separate entries.
    if (foundclass != null) {
      return foundclass;
    }

    String[] packagenames = DirectoryConfig.getPackageNames();
    for (int i = 0; i < packagenames.length; i++) {
      String packagename = packagenames[i].trim();
      // Ensures exactly one dot between package and class: both "com.x" and "com.x." give
      // "com.x.Name".
      if (!packagename.endsWith(".")) {
        packagename += ".";
      }
      String qClass = packagename + classname;
      try {
        foundclass = Class.forName(qClass);
        // A hit is cached under the unqualified name, so later calls skip the package scan.
        loaded.put(classname, foundclass);
        return foundclass;
      } catch (ClassNotFoundException e) {
        // Catch the exception, try the next package.
      }
    }

    // Normally, this statement is only reached when classname is a fully
    // qualified name (starting with for example: com.garrarix.b3.boi1.BsiLong). In
    // this case, the previous for loop would try: packagename + classname
    // Should the class still not be found, the real 'NOT FOUND'
    // exception is thrown here.
    foundclass = Class.forName(classname);
    // This is reached only if forName succeeds; a ClassNotFoundException propagates to the caller
    // and nothing is cached.
    loaded.put(classname, foundclass);
    return foundclass;
  }

} // end class
