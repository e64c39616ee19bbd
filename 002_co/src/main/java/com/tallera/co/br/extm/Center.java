/*
 * Loads a Spring XML context from the classpath and runs macros, which are beans looked up by name
 * in that context. getApplicationContext must run first; until it has built a context, call
 * returns null. Bean names whose lookup throws are stored in list, so later calls return null for
 * them without asking the context again.
 */
package com.tallera.co.br.extm;

import com.tallera.co.core.intf.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Center {

	private ApplicationContext applicationContext = null;
	private List<String> list = new ArrayList<String>();
		
	
	public Result call(UserInfo userInfo, String macName, String parData) {
		Object obj = this.getBean(macName);
		if (obj == null) {
			return null;
		}
		// A bean that does not implement Macro raises ClassCastException here.
		Macro mac = (Macro)obj;
		Result retn = mac.run(userInfo, macName, parData);
		return retn;
	}
	
    public void getApplicationContext(String xml) {
    	if (this.applicationContext == null) {
    		boolean bFind = false;
    		try {
            	// The resource is opened only to check that it exists and is closed at once; if it
            	// is missing, applicationContext stays null and no exception is raised.
            	InputStream inputstream = Center.class.getResourceAsStream("/" + xml);
            	if (inputstream != null) {
            		inputstream.close();
            		inputstream = null;
            		bFind = true;
            	}
            }catch (IOException e) {
            	e.printStackTrace();
            }
        	if (bFind) {                
            	try {
                	this.applicationContext = new ClassPathXmlApplicationContext(xml);	
            	} catch (BeansException e) {
            		e.printStackTrace();
            	}
        	}
    	}
    }
    
    private Object getBean(String beanName) {
    	if (this.applicationContext == null) {
    		return null;
    	}
    	boolean find = false;
    	for (int i = 0; i < list.size(); i++) {
    		if (list.get(i).equals(beanName)) {
        		find = true;
        		break;
        	}	
    	}
    	// Once a name's lookup has failed, it returns null for the life of this Center.
    	if (find) {
    		return null;
    	}
    	
    	Object obj = null;
		try {
			obj = this.applicationContext.getBean(beanName);
		} catch (BeansException e) {
			list.add(beanName);
		}
		return obj;
    }
	
}
