package com.installshield.wizardx.panels;

/**
 * Stand-in for the installer engine's input field validator: checks the value of one field of a
 * user input panel.
 */
public interface InputFieldValidator
{
	/**
	 * @param value the field's value, as a String[] of its entries
	 * @param targetProperty the field's name
	 */
	boolean validate(Object value, String targetProperty, GenericUserInputPanel panel);
}
