/*
 * Declares an empty class with no fields or methods.
 */
package com.melbelio.Firework;

public class Signs 
{
}
