package com.calravio.bdeimpl.java;

import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeFilterExpression;
import com.calravio.bdeimpl.generic.BdeFilterImpl;

/**
 * Filter for a Business Data Entity (BDE). BDE-Filters are used with the methods of
 * <code>BdeManager</code>.
 *
 * <p>Expressions are built with the create-methods of this class and combined with
 * <code>createLogicalAnd</code> or <code>createLogicalOr</code>. The resulting expression
 * is set with <code>setExpression</code>.
 *
 * @see BdeManager
 *
 */
public class BdeFilter
	implements IBdeFilter
{
	/* Filter implementation */
	BdeFilterImpl m_impl;

	private static final String EQUAL = "eq";
	private static final String NOT_EQUAL = "ne";
	private static final String LESS = "lt";
	private static final String LESS_OR_EQUAL = "le";
	private static final String GREATER = "gt";
	private static final String GREATER_OR_EQUAL = "ge";
	
	/**
	 * Constructor.
	 *
	 * @param filterImpl FilterImpl.
	 */
	public BdeFilter(BdeFilterImpl filterImpl) {
		m_impl = filterImpl;
	}

	/**
	 * Sets the filter expression.
	 *
	 * @param expression Expression.
	 */
	public void setExpression(IBdeFilterExpression expression) {
		// If the expression is none of the three wrapper types, null included, a null expression
		// is passed on to the implementation.
		BdeFilterImpl.ExpressionImpl impl = null;
		
		// Logical expression
		if (expression instanceof LogicalExpression) {
			impl = ((LogicalExpression)expression).getImpl();
		}
		
		// Comparison expression
		if (expression instanceof ComparisonExpression) {
			impl = ((ComparisonExpression)expression).getImpl();
		} 
		
		// AttributeComparison expression
		if (expression instanceof AttributeComparisonExpression) {
			impl = ((AttributeComparisonExpression)expression).getImpl();
		} 
		
		m_impl.setExpression(impl);
	}
	
	/**
	 * Create a logical expression combining two child expressions.
	 *
	 * @param operand Logical operator
	 * @param expression1 Filterexpression #1
	 * @param expression2 Filterexpression #2
	 * @return logical filterexpression
	 */
	public IBdeFilterExpression createLogicalExpression(String operand, IBdeFilterExpression expression1, IBdeFilterExpression expression2) {
		// Both operands must be expressions created by a BdeFilter. Any other IBdeFilterExpression
		// throws ClassCastException here, and null throws NullPointerException at getImpl.
		Expression e1 = (Expression)expression1; 
		Expression e2 = (Expression)expression2;

		// The result is itself an Expression, so it can be passed again as an operand to build
		// nested and/or trees.
		return new LogicalExpression(m_impl.createLogicalExpression(operand, e1.getImpl(), e2.getImpl()));
	}

	/**
	 * Create a comparison expression of an element against a value.
	 *
	 * @param operand Comparison operator
	 * @param attribute Element name
	 * @param value Value
	 * @return comparison filterexpression
	 */
	public IBdeFilterExpression createComparisonExpression(String operand, String attribute, String value) {
		// The value is compared as given with the named element; to compare against another
		// element use createAttributeComparisonExpression.
		return new ComparisonExpression(m_impl.createComparisonExpression(operand, attribute, value));
	}

	/**
	 * Create a comparison expression of an element against another element.
	 *
	 * @param operand Comparison operator
	 * @param n1 Element name
	 * @param n2 Path to the element
	 * @return attribute comparison filterexpression
	 */
	public IBdeFilterExpression createAttributeComparisonExpression(String operand, String n1, String n2) {
		// Unlike createComparisonExpression, the right side n2 is a path to another element, not a
		// literal value.
		return new AttributeComparisonExpression(m_impl.createAttributeComparisonExpression(operand, n1, n2));
	}

	/**
	 * Return the internal implementation.
	 *
	 * @return internal implementation
	 */
	public BdeFilterImpl getImpl(){
		return m_impl;
	}
	
	/**
	 * Returns the string representation of the internal implementation.
	 * @return the string representation of this BdeFilter.
	 */
	public String toString(){
		return m_impl.toString();
	}

    /**
     * Create a ?and? filter IBdeFilterExpression in combination with child expressions.
     *
     * @param e1 Filterexpression #1
     * @param e2 Filterexpression #2
     * @return ?and? filterexpression
     */
    public IBdeFilterExpression createLogicalAnd(IBdeFilterExpression e1, IBdeFilterExpression e2) {
        // The operator word is passed to the implementation unchanged; createLogicalOr differs
        // only in passing "or".
        return createLogicalExpression("and", e1, e2);
    }

	/**
	 * Create a ?or? filter IBdeFilterExpression in combination with child expressions.
	 *
	 * @param e1 Filterexpression #1
	 * @param e2 Filterexpression #2
	 * @return ?or? filterexpression
	 */
	public IBdeFilterExpression createLogicalOr(IBdeFilterExpression e1, IBdeFilterExpression e2) {
        return createLogicalExpression("or", e1, e2);
	}

	/**
	 * Create a ?equals? filter IBdeFilterExpression.
	 *
	 * @param left Element name
	 * @param right Value
	 * @return ?equals? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createComparisonEqual(String left, String right) {
		// The comparison helpers pass one of the codes "eq", "ne", "lt", "le", "gt" or "ge"
		// unchanged to createComparisonExpression.
		return createComparisonExpression("eq", left, right);
	}

	/**
	 * Create a ?not equal? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Value
	 * @return not?equal? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createComparisonNotEqual(String left, String right) {
        return createComparisonExpression("ne", left, right);
	}

	/**
	 * Create a ?less? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Value
	 * @return ?less? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createComparisonLess(String left, String right) {
        return createComparisonExpression("lt", left, right);
	}

	/**
	 * Create a ?less-or-equal? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Value
	 * @return ?less-or-equal? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createComparisonLessOrEqual(String left, String right) {
        return createComparisonExpression("le", left, right);
	}

	/**
	 * Create a ?greater? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Value
	 * @return ?greater? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createComparisonGreater(String left, String right) {
        return createComparisonExpression("gt", left, right);
	}

	/**
	 * Create a ?greater-or-equal? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Value
	 * @return ?greater-or-equal? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createComparisonGreaterOrEqual(String left, String right) {
        return createComparisonExpression("ge", left, right);
	}

	/**
	 * Create a ?equals? filter IBdeFilterExpression.
	 *
	 * @param left Element name
	 * @param right Path to the element
	 * @return ?equals? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createAttributeComparisonEqual(String left, String right) {
		// The attribute comparison helpers use the same six operator codes, with a path on the
		// right instead of a value.
		return createAttributeComparisonExpression("eq", left, right);
	}

	/**
	 * Create a ?not equal? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Path to the element
	 * @return not?equal? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createAttributeComparisonNotEqual(String left, String right) {
        return createAttributeComparisonExpression("ne", left, right);
	}

	/**
	 * Create a ?less? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Path to the element
	 * @return ?less? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createAttributeComparisonLess(String left, String right) {
        return createAttributeComparisonExpression("lt", left, right);
	}

	/**
	 * Create a ?less-or-equal? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Path to the element
	 * @return ?less-or-equal? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createAttributeComparisonLessOrEqual(String left, String right) {
        return createAttributeComparisonExpression("le", left, right);
	}

	/**
	 * Create a ?greater? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Path to the element
	 * @return ?greater? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createAttributeComparisonGreater(String left, String right) {
        return createAttributeComparisonExpression("gt", left, right);
	}

	/**
	 * Create a ?greater-or-equal? filter IBdeFilterExpression
	 *
	 * @param left Element name
	 * @param right Path to the element
	 * @return ?greater-or-equal? filter IBdeFilterExpression
	 */
	public IBdeFilterExpression createAttributeComparisonGreaterOrEqual(String left, String right) {
        return createAttributeComparisonExpression("ge", left, right);
	}
	
	/**
	 * Abstract implementation of an Expression.
	 *
	 */
	public abstract class Expression implements IBdeFilterExpression {
		
		/**
		 * Package-private, so only classes in this package supply the implementation that
		 * setExpression and createLogicalExpression unwrap.
		 */
		abstract BdeFilterImpl.ExpressionImpl getImpl();
	}
	
	/**
	 * Implementation of a Comparison Expression.
	 *
	 */
	public class ComparisonExpression extends Expression {
		
		/**
		 * Inside this inner class, this field hides the enclosing BdeFilter's m_impl.
		 */
		BdeFilterImpl.ComparisonExpressionImpl m_impl;
		
		/**
		 * Constructor.
		 *
		 * @param _impl
		 */
		public ComparisonExpression(BdeFilterImpl.ComparisonExpressionImpl _impl) {
			m_impl = _impl;
		}
		
		/**
		 * Return implementation.
		 * 
		 * @return implementation
		 */
		public final BdeFilterImpl.ExpressionImpl getImpl() {
			return m_impl;
		}
	}
	
	/**
	 * Implementation of an Attribute Comparison Expression.
	 *
	 */
	public class AttributeComparisonExpression extends Expression {
		
		BdeFilterImpl.AttributeComparisonExpressionImpl m_impl;
		
		/**
		 * Constructor.
		 *
		 * @param _impl
		 */
		public AttributeComparisonExpression(BdeFilterImpl.AttributeComparisonExpressionImpl _impl) {
			m_impl = _impl;
		}
		
		/**
		 * Return implementation.
		 * 
		 * @return implementation
		 */
		public final BdeFilterImpl.ExpressionImpl getImpl() {
			return m_impl;
		}
	}
	
	/**
	 * Implementation of a Logical Expression.
	 *
	 */
	public class LogicalExpression extends Expression {
		
		BdeFilterImpl.LogicalExpressionImpl m_impl;
		
		/**
		 * Constructor.
		 *
		 * @param _impl
		 */
		public LogicalExpression(BdeFilterImpl.LogicalExpressionImpl _impl) {
			m_impl = _impl;
		}
		
		/**
		 * Return implementation.
		 * 
		 * @return implementation
		 */
		public BdeFilterImpl.ExpressionImpl getImpl() {
			return m_impl;
		}
	}
}
