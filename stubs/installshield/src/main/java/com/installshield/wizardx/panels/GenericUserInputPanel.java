package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.awt.AWTWizardUI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the installer engine's user input panel: named input fields, each with an optional
 * validator, and validators of the whole panel. The stand-in's fields hold the values given to them;
 * nobody types.
 */
public class GenericUserInputPanel extends WizardBean
{
	private final Map<String, InputField> m_fields = new LinkedHashMap<String, InputField>();
	private final List<GenericUserInputPanelValidator> m_validators = new ArrayList<GenericUserInputPanelValidator>();

	public boolean isConsoleInteraction()
	{
		return !(getWizard().getUI() instanceof AWTWizardUI);
	}

	/**
	 * @return the field, or null
	 */
	public InputField getInputField(String name)
	{
		return m_fields.get(name);
	}

	public InputField addInputField(String name, String value)
	{
		InputField field = new InputField(value);
		m_fields.put(name, field);
		return field;
	}

	public void addValidator(GenericUserInputPanelValidator validator)
	{
		m_validators.add(validator);
	}

	/**
	 * Runs the field validators, then the panel validators, up to the first refusal.
	 *
	 * @return true when the input is accepted
	 */
	public boolean validateInput()
	{
		for (Map.Entry<String, InputField> field : m_fields.entrySet())
		{
			logEvent(this, "msg1", "input " + field.getKey() + " = " + field.getValue().getValueAsText());
			InputFieldValidator validator = field.getValue().m_validator;
			if (validator != null && !validator.validate(new String[] { field.getValue().getValueAsText() }, field.getKey(), this))
			{
				return false;
			}
		}
		for (GenericUserInputPanelValidator validator : m_validators)
		{
			if (!validator.validate(this))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * One input field of the panel.
	 */
	public static class InputField
	{
		private final String m_value;
		private InputFieldValidator m_validator = null;

		InputField(String value)
		{
			m_value = value;
		}

		public String getValueAsText()
		{
			return m_value;
		}

		public void setValidator(InputFieldValidator validator)
		{
			m_validator = validator;
		}
	}
}
