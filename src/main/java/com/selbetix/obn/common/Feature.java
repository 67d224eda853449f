/*
 * A named on/off flag with optional string options, kept in a lazily created map and read back as
 * integers.
 */
package com.selbetix.obn.common;

import java.util.HashMap;

public class Feature {
	public String Name;
	public boolean IsEnable;
	
	HashMap<String, Object> Options;
	public Feature() {
		super();
		Name = null;
		IsEnable = true;
		this.Options = null;
	}
	public void addOption(String name, String value){
		// The map is created on first use, and a later value for the same name replaces the
		// earlier one.
		if(Options == null){
			Options = new HashMap<String, Object>();
		}
		Options.put(name, value);
	}
	
	public int getIntOption(String name) {
		int ret_int = 0;
		if(Options != null){
			try{
				Object ret = Options.get(name);
				if(ret != null){
					// A missing map, a missing key or a value that doesn't parse all yield 0: "12"
					// gives 12, while "abc" is logged and gives 0.
					ret_int = Integer.parseInt(ret.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret_int;
	}
	public Feature(String name, boolean isEnable) {
		super();
		this.Name = name;
		this.IsEnable = isEnable;
		this.Options = null;
	}
	
}
