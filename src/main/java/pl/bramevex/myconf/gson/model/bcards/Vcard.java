/*
 * Contract with two methods, reading from a vCard and exporting as one; BusinessCard implements
 * both as no-ops, and its export returns null.
 */
package pl.bramevex.myconf.gson.model.bcards;

public interface Vcard {
	public void readFromVcard();

	public Vcard exportAsVcard();

}
