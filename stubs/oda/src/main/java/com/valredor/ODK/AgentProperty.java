package com.valredor.ODK;

/**
 * Stand-in for the ODA development kit's agent property: a property an agent publishes. The host
 * shows it, its user sets the values, and the agent reads them through ODKUtility.
 */
public class AgentProperty
{
	public String propName;
	/** 1 boolean, 5 string, as the attribute types of BusObjAttr */
	public int type;
	public boolean isRequired;
	public boolean isHidden;
	public boolean isReadOnly;
	public String description;
	public boolean isMultiple;
	public String cardinality;
	/** the values allowed, or null for any */
	public String[] allValidValues;
	public String[] allDefaultValues;
	/** the values set; the default values until the host sets others */
	public Object[] allValues;

	public AgentProperty(String propName, int type, boolean isRequired, boolean isHidden, boolean isReadOnly,
		String description, boolean isMultiple, String cardinality, String[] allValidValues, String[] allDefaultValues)
	{
		this.propName = propName;
		this.type = type;
		this.isRequired = isRequired;
		this.isHidden = isHidden;
		this.isReadOnly = isReadOnly;
		this.description = description;
		this.isMultiple = isMultiple;
		this.cardinality = cardinality;
		this.allValidValues = allValidValues;
		this.allDefaultValues = allDefaultValues;
		allValues = (allDefaultValues != null) ? (Object[]) allDefaultValues.clone() : new Object[1];
	}
}
