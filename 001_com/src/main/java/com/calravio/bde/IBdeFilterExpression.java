package com.calravio.bde;

/**
 * An expression of an IBdeFilter, made with the create-methods of that filter.
 */
public interface IBdeFilterExpression
{
}
