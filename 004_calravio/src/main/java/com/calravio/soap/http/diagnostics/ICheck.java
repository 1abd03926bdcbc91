package com.calravio.soap.http.diagnostics;

/**
 * One check of the installation.
 */
public interface ICheck
{
   /**
    * @return whether the check passed
    */
   public boolean check();

   /**
    * @return what the last check found
    */
   public String getMessage();
}
