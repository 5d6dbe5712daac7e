/*
 * Wraps an NFC Tag and formats its ID bytes as upper-case hex pairs separated by colons.
 */
package com.milavan.nfc;

import android.nfc.Tag;

public class TagReader {
	private Tag tag;
	
	public TagReader(Tag tag) {
		this.tag = tag;
	}
	
	public byte[] getId() {
		return tag.getId();
    }

    public String getIdAddress() {
    	byte [] bid = getId();
		StringBuilder address = new StringBuilder();
		char [] hexDigits = new char[2];
		
		if (bid != null && bid.length > 0) {
			for (int i=0; i<bid.length; i++) {
				// Each byte gives two digits: the shift and mask take the high nibble and the mask
				// alone takes the low one, so the bytes 0x0A and 0xFF give "0A:FF".
				hexDigits[0] = Character.toUpperCase(Character.forDigit((bid[i]>>>4)&0x0F, 16));
				hexDigits[1] = Character.toUpperCase(Character.forDigit(bid[i] &0x0F, 16));
				address.append(hexDigits);
				if (i<(bid.length-1))
					address.append(":");
			}	
			return address.toString();
		}
		
		return "";
	}
	
	public String getNfcId() {
		return getIdAddress();
	}
}
