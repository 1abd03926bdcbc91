package com.garrarix.owimpl.fw.icvt.objectrun;

import java.io.Serializable;

/**
 * All objects that the ObjectRunner subsystem must run should implement
 * this interface.
 */

public interface IRunnableObject extends Serializable
{
    Serializable run();
}
