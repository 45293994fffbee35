/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortavo.cigoandroidbaselib;

public class A {
}
