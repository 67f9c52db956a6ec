/*
 * Implements Session by forwarding each call to the HTTP session of the request whose DWR
 * WebContext was current when the object was built. Each call fetches the session again through
 * getSession(), so a session is created on demand if the request has none.
 */
package com.jm.dwr;

import java.util.Enumeration;

import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;

public class SessionFacade implements Session {

	/**
	 * Captured once in the constructor, so all later calls act on that request.
	 */
	private WebContext wc;

	public SessionFacade() {

		this.wc = WebContextFactory.get();

	}

	public Object getAttribute(String attribute) {

		return this.wc.getHttpServletRequest().getSession().getAttribute(attribute);

	}

	public Enumeration getAttributeNames() {

		return this.wc.getHttpServletRequest().getSession().getAttributeNames();

	}

	public long getCreationTime() {

		return this.wc.getHttpServletRequest().getSession().getCreationTime();

	}

	public String getId() {

		return this.wc.getHttpServletRequest().getSession().getId();

	}

	public long getLastAccessedTime() {

		return this.wc.getHttpServletRequest().getSession().getLastAccessedTime();

	}

	public int getMaxInactiveInterval() {

		return this.wc.getHttpServletRequest().getSession().getMaxInactiveInterval();

	}

	/**
	 * After this, a later call on the same object gets a fresh session through getSession().
	 */
	public void invalidate() {

		this.wc.getHttpServletRequest().getSession().invalidate();

	}

	public boolean isNew() {

		return this.wc.getHttpServletRequest().getSession().isNew();

	}

	public void removeAttribute(String attribute) {

		this.wc.getHttpServletRequest().getSession().removeAttribute(attribute);

	}

	public void setAttribute(String attribute, Object value) {

		this.wc.getHttpServletRequest().getSession().setAttribute(attribute, value);

	}

	/**
	 * The interval is in seconds, and a negative value means the session never times out.
	 */
	public void setMaxInactiveInterval(int interval) {

		this.wc.getHttpServletRequest().getSession().setMaxInactiveInterval(interval);

	}

}
