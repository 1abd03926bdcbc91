package com.installshield.archive.index;

/**
 * Stand-in for the installer engine's access to the index of its install archive. The stand-in
 * installs from directories, so it has no archive and hands none on.
 */
public interface ArchiveIndexAccessor
{
}
