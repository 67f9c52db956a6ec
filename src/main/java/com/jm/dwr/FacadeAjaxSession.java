/*
 * Reads and writes attributes of the current HTTP session, reached through DWR's WebContextFactory
 * either directly or through SessionFacade. Two methods read or write one attribute as text. The
 * other three share one session attribute, "sessionMap", a map of BeanSession objects keyed by id
 * and name. Each of them fetches that map or starts an empty one, and the two that change it write
 * it back.
 */
package com.jm.dwr;

import com.jm.bean.BeanSession;

import java.util.HashMap;
import java.util.Map;

import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;

public class FacadeAjaxSession {

	public String exampleSession1(String attribute) {

		WebContext wc = WebContextFactory.get();
		String valueSession = "";

		// A missing attribute yields the text "Session is null" rather than null.
		if (wc.getHttpServletRequest().getSession().getAttribute(attribute) != null) {

			valueSession = wc.getHttpServletRequest().getSession().getAttribute(attribute).toString();

		} else {

			valueSession = "Session is null";

		}

		return valueSession;
	}

	public void createSession(String attribute, String value) {

		WebContext wc = WebContextFactory.get();
		wc.getHttpServletRequest().getSession().setAttribute(attribute, value);

	}

	public String exampleSession2(String attribute) {

		Session session = new SessionFacade();

		String valueSession = "";

		if (session.getAttribute(attribute) != null) {

			valueSession = session.getAttribute(attribute).toString();

		} else {

			valueSession = "Session is null";

		}

		return valueSession;
	}
	
	public void addMapSession(BeanSession beanSession){
		
		Session session = new SessionFacade();
		Map<String, BeanSession> sessionMap = null;
		
		if(session.getAttribute("sessionMap") != null)
			sessionMap = (Map<String, BeanSession>) session.getAttribute("sessionMap");
		else
			sessionMap = new HashMap<String, BeanSession>();
		
		// The key joins id and name with an underscore: id "7" and name "ana" give "7_ana". A
		// repeated key replaces the earlier bean.
		String keyMap = beanSession.getId() + "_" + beanSession.getName();
		beanSession.setKeyMap(keyMap);
		
		sessionMap.put(keyMap, beanSession);
		
		session.setAttribute("sessionMap", sessionMap);
		
	}
	
	public Map listMapSession() throws Throwable{
		
		Session session = new SessionFacade();
		Map<String, BeanSession> sessionMap = null;
		
		if(session.getAttribute("sessionMap") != null)
			sessionMap = (Map<String, BeanSession>) session.getAttribute("sessionMap");
		else
			sessionMap = new HashMap<String, BeanSession>();
		
		// When nothing is stored yet, a new empty map is returned but not saved to the session.
		return sessionMap;
		
	}
	
	public void removeValueMap(BeanSession beanSession) throws Throwable{
		
		Session session = new SessionFacade();
		Map<String, BeanSession> sessionMap = null;
		
		if(session.getAttribute("sessionMap") != null)
			sessionMap = (Map<String, BeanSession>) session.getAttribute("sessionMap");
		else
			sessionMap = new HashMap<String, BeanSession>();
		
		// The lookup uses the bean's stored keyMap, not its id and name, so the bean must carry
		// the key set by addMapSession.
		if(sessionMap.containsKey(beanSession.getKeyMap()))
			sessionMap.remove(beanSession.getKeyMap());
		
		session.setAttribute("sessionMap", sessionMap);
		
	}

}
