/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.fennoria.hongfuhome.service;

public class ServiceManager {
}
