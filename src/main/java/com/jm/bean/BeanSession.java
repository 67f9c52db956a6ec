/*
 * Holds an id, a name and the map key that FacadeAjaxSession fills from them before storing the
 * bean in the session.
 */
package com.jm.bean;

public class BeanSession {

	private String id;
	private String keyMap; 
	private String name;
	
	
	public String getId() {
		return id;
	}
	public String getKeyMap() {
		return keyMap;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setKeyMap(String keyMap) {
		this.keyMap = keyMap;
	}
	public void setName(String name) {
		this.name = name;
	}

}
