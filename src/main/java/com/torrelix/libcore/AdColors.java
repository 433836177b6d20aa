package com.torrelix.libcore;

/**
 * Colours of the ad request; a null colour is left unset and not sent.
 */
public class AdColors {

	public Integer	backgroundColor;
	public Integer	backgroundTopColor;
	public Integer	borderColor;
	public Integer	linkColor;
	public Integer	textColor;
	public Integer	urlColor;
}
