package com.garrarix.owimpl.fw.icvt.url;

/**
 * URL related constants.
 */
public interface IUrlConstants
{
    /** Constant representing the 'zipfile:' protocol name. */
    public static final String PROTOCOL_ZIPFILE = "zipfile".intern();
}
