package com.garrarix.owimpl.fw.icvt.util;

/**
 * Exception class that can be thrown while reading parameters of a command.
 * 
 */
public class ParseException extends java.lang.Exception {
    private Command m_usedCommand;
    /**
     * -1 means no position. Command then fills one in for flag errors, and prints no caret line if
     * it stays negative.
     */
    private int m_tokenIndex = -1;
    
    public ParseException(String s, Command command) {
        super(s);
        m_usedCommand = command;
    }
    public ParseException(String s, Command command, int tokenIndex) {
        this(s, command);
        m_tokenIndex = tokenIndex;
    }
    
    public int getTokenIndex() {
        return m_tokenIndex;
    }
    
    public void setTokenIndex(int tokenIndex) {
        m_tokenIndex = tokenIndex;
    }
    
    /**
     * Command uses this to turn an index into the argument array into one into all tokens.
     */
    public void shiftTokenIndex(int shiftValue) {
        m_tokenIndex += shiftValue;
    }
    
    /**
     * Returns the command that was in use at the time of the parseException.
     */
    public Command getUsedCommand() {
        return m_usedCommand;
    }
    
    /**
     * Sets the used command for this exception.
     * @param command the usedCommand at the time the error occured.
     */
    public void setUsedCommand(Command command) {
        // The "Correct syntax" usage is printed for this command.
        m_usedCommand = command;
    }
}
