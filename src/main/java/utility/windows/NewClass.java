/*
 * Declares an empty public class that has no fields or methods.
 */
package utility.windows;

public class NewClass {
    
    
}
