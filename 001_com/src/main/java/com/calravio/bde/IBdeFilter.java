package com.calravio.bde;

/**
 * Builds a filter as an expression tree. Leaves compare an entity property, named by tag, or an
 * entity attribute, named by attributeTag, against a literal with one of six operators: equal, not
 * equal, less, less or equal, greater, greater or equal. Leaves are combined pairwise with
 * createLogicalAnd and createLogicalOr, and the root is installed with setExpression. A condition
 * over three leaves therefore needs two combining calls, for example createLogicalAnd(a,
 * createLogicalOr(b, c)). Literals are always passed as strings, whatever the type of the tagged
 * value. No negation of a whole expression is offered, so a negative condition is written with a
 * not-equal comparison or with the reversed ordering operator.
 */
public interface IBdeFilter
{
	/**
	 * Sets the expression for this filter.
	 * @param expression an expression
	 */
	public abstract void setExpression
	(
		final IBdeFilterExpression expression
	);

	/**
	 * Creates an logical-and expression.
	 * @param operand_1
	 * @param operand_2
	 * @return the created expression
	 */
	public abstract IBdeFilterExpression createLogicalAnd
	(
		final IBdeFilterExpression operand_1,
		final IBdeFilterExpression operand_2
	);

	/**
	 * Creates an logical-or expression.
	 * @param operand_1
	 * @param operand_2
	 * @return the created expression
	 */
	public abstract IBdeFilterExpression createLogicalOr
	(
		final IBdeFilterExpression operand_1,
		final IBdeFilterExpression operand_2
	);

	/**
	 * Creates a comparison expression.
	 * @param tag
	 * @param literal
	 * @return an expression that matches an entity's property against a literal
	 */
	public abstract IBdeFilterExpression createComparisonEqual
	(
		final String tag,
		final String literal
	);

	/**
	 * Creates a comparison expression.
	 * @param tag
	 * @param literal
	 * @return an expression that matches an entity's property against a literal
	 */
	public abstract IBdeFilterExpression createComparisonNotEqual
	(
		final String tag,
		final String literal
	);

	/**
	 * Creates a comparison expression.
	 * @param tag
	 * @param literal
	 * @return an expression that matches an entity's property against a literal
	 */
	public abstract IBdeFilterExpression createComparisonLess
	(
		final String tag,
		final String literal
	);

	/**
	 * Creates a comparison expression.
	 * @param tag
	 * @param literal
	 * @return an expression that matches an entity's property against a literal
	 */
	public abstract IBdeFilterExpression createComparisonLessOrEqual
	(
		final String tag,
		final String literal
	);

	/**
	 * Creates a comparison expression.
	 * @param tag
	 * @param literal
	 * @return an expression that matches an entity's property against a literal
	 */
	public abstract IBdeFilterExpression createComparisonGreater
	(
		final String tag,
		final String literal
	);

	/**
	 * Creates a comparison expression.
	 * @param tag
	 * @param literal
	 * @return an expression that matches an entity's property against a literal
	 */
	public abstract IBdeFilterExpression createComparisonGreaterOrEqual
	(
		final String tag,
		final String literal
	);

	/**
	 * Creates an expression that matches an entity's attribute against a
	 * literal.
	 * @param attributeTag
	 * @param literal
	 * @return an expression that matches an entity's attribute against a
	 * literal.
	 */
	public abstract IBdeFilterExpression createAttributeComparisonEqual
	(
		final String attributeTag,
		final String literal
	);

	/**
	 * Creates an expression that matches an entity's attribute against a
	 * literal.
	 * @param attributeTag
	 * @param literal
	 * @return an expression that matches an entity's attribute against a
	 * literal.
	 */
	public abstract IBdeFilterExpression createAttributeComparisonNotEqual
	(
		final String attributeTag,
		final String literal
	);

	/**
	 * Creates an expression that matches an entity's attribute against a
	 * literal.
	 * @param attributeTag
	 * @param literal
	 * @return an expression that matches an entity's attribute against a
	 * literal.
	 */
	public abstract IBdeFilterExpression createAttributeComparisonLess
	(
		final String attributeTag,
		final String literal
	);

	/**
	 * Creates an expression that matches an entity's attribute against a
	 * literal.
	 * @param attributeTag
	 * @param literal
	 * @return an expression that matches an entity's attribute against a
	 * literal.
	 */
	public abstract IBdeFilterExpression createAttributeComparisonLessOrEqual
	(
		final String attributeTag,
		final String literal
	);

	/**
	 * Creates an expression that matches an entity's attribute against a
	 * literal.
	 * @param attributeTag
	 * @param literal
	 * @return an expression that matches an entity's attribute against a
	 * literal.
	 */
	public abstract IBdeFilterExpression createAttributeComparisonGreater
	(
		final String attributeTag,
		final String literal
	);

	/**
	 * Creates an expression that matches an entity's attribute against a
	 * literal.
	 * @param attributeTag
	 * @param literal
	 * @return an expression that matches an entity's attribute against a
	 * literal.
	 */
	public abstract IBdeFilterExpression createAttributeComparisonGreaterOrEqual
	(
		final String attributeTag,
		final String literal
	);
}
