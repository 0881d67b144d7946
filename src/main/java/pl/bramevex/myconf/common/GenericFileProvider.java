/*
 * Empty FileProvider subclass that adds nothing to the androidx FileProvider it extends.
 */
package pl.bramevex.myconf.common;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
