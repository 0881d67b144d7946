package pl.bramevex.myconf.common;

import q.b_2;

/**
 * Empty subclass that lets the manifest declare a provider class under this app's own package.
 */
public class GenericFileProvider extends b_2 {

}
