/*
 * Decides an installer wizard condition by comparing a fixed integer with a source string that is
 * resolved and parsed as an integer when the condition is evaluated. The operator is one of six
 * text constants, matched without regard to case. At build time an operator outside those six
 * shows a message dialog and cancels the build. At evaluation time the wizard bean's services
 * resolve variables in the source first, and then the selected comparison is applied. Any source
 * that does not parse as an int makes the condition false.
 */
package com.garrarix.install.beans;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import javax.swing.JOptionPane;

public class IntComparisionWizardBeanCondition extends WizardBeanCondition {
    
    /**
     * These labels are the only accepted operator values, and both build and evaluation compare
     * them with equalsIgnoreCase, so "less than" matches LESS_THAN as well.
     */
    public static final String EQUAL_TO                 = "Equal To";
    public static final String LESS_THAN                = "Less Than";
    public static final String LESS_THAN_EQUAL_TO       = "Less Than Equal To";
    public static final String GREATER_THAN             = "Greater Than";
    public static final String GREATER_THAN_EQUAL_TO    = "Greater Than Equal To";
    public static final String NOT_EQUAL_TO				= "Not Equal To";
    
    /**
     * Defaults to EQUAL_TO, so a condition whose operator was never set tests for equality.
     */
    private String      comparision    = EQUAL_TO;
    /**
     * This field and ws are reassigned on every evaluation from the current wizard bean, so no
     * value carries over between calls.
     */
    private WizardBean  wb             = null;
    private WizardServices ws          = null;
    
    /**
     * May contain variables that ws.resolveString expands only at evaluation time, not at build
     * time.
     */
    private String source;   
    /**
     * Always the left operand of the comparison. As an int field it starts at 0 if never set.
     */
    private int compareInt;
    
    
    public void setComparision( String str) { comparision = str; }
    public String getComparision() { return comparision; }

    public void setSource( String str) 		{ source = str; }
    public String getSource() 				{ return source; }
    public void setCompareInt (int i) 		{ compareInt = i;}
    public int  getCompareInt ()			{ return compareInt; }
    
    public IntComparisionWizardBeanCondition() {
        setImmutable(true);
    }
    
   public String describe() { return "Compare Int and Source Compare Condition"; }
   public String defaultName() { return "IntegerCompareCondition"; }

   public void build( WizardBuilderSupport support ) {
        super.build( support );
        
        // Rejects any value that matches none of the six constants, whatever its case.
        if ( ! comparision.equalsIgnoreCase( EQUAL_TO ) && ! comparision.equalsIgnoreCase( LESS_THAN ) && ! comparision.equalsIgnoreCase( LESS_THAN_EQUAL_TO )
                && ! comparision.equalsIgnoreCase( GREATER_THAN ) && ! comparision.equalsIgnoreCase( GREATER_THAN_EQUAL_TO ) && ! comparision.equalsIgnoreCase( NOT_EQUAL_TO )
           ) {
              
            // Passing null as the parent shows the dialog without tying it to any window.
            JOptionPane.showMessageDialog( null, "Invalid Comparision in IntComparisionWizardBeanCondition. Can be: '"+EQUAL_TO+ "', '" + LESS_THAN + "', '" + LESS_THAN_EQUAL_TO + "', '" + GREATER_THAN + "', '" + GREATER_THAN_EQUAL_TO + "', '" + NOT_EQUAL_TO + "'" );
                
            // cancel the build
            support.setBuildCanceled( true );
        }
   }
    

    /**
     * Returns true only when the resolved source parses and the chosen relation "compareInt op
     * source" holds. Each branch logs its outcome.
     */
    protected boolean evaluateTrueCondition() {
        
        logEvent(this, "msg1", "Method: evaluateTrueCondition() - Entered");
        
        wb = getWizardBean();
        ws = wb.getServices();
                
        // resolve variables in source
        String tmpTarget = ws.resolveString( getSource() );
        logEvent(this, "msg1", "Resolved Source String: "+tmpTarget);
        
        // Parse source as int
        int sourceInt;
        
        // Integer.parseInt throws when the text is not a plain integer, for example on spaces
        // around the digits, a decimal point, or a value past the int range such as "3000000000".
        // The catch turns all of these into a false result instead of an error.
        try { 
        	sourceInt = Integer.parseInt(tmpTarget); 
        }
        catch(Exception e) {
        	logEvent(this, "msg1", "Error: "+e.toString()); 
            return false;
        }
        
        
        logEvent(this, "msg1", "Int value to compare against: "+compareInt);
        
        // Operands are ordered compareInt then sourceInt in every branch, so the operator names
        // describe the configured number relative to the source.
        if ( comparision.equalsIgnoreCase(EQUAL_TO) ) {
        	logEvent(this, "msg1", "Checking Equality for source = "+sourceInt);
            if ( compareInt == sourceInt ){
            	logEvent(this, "msg1", "Equal!");
                return true;
            } 
            else {
            	logEvent(this, "msg1", "Not Equal!");
                return false;
            }
        }
        else if ( comparision.equalsIgnoreCase(LESS_THAN) ) {
        	logEvent(this, "msg1", "Checking LessThan for source = "+sourceInt);
            // With compareInt 5 and a source resolving to "10", 5 < 10 holds, so LESS_THAN returns
            // true.
            if ( compareInt < sourceInt ){
            	logEvent(this, "msg1", "Less!");
                return true;
            } 
            else {
            	logEvent(this, "msg1", "Not Less!");
                return false;
            }
        }
        else if ( comparision.equalsIgnoreCase(LESS_THAN_EQUAL_TO) ) {
        	logEvent(this, "msg1", "Checking LessThanEqualTo for source = "+sourceInt);
            if ( compareInt <= sourceInt ){
            	logEvent(this, "msg1", "Less Than Or Equal!");
                return true;
            	}
            else {
            	logEvent(this, "msg1", "Not Less Than Or Equal!");
                return false;
            	}
        }
        else if ( comparision.equalsIgnoreCase(GREATER_THAN) ) {
        	logEvent(this, "msg1", "Checking GreaterThan for source = "+sourceInt);
            // With compareInt 5 and a source resolving to "10", 5 > 10 fails, so GREATER_THAN
            // returns false.
            if ( compareInt > sourceInt ){
            	logEvent(this, "msg1", "Greater!");
                return true;
            	}
            else {
            	logEvent(this, "msg1", "Not Greater!");
                return false;
            	}
        }
        else if ( comparision.equalsIgnoreCase(GREATER_THAN_EQUAL_TO) ) {
        	logEvent(this, "msg1", "Checking GreaterThanEqualTo source = "+sourceInt);
            if ( compareInt >= sourceInt ){
            	logEvent(this, "msg1", "Greater Than Or Equal!");
                return true;
            	}
            else {
            	logEvent(this, "msg1", "Not Greater Than Or Equal!");
                return false;
            	}
        }
        else if ( comparision.equalsIgnoreCase(NOT_EQUAL_TO) ) {
        	logEvent(this, "msg1", "Checking NotEquals source = "+sourceInt);
            if( compareInt != sourceInt ) {
            	logEvent(this, "msg1", "Not Equal!");
            	return true;
            }
            else {
            	logEvent(this, "msg1", "Equal!");
            	return false;
            }
        }

        // If it fails all tests, its probabily not a valid request and should return false...
        logEvent(this, "msg1", "Incorrect comparision operator "+ comparision +" returning false");
        // This line is reached only when the operator matches none of the branches, for instance
        // when setComparision is called with another value after build.
        return false;
    }
}
