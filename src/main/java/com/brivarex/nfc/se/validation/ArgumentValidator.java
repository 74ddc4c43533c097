package com.brivarex.nfc.se.validation;

/**
 * Implements some standard library style constraint checks.
 */
public class ArgumentValidator {

    /**
     * Checks that the value is within the supplied range, inclusive.
     *
     * @param value      the value.
     * @param inclusiveMin the minimum allowable value.
     * @param inclusiveMax the maximum allowable value.
     * @param name       the name of the variable to reference when reporting an error.
     */
    public static void checkRange(int value, int inclusiveMin, int inclusiveMax, String name) {
        if ((value < inclusiveMin) || (value > inclusiveMax)) {
            throw new IllegalArgumentException(name + " must be between " + inclusiveMin
                    + " and " + inclusiveMax + " inclusively");
        }
    }

    /**
     * Checks that the value is not equal to null.
     *
     * @param value the value.
     * @param name  the name of the variable to reference when reporting an error.
     */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
    
    /**
     * Checks that the string value is within a given range of length
     * 
     * @param value      the string value.
     * @param lowerBound minimum of the length
     * @param upperBound maximum of the length
     * @param name       the string name
     */
    public static void checkLength(String value, int lowerBound, int upperBound, String name){
       if (value.length() < lowerBound || value.length() > upperBound){
           throw new IllegalArgumentException(name + " must be between "+ lowerBound +" and "+ upperBound +" in length, length is "+ value.length());
       }
    }
    
    /**
     * Checks that the string value is neither null nor empty
     * 
     * @param string the input string.
     * @param name   the string name
     */
    public static void checkNotEmpty(String string, String name){
        checkNotNull(string, name);
        if(string.isEmpty()){
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }
    
    /**
     * Checks that the string value contains only digits
     * 
     * @param string the input string.
     * @param name   the string name
     */
    public static void checkNumeric(String string, String name){
        if(!string.matches("[0-9]*")){
            throw new IllegalArgumentException(name + " must be numeric");
        }
    }
    
    public static void checkPasscodeMatch(String passcodeInput1, String passcodeInput2) {
      if(!passcodeInput1.equals(passcodeInput2)){
          throw new IllegalArgumentException("passcode input 1 and 2 does not match");
      }  
    }
}
