package com.installshield.wizard;

/**
 * Stand-in for the installer engine's wizard user interface; the console needs none, so a wizard
 * without one interacts on the console.
 */
public interface WizardUI
{
}
