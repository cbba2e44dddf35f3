package com.zalviren.familytree.exception;

/**
 * Checked exception, so every thrower must declare it and every caller must handle it.
 */
public class CustomException extends Exception {

	//Parameterless Constructor
	public CustomException() {
	}

	//Constructor that accepts a message
	public CustomException(String message) {

		super(message);
	}

}
