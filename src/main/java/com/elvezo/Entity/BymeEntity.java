/*
 * Base for serializable entities that fill their own fields from a loosely typed source object.
 */
package com.elvezo.Entity;

import java.io.Serializable;

public abstract class BymeEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 参数赋值 
	 * @param object
	 */
	public abstract void setParameter(Object object);

}
