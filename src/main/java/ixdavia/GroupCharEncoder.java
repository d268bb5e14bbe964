/*
 * Converts each input character to one small code value and emits the values in groups of three.
 * encode consumes characters and flushes every full group, and it stops when the check made after
 * a flush does not equal the code width. finish then rewinds the read position over values that
 * were not flushed and may pad.
 */
package ixdavia;

final class GroupCharEncoder extends CharEncoder {
	
	@Override
	public int getCodeWidth() {
		return 3;
	}
	
	@Override
	int encodeChar(char c, StringBuilder sink) {
    	switch (c) {
	    	case '\r' : {
	    		sink.append((char) 0);
	    		break;
	    	}
	    	case ' ' : {
	    		sink.append((char) 3);
	    		break;
	    	}
	    	case '*' : {
	    		sink.append((char) 1);
	    		break;
	    	}
	    	case '>' : {
	    		sink.append((char) 2);
	    		break;
	    	}
	    	default : {
	    		// Digits map to 4..13 and uppercase letters to 14..39, so '7' (0x37) becomes 11
	    		// and 'A' (0x41) becomes 14.
	    		if (c>= 0x30 && c <= 0x39) {
	    			sink.append((char) (c-0x2C));
	    		} else if (c>= 0x41 && c <= 0x5A) {
	    			sink.append((char) (c-0x33));
	    		} else {
	    			EncodingUtil.reportUnsupported(c);
	    		}
	    	}
    	}
    	return 1;

    }

	@Override
	public void encode(EncoderContext ctx) {
		final StringBuilder tripleSink = new StringBuilder();
		while (ctx.hasMore()) {
			final char c = ctx.readChar();
			ctx.pos++;
			encodeChar(c, tripleSink);
			if ((tripleSink.length())%3==0) {
				flushGroup(ctx, tripleSink);
				if (EncodingUtil.countMatches(ctx.input(),ctx.pos,getCodeWidth())!=getCodeWidth()) {
					ctx.setStatus(0);
					break;
				}
			}
		}
		finish(ctx, tripleSink);
	}	    

	@Override
	void finish(EncoderContext ctx, StringBuilder sink) {
		ctx.flush();
		final int remaining = ctx.getSource().length()-ctx.getStart();
    	int ssize = sink.length();
		// Steps pos back by the number of values left in the sink, since each value here stands
		// for exactly one consumed character.
		ctx.pos-=ssize;
		if (ctx.remaining()>1||remaining>1||ctx.remaining()!=remaining) ctx.pad('\u00fe');
		if (ctx.status() < 0) ctx.setStatus(0);

	}
	
}
