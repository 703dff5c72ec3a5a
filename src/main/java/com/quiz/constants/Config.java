/*
 * Holds one app-wide constant, a boxed Boolean flag set to true.
 */
package com.quiz.constants;

public class Config {
	
	public static final Boolean enabled = true;

}
