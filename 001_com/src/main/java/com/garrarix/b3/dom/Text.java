package com.garrarix.b3.dom;

/**
 * A piece of character data in the product's own document tree; its value is the text.
 */
public interface Text extends Node
{
}
