/*
 * Overrides only the code width and the per-character mapping. Each character becomes either one
 * value, or a prefix of 0, 1 or 2 followed by an index, and the method returns how many values it
 * appended.
 */
package ixdavia;

final class ShiftCharEncoder extends CharEncoder {

	@Override
	public int getCodeWidth() {
		return 2;
	}

    @Override
    int encodeChar(char c, StringBuilder sink) {
    	if (c==' ') {
    		sink.append((char) 3);
    		return 1;
    	} else if (c >= 0x30 && c <= 0x39) {    	
    		sink.append((char) (c - 0x2C));
        	return 1;
    	} else if (c >= 0x61 && c <= 0x7A) {    	
    		sink.append((char) (c - 0x53));
        	return 1;
    	} else if (c < 0x20) {
    		sink.append((char) 0);
    		sink.append((char) c);
    	} else if (c>= 0x21 && c <= 0x2F) {
    		sink.append((char) 1);
    		sink.append((char) (c - 0x21));
    	} else if (c>= 0x3A && c <= 0x40) {
    		sink.append((char) 1);
    		sink.append((char) (c - 0x2B));
    	} else if (c>= 0x5B && c <= 0x5F) {
    		sink.append((char) 1);
    		sink.append((char) (c - 0x45));
    	} else if (c== 0x60) {
    		sink.append((char) 2);
    		sink.append((char) (c - 0x60));
    	} else if (c>= 0x41 && c <= 0x5A) {
    		sink.append((char) 2);
    		sink.append((char) (c - 0x40));    	
    	} else if (c>= 0x7B && c <= 0x7F) {
    		sink.append((char) 2);
    		sink.append((char) (c - 0x60)); 
    	} else {
    		// characters above 0x7F: shift prefix, then the character lowered by 0x80
    		sink.append((char) 1);
    		sink.append((char) 0x1E);
    		// For 0xE1 this appends 1 and 0x1E, then 14 for 'a', and returns 3.
    		return 2+encodeChar((char) (c-0x80),sink);
    	}
    	return 2;
    }

}
