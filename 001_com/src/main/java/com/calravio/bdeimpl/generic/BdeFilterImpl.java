/*
 * Builds a filter entity named "Filter" from a tree of expression entities. The tree can hold
 * attribute-to-value comparisons, attribute-to-attribute comparisons, and logical expressions that
 * join two sub-expressions. The expression classes are inner, non-static classes, so they are
 * normally created through the filter's create methods. setExpression then attaches the root of
 * the tree. Every build step swallows exceptions, so a failed step leaves the entity incomplete
 * without any signal to the caller.
 */
package com.calravio.bdeimpl.generic;

public class BdeFilterImpl extends BusinessDataEntityImpl
{

	public BdeFilterImpl()
	{
		super("Filter");
	}

	/**
	 * Adds the expression as a child entity. Any exception from addBde is discarded.
	 */
	public void setExpression(ExpressionImpl anExpression)
	{
		try
		{
			this.addBde(anExpression);
		}
		catch (Exception e)
		{
			// errors are ignored
		}
	}

	public class ExpressionImpl extends BusinessDataEntityImpl
	{
		public ExpressionImpl(String bdeName)
		{
			super(bdeName);
		}
	}



	public class ComparisonExpressionImpl extends ExpressionImpl
	{
		public ComparisonExpressionImpl(String operator, String attributeName, String value)
		{
			super("ComparisonExpression");
			try
			{
				setValue("comparisonOperator", operator);
				setValue("attributeName", attributeName);

				// A null value is recorded as an "emptyValue" entry with an empty string, instead
				// of an "instanceValue".
				if (value != null)
					setValue("instanceValue", value);
				else
					addValue("emptyValue", "");
			}
			catch (Exception e)
			{
				// errors are ignored
			}
		}
	}

	public class AttributeComparisonExpressionImpl extends ExpressionImpl
	{
		public AttributeComparisonExpressionImpl(String operator, String attrA, String attrB)
		{
			// Uses the same entity name as the value comparison. Only the content tells the two
			// apart: two attributeName entries and no value.
			super("ComparisonExpression");
			try
			{
				setValue("comparisonOperator", operator);
				setValue("attributeName", attrA);
				// The second attribute is added with addValue under the same "attributeName" key,
				// after the first.
				addValue("attributeName", attrB);
			}
			catch (Exception e)
			{
				// errors are ignored
			}
		}
	}


	public class LogicalExpressionImpl extends ExpressionImpl
	{
		public LogicalExpressionImpl(String operator, ExpressionImpl expression1, ExpressionImpl expression2)
		{
			super("LogicalExpression");
			try
			{
				setValue("logicalOperator", operator);
				// The sub-expressions are added in argument order, so expression1 becomes the
				// first child.
				this.addBde(expression1);
				this.addBde(expression2);
			}
			catch (Exception e)
			{
				// errors are ignored
			}
		}
	}

	public LogicalExpressionImpl createLogicalExpression(String logicalOp, ExpressionImpl e1, ExpressionImpl e2)
	{
		return new LogicalExpressionImpl(logicalOp, e1, e2);
	}

	public ComparisonExpressionImpl createComparisonExpression(String comparisonOp, String attributeName, String value)
	{
		return new ComparisonExpressionImpl(comparisonOp, attributeName, value);
	}

	public AttributeComparisonExpressionImpl createAttributeComparisonExpression(String comparisonOp, String attrA, String attrB)
	{
		return new AttributeComparisonExpressionImpl(comparisonOp, attrA, attrB);
	}

	public String toString()
	{
		return super.toString();
	}

}
