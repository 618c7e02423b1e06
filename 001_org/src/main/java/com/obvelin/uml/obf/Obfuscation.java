/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvelin.uml.obf;

public class Obfuscation
{
    
}
