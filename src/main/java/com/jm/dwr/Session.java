/*
 * Declares the contract for reading and writing named session attributes.
 */
package com.jm.dwr;

public interface Session {

	public Object getAttribute(String attribute);

	public void setAttribute(String attribute, Object value);

}
