package com.installshield.wizardx.panels;

/**
 * Stand-in for the installer engine's user input panel validator: checks the fields of a panel
 * together.
 */
public interface GenericUserInputPanelValidator
{
	boolean validate(GenericUserInputPanel panel);
}
